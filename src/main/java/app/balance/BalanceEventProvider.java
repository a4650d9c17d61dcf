/*
 * Sends balance-completeness storage operations for one appId to a ContentProvider. Each method
 * puts the appId and its arguments into a Bundle and calls ContentResolver.call on the URI from
 * BalanceEventUris.pathConstants, using a method name the provider must recognise. The three query
 * methods read a list of JSON strings from a method-specific reply key and turn it into entities
 * with the DeviceUtils parsers. The write methods keep the reply only to check it for an error. An
 * exception thrown inside a method's try block is wrapped with CloudUtils.createFailure, passed
 * through ResultUtils.exceptionOrNull and logged with the appId and the provider method name,
 * rather than reaching the caller.
 */
package app.balance;

import android.content.Context;
import android.os.Bundle;

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.backup.DeviceUtils;
import app.balancedata.TraceItem;
import app.bundle.BundleUtils;
import app.cursor.CloudUtils;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.provider.BalanceEventUris;
import common.util.ResultUtils;

import org.json.JSONObject;

/**
 * Every provider call it makes carries this.appId, so one instance reads and writes only that
 * app's balance records.
 */
public final class BalanceEventProvider implements BalanceStorage {
  public final long appId;
  public final Context context;

  /**
   * Only context is checked for null; any appId value, including zero or a negative one, is stored
   * as given.
   */
  public BalanceEventProvider(final Context context, final long appId) {
    CloudUtils.requireNonNullArgument(context, "context");
    this.appId = appId;
    this.context = context;
  }

  @Override
  public final void cleanOverdue() {
    // Holds either the provider's reply Bundle or the wrapped failure, so the single
    // exceptionOrNull check after the try decides whether to log.
    Object result;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      // The provider finds the app's records through the "appId" key, so every method here sets
      // it.
      bundle.putLong("appId", appId);
      result =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(), "cleanOverdueBalance",
              null, bundle);
    } catch (Throwable throwable) {
      result = CloudUtils.createFailure(throwable);
    }
    final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(result);
    if (exceptionOrNull != null) {
      Logger2.logError(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] cleanOverdueBalance: error=" + exceptionOrNull, null, 12);
    }
  }

  @Override
  public final List getRealtimeCompletenessList() {
    List list;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      final Bundle call =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(), "queryBalanceRCompleteness",
              null, bundle);
      if (call != null) {
        final ArrayList<String> dataList = BundleUtils.getStringArrayListSafe(call, "queryBalanceRCompletenessData");
        // An empty list is reported as null, so callers cannot tell "no rows" apart from an error
        // and must null-check.
        if ((dataList == null || dataList.isEmpty()) != false) return null;
        list = new ArrayList<>();
        final Iterator<String> iterator = dataList.iterator();
        while (iterator.hasNext()) {
          // Strings that parse to null are dropped without logging. For example, three strings
          // where the middle one is malformed give a list of two entities.
          final BalanceRealtimeCompleteness parseRealtimeCompleteness = DeviceUtils.parseRealtimeCompleteness(iterator.next());
          if (parseRealtimeCompleteness != null) list.add(parseRealtimeCompleteness);
        }
      } else return null;
    } catch (Throwable throwable) {
      // The caught throwable is wrapped and then unwrapped again so it goes through the same
      // logging path that the void methods use.
      final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(CloudUtils.createFailure(throwable));
      if (exceptionOrNull != null) {
        Logger2.logError(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] queryBalanceRCompleteness: error=" + exceptionOrNull, null, 12);
      }
      return null;
    }
    return list;
  }

  @Override
  public final List getCompletenessList() {
    List list;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      final Bundle call =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(),
              "queryBalanceCompleteness", null, bundle);
      if (call != null) {
        final ArrayList<String> dataList = BundleUtils.getStringArrayListSafe(call, "queryBalanceCompletenessData");
        if ((dataList == null || dataList.isEmpty()) != false) return null;
        list = new ArrayList<>();
        final Iterator<String> iterator = dataList.iterator();
        while (iterator.hasNext()) {
          final BalanceCompleteness parseCompleteness = DeviceUtils.parseCompleteness(iterator.next());
          if (parseCompleteness != null) list.add(parseCompleteness);
        }
      } else return null;
    } catch (Throwable throwable) {
      final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(CloudUtils.createFailure(throwable));
      if (exceptionOrNull != null) {
        Logger2.logError(LoggerHolder.logger,"Track.BalanceEventDaoProviderImpl","appId=[" + appId + "] queryBalanceCompleteness: error=" + exceptionOrNull, null, 12);
      }
      return null;
    }
    return list;
  }

  @Override
  public final void insertUploadCompleteness(int uploadType, final long eventTime, final long num) {
    Object result;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      bundle.putLong("eventTime", eventTime);
      bundle.putLong("num", num);
      bundle.putInt("uploadType", uploadType);
      result =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(),
              "insertBalanceUploadCount", null, bundle);
    } catch (Throwable throwable) {
      result = CloudUtils.createFailure(throwable);
    }
    final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(result);
    if (exceptionOrNull != null) {
      Logger2.logError(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] insertBalanceUploadCount: error=" + exceptionOrNull, null, 12);
    }
  }

  @Override
  public final void removeRecords(final List beanList) {
    Object result;
    final long appId = this.appId;
    // A null or empty list returns at once without contacting the provider and without logging.
    if ((beanList == null || beanList.isEmpty()) != false) return;
    try {
      final ArrayList arrayList = new ArrayList();
      // The raw list is cast element by element. A null element fails requireNonNullArgument, and
      // an element that is not a TraceItem throws ClassCastException. Either one aborts the whole
      // batch inside the try, so nothing is sent and the error is logged.
      for (TraceItem bean : (List<TraceItem>) beanList) {
        CloudUtils.requireNonNullArgument(bean, "data");
        // These five fields are all the provider receives for each row. For example, two beans
        // become a "balanceList" of two JSON object strings.
        final JSONObject jSONObject = new JSONObject();
        jSONObject.put("_id", bean.get_id());
        jSONObject.put("eventTime", bean.getEventTime());
        jSONObject.put("createNum", bean.getCreateNum());
        jSONObject.put("uploadNum", bean.getUploadNum());
        jSONObject.put("sequenceId", bean.getSequenceId());
        arrayList.add(jSONObject.toString());
      }
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      bundle.putStringArrayList("balanceList", arrayList);
      result =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(), "removeBalance",
              null, bundle);
    } catch (Throwable throwable) {
      result = CloudUtils.createFailure(throwable);
    }
    final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(result);
    if (exceptionOrNull != null) {
      Logger2.logError(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] removeBalance: error=" + exceptionOrNull, null, 12);
    }
  }

  @Override
  public final List getHashCompletenessList() {
    List list;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      final Bundle call =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(),
              "queryBalanceHashCompleteness", null, bundle);
      if (call != null) {
        final ArrayList<String> dataList = BundleUtils.getStringArrayListSafe(call, "queryBalanceHashCompletenessData");
        if ((dataList == null || dataList.isEmpty()) != false) return null;
        list = new ArrayList<>();
        final Iterator<String> iterator = dataList.iterator();
        while (iterator.hasNext()) {
          final BalanceHashCompleteness parseHashCompleteness = DeviceUtils.parseHashCompleteness(iterator.next());
          if (parseHashCompleteness != null) list.add(parseHashCompleteness);
        }
      } else return null;
    } catch (Throwable throwable) {
      final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(CloudUtils.createFailure(throwable));
      if (exceptionOrNull != null) {
        Logger2.logError(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] queryBalanceHashCompleteness: error=" + exceptionOrNull, null, 12);
      }
      return null;
    }
    return list;
  }

  @Override
  public final void insertCreateCompleteness(int uploadType, final long eventTime, final long num) {
    Object result;
    final long appId = this.appId;
    try {
      final Bundle bundle = new Bundle();
      bundle.putLong("appId", appId);
      bundle.putLong("eventTime", eventTime);
      bundle.putLong("num", num);
      bundle.putInt("uploadType", uploadType);
      result =
          context.getContentResolver().call(
              BalanceEventUris.pathConstants.getContentUri(), "insertBalanceCreateCount",
              null, bundle);
    } catch (Throwable throwable) {
      result = CloudUtils.createFailure(throwable);
    }
    final Throwable exceptionOrNull = ResultUtils.exceptionOrNull(result);
    if (exceptionOrNull != null) {
      // Errors here go through Logger2.logFailure, while the other methods use logError.
      Logger2.logFailure(LoggerHolder.logger, "Track.BalanceEventDaoProviderImpl", "appId=[" + appId + "] insertBalanceCreateCount: error=" + exceptionOrNull, null, 12);
    }
  }
}
