/*
 * Closes any Closeable inside a finally block, ignoring null and swallowing every exception from
 * close.
 */
package jalsatra;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
