/*
 * Holds only the LoadedFrom enum, which RequestHandler.Result carries with each load.
 */
package jalsatra;

/**
 * Names where a loaded image came from.
 */
public class Picasso {
    public enum LoadedFrom {
        DISK,
        NETWORK
    }
}
