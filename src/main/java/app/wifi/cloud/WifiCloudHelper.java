/*
 * One class that implements many callback and adapter interfaces and sends each call to a single
 * untyped delegate field, whose real type depends on the constructor used. Each method casts
 * delegate to the type it needs (account agent, Wi-Fi manager, byte buffer, upload client, verify
 * state and others), so an instance built for one role can throw ClassCastException when called in
 * another. getInstance lazily builds a shared instance around the Wi-Fi manager. The static
 * helpers format log records into one key string and build the small JSON payloads that
 * updateCloudData groups by action before handing them to the Wi-Fi manager.
 */
package app.wifi.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.wifi.OplusWifiManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.z1_2;

import com.coui.appcompat.preference.COUIPreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.heytap.aldator.libcommon.netrequest.converter.CalraDexConverterFactory;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.wifibackuprestore.R;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;

import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import helper.StringUtils;

import agent.AgentBean;

import app.account.AccountAgent2;
import app.account.AccountInfo;
import app.account.ResultSink;
import app.auth.ResultCallback;
import app.cloud.CloudLog;
import app.cloud.VerifyState;
import app.cloud.util2.NodeParams;
import cloudconfig.PackageQueryHelper;
import app.lanravex.EmojiFontConfig;
import app.popup.LayoutHook;
import app.popup.LocateParams;
import app.popup.LocateRule;
import app.support.AldaTorUtils;
import app.sync.SyncCallback;

import callbacks.BaseCallback;

import calls.CallAdapter;
import calls.CallImpl;
import calls.Cancellable;
import calls.CancellableAdapter;
import calls.CloudCall;

import clicks.ClickListener;

import config.CloudConfigFactory;

import hosts.ListenerHost;

import logan.TaggedHolder;

import logs.AccountLog;

import messages.MessageConstants;

import okhttp3.k0_2;

import org.json.JSONException;
import org.json.JSONObject;

import records.LogRecord;

import render.Renderer;

import track.init.CloudLogConstants;
import track.init.TrackInitializer;

import ui.layout.Node;
import ui.layout.Transformer;

import upload.UploadApi;
import upload.UploadClient;

import viewstate.ViewListener;
import viewstate.ViewState;
import viewstate.ViewStateBuilder;

public final class WifiCloudHelper implements BaseCallback, z1_2, ViewListener, Transformer, LayoutHook, AccountAgent2, Cancellable, VerifySysCallBack, TrackInitializer, CallAdapter {

  /**
   * Volatile so the double-checked lock in getInstance publishes a fully built object to other
   * threads.
   */
  public volatile static WifiCloudHelper instance;
  /**
   * Target of every method; it stays null after the HelperSource and HelperOwner constructors, a
   * case the account methods check for.
   */
  public Object delegate;

  public WifiCloudHelper(StringUtils context) {
    delegate = new androidx.emoji2.text.d_2();
  }
  public WifiCloudHelper(Object o1, int i) {
      delegate = o1;
  }

  public WifiCloudHelper(ByteBuffer o1) {
    delegate = o1;
    // Sets the shared buffer itself to big-endian, so readUnsignedInt takes the high byte first,
    // and other holders of the buffer see the change too.
    o1.order(ByteOrder.BIG_ENDIAN);
  }

  public WifiCloudHelper(int a) {
      // Any value other than 9 wraps a Wi-Fi manager for the application context; 9 gives an empty
      // view-state builder.
      if(a != 9) {
          delegate = new OplusWifiManager(WifiBackupRestoreApplication.appContext);
      } else {
          delegate = new ViewStateBuilder();
      }
  }

  public WifiCloudHelper(HelperSource o1) {

  }

  public WifiCloudHelper(HelperOwner o1) {

  }

  public WifiCloudHelper(Context context, GestureDetector.OnGestureListener listener) {
    // A null handler makes GestureDetector use the calling thread's Looper, so this must run on a
    // thread that has one.
    delegate = new GestureDetector(context, listener, null);
  }

  public WifiCloudHelper(ViewState state) {
    delegate = new ViewStateBuilder(state);
  }


  /**
   * Builds 'tag|extras|message': the tag and a bar only when the tag is non-empty, then the extras
   * as 'key:value' pairs joined by ', ' and closed with a bar when the map is non-null, then the
   * message. Example: tag 'T', extras {RAMSize=3145728}, message 'm' gives 'T|RAMSize:3GB|m'. Pair
   * order follows HashMap iteration, which is unsorted.
   */
  public static String toKeyString(LogRecord f) {
    StringBuilder keyBuilder = new StringBuilder();
    String label = f.tag;

    if (!TextUtils.isEmpty(label)) {
      keyBuilder.append(label);
      keyBuilder.append("|");
    }

    StringBuilder keyWifiBuilder = new StringBuilder();
    HashMap map = f.extras;

    if (map != null) {
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = null;
        String value = null;
        // A non-String key or value fails its cast and stays null, so the emptiness check below
        // skips that entry.
        try {
          key = (String) entry.getKey();
          try {
            value = (String) entry.getValue();
          } catch (Throwable ignored) {
          }
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
          if ("RAMSize".equals(key)) {
            long usedRAM = 0;
            try {
              // An unparsable number stays 0 and shows as 0GB.
              usedRAM = Long.parseLong(value);
            } catch (Throwable ignored) {
            }
            // Divides by 1024 twice and keeps at most two decimals, so 1572864 becomes 1.5GB.
            value = new StringBuilder()
                    .append(new DecimalFormat("##.##").format(usedRAM / 1024f / 1024f))
                    .append("GB")
                    .toString();
          }
          if ("InternalFreeSpace".equals(key)) {
            long internalFreeSpace = 0;
            try {
              internalFreeSpace = Long.parseLong(value);
            } catch (Throwable ignored) {
            }
            value = new StringBuilder()
                    .append(new DecimalFormat("##.##").format(internalFreeSpace / 1024f / 1024f))
                    .append("GB")
                    .toString();
          }
          if (keyWifiBuilder.length() > 0) {
            keyWifiBuilder.append(", ");
          }
          keyWifiBuilder.append(key).append(":").append(value);
        }
      }
      // The bar is added even when every entry was skipped, so an empty map still yields a lone
      // '|'.
      keyWifiBuilder.append("|");
    }

    return keyBuilder.append(keyWifiBuilder.toString())
            .append(f.message).toString();
  }

  /**
   * Gives {"globalId":"null","configKey":key}, where globalId is the text null rather than JSON
   * null; because the Android JSONObject removes a name on a null value, a null configKey leaves
   * that field out.
   */
  public static String buildConfigJson(String configKey) {
    final JSONObject JSONObject;
    JSONObject = new JSONObject();
    try {
      JSONObject.put("globalId", "null");
      JSONObject.put("configKey", configKey);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return JSONObject.toString();
  }

  /**
   * The unlocked read avoids locking once the instance exists, and the second check inside the
   * lock stops two racing threads from each building one; argument 0 picks the Wi-Fi manager role.
   */
  public static WifiCloudHelper getInstance() {
    if (instance == null) {
      synchronized (WifiCloudHelper.class) {
        if (instance == null) {
          instance = new WifiCloudHelper(0);
        }
      }
    }
    return instance;
  }

  @Override
  public final void refreshToken(final TaggedHolder holder) {
      // With no agent held, the call is logged and dropped, so the holder gets no answer.
      if (delegate == null) {
          AccountLog.debug("CloudAccountManager", "refreshTokenWhenTokenExpire mAccountAgent is not init");
          return;
      }
      ((AccountAgent2)delegate).refreshToken(holder);
  }

  /**
   * The call must be a CallImpl; a SyncCallback built from this helper and the adapter is
   * installed on it before the adapter is returned.
   */
  @Override
  public final Object adapt(final CloudCall call) {
      CallImpl callImpl = (CallImpl)call;
      CancellableAdapter adapter = new CancellableAdapter(callImpl, 0);
      callImpl.setCallback(new SyncCallback(this, adapter, 0));
      return adapter;
  }

  @Override
  public final void getSignInAccount(final ResultSink sink) {
    if (delegate == null) {
      AccountLog.debug("CloudAccountManager", "getSignInAccount mAccountAgent is not init");
      return;
    }
      ((AccountAgent2)delegate).getSignInAccount(sink);
  }

    @Override
    public final void initialize(Context context, AgentBean agentBean) {
        // The tracking backend is chosen once: while delegate is null, a statistics content
        // provider is probed, giving CloudConfigFactory when probeProvider returns true, and a
        // logged warning plus CloudLogConstants otherwise. Later calls reuse that choice.
        if ((TrackInitializer)delegate == null) {
            int constant = MessageConstants.DEFAULT;
            ContentValues values = new ContentValues();
            values.put("", "");
            boolean signal = CloudConfigFactory
                    .probeProvider(context, "content://com.oplus.statistics.provider/support", values);
            if (!signal) {
                AldaTorUtils.logWarnLazy(
                        "ContentProviderRecorder",
                        new androidx.room.a_2(10));
            }
            if (signal) {
                delegate = new CloudConfigFactory();
            } else {
                delegate = new CloudLogConstants();
            }
        }
        ((TrackInitializer)delegate).initialize(context, agentBean);
    }

    /**
     * Maps verify codes to messages through the VerifyState delegate: -5003, -5001, -2001 and
     * 5410108 show the verify-error toast; -215 shows no-network; -200 posts a runnable to the
     * listener's host view; 4043, 1112001 and 5010000 show verify-fail; other codes are only
     * logged. Duration 1 is Toast.LENGTH_LONG, and a null result does nothing.
     */
    @Override
    public final void callBack(AcVerifyResultData data) {
        if (data != null) {
            CloudLog.debug("VerifySystemUtil", "verify code = " + data.getCode());
            int code = data.getCode();
            if (code != -5003 && code != -5001 && code != -2001) {
                if (code == -215) {
                    Toast.makeText(((VerifyState) delegate).context,
                            R.string.no_network_connection, 1).show();
                    return;
                }
                if (code == -200) {
                    ClickListener listener = ((VerifyState)delegate).callback;
                    ((ListenerHost)listener.host).view
                            .post(new androidx.activity.b_2(listener, 17));
                    return;
                }
                if (code == 4043 || code == 1112001 || code == 5010000) {
                    Toast.makeText(((VerifyState)delegate).context,
                            R.string.cloud_setting_ac_verify_fail, 1).show();
                    return;
                }
                if (code != 5410108) {
                    CloudLog.debug("VerifySystemUtil", "verify code invalid");
                    return;
                }
            }
            Toast.makeText(((VerifyState)delegate).context,
                    R.string.cloud_setting_ac_verify_error, 1).show();
        }
    }

    /**
     * Passes the bytes with the converter factory's media type to k0_2.create and returns its
     * result; an argument that is not a byte[] throws ClassCastException.
     */
    @Override
    public final Object convert(Object data) {
        byte[] data2 = (byte[])data;
        return k0_2.create(CalraDexConverterFactory.sMEDIA_TYPE, data2);
    }

  /**
   * Only records whose message is a String are sent, with their category, the toKeyString text,
   * their level and the fixed value 104; the delegate must be an UploadClient.
   */
  public final void uploadRecord(LogRecord eVar) {
    UploadApi uploader = (UploadApi) delegate;
    if (uploader != null && eVar.message instanceof String) {
      String record = toKeyString(eVar);
      ((UploadClient) uploader).upload(eVar.category,
              record,
              eVar.level,
              104);
    }
  }

  /**
   * Gets the provider package's signatures through the PackageQueryHelper delegate, turns each
   * into bytes inside one inner list wrapped as a single-element outer list, and pairs them with
   * the authority, package and a fixed query string; a NameNotFoundException from the lookup is
   * passed on.
   */
  public final EmojiFontConfig buildFontRequest(
      final ProviderInfo info, final PackageManager packageManager) throws PackageManager.NameNotFoundException {
    final String mAuthority = info.authority;
    final String mProviderPackage = info.packageName;
    final ArrayList list = new ArrayList();
    final Signature[] signatures = ((PackageQueryHelper)delegate).getSignatures(
            packageManager, mProviderPackage);

    for (Signature value : signatures) {
      list.add(value.toByteArray());
    }

    return new EmojiFontConfig(
            mAuthority, mProviderPackage, Collections.singletonList(list), "emojicompat-emoji-font");
  }

  /**
   * Makes the asynchronous sign-in lookup blocking: the renderer gets a fresh result and a
   * one-count latch, the request goes out with a ResultCallback over the renderer, and the thread
   * waits up to 10 seconds. A timeout or an interrupt is only logged, and whatever result is set
   * by then is returned; no agent or no result both give a new AccountInfo.
   */
  public final AccountInfo getAccountInfo() {
    if (delegate == null) {
      return new AccountInfo();
    } else {
      final Renderer renderer = new Renderer((AccountAgent2) delegate);
      renderer.result = null;
      renderer.latch = new CountDownLatch(1);
      ((AccountAgent2)renderer.agent).getSignInAccount(new ResultCallback(renderer, 1));

      try {

        boolean isSuccess = ((CountDownLatch)renderer.latch).await(10L, TimeUnit.SECONDS);
        renderer.log(new StringBuilder().append("await result ").append(isSuccess).toString());
      } catch (InterruptedException e1) {
        renderer.log(new StringBuilder().append("getSignInAccount error ").append(e1.toString()).toString());
      }

      AccountInfo value = (AccountInfo)renderer.result;
      return value == null?new AccountInfo():value;
    }
  }

  /**
   * Blocks like getAccountInfo, so it can take up to 10 seconds.
   */
  public final boolean isLoggedIn() {
    return getAccountInfo().isLogin;
  }

  /**
   * Parses each string as a JSON object, skips entries without action or configKey, converts the
   * key through WifiMetaData.convertConfigKey, and files a config payload under add, update or
   * delete; other actions are dropped, and malformed JSON is printed and skipped. Each non-empty
   * group then goes to the Wi-Fi manager in the order add, update, delete.
   */
  public final void updateCloudData(final List data) {
    if (data == null) {
        return;
    }
      CloudLog.log(2, "CloudWifiServiceRespository", "Update data, data size is " + data.size());
      ArrayList addList = new ArrayList();
      ArrayList updateList = new ArrayList();
      ArrayList deleteList = new ArrayList();

      for (String datas : (List<String>)data) {
        try {
          JsonObject json = JsonParser.parseString(datas).getAsJsonObject();
          if (!json.has("action") || !json.has("configKey")) {
            continue;
          }
          datas = json.get("action").getAsString();
          String configKey = WifiMetaData.convertConfigKey(json.get("configKey").getAsString());
          // The hash narrows the candidates and equals confirms the match, so a string whose hash
          // collides stays at -1 and is ignored.
          int hash = datas.hashCode();
          int hashCase = -1;
          switch(hash) {
            case -1335458389:
              if (datas.equals("delete")) {
                hashCase = 2;
              }
              break;
            case -838846263:
              if (datas.equals("update")) {
                hashCase = 1;
              }
              break;
            case 96417:
              if (datas.equals("add")) {
                hashCase = 0;
              }
              break;
            default:
          }
          switch(hashCase) {
            case 0:
              addList.add(buildConfigJson(configKey));
              break;
            case 1:
              updateList.add(buildConfigJson(configKey));
              break;
            case 2:
              deleteList.add(buildConfigJson(configKey));
              break;
          }
        } catch (JsonSyntaxException e1) {
          e1.printStackTrace();
        }
      }

    if (addList.size() != 0) {
      dealWithBackupResult("add", addList);
    }

    if (updateList.size() != 0) {
      dealWithBackupResult("update", updateList);
    }

    if (deleteList.size() != 0) {
      dealWithBackupResult("delete", deleteList);
    }
  }

    @Override
    public final void onPopupLayout(final View view, final int width, final int height) {
        ((COUIPreference)delegate).getClass();
        throw null;
    }

    /**
     * Hands the list and the action to the Wi-Fi manager delegate; a RemoteException is printed
     * and otherwise ignored, so a failed batch is not retried here.
     */
    public final void dealWithBackupResult(String resultAction, ArrayList configKeyList) {
    try {
      if (false) {
        throw (RemoteException) null;
      }
      ((OplusWifiManager) delegate).dealWithCloudBackupResult(configKeyList, resultAction);
    } catch (RemoteException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Reads four bytes at the current position and masks with 0xFFFFFFFF so a negative int becomes
   * its unsigned value; for example, -1 gives 4294967295.
   */
  public final long readUnsignedInt() {
      return (long)((ByteBuffer)delegate)
              .getInt() & 4294967295L;
  }

  /**
   * Node must be a LocateRule and params LocateParams; returning this lets calls chain.
   */
  @Override
  public final Transformer attach(final Node node, final NodeParams params) {
      ((LocateRule)node).applyRule((LocateParams)params);
      return this;
  }

  /**
   * Moves the position by n without reading; a negative n moves back, and a result below zero or
   * past the limit makes Buffer.position throw IllegalArgumentException.
   */
  public final void skipBytes(final int n) {
    ((Buffer) (ByteBuffer) delegate).position(((ByteBuffer) delegate).position() + n);
  }

  /**
   * The delegate is returned as the response type, so this role relies on a Type stored through
   * the Object-and-int constructor.
   */
  @Override
  public final Type responseType() {
      return (Type)delegate;
  }
}
