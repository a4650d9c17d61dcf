/*
 * Maps a service key class to the config code the cloud config should load for it, always paired
 * with -1.
 */
package com.heytap.okhttp.extension;

import common.util.ValuePair;
import app.cursor.CloudUtils;
import com.heytap.nearx.cloudconfig.api.ConfigParser;
import configs.ServiceConfigs;
import gslb.GslbServiceKey;
import app.hostconfig.DnsConfigKey;
import retry.RetryUrlServiceKey;
import app.trace.TraceConfig;
import app.tracing.AppTraceServiceKey;

public final class ServiceConfigParser implements ConfigParser {

    public final ServiceConfigs serviceConfigs;
    public final TraceConfig settings;

    public ServiceConfigParser(ServiceConfigs serviceConfigs, TraceConfig settings) {
        this.serviceConfigs = serviceConfigs;
        this.settings = settings;
    }

    @Override
    public final ValuePair configInfo(Class service) {
        CloudUtils.requireNonNullParam(service, "service");

        // The checks run in order. DnsConfigKey uses serviceConfigs.dnsConfigCode and
        // AppTraceServiceKey uses settings.traceConfigCode. RetryUrlServiceKey and GslbServiceKey
        // use fixed codes, and any other class gets an empty code.
        return CloudUtils.equalsNullable(service, DnsConfigKey.class) ? new ValuePair(this.serviceConfigs.dnsConfigCode, -1) : (CloudUtils.equalsNullable(service, AppTraceServiceKey.class) ? new ValuePair(this.settings.traceConfigCode, -1) : (CloudUtils.equalsNullable(service, RetryUrlServiceKey.class) ? new ValuePair("RetryUrl", -1) : (CloudUtils.equalsNullable(service, GslbServiceKey.class) ? new ValuePair("GSLB", -1) : new ValuePair("", -1))));
    }
}
