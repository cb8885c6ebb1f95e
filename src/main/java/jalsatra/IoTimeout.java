package jalsatra;

/**
 * The timeout of a {@link ByteSink}; nothing in the app writes through a ByteSink yet.
 */
public class IoTimeout {
}
