/*
 * Collects the network-layer settings (environment, region, HTTPS flag, request biz key, header
 * manager, log level) behind a nested Builder. Callers chain Builder setters, then build() fills
 * in a default environment and hands the builder to the private constructor, which copies its
 * values into a new instance. newBuilder() goes the other way, seeding a Builder from an existing
 * config so a variant can be built without touching the original. A built instance can also be
 * changed in place through its own setters.
 */
package com.platform.account.net.app;

import androidx.annotation.Keep;

import config.BizHeaderManager;
import config.NetConfig;
import config.OkHttpClientConfig;
import config.RetrofitConfig;
import com.platform.account.net.log.CloudLogLevel;

import cloudlog.LogProvider;

@Keep
public class AppConfig {

    /**
     * Non-null right after build() because of the RELEASE default, but setAppEnv(null) on the
     * built instance can clear it afterwards.
     */
    private AppEnv mAppEnv;
    private String mRegion;
    private boolean mIsHttps;
    private String mRequestBizKey;
    private BizHeaderManager mBizHeaderManager;
    private CloudLogLevel mLogLevel;
    private LogProvider mLogProvider;
    private NetConfig mNetConfig;
    private OkHttpClientConfig mOkHttpClientConfig;
    private RetrofitConfig mRetrofitConfig;

    /**
     * Takes a snapshot of the builder's fields, so later calls on the same Builder don't change
     * this instance; referenced objects such as the header manager are shared, not copied.
     */
    private AppConfig(Builder builder) {
        this.mLogLevel = builder.mLogLevel;
        this.mLogProvider = builder.mLogProvider;
        this.mAppEnv = builder.mAppEnv;
        this.mRegion = builder.mRegion;
        this.mIsHttps = builder.mIsHttps;
        this.mRequestBizKey = builder.mRequestBizKey;
        this.mBizHeaderManager = builder.mBizHeaderManager;
        this.mNetConfig = builder.mNetConfig;
        this.mOkHttpClientConfig = builder.mOkHttpClientConfig;
        this.mRetrofitConfig = builder.mRetrofitConfig;
    }

    public AppEnv getAppEnv() {
        return mAppEnv;
    }

    public BizHeaderManager getBizHeaderManager() {
        return mBizHeaderManager;
    }

    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }

    public LogProvider getLogProvider() {
        return null;
    }

    public NetConfig getNetConfig() {
        return null;
    }

    public OkHttpClientConfig getOkHttpClientConfig() {
        return null;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getRequestBizKey() {
        return mRequestBizKey;
    }

    public RetrofitConfig getRetrofitConfig() {
        return null;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    /**
     * The returned Builder starts with this instance's values, and building from it yields a
     * separate AppConfig, leaving this one unchanged.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Unlike Builder.build(), this setter applies no RELEASE default, so a null passed here stays
     * null.
     */
    public void setAppEnv(AppEnv appEnv) {
        this.mAppEnv = appEnv;
    }

    public void setBizHeaderManager(BizHeaderManager bizHeaderManager) {
        this.mBizHeaderManager = bizHeaderManager;
    }

    public void setIsHttps(boolean isHttps) {
        this.mIsHttps = isHttps;
    }

    public void setLogLevel(CloudLogLevel cloudLogLevel) {
        this.mLogLevel = cloudLogLevel;
    }

    public void setLogProvider(LogProvider logProvider) {
    }

    public void setNetConfig(NetConfig netConfig) {
    }

    public void setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
    }

    public void setRegion(String region) {
        this.mRegion = region;
    }

    public void setRequestBizKey(String requestBizKey) {
        this.mRequestBizKey = requestBizKey;
    }

    public void setRetrofitConfig(RetrofitConfig retrofitConfig) {
    }


    @Keep
    public static class Builder {

        private AppEnv mAppEnv;
        private String mRegion;
        /**
         * HTTPS is on unless setIsHttps(false) is called; a Builder made from an existing
         * AppConfig takes that config's value instead.
         */
        private boolean mIsHttps = true;
        private String mRequestBizKey;
        private BizHeaderManager mBizHeaderManager;
        private CloudLogLevel mLogLevel;
        private LogProvider mLogProvider;
        private NetConfig mNetConfig;
        private OkHttpClientConfig mOkHttpClientConfig;
        private RetrofitConfig mRetrofitConfig;

        public Builder() {
        }

        /**
         * Copies field by field, so this Builder and the source config share the same referenced
         * objects.
         */
        public Builder(AppConfig appConfig) {
            this.mLogLevel = appConfig.mLogLevel;
            this.mLogProvider = appConfig.mLogProvider;
            this.mAppEnv = appConfig.mAppEnv;
            this.mRegion = appConfig.mRegion;
            this.mIsHttps = appConfig.mIsHttps;
            this.mRequestBizKey = appConfig.mRequestBizKey;
            this.mBizHeaderManager = appConfig.mBizHeaderManager;
            this.mNetConfig = appConfig.mNetConfig;
            this.mOkHttpClientConfig = appConfig.mOkHttpClientConfig;
            this.mRetrofitConfig = appConfig.mRetrofitConfig;
        }

        public AppConfig build() {
            // Only a missing environment is defaulted. For example, a builder with no setAppEnv
            // call yields getAppEnv() == RELEASE. The default is written into the builder itself,
            // so later builds from it also get RELEASE.
            if (mAppEnv == null) {
                mAppEnv = AppEnv.RELEASE; // 默认使用release环境
            }
            return new AppConfig(this);
        }

        /**
         * Each Builder setter returns the same builder so calls chain; values are not validated,
         * and the last call for a field wins.
         */
        public Builder setAppEnv(AppEnv appEnv) {
            this.mAppEnv = appEnv;
            return this;
        }

        public Builder setBizHeaderManager(BizHeaderManager bizHeaderManager) {
            this.mBizHeaderManager = bizHeaderManager;
            return this;
        }

        public Builder setIsHttps(boolean isHttps) {
            this.mIsHttps = isHttps;
            return this;
        }

        public Builder setLogLevel(CloudLogLevel cloudLogLevel) {
            this.mLogLevel = cloudLogLevel;
            return this;
        }

        public Builder setLogProvider(LogProvider logProvider) {
            return this;
        }

        public Builder setNetConfig(NetConfig netConfig) {
            return this;
        }

        public Builder setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
            return this;
        }

        public Builder setRegion(String region) {
            this.mRegion = region;
            return this;
        }

        public Builder setRequestBizKey(String requestBizKey) {
            this.mRequestBizKey = requestBizKey;
            return this;
        }

        public Builder setRetrofitConfig(RetrofitConfig retrofitConfig) {
            return this;
        }
    }
}
