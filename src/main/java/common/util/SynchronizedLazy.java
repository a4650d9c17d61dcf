/*
 * Computes a value once, on first access, and caches it using double-checked locking. The volatile
 * value field starts as the CloudCodecUtils.warnLogger sentinel. getValue reads it without a lock
 * and enters the lock on this object only while it still holds the sentinel. Serialization swaps
 * in a LazySnapshot of the computed value, which forces initialization.
 */
package common.util;

import java.io.Serializable;

import app.cloudsync.CloudCodecUtils;
import app.cursor.CloudUtils;
import app.function.Action0;

public final class SynchronizedLazy implements LazyValue, Serializable {

    public Action0 initializer;

    // holds CloudCodecUtils.warnLogger until the initializer has run
    public volatile Object value;

    public final Object lock;

    private final Object writeReplace() {
        return new LazySnapshot(getValue());
    }

    public SynchronizedLazy(Action0 initializer) {
        CloudUtils.requireNonNullParam(initializer, "initializer");
        this.initializer = initializer;
        this.value = CloudCodecUtils.warnLogger;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object value = this.value;
        CloudCodecUtils uninitialized = CloudCodecUtils.warnLogger;
        if ((value != uninitialized)) {
            return value;
        }

        synchronized (this.lock) {
            // Recheck under the lock, because another thread may have stored the value between the
            // unlocked read and acquiring the lock.
            value = this.value;
            if (value == uninitialized) {
                Action0 action0 = this.initializer;
                CloudUtils.requireNonNull(action0);
                value = action0.run();
                this.value = value;
                // Dropping the initializer releases whatever it captured once the value exists.
                this.initializer = null;
            }
            return value;
        }
    }

    @Override
    public final String toString() {
        String text;
        if ((this.value != CloudCodecUtils.warnLogger ? 1 : 0) != 0) {
            text = String.valueOf(this.getValue());
        } else {
            text = "Lazy value not initialized yet.";
        }
        return text;
    }
}
