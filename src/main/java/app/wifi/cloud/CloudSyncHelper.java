/*
 * Wraps one object in target and picks its behaviour from the int type, so a single class can act
 * as a window-insets listener, a ContentInfo accessor, a response converter, a login result sink,
 * a loader launcher and a data-access layer over two Room databases. The static getInstance
 * singleton is built with type 0, which falls into the int constructor's default branch and opens
 * the wifi metadata database; getAllWifiMetaData and saveWifiConfig read and write that database
 * through getWifiMetaDataDao. The file-record methods instead call getDatabase, which needs target
 * to be a CloudDbType, then take the CalraDexFileDaoImpl and run one of its shared or freshly
 * compiled statements inside a transaction. Those statements are bound by position, so the order
 * of bind calls must match the placeholder order of the SQL the DAO holds. Each method casts
 * target to the class it needs, so a method called on an instance built for another role fails
 * with ClassCastException.
 */
package app.wifi.cloud;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.j0_2;
import androidx.appcompat.widget.u_2;
import androidx.emoji2.text.k_2;
import androidx.fragment.app.FragmentActivity;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.account.AccountInfo;
import app.account.ResultSink;
import app.account2.AccountSdkProvider;
import callbacks.VerifyListener;
import cloud.CloudLog;
import app.cloud.VerifyLauncher;
import app.cloud.VerifyState;
import cloud.zenvatro.CloudDbType;
import calradex.dao.CalraDexFileDaoImpl;
import aldator.AldaTorLog;
import app.cursor.CloudAppUtils;
import app.wifi.metadata.WifiMetaDataDao;
import settings.WifiOcloudFragment;
import app.support.AldaTorUtils;
import sync.SyncCallback;
import track.TrackRequest;
import app.cloud.util.CloudHttpUtils;

import com.coui.appcompat.progressbar.d_2;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.account.netrequest.intercepter.InterceptLogger;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfig;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.metadata.db.CloudWifiMetaDataBase;

import app.typeface.f;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l0.g_2;
import l0.k1_2;
import l0.l0_2;
import l0.s1_2;
import l0.w0_2;
import l0.z_2;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.h_2;

public class CloudSyncHelper implements z_2, g_2, k_2, h_2, d_2, u_2, InterceptLogger, ResultSink, za.i_2 {
    /**
     * Read and written by getInstance's double-checked locking; volatile makes a thread that sees
     * a non-null reference also see the fully constructed object, which the unsynchronized first
     * check depends on.
     */
    public static volatile CloudSyncHelper instance;
    // Selects which role this instance plays; "target" holds the matching object.
    public final int type;
    /**
     * Not final, and its runtime class depends on the constructor used; each method casts it, so
     * the caller must choose the constructor that matches the methods it will call.
     */
    public Object target;

    /**
     * Fixes type to 18 and builds a TrackRequest from the arguments, passing code, path, header,
     * both RemoteConfig values and params in that order.
     */
    public CloudSyncHelper(int code, String path, Map header, RemoteConfig remoteConfig, RemoteConfig remoteConfig2, LinkedHashMap params) {
        this.type = 18;
        // A null path is swapped for an empty string so TrackRequest never receives null for it;
        // the other arguments are passed unchanged, nulls included.
        this.target = new TrackRequest(code, path == null ? "" : path, header, remoteConfig, remoteConfig2, params);
    }


    /**
     * General constructor: the caller supplies both the role number and the object, and must pair
     * them, for example toString treats type 8 as a ContentInfo and casts target without checking.
     */
    public CloudSyncHelper(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    /**
     * Fixes type to 6 and keeps the callback as target; no method in this class casts target back
     * to SyncCallback.
     */
    public CloudSyncHelper(SyncCallback syncCallback) {
        this.type = 6;
        this.target = syncCallback;
    }


    /**
     * Chooses the target from the number alone; only 1, 4 and 7 have their own cases and every
     * other value, 0 included, opens the wifi metadata database.
     */
    public CloudSyncHelper(int type) {
        this.type = type;
        switch (type) {
            // Type 1 leaves target null, so any method here that casts and dereferences target
            // will throw NullPointerException on such an instance.
            case 1:
                this.target = null;
                return;
            // Type 4 starts with an empty ArrayDeque, which is not thread-safe, so callers sharing
            // it across threads must synchronize themselves.
            case 4:
                this.target = new ArrayDeque();
                return;
            // Type 7 starts with an empty ConcurrentHashMap, which allows concurrent access but
            // rejects null keys and values.
            case 7:
                this.target = new ConcurrentHashMap();
                return;
            default:
                // Default branch, reached by getInstance with 0 and by any unlisted number such as
                // 3 or 6 passed through this constructor; it builds the database named
                // "wifi_metadata_config.db" against the application instance, so it needs
                // WifiBackupRestoreApplication.instance set first.
                this.target = (CloudWifiMetaDataBase) AldaTorUtils.buildDatabase(WifiBackupRestoreApplication.instance, CloudWifiMetaDataBase.class, "wifi_metadata_config.db").build();
                return;
        }
    }

    /**
     * Fixes type to 12 and stores the application context instead of the given one, so holding
     * this object does not keep an Activity alive after it is destroyed.
     */
    public CloudSyncHelper(Context context) {
        this.type = 12;
        this.target = context.getApplicationContext();
    }

    /**
     * Lazily creates the shared instance on first call; the outer null check skips locking on
     * later calls and the inner check inside the class lock stops two racing threads from each
     * building a database.
     */
    public static CloudSyncHelper getInstance() {
        if (instance == null) {
            synchronized (CloudSyncHelper.class) {
                if (instance == null) {
                    // Uses type 0, so the singleton's target is a CloudWifiMetaDataBase;
                    // getWifiMetaDataDao works on it, while getDatabase, which casts target to
                    // CloudDbType, does not.
                    instance = new CloudSyncHelper(0);
                }
            }
        }
        return instance;
    }

    /**
     * True only for sysStatus 1 or 2, for example 2 gives true while 0 or 3 gives false; the
     * record must not be null, and getSysStatus may be called twice.
     */
    public static boolean isSysStatusActive(CloudMetaDataRecord cloudMetaDataRecord) {
        return cloudMetaDataRecord.getSysStatus() == 1 || cloudMetaDataRecord.getSysStatus() == 2;
    }

    /**
     * Returns the clip from the wrapped ContentInfo; valid only when target was set to a
     * ContentInfo through the general constructor.
     */
    @Override
    public final ClipData a() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Runs after an account lookup; when the account is logged in it starts sign-in verification
     * for the settings fragment held in target, and when it is not logged in it does nothing.
     */
    @Override
    public final void onResult(AccountInfo accountInfo) {
        if (accountInfo.isLogin) {
            CloudLog.log(2, "SettingsWifiOcloudFragment", "Login successful");
            // The target must be a WifiOcloudFragment here; its verifyState and current activity
            // are captured before any account call.
            WifiOcloudFragment wifiOcloudFragment = (WifiOcloudFragment) this.target;
            VerifyState verifyState = wifiOcloudFragment.verifyState;
            // getActivity may return null if the fragment is detached, and that null is passed to
            // VerifyListener as is.
            FragmentActivity activity = wifiOcloudFragment.getActivity();
            // Calling getClass throws NullPointerException right away when the fragment has no
            // verifyState, before any listener or provider is made.
            verifyState.getClass();
            VerifyListener verifyListener = new VerifyListener(verifyState, activity, 18, 0);
            // The provider is built from the verifyState's context rather than the fragment's
            // activity, so it only depends on that context being set.
            Context context = verifyState.context;
            // Lazily creates the shared AccountSdkProvider with the same double-checked pattern as
            // getInstance; only the first caller's context is ever used to build it.
            if (AccountSdkProvider.instance == null) {
                synchronized (AccountSdkProvider.class) {
                    try {
                        if (AccountSdkProvider.instance == null) {
                            AccountSdkProvider.instance = new AccountSdkProvider(context);
                        }
                    } catch (Throwable t) {
                        // Rethrows whatever the provider constructor throws, so a failed
                        // construction leaves instance null and the next login attempt tries
                        // again.
                        throw t;
                    }
                }
            }
            // Hands the listener to the provider wrapped in a VerifyLauncher, so the sign-in
            // result flows back through verifyState.
            AccountSdkProvider.instance.getSignInAccount(new VerifyLauncher(verifyState, verifyListener));
        }
    }

    /**
     * Starts the given loader callback work on a background thread rather than the caller's
     * thread.
     */
    @Override
    public final void c(ea.u_2 loaderCallback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // Core size 0, maximum 1 and an unbounded LinkedBlockingDeque mean the pool never grows
        // past one worker, because extra threads are only added when the queue is full, so
        // submitted tasks run one after another.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        // Lets the single worker stop after 15 idle seconds, so the pool holds no live thread once
        // the load finishes.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task gets this object, the callback and the pool itself; only one task is submitted
        // per call of c.
        threadPoolExecutor.execute(new androidx.emoji2.text.n_2(this, loaderCallback, threadPoolExecutor, 0));
    }


    /**
     * Delegates parsing of the response body to the converter held in target and wraps its result
     * in Optional.ofNullable, so a null result comes back as an empty Optional rather than null.
     */
    @Override
    public final Object convert(Object obj) {
        // The argument must be a ResponseBody and target must be a za.i_2; either mismatch throws
        // ClassCastException.
        ResponseBody responseBody = (ResponseBody) obj;
        return Optional.ofNullable(((za.i_2) this.target).convert(responseBody));
    }

    /**
     * Returns the flags of the wrapped ContentInfo; like a() and getSource, it needs a ContentInfo
     * target.
     */
    @Override
    public final int d() {
        return ((ContentInfo) this.target).getFlags();
    }

    /**
     * Updates space_id for all rows whose current space_id is in the list and returns how many
     * rows changed; the SQL is built per call because its placeholder count depends on the list
     * size.
     */
    public final int updateSpaceIds(List list) {
        int count;
        // getDatabase casts target to CloudDbType, so this only works on an instance created with
        // a CloudDbType target.
        CloudDataBase cloudDataBase = getDatabase();
        CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
        // kind selects one of four branches, but each branch runs the same statements, so the
        // result does not depend on it.
        int kind = calraDexFileDaoImpl.kind;
        RoomDatabase database = calraDexFileDaoImpl.database;
        switch (kind) {
            case 0:
                // Room throws here if the calling thread is inside a suspending transaction, since
                // this blocking update must not run inside one.
                database.assertNotSuspendingTransaction();
                StringBuilder sql = new StringBuilder();
                // The statement has one leading placeholder for the new value followed by an IN
                // list that CloudHttpUtils fills to match list.size().
                sql.append("UPDATE calraDexFile SET space_id=? WHERE space_id in (");
                CloudHttpUtils.appendPlaceholders(sql, list.size());
                sql.append(")");
                // Compiled fresh on each call rather than shared, because the text varies with the
                // list length.
                SupportSQLiteStatement compileStatement = database.compileStatement(sql.toString());
                // Index 1 is the SET value; list items are bound from index 2, so index k+1 holds
                // the k-th element.
                compileStatement.bindString(1, "");
                Iterator iterator = list.iterator();
                int index = 2;
                // Example: for ["a", null, "b"] the loop binds "a" at 2, NULL at 3 and "b" at 4; a
                // NULL inside an SQL IN list never matches a row, so that element updates nothing.
                while (iterator.hasNext()) {
                    String spaceId = (String) iterator.next();
                    // Binding through bindNull keeps null elements from reaching bindString, which
                    // on Android rejects a null argument with IllegalArgumentException.
                    if (spaceId == null) {
                        compileStatement.bindNull(index);
                    } else {
                        compileStatement.bindString(index, spaceId);
                    }
                    index++;
                }
                // The update runs in an explicit transaction; endTransaction commits only when
                // setTransactionSuccessful was reached first and otherwise rolls back.
                database.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows the UPDATE changed, zero when
                    // no space_id matched.
                    count = compileStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    // In finally so the transaction is closed even when the update throws, which
                    // keeps the database from staying locked in an open transaction.
                    database.endTransaction();
                }
                break;
            // Same steps as case 0.
            case 1:
                database.assertNotSuspendingTransaction();
                StringBuilder sql2 = new StringBuilder();
                sql2.append("UPDATE calraDexFile SET space_id=? WHERE space_id in (");
                CloudHttpUtils.appendPlaceholders(sql2, list.size());
                sql2.append(")");
                SupportSQLiteStatement compileStatement2 = database.compileStatement(sql2.toString());
                compileStatement2.bindString(1, "");
                Iterator iterator2 = list.iterator();
                int index2 = 2;
                while (iterator2.hasNext()) {
                    String spaceId2 = (String) iterator2.next();
                    if (spaceId2 == null) {
                        compileStatement2.bindNull(index2);
                    } else {
                        compileStatement2.bindString(index2, spaceId2);
                    }
                    index2++;
                }
                database.beginTransaction();
                try {
                    count = compileStatement2.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
            // Same steps as case 0.
            case 2:
                database.assertNotSuspendingTransaction();
                StringBuilder sql3 = new StringBuilder();
                sql3.append("UPDATE calraDexFile SET space_id=? WHERE space_id in (");
                CloudHttpUtils.appendPlaceholders(sql3, list.size());
                sql3.append(")");
                SupportSQLiteStatement compileStatement3 = database.compileStatement(sql3.toString());
                compileStatement3.bindString(1, "");
                Iterator iterator3 = list.iterator();
                int index3 = 2;
                while (iterator3.hasNext()) {
                    String spaceId3 = (String) iterator3.next();
                    if (spaceId3 == null) {
                        compileStatement3.bindNull(index3);
                    } else {
                        compileStatement3.bindString(index3, spaceId3);
                    }
                    index3++;
                }
                database.beginTransaction();
                try {
                    count = compileStatement3.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
            // Same steps as case 0; covers every kind other than 0, 1 and 2.
            default:
                database.assertNotSuspendingTransaction();
                StringBuilder sql4 = new StringBuilder();
                sql4.append("UPDATE calraDexFile SET space_id=? WHERE space_id in (");
                CloudHttpUtils.appendPlaceholders(sql4, list.size());
                sql4.append(")");
                SupportSQLiteStatement compileStatement4 = database.compileStatement(sql4.toString());
                compileStatement4.bindString(1, "");
                Iterator iterator4 = list.iterator();
                int index4 = 2;
                while (iterator4.hasNext()) {
                    String spaceId4 = (String) iterator4.next();
                    if (spaceId4 == null) {
                        compileStatement4.bindNull(index4);
                    } else {
                        compileStatement4.bindString(index4, spaceId4);
                    }
                    index4++;
                }
                database.beginTransaction();
                try {
                    count = compileStatement4.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                break;
        }
        // Every branch either assigns count or throws, so the compiler accepts returning it here.
        return count;
    }

    /**
     * Updates the stored record matching the given file and returns the changed row count; upload
     * files use the DAO's upload statement keyed on fileUri, all other types use the download
     * statement keyed on filePath, cloudId and thumbnail info.
     */
    public final int updateFileRecord(CalraDexFile calraDexFile) {
        int count;
        // Any type that is not UPLOAD, not just download, takes the else branch.
        if (calraDexFile.getType() == CloudIOType.UPLOAD.getType()) {
            CloudDataBase cloudDataBase = getDatabase();
            // All fields are read before the statement is acquired, so a getter failing leaves no
            // statement held and no transaction open.
            String module = calraDexFile.getModule();
            String zone = calraDexFile.getZone();
            int type = calraDexFile.getType();
            String fileUri = calraDexFile.getFileUri();
            String md5 = calraDexFile.getMd5();
            String shareInfo = calraDexFile.getShareInfo();
            CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
            int kind = calraDexFileDaoImpl.kind;
            // A SharedSQLiteStatement hands out one reused compiled statement; it must be released
            // after each use so the next acquire can reuse it.
            SharedSQLiteStatement sharedStatement = calraDexFileDaoImpl.uploadRecordStatement;
            RoomDatabase database = calraDexFileDaoImpl.database;
            switch (kind) {
                case 0:
                    // Same guard as in updateSpaceIds: this blocking write may not run inside a
                    // suspending Room transaction.
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire = sharedStatement.acquire();
                    // Upload bind order is module 1, zone 2, type 3, fileUri 4, md5 5, shareInfo
                    // 6, and must match the placeholder order in uploadRecordStatement's SQL.
                    if (module == null) {
                        acquire.bindNull(1);
                    } else {
                        acquire.bindString(1, module);
                    }
                    if (zone == null) {
                        acquire.bindNull(2);
                    } else {
                        acquire.bindString(2, zone);
                    }
                    // type is bound as a long because SQLite integers are 64-bit; the int value
                    // widens without loss.
                    acquire.bindLong(3, type);
                    if (fileUri == null) {
                        acquire.bindNull(4);
                    } else {
                        acquire.bindString(4, fileUri);
                    }
                    if (md5 == null) {
                        acquire.bindNull(5);
                    } else {
                        acquire.bindString(5, md5);
                    }
                    if (shareInfo == null) {
                        acquire.bindNull(6);
                    } else {
                        acquire.bindString(6, shareInfo);
                    }
                    // Begun only after every bind, so a failed bind never leaves a transaction
                    // open.
                    database.beginTransaction();
                    try {
                        // On success the transaction is ended before the statement is released,
                        // and break leaves count set for the final return.
                        count = acquire.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire);
                        break;
                    } catch (Throwable t) {
                        database.endTransaction();
                        sharedStatement.release(acquire);
                        throw t;
                    }
                // Same steps as case 0.
                case 1:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire2 = sharedStatement.acquire();
                    if (module == null) {
                        acquire2.bindNull(1);
                    } else {
                        acquire2.bindString(1, module);
                    }
                    if (zone == null) {
                        acquire2.bindNull(2);
                    } else {
                        acquire2.bindString(2, zone);
                    }
                    acquire2.bindLong(3, type);
                    if (fileUri == null) {
                        acquire2.bindNull(4);
                    } else {
                        acquire2.bindString(4, fileUri);
                    }
                    if (md5 == null) {
                        acquire2.bindNull(5);
                    } else {
                        acquire2.bindString(5, md5);
                    }
                    if (shareInfo == null) {
                        acquire2.bindNull(6);
                    } else {
                        acquire2.bindString(6, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire2.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire2);
                        break;
                    } catch (Throwable t2) {
                        database.endTransaction();
                        sharedStatement.release(acquire2);
                        throw t2;
                    }
                // Same steps as case 0.
                case 2:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire3 = sharedStatement.acquire();
                    if (module == null) {
                        acquire3.bindNull(1);
                    } else {
                        acquire3.bindString(1, module);
                    }
                    if (zone == null) {
                        acquire3.bindNull(2);
                    } else {
                        acquire3.bindString(2, zone);
                    }
                    acquire3.bindLong(3, type);
                    if (fileUri == null) {
                        acquire3.bindNull(4);
                    } else {
                        acquire3.bindString(4, fileUri);
                    }
                    if (md5 == null) {
                        acquire3.bindNull(5);
                    } else {
                        acquire3.bindString(5, md5);
                    }
                    if (shareInfo == null) {
                        acquire3.bindNull(6);
                    } else {
                        acquire3.bindString(6, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire3.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire3);
                        break;
                    } catch (Throwable t3) {
                        database.endTransaction();
                        sharedStatement.release(acquire3);
                        throw t3;
                    }
                // Same steps as case 0; covers every kind other than 0, 1 and 2.
                default:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire4 = sharedStatement.acquire();
                    if (module == null) {
                        acquire4.bindNull(1);
                    } else {
                        acquire4.bindString(1, module);
                    }
                    if (zone == null) {
                        acquire4.bindNull(2);
                    } else {
                        acquire4.bindString(2, zone);
                    }
                    acquire4.bindLong(3, type);
                    if (fileUri == null) {
                        acquire4.bindNull(4);
                    } else {
                        acquire4.bindString(4, fileUri);
                    }
                    if (md5 == null) {
                        acquire4.bindNull(5);
                    } else {
                        acquire4.bindString(5, md5);
                    }
                    if (shareInfo == null) {
                        acquire4.bindNull(6);
                    } else {
                        acquire4.bindString(6, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire4.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire4);
                        break;
                    } catch (Throwable t4) {
                        database.endTransaction();
                        sharedStatement.release(acquire4);
                        throw t4;
                    }
            }
        } else {
            // Download path: reads eight fields including filePath, cloudId and cloudThumbInfo,
            // which the upload branch does not use.
            CloudDataBase cloudDataBase2 = getDatabase();
            String module2 = calraDexFile.getModule();
            String zone2 = calraDexFile.getZone();
            int type2 = calraDexFile.getType();
            String filePath = calraDexFile.getFilePath();
            String md52 = calraDexFile.getMd5();
            String cloudId = calraDexFile.getCloudId();
            String cloudThumbInfo = calraDexFile.getCloudThumbInfo();
            String shareInfo2 = calraDexFile.getShareInfo();
            CalraDexFileDaoImpl calraDexFileDaoImpl2 = (CalraDexFileDaoImpl) cloudDataBase2.getIoFileDao();
            int kind2 = calraDexFileDaoImpl2.kind;
            // Uses downloadRecordStatement, whose SQL takes eight parameters in the order bound
            // below.
            SharedSQLiteStatement sharedStatement2 = calraDexFileDaoImpl2.downloadRecordStatement;
            RoomDatabase database2 = calraDexFileDaoImpl2.database;
            switch (kind2) {
                case 0:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire5 = sharedStatement2.acquire();
                    // Download bind order is module 1, zone 2, type 3, filePath 4, md5 5, cloudId
                    // 6, cloudThumbInfo 7, shareInfo 8.
                    if (module2 == null) {
                        acquire5.bindNull(1);
                    } else {
                        acquire5.bindString(1, module2);
                    }
                    if (zone2 == null) {
                        acquire5.bindNull(2);
                    } else {
                        acquire5.bindString(2, zone2);
                    }
                    acquire5.bindLong(3, type2);
                    if (filePath == null) {
                        acquire5.bindNull(4);
                    } else {
                        acquire5.bindString(4, filePath);
                    }
                    if (md52 == null) {
                        acquire5.bindNull(5);
                    } else {
                        acquire5.bindString(5, md52);
                    }
                    if (cloudId == null) {
                        acquire5.bindNull(6);
                    } else {
                        acquire5.bindString(6, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire5.bindNull(7);
                    } else {
                        acquire5.bindString(7, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire5.bindNull(8);
                    } else {
                        acquire5.bindString(8, shareInfo2);
                    }
                    // The same commit-or-rollback handling as the upload branch, around the
                    // download statement.
                    database2.beginTransaction();
                    try {
                        count = acquire5.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire5);
                        break;
                    } catch (Throwable t5) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire5);
                        throw t5;
                    }
                // Same steps as case 0.
                case 1:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire6 = sharedStatement2.acquire();
                    if (module2 == null) {
                        acquire6.bindNull(1);
                    } else {
                        acquire6.bindString(1, module2);
                    }
                    if (zone2 == null) {
                        acquire6.bindNull(2);
                    } else {
                        acquire6.bindString(2, zone2);
                    }
                    acquire6.bindLong(3, type2);
                    if (filePath == null) {
                        acquire6.bindNull(4);
                    } else {
                        acquire6.bindString(4, filePath);
                    }
                    if (md52 == null) {
                        acquire6.bindNull(5);
                    } else {
                        acquire6.bindString(5, md52);
                    }
                    if (cloudId == null) {
                        acquire6.bindNull(6);
                    } else {
                        acquire6.bindString(6, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire6.bindNull(7);
                    } else {
                        acquire6.bindString(7, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire6.bindNull(8);
                    } else {
                        acquire6.bindString(8, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire6.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire6);
                        break;
                    } catch (Throwable t6) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire6);
                        throw t6;
                    }
                // Same steps as case 0.
                case 2:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire7 = sharedStatement2.acquire();
                    if (module2 == null) {
                        acquire7.bindNull(1);
                    } else {
                        acquire7.bindString(1, module2);
                    }
                    if (zone2 == null) {
                        acquire7.bindNull(2);
                    } else {
                        acquire7.bindString(2, zone2);
                    }
                    acquire7.bindLong(3, type2);
                    if (filePath == null) {
                        acquire7.bindNull(4);
                    } else {
                        acquire7.bindString(4, filePath);
                    }
                    if (md52 == null) {
                        acquire7.bindNull(5);
                    } else {
                        acquire7.bindString(5, md52);
                    }
                    if (cloudId == null) {
                        acquire7.bindNull(6);
                    } else {
                        acquire7.bindString(6, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire7.bindNull(7);
                    } else {
                        acquire7.bindString(7, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire7.bindNull(8);
                    } else {
                        acquire7.bindString(8, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire7.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire7);
                        break;
                    } catch (Throwable t7) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire7);
                        throw t7;
                    }
                // Same steps as case 0; covers every kind other than 0, 1 and 2.
                default:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire8 = sharedStatement2.acquire();
                    if (module2 == null) {
                        acquire8.bindNull(1);
                    } else {
                        acquire8.bindString(1, module2);
                    }
                    if (zone2 == null) {
                        acquire8.bindNull(2);
                    } else {
                        acquire8.bindString(2, zone2);
                    }
                    acquire8.bindLong(3, type2);
                    if (filePath == null) {
                        acquire8.bindNull(4);
                    } else {
                        acquire8.bindString(4, filePath);
                    }
                    if (md52 == null) {
                        acquire8.bindNull(5);
                    } else {
                        acquire8.bindString(5, md52);
                    }
                    if (cloudId == null) {
                        acquire8.bindNull(6);
                    } else {
                        acquire8.bindString(6, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire8.bindNull(7);
                    } else {
                        acquire8.bindString(7, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire8.bindNull(8);
                    } else {
                        acquire8.bindString(8, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire8.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire8);
                        break;
                    } catch (Throwable t8) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire8);
                        throw t8;
                    }
            }
        }
        // The row count from whichever branch ran, zero when no row matched.
        return count;
    }

    /**
     * Runs the DAO's allRecordsStatement once inside a transaction and returns the affected row
     * count straight from the branch that ran.
     */
    public final int deleteAllRows() {
        CloudDataBase cloudDataBase = getDatabase();
        CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
        int kind = calraDexFileDaoImpl.kind;
        SharedSQLiteStatement sharedStatement = calraDexFileDaoImpl.allRecordsStatement;
        RoomDatabase database = calraDexFileDaoImpl.database;
        // The four branches are identical; each returns directly, so no result variable is needed.
        switch (kind) {
            case 0:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire = sharedStatement.acquire();
                // Begun after acquire, so the catch can always end the transaction and release the
                // statement it got.
                database.beginTransaction();
                try {
                    int executeUpdateDelete = acquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    return executeUpdateDelete;
                } catch (Throwable t) {
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    throw t;
                }
            case 1:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire2 = sharedStatement.acquire();
                database.beginTransaction();
                try {
                    int executeUpdateDelete2 = acquire2.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    return executeUpdateDelete2;
                } catch (Throwable t2) {
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    throw t2;
                }
            case 2:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire3 = sharedStatement.acquire();
                database.beginTransaction();
                try {
                    int executeUpdateDelete3 = acquire3.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    return executeUpdateDelete3;
                } catch (Throwable t3) {
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    throw t3;
                }
            default:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire4 = sharedStatement.acquire();
                database.beginTransaction();
                try {
                    int executeUpdateDelete4 = acquire4.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    return executeUpdateDelete4;
                } catch (Throwable t4) {
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    throw t4;
                }
        }
    }

    /**
     * Returns the source of the wrapped ContentInfo; valid only with a ContentInfo target.
     */
    @Override
    public final int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * Loads every row of wifi_metadata whose is_deleted flag is false and maps each to a
     * WifiMetaData; the rows come back in whatever order SQLite returns them.
     */
    public final ArrayList getAllWifiMetaData() {
        // getWifiMetaDataDao casts target to CloudWifiMetaDataBase, which holds for the
        // getInstance singleton; getClass then fails fast with NullPointerException if the DAO is
        // null.
        WifiMetaDataDao wifiMetaDataDao = getWifiMetaDataDao();
        wifiMetaDataDao.getClass();
        // The query text has no placeholders, so nothing is bound before it runs.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.b(0, "SELECT * from wifi_metadata where NOT is_deleted");
        ((RoomDatabase) wifiMetaDataDao.database).assertNotSuspendingTransaction();
        // Blocking query, so like the writes it is guarded against running inside a suspending
        // transaction.
        Cursor query = ((RoomDatabase) wifiMetaDataDao.database).query(acquire);
        ArrayList arrayList;
        try {
            // Each column index is looked up once by name before the loop; a renamed or missing
            // column makes getColumnIndexOrThrow throw instead of reading the wrong column.
            int columnIndexOrThrow = CloudAppUtils.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CloudAppUtils.getColumnIndexOrThrow(query, "config_key");
            int columnIndexOrThrow3 = CloudAppUtils.getColumnIndexOrThrow(query, "modify_time");
            int columnIndexOrThrow4 = CloudAppUtils.getColumnIndexOrThrow(query, "server_version");
            int columnIndexOrThrow5 = CloudAppUtils.getColumnIndexOrThrow(query, "is_deleted");
            int columnIndexOrThrow6 = CloudAppUtils.getColumnIndexOrThrow(query, "need_backup");
            int columnIndexOrThrow7 = CloudAppUtils.getColumnIndexOrThrow(query, "operator_type");
            int columnIndexOrThrow8 = CloudAppUtils.getColumnIndexOrThrow(query, "ssid");
            int columnIndexOrThrow9 = CloudAppUtils.getColumnIndexOrThrow(query, "password");
            int columnIndexOrThrow10 = CloudAppUtils.getColumnIndexOrThrow(query, "itemId");
            int columnIndexOrThrow11 = CloudAppUtils.getColumnIndexOrThrow(query, "action");
            int columnIndexOrThrow12 = CloudAppUtils.getColumnIndexOrThrow(query, "hiddenSSID");
            int columnIndexOrThrow13 = CloudAppUtils.getColumnIndexOrThrow(query, "allowedKeyMgmt");
            int columnIndexOrThrow14 = CloudAppUtils.getColumnIndexOrThrow(query, "lastConnectedMillIs");
            int columnIndexOrThrow15 = CloudAppUtils.getColumnIndexOrThrow(query, "androidVer");
            // Sized from the cursor count so the list does not need to grow while rows are added.
            arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                WifiMetaData wifiMetaData = new WifiMetaData();
                // Nullable text columns are checked with isNull first so a SQL NULL becomes a Java
                // null instead of being read through getString.
                wifiMetaData.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                wifiMetaData.setConfigKey(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                // Numeric columns are read straight; a NULL there comes back as 0 from the cursor.
                wifiMetaData.setModifyTime(query.getLong(columnIndexOrThrow3));
                wifiMetaData.setServerVersion(query.getLong(columnIndexOrThrow4));
                // Boolean columns are stored as integers, so any non-zero value maps to true, for
                // example 1 gives true and 0 gives false.
                wifiMetaData.setDeleted(query.getInt(columnIndexOrThrow5) != 0);
                wifiMetaData.setNeedBackup(query.getInt(columnIndexOrThrow6) != 0);
                wifiMetaData.setOperatorType(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                wifiMetaData.setSsid(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                wifiMetaData.setPassword(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                wifiMetaData.setItemId(query.getInt(columnIndexOrThrow10));
                wifiMetaData.setAction(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                wifiMetaData.setHiddenSSID(query.getInt(columnIndexOrThrow12) != 0);
                wifiMetaData.setAllowedKeyMgmt(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                wifiMetaData.setLastConnectedMillIs(query.getLong(columnIndexOrThrow14));
                wifiMetaData.setAndroidVer(query.getInt(columnIndexOrThrow15));
                arrayList.add(wifiMetaData);
            }
        } finally {
            // The cursor is closed and the query released even when mapping a row throws, so
            // neither is leaked on error.
            query.close();
            acquire.release();
        }
        return arrayList;
    }

    /**
     * Looks up the cloud database for the CloudDbType held in target; only valid on an instance
     * built with such a target.
     */
    public final CloudDataBase getDatabase() {
        return CloudDataBase.getInstance((CloudDbType) this.target);
    }

    /**
     * Returns the wifi metadata DAO; only valid when target is the CloudWifiMetaDataBase the int
     * constructor's default branch creates.
     */
    public final WifiMetaDataDao getWifiMetaDataDao() {
        return ((CloudWifiMetaDataBase) this.target).wifiMetaDataDao();
    }

    /**
     * Writes the message at debug level under the fixed tag "AcIntercept.Log".
     */
    public final void logDebug(String message) {
        AldaTorUtils.logDebug("AcIntercept.Log", message);
    }

    /**
     * Finds the stored record that matches the given file on the same key fields the update
     * methods bind, returning null when none matches.
     */
    public final CalraDexFile queryExistCalraDexFile(CalraDexFile calraDexFile) {
        List list;
        // Upload files are matched on type, module, zone, fileUri, md5 and shareInfo; every other
        // type is matched on the eight download fields.
        if (calraDexFile.getType() == CloudIOType.UPLOAD.getType()) {
            CloudDataBase cloudDataBase = getDatabase();
            String module = calraDexFile.getModule();
            String zone = calraDexFile.getZone();
            int type = calraDexFile.getType();
            String fileUri = calraDexFile.getFileUri();
            String md5 = calraDexFile.getMd5();
            String shareInfo = calraDexFile.getShareInfo();
            // Arguments are passed with type first, which differs from the bind order of the
            // update statements, so the DAO's parameter order must be kept in mind when editing.
            list = ((CalraDexFileDaoImpl) cloudDataBase.getIoFileDao()).queryUploadFiles(type, module, zone, fileUri, md5, shareInfo);
        } else {
            CloudDataBase cloudDataBase2 = getDatabase();
            String module2 = calraDexFile.getModule();
            String zone2 = calraDexFile.getZone();
            int type2 = calraDexFile.getType();
            String filePath = calraDexFile.getFilePath();
            String md52 = calraDexFile.getMd5();
            String cloudId = calraDexFile.getCloudId();
            String cloudThumbInfo = calraDexFile.getCloudThumbInfo();
            String shareInfo2 = calraDexFile.getShareInfo();
            list = ((CalraDexFileDaoImpl) cloudDataBase2.getIoFileDao()).queryDownloadFiles(type2, module2, zone2, filePath, md52, cloudId, cloudThumbInfo, shareInfo2);
        }
        // No match gives null, so callers must check the result before using it.
        if (list.isEmpty()) {
            return null;
        }
        // More than one match is logged as an error but does not stop the call; the first row is
        // still returned.
        if (list.size() > 1) {
            AldaTorLog.error("CalraDexFileDaoImpl", "queryExistCalraDexFile size > 1 ");
        }
        // Which row comes first depends on the order the DAO query returns.
        return (CalraDexFile) list.get(0);
    }

    /**
     * Lists stored files whose status is SUCCESS and whose type is UPLOAD, passing status then
     * type to the DAO.
     */
    public final ArrayList queryUploadSuccessFiles() {
        CloudDataBase cloudDataBase = getDatabase();
        int status = CloudIOStatus.SUCCESS.getStatus();
        int type = CloudIOType.UPLOAD.getType();
        return ((CalraDexFileDaoImpl) cloudDataBase.getIoFileDao()).queryFilesByStatusAndType(status, type);
    }

    /**
     * Compares the value insets.d() returns, held as top, with the one the j0_2 target's H method
     * returns for these insets, and rebuilds the insets with that new value when they differ,
     * before passing them to the view's own handling.
     */
    @Override
    public final s1_2 onApplyWindowInsets(View view, s1_2 insets) {
        int top = insets.d();
        int newTop = ((j0_2) this.target).H(insets, null);
        // Only when the two values differ is a new insets object built; otherwise the original
        // insets go on unchanged.
        if (top != newTop) {
            int left = insets.b();
            int right = insets.c();
            int bottom = insets.a();
            // WifiCloudHelper wraps the current insets so one value can be replaced through its
            // delegate while the others come from b(), c() and a() of the original.
            WifiCloudHelper wifiCloudHelper = new WifiCloudHelper(insets);
            f systemInsets = f.a(left, newTop, right, bottom);
            ((k1_2) wifiCloudHelper.delegate).d(systemInsets);
            // The rebuilt insets replace the local reference, so the steps below work on the
            // adjusted values.
            insets = ((k1_2) wifiCloudHelper.delegate).b();
        }
        WeakHashMap weakHashMap = w0_2.a;
        // Converts to the platform WindowInsets so the view can apply them itself.
        WindowInsets windowInsets = insets.e();
        // A null platform object skips the view step and returns the compat insets as they are.
        if (windowInsets != null) {
            WindowInsets applied = l0_2.b(view, windowInsets);
            // A new compat object is made only when the view changed the insets, so unchanged
            // insets keep their identity.
            if (!applied.equals(windowInsets)) {
                return s1_2.f(applied, view);
            }
        }
        return insets;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        COUIToolbar couiToolbar = (COUIToolbar) this.target;
        Rect rect = COUIToolbar.l0_3;
        couiToolbar.getClass();
    }

    /**
     * Updates the stored upload record matching the file with two new values and returns the
     * affected row count; unlike updateFileRecord it does not branch on file type and always binds
     * the upload key fields.
     */
    public final int updateFileByIds(String firstValue, String secondValue, CalraDexFile calraDexFile) {
        CloudDataBase cloudDataBase = getDatabase();
        String module = calraDexFile.getModule();
        String zone = calraDexFile.getZone();
        int type = calraDexFile.getType();
        String fileUri = calraDexFile.getFileUri();
        String md5 = calraDexFile.getMd5();
        String shareInfo = calraDexFile.getShareInfo();
        CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
        int kind = calraDexFileDaoImpl.kind;
        SharedSQLiteStatement sharedStatement = calraDexFileDaoImpl.uploadIdsStatement;
        RoomDatabase database = calraDexFileDaoImpl.database;
        switch (kind) {
            case 0:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire = sharedStatement.acquire();
                // Bind order: firstValue 1, secondValue 2, then module 3, zone 4, type 5, fileUri
                // 6, md5 7, shareInfo 8, which must match uploadIdsStatement's SQL.
                if (firstValue == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, firstValue);
                }
                if (secondValue == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, secondValue);
                }
                if (module == null) {
                    acquire.bindNull(3);
                } else {
                    acquire.bindString(3, module);
                }
                if (zone == null) {
                    acquire.bindNull(4);
                } else {
                    acquire.bindString(4, zone);
                }
                // The file type sits at index 5 here because the two new values take the first two
                // places.
                acquire.bindLong(5, type);
                if (fileUri == null) {
                    acquire.bindNull(6);
                } else {
                    acquire.bindString(6, fileUri);
                }
                if (md5 == null) {
                    acquire.bindNull(7);
                } else {
                    acquire.bindString(7, md5);
                }
                if (shareInfo == null) {
                    acquire.bindNull(8);
                } else {
                    acquire.bindString(8, shareInfo);
                }
                // Same commit-or-rollback handling as the other writes; the count is returned from
                // inside the try once the transaction has ended and the statement is released.
                database.beginTransaction();
                try {
                    int executeUpdateDelete = acquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    return executeUpdateDelete;
                } catch (Throwable t) {
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    throw t;
                }
            // Same steps as case 0.
            case 1:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire2 = sharedStatement.acquire();
                if (firstValue == null) {
                    acquire2.bindNull(1);
                } else {
                    acquire2.bindString(1, firstValue);
                }
                if (secondValue == null) {
                    acquire2.bindNull(2);
                } else {
                    acquire2.bindString(2, secondValue);
                }
                if (module == null) {
                    acquire2.bindNull(3);
                } else {
                    acquire2.bindString(3, module);
                }
                if (zone == null) {
                    acquire2.bindNull(4);
                } else {
                    acquire2.bindString(4, zone);
                }
                acquire2.bindLong(5, type);
                if (fileUri == null) {
                    acquire2.bindNull(6);
                } else {
                    acquire2.bindString(6, fileUri);
                }
                if (md5 == null) {
                    acquire2.bindNull(7);
                } else {
                    acquire2.bindString(7, md5);
                }
                if (shareInfo == null) {
                    acquire2.bindNull(8);
                } else {
                    acquire2.bindString(8, shareInfo);
                }
                database.beginTransaction();
                try {
                    int executeUpdateDelete2 = acquire2.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    return executeUpdateDelete2;
                } catch (Throwable t2) {
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    throw t2;
                }
            // Same steps as case 0.
            case 2:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire3 = sharedStatement.acquire();
                if (firstValue == null) {
                    acquire3.bindNull(1);
                } else {
                    acquire3.bindString(1, firstValue);
                }
                if (secondValue == null) {
                    acquire3.bindNull(2);
                } else {
                    acquire3.bindString(2, secondValue);
                }
                if (module == null) {
                    acquire3.bindNull(3);
                } else {
                    acquire3.bindString(3, module);
                }
                if (zone == null) {
                    acquire3.bindNull(4);
                } else {
                    acquire3.bindString(4, zone);
                }
                acquire3.bindLong(5, type);
                if (fileUri == null) {
                    acquire3.bindNull(6);
                } else {
                    acquire3.bindString(6, fileUri);
                }
                if (md5 == null) {
                    acquire3.bindNull(7);
                } else {
                    acquire3.bindString(7, md5);
                }
                if (shareInfo == null) {
                    acquire3.bindNull(8);
                } else {
                    acquire3.bindString(8, shareInfo);
                }
                database.beginTransaction();
                try {
                    int executeUpdateDelete3 = acquire3.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    return executeUpdateDelete3;
                } catch (Throwable t3) {
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    throw t3;
                }
            // Same steps as case 0; covers every kind other than 0, 1 and 2.
            default:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire4 = sharedStatement.acquire();
                if (firstValue == null) {
                    acquire4.bindNull(1);
                } else {
                    acquire4.bindString(1, firstValue);
                }
                if (secondValue == null) {
                    acquire4.bindNull(2);
                } else {
                    acquire4.bindString(2, secondValue);
                }
                if (module == null) {
                    acquire4.bindNull(3);
                } else {
                    acquire4.bindString(3, module);
                }
                if (zone == null) {
                    acquire4.bindNull(4);
                } else {
                    acquire4.bindString(4, zone);
                }
                acquire4.bindLong(5, type);
                if (fileUri == null) {
                    acquire4.bindNull(6);
                } else {
                    acquire4.bindString(6, fileUri);
                }
                if (md5 == null) {
                    acquire4.bindNull(7);
                } else {
                    acquire4.bindString(7, md5);
                }
                if (shareInfo == null) {
                    acquire4.bindNull(8);
                } else {
                    acquire4.bindString(8, shareInfo);
                }
                database.beginTransaction();
                try {
                    int executeUpdateDelete4 = acquire4.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    return executeUpdateDelete4;
                } catch (Throwable t4) {
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    throw t4;
                }
        }
    }

    /**
     * Records one wifi configuration change in the metadata table: it extracts configKey from the
     * JSON text, collapses duplicate live rows for that key, then creates or updates the row and
     * sets its delete, backup and operator fields from action and forceBackup.
     */
    public final void saveWifiConfig(String wifiConfig, String action, boolean forceBackup) {
        // A null configuration is ignored with no database access.
        if (wifiConfig == null) {
            return;
        }
        String configKey;
        // getString throws JSONException when the text is not a JSON object or has no configKey,
        // which is mapped to the string "null" and so ends the call below.
        try {
            configKey = new JSONObject(wifiConfig).getString("configKey");
        } catch (JSONException e) {
            e.printStackTrace();
            configKey = "null";
        }
        // The literal "null" is treated as no key, which also covers a configKey that is JSON
        // null, since getString returns that as "null".
        if ("null".equals(configKey)) {
            return;
        }
        if (configKey != null) {
            WifiMetaDataDao wifiMetaDataDao = getWifiMetaDataDao();
            wifiMetaDataDao.getClass();
            // Selects only live rows with this key; the key is bound as a parameter rather than
            // joined into the SQL text.
            RoomSQLiteQuery acquire = RoomSQLiteQuery.b(1, "SELECT * from wifi_metadata where NOT is_deleted and config_key = ?");
            acquire.bindString(1, configKey);
            ((RoomDatabase) wifiMetaDataDao.database).assertNotSuspendingTransaction();
            Cursor query = ((RoomDatabase) wifiMetaDataDao.database).query(acquire);
            ArrayList arrayList;
            try {
                int columnIndexOrThrow = CloudAppUtils.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CloudAppUtils.getColumnIndexOrThrow(query, "config_key");
                int columnIndexOrThrow3 = CloudAppUtils.getColumnIndexOrThrow(query, "modify_time");
                int columnIndexOrThrow4 = CloudAppUtils.getColumnIndexOrThrow(query, "server_version");
                int columnIndexOrThrow5 = CloudAppUtils.getColumnIndexOrThrow(query, "is_deleted");
                int columnIndexOrThrow6 = CloudAppUtils.getColumnIndexOrThrow(query, "need_backup");
                int columnIndexOrThrow7 = CloudAppUtils.getColumnIndexOrThrow(query, "operator_type");
                int columnIndexOrThrow8 = CloudAppUtils.getColumnIndexOrThrow(query, "ssid");
                int columnIndexOrThrow9 = CloudAppUtils.getColumnIndexOrThrow(query, "password");
                int columnIndexOrThrow10 = CloudAppUtils.getColumnIndexOrThrow(query, "itemId");
                int columnIndexOrThrow11 = CloudAppUtils.getColumnIndexOrThrow(query, "action");
                int columnIndexOrThrow12 = CloudAppUtils.getColumnIndexOrThrow(query, "hiddenSSID");
                int columnIndexOrThrow13 = CloudAppUtils.getColumnIndexOrThrow(query, "allowedKeyMgmt");
                int columnIndexOrThrow14 = CloudAppUtils.getColumnIndexOrThrow(query, "lastConnectedMillIs");
                int columnIndexOrThrow15 = CloudAppUtils.getColumnIndexOrThrow(query, "androidVer");
                // Rows are mapped the same way as in getAllWifiMetaData, giving every live row
                // that shares this key.
                arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    WifiMetaData wifiMetaData = new WifiMetaData();
                    wifiMetaData.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                    wifiMetaData.setConfigKey(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    wifiMetaData.setModifyTime(query.getLong(columnIndexOrThrow3));
                    wifiMetaData.setServerVersion(query.getLong(columnIndexOrThrow4));
                    wifiMetaData.setDeleted(query.getInt(columnIndexOrThrow5) != 0);
                    wifiMetaData.setNeedBackup(query.getInt(columnIndexOrThrow6) != 0);
                    wifiMetaData.setOperatorType(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                    wifiMetaData.setSsid(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    wifiMetaData.setPassword(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                    wifiMetaData.setItemId(query.getInt(columnIndexOrThrow10));
                    wifiMetaData.setAction(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                    wifiMetaData.setHiddenSSID(query.getInt(columnIndexOrThrow12) != 0);
                    wifiMetaData.setAllowedKeyMgmt(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    wifiMetaData.setLastConnectedMillIs(query.getLong(columnIndexOrThrow14));
                    wifiMetaData.setAndroidVer(query.getInt(columnIndexOrThrow15));
                    arrayList.add(wifiMetaData);
                }
            } finally {
                // Released in finally so an error while mapping does not leave the cursor open.
                query.close();
                acquire.release();
            }
            // Mark every other live row with the same config key as deleted.
            if (arrayList.size() != 0) {
                // The row findByConfigKey returns is kept and every other live row is upserted as
                // deleted; for example live rows A, B and C with B returned leaves only B live,
                // and when it returns null nothing is changed.
                WifiMetaData findByConfigKey = getWifiMetaDataDao().findByConfigKey(configKey);
                if (findByConfigKey != null) {
                    for (Object obj : arrayList) {
                        WifiMetaData duplicate = (WifiMetaData) obj;
                        // Rows are compared by id, so each listed row needs a non-null id.
                        if (!duplicate.getId().equals(findByConfigKey.getId())) {
                            duplicate.setDeleted(true);
                            getWifiMetaDataDao().upsert(duplicate);
                        }
                    }
                }
            }
        }
        // Looked up again after the cleanup so the row edited below is the one the DAO now returns
        // for this key.
        WifiMetaData findByConfigKey2 = getWifiMetaDataDao().findByConfigKey(configKey);
        String operation;
        // No row yet: a new one is inserted with a random UUID id and only the key set, and its
        // remaining fields are filled in and upserted by the switch below.
        if (findByConfigKey2 == null) {
            findByConfigKey2 = new WifiMetaData();
            findByConfigKey2.setId(UUID.randomUUID().toString());
            findByConfigKey2.setConfigKey(configKey);
            getWifiMetaDataDao().insert(findByConfigKey2);
            // For a new row any action other than "delete", including null, becomes "add"; for
            // example "update" on an unknown key is treated as an add.
            operation = action;
            if (!"delete".equals(action)) {
                operation = "add";
            }
        } else {
            // An existing row keeps action exactly as given, so a null action here reaches the
            // getClass check below.
            operation = action;
        }
        // Modify time and the full configuration text are set before the action switch, so every
        // upsert below stores the current text.
        findByConfigKey2.setModifyTime(System.currentTimeMillis());
        findByConfigKey2.setWifiConfig(wifiConfig);
        // Server version 0 marks a row never acknowledged by the server and gives "create"; a
        // deleted row with a server version gives "resumeAndReplace", and any other row "replace".
        if (findByConfigKey2.getServerVersion() == 0) {
            findByConfigKey2.setOperatorType("create");
        } else if (findByConfigKey2.isDeleted()) {
            findByConfigKey2.setOperatorType("resumeAndReplace");
        } else {
            findByConfigKey2.setOperatorType("replace");
        }
        // Throws NullPointerException for a null operation, which can only happen for an existing
        // row passed a null action.
        operation.getClass();
        // Only "delete", "add" and "update" upsert the row; any other action leaves it unwritten
        // after the insert above.
        switch (operation) {
            case "delete":
                // The deletion is queued for backup when the caller forces it or the row has
                // server version 0; for example a row at server version 5 without forceBackup
                // takes the else branch.
                if (forceBackup || findByConfigKey2.getServerVersion() == 0) {
                    findByConfigKey2.setDeleted(true);
                    findByConfigKey2.setNeedBackup(true);
                } else {
                    findByConfigKey2.setDeleted(true);
                    findByConfigKey2.setNeedBackup(false);
                    findByConfigKey2.setModifyTime(0L);
                }
                // Overrides the operator type chosen above, so every deleted row gets
                // "recycleAndReplace" whatever its server version.
                findByConfigKey2.setOperatorType("recycleAndReplace");
                CloudLog.log(2, "CloudWifiMetaDataRepository", "Delete synchronized data" + findByConfigKey2.getId());
                getWifiMetaDataDao().upsert(findByConfigKey2);
                break;
            // An add clears the deleted flag, so re-adding a key that was deleted brings the row
            // back and queues it for backup.
            case "add":
                findByConfigKey2.setNeedBackup(true);
                findByConfigKey2.setDeleted(false);
                CloudLog.log(2, "CloudWifiMetaDataRepository", "New data" + findByConfigKey2.getId());
                getWifiMetaDataDao().upsert(findByConfigKey2);
                break;
            // An update is stored the same way as an add but keeps the operator type chosen above
            // and logs a different message.
            case "update":
                findByConfigKey2.setDeleted(false);
                findByConfigKey2.setNeedBackup(true);
                CloudLog.log(2, "CloudWifiMetaDataRepository", "Update data" + findByConfigKey2.getId());
                getWifiMetaDataDao().upsert(findByConfigKey2);
                break;
        }
    }

    /**
     * Writes value into the download record matching the file's download key fields, discarding
     * the affected row count; it reads the download fields whatever the file's type.
     */
    public final void updateFileInfo(String value, CalraDexFile calraDexFile) {
        CloudDataBase cloudDataBase = getDatabase();
        String module = calraDexFile.getModule();
        String zone = calraDexFile.getZone();
        int type = calraDexFile.getType();
        String filePath = calraDexFile.getFilePath();
        String md5 = calraDexFile.getMd5();
        String cloudId = calraDexFile.getCloudId();
        String cloudThumbInfo = calraDexFile.getCloudThumbInfo();
        String shareInfo = calraDexFile.getShareInfo();
        CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
        int kind = calraDexFileDaoImpl.kind;
        // Uses downloadInfoStatement, whose nine parameters are value then the eight download key
        // fields.
        SharedSQLiteStatement sharedStatement = calraDexFileDaoImpl.downloadInfoStatement;
        RoomDatabase database = calraDexFileDaoImpl.database;
        switch (kind) {
            case 0:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire = sharedStatement.acquire();
                // Bind order: value 1, module 2, zone 3, type 4, filePath 5, md5 6, cloudId 7,
                // cloudThumbInfo 8, shareInfo 9.
                if (value == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, value);
                }
                if (module == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, module);
                }
                if (zone == null) {
                    acquire.bindNull(3);
                } else {
                    acquire.bindString(3, zone);
                }
                acquire.bindLong(4, type);
                if (filePath == null) {
                    acquire.bindNull(5);
                } else {
                    acquire.bindString(5, filePath);
                }
                if (md5 == null) {
                    acquire.bindNull(6);
                } else {
                    acquire.bindString(6, md5);
                }
                if (cloudId == null) {
                    acquire.bindNull(7);
                } else {
                    acquire.bindString(7, cloudId);
                }
                if (cloudThumbInfo == null) {
                    acquire.bindNull(8);
                } else {
                    acquire.bindString(8, cloudThumbInfo);
                }
                if (shareInfo == null) {
                    acquire.bindNull(9);
                } else {
                    acquire.bindString(9, shareInfo);
                }
                // Same transaction handling as the other writes; the update count is ignored, so a
                // call that matches no row returns normally.
                database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    return;
                } catch (Throwable t) {
                    database.endTransaction();
                    sharedStatement.release(acquire);
                    throw t;
                }
            // Same steps as case 0.
            case 1:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire2 = sharedStatement.acquire();
                if (value == null) {
                    acquire2.bindNull(1);
                } else {
                    acquire2.bindString(1, value);
                }
                if (module == null) {
                    acquire2.bindNull(2);
                } else {
                    acquire2.bindString(2, module);
                }
                if (zone == null) {
                    acquire2.bindNull(3);
                } else {
                    acquire2.bindString(3, zone);
                }
                acquire2.bindLong(4, type);
                if (filePath == null) {
                    acquire2.bindNull(5);
                } else {
                    acquire2.bindString(5, filePath);
                }
                if (md5 == null) {
                    acquire2.bindNull(6);
                } else {
                    acquire2.bindString(6, md5);
                }
                if (cloudId == null) {
                    acquire2.bindNull(7);
                } else {
                    acquire2.bindString(7, cloudId);
                }
                if (cloudThumbInfo == null) {
                    acquire2.bindNull(8);
                } else {
                    acquire2.bindString(8, cloudThumbInfo);
                }
                if (shareInfo == null) {
                    acquire2.bindNull(9);
                } else {
                    acquire2.bindString(9, shareInfo);
                }
                database.beginTransaction();
                try {
                    acquire2.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    return;
                } catch (Throwable t2) {
                    database.endTransaction();
                    sharedStatement.release(acquire2);
                    throw t2;
                }
            // Same steps as case 0.
            case 2:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire3 = sharedStatement.acquire();
                if (value == null) {
                    acquire3.bindNull(1);
                } else {
                    acquire3.bindString(1, value);
                }
                if (module == null) {
                    acquire3.bindNull(2);
                } else {
                    acquire3.bindString(2, module);
                }
                if (zone == null) {
                    acquire3.bindNull(3);
                } else {
                    acquire3.bindString(3, zone);
                }
                acquire3.bindLong(4, type);
                if (filePath == null) {
                    acquire3.bindNull(5);
                } else {
                    acquire3.bindString(5, filePath);
                }
                if (md5 == null) {
                    acquire3.bindNull(6);
                } else {
                    acquire3.bindString(6, md5);
                }
                if (cloudId == null) {
                    acquire3.bindNull(7);
                } else {
                    acquire3.bindString(7, cloudId);
                }
                if (cloudThumbInfo == null) {
                    acquire3.bindNull(8);
                } else {
                    acquire3.bindString(8, cloudThumbInfo);
                }
                if (shareInfo == null) {
                    acquire3.bindNull(9);
                } else {
                    acquire3.bindString(9, shareInfo);
                }
                database.beginTransaction();
                try {
                    acquire3.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    return;
                } catch (Throwable t3) {
                    database.endTransaction();
                    sharedStatement.release(acquire3);
                    throw t3;
                }
            // Same steps as case 0; covers every kind other than 0, 1 and 2.
            default:
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement acquire4 = sharedStatement.acquire();
                if (value == null) {
                    acquire4.bindNull(1);
                } else {
                    acquire4.bindString(1, value);
                }
                if (module == null) {
                    acquire4.bindNull(2);
                } else {
                    acquire4.bindString(2, module);
                }
                if (zone == null) {
                    acquire4.bindNull(3);
                } else {
                    acquire4.bindString(3, zone);
                }
                acquire4.bindLong(4, type);
                if (filePath == null) {
                    acquire4.bindNull(5);
                } else {
                    acquire4.bindString(5, filePath);
                }
                if (md5 == null) {
                    acquire4.bindNull(6);
                } else {
                    acquire4.bindString(6, md5);
                }
                if (cloudId == null) {
                    acquire4.bindNull(7);
                } else {
                    acquire4.bindString(7, cloudId);
                }
                if (cloudThumbInfo == null) {
                    acquire4.bindNull(8);
                } else {
                    acquire4.bindString(8, cloudThumbInfo);
                }
                if (shareInfo == null) {
                    acquire4.bindNull(9);
                } else {
                    acquire4.bindString(9, shareInfo);
                }
                database.beginTransaction();
                try {
                    acquire4.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    return;
                } catch (Throwable t4) {
                    database.endTransaction();
                    sharedStatement.release(acquire4);
                    throw t4;
                }
        }
    }

    /**
     * Writes value into the record matching the file and returns the affected row count, using
     * uploadPathStatement for upload files and downloadPathStatement for every other type.
     */
    public final int updateFileByPath(String value, CalraDexFile calraDexFile) {
        int count;
        if (calraDexFile.getType() == CloudIOType.UPLOAD.getType()) {
            CloudDataBase cloudDataBase = getDatabase();
            String module = calraDexFile.getModule();
            String zone = calraDexFile.getZone();
            int type = calraDexFile.getType();
            String fileUri = calraDexFile.getFileUri();
            String md5 = calraDexFile.getMd5();
            String shareInfo = calraDexFile.getShareInfo();
            CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) cloudDataBase.getIoFileDao();
            int kind = calraDexFileDaoImpl.kind;
            // The upload statement takes seven parameters: value first, then the six upload key
            // fields.
            SharedSQLiteStatement sharedStatement = calraDexFileDaoImpl.uploadPathStatement;
            RoomDatabase database = calraDexFileDaoImpl.database;
            switch (kind) {
                case 0:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire = sharedStatement.acquire();
                    // Bind order: value 1, module 2, zone 3, type 4, fileUri 5, md5 6, shareInfo
                    // 7.
                    if (value == null) {
                        acquire.bindNull(1);
                    } else {
                        acquire.bindString(1, value);
                    }
                    if (module == null) {
                        acquire.bindNull(2);
                    } else {
                        acquire.bindString(2, module);
                    }
                    if (zone == null) {
                        acquire.bindNull(3);
                    } else {
                        acquire.bindString(3, zone);
                    }
                    acquire.bindLong(4, type);
                    if (fileUri == null) {
                        acquire.bindNull(5);
                    } else {
                        acquire.bindString(5, fileUri);
                    }
                    if (md5 == null) {
                        acquire.bindNull(6);
                    } else {
                        acquire.bindString(6, md5);
                    }
                    if (shareInfo == null) {
                        acquire.bindNull(7);
                    } else {
                        acquire.bindString(7, shareInfo);
                    }
                    // Same commit-or-rollback handling as updateFileRecord; break keeps count for
                    // the final return.
                    database.beginTransaction();
                    try {
                        count = acquire.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire);
                        break;
                    } catch (Throwable t) {
                        database.endTransaction();
                        sharedStatement.release(acquire);
                        throw t;
                    }
                // Same steps as case 0.
                case 1:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire2 = sharedStatement.acquire();
                    if (value == null) {
                        acquire2.bindNull(1);
                    } else {
                        acquire2.bindString(1, value);
                    }
                    if (module == null) {
                        acquire2.bindNull(2);
                    } else {
                        acquire2.bindString(2, module);
                    }
                    if (zone == null) {
                        acquire2.bindNull(3);
                    } else {
                        acquire2.bindString(3, zone);
                    }
                    acquire2.bindLong(4, type);
                    if (fileUri == null) {
                        acquire2.bindNull(5);
                    } else {
                        acquire2.bindString(5, fileUri);
                    }
                    if (md5 == null) {
                        acquire2.bindNull(6);
                    } else {
                        acquire2.bindString(6, md5);
                    }
                    if (shareInfo == null) {
                        acquire2.bindNull(7);
                    } else {
                        acquire2.bindString(7, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire2.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire2);
                        break;
                    } catch (Throwable t2) {
                        database.endTransaction();
                        sharedStatement.release(acquire2);
                        throw t2;
                    }
                // Same steps as case 0.
                case 2:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire3 = sharedStatement.acquire();
                    if (value == null) {
                        acquire3.bindNull(1);
                    } else {
                        acquire3.bindString(1, value);
                    }
                    if (module == null) {
                        acquire3.bindNull(2);
                    } else {
                        acquire3.bindString(2, module);
                    }
                    if (zone == null) {
                        acquire3.bindNull(3);
                    } else {
                        acquire3.bindString(3, zone);
                    }
                    acquire3.bindLong(4, type);
                    if (fileUri == null) {
                        acquire3.bindNull(5);
                    } else {
                        acquire3.bindString(5, fileUri);
                    }
                    if (md5 == null) {
                        acquire3.bindNull(6);
                    } else {
                        acquire3.bindString(6, md5);
                    }
                    if (shareInfo == null) {
                        acquire3.bindNull(7);
                    } else {
                        acquire3.bindString(7, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire3.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire3);
                        break;
                    } catch (Throwable t3) {
                        database.endTransaction();
                        sharedStatement.release(acquire3);
                        throw t3;
                    }
                // Same steps as case 0; covers every kind other than 0, 1 and 2.
                default:
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire4 = sharedStatement.acquire();
                    if (value == null) {
                        acquire4.bindNull(1);
                    } else {
                        acquire4.bindString(1, value);
                    }
                    if (module == null) {
                        acquire4.bindNull(2);
                    } else {
                        acquire4.bindString(2, module);
                    }
                    if (zone == null) {
                        acquire4.bindNull(3);
                    } else {
                        acquire4.bindString(3, zone);
                    }
                    acquire4.bindLong(4, type);
                    if (fileUri == null) {
                        acquire4.bindNull(5);
                    } else {
                        acquire4.bindString(5, fileUri);
                    }
                    if (md5 == null) {
                        acquire4.bindNull(6);
                    } else {
                        acquire4.bindString(6, md5);
                    }
                    if (shareInfo == null) {
                        acquire4.bindNull(7);
                    } else {
                        acquire4.bindString(7, shareInfo);
                    }
                    database.beginTransaction();
                    try {
                        count = acquire4.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        sharedStatement.release(acquire4);
                        break;
                    } catch (Throwable t4) {
                        database.endTransaction();
                        sharedStatement.release(acquire4);
                        throw t4;
                    }
            }
        } else {
            // Download path: value first, then the eight download key fields, nine parameters in
            // all.
            CloudDataBase cloudDataBase2 = getDatabase();
            String module2 = calraDexFile.getModule();
            String zone2 = calraDexFile.getZone();
            int type2 = calraDexFile.getType();
            String filePath = calraDexFile.getFilePath();
            String md52 = calraDexFile.getMd5();
            String cloudId = calraDexFile.getCloudId();
            String cloudThumbInfo = calraDexFile.getCloudThumbInfo();
            String shareInfo2 = calraDexFile.getShareInfo();
            CalraDexFileDaoImpl calraDexFileDaoImpl2 = (CalraDexFileDaoImpl) cloudDataBase2.getIoFileDao();
            int kind2 = calraDexFileDaoImpl2.kind;
            SharedSQLiteStatement sharedStatement2 = calraDexFileDaoImpl2.downloadPathStatement;
            RoomDatabase database2 = calraDexFileDaoImpl2.database;
            switch (kind2) {
                case 0:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire5 = sharedStatement2.acquire();
                    // Bind order: value 1, module 2, zone 3, type 4, filePath 5, md5 6, cloudId 7,
                    // cloudThumbInfo 8, shareInfo 9.
                    if (value == null) {
                        acquire5.bindNull(1);
                    } else {
                        acquire5.bindString(1, value);
                    }
                    if (module2 == null) {
                        acquire5.bindNull(2);
                    } else {
                        acquire5.bindString(2, module2);
                    }
                    if (zone2 == null) {
                        acquire5.bindNull(3);
                    } else {
                        acquire5.bindString(3, zone2);
                    }
                    acquire5.bindLong(4, type2);
                    if (filePath == null) {
                        acquire5.bindNull(5);
                    } else {
                        acquire5.bindString(5, filePath);
                    }
                    if (md52 == null) {
                        acquire5.bindNull(6);
                    } else {
                        acquire5.bindString(6, md52);
                    }
                    if (cloudId == null) {
                        acquire5.bindNull(7);
                    } else {
                        acquire5.bindString(7, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire5.bindNull(8);
                    } else {
                        acquire5.bindString(8, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire5.bindNull(9);
                    } else {
                        acquire5.bindString(9, shareInfo2);
                    }
                    // Same transaction and release handling as the upload branch.
                    database2.beginTransaction();
                    try {
                        count = acquire5.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire5);
                        break;
                    } catch (Throwable t5) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire5);
                        throw t5;
                    }
                // Same steps as case 0.
                case 1:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire6 = sharedStatement2.acquire();
                    if (value == null) {
                        acquire6.bindNull(1);
                    } else {
                        acquire6.bindString(1, value);
                    }
                    if (module2 == null) {
                        acquire6.bindNull(2);
                    } else {
                        acquire6.bindString(2, module2);
                    }
                    if (zone2 == null) {
                        acquire6.bindNull(3);
                    } else {
                        acquire6.bindString(3, zone2);
                    }
                    acquire6.bindLong(4, type2);
                    if (filePath == null) {
                        acquire6.bindNull(5);
                    } else {
                        acquire6.bindString(5, filePath);
                    }
                    if (md52 == null) {
                        acquire6.bindNull(6);
                    } else {
                        acquire6.bindString(6, md52);
                    }
                    if (cloudId == null) {
                        acquire6.bindNull(7);
                    } else {
                        acquire6.bindString(7, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire6.bindNull(8);
                    } else {
                        acquire6.bindString(8, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire6.bindNull(9);
                    } else {
                        acquire6.bindString(9, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire6.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire6);
                        break;
                    } catch (Throwable t6) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire6);
                        throw t6;
                    }
                // Same steps as case 0.
                case 2:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire7 = sharedStatement2.acquire();
                    if (value == null) {
                        acquire7.bindNull(1);
                    } else {
                        acquire7.bindString(1, value);
                    }
                    if (module2 == null) {
                        acquire7.bindNull(2);
                    } else {
                        acquire7.bindString(2, module2);
                    }
                    if (zone2 == null) {
                        acquire7.bindNull(3);
                    } else {
                        acquire7.bindString(3, zone2);
                    }
                    acquire7.bindLong(4, type2);
                    if (filePath == null) {
                        acquire7.bindNull(5);
                    } else {
                        acquire7.bindString(5, filePath);
                    }
                    if (md52 == null) {
                        acquire7.bindNull(6);
                    } else {
                        acquire7.bindString(6, md52);
                    }
                    if (cloudId == null) {
                        acquire7.bindNull(7);
                    } else {
                        acquire7.bindString(7, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire7.bindNull(8);
                    } else {
                        acquire7.bindString(8, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire7.bindNull(9);
                    } else {
                        acquire7.bindString(9, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire7.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire7);
                        break;
                    } catch (Throwable t7) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire7);
                        throw t7;
                    }
                // Same steps as case 0; covers every kind other than 0, 1 and 2.
                default:
                    database2.assertNotSuspendingTransaction();
                    SupportSQLiteStatement acquire8 = sharedStatement2.acquire();
                    if (value == null) {
                        acquire8.bindNull(1);
                    } else {
                        acquire8.bindString(1, value);
                    }
                    if (module2 == null) {
                        acquire8.bindNull(2);
                    } else {
                        acquire8.bindString(2, module2);
                    }
                    if (zone2 == null) {
                        acquire8.bindNull(3);
                    } else {
                        acquire8.bindString(3, zone2);
                    }
                    acquire8.bindLong(4, type2);
                    if (filePath == null) {
                        acquire8.bindNull(5);
                    } else {
                        acquire8.bindString(5, filePath);
                    }
                    if (md52 == null) {
                        acquire8.bindNull(6);
                    } else {
                        acquire8.bindString(6, md52);
                    }
                    if (cloudId == null) {
                        acquire8.bindNull(7);
                    } else {
                        acquire8.bindString(7, cloudId);
                    }
                    if (cloudThumbInfo == null) {
                        acquire8.bindNull(8);
                    } else {
                        acquire8.bindString(8, cloudThumbInfo);
                    }
                    if (shareInfo2 == null) {
                        acquire8.bindNull(9);
                    } else {
                        acquire8.bindString(9, shareInfo2);
                    }
                    database2.beginTransaction();
                    try {
                        count = acquire8.executeUpdateDelete();
                        database2.setTransactionSuccessful();
                        database2.endTransaction();
                        sharedStatement2.release(acquire8);
                        break;
                    } catch (Throwable t8) {
                        database2.endTransaction();
                        sharedStatement2.release(acquire8);
                        throw t8;
                    }
            }
        }
        // The row count from whichever branch ran.
        return count;
    }

    /**
     * Type 8 prints the wrapped ContentInfo inside "ContentInfoCompat{...}", which requires its
     * target to be a ContentInfo; every other type falls back to Object.toString.
     */
    @Override
    public final String toString() {
        switch (this.type) {
            case 8:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }
}
