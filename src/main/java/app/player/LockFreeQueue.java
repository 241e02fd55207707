/*
 * Unbounded queue of Runnables built on a chain of LockFreeTaskQueueCore segments, starting with
 * one of capacity 8. The current segment sits in the volatile _cur field, which changes only
 * through CUR_UPDATER compare-and-set. Each operation works on the current segment and, when that
 * segment reports it is closed or frozen, moves _cur on to the segment's next and tries again,
 * with no locks taken.
 */
package app.player;

import kotlinx.coroutines.internal.LockFreeTaskQueueCore;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    private volatile Object _cur;
    public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");

    public LockFreeQueue() {
        this._cur = new LockFreeTaskQueueCore(8, false);
    }

    public final void close() {
        while (true) {
            LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) CUR_UPDATER.get(this);
            // If close fails, _cur is advanced and the loop closes the next segment instead.
            if (current.close()) {
                return;
            }
            LockFreeTaskQueueCore next = current.next();
            // Retries the swap until it succeeds or another thread has already moved _cur; the
            // outer loop then rereads it.
            while (!CUR_UPDATER.compareAndSet(this, current, next)) {
                if (CUR_UPDATER.get(this) != current) {
                    break;
                }
            }
        }
    }

    /**
     * Counts only the items in the current segment.
     */
    public final int size() {
        LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) CUR_UPDATER.get(this);
        // Tail index is kept in bits 30-59 and head index in bits 0-29 of the state.
        return current.getSize();
    }

    public final Object removeFirstOrNull() {
        while (true) {
            Object obj = CUR_UPDATER.get(this);
            LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) obj;
            Object result = current.removeFirstOrNull();
            // REMOVE_FROZEN means this segment can no longer hand out items; any other value, null
            // included, is returned as is.
            if (result != LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return result;
            }
            LockFreeTaskQueueCore next = current.next();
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
            LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) obj;
            // 0: added, 1: move on to the next segment, 2: rejected
            int n;
            n = current.addLast(runnable);
            if (n != 0) {
                if (n != 1) {
                    if (n != 2) {
                        // Any code other than 0, 1 or 2 retries the add after rereading _cur.
                        continue;
                    }
                    // A rejected add returns false without advancing _cur.
                    return false;
                }
            } else {
                break;
            }
            LockFreeTaskQueueCore next = current.next();
            while (!CUR_UPDATER.compareAndSet(this, obj, next)) {
                if (CUR_UPDATER.get(this) != obj) {
                    break;
                }
            }
        }
        return true;
    }
}
