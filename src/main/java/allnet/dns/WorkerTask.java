/*
 * Runs one of three jobs, chosen by the type field. Type 0 passes the payload to
 * StringHelper.consume. Type 1 parses comma-separated GSLB command strings for a URL's host, keeps
 * those newer than the stored host or global version, and applies them through a HostVersionStore;
 * the owner's pendingCommands map stops two tasks with the same key from working at once. Every
 * other type builds a TrackBean, drops it through a remote blacklist and then a track-type rule
 * filter, and either reports the rejection or hands the surviving bean to the uploader.
 */
package allnet.dns;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.oplus.nearx.track.internal.record.TrackBean;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

import app.track3.RecordResultHandler;
import app.track3.TrackTypeKey;

import app.net.LoggerHolder;
import tracking.TrackLogger;
import app.net.TrackTypeConfig;
import app.net.TrackTypeHelper;

import app.track.IndexedWriter;
import app.track.TrackEventUploader;
import app.track.UploadCallback;

import database.DatabaseService;

import registry.TrackerRegistry;

import prefs.PrefsEditor;
import prefs.SharedPrefs;

import app.session.NetworkType;

import app.httpdns.HttpDnsEnabledCheck;
import app.httpdns.HttpDnsService;
import app.httpdns.ImeiHolder;

import dns.combine.DnsUnionLogic;
import dnunit.DnUnitLogic;

import device.AdgProvider;

import network.KeyValueStorage;
import network.Logger;
import network.StorageEditor;

import refresh.RefreshTrigger;

import app.util.DigestUtil;
import app.util.TimeSource;

import net.selrenix.CommandInfo;
import net.selrenix.CommandVersionFilter;
import net.selrenix.HostVersionStore;

import command.CommandNames;

import sorting.IndexedComparator;

import text.RegexSplitter;

import lists.EmptyListHolder;
import lists.ListUtils;
import lists.MutableListUtils;

import reflection.IntRef;
import reflection.LongRef;
import reflection.ObjectRef;

import app.cursor.CloudUtils;
import app.common.CoreUtils;
import helpers.StringHelper;

public final class WorkerTask implements Runnable {
    /**
     * Selects the branch in run: 0 consumes the payload, 1 handles commands, any other value
     * records an event.
     */
    public final int type;
    /**
     * A HostVersionStore for type 1 and a TrackEventUploader for event recording; the
     * four-argument constructor stores an AllnetHttpDnsLogic here.
     */
    public final Object owner;
    /**
     * For type 1 an ObjectRef whose element is the request URL; for event recording a JSONObject
     * of event properties.
     */
    public final Object payload;
    /**
     * For type 1 the list of raw command strings; for event recording the RecordResultHandler told
     * about the outcome.
     */
    public final Object data;
    /**
     * For type 1 the key put into pendingCommands and removed again when the batch finishes; for
     * events the first TrackBean constructor argument.
     */
    public final String key;
    /**
     * For type 1 the value stored under key while the batch runs; for events the second TrackBean
     * constructor argument.
     */
    public final String value;

    /**
     * Builds a type-0 task; the holder goes into data and payload stays null.
     */
    public WorkerTask(AllnetHttpDnsLogic logic, String key, String value, ImeiHolder holder) {
        this.type = 0;
        this.owner = logic;
        this.payload = null;
        this.key = key;
        this.value = value;
        this.data = holder;
    }

    /**
     * General constructor; the caller chooses the type and so decides which casts in run apply to
     * owner, payload and data.
     */
    public WorkerTask(Object owner, String key, String value, Object payload, Object data, int type) {
        this.type = type;
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.payload = payload;
        this.data = data;
    }

    /**
     * Builds a TrackBean from key, value and the JSON payload, then runs two filters over it. The
     * first is the remote event blacklist; the second is the rule map, which also checks the
     * enabled track types. A rejected event goes to the handler with FALSE flags, and a surviving
     * one goes to the uploader with an UploadCallback.
     */
    private final void recordEvent() {
        // Both refs start at 0 and 1 and are handed to an IndexedWriter run through
        // DatabaseService; the bean takes whatever values they hold once execute returns.
        LongRef longRef = new LongRef();
        longRef.element = 0L;
        IntRef intRef = new IntRef();
        intRef.element = 1;
        DatabaseService.instance.execute(new IndexedWriter(longRef, intRef, 0));
        JSONObject properties = (JSONObject) this.payload;
        String propertiesText;
        // an empty JSON object is stored as an empty string
        if (properties.length() == 0) {
            propertiesText = "";
        } else {
            propertiesText = properties.toString();
        }
        // Uses the two ref values and the properties text; the other arguments are fixed
        // constants.
        TrackBean bean = new TrackBean(this.key, this.value, longRef.element, propertiesText, intRef.element, null, null, null, null, 0L, 0, false, 0, 0, 16352, null);
        TrackEventUploader trackEventUploader = (TrackEventUploader) this.owner;
        RecordResultHandler recordResultHandler = (RecordResultHandler) this.data;
        TrackLogger.info(LoggerHolder.logger, "TrackEvent", "appId=[" + trackEventUploader.appId + "], data=[" + bean + "]]");
        // Start time for the filter duration logged after both filters and passed on to the
        // UploadCallback.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A one-element list, so the list-based filters below can run on a single event; after
        // each filter it holds zero or one bean.
        ArrayList candidates = CloudUtils.arrayListOf(new TrackBean[]{bean});
        long appId = trackEventUploader.appId;
        TrackLogger.debug(LoggerHolder.logger, "DataFilterBlackList", CoreUtils.appendLong("appId=[", appId, "] EventFilter: filter Black event rule start"), null, 12);
        // Blacklist entries are keyed as event group, underscore, event id: group "app" and id
        // "open" look up "app_open".
        Map blackMap = TrackerRegistry.getInstance(appId).remoteConfig.cloudConfig.eventBlackMap;
        synchronized (candidates) {
            Iterator iterator = candidates.iterator();
            while (iterator.hasNext()) {
                TrackBean candidate = (TrackBean) iterator.next();
                EventBlackEntity blackEntity = (EventBlackEntity) blackMap.get(candidate.getEvent_group() + "_" + candidate.getEvent_id());
                // An event is removed only when an entry exists for its key and matchesBlackRule
                // accepts it; events with no entry pass.
                if (blackEntity != null && CloudUtils.matchesBlackRule(appId, blackEntity, candidate)) {
                    iterator.remove();
                    TrackLogger.debug(LoggerHolder.logger, "DataFilterBlackList", "appId=[" + appId + "] EventFilter: blackList is open , [eventType=" + candidate.getEvent_group() + "]_[eventId=" + candidate.getEvent_id() + "] is in the whiteList range,can't upload", null, 12);
                }
            }
        }
        TrackBean trackBean;
        // An empty list means the blacklist removed the event; a null trackBean skips the rule
        // filter and leads to the rejection callback.
        if (!candidates.isEmpty()) {
            trackBean = (TrackBean) candidates.get(0);
        } else {
            TrackLogger.info(LoggerHolder.logger, "TrackRecord", "appId=[" + trackEventUploader.appId + "], result=[success:false, msg:\"event is filtered by the blacklist\"], data=[" + bean + "]");
            trackBean = null;
        }
        if (trackBean != null) {
            ArrayList handleList = CloudUtils.arrayListOf(new TrackBean[]{trackBean});
            long appId2 = trackEventUploader.appId;
            TrackLogger.debug(LoggerHolder.logger, "DataFilterList", CoreUtils.appendLong("appId=[", appId2, "] EventFilter: filter event rule start"), null, 12);
            Map filterMap = TrackerRegistry.getInstance(appId2).remoteConfig.cloudConfig.eventRuleMap;
            filterRules: {
                // With no rules at all this block is skipped and handleList keeps the bean, so
                // rule filtering only applies once at least one rule is configured.
                if (!filterMap.isEmpty()) {
                    ArrayList list = new ArrayList<>();
                    int systemTrackType = TrackTypeHelper.getSystemTrackType();
                    // When the stored-track-type flag is set, the saved track type replaces the
                    // system value read above.
                    if ((Boolean) TrackTypeConfig.useStoredTrackType.getValue()) {
                        systemTrackType = TrackTypeHelper.getSavedTrackType();
                        TrackTypeHelper.getSystemTrackType();
                    }
                    TrackLogger.debug(LoggerHolder.logger, "TrackTypeHelper", "checkTrackType systemTrackType[" + systemTrackType + "]", null, 12);
                    // Persists the chosen system track type under TRACK_TYPES_SYSTEM_DECIMAL;
                    // apply on a SharedPreferences editor writes asynchronously.
                    PrefsEditor prefsEditor = (PrefsEditor) SharedPrefs.editor();
                    int kind = prefsEditor.kind;
                    SharedPreferences.Editor editor = prefsEditor.editor;
                    switch (kind) {
                        case 0:
                            editor.putInt("TRACK_TYPES_SYSTEM_DECIMAL", systemTrackType).apply();
                            break;
                        default:
                            editor.putInt("TRACK_TYPES_SYSTEM_DECIMAL", systemTrackType).apply();
                            break;
                    }
                    // The & binds tighter than |, so this is enabled | (system & ~disabled).
                    // Example: enabled 0b0001, system 0b0110 and disabled 0b0100 give 0b0001 |
                    // 0b0010 = 0b0011, binary "11" before padBinary.
                    String base = Integer.toBinaryString(TrackTypeHelper.enabledTrackTypes() | systemTrackType & ~TrackTypeHelper.disabledTrackTypes());
                    TrackTypeConfig.trackTypeBinary = TrackTypeHelper.padBinary(base);
                    TrackLogger.debug(LoggerHolder.logger, "TrackTypeHelper", StringHelper.appendAndClose(new StringBuilder("checkTrackType trackTypeBinary["), TrackTypeConfig.trackTypeBinary, ']'), null, 12);
                    int savedTrackType = TrackTypeHelper.getSavedTrackType();
                    int enabledTrackTypes = TrackTypeHelper.enabledTrackTypes();
                    // Same combination on the saved type, (saved & ~disabled) | enabled; this
                    // result overwrites trackTypeBinary and is the string parsed into the enabled
                    // list below.
                    String savedBase = Integer.toBinaryString(savedTrackType & ~TrackTypeHelper.disabledTrackTypes() | enabledTrackTypes);
                    TrackTypeConfig.trackTypeBinary = TrackTypeHelper.padBinary(savedBase);
                    TrackLogger.debug(LoggerHolder.logger, "TrackTypeHelper", StringHelper.appendAndClose(new StringBuilder("getTrackTypeBinary trackTypeBinary["), TrackTypeConfig.trackTypeBinary, ']'), null, 12);
                    String binary = TrackTypeConfig.trackTypeBinary;
                    ArrayList list2 = new ArrayList<>();
                    // The padded string needs one bit per entry of trackTypeGroups; on a length
                    // mismatch list2 stays empty and the event is rejected below.
                    if (binary.length() != TrackTypeConfig.trackTypeGroups.length) {
                        TrackLogger.debug(LoggerHolder.logger, "TrackTypeHelper", "parasTrackTypeList() sp binary length not match trackTypeArray size", null, 12);
                    } else {
                        // the rightmost bit belongs to the first track type
                        int index = binary.length();
                        while (--index >= 0) {
                            TrackTypeKey trackTypeKey = TrackTypeConfig.trackTypeGroups[binary.length() - 1 - index];
                            if (CloudUtils.areEqual(String.valueOf(binary.charAt(index)), "1")) {
                                list2.add(Integer.valueOf(trackTypeKey.trackType));
                            }
                        }
                        TrackLogger.debug(LoggerHolder.logger, "TrackTypeHelper", "parasTrackTypeList() trackTypes=" + list2, null, 12);
                    }
                    // With no enabled track type the event is logged as disabled, and handleList
                    // later becomes the empty accepted list.
                    if (list2.isEmpty()) {
                        TrackLogger.debug(LoggerHolder.logger, "DataFilterList", CoreUtils.appendLong("appId=[", appId2, "] EventFilter: filterEventInternal() trackTypeList is empty"), null, 12);
                        TrackLogger.info(LoggerHolder.logger, "TrackRecord", StringHelper.startBuilder("appId=[", appId2, "], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[").append((TrackBean) handleList.get(0)).append(']').toString());
                    } else {
                        // Each bean needs a rule whose track type is enabled; accepted beans are
                        // copied into list, and every other bean is left out.
                        synchronized (handleList) {
                            Iterator iterator = handleList.iterator();
                            while (iterator.hasNext()) {
                                TrackBean trackBean2 = (TrackBean) iterator.next();
                                EventRuleEntity eventRuleEntity = (EventRuleEntity) filterMap.get(trackBean2.getEvent_group() + "_" + trackBean2.getEvent_id());
                                // No rule for the event means it is not whitelisted and it is
                                // removed from handleList.
                                if (eventRuleEntity == null) {
                                    TrackLogger.debug(LoggerHolder.logger, "DataFilterList", "appId=[" + appId2 + "] EventFilter: EventRule is open, [eventGroup=" + trackBean2.getEvent_group() + "]_[eventId=" + trackBean2.getEvent_id() + "] is not in the EventRule range,can't upload", null, 12);
                                    TrackLogger.info(LoggerHolder.logger, "TrackRecord", "appId=[" + appId2 + "], result=[success:false, msg:\"event is not on the whitelist\"], data=[" + trackBean2 + "]");
                                    iterator.remove();
                                    // Breaking out of the labelled block skips the reassignment
                                    // below, so handleList remains the original list, now empty,
                                    // and the event is dropped.
                                    if (handleList.isEmpty()) {
                                        break filterRules;
                                    }
                                    continue;
                                }
                                // The rule's track type must be in the enabled list. Example:
                                // enabled [1, 3] with rule track type 3 accepts the event; track
                                // type 2 logs a rejection and adds nothing.
                                if (list2.contains(eventRuleEntity != null ? Integer.valueOf(eventRuleEntity.getTrackType()) : null)) {
                                    if (eventRuleEntity != null) {
                                        // Copies the rule's head switch, track type, upload type
                                        // and data type onto the bean before it is accepted.
                                        trackBean2.setHead_switch(eventRuleEntity.getHeadSwitch());
                                        trackBean2.setTrack_type(eventRuleEntity.getTrackType());
                                        trackBean2.setUpload_type(eventRuleEntity.getUploadType());
                                        trackBean2.setData_type(eventRuleEntity.getDataType());
                                        // For any upload type other than 2, the net type is WIFI
                                        // only when acceptNetType is exactly "WIFI"; every other
                                        // value means all networks.
                                        if (eventRuleEntity.getUploadType() != 2) {
                                            String acceptNetType = eventRuleEntity.getAcceptNetType();
                                            trackBean2.setEvent_net_type(acceptNetType.equals("WIFI") ? NetworkType.NET_TYPE_WIFI : NetworkType.NET_TYPE_ALL_NET);
                                        }
                                        list.add(trackBean2);
                                        TrackLogger.debug(LoggerHolder.logger, "DataFilterList", "appId=[" + appId2 + "] EventFilter: filterEventInternal, eventGroup=[" + trackBean2.getEvent_group() + "], eventId=[" + trackBean2.getEvent_id() + "], eventNetType=[" + trackBean2.getEvent_net_type() + "], trackType=[" + trackBean2.getTrack_type() + "]", null, 12);
                                    }
                                } else {
                                    TrackLogger.debug(LoggerHolder.logger, "DataFilterList", new StringBuilder().append("appId=[").append(appId2).append("] EventFilter: filterEventInternal, eventGroup=[").append(trackBean2.getEvent_group()).append("], eventId=[").append(trackBean2.getEvent_id()).append("], eventNetType=[").append(trackBean2.getEvent_net_type()).append("], trackType=[").append(trackBean2.getTrack_type()).append("], but trackTypeList=").append(list2).append(" not contains trackType=[").append(eventRuleEntity != null ? Integer.valueOf(eventRuleEntity.getTrackType()) : null).append(']').toString(), null, 12);
                                    TrackLogger.info(LoggerHolder.logger, "TrackRecord", "appId=[" + appId2 + "], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[" + trackBean2 + "]");
                                }
                            }
                            TrackLogger.debug(LoggerHolder.logger, "DataFilterList", "appId=[" + appId2 + "] EventFilter: filterEventInternal() filterList size : " + list.size(), null, 12);
                        }
                    }
                    // From here on only beans accepted by a rule remain.
                    handleList = list;
                }
            }
            if (!handleList.isEmpty()) {
                trackBean = (TrackBean) handleList.get(0);
            } else {
                trackBean = null;
            }
        }
        TrackLogger.debug(LoggerHolder.logger, "TrackRecord", "appId=[" + trackEventUploader.appId + "], event_group=[" + bean.getEvent_group() + "], event_id=[" + bean.getEvent_id() + "], 事件黑白名单过滤耗时:" + (SystemClock.elapsedRealtime() - elapsedRealtime) + " ms", null, 12);
        // A rejected event reports the original bean; an accepted one uploads the filtered bean,
        // and the callback also gets the original bean, the start time and the handler.
        if (trackBean == null) {
            recordResultHandler.onRecordFinished(bean, 0, Boolean.FALSE, Boolean.FALSE);
        } else {
            TrackLogger.debug(LoggerHolder.logger, "TrackEvent", "appId=[" + trackEventUploader.appId + "], after eventFilter, data=[" + trackBean + "]", null, 12);
            trackEventUploader.recordTrackEvent(trackBean, new UploadCallback(trackEventUploader, bean, elapsedRealtime, recordResultHandler, trackBean));
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                StringHelper.consume(this.payload);
                return;
            case 1:
                {
                    // putIfAbsent returns the current mapping. A missing or empty value lets this
                    // task proceed; any non-empty value means another task owns the key, and this
                    // task returns without touching its commands.
                    String previous = (String) ((HostVersionStore) this.owner).pendingCommands.putIfAbsent(this.key, this.value);
                    // only one task per key handles the commands at a time
                    if (previous == null || previous.length() == 0) {
                        try {
                        HostVersionStore hostVersionStore = (HostVersionStore) this.owner;
                        URL url = (URL) ((ObjectRef) this.payload).element;
                        Iterable commands = (List) this.data;
                        String host;
                        // A null URL or a URL without a host gives the empty host, which is then
                        // used as-is in the per-host preference keys and the whitelist lookup.
                        if (url != null) {
                            host = url.getHost();
                            if (host == null) {
                                host = "";
                            }
                        } else {
                            host = "";
                        }
                        // While this per-host flag is set, commands 1, 3 and 4 are not queued
                        // until a command 6 in this batch turns host commands back on.
                        boolean forceLocalDns = hostVersionStore.prefs.getBoolean("gslb_force_local_dns_" + host, false);
                        Logger.debug(hostVersionStore.service, "Glsb Command Handler", "origin commands is " + commands, null, 12);
                        Logger.debug(hostVersionStore.service, "Glsb Command Handler", "forceLocalDns status: " + forceLocalDns + ", hostVersion:" + hostVersionStore.getHostVersion(host) + ", global version:" + hostVersionStore.prefs.getLong("gslb_cmd_ver_global", 0L), null, 12);
                        // Running versions: a command is kept only when its version is above the
                        // current one for its scope, and each kept command raises that value.
                        // Example: host version 10 with commands at versions 12 and 11 in that
                        // order keeps only the first.
                        long hostVersion = hostVersionStore.getHostVersion(host);
                        long globalVersion = hostVersionStore.prefs.getLong("gslb_cmd_ver_global", 0L);
                        boolean hostCommandsEnabled = !forceLocalDns;
                        ArrayList hostCommands = new ArrayList<>();
                        ArrayList globalCommands = new ArrayList<>();
                        ArrayList parsedCommands = new ArrayList<>();
                        for (String command : (Iterable<String>) commands) {
                            // Each string is split on commas, and the loop below drops trailing
                            // empty fields: "1,100,a,," gives ["1","100","a"]. previous() stops at
                            // "a", nextIndex() is then 2, and the first 3 parts are taken.
                            // All-empty input leaves the empty list.
                            List parts = new RegexSplitter(",").split(command);
                            // trailing empty fields are dropped
                            List fields = EmptyListHolder.instance;
                            if (!parts.isEmpty()) {
                                ListIterator iterator = parts.listIterator(parts.size());
                                while (iterator.hasPrevious()) {
                                    if (((String) iterator.previous()).length() != 0) {
                                        fields = ListUtils.take(parts, iterator.nextIndex() + 1);
                                        break;
                                    }
                                }
                            }
                            CommandInfo commandInfo;
                            // Fewer than two fields drops the command. A non-numeric cmd or
                            // version throws NumberFormatException and ends this run, though the
                            // key is still removed.
                            if (fields.size() >= 2) {
                                int cmd = Integer.parseInt((String) fields.get(0));
                                long version = Long.parseLong((String) fields.get(1));
                                ArrayList args = ListUtils.toMutableList(fields);
                                args.remove(0);
                                args.remove(0);
                                commandInfo = new CommandInfo(cmd, version, args);
                            } else {
                                commandInfo = null;
                            }
                            if (commandInfo != null) {
                                parsedCommands.add(commandInfo);
                            }
                        }
                        // Commands are handled in the order of IndexedComparator(3), and that
                        // order decides which versions count as newer in the checks below.
                        for (CommandInfo commandInfo : (List<CommandInfo>) ListUtils.sortedWith(parsedCommands, new IndexedComparator(3))) {
                            int cmd = commandInfo.cmd;
                            // command 5 is versioned globally, all others per host
                            boolean isGlobal = cmd == 5;
                            long version = commandInfo.version;
                            if (isGlobal) {
                                if (version <= globalVersion) {
                                    continue;
                                }
                                globalVersion = version;
                            } else {
                                if (version <= hostVersion) {
                                    continue;
                                }
                                hostVersion = version;
                            }
                            List args = commandInfo.args;
                            switch (cmd) {
                                // Command 1 queues a refresh only while host commands are enabled.
                                case 1:
                                    if (hostCommandsEnabled) {
                                        hostCommands.add(new CommandInfo(cmd, version, args));
                                    }
                                    break;
                                case 2:
                                    {
                                        hostCommands.clear();
                                        hostCommands.add(new CommandInfo(cmd, version, args));
                                        hostCommandsEnabled = false;
                                        break;
                                    }
                                case 3:
                                    // Commands 3 and 4 first remove the queued entries matched by
                                    // a CommandVersionFilter, then queue themselves; both do
                                    // nothing while host commands are disabled.
                                    if (hostCommandsEnabled) {
                                        MutableListUtils.removeAll(hostCommands, new CommandVersionFilter(cmd, version, 0));
                                        hostCommands.add(new CommandInfo(cmd, version, args));
                                    }
                                    break;
                                case 4:
                                    if (hostCommandsEnabled) {
                                        MutableListUtils.removeAll(hostCommands, new CommandVersionFilter(cmd, version, 1));
                                        hostCommands.add(new CommandInfo(cmd, version, args));
                                    }
                                    break;
                                case 5:
                                    {
                                        // Command 5 goes to the global list after removing the
                                        // entries its CommandVersionFilter matches.
                                        MutableListUtils.removeAll(globalCommands, new CommandVersionFilter(cmd, version, 2));
                                        globalCommands.add(new CommandInfo(cmd, version, args));
                                        break;
                                    }
                                case 6:
                                    {
                                        // Command 6 is always queued and turns host commands back
                                        // on for the rest of the batch.
                                        hostCommands.add(new CommandInfo(cmd, version, args));
                                        hostCommandsEnabled = true;
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                        Iterable globalList = ListUtils.toList(globalCommands);
                        Logger.debug(hostVersionStore.service, "Glsb Command Handler", "available global commands is " + globalList, null, 12);
                        for (CommandInfo commandInfo : (Iterable<CommandInfo>) globalList) {
                            Logger.debug(hostVersionStore.service, "Glsb Command Handler", "execute Global Command:" + CommandNames.nameOf(commandInfo.cmd) + " info:" + commandInfo, null, 12);
                            // For a global command the only action is saving its version as
                            // gslb_cmd_ver_global, done under the store lock and only when
                            // HttpDnsEnabledCheck returns true.
                            synchronized (hostVersionStore.lock) {
                                if (commandInfo.cmd == 5) {
                                    HttpDnsService httpDnsCore = hostVersionStore.httpDnsCore;
                                    if ((Boolean) new HttpDnsEnabledCheck(httpDnsCore).invoke()) {
                                        SharedPreferences prefs = hostVersionStore.prefs;
                                        long version = commandInfo.version;
                                        prefs.edit().putLong("gslb_cmd_ver_global", version).apply();
                                    }
                                }
                            }
                        }
                        Iterable hostList = ListUtils.toList(hostCommands);
                        Logger.debug(hostVersionStore.service, "Glsb Command Handler", "available host commands is " + hostList, null, 12);
                        for (CommandInfo commandInfo : (Iterable<CommandInfo>) hostList) {
                            HttpDnsService httpDnsCore = hostVersionStore.httpDnsCore;
                            // Host commands apply only to hosts in the service whitelist; for any
                            // other host none run and no host version is stored.
                            if (!httpDnsCore.whiteList.contains(host)) {
                                Logger.debug(hostVersionStore.service, "Glsb Command Handler", "ignore host cmd by not in the white list", null, 12);
                            } else {
                                Logger.debug(hostVersionStore.service, "Glsb Command Handler", "will execute host cmd:" + CommandNames.nameOf(commandInfo.cmd) + " info:" + commandInfo, null, 12);
                                SharedPreferences prefs = hostVersionStore.prefs;
                                long version = commandInfo.version;
                                switch (commandInfo.cmd) {
                                    case 1:
                                        {
                                            DnsUnionLogic refreshManager = httpDnsCore.refreshManager;
                                            // A missing refresh manager counts as failure; the
                                            // host version is stored only when refresh returns
                                            // true, so a failed command stays eligible next time.
                                            if (refreshManager != null ? refreshManager.refresh(host, false, true, true, RefreshTrigger.COMMAND) : false) {
                                                HostVersionStore.putHostVersion(prefs, host, version);
                                            }
                                            break;
                                        }
                                    case 2:
                                        {
                                            // Turning on local DNS for the host needs no refresh,
                                            // so the version is stored right away.
                                            prefs.edit().putBoolean("gslb_force_local_dns_" + host, true).apply();
                                            HostVersionStore.putHostVersion(prefs, host, version);
                                            break;
                                        }
                                    case 3:
                                        {
                                            DnsUnionLogic refreshManager = httpDnsCore.refreshManager;
                                            if (refreshManager != null ? refreshManager.refresh(host, false, true, false, RefreshTrigger.COMMAND) : false) {
                                                HostVersionStore.putHostVersion(prefs, host, version);
                                            }
                                            break;
                                        }
                                    case 4:
                                        {
                                            List args = commandInfo.args;
                                            // Needs at least three args, and null args count as
                                            // zero. The first arg is the unit set, and the entry
                                            // expires one hour (3,600,000 ms) from now.
                                            if (TimeSource.orZero(args != null ? Integer.valueOf(args.size()) : null) >= 3) {
                                                String unitSet = (String) args.get(0);
                                                if (unitSet == null) {
                                                    unitSet = "";
                                                }
                                                long expiredTime = DigestUtil.now() + 3600000L;
                                                String unitType = String.valueOf(1);
                                                DnsUnionLogic refreshManager = httpDnsCore.refreshManager;
                                                boolean saved;
                                                if (refreshManager != null) {
                                                    DnUnitLogic dnUnitLogic = refreshManager.dnUnitLogic;
                                                    // The entry is written only when both host and unit
                                                    // set are non-empty. It is stored under keyOf(host)
                                                    // together with the environment's aug and the
                                                    // provider's adg, and it also updates the unit
                                                    // cache.
                                                    if (host.length() != 0 && unitSet.length() != 0) {
                                                        ((Logger) dnUnitLogic.logger.getValue()).info("DnUnitLogic", "directSave. host:" + host + ", dnUnitSet:" + unitSet + ", expiredTime:" + expiredTime + ",type:" + unitType + " , sync:true", null);
                                                        DomainUnitEntity entity = new DomainUnitEntity(unitSet, 0L, host, null, null, 0L, 56, null);
                                                        String storageKey = dnUnitLogic.keyOf(host);
                                                        entity.setAug(dnUnitLogic.env.aug());
                                                        entity.setAdg(((AdgProvider) dnUnitLogic.config.adgProvider).getAdg());
                                                        KeyValueStorage storage = (KeyValueStorage) dnUnitLogic.storage.getValue();
                                                        new StorageEditor(storage).put(storageKey, CloudUtils.listOf(entity));
                                                        dnUnitLogic.unitCache.update(entity);
                                                        saved = true;
                                                    } else {
                                                        saved = false;
                                                    }
                                                } else {
                                                    saved = false;
                                                }
                                                // The condition reads as (saved && refreshManager !=
                                                // null) ? refresh : false, so a refresh happens only
                                                // after a save, and the version is stored only if
                                                // that refresh succeeds.
                                                if (saved && refreshManager != null ? refreshManager.refresh(host, false, true, false, RefreshTrigger.COMMAND) : false) {
                                                    HostVersionStore.putHostVersion(prefs, host, version);
                                                }
                                            }
                                            break;
                                        }
                                    case 6:
                                        {
                                            // Clears the per-host local DNS flag and stores the
                                            // version without a refresh.
                                            prefs.edit().putBoolean("gslb_force_local_dns_" + host, false).apply();
                                            HostVersionStore.putHostVersion(prefs, host, version);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                        } finally {
                        ((HostVersionStore) this.owner).pendingCommands.remove(this.key);
                        }
                    }
                    return;
                }
            default:
                // Every type other than 0 and 1 records a tracking event.
                this.recordEvent();
                return;
        }
    }
}
