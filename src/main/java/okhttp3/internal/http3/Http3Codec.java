/*
 * Adapts a QUIC stream to OkHttp's HttpCodec so the usual call pipeline can send a request and
 * read a response over HTTP/3. writeRequestHeaders has to run first because it opens the
 * Http3Stream on the connection. createRequestBody, flushRequest, finishRequest and
 * readResponseHeaders all use that stream. The response body wraps the stream's source in
 * StreamFinishingSource, which reports the bytes read and any read error to the
 * Http3StreamAllocation once, on close or on the first failure.
 */
package okhttp3.internal.http3;

import com.heytap.common.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Internal;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Http2Codec;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class Http3Codec implements HttpCodec {
    private static final String RESPONSE_STATUS = ":status";
    private final Http3RealConnection connection;
    private final OkHttpClient client;
    private final Logger logger;
    private final Protocol protocol;
    /**
     * Null until writeRequestHeaders opens it.
     */
    private Http3Stream stream;
    private final Http3StreamAllocation streamAllocation;

    public Http3Codec(OkHttpClient client, Interceptor.Chain chain, Http3StreamAllocation streamAllocation, Http3RealConnection connection, Logger logger) {
        this.client = client;
        this.streamAllocation = streamAllocation;
        this.connection = connection;
        this.protocol = Protocol.QUIC;
        this.logger = logger;
    }

    @Override
    public Sink createRequestBody(Request request, long contentLength) {
        this.logger.d("TapHttp", "[Http3Codec][createRequestBody]", null);
        return this.stream.getFramingSink();
    }

    @Override
    public void writeRequestHeaders(Request request) throws IOException {
        this.logger.d("TapHttp", "[Http3Codec][writeRequestHeaders]", null);
        // A second call keeps the existing stream instead of opening another.
        if (this.stream != null) {
            return;
        }
        boolean hasRequestBody = request.body() != null;
        // Reuses the HTTP/2 conversion of the request into a header list, including
        // pseudo-headers.
        List<Header> requestHeaders = Http2Codec.http2HeadersList(request);
        this.stream = this.connection.newStream(requestHeaders, hasRequestBody, this.client.readTimeoutMillis(), this.client.writeTimeoutMillis());
    }

    @Override
    public void flushRequest() throws IOException {
        this.logger.d("TapHttp", "[Http3Codec][flushRequest]", null);
        this.stream.getFramingSink().flush();
    }

    @Override
    public void finishRequest() throws IOException {
        this.logger.d("TapHttp", "[Http3Codec][finishRequest]", null);
        // Closing the framing sink marks the end of the request body.
        this.stream.getFramingSink().close();
    }

    @Override
    public Response.Builder readResponseHeaders(boolean expectContinue) throws IOException {
        this.logger.d("TapHttp", "[Http3Codec][readResponseHeaders]", null);
        Map<String, String> headers = this.stream.takeHeaders();
        Response.Builder responseBuilder = new Response.Builder().protocol(this.protocol);
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null) {
                // The ":status" pseudo-header becomes the response code, and a non-numeric value
                // throws NumberFormatException. Entries with a null value are dropped.
                if (key.equalsIgnoreCase(":status")) {
                    responseBuilder.code(Integer.parseInt(value));
                } else {
                    responseBuilder.addHeader(key, value);
                }
            }
        }
        // A 100 Continue reply to an expect-continue request returns null, which tells the caller
        // to send the body and read the headers again.
        if (expectContinue && Internal.instance.code(responseBuilder) == 100) {
            return null;
        }
        // The message is always "QUIC".
        responseBuilder.message("QUIC");
        return responseBuilder;
    }

    @Override
    public ResponseBody openResponseBody(Response response) throws IOException {
        this.streamAllocation.eventListener.responseBodyStart(this.streamAllocation.call);
        this.logger.d("TapHttp", "[Http3Codec][openResponseBody]", null);
        String contentType = response.header("Content-Type");
        // The length is -1 when the response does not state it.
        long contentLength = HttpHeaders.contentLength(response);
        StreamFinishingSource body = new StreamFinishingSource(this.stream.getSource());
        return new RealResponseBody(contentType, contentLength, Okio.buffer(body));
    }

    @Override
    public void cancel() {
        // The stream is copied to a local so a cancel before writeRequestHeaders finds null and
        // does nothing.
        Http3Stream http3Stream = this.stream;
        if (http3Stream != null) {
            http3Stream.close(ErrorCode.CANCEL);
        }
    }

    private class StreamFinishingSource extends ForwardingSource {
        /**
         * Only positive reads are counted, so the -1 returned at end of stream leaves the total
         * unchanged.
         */
        long bytesRead = 0;
        boolean completed = false;

        StreamFinishingSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            try {
                long read = delegate().read(sink, byteCount);
                if (read > 0) {
                    this.bytesRead += read;
                }
                return read;
            } catch (IOException e) {
                endOfInput(e);
                throw e;
            }
        }

        @Override
        public void close() throws IOException {
            super.close();
            endOfInput(null);
        }

        /**
         * The completed flag makes sure streamFinished runs only once, even if a failed read is
         * followed by close.
         */
        private void endOfInput(IOException e) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            Http3Codec.this.streamAllocation.streamFinished(false, Http3Codec.this, this.bytesRead, e);
        }
    }
}
