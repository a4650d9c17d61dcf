/*
 * Paces upload writes against a clock of booked time shared through SpeedManager. Before
 * forwarding a chunk it waits while the booking is a second or more ahead. It then books the time
 * the chunk costs at the current rate and waits again, so bodies sharing one manager split its
 * budget. Bytes are counted only while the detector has a listener.
 */
package app.speed;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

import app.cursor.CloudUtils;
import stream.Buffer2;
import stream.ForwardingSink;
import stream.Sink;

public final class ThrottledSink extends ForwardingSink
{
    public final ThrottledBody throttledBody;

    public ThrottledSink(final ThrottledBody throttledBody, final Sink sink) {
        super(sink);
        this.throttledBody = throttledBody;
    }

    @Override
    public final void write(Buffer2 param, long byteCount) {
        CloudUtils.requireNonNullParam(param, "source");
        // Pacing starts when the write scale is below 1 or a fixed write limit is set; otherwise
        // the chunk is forwarded at once.
        if (1 - this.throttledBody.speedManager.writeScale > Double.MIN_VALUE || this.throttledBody.speedManager.writeLimit > 0L) {
            final SpeedManager speedManager = this.throttledBody.speedManager;
            long nextNanos = speedManager.writeNextNanos;
            long nanoTime = System.nanoTime();
            // Sleeps in millisecond steps and rereads the shared booking each round until it is
            // under one second ahead, so writers may run up to a second ahead of the booked rate;
            // a rejected sleep ends the wait early.
            while (true) {
                long delay = nextNanos - nanoTime;
                if (delay < 1000000000L) {
                    break;
                }
                long sleepMs = delay / 1000000L;
                try {
                    SystemClock.sleep(sleepMs);
                } catch (IllegalArgumentException e) {
                    break;
                }
                nextNanos = speedManager.writeNextNanos;
                nanoTime = System.nanoTime();
            }
            super.write(param, byteCount);
            final ThrottledBody parent = this.throttledBody;
            final SpeedManager effectiveManager = parent.speedManager;
            final SpeedDetector speedDetector = parent.speedDetector;
            final long writeChunkBytes = speedDetector.writeChunkBytes;

            // 有分块大小且缩放比例小于 1，或设置了固定限速时才需要流控。
            if ((writeChunkBytes > 0L && !(effectiveManager.writeScale >= 1.0)) || effectiveManager.writeLimit > 0L) {
                final long writeLimit = effectiveManager.writeLimit;
                long overrideLimit = writeLimit;
                // Rate in bytes per second: the fixed limit if one is set, otherwise the larger of
                // the detector's and the manager's chunk sizes.
                final long size = Math.max(writeChunkBytes, effectiveManager.writeChunk);
                if (overrideLimit <= 0L) {
                    overrideLimit = size;
                }
                // The scale only applies without a fixed limit; a fixed limit is used unscaled.
                double readScale = 1.0;
                if (writeLimit <= 0L) {
                    readScale = effectiveManager.writeScale;
                }
                // 按本次写入的字节数推算占用的纳秒数，推迟下一次允许写入的时间。
                final long bandwidth = (long)(byteCount * 1000000000L / (overrideLimit * readScale));
                // Under the lock, if the booking lags now by more than this chunk's cost, it jumps
                // to now, so idle time is not saved up as burst credit; otherwise the cost is
                // added after earlier bookings. Example: 5 s behind with a 2 s cost moves the
                // booking to now.
                synchronized (effectiveManager) {
                    final long writeNextNanos2 = effectiveManager.writeNextNanos;
                    final long delta = System.nanoTime() - writeNextNanos2;
                    effectiveManager.writeNextNanos += Math.max(bandwidth, delta);
                }
                long writeNextNanos = effectiveManager.writeNextNanos;
                long nanos3 = System.nanoTime();
                // Waits against the updated booking in the same way as before the write, so the
                // writer that booked a long chunk is slowed right away.
                while (true) {
                    long sub2 = writeNextNanos - nanos3;
                    if (sub2 < 1000000000L) {
                        break;
                    }
                    long delayMs = sub2 / 1000000L;
                    try {
                        SystemClock.sleep(delayMs);
                    } catch (IllegalArgumentException iea) {
                        break;
                    }
                    writeNextNanos = effectiveManager.writeNextNanos;
                    nanos3 = System.nanoTime();
                }
            }
        } else {
            super.write(param, byteCount);
        }
        // The full byteCount is added, whether or not pacing ran.
        if (this.throttledBody.speedDetector.listener != null) {
            ((AtomicLong) this.throttledBody.speedDetector.writeCounter.getValue()).getAndAdd(byteCount);
        }
    }
}
