/*
 * Holds the service manager and the cloud config controller, and builds two lazies over them with
 * HostConfigLazy: hostSettings (kind 1) yields the heyCenter host and defaultSettings (kind 0)
 * creates the DnsConfigKey config. buildHostConfig pairs a host name with the current HTTP DNS key
 * found through heyCenter.
 */
package app.hostconfig;

import app.cursor.CloudUtils;
import app.info.HttpDnsSwitch;
import app.service.ServiceManager;
import app.support.SupportUtils;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;

import common.util.SynchronizedLazy;
import common.util.ValuePair;

import dns.DnsServiceProvider;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主机配置管理器
 * 持有云控配置与 heyCenter，并懒加载相关配置。
 */
public final class HostConfigManager {
    public final ServiceManager heyCenter;
    public final CloudConfigCtrl cloudConfigCtrl;
    public final String tag;
    public final ConcurrentHashMap hostCache;
    public final LinkedHashMap hostOrder;



    public final SynchronizedLazy hostSettings;
    public final SynchronizedLazy defaultSettings;
    public volatile boolean ready;

    public HostConfigManager(CloudConfigCtrl cloudConfigCtrl, ServiceManager serviceManager) {
        // Only the service manager is checked for null; cloudConfigCtrl is stored as given and is
        // first read when defaultSettings is evaluated.
        CloudUtils.requireNonNullParam(serviceManager, "heyCenter");
        this.heyCenter = serviceManager;
        this.cloudConfigCtrl = cloudConfigCtrl;
        this.tag = "HostConfigManager";
        this.hostCache = new ConcurrentHashMap();
        this.hostOrder = new LinkedHashMap();


        this.hostSettings = SupportUtils.createLazy(new HostConfigLazy(this, 1));
        this.defaultSettings = SupportUtils.createLazy(new HostConfigLazy(this, 0));
    }



    /**
     * 基于给定主机名构建配置映射所需的键值对。
     *
     * @param host 主机名
     * @return 键值对
     */
    public final ValuePair buildHostConfig(final String host) {
        String result = null;
        DnsServiceProvider provider = (DnsServiceProvider) heyCenter.getService(DnsServiceProvider.class);
        if (provider != null) {
            result = ((HttpDnsSwitch) provider).currentKey();
        }
        // A missing provider or a null key becomes an empty string, e.g. host "a.com" with no
        // DnsServiceProvider gives ("a.com", "").
        return new ValuePair(host, result == null ? "" : result);
    }


}
