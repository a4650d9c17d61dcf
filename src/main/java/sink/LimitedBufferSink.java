/*
 * Collects written bytes in the public okio Buffer, which callers read back through the field,
 * buffer() or getBuffer(). Some paths cap their writes: the overloads taking a Buffer, byte array,
 * ByteString or ByteBuffer, and writeAll. Each works out the room left as 1024 minus the current
 * size and takes no more than that. The number, string, Source, ByteString-range and OutputStream
 * paths hand everything to the buffer without that check. Flush, close and the emit methods do no
 * work, since the buffer is itself where the data ends up.
 */
package sink;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

// Sink that keeps at most 1024 bytes in its buffer and drops the rest.
public final class LimitedBufferSink implements BufferedSink {
    /**
     * Public so the owner can read or drain the captured bytes; every write path ends in this
     * buffer.
     */
    public final Buffer buffer = new Buffer();

    @Override
    public final void write(Buffer source, long j) {
        Buffer buffer = this.buffer;
        // okio moves the bytes out of source, so with 1000 bytes held and j = 100, 24 bytes move
        // and the other 76 stay in source for the caller.
        buffer.write(source, Math.min(j, 1024 - buffer.size()));
    }

    @Override
    public final BufferedSink write(byte[] bArr, int i, int i2) {
        Buffer buffer = this.buffer;
        // The room left is worked out as a long and narrowed to int; for example, 1000 bytes held
        // and i2 = 100 give iMin = 24, so only bArr[i..i+24) is copied.
        int iMin = Math.min(i2, (int) (1024 - buffer.size()));
        // Skipped when nothing fits (iMin zero or below), so no empty or negative count reaches
        // the buffer.
        if (iMin > 0) {
            buffer.write(bArr, i, iMin);
        }
        return this;
    }

    @Override
    public final void flush() {
        // Nothing to push: the bytes stay in buffer until the caller reads them.
        this.buffer.getClass();
    }

    @Override
    public final BufferedSink write(ByteString byteString) {
        // Goes through the byte-array path so the room check applies to ByteString data too.
        write(byteString.toByteArray());
        return this;
    }

    @Override
    public final BufferedSink writeByte(int i) {
        this.buffer.writeByte(i);
        return this;
    }

    @Override
    public final boolean isOpen() {
        this.buffer.getClass();
        // Reports open on every call, including after close, which changes no state.
        return true;
    }

    @Override
    public final int write(ByteBuffer byteBuffer) throws IOException {
        Buffer buffer = this.buffer;
        int i = (int) (1024 - buffer.size());
        // When the ByteBuffer holds more than fits, exactly i bytes are read out of it, moving its
        // position by i, and the rest stay for the caller; for example, 1000 held and 50 remaining
        // give i = 24, returning 24 with 26 left.
        if (i < byteBuffer.remaining()) {
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            write(bArr, 0, i);
            return i;
        }
        // Everything remaining fits, so the buffer consumes all of it and returns that count.
        return buffer.write(byteBuffer);
    }

    @Override
    public final Timeout timeout() {
        this.buffer.getClass();
        // No deadline applies to writes into the in-memory buffer.
        return Timeout.NONE;
    }

    @Override
    public final BufferedSink emitCompleteSegments() {
        this.buffer.getClass();
        return this;
    }

    @Override
    public final BufferedSink writeShort(int i) {
        this.buffer.writeShort(i);
        return this;
    }

    @Override
    public final BufferedSink writeInt(int i) {
        this.buffer.writeInt(i);
        return this;
    }

    @Override
    public final long writeAll(Source source) throws IOException {
        long j = 1024;
        Buffer buffer = this.buffer;
        // jMin is the room left; when the buffer already holds 1024 or more it is zero or less and
        // the loop reads nothing. The 4096 cap on each read never bites, because jMin is at most
        // 1024.
        long jMin = Math.min(j, j - buffer.size());
        long jMin2 = Math.min(jMin, 4096L);
        long j2 = 0;
        while (j2 < jMin) {
            // Each read asks only for what is still allowed, jMin - j2, so with 1000 bytes held
            // the source gives up at most 24 bytes in total; -1 marks an exhausted source and ends
            // the loop early.
            long read = source.read(buffer, Math.min(jMin2, jMin - j2));
            if (read == -1) {
                break;
            }
            j2 += read;
        }
        // Returns the buffer's total size after the reads, not the count read in this call; for
        // example, 1000 held plus 24 read returns 1024.
        return buffer.size();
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
    public final BufferedSink writeIntLe(int i) {
        // Swaps the four bytes with masks and shifts, then writeInt stores them big-endian, giving
        // little-endian output: 0x11223344 is written as 44 33 22 11.
        this.buffer.writeInt((i & 0xff) << 24 | ((~0xffffff & i) >>> 24 | (0xff0000 & i) >>> 8 | (0xff00 & i) << 8));
        return this;
    }

    @Override
    public final BufferedSink writeHexadecimalUnsignedLong(long j) {
        this.buffer.writeHexadecimalUnsignedLong(j);
        return this;
    }

    @Override
    public final BufferedSink writeDecimalLong(long j) {
        this.buffer.writeDecimalLong(j);
        return this;
    }

    @Override
    public final BufferedSink writeLongLe(long j) {
        // Long.reverseBytes followed by the big-endian writeLong gives little-endian byte order,
        // the same way writeIntLe does.
        long swapped = Long.reverseBytes(j);
        this.buffer.writeLong(swapped);
        return this;
    }

    @Override
    public final Buffer getBuffer() {
        return this.buffer;
    }

    @Override
    public final void close() {
        // Closing releases nothing and leaves the buffer's contents readable.
        this.buffer.getClass();
    }

    // The members below are those of okio's BufferedSink that the class did not carry; like the number and
    // string writers above, they go straight to the buffer.
    @Override
    public final Buffer buffer() {
        return this.buffer;
    }

    @Override
    public final BufferedSink write(ByteString byteString, int offset, int byteCount) {
        this.buffer.write(byteString, offset, byteCount);
        return this;
    }

    @Override
    public final BufferedSink write(Source source, long byteCount) throws IOException {
        this.buffer.write(source, byteCount);
        return this;
    }

    @Override
    public final BufferedSink writeUtf8(String string, int beginIndex, int endIndex) {
        this.buffer.writeUtf8(string, beginIndex, endIndex);
        return this;
    }

    @Override
    public final BufferedSink writeUtf8CodePoint(int codePoint) {
        this.buffer.writeUtf8CodePoint(codePoint);
        return this;
    }

    @Override
    public final BufferedSink writeString(String string, Charset charset) {
        this.buffer.writeString(string, charset);
        return this;
    }

    @Override
    public final BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) {
        this.buffer.writeString(string, beginIndex, endIndex, charset);
        return this;
    }

    @Override
    public final BufferedSink writeShortLe(int s) {
        this.buffer.writeShortLe(s);
        return this;
    }

    @Override
    public final BufferedSink writeLong(long v) {
        this.buffer.writeLong(v);
        return this;
    }

    @Override
    public final BufferedSink emit() {
        return this;
    }

    @Override
    public final OutputStream outputStream() {
        // Bytes written through this stream land in the buffer directly, outside the 1024-byte
        // room check.
        return this.buffer.outputStream();
    }
}
