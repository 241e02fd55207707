/*
 * Okio source that passes read, timeout and close straight to a wrapped source, so subclasses
 * override only what they change.
 */
package app.player;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

import java.io.IOException;

public abstract class ForwardingSource implements Source {
    private final Source delegate;

    public ForwardingSource(Source source) {
        this.delegate = source;
    }

    public final Source _deprecated_delegate() {
        return this.delegate;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    public final Source delegate() {
        return this.delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public String toString() {
        // Prints the runtime subclass name around the delegate; e.g. a subclass named Counting
        // prints Counting(<delegate>).
        return getClass().getSimpleName() + "(" + this.delegate + ")";
    }
}
