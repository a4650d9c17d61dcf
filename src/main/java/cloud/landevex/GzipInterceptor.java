/*
 * OkHttp interceptor that gzips a request body when the server config enables it and the body is
 * larger than the configured size threshold, and marks the request with Content-Encoding: gzip;
 * otherwise the request proceeds unchanged.
 */
package cloud.landevex;

import app.cloud.util.CloudAppContext;

import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

/**
 * 拦截器，当请求长度大于一定值，则将request压缩
 * */
public final class GzipInterceptor implements okhttp3.Interceptor {

    /**
     * 重写拦截逻辑：
     * - 当请求体大小超过服务端配置阈值且未指定编码时，使用gzip压缩数据并添加请求头
     * - 满足以下任一条件则放弃压缩：
     *   1. 无请求体或已指定Content-Encoding头
     *   2. 未获取到服务配置（不使用默认gzip配置）
     *   3. 压缩功能未启用或数据量不超过阈值
     *
     * @param chain okhttp3拦截器链，完整请求拦截链对象
     * @return 响应
     */
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        // 是否已指定编码或无请求体，直接放过
        if (request.body() == null || request.header("Content-Encoding") != null) {
            CloudLog.info("Interceptor.GzipRequest", "not interceptor!");
            return chain.proceed(request);
        }
        // 读取服务端gzip配置
        CloudServerConfig gzipConfig = CloudAppContext.serverConfig;
        // With no server config or no gzip section nothing is compressed; there is no built-in
        // default.
        CloudServerConfig.Gzip gzip = gzipConfig ==null ? null : gzipConfig.gzip;
        if (gzip == null) {
            CloudLog.info("Interceptor.GzipRequest", "not interceptor!  gzip config null");
            return chain.proceed(request);
        }

        // contentLength can be -1 when the length is unknown, which never exceeds a threshold of
        // zero or more, so such bodies are sent uncompressed.
        long bodyLength = request.body().contentLength();
        boolean enable = gzip.enable;
        // 服务端下发开关为开启状态且数据量超过设定值时压缩
        if (enable && bodyLength > gzip.size) {
            // 构建带 gzip 编码头的新请求
            okhttp3.Request gzipRequest = new okhttp3.Request.Builder(request).header("Content-Encoding", "gzip")
                    .method(request.method(), new RequestBodyAdapter(this, request.body(), 0))
                    .build();
            // The wrapping RequestBodyAdapter with kind 0 reports -1, so this log shows -1 as the
            // compressed size.
            long gzipBodySize = gzipRequest.body().contentLength();
            CloudLog.info("Interceptor.GzipRequest", "compressed, body size from " + bodyLength + " to " + gzipBodySize);
            return chain.proceed(gzipRequest);
        }
        CloudLog.info("Interceptor.GzipRequest", "not interceptor!  " + enable + " ,bodylength: " + bodyLength + " ,serverSize:" + gzip.size);
        return chain.proceed(request);
    }
}
