package sink;

import java.nio.ByteBuffer;

import app.support.SupportUtils;

import wa.Buffer;
import wa.BufferedSink;
import wa.ByteString;
import wa.Source;
import wa.Timeout;

// Sink that keeps at most 1024 bytes in its buffer and drops the rest.
public final class LimitedBufferSink implements BufferedSink {
    public final Buffer buffer = new Buffer();

    @Override
    public final void write(Buffer source, long j) {
        Buffer buffer = this.buffer;
        // Takes at most 1024 minus the current size. When the buffer is already full, nothing is
        // taken.
        buffer.write(source, Math.min(j, 1024 - buffer.size));
    }

    @Override
    public final BufferedSink write(byte[] bArr, int i, int i2) {
        Buffer buffer = this.buffer;
        // The check skips the write when the buffer is at or past 1024 bytes, since iMin is then
        // zero or negative.
        int iMin = Math.min(i2, (int) (1024 - buffer.size));
        if (iMin > 0) {
            buffer.write(bArr, i, iMin);
        }
        return this;
    }

    @Override
    public final void flush() {
        this.buffer.getClass();
    }

    @Override
    public final BufferedSink write(ByteString byteString) {
        write(byteString.j());
        return this;
    }

    /**
     * This and the other number and string writers go straight to the buffer and are not held to
     * the 1024-byte cap.
     */
    @Override
    public final BufferedSink u(int i) {
        this.buffer.D0(i);
        return this;
    }

    @Override
    public final boolean isOpen() {
        this.buffer.getClass();
        return true;
    }

    @Override
    public final int write(ByteBuffer byteBuffer) {
        Buffer buffer = this.buffer;
        int i = (int) (1024 - buffer.size);
        // Only the bytes that fit are consumed from byteBuffer. Its position moves by i and the
        // rest stays in it.
        if (i < byteBuffer.remaining()) {
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            write(bArr, 0, i);
            return i;
        }
        return buffer.write(byteBuffer);
    }

    @Override
    public final Timeout timeout() {
        this.buffer.getClass();
        return Timeout.NONE;
    }

    @Override
    public final BufferedSink x() {
        this.buffer.getClass();
        return this;
    }

    @Override
    public final BufferedSink k(int i) {
        this.buffer.I0(i);
        return this;
    }

    @Override
    public final BufferedSink o(int i) {
        this.buffer.G0(i);
        return this;
    }

    @Override
    public final long writeAll(Source source) {
        long j = 1024;
        Buffer buffer = this.buffer;
        // Reads are requested in chunks of at most 4096 bytes.
        long jMin = Math.min(j, j - buffer.size);
        long jMin2 = Math.min(jMin, 4096L);
        long j2 = 0;
        while (j2 < jMin) {
            j2 = source.read(buffer, jMin2);
            if (j2 == -1) {
                break;
            }
        }
        return buffer.size;
    }

    @Override
    public final BufferedSink writeUtf8(String str) {
        this.buffer.writeUtf8(str);
        return this;
    }

    @Override
    public final BufferedSink write(byte[] bArr) {
        write(bArr, 0, bArr.length);
        return LimitedBufferSink.this;
    }

    // Writes the int with its bytes reversed.
    @Override
    public final BufferedSink s(int i) {
        // For example, 0x11223344 is written as 0x44332211.
        this.buffer.G0((i & 0xff) << 24 | ((~0xffffff & i) >>> 24 | (0xff0000 & i) >>> 8 | (0xff00 & i) << 8));
        return this;
    }

    @Override
    public final BufferedSink M(long j) {
        this.buffer.F0(j);
        return this;
    }

    @Override
    public final BufferedSink h0(long j) {
        this.buffer.E0(j);
        return this;
    }

    @Override
    public final BufferedSink p(long j) {
        long swapped = SupportUtils.swapLongBytes(j);
        this.buffer.H0(swapped);
        return this;
    }

    @Override
    public final Buffer a() {
        return this.buffer;
    }

    @Override
    public final void close() {
        this.buffer.getClass();
    }
}
