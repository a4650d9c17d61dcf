/*
 * One RequestBody class whose kind selects the behaviour: kinds 0 and 1 gzip a wrapped body, 2
 * streams a File, 3 writes a ByteString, and any other kind delegates to a wrapped body with a
 * replaced media type. contentLength, contentType and writeTo each switch on the same kind, so a
 * new kind must be handled in all three.
 */
package cloud.landevex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSink;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

/**
 * 实现RequestBody的方法
 * */
public final class RequestBodyAdapter extends okhttp3.RequestBody {

    /**
     * Selects the body form: 0 and 1 gzip a wrapped RequestBody, 2 streams a File, 3 writes a
     * ByteString, and any other value delegates to a RequestBody unchanged.
     */
    public final int kind;
    public final Object body;
    public final Object contentType;

    public RequestBodyAdapter(Object body, okhttp3.MediaType contentType, int kind) {
        super();
        this.kind = kind;
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * Used by GzipInterceptor: the interceptor lands in the contentType field, which kinds 0 and 1
     * never read because their media type comes from the wrapped body.
     */
    public RequestBodyAdapter(okhttp3.Interceptor interceptor, okhttp3.RequestBody requestBody, int kind) {
        super();
        this.kind = kind;
        this.contentType = interceptor;
        this.body = requestBody;
    }

    /**
     * Kind 4 takes its length and bytes from the wrapped body but reports the given media type.
     */
    public RequestBodyAdapter(okhttp3.RequestBody requestBody, okhttp3.MediaType contentType) {
        super();
        this.kind = 4;
        this.body = requestBody;
        this.contentType = contentType;
    }

    /**
     * 返回contentLength
     * */
    @Override
    public long contentLength() throws IOException {
        switch (kind) {
            case 0:
            case 1:
                // The compressed size is only known after writing, so the gzip kinds report -1,
                // meaning unknown length.
                return -1;
            case 2:
                return ((File) body).length();
            case 3:
                return ((ByteString) body).size();
            default:
                return ((okhttp3.RequestBody) body).contentLength();
        }
    }

    /**
     * 返回contentType
     * */
    @Override
    public okhttp3.MediaType contentType() {
        Object type;
        switch (kind) {
            case 0:
            case 1:
                type = ((okhttp3.RequestBody) body).contentType();
                break;
            case 2:
                return (okhttp3.MediaType) contentType;
            case 3:
                return (okhttp3.MediaType) contentType;
            default:
                return (okhttp3.MediaType) contentType;
        }
        return (okhttp3.MediaType) type;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        switch (kind) {
            case 0:
            case 1:
                // 经 gzip 压缩后写入
                BufferedSink bufferedSink = Okio.buffer(new GzipSink(sink));
                ((okhttp3.RequestBody) body).writeTo(bufferedSink);
                // Closing the buffered GzipSink flushes it and writes the gzip trailer; without
                // the close the stream would end truncated.
                bufferedSink.close();
                return;
            case 2:
                File file = (File) body;
                Intrinsics.checkNotNullParameter(file, "<this>");
                Source source = Okio.source(new FileInputStream(file));
                // The file source is closed on both paths: on failure closeFinally closes it and
                // the original error is rethrown, and on success it is closed with no cause.
                try {
                    sink.writeAll(source);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(source, e);
                    }
                }
                CloseableKt.closeFinally(source, null);
                return;
            case 3:
                sink.write((ByteString) body);
                return;
            default:
                ((okhttp3.RequestBody) body).writeTo(sink);
                return;
        }
    }
}
