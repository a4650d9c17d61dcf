/*
 * Routes a call over QUIC when it can, and otherwise leaves it to the ordinary connection path.
 * When the request has a QUIC config, the client's heyCenter provides an Http3ConnectionPool, and
 * the request is not flagged for QUIC retry, it builds an Http3StreamAllocation from the chain's
 * allocation. It then proceeds with that allocation's codec and connection.
 */
package okhttp3.internal.http3;

import com.heytap.okhttp.extension.util.CallExtFunc;
import com.heytap.okhttp.extension.util.RequestExtFunc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.RealInterceptorChain;

public class Http3ConnectionInterceptor implements Interceptor {
    private final OkHttpClient client;

    public Http3ConnectionInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Any missing QUIC prerequisite, or a request already in QUIC retry, sends the request
        // down the chain unchanged.
        if ((request.quicConfig() == null || this.client.heyCenter == null || this.client.heyCenter.getComponent(Http3ConnectionPool.class) == null) || RequestExtFunc.INSTANCE.getQuicRetryStatus(request)) {
            return chain.proceed(request);
        }
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        StreamAllocation allocation = realInterceptorChain.streamAllocation();
        CallExtFunc.recordConnectProtocol(realInterceptorChain.call(), "QUIC");
        realInterceptorChain.eventListener().newSteam(realInterceptorChain.call());
        // Takes address, call, event listener and call stack trace from the existing allocation,
        // and uses the pool and logger supplied by heyCenter.
        Http3StreamAllocation http3StreamAllocation = new Http3StreamAllocation(this.client.heyCenter.getLogger(), this.client.heyCenter.getComponent(Http3ConnectionPool.class), this.client.connectionPool(), allocation.address, allocation.call, allocation.eventListener, allocation.callStackTrace);
        HttpCodec httpCodec = http3StreamAllocation.newStream(this.client, chain, false);
        RealConnection connection = http3StreamAllocation.connection();
        if (httpCodec != null && connection != null) {
            // The HTTP/3 allocation is attached to the original allocation before the chain
            // proceeds with it.
            allocation.setHttp3StreamAllocation(http3StreamAllocation);
            return realInterceptorChain.proceed(request, http3StreamAllocation, httpCodec, connection);
        }
        // If no codec or connection was obtained, the call falls back to the ordinary chain.
        return chain.proceed(chain.request());
    }
}
