/*
 * Keeps a version number for each host in shared preferences, under the key prefix
 * gslb_cmd_ver_host_ followed by the host name. The constructor takes its preferences, executor
 * and logger from the DNS service's client.
 */
package net.selrenix;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.h4_2;

import app.httpdns.HttpDnsService;

import app.network.Logger2;

import config.CloudConfigSp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import app.cursor.CloudUtils;

public final class HostVersionStore {
    public final HttpDnsService httpDnsCore;
    public final ExecutorService executor;
    public final Logger2 service;
    public final ConcurrentHashMap cache;

    public final SharedPreferences prefs;

    public final Object lock;


    public HostVersionStore(HttpDnsService httpDnsCore1) {
        CloudUtils.requireNonNullParam(httpDnsCore1, "httpDnsCore");
        httpDnsCore = httpDnsCore1;
        h4_2 client = this.httpDnsCore.dnsClient;
        this.service = (Logger2) client.d;
        this.executor = (ExecutorService) client.g;
        this.cache = new ConcurrentHashMap();
        this.prefs = (SharedPreferences) client.e;
        this.lock = new Object();
    }

    /**
     * Writes through whatever preferences object is passed in, so getHostVersion sees the value
     * only when it is the same store as prefs. apply updates memory at once and writes to disk in
     * the background.
     */
    public static void putHostVersion(@NonNull SharedPreferences sharedPrefs, String host, long version) {
        CloudUtils.requireNonNullParam(sharedPrefs, "$this$hostVersion");
        sharedPrefs.edit().putLong("gslb_cmd_ver_host_".concat(host), version).apply();
    }

    public final long getHostVersion(String host) {
        String key = "gslb_cmd_ver_host_".concat(host);
        // A host that was never written reads as 0.
        return prefs.getLong(key, defaultVersion);
    }

    public static final int defaultVersion = 0;

    static {
        new CloudConfigSp(15, 0);
    }
}
