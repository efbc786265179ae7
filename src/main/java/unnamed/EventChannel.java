/*
 * Synchronized FIFO buffer that accepts elements until closed; a close without cancel keeps what
 * is buffered so poll can still drain it, while cancel drops it. Every method locks the channel,
 * so a producer and a draining thread can share it.
 */
package unnamed;

import java.util.ArrayDeque;

/** A buffered channel of elements that can be closed once; poll gives a ChannelMarker when it has none. */
public final class EventChannel {

    private final ArrayDeque<Object> buffer = new ArrayDeque<>();
    private boolean closed;

    /** Buffers element; false once the channel is closed. */
    public synchronized boolean offer(Object element) {
        if (closed) {
            return false;
        }
        buffer.addLast(element);
        return true;
    }

    /** Closes the channel, dropping what it buffers when cancel; true only for the call that closed it. */
    public synchronized boolean close(boolean cancel, Throwable cause) {
        if (closed) {
            return false;
        }
        closed = true;
        if (cancel) {
            buffer.clear();
        }
        return true;
    }

    public synchronized Object poll() {
        // Each empty poll returns a new ChannelMarker, so callers must test its type, not its
        // identity.
        return buffer.isEmpty() ? new ChannelMarker() : buffer.pollFirst();
    }
}
