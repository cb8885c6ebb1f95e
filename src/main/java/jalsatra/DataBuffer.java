package jalsatra;

/**
 * The bytes that a {@link ByteSink} writes; nothing in the app writes through a ByteSink yet.
 */
public class DataBuffer {
}
