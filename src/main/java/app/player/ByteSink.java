/*
 * A closable, flushable sink contract in which write takes byteCount bytes from an okio Buffer and
 * timeout exposes the sink's deadline.
 */
package app.player;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
