package com.oplus.nearx.track.internal.storage.db.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import bundles.BundleUtils;

import checks.CloudUtils;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;

import app.track3.ComponentFactory;

import common.util.FailureResult;
import common.util.SynchronizedLazy;

import json.AppConfigJson;

import app.net.Logger2;
import app.net.LoggerHolder;

import org.json.JSONException;
import org.json.JSONObject;

import provider.BaseContentProvider;

import reflect.DelegatedProperty;

import reflection.DelegatedPropertyReference;
import reflection.ReflectionSupport;

import track.storage.TrackCommonDao;

import app.support.SupportUtils;

import text.StringUtils;

public final class TrackCommonProvider extends BaseContentProvider {
   // Metadata of the lazily created commonDao property.
   public static final DelegatedProperty[] commonDaoDelegates;
   public final SynchronizedLazy commonDao$delegate;

   static {
      DelegatedProperty[] properties = new DelegatedProperty[1];
      DelegatedPropertyReference reference = new DelegatedPropertyReference(ReflectionSupport.classOf(TrackCommonProvider.class), "commonDao", "getCommonDao()Lcom/oplus/nearx/track/internal/storage/db/common/dao/TrackCommonDao;");
      properties[0] = reference;
      commonDaoDelegates = properties;
   }

   public TrackCommonProvider() {
      this.commonDao$delegate = SupportUtils.createLazy(ComponentFactory.TRACK_PROVIDER);
   }

   public final TrackCommonDao getCommonDao() {
      SynchronizedLazy lazy = this.commonDao$delegate;
      DelegatedProperty property = commonDaoDelegates[0];
      return (TrackCommonDao)lazy.getValue();
   }

   public final Bundle queryAppConfig(Bundle extra) throws JSONException {
      if(extra == null) {
         return null;
      } else {
         long appId = BundleUtils.getLongSafe(extra, "appId");
         Logger2.log(LoggerHolder.logger, "TrackCommonProvider", StringUtils.appendLong("queryAppConfig: appId=", appId), (Throwable)null, 12);
         AppConfig appConfig = this.getCommonDao().queryAppConfig(appId);
         if(appConfig != null) {
            String json = AppConfigJson.toJson(appConfig).toString();
            CloudUtils.requireNonNullState(json, "AppConfig.toJson(appConfig).toString()");
            Logger2.log(LoggerHolder.logger, "TrackCommonProvider", "queryAppConfig: result=" + json, (Throwable)null, 12);
            Bundle result = new Bundle();
            result.putString("appConfig", json);
            return result;
         } else {
            return null;
         }
      }
   }

   public final Bundle queryAppIds() {
      Bundle bundle = (Bundle)null;
      Long[] longArray = this.getCommonDao().queryAppIds();
      if(longArray != null) {
         Logger2.log(LoggerHolder.logger, "TrackCommonProvider", "queryAppIds: result=" + longArray, (Throwable)null, 12);
         bundle = new Bundle();
         int length = longArray.length;
         long[] appIds = new long[length];
         for(int i = 0; i < length; i++) {
            appIds[i] = longArray[i];
         }

         bundle.putLongArray("appIdsArray", appIds);
      }

      return bundle;
   }

   public final void saveAppIds(Bundle extra) {
      if(extra != null) {
         String appIdsJson = BundleUtils.getStringSafe(extra, "appIds");
         if(appIdsJson != null) {
            Logger2.log(LoggerHolder.logger, "TrackCommonProvider", "saveAppIds: appIdsJson=" + appIdsJson, (Throwable)null, 12);
            Object parsed;
            try {
               JSONObject json = new JSONObject(appIdsJson);
               parsed = new AppIds(json.optLong("_id"), json.optLong("appId"), json.optLong("createTime"), json.optLong("updateTime"));
            } catch (Throwable e) {
               parsed = CloudUtils.createFailure(e);
            }

            AppIds appIds = (AppIds)(!(parsed instanceof FailureResult) ? parsed : null);
            if(appIds != null) {
               this.getCommonDao().saveAppIds(appIds);
            }
         }
      }
   }

   @Override
   public final Bundle call(String method, String arg, Bundle extras) {
      CloudUtils.requireNonNullArgument(method, "method");
      Object result;
      String appConfigJson;
      AppConfig appConfig;
      try {
         switch(method.hashCode()) {
         case -1780173889:
            if(method.equals("queryAppIds")) {
               result = this.queryAppIds();
               break;
            }

            result = null;
            break;
         case -959330362:
            if(method.equals("saveAppConfig") && extras != null) {
               appConfigJson = BundleUtils.getStringSafe(extras, "appConfig");
               if(appConfigJson != null) {
                  Logger2.log(LoggerHolder.logger, "TrackCommonProvider", "saveAppConfig: appConfigJson=" + appConfigJson, (Throwable)null, 12);
                  appConfig = AppConfigJson.fromJson(appConfigJson);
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
            if(method.equals("saveCustomHead") && extras != null) {
               appConfigJson = BundleUtils.getStringSafe(extras, "appConfig");
               if(appConfigJson != null) {
                  Logger2.log(LoggerHolder.logger, "TrackCommonProvider", "saveCustomHead: appConfigJson=" + appConfigJson, (Throwable)null, 12);
                  appConfig = AppConfigJson.fromJson(appConfigJson);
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
         result = CloudUtils.createFailure(e);
      }

      // A failed call answers with no bundle.
      return (Bundle)(!(result instanceof FailureResult) ? result : null);
   }

   @Override
   public final int delete(Uri uri, String selection, String[] selectionArgs) {
      CloudUtils.requireNonNullArgument(uri, "uri");
      return 0;
   }

   @Override
   public final String getType(Uri uri) {
      CloudUtils.requireNonNullArgument(uri, "uri");
      return (String)null;
   }

   @Override
   public final Uri insert(Uri uri, ContentValues values) {
      CloudUtils.requireNonNullArgument(uri, "uri");
      return (Uri)null;
   }

   @Override
   public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      CloudUtils.requireNonNullArgument(uri, "uri");
      return (Cursor)null;
   }

   @Override
   public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      CloudUtils.requireNonNullArgument(uri, "uri");
      return 0;
   }
}
