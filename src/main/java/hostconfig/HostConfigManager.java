/*
 * Keeps a country-to-domain host mapping per base URL fresh. loadHostConfig first asks
 * AppContextHolder.getHostConfig for a cached entry and returns early while that entry is within
 * its refresh interval. Otherwise it fetches a response through CloudUtils.fetchDynamicHost, turns
 * it into a HostConfig with createHostConfig, persists it with saveHostConfig and puts it in
 * AppContextHolder.hostConfigCache. AppContextHolder.appContext must be set before a fetch
 * succeeds, since saveHostConfig reads preferences through it.
 */
package hostconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cloudlog.CloudRequestLog;

import app.cursor.CloudUtils;

import strings.StringUtils;

import bean.HostConfig;

public abstract class HostConfigManager {
    /**
     * Parses the response's mapping JSON with Gson into a String-to-String map. Returns null when
     * the JSON is empty, fails to parse or yields an empty map, so callers get either a non-empty
     * mapping or nothing.
     */
    public static HostConfig createHostConfig(DynamicHostResponse response, long currentTime) {
        String domainJson = response.getCountryDomainMapping();
        Map<String, String> countryDomainMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(domainJson)) {
            try {
                Gson gson = new Gson();
                StringMapTypeToken token = new StringMapTypeToken();
                Type mapType = token.getType();
                Object parsed = gson.fromJson(domainJson, mapType);
                countryDomainMap = (Map<String, String>) parsed;
            } catch (Exception e) {
                CloudRequestLog.logError("HostConfigManager", e.toString());
            }
        }
        CloudRequestLog.logInfo("HostConfigManager", "createHostConfig, host config map = " + countryDomainMap);
        if (countryDomainMap.isEmpty()) {
            return null;
        }
        return new HostConfig(countryDomainMap, response.getRefreshInterval(), currentTime);
    }

    public static boolean loadHostConfig(String baseUrl) {
        try {
            // Check existing config in memory
            HostConfig hostConfig = AppContextHolder.getHostConfig(baseUrl);
            if (hostConfig != null) {
                long preSuccessTime = hostConfig.preSuccessTime;
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, host config is in memory");
                long currentTime = System.currentTimeMillis();
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, currentTimeMillis is: " + System.currentTimeMillis());
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, preSuccessTime is: " + preSuccessTime);
                // Elapsed time truncates to whole seconds, and refreshInterval is multiplied by
                // 60, so it is read as minutes. Example: preSuccessTime 1,000,000 ms and now
                // 1,300,000 ms give 300 s; with refreshInterval 5 the limit is 300 s, and 300 <=
                // 300 counts as not expired.
                long durationSeconds = (currentTime - preSuccessTime) / 1000;
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, intervalInSecond is: " + durationSeconds);
                long refreshIntervalSeconds = hostConfig.refreshInterval * 60L;
                if (durationSeconds <= refreshIntervalSeconds) {
                    CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, dynamic host is not expired");
                    return true;
                } else {
                    CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, dynamic host is expired");
                }
            } else {
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, host config is not in memory");
            }

            // Fetch new dynamic host info
            DynamicHostResponse hostResponse = CloudUtils.fetchDynamicHost(baseUrl);
            if (hostResponse == null || TextUtils.isEmpty(hostResponse.getCountryDomainMapping())) {
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, response is null or country domain content is empty");
                return false;
            }

            // The timestamp is taken after the fetch succeeds, so the freshness window starts from
            // the response, not from the request.
            long preSuccessTimeMillis = System.currentTimeMillis();
            CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, preSuccessTimeMillis is: " + preSuccessTimeMillis);
            HostConfig newHostConfig = createHostConfig(hostResponse, preSuccessTimeMillis);
            if (newHostConfig == null) {
                CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, hostConfig is null");
                return false;
            } else {
                saveHostConfig(baseUrl, hostResponse, preSuccessTimeMillis);
                // ConcurrentHashMap rejects null keys, so a null baseUrl is logged and not cached,
                // yet the method still returns true.
                if (baseUrl != null) {
                    AppContextHolder.hostConfigCache.put(baseUrl, newHostConfig);
                } else {
                    CloudRequestLog.logWarning("AppContext", "baseUrl or hostConfig is null");
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and reported as false, including the NullPointerException
            // from a null appContext inside saveHostConfig; in that case the cache is left
            // unchanged.
            CloudRequestLog.logInfo("HostConfigManager", "loadHostConfig, exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes two entries to the private preferences file net_rentarex: the full response as Gson
     * JSON under key_host_config_ plus baseUrl, and the success time under key_pre_success_time_
     * plus baseUrl. Both use apply, which commits to disk asynchronously.
     */
    public static void saveHostConfig(String baseUrl, DynamicHostResponse hostResponse, long preSuccessTime) {
        Gson gson = new Gson();
        Context context = AppContextHolder.appContext;
        String key_host_config = StringUtils.concat("key_host_config_", baseUrl);
        String value = gson.toJson(hostResponse);
        context.getSharedPreferences("net_rentarex", 0)
                .edit()
                .putString(key_host_config, value)
                .apply();
        AppContextHolder.appContext.getSharedPreferences("net_rentarex", 0)
                .edit()
                .putLong(StringUtils.concat("key_pre_success_time_", baseUrl), preSuccessTime)
                .apply();
    }
}
