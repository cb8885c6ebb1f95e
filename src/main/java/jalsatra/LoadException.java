package jalsatra;

/**
 * Error type that carries the underlying cause of a failed load.
 */
public class LoadException extends RequestError {

    public LoadException(final Throwable cause) {
        super(cause);
    }
}
