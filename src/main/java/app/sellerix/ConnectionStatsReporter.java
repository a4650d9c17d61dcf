/*
 * Holds per-phase timing fields (DNS, connect, TLS, header and body write and read) and connection
 * details in public fields, and flush turns them into string parameters on a tracking sink. The
 * constructor picks that sink once, from what the tracking setup offers, and takes its rate helper
 * and DNS switch from the given CallTracker. flush does nothing unless the rate helper allows
 * recording. Otherwise it fills the sink's params map, stores the helper's daily count in
 * SharedPreferences and calls track last, so every value is already in the map when track runs.
 */
package app.sellerix;

import android.content.Context;
import android.content.SharedPreferences;

import app.backup.BackupFileUtils;
import app.cursor.CloudUtils;
import app.database2.ServiceFactory;
import app.function.Action0;
import app.info.HttpDnsSwitch;
import app.network.Logger2;
import app.stat.CallTracker;
import app.stat.StatRateHelper;
import app.support.SupportUtils;
import app.track3.TrackSdk;
import app.track4.ContextTrackAdapter;
import app.track4.NoopTrackAdapter;
import app.track4.TrackAdapter;
import app.track4.TrackAdapterV2;
import app.track4.TrackAdapterV3;

import callstats.AttemptRecord;
import callstats.ConnectRecord;
import callstats.StreamRecord;

import common.util.SynchronizedLazy;

import sdkcheck.SdkVerifier;

import textutil.TextFormat;

import java.util.ArrayList;
import java.util.Map;

/**
 * 网络请求各阶段耗时统计与上报
 *
 */
public final class ConnectionStatsReporter{

    public final Logger2 logger;
    public final StatRateHelper config;
    public final HttpDnsSwitch deviceInfo;
    public final TrackAdapter statsSink;

    public String destIp;
    public String protocol;
    public StreamRecord connection;
    public final String tag;
    public long dnsTime, connectTime, tlsTime, writeHeaderTime, writeBodyTime, requestTime, readHeaderTime, readBodyTime;
    public long dnsStart, connectStart, tlsStart, writeHeaderStart, writeBodyStart, requestStart, readHeaderStart, readBodyStart;
    // SSL
    public Integer tlsResumeFlag;
    public ConnectRecord tlsConfig;
    public String tlsVersion;
    public AttemptRecord tlsSession;
    /**
     * Each list is reported under its phase key with a _list suffix, e.g. writeHeaderTimes becomes
     * write_header_time_list.
     */
    public final ArrayList writeHeaderTimes;
    public final ArrayList writeBodyTimes;
    // 收到网络应答时间
    public final ArrayList readHeaderTimes;
    public final ArrayList readBodyTimes;
    public final ArrayList requestTimes;
    public final ArrayList tlsTimes;
    public final ArrayList connectTimes;
    public int retryCount;
    /**
     * Reported as conn_extra, rendered the same way as the timing lists.
     */
    public final ArrayList connExtra;
    public final ArrayList extraLog;
    public String lastError;
    public String status;
    public int  attemptCount;
    public long callEnd, responseEnd;
    public final SynchronizedLazy lazyTag;

    public int totalFailedIpCount;
    public int totalConnCount;
    public int failedAttempts;

    public ConnectionStatsReporter(CallTracker callTracker) {
        // The tracker is checked before its logger and context are read; context and logger are
        // then checked separately because both come from its fields.
        CloudUtils.requireNonNullParam(callTracker, "statHelper");
        this.logger = callTracker.logger;
        Context context = callTracker.context;
        CloudUtils.requireNonNullParam(context, "context");
        CloudUtils.requireNonNullParam(logger, "logger");
        boolean trackSDKInit = false;
        // Any Throwable here, such as a missing tracking SDK class or a failed SdkVerifier.verify,
        // leaves trackSDKInit false, so an older adapter is chosen.
        try {
            TrackSdk trackSdk = TrackSdk.instance;
            trackSdk.getClass();
            SdkVerifier.verify(20214L);
            trackSDKInit = true;
        } catch (Throwable e) {
        }
        // Sink precedence: TrackAdapterV3 when the SDK check passed, else TrackAdapterV2 when
        // tracking is initialized, else ContextTrackAdapter when the statistics switch is on for
        // the context, else NoopTrackAdapter.
        this.statsSink = trackSDKInit ? new TrackAdapterV3(logger) :
                BackupFileUtils.isTrackInitialized() ? new TrackAdapterV2(logger) :
                        BackupFileUtils.isStatisticsSwitchOn(context) ? new ContextTrackAdapter(context, logger) : new NoopTrackAdapter();
        this.config = callTracker.rateHelper;
        this.deviceInfo =   callTracker.dnsSwitch;
        this.lazyTag = SupportUtils.createLazy(ServiceFactory.RECORD_SERVICE);
        this.tag = "SelleRixHelper";
        this.tlsResumeFlag = -1;
        this.writeHeaderTimes = new ArrayList();
        this.writeBodyTimes = new ArrayList();
        this.readHeaderTimes = new ArrayList();
        this.readBodyTimes = new ArrayList();
        this.requestTimes = new ArrayList();
        this.tlsTimes = new ArrayList();
        this.connectTimes = new ArrayList();
        this.retryCount = -1;
        this.connExtra = new ArrayList();
        this.extraLog = new ArrayList();
        // Strings start as empty or "unknown" rather than null, so flush writes dest_ip and
        // protocol as "" until they are set.
        this.lastError = "";
        this.status = "unknown";
        this.attemptCount = 1;
        this.destIp = "";
        this.protocol = "";
    }

    public final void flush() {
        // Returning here skips both the report and the SharedPreferences write of the daily count.
        boolean should = this.config.shouldRecord();
        if (!should) return;
        TrackAdapter trackAdapter = this.statsSink;
        // Values are written straight into the sink's params map, so the sink sees them when
        // track() is called at the end.
        Map map = trackAdapter.params;
        String dnsTimeText = String.valueOf(this.dnsTime);
        // String.valueOf on a primitive never returns null, so this key and every other scalar
        // timing or count key is always written; a field left untouched gives "0".
        if (dnsTimeText != null) {
            map.put("dns_time", dnsTimeText);
        } else {
            trackAdapter.getClass();
        }
        String connectTimeText = String.valueOf(this.connectTime);
        if (connectTimeText != null) {
            map.put("connect_time", connectTimeText);
        }

        // Lists are rendered with ArrayList.toString, e.g. "[]" when empty or "[12, 30]" for two
        // entries, then passed through TextFormat.normalizeSeparators; the key is skipped only if
        // that returns null.
        String connectTimeList = this.connectTimes.toString();
        if (connectTimeList != null) {
            connectTimeList = TextFormat.normalizeSeparators(connectTimeList);
        }
        if (connectTimeList != null) {
            map.put("connect_time_list", connectTimeList);
        }

        String tlsTimeText = String.valueOf(this.tlsTime);
        if (tlsTimeText != null) {
            map.put("tls_time", tlsTimeText);
        }

        String tlsTimeList = this.tlsTimes.toString();
        if (tlsTimeList != null) {
            tlsTimeList = TextFormat.normalizeSeparators(tlsTimeList);
        }
        if (tlsTimeList != null) {
            map.put("tls_time_list", tlsTimeList);
        }

        String writeHeaderTimeText = String.valueOf(this.writeHeaderTime);
        if (writeHeaderTimeText != null) {
            map.put("write_header_time", writeHeaderTimeText);
        }
        String writeHeaderTimeList = this.writeHeaderTimes.toString();
        if (writeHeaderTimeList != null) {
            writeHeaderTimeList = TextFormat.normalizeSeparators(writeHeaderTimeList);
        }
        if (writeHeaderTimeList != null) {
            map.put("write_header_time_list", writeHeaderTimeList);
        }

        String writeBodyTimeText = String.valueOf(this.writeBodyTime);
        if (writeBodyTimeText != null) {
            map.put("write_body_time", writeBodyTimeText);
        }
        String writeBodyTimeList = this.writeBodyTimes.toString();
        if (writeBodyTimeList != null) {
            writeBodyTimeList = TextFormat.normalizeSeparators(writeBodyTimeList);
        }
        if (writeBodyTimeList != null) {
            map.put("write_body_time_list", writeBodyTimeList);
        }

        String requestTimeText = String.valueOf(this.requestTime);
        if (requestTimeText != null) {
            map.put("request_time", requestTimeText);
        }
        String requestTimeList = this.requestTimes.toString();
        if (requestTimeList != null) {
            requestTimeList = TextFormat.normalizeSeparators(requestTimeList);
        }
        if (requestTimeList != null) {
            map.put("request_time_list", requestTimeList);
        }

        String readHeaderTimeText = String.valueOf(this.readHeaderTime);
        if (readHeaderTimeText != null) {
            map.put("read_header_time", readHeaderTimeText);
        }
        String readHeaderTimeList = this.readHeaderTimes.toString();
        if (readHeaderTimeList != null) {
            readHeaderTimeList = TextFormat.normalizeSeparators(readHeaderTimeList);
        }
        if (readHeaderTimeList != null) {
            map.put("read_header_time_list", readHeaderTimeList);
        }

        String readBodyTimeText = String.valueOf(this.readBodyTime);
        if (readBodyTimeText != null) {
            map.put("read_body_time", readBodyTimeText);
        }
        String readBodyTimeList = this.readBodyTimes.toString();
        if (readBodyTimeList != null) {
            readBodyTimeList = TextFormat.normalizeSeparators(readBodyTimeList);
        }
        if (readBodyTimeList != null) {
            map.put("read_body_time_list", readBodyTimeList);
        }

        String destIpText = this.destIp;
        if (destIpText != null) {
            map.put("dest_ip", destIpText);
        }

        String protocolText = this.protocol;
        if (protocolText != null) {
            map.put("protocol", protocolText);
        }

        String connExtraText = this.connExtra.toString();
        if (connExtraText != null) {
            connExtraText = TextFormat.normalizeSeparators(connExtraText);
        }
        if (connExtraText != null) {
            map.put("conn_extra", connExtraText);
        }

        // is_race is always reported as "false".
        String isRace = String.valueOf(false);
        if (isRace != null) {
            map.put("is_race", isRace);
        }
        // The failure and connection counters are sent as they stand and start at 0 as int fields.
        String failedIpCountText = String.valueOf(this.totalFailedIpCount);
        if (failedIpCountText != null) {
            map.put("total_failed_ip_count", failedIpCountText);
        }
        String connCountText = String.valueOf(this.totalConnCount);
        if (connCountText != null) {
            map.put("total_conn_count", connCountText);
        }

        String retryCountText = String.valueOf(this.retryCount);
        if (retryCountText != null) {
            map.put("retry_count", retryCountText);
        }

        StreamRecord streamRecord = this.connection;
        // The ternary boxes reused into a Boolean, so without a connection the value is the string
        // "null" rather than a missing key.
        map.put("is_reuse", String.valueOf(streamRecord != null ? streamRecord.reused : null));

        String tlsVersionText = this.tlsVersion;
        if (tlsVersionText != null) {
            map.put("tls_version", tlsVersionText);
        }
        String glsbKey = null;
        HttpDnsSwitch httpDnsSwitch = this.deviceInfo;
        if (httpDnsSwitch != null) {
            // tap_glsb_key comes from the DNS switch's supplier and is left out when the switch,
            // the supplier or its result is null.
            Action0 supplier = httpDnsSwitch.glsbKeySupplier;
            glsbKey = supplier != null ? (String) supplier.invoke() : null;
        }

        if (glsbKey != null) {
            map.put("tap_glsb_key", glsbKey);
        }

        StreamRecord reuseRecord = this.connection;
        // With a reused connection tls_resume is omitted; otherwise the flag is sent, and it is
        // "-1" if it was never changed.
        if (reuseRecord == null || !reuseRecord.reused) {
            Integer resumeFlag = this.tlsResumeFlag;
            String tlsResume = resumeFlag != null ? String.valueOf(resumeFlag.intValue()) : null;
            if (tlsResume != null) {
                map.put("tls_resume", tlsResume);
            }
        }

        SharedPreferences sharedPreferences = this.config.prefs;
        if (sharedPreferences != null) {
            // Persists the helper's todayCount under the key from its lazy todayCountKey; apply()
            // writes asynchronously, and any null step along the way skips the save.
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                SynchronizedLazy todayCountKey = this.config.todayCountKey;
                StatRateHelper statRateHelper = this.config;
                edit = edit.putInt((String) todayCountKey.getValue(), statRateHelper.todayCount);
                if (edit != null) {
                    edit.apply();
                }
            }
        }

        // Called after all puts so the sink has the complete map.
        trackAdapter.track();
    }

}
