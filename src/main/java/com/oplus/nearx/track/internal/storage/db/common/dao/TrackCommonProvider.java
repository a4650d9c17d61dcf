/*
 * Exposes the shared tracking database's app configuration and app-id records to other processes
 * through the content-provider call method. call dispatches on the method name to queryAppIds,
 * queryAppConfig or saveAppIds, or saves an AppConfig or custom head inline. Requests and replies
 * travel as Bundles that carry JSON strings or a long array. The DAO is fetched from
 * TrackCommonDbManager only when first needed. The row-based query, insert, update, delete and
 * getType overrides do nothing and return 0 or null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;
import com.oplus.nearx.track.internal.utils.BundleUtils;
import com.oplus.nearx.track.internal.utils.TrackExtKt;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONException;
import org.json.JSONObject;

import provider.BaseProvider;

public final class TrackCommonProvider extends BaseProvider {
   // Metadata of the lazily created commonDao property.
   public static final KProperty[] commonDaoDelegates;
   /**
    * Holds the DAO lazily, so constructing the provider does not touch the database manager; the
    * lookup happens on the first getCommonDao call.
    */
   public final Lazy<TrackCommonDao> commonDao$delegate;

   static {
      KProperty[] properties = new KProperty[1];
      PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TrackCommonProvider.class), "commonDao", "getCommonDao()Lcom/oplus/nearx/track/internal/storage/db/common/dao/TrackCommonDao;");
      properties[0] = reference;
      commonDaoDelegates = properties;
   }

   public TrackCommonProvider() {
      // Kotlin's default lazy is synchronized, so the initializer runs at most once even when call
      // is reached from several threads.
      this.commonDao$delegate = LazyKt.lazy(() -> TrackCommonDbManager.INSTANCE.getCommonDao());
   }

   /**
    * Every DAO access in this provider goes through here, and the first one triggers the database
    * manager lookup.
    */
   public final TrackCommonDao getCommonDao() {
      Lazy<TrackCommonDao> lazy = this.commonDao$delegate;
      KProperty property = commonDaoDelegates[0];
      return lazy.getValue();
   }

   /**
    * Reads "appId" from extras and returns a bundle whose "appConfig" key holds the stored config
    * as JSON; returns null when extras is null or nothing is stored for that id.
    */
   public final Bundle queryAppConfig(Bundle extra) throws JSONException {
      if(extra == null) {
         return null;
      } else {
         long appId = BundleUtils.getLongSafe(extra, "appId");
         TrackExtKt.getLogger().d("TrackCommonProvider", "queryAppConfig: appId=" + appId);
         AppConfig appConfig = this.getCommonDao().queryAppConfig(appId);
         if(appConfig != null) {
            // toJson can throw JSONException; when this runs under call, the exception is caught
            // there and the caller gets null.
            String json = AppConfig.toJson(appConfig).toString();
            Intrinsics.checkNotNullExpressionValue(json, "AppConfig.toJson(appConfig).toString()");
            TrackExtKt.getLogger().d("TrackCommonProvider", "queryAppConfig: result=" + json);
            Bundle result = new Bundle();
            result.putString("appConfig", json);
            return result;
         } else {
            return null;
         }
      }
   }

   /**
    * Returns null when the DAO returns null; an empty result still yields a bundle, with an empty
    * array under "appIdsArray".
    */
   public final Bundle queryAppIds() {
      Bundle bundle = (Bundle)null;
      Long[] longArray = this.getCommonDao().queryAppIds();
      if(longArray != null) {
         TrackExtKt.getLogger().d("TrackCommonProvider", "queryAppIds: result=" + Arrays.toString(longArray));
         bundle = new Bundle();
         int length = longArray.length;
         long[] appIds = new long[length];
         // Bundle.putLongArray needs primitive longs, so each Long is unboxed; a null element
         // would throw a NullPointerException, which call catches.
         for(int i = 0; i < length; i++) {
            appIds[i] = longArray[i];
         }

         bundle.putLongArray("appIdsArray", appIds);
      }

      return bundle;
   }

   /**
    * Expects a JSON object string under "appIds"; optLong yields 0 for missing fields, so
    * {"appId":5} becomes AppIds(0, 5, 0, 0).
    */
   public final void saveAppIds(Bundle extra) {
      if(extra != null) {
         String appIdsJson = BundleUtils.getStringSafe(extra, "appIds");
         if(appIdsJson != null) {
            TrackExtKt.getLogger().d("TrackCommonProvider", "saveAppIds: appIdsJson=" + appIdsJson);
            Object parsed;
            try {
               JSONObject json = new JSONObject(appIdsJson);
               parsed = new AppIds(json.optLong("_id"), json.optLong("appId"), json.optLong("createTime"), json.optLong("updateTime"));
            } catch (Throwable e) {
               parsed = ResultKt.createFailure(e);
            }

            // Malformed JSON ends up here as a failure, which maps to null, so nothing is saved
            // and no error reaches the caller.
            AppIds appIds = (AppIds)(!(parsed instanceof Result.Failure) ? parsed : null);
            if(appIds != null) {
               this.getCommonDao().saveAppIds(appIds);
            }
         }
      }
   }

   @Override
   public final Bundle call(String method, String arg, Bundle extras) {
      Intrinsics.checkNotNullParameter(method, "method");
      Object result;
      String appConfigJson;
      AppConfig appConfig;
      try {
         // Each case confirms the name with equals after the hash match, so another name with the
         // same hash falls through to null.
         switch(method.hashCode()) {
         case -1780173889:
            if(method.equals("queryAppIds")) {
               result = this.queryAppIds();
               break;
            }

            result = null;
            break;
         case -959330362:
            // Reads the config JSON from the "appConfig" key; when AppConfig.fromJson returns
            // null, nothing is saved.
            if(method.equals("saveAppConfig") && extras != null) {
               appConfigJson = BundleUtils.getStringSafe(extras, "appConfig");
               if(appConfigJson != null) {
                  TrackExtKt.getLogger().d("TrackCommonProvider", "saveAppConfig: appConfigJson=" + appConfigJson);
                  appConfig = AppConfig.fromJson(appConfigJson);
                  if(appConfig != null) {
                     this.getCommonDao().saveAppConfig(appConfig);
                  }
               }
            }

            result = null;
            break;
         case 550846644:
            if(method.equals("saveAppIds")) {
               this.saveAppIds(extras);
            }

            result = null;
            break;
         case 934180059:
            if(method.equals("queryAppConfig")) {
               result = this.queryAppConfig(extras);
               break;
            }

            result = null;
            break;
         case 954815054:
            // Uses the same "appConfig" key and the same parsing as saveAppConfig; only the DAO
            // method called differs.
            if(method.equals("saveCustomHead") && extras != null) {
               appConfigJson = BundleUtils.getStringSafe(extras, "appConfig");
               if(appConfigJson != null) {
                  TrackExtKt.getLogger().d("TrackCommonProvider", "saveCustomHead: appConfigJson=" + appConfigJson);
                  appConfig = AppConfig.fromJson(appConfigJson);
                  if(appConfig != null) {
                     this.getCommonDao().saveCustomHead(appConfig);
                  }
               }
            }

            result = null;
            break;
         default:
            result = null;
            break;
         }
      } catch (Throwable e) {
         result = ResultKt.createFailure(e);
      }

      // A failed call answers with no bundle.
      return (Bundle)(!(result instanceof Result.Failure) ? result : null);
   }

   @Override
   public final int delete(Uri uri, String selection, String[] selectionArgs) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      return 0;
   }

   @Override
   public final String getType(Uri uri) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      return (String)null;
   }

   @Override
   public final Uri insert(Uri uri, ContentValues values) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      return (Uri)null;
   }

   @Override
   public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      return (Cursor)null;
   }

   @Override
   public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      return 0;
   }
}
