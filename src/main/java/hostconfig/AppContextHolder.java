/*
 * Keeps process-wide static state: the AppConfig, the Android Context and a thread-safe cache of
 * HostConfig keyed by base URL string. getHostConfig rewrites its argument through okhttp3's y_2
 * and z_2 before the lookup, while HostConfigManager.loadHostConfig stores entries under the
 * baseUrl it was given.
 */
package hostconfig;

import android.content.Context;

import com.platform.account.net.app.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.y_2;
import okhttp3.z_2;

import app.cloudlog.CloudRequestLog;

import bean.HostConfig;

public abstract class AppContextHolder {
    public static AppConfig appConfig;
    public static Context appContext;
    public static final ConcurrentHashMap<String, HostConfig> hostConfigCache = new ConcurrentHashMap<>();

    /**
     * Null input returns null; if the rewrite throws, the lookup still runs with the original
     * string.
     */
    public static HostConfig getHostConfig(String baseUrl) {
        if (baseUrl == null) {
            return null;
        }
        try {
            z_2 parsedUrl = null;
            try {
                y_2 parser = new y_2();
                parser.e(null, baseUrl);
                parsedUrl = parser.a();
            } catch (IllegalArgumentException ignored) {
            }
            if (parsedUrl != null) {
                String host = parsedUrl.e;
                String hostname = parsedUrl.b;
                y_2 builder = new y_2();
                builder.d(host);
                builder.g(hostname);
                baseUrl = builder.a().j;
            }
        } catch (Exception e) {
            CloudRequestLog.logWarning("AppContext", "exception = " + e.getMessage());
        }
        return hostConfigCache.get(baseUrl);
    }
}
