/*
 * A ByteArrayOutputStream with a fixed starting capacity that hands out its backing array
 * directly; only the first size() bytes of that array are written data.
 */
package app.io;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {
    private static final int BACKING_SIZE = 8193;

    public ExposedByteArrayStream() {
        super(BACKING_SIZE);
    }

    // Returns the internal buffer itself, without copying.
    public final byte[] getBuffer() {
        byte[] buffer = this.buf;
        Intrinsics.checkNotNullExpressionValue(buffer, "buf");
        return buffer;
    }
}
