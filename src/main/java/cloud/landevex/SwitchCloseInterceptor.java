/*
 * Blocks requests annotated with CloudSwitchInterceptor when the cloud access switch is closed,
 * and checks twice. The first check is local: for URLs whose fourth path segment maps to
 * CloudDataType.PRIVATE, it reads the switch config held by SwitchRegistry.defaultHolder. The
 * second runs after the call and looks for an HTTP 200 body with code 412. Either case returns a
 * local response with code 100006 whose message names the source, and the local case also reports
 * a switch_close_net_intercept tracking event. Requests without the annotation, or sent while no
 * switch config is held, go through untouched.
 */
package cloud.landevex;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import app.config.SwitchConfig;
import app.config.SwitchRegistry;
import app.tracking.TrackBuilder;
import app.tracking.TrackDefaults;
import app.tracking.TrackSnapshot;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 名称：接入权限开关关闭拦截器
 * 描述：判断开关后，拦截请求
 */
public final class SwitchCloseInterceptor extends LocalResponseInterceptor {

    private static final String LOG_TAG = "Interceptor.SwitchClose";

    /**
     * In the shown calls, source is "local" or "server", and it only ends up in errmsg.
     */
    public static CloudBaseResponse buildSwitchCloseResponse(String source) {
        CloudBaseResponse response = new CloudBaseResponse<>();
        response.code = 100006;
        response.data = null;
        response.errmsg = "cloud switch close " + source + " intercept";
        return response;
    }

    /**
     * 拦截请求处理
     *
     * @param chain 拦截器链
     * @return 构建后的响应
     */
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // 步骤1：检查CloudSwitchInterceptor注解是否存在
        CloudSwitchInterceptor switchAnnotation = CloudInterceptorUtils.getAnnotation(originalRequest, CloudSwitchInterceptor.class);
        if (switchAnnotation == null) {
            // 不执行此拦截器，直接返回原始请求处理结果
            return chain.proceed(originalRequest);
        }

        // With no config the request proceeds, and no 412 check is made either.
        SwitchConfig switchConfig = SwitchRegistry.defaultHolder.getConfig();
        // 步骤2：检查缓存中的开关配置是否存在
        if (switchConfig == null) {
            // 缓存中无开关配置，直接放行请求
            return chain.proceed(originalRequest);
        }

        // 解析URL信息
        String moduleName = null;
        CloudDataType dataType = null;
        List<String> pathSegments = originalRequest.url().pathSegments();
        // Example: path /a/b/c/d gives module b and a data type mapped from d. With fewer than
        // four segments both stay null, so the local check is skipped but the server check still
        // runs.
        if (pathSegments.size() >= 4) {
            moduleName = pathSegments.get(1);
            dataType = CloudDataType.get(pathSegments.get(3));
        }

        // 步骤3：检查本地开关状态
        if (dataType == CloudDataType.PRIVATE) {
            // The config is fetched again here, and again at the tracking step, rather than
            // reusing switchConfig. Each fetch is null-checked on its own.
            SwitchConfig currentConfig = SwitchRegistry.defaultHolder.getConfig();
            if (currentConfig != null && currentConfig.isSwitchClose()) {
                // 拦截URL
                String interceptUrl = originalRequest.url().toString();
                CloudLog.warn(LOG_TAG, "local SwitchClose  intercept " + moduleName + " url:" + interceptUrl);
                // 返回本地错误响应
                CloudBaseResponse localErrorResponse = buildSwitchCloseResponse("local");

                // 拦截器埋点
                TrackBuilder trackBuilder = new TrackBuilder("switch_close_net_intercept");
                SwitchConfig nameConfig = SwitchRegistry.defaultHolder.getConfig();
                ArrayMap switchMap;
                String switchName;
                if (nameConfig != null && (switchMap = nameConfig.getSwitchMap()) != null && !switchMap.isEmpty()) {
                    // The first key of the switch map names the switch in the event; an empty or
                    // missing map reports an empty name.
                    switchName = (String) switchMap.keyAt(0);
                } else {
                    switchName = "";
                }
                HashMap params = trackBuilder.params;
                params.put("switch_name", switchName);
                params.put("intercept_url", interceptUrl);
                // The event is reported before the local response is built and returned.
                TrackDefaults.defaults.report(new TrackSnapshot(trackBuilder));

                return buildLocalResponse(originalRequest, localErrorResponse);
            }
        }

        // 步骤4：本地开关开启，继续检查服务器返回
        Response originalResponse = chain.proceed(originalRequest);

        // 步骤5：响应结果后置处理
        //  响应码为200 再检测是否包含412服务器开关关闭
        if (HttpURLConnection.HTTP_OK != originalResponse.code()) {
            // Only HTTP 200 bodies are examined for the server-side 412.
            return originalResponse;
        }

        // 正常获取一次r然后预解析，成功继续
        CloudBaseResponse<Object> original = preParseResponse(originalResponse, new AnyResponseType().getType());
        // An unparseable body is logged as an error and passed through.
        if (original == null) {
            CloudLog.error(LOG_TAG, "preParseResponse cloudBaseResponse is null");
            return originalResponse;
        }

        // 响应匹配服务器返回412 开关关闭
        if (412 != original.code) {
            return originalResponse;
        }
        // The server closed the switch: the real response is closed and replaced by a local 100006
        // one.
        CloudLog.warn(LOG_TAG, "server SwitchClose intercept");
        CloudBaseResponse cloudBaseResponse = buildSwitchCloseResponse("server");
        originalResponse.close();
        return buildLocalResponse(originalRequest, cloudBaseResponse);
    }

}
