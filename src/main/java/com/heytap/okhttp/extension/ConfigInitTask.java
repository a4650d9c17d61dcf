/*
 * Wires services driven by cloud configuration into the shared ServiceManager. It first builds one
 * CloudConfigCtrl from the registry and HeyConfig, and every later step reuses it. IPv6 and app
 * tracing are set up when their configs are enabled. A network detector is registered when
 * enableNetDetect is true. RetryUrl and GSLB services are attached when cloudProductId is not
 * blank. Exception collection starts last, when enableCollector is true.
 */
package com.heytap.okhttp.extension;

import android.content.Context;

import apptrace.AppTraceFactory;
import common.util.SynchronizedLazy;
import app.cursor.CloudUtils;
import cloud.CloudConfigFactory;
import collector.CollectorHandle;
import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.heytap.nearx.http.detector.DetectListener;
import com.heytap.nearx.http.detector.NetworkDetectorManager;
import gslb.GslbFactory;
import gslb.GslbService;
import app.net.dns.Ipv6Configurator;
import ipv6.Ipv6Handler;
import app.network.Logger2;
import netdetect.NetDetectFactory;
import retry.RetryUrlFactory;
import retry.RetryUrlService;
import app.service.ServiceManager;
import app.stat.ExceptionReporter;
import strings.StringHelpers;
import app.tracing.CloudConfigLoader;

public final class ConfigInitTask implements Runnable {

    public final HeyConfig config;

    public final ServiceManager registry;
    /**
     * Typed as Ipv6Handler but cast to Ipv6Configurator in run; the constructor only accepts an
     * Ipv6Configurator, so the cast holds.
     */
    public final Ipv6Handler ipv6Configurator;
    public final Logger2 logger;

    public ConfigInitTask(HeyConfig config, ServiceManager registry, Ipv6Configurator ipv6Configurator, Logger2 logger) {
        this.config = config;
        this.registry = registry;
        this.ipv6Configurator = ipv6Configurator;
        this.logger = logger;
    }

    @Override
    public final void run() {
        ServiceManager registry = this.registry;
        HeyConfig configBuilder = this.config;

        //Cloud Configuration Distribution
        CloudConfigCtrl cloudConfig = CloudConfigFactory.create(registry, configBuilder);

        //Support for IPv6
        if (configBuilder.iPv6Config.isEnabled()) {
            // IPv6 setup needs both the shared cloud config and a product id, and both are checked
            // before configure runs.
            CloudUtils.requireNonNull(cloudConfig);
            String productId = configBuilder.cloudProductId;
            CloudUtils.requireNonNullMessage(productId, "cloudProductId");
            ((Ipv6Configurator) this.ipv6Configurator).configure(cloudConfig, registry, productId);
        }

        //Buried-point Collection
        if (configBuilder.appTraceConfig.isEnabled()) {
            CloudConfigCtrl cloudConfig0 = cloudConfig;
            SynchronizedLazy traceLazy = AppTraceFactory.instances;
            String productId0 = configBuilder.cloudProductId;
            CloudUtils.requireNonNullMessage(productId0, "cloudProductId");
            // A loader is created for the product id with this task's logger, then given the
            // shared cloud config.
            CloudConfigLoader loader = AppTraceFactory.create(productId0, this.logger);
            CloudUtils.requireNonNull(cloudConfig0);
            loader.initCloudConfig(cloudConfig0);
        }

        //network probe
        Boolean enableNetDetect = configBuilder.enableNetDetect;
        CloudUtils.requireNonNullMessage(enableNetDetect, "enableNetDetect");
        // The unboxing relies on the check above. The whole detector setup sits in a catch-all, so
        // a failure there only skips detector and listener registration, and the RetryUrl, GSLB
        // and collector steps still run.
        if (enableNetDetect) {
            try {
                CloudConfigCtrl cloudConfig1 = cloudConfig;
                SynchronizedLazy detectLazy = NetDetectFactory.instances;
                Context context = configBuilder.context;
                String productId1 = configBuilder.cloudProductId;
                CloudUtils.requireNonNullMessage(productId1, "cloudProductId");
                CloudUtils.requireNonNull(cloudConfig1);
                NetworkDetectorManager detector = NetDetectFactory.create(context, productId1, cloudConfig1);
                registry.registerService(NetworkDetectorManager.class, detector);
                DetectListener detectListener = configBuilder.detectListener;
                // The detect listener is optional and is registered only when the config supplies
                // one.
                if (detectListener != null) {
                    registry.registerService(DetectListener.class, detectListener);
                }
            } catch (Throwable ignored) {
                //Do nothing
            }
        }

        //RetryUrl
        String productId2 = configBuilder.cloudProductId;
        CloudUtils.requireNonNullMessage(productId2, "cloudProductId");
        // The id is checked for null before the blank test, so a null id never reaches isBlank; a
        // blank id skips RetryUrl entirely.
        if (!StringHelpers.isBlank(productId2)) {
            SynchronizedLazy retryLazy = RetryUrlFactory.instances;
            String productId3 = configBuilder.cloudProductId;
            CloudUtils.requireNonNullMessage(productId3, "cloudProductId");
            Class<RetryUrlService> serviceKey = RetryUrlService.class;
            RetryUrlService service = RetryUrlFactory.create(productId3);
            // The service is registered before attach, so it can already be looked up in the
            // registry while it attaches to the cloud config.
            registry.registerService(serviceKey, service);

            CloudUtils.requireNonNull(cloudConfig);
            service.attach(cloudConfig);
        }

        //GSLB
        String productId4 = configBuilder.cloudProductId;
        CloudUtils.requireNonNullMessage(productId4, "cloudProductId");
        if (!StringHelpers.isBlank(productId4)) {
            SynchronizedLazy gslbLazy = GslbFactory.instances;
            String productId5 = configBuilder.cloudProductId;
            CloudUtils.requireNonNullMessage(productId5, "cloudProductId");
            GslbService service2 = GslbFactory.create(productId5);
            CloudUtils.requireNonNull(cloudConfig);
            // Unlike RetryUrl, the GSLB service is not registered here; it receives the registry
            // through attach instead.
            service2.attach(cloudConfig, registry);
        }

        //Enable collector
        Boolean enableCollector = configBuilder.enableCollector;
        CloudUtils.requireNonNullMessage(enableCollector, "enableCollector");
        if (enableCollector) {
            CollectorHandle collectorHandle = ExceptionReporter.reporter;
            // Collector initialisation uses only the context from the config plus the fixed second
            // argument.
            ExceptionReporter.init(configBuilder.context, 20214);
        }
    }
}
