/*
 * Paces download reads against a clock of booked time shared through SpeedManager. It waits while
 * the booking is a second or more ahead, reads a capped amount, books that amount's cost at the
 * current rate, then waits again. Bytes are counted only when data was read and the detector has a
 * listener.
 */
package app.speed;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

import app.cursor.CloudUtils;
import stream.Buffer2;
import stream.BufferSource;
import stream.ForwardingSource;

public final class ThrottledSource extends ForwardingSource
{
    public final ThrottledResponseBody throttledBody;

    public ThrottledSource(final ThrottledResponseBody throttledBody, final BufferSource bufferSource) {
        super(bufferSource);
        this.throttledBody = throttledBody;
    }

    @Override
    public final long read(final Buffer2 sink, long byteCount) {
        CloudUtils.requireNonNullParam(sink, "sink");
        long readBytes;
        // Pacing starts when the read scale is below 1 or a fixed read limit is set; otherwise the
        // read is passed through with the caller's byteCount.
        if (1 - this.throttledBody.speedManager.readScale > Double.MIN_VALUE || this.throttledBody.speedManager.readLimit > 0L) {
            final SpeedManager speedManager = this.throttledBody.speedManager;
            long readNextNanos = speedManager.readNextNanos;
            long nanoTime = System.nanoTime();
            // Sleeps in millisecond steps and rereads the shared booking each round until it is
            // under one second ahead; a rejected sleep ends the wait early.
            while (true) {
                long delay = readNextNanos - nanoTime;
                if (delay < 1000000000L) {
                    break;
                }
                long sleepMs = delay / 1000000L;
                try {
                    SystemClock.sleep(sleepMs);
                } catch (IllegalArgumentException iea) {
                    break;
                }
                readNextNanos = speedManager.readNextNanos;
                nanoTime = System.nanoTime();
            }
            // While throttled, each read asks for at most 8192 bytes and never more than byteCount,
            // which bounds the time one read can book.
            readBytes = super.read(sink, Math.min(byteCount, 8192L));
            // A result of -1 means end of stream, so nothing is booked, waited for or counted.
            if (readBytes != -1L) {
                final ThrottledResponseBody parent = this.throttledBody;
                final SpeedManager effectiveManager2 = parent.speedManager;
                final SpeedDetector detector = parent.speedDetector;
                final long writeChunkBytes = detector.readChunkBytes;

                // 有分块大小且缩放比例小于 1，或设置了固定限速时才需要流控。
                if ((writeChunkBytes > 0L && !(effectiveManager2.readScale >= 1.0)) || effectiveManager2.readLimit > 0L) {
                    final long readLimit = effectiveManager2.readLimit;
                    long overrideLimit = readLimit;
                    // Without a fixed limit, the rate is the larger of the detector's and the
                    // manager's read chunk sizes.
                    final long size = Math.max(writeChunkBytes, effectiveManager2.readChunk);

                    if (overrideLimit <= 0L) {
                        overrideLimit = size;
                    }

                    // The scale only applies without a fixed limit; a fixed limit is used
                    // unscaled.
                    double someScale = 1.0;
                    if (readLimit <= 0L) {
                        someScale = effectiveManager2.readScale;
                    }

                    // 按本次读取的字节数推算占用的纳秒数，推迟下一次允许读取的时间。
                    final long bandwidth = (long)(readBytes * 1000000000L / (overrideLimit * someScale));
                    // Under the lock, a booking that lags now by more than this read's cost jumps
                    // to now, dropping idle credit; otherwise the cost is added after earlier
                    // bookings, which lets concurrent readers queue behind each other.
                    synchronized(effectiveManager2) {
                        final long readNextContextNanos2 = effectiveManager2.readNextNanos;
                        final long delta = System.nanoTime() - readNextContextNanos2;
                        effectiveManager2.readNextNanos += Math.max(bandwidth, delta);
                    }
                    long nextNanos = effectiveManager2.readNextNanos;
                    long nanos3 = System.nanoTime();
                    // Waits against the updated booking in the same way before returning, so the
                    // caller's next read starts no more than about a second early.
                    while (true) {
                        long sub2 = nextNanos - nanos3;
                        if (sub2 < 1000000000L) {
                            break;
                        }
                        long sleepMs = sub2 / 1000000L;
                        try {
                            SystemClock.sleep(sleepMs);
                        } catch (IllegalArgumentException iea) {
                            break;
                        }
                        nextNanos = effectiveManager2.readNextNanos;
                        nanos3 = System.nanoTime();
                    }
                }
            }
        } else {
            readBytes = super.read(sink, byteCount);
        }
        if (readBytes != -1L && this.throttledBody.speedDetector.listener != null) {
            ((AtomicLong) this.throttledBody.speedDetector.readCounter.getValue()).getAndAdd(readBytes);
        }
        // Returns the inner count unchanged, including -1 at end of stream.
        return readBytes;
    }
}
