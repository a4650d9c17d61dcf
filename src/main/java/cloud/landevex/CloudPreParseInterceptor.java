/*
 * Base for interceptors that read a response's JSON envelope without consuming it.
 * preParseResponse parses either a Base64 download header or a buffered copy of the body into the
 * given Gson type. It returns null on a null response, a non-200 status, a missing body or any
 * parse failure, so subclasses can still pass the original response on.
 */
package cloud.landevex;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.BufferedSource;
import aldator.logging.CloudLog;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class CloudPreParseInterceptor implements Interceptor {
    /**
     * One Gson instance is reused for every parse by this interceptor.
     */
    public final Gson gson = new Gson();

    /**
     * 预解析response
     */
    public final CloudBaseResponse preParseResponse(Response response, Type type) {
        if (response == null) {
            CloudLog.error("CloudPreParseInterceptor", "preParseResponse  null");
            return null;
        }
        if (HttpURLConnection.HTTP_OK != response.code()) {
            CloudLog.error("CloudPreParseInterceptor", "preParseResponse code is error, code:" + response.code());
            return null;
        }
        try {
            String downloadHeader = response.headers().get("CLOUD-KIT-OOS-DOWNLOAD");
            // 下载走这个通道
            if (downloadHeader != null && !TextUtils.isEmpty(downloadHeader)) {
                return gson.fromJson(new String(Base64.decode(downloadHeader, Base64.NO_WRAP)), type);
            }
            ResponseBody body = response.body();
            if (body == null) {
                CloudLog.error("CloudPreParseInterceptor", "response.body is null");
                return null;
            }
            BufferedSource source = body.source();
            // Requesting Long.MAX_VALUE buffers the whole body, and reading from a clone leaves
            // that buffer intact, so the same body can be parsed again or read by the caller
            // afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            String nonNullBody = buffer.clone().readString(StandardCharsets.UTF_8);
            return gson.fromJson(nonNullBody, type);
        } catch (Exception e) {
            CloudLog.error("CloudPreParseInterceptor", "preParseResponse exception :" + Log.getStackTraceString(e));
        }
        return null;
    }
}
