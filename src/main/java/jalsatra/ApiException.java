package jalsatra;

/**
 * Wraps another throwable as the cause and adds no state of its own.
 */
public class ApiException extends RequestError {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
