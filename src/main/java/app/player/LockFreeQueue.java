package app.player;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    private volatile Object _cur;
    /**
     * The queue is a chain of segments, each holding 8 entries at first. When a segment is full or
     * frozen, callers move _cur on to the next one.
     */
    public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");

    public LockFreeQueue() {
        this._cur = new QueueSegment(8, false);
    }

    /**
     * Loops until the current segment accepts close, moving to the next segment each time it
     * refuses.
     */
    public final void close() {
        while (true) {
            QueueSegment current = (QueueSegment) CUR_UPDATER.get(this);
            if (current.close()) {
                return;
            }
            QueueSegment next = current.next();
            // The CAS is retried only while _cur is still this segment; if another thread has
            // already moved it, the outer loop reloads.
            while (!CUR_UPDATER.compareAndSet(this, current, next)) {
                if (CUR_UPDATER.get(this) != current) {
                    break;
                }
            }
        }
    }

    public final int size() {
        QueueSegment current = (QueueSegment) CUR_UPDATER.get(this);
        long state = QueueSegment.STATE_UPDATER.get(current);
        // Tail index is kept in bits 30-59 and head index in bits 0-29 of the state.
        return (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state) & 0x3fffffff;
    }

    public final Object removeFirstOrNull() {
        while (true) {
            Object obj = CUR_UPDATER.get(this);
            QueueSegment current = (QueueSegment) obj;
            Object result = current.removeFirstOrNull();
            // REMOVE_FROZEN means the segment is closed to removal, so the loop moves to the next
            // segment and retries.
            if (result != QueueSegment.REMOVE_FROZEN) {
                return result;
            }
            QueueSegment next = current.next();
            while (!CUR_UPDATER.compareAndSet(this, obj, next)) {
                if (CUR_UPDATER.get(this) != obj) {
                    break;
                }
            }
        }
    }

    public final boolean addLast(Runnable runnable) {
        while (true) {
            Object obj = CUR_UPDATER.get(this);
            QueueSegment current = (QueueSegment) obj;
            // 0: added, 1: move on to the next segment, 2: rejected
            int n;
            n = current.addLast(runnable);
            if (n != 0) {
                // Any other code retries the same segment.
                if (n != 1) {
                    if (n != 2) {
                        continue;
                    }
                    return false;
                }
            } else {
                break;
            }
            QueueSegment next = current.next();
            while (!CUR_UPDATER.compareAndSet(this, obj, next)) {
                if (CUR_UPDATER.get(this) != obj) {
                    break;
                }
            }
        }
        return true;
    }
}
