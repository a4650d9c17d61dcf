/*
 * Runs one of several deferred jobs chosen by msgWhat, each reading its inputs from three untyped
 * params whose meaning depends on the branch. The branches do the following: deliver a font to a
 * callback; hand a value to a consumer; run a Callable and post its result back through a Handler
 * as a branch-1 task; add a spacer header to a preference list; refresh and store the HTTP DNS
 * server-host list for one host; set up the HTTP DNS services from options; and parse and dispatch
 * push messages from an Intent. The two constructors place their arguments into the params in
 * different orders, so the constructor used must match the casts of the chosen branch.
 */
package app.lanravex

import cloud.ixtero.GslbHeaderProvider
import cloud.ixtero.LogAdapter
import cloud.ixtero.RequestInterceptor
import cloud.ixtero.UrlParser
import allnet.dns.AllnetDnsConfig
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import androidx.appcompat.app.e0_2
import androidx.appcompat.widget.h4_2
import androidx.appcompat.widget.t3
import androidx.fragment.app.Fragment
import androidx.fragment.app.v
import app.info.AppInfoHelper
import app.info.HttpDnsSwitch
import callbacks.ResultConsumer
import app.callback.ContextInitializer
import app.support.AldaTorUtils
import com.google.android.material.appbar.AppBarLayout
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.oplus.wifibackuprestore.R
import app.network.CacheManager
import app.network.CacheStore
import app.network.Logger2
import coreutils.CoreUtilsAlias
import app.util.TimeSource
import net.jalrenix.RequestParams
import app.httpdns.DomainUnitWriteAction
import app.httpdns.HttpDnsDao
import app.httpdns.HttpDnsService
import dnshelpers.DnsHelpers
import app.dns.DnsHolder
import dnsoptions.HttpDnsOptions
import dnssetup.DnsSetup
import enums.EnumCompat
import fonts.FontRetrievalCallbackAlias
import app.wifi.cloud.CloudSyncHelper
import iinterface.IAppInfo
import iinterface.IDeviceInfo
import iinterface.IDnsService
import iinterface.IRequestHandler
import iinterface.IUrlParser
import mcslog.McsLog
import messages.DataMessage
import messages.MessageStat
import messages.PushMessage
import netrequest.RequestBuilder
import parsers.TypedMessageParser
import processors.TypedMessageProcessor
import pushservice.PushService
import app.dnsclient.DnsResponse
import app.dnsclient.HttpDnsRuntime
import serverhost.ServerHostUrls
import stat.AppStat
import app.cursor.CloudAppUtils
import app.util2.ThreadHelper
import token.RefreshTokenService
import versions.ModuleVersions
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArraySet

class DispatchTask : Runnable {
    /**
     * Branch selector read by run: values 0 to 6 have their own branches, and any other value
     * falls to the final else branch.
     */
    @JvmField
    val msgWhat: Int
    @JvmField
    val param3: Any?
    @JvmField
    val param1: Any?
    @JvmField
    val param2: Any?

    constructor(obj: Any?, obj2: Any?, obj3: Any?, i: Int) {
        // The first constructor rotates its arguments: obj goes to param3, obj2 to param1 and obj3
        // to param2. So DispatchTask(a, b, c, 1) runs b.accept(c) in branch 1.
        this.msgWhat = i
        this.param3 = obj
        this.param1 = obj2
        this.param2 = obj3
    }

    /**
     * The second constructor stores its arguments in order: obj to param1, obj2 to param2 and obj3
     * to param3.
     */
    constructor(obj: Any?, obj2: Any?, obj3: Any?, i: Int, variant: Int) {
        this.msgWhat = i
        this.param1 = obj
        this.param2 = obj2
        this.param3 = obj3
    }

    override fun run() {
        val msgWhat = this.msgWhat
        val param3 = this.param3
        val param2 = this.param2
        val param1 = this.param1
        when (msgWhat) {
            0 -> {
                // Branch 0: param1 must be a CloudSyncHelper and param2 a Typeface. Nothing
                // happens when the helper has no callback.
                val holder = param1 as CloudSyncHelper
                val typeface = param2 as Typeface
                val callback = holder.callback as FontRetrievalCallbackAlias?
                callback?.onFontRetrieved(typeface)
            }
            // Branch 1 hands param2, possibly null, to the ResultConsumer in param1. Branch 2
            // posts tasks of this kind.
            1 -> (param1 as ResultConsumer).accept(param2)
            // Branch 2 runs the Callable in param1 on the current thread, then posts the result to
            // the consumer in param2 through the Handler in param3.
            2 -> {
                var result: Any? = null
                try {
                    // Any Exception from call leaves result null, so the consumer receives null
                    // both on failure and for a genuine null result.
                    result = (param1 as Callable<*>).call()
                } catch (e: Exception) {
                    // a failed call delivers null to the consumer
                }
                // The posted task uses the first constructor, so the consumer lands in param1 and
                // the result in param2, matching the casts of branch 1. This task itself fills
                // param3, which branch 1 never reads.
                val consumer = param2 as ResultConsumer
                (param3 as Handler).post(DispatchTask(this, consumer, result, 1))
            }
            3 -> {
                // Branch 3: the spacer is added only while the fragment in param3 is attached,
                // because reading resources from a detached fragment throws.
                val fragment: Fragment = param3 as com.coui.appcompat.preference.c_2
                if (fragment.isAdded) {
                    val view: View = param1 as AppBarLayout
                    val measuredHeight = view.measuredHeight
                    // Header height is the app bar's measured height plus the list top margin. For
                    // example, a 150 px bar and a 20 px margin give 170 px. An app bar not yet
                    // measured contributes 0.
                    val headerHeight = fragment.resources
                        .getDimensionPixelSize(R.dimen.support_preference_listview_margin_top) + measuredHeight
                    val context = view.context
                    val header = View(context)
                    // 4 is View.INVISIBLE, so the header keeps its space without drawing anything.
                    // The -1 below is MATCH_PARENT width.
                    header.visibility = 4
                    header.layoutParams = AbsListView.LayoutParams(-1, headerHeight)
                    (param2 as ListView).addHeaderView(header)
                }
            }
            4 -> {
                // Branch 4: param1 is the runtime, param2 the host to refresh and param3 the
                // carrier tag, which the response may rewrite.
                val runtime = param1 as HttpDnsRuntime
                val host = param2 as String
                var carrier = param3 as String?
                val requestingHosts: CopyOnWriteArraySet<String> = runtime.listeners
                // The shared set lets only one refresh per host run at a time. A task that finds
                // its host already present does nothing. The host is removed once the response has
                // been handled.
                if (requestingHosts.add(host)) {
                    val env: t3 = runtime.env
                    // The region comes from env.d and is sent as a query parameter. The same
                    // endpoint path is reported in the stats below.
                    val url = ServerHostUrls.baseUrl(env) + "/getHttpDnsServerList?region=" + (env.d as String)
                    val builder = RequestBuilder()
                    builder.url = url
                    builder.setTimeouts(3000, 3000, 3000)
                    builder.addHeader("Connection", "Close")
                    builder.addHeader("Accept-Security", "v2")
                    // The !! requires the IAppInfo service to be registered already (branch 5
                    // registers it); otherwise the branch throws before any request is sent.
                    val appInfo = AldaTorUtils.getService(IAppInfo::class.java)!!
                    builder.addHeader("Package-Name", (appInfo as AppInfoHelper).packageName())
                    val gslbHolder: h4_2 = runtime.serviceRegistry
                    // The stored GSLB key is sent as a header. The key returned in the response is
                    // then stored back, even when it is null.
                    builder.addHeader("TAP-GSLB-KEY", gslbHolder.c())
                    // The prefix match ignores case, so a host starting with HTTPS: also adds
                    // forceHttps.
                    if (host.startsWith("https:", true)) {
                        builder.addHeader("forceHttps", "1")
                    }
                    Logger2.logDebug(
                        runtime.logger, "DnsServerHost.Manager",
                        "request host server. url:$url ,header:${builder.headers}", null, 12
                    )
                    var debugPort: Int? = null
                    var response: DnsResponse
                    // Any Exception while building, sending or parsing is logged and turned into
                    // an unsuccessful DnsResponse carrying the exception text, so it takes the
                    // failure path below.
                    try {
                        val request = builder.build()
                        val serverResponse = (AldaTorUtils.getService(IRequestHandler::class.java) as IRequestHandler)
                            .doRequest(request)
                        // On the wifi carrier, a non-empty GSLB key from the response replaces the
                        // carrier, so the entries below are tagged with that key instead of wifi.
                        val gslbKey = serverResponse?.headers?.get("TAP-GSLB-KEY") as String?
                        if (carrier == "wifi" && !TextUtils.isEmpty(gslbKey)) {
                            carrier = gslbKey
                        }
                        gslbHolder.b(gslbKey)
                        // A numeric httpdns_debug_port header is kept for overriding entry ports.
                        // A missing or non-numeric value gives null.
                        debugPort = (serverResponse!!.headers.get("httpdns_debug_port") as String?)?.toIntOrNull()
                        response = DnsHelpers.parseServerResponse(
                            "DnsServerHost.Manager", url, serverResponse, true, runtime.env, runtime.logger
                        )
                    } catch (e: Exception) {
                        Logger2.logError(runtime.logger, "DnsServerHost.Client", "request server ip failed", e, 8)
                        response = DnsResponse(null, false, null, e.toString())
                    }
                    val config: HttpDnsConfig = runtime.config
                    val appStat: AppStat? = runtime.scheduler
                    val success = response.success
                    val message = response.message
                    // Both outcomes report a stat for the endpoint with the region, device id and
                    // config.aug(). Only success goes on to read the body.
                    if (success) {
                        val statMessage = message ?: ""
                        appStat?.reportResult(
                            true, "/getHttpDnsServerList", "", env.d as String,
                            (gslbHolder.f as HttpDnsSwitch).deviceId(), config.aug(), statMessage
                        )
                        val body = response.body
                        if (!body.isNullOrEmpty()) {
                            val now = TimeSource.now()
                            val prefs: Lazy<SharedPreferences> = runtime.prefs
                            // Writes a provisional expiry of now plus 300000 ms (5 minutes) before
                            // parsing. It stays only if no valid entry is found; otherwise it is
                            // overwritten with the earliest entry expiry.
                            prefs.value.edit().putLong("server_host.expired_at$host", now + 300000).apply()
                            val hostInfos = ArrayList<ServerHostInfo>()
                            var minExpiredAt = Long.MAX_VALUE
                            // Body lines may end in LF or CRLF. Each line is parsed on its own,
                            // and lines that fail the checks are skipped.
                            for (line in Regex("\\r?\\n").split(body)) {
                                val lineCarrier = carrier ?: ""
                                var info: ServerHostInfo? = null
                                // each line: host,ttl in seconds,1 for https
                                if (line.isNotEmpty()) {
                                    // Trailing empty fields are dropped before the count check, so
                                    // h1,60,1, still has three fields while h1,60 is skipped.
                                    val fields = Regex(",").split(line).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (fields.size >= 3) {
                                        val parsed = ServerHostInfo(host, lineCarrier)
                                        parsed.host = fields[0]
                                        info = try {
                                            // A ttl of 0 or less, or a non-numeric ttl or scheme
                                            // flag, discards the line. For example, h1,60,1 at
                                            // now=1000 gives expiredAt 61000 and scheme https.
                                            val ttl = Integer.parseInt(fields[1])
                                            if (ttl <= 0) {
                                                null
                                            } else {
                                                parsed.expiredAt = ttl * 1000 + TimeSource.now()
                                                parsed.scheme = if (Integer.parseInt(fields[2]) == 1) "https" else "http"
                                                parsed
                                            }
                                        } catch (e: Throwable) {
                                            null
                                        }
                                        if (info != null) {
                                            // The port is derived from the scheme: h1,60,1 gets
                                            // 443 and h1,60,0 gets 80. Weight is fixed at 1.
                                            info.port = if ("https" == info.scheme) 443 else 80
                                            info.weight = 1
                                        }
                                    }
                                }
                                // Only entries that also pass isValid are added to the list and
                                // counted toward the minimum expiry.
                                if (info != null && info.isValid()) {
                                    // When env.b is false and the response carried a debug port,
                                    // that port replaces the scheme port.
                                    if (!env.b && debugPort != null) {
                                        info.port = CoreUtilsAlias.toInt(debugPort)
                                    }
                                    hostInfos.add(info)
                                    // Tracks the earliest expiry among the new entries. For
                                    // example, ttls of 60 and 30 seconds keep now plus 30000.
                                    if (minExpiredAt > info.expiredAt) {
                                        minExpiredAt = info.expiredAt
                                    }
                                }
                            }
                            // With no valid entries, nothing is cached or stored and the
                            // provisional 5-minute expiry stays.
                            if (hostInfos.isNotEmpty()) {
                                val cache = runtime.storage.value as CacheManager
                                // The list goes to the in-memory cache for the host, then to the
                                // database in a transaction. A database error is only logged and
                                // does not undo the cache write.
                                CacheStore(cache).put(host, hostInfos)
                                val dao: HttpDnsDao = runtime.dao
                                val daoLogger: Logger2? = dao.logger
                                try {
                                    dao.database().runInTransaction(DomainUnitWriteAction(host, carrier, hostInfos))
                                } catch (e: Exception) {
                                    daoLogger?.error("HttpDnsDao", "updateServerHostList sqlite error", null)
                                }
                                // Rows read back from the database can lower the minimum further,
                                // so the saved expiry is the earliest across new and stored
                                // entries. A query error leaves only the new entries counted.
                                val storedInfos: Iterable<ServerHostInfo>? = try {
                                    dao.database().query(RequestParams(), ServerHostInfo::class.java)
                                } catch (e: Exception) {
                                    daoLogger?.error("HttpDnsDao", "queryServerHostList sqlite error", null)
                                    null
                                }
                                if (storedInfos != null) {
                                    for (stored in storedInfos) {
                                        if (stored.expiredAt < minExpiredAt) {
                                            minExpiredAt = stored.expiredAt
                                        }
                                    }
                                }
                                // Overwrites the server_host.expired_at key for this host with the
                                // earliest expiry found.
                                if (minExpiredAt != Long.MAX_VALUE) {
                                    prefs.value.edit().putLong("server_host.expired_at$host", minExpiredAt).apply()
                                }
                            }
                        } else {
                            // A successful response with an empty body only logs: nothing is
                            // cached and no expiry is written.
                            runtime.logger.info(
                                "DnsServerHost.Manager",
                                "updateServerHostThread success but body empty. msg:" + (message ?: ""), null
                            )
                        }
                    } else {
                        val statMessage = message ?: ""
                        appStat?.reportResult(
                            false, "/getHttpDnsServerList", "", env.d as String,
                            (gslbHolder.f as HttpDnsSwitch).deviceId(), config.aug(), statMessage
                        )
                        // The failure path writes no cache or expiry, so any previously stored
                        // expiry for the host stays as it was.
                        runtime.logger.warn(
                            "DnsServerHost.Manager",
                            "updateServerHostThread failed. msg:" + (message ?: ""), null
                        )
                    }
                    // Releases the host so a later task can refresh it again.
                    requestingHosts.remove(host)
                }
            }
            5 -> {
                // Branch 5: param1 is the context and param2 the options. Null options skip all
                // setup and clear the client service of the DnsHolder in param3.
                val context = param1 as Context
                val options = param2 as HttpDnsOptions?
                val serviceManager: app.service.ServiceManager?
                if (options != null) {
                    // Maps the option's log level by ordinal, from 0 verbose to 5 none. Any other
                    // ordinal throws before anything is registered.
                    val level = when (EnumCompat.ordinal(options.logLevel)) {
                        0 -> LogLevel.LEVEL_VERBOSE
                        1 -> LogLevel.LEVEL_DEBUG
                        2 -> LogLevel.LEVEL_INFO
                        3 -> LogLevel.LEVEL_WARNING
                        4 -> LogLevel.LEVEL_ERROR
                        5 -> LogLevel.LEVEL_NONE
                        else -> throw v()
                    }
                    val logger = Logger2(level)
                    val logHook = options.logHook
                    if (logHook != null) {
                        logger.adapter = LogAdapter(logHook)
                    }
                    serviceManager = app.service.ServiceManager(context, logger)
                    // The URL parser, request handler and app info go into the global AldaTorUtils
                    // registry. Device info and the DNS service go into this ServiceManager.
                    AldaTorUtils.registerService(IUrlParser::class.java, UrlParser())
                    val networkClient = options.networkClient
                    if (networkClient != null) {
                        // Without a networkClient, no IRequestHandler is registered here, and
                        // branch 4 uses whatever handler the registry already holds.
                        AldaTorUtils.registerService(IRequestHandler::class.java, RequestInterceptor(networkClient))
                    }
                    // IAppInfo is registered before the appId lookup further down, which reads it
                    // back from the registry.
                    AldaTorUtils.registerService(IAppInfo::class.java, AppInfoHelper(context, logger))
                    val heyTapId = options.heyTapId
                    val allUseGlsbKey: Boolean = options.allUseGlsbKey
                    serviceManager.registerService(
                        IDeviceInfo::class.java,
                        HttpDnsSwitch(context, logger, heyTapId, allUseGlsbKey)
                    )
                    val productId = options.productId
                    // A null or blank productId gives an empty SharedPreferences suffix and
                    // product name. A productId of p1 gives suffix _p1 and name p1.
                    val spSuffix = if (productId == null || productId.isBlank()) "" else "_$productId"
                    val productName = if (productId == null || productId.isBlank()) "" else productId
                    val metaDataDao = app.wifi.metadata.WifiMetaDataDao(context, logger, productName)
                    val spConfig: SharedPreferences = context.getSharedPreferences(metaDataDao.spName.value, 0)
                    val dao = DnsHelpers.createDao(context, logger, metaDataDao.databaseName(), spSuffix)
                    // Picks the API environment by ordinal: 0 release, 1 test, 2 dev. Other
                    // ordinals throw.
                    val apiEnv = when (EnumCompat.ordinal(options.apiEnv)) {
                        0 -> ApiEnv.RELEASE
                        1 -> ApiEnv.TEST
                        2 -> ApiEnv.DEV
                        else -> throw v()
                    }
                    // The region is upper-cased with the default locale for the environment
                    // holder, while HttpDnsConfig receives it unchanged.
                    val upperRegion = options.region.uppercase(Locale.getDefault())
                    val envHolder = t3(apiEnv, upperRegion)
                    val appInfo = AldaTorUtils.getService(IAppInfo::class.java) as IAppInfo?
                    val appId: String? = if (appInfo != null) {
                        (appInfo as AppInfoHelper).lazyAppId.value
                    } else {
                        null
                    }
                    // Missing app info or a null app id gives an empty appId in the config.
                    val config = HttpDnsConfig(true, options.region, appId ?: "", true, options.unitEnabled)
                    val allnetConfig = AllnetDnsConfig(false, "")
                    val dnsService = HttpDnsService(
                        serviceManager, envHolder, config, allnetConfig, dao, spConfig, null, null
                    )
                    // DnsSetup.init runs before the service starts, and the service is registered
                    // with the manager only after start returns.
                    DnsSetup.init(context, logger)
                    dnsService.start()
                    serviceManager.registerService(IDnsService::class.java, dnsService)
                    ModuleVersions.register(serviceManager, "dns/4.9.3.6")
                    val headerProvider = GslbHeaderProvider()
                    serviceManager.headerProviders.add(headerProvider)
                } else {
                    serviceManager = null
                }
                // When setup ran, the holder's client gets a RefreshTokenService bound to the new
                // manager.
                if (serviceManager != null) {
                    val holder = param3 as DnsHolder
                    val tokenService = RefreshTokenService(serviceManager)
                    holder.client.service = tokenService
                } else {
                    (param3 as DnsHolder).client.service = null
                }
            }
            6 -> {
                // Branch 6: param1 is the context, param2 the push Intent and param3 an optional
                // ContextInitializer passed to data-message processors.
                val context = param1 as Context
                val intent = param2 as Intent?
                val messages: List<PushMessage?>?
                if (intent == null) {
                    messages = null
                } else {
                    var type: Int
                    try {
                        // The type extra is decoded and then parsed as an int. A missing or
                        // malformed value becomes 4096, which no parser below accepts.
                        type = Integer.parseInt(CoreUtilsAlias.decodeText(intent.getStringExtra("type")))
                    } catch (e: Exception) {
                        McsLog.error("MessageParser--getMessageByIntent--Exception:" + e.message)
                        type = 4096
                    }
                    McsLog.debug("MessageParser--getMessageByIntent--type:$type")
                    val parsedMessages = ArrayList<PushMessage?>()
                    // Parsers of kind 0 handle only type 4105. Parsers of any other kind handle
                    // 4103, 4098 and 4108, and report one push_transmit stat per parse.
                    for (parser in PushService.instance.parsers) {
                        if (parser != null) {
                            val typedParser = parser as TypedMessageParser
                            val message: PushMessage?
                            when (typedParser.kind) {
                                0 -> message = if (4105 == type) typedParser.parse(intent, type) else null
                                else -> {
                                    if (4103 != type && 4098 != type && 4108 != type) {
                                        message = null
                                    } else {
                                        message = typedParser.parse(intent, type)
                                        val dataMessage = message as DataMessage?
                                        val stats = ArrayList<MessageStat>()
                                        val packageName = context.packageName
                                        // A null parse result still reports a stat carrying only
                                        // the package name and the event name.
                                        val stat = if (dataMessage == null) {
                                            MessageStat(packageName, "push_transmit")
                                        } else {
                                            MessageStat(
                                                dataMessage.messageType, packageName, dataMessage.globalId,
                                                dataMessage.taskId, "push_transmit", null,
                                                dataMessage.statisticsExtra, dataMessage.dataExtra
                                            )
                                        }
                                        stats.add(stat)
                                        CloudAppUtils.reportMessageStats(context, stats)
                                    }
                                }
                            }
                            if (message != null) {
                                parsedMessages.add(message)
                            }
                        }
                    }
                    messages = parsedMessages
                }
                // Every message is offered to every processor, and each processor acts only on the
                // type that matches its kind.
                if (messages != null) {
                    for (message in messages) {
                        if (message != null) {
                            for (processor in PushService.instance.processors) {
                                if (processor != null) {
                                    val callbackService = param3 as ContextInitializer?
                                    val typedProcessor = processor as TypedMessageProcessor
                                    when (typedProcessor.kind) {
                                        // Kind 0 processors post type 4105 messages to
                                        // ThreadHelper.handler instead of handling them on this
                                        // thread.
                                        0 -> if (message.type == 4105) {
                                            val commandMessage = message as com.heytap.mcssdk.mode.b_2
                                            McsLog.debug("mcssdk-CallBackResultProcessor:" + commandMessage.toString())
                                            ThreadHelper.handler.post(
                                                androidx.appcompat.widget.j_2(typedProcessor, commandMessage, 9)
                                            )
                                        }
                                        else -> if (message.type == 4103) {
                                            // Other processors take type 4103 data messages, and
                                            // only when param3 holds a ContextInitializer;
                                            // otherwise that processor skips the message.
                                            val dataMessage = message as DataMessage
                                            if (callbackService != null) {
                                                ThreadHelper.handler.post(
                                                    androidx.fragment.app.f(
                                                        typedProcessor, dataMessage, context, callbackService, 1
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> (param3 as e0_2).i(param1 as Context, param2 as List<*>, true)
        }
    }
}
