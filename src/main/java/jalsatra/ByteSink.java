package jalsatra;

import java.io.Closeable;
import java.io.Flushable;

/**
 * The overrides drop IOException, so flush and close throw no checked exceptions.
 */
public interface ByteSink extends Closeable, Flushable {
    void write(DataBuffer source, long byteCount);

    @Override void flush();

    IoTimeout timeout();

    @Override void close();
}
