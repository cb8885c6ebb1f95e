/*
 * Declares a closeable, flushable destination that takes a byte count from an okio Buffer and
 * exposes a Timeout.
 */
package jalsatra;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface ByteSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    @Override void flush();

    Timeout timeout();

    @Override void close();
}
