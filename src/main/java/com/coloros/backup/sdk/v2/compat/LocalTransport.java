/*
 * Maps backup agents onto folders under one parent directory on local storage, serving as the
 * ITransport behind BRPluginProxyCompatV1. onInitBackup picks a fresh timestamped parent, or
 * onInitRestore takes a given one. getTargetDirInfo then joins that parent with names from
 * getModulePathByType, which turns the bit-pattern module type constants into ModulePath folder
 * names. The prepare, perform and end calls only return fixed booleans, so mParentPath is the only
 * state the calls share, and it must be set before getTargetDirInfo.
 */
package com.coloros.backup.sdk.v2.compat;

import android.content.Context;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.v2.common.utils.BRLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalTransport implements ITransport {

    public static final int TYPE_INVALID = 0;
    /**
     * Module types are bit patterns: the base types use one bit each and the rest combine bits,
     * for example TYPE_CALLRECORD is 256 | 16 = 272. All values here are distinct, which the
     * switch in getModulePathByType needs.
     */
    public static final int TYPE_CONTACT = 0x1 << 0;
    public static final int TYPE_SMS = 0x1 << 1;
    public static final int TYPE_MMS = 0x1 << 2;
    public static final int TYPE_APP = 0x1 << 4;
    public static final int TYPE_CALENDAR = 0x1 << 3;
    public static final int TYPE_MUSIC = 0x1 << 7;
    public static final int TYPE_PICTURE = 0x1 << 5;

    public static final int TYPE_MESSAGE = 0x1 << 6;

    public static final int TYPE_NOTEBOOK = 0x1 << 8;
    public static final int TYPE_CALLRECORD = 0x1 << 8 | 0x1 << 4;
    public static final int TYPE_CLOCK = 0x1 << 8 | 0x1 << 5;
    public static final int TYPE_BROWSER = 0x1 << 8 | 0x1 << 5 | 0x1 << 4;
    public static final int TYPE_CONTACTS_BLACKLIST = 0x1 << 9 | 0x1 << 6 | 0x1 << 4;
    public static final int TYPE_WEATHER = 0x1 << 8 | 0x1 << 6;
    public static final int TYPE_LAUNCHER = 0x1 << 8 | 0x1 << 6 | 0x1 << 5;
    public static final int TYPE_THEME = 0x1 << 8 | 0x1 << 6 | 0x1 << 5 | 0x1 << 4;
    public static final int TYPE_SYSTEM_SETTING = 0x1 << 8 | 0x1 << 7;
    public static final int TYPE_ACCOUNT = 0x1 << 8 | 0x1 << 6 | 0x1 << 4;
    public static final int TYPE_CLOUDNOTE = 0x1 << 8 | 0x1 << 7 | 0x1 << 4;
    public static final int TYPE_SAFE = 0x1 << 9 | 0x1 << 4;
    public static final int TYPE_USERCENTER = 0x1 << 9 | 0x1 << 5;
    public static final int TYPE_SIM_SETTINGS = 0x1 << 9 | 0x1 << 6 | 0x1 << 5;
    public static final int TYPE_OPPO_USERCENTER = 0x1 << 9 | 0x1 << 6 | 0x1 << 5 | 0x1 << 4;
    public static final int TYPE_NUMBER_SETTINGS = 0x1 << 9 | 0x1 << 7;
    public static final int TYPE_FILE = 0x1 << 9 | 0x1 << 5 | 0x1 << 4;
    public static final int TYPE_FILE_FOLDER = 0x1 << 9 | 0x1 << 6;

    public static final int TYPE_OPPO_GESTURE = 0x1 << 9 | 0x1 << 7 | 0x1 << 4;

    public static final int SYSTEM_DATA = 1;
    public static final int PERSONAL_DATA = 2;
    public static final int USER_APPLICATION = 3;
    public static final int MEDIA_DATA = 4;

    private static final String TAG = "LocalTransport";

    private static final String NAME = "local_transport";
    private static final String CMCC_FEARURE = "oppo.cmcc.test";
    private static final String SELECT_ALL_PACKAGE = "type_app_select_all_package";
    private static boolean sIsCmcc;
    private static boolean sIsCmccInit = false;
    protected Context mContext = null;

    /**
     * Root of all module folders. It is null until onInitBackup or onInitRestore sets it, and
     * until then getTargetDirInfo builds paths that start with "null".
     */
    protected String mParentPath = null;

    public LocalTransport(Context context) {
        mContext = context;
    }

    public String getBackupPath() {
        return mParentPath;
    }

    public boolean onInitBackup() {
        // Only the first call picks a folder; later calls keep the same parent, so one transport
        // serves one backup folder.
        if (mParentPath == null) {
            //下面路径，为备份保存的路径，包括日志目录
            String path = SDCardUtils.getStoragePath(mContext);
            BRLog.d(TAG, "onInitBackup: path:" + path);
            // This path is used only for the null check, and the folder itself goes under the
            // personal-data backup path. When storage is unavailable, mParentPath stays null and
            // true is still returned.
            if (path != null) {
                int time = 0;
                String dir = SDCardUtils.getPersonalDataBackupPath(mContext);
                File file;
                // Tries a name for the current second, then later seconds, until it finds a folder
                // that is missing or empty. A folder that already holds files is never reused, so
                // if the current second's name is taken, the next round tries a later one.
                do {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
                    Date nowDate = new Date();
                    // Each round reads the clock again and adds time seconds, so names keep moving
                    // forward even when rounds finish within the same second.
                    nowDate.setTime(nowDate.getTime() + 1000 * time);
                    time++;
                    String timeStr = sdFormat.format(nowDate);
                    mParentPath = dir + File.separator + timeStr;
                    file = new File(mParentPath);
                    File[] childs = null;
                    if (file.exists()) {
                        childs = file.listFiles();
                    }
                    // listFiles gives null for a missing folder, so both null and a length of 0
                    // mean the name is free.
                    if (childs == null || childs.length <= 0) {
                        break;
                    }
                } while (true);
            }
        }
        BRLog.d(TAG, "onInitBackup: " + mParentPath);
        return true;
    }

    /**
     * Restore uses the given folder as is, replacing any earlier parent, without checking that it
     * exists.
     */
    public boolean onInitRestore(String path) {
        mParentPath = path;
        BRLog.d(TAG, "onInitRestore: " + mParentPath);
        return true;
    }

    public boolean onEndBackup() {
        return true;
    }

    public boolean onEndRestore() {
        return false;
    }

    public String getTranportName() {
        return NAME;
    }

    public boolean performBackup(BackupAgent agent) {
        return true;
    }

    public boolean performRestore(BackupAgent agent) {
        return true;
    }

    @Override
    public boolean prepareBackup(BackupAgent agent) {
        return true;
    }

    @Override
    public boolean prepareRestore(BackupAgent agent) {
        return true;
    }

    @Override
    public TargetDirInfo getTargetDirInfo(BackupAgent backupAgent) {
        TargetDirInfo info = new TargetDirInfo();
        // For parent P, TYPE_APP gives P itself and TYPE_SMS gives P/Sms. A child agent of
        // TYPE_SMS that is not along, in group TYPE_CONTACT, gives P/Contact/Sms. An unmapped type
        // yields a "null" segment, because getModulePathByType returns null and string
        // concatenation prints it.
        String path = mParentPath + File.separator + getModulePathByType(backupAgent.getBackupAgentInfo().moduleType);
        info.folder = path;
        if (TYPE_APP != backupAgent.getBackupAgentInfo().moduleType) {
            info.folder = path;
            // Only child agents not marked along are nested under their group's folder; standalone
            // and along agents use the module folder directly.
            if (backupAgent.getIsChildAgent()) {
                if (backupAgent.getIsAlong()) {
                    info.folder = path;
                } else {
                    path = mParentPath + File.separator + getModulePathByType(backupAgent.getGroupType())
                        + File.separator + getModulePathByType(backupAgent.getBackupAgentInfo().moduleType);
                    info.folder = path;
                }
            }
        } else {
            info.folder = mParentPath;
        }
        BRLog.d(TAG, "getTargetDirInfo: " + info.folder);
        return info;
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory, and a null from
     * listFiles skips the children. Thrown exceptions and false returns are both ignored, so a
     * partial delete goes unreported.
     */
    private void deleteFolder(File dir) {
        try {
            if (!dir.exists()) {
                return;
            }
            if (dir.isDirectory()) {
                File[] childs = dir.listFiles();
                if (childs != null) {
                    for (int i = 0; i < childs.length; i++) {
                        deleteFolder(childs[i]);
                    }
                }
            }
            dir.delete();
        } catch (Exception ex) {
        }
    }

    private void deleteAppFolder(File file) {
        // Goes two levels above the file, then into the App folder: for a file /a/b/c this is
        // /a/App, and its config is /a/App/c.conf.
        String parentPath = file.getParentFile().getParent() + File.separator + ModulePath.FOLDER_APP;
        File conFile = new File(parentPath, file.getName() + ".conf");
        if (conFile.exists()) {
            conFile.delete();
        }
        // The App folder is removed only when no other .conf file remains in it, and a missing or
        // empty folder is left alone.
        boolean can = true;
        File[] files = new File(parentPath).listFiles();
        if (files != null && files.length > 0) {
            for (File file1 : files) {
                String mName = file1.getName();
                if (mName.endsWith(".conf")) {
                    can = false;
                    break;
                }
            }
            if (can) {
                SDCardUtils.delFolder(parentPath);
            }
        }
    }

    /**
     * Returns a ModulePath folder name, or null for types not listed, such as TYPE_INVALID,
     * TYPE_MESSAGE, TYPE_ACCOUNT, TYPE_FILE and TYPE_FILE_FOLDER.
     */
    public static String getModulePathByType(int type) {

        switch (type) {
            case TYPE_CONTACT:
                return ModulePath.FOLDER_CONTACT;

            case TYPE_SMS:
                return ModulePath.FOLDER_SMS;

            case TYPE_MMS:
                return ModulePath.FOLDER_MMS;

            case TYPE_APP:
                return ModulePath.FOLDER_APP;

            case TYPE_CALENDAR:
                return ModulePath.FOLDER_CALENDAR;

            case TYPE_MUSIC:
                return ModulePath.FOLDER_MUSIC;

            case TYPE_PICTURE:
                return ModulePath.FOLDER_PICTURE;

            case TYPE_NOTEBOOK:
                return ModulePath.FOLDER_NOTEBOOK;

            case TYPE_BROWSER:
                return ModulePath.FOLDER_BROWSER;

            case TYPE_CALLRECORD:
                return ModulePath.FOLDER_CALLRECORD;

            case TYPE_LAUNCHER:
                return ModulePath.FOLDER_LAYOUT;

            case TYPE_CLOCK:
                return ModulePath.FOLDER_CLOCK;

            case TYPE_WEATHER:
                return ModulePath.FOLDER_WEATHER;
            case TYPE_THEME:
                return ModulePath.FOLDER_THEME;
            case TYPE_SYSTEM_SETTING:
                return ModulePath.FOLDER_SETTING;
            case TYPE_CLOUDNOTE:
                return ModulePath.FOLDER_CLOUDNOTE;
            case TYPE_CONTACTS_BLACKLIST:
                return ModulePath.FOLDER_CONTACTS_BLACKLIST;
            // Both user-center types resolve to the same name, "UserCenter", so their data lands
            // in one directory.
            case TYPE_USERCENTER:
                return ModulePath.FOLDER_USERCENTER;
            case TYPE_OPPO_USERCENTER:
                return ModulePath.FOLDER_OPPO_USERCENTER;
            case TYPE_NUMBER_SETTINGS:
                return ModulePath.FOLDER_NUMBER_SETTING;

            case TYPE_SAFE:
                return ModulePath.FOLDER_SAFE;

            case TYPE_SIM_SETTINGS:
                return ModulePath.FOLDER_SIM_SETTING;

            case TYPE_OPPO_GESTURE:
                return ModulePath.FOLDER_OPPO_GESTURE;

            default:
                break;
        }
        return null;
    }

    /**
     * Inner, non-static class holding only constants: the folder names used by getModulePathByType
     * and the app-folder cleanup, plus file names and extensions.
     */
    public class ModulePath {

        public final static String FOLDER_CONTACT = "Contact";
        public final static String FOLDER_SMS = "Sms";
        public final static String FOLDER_MMS = "Mms";

        public final static String FOLDER_APP = "App";
        public final static String FOLDER_CALENDAR = "Calendar";
        public final static String FOLDER_MUSIC = "Music";
        public final static String FOLDER_PICTURE = "Picture";
        public final static String FOLDER_NOTEBOOK = "Notebook";
        public final static String FOLDER_CALLRECORD = "CallRecord";
        public final static String FOLDER_CLOCK = "Clock";
        public final static String FOLDER_WEATHER = "Weather";
        public final static String FOLDER_THEME = "Theme";
        public final static String FOLDER_BROWSER = "Browser";
        public final static String FOLDER_LAYOUT = "Layout";
        public final static String FOLDER_SETTING = "Setting";
        public final static String FOLDER_CLOUDNOTE = "CloudNote";
        public final static String FOLDER_CONTACTS_BLACKLIST = "ContactBlacklist";
        public final static String FOLDER_USERCENTER = "UserCenter";
        public final static String FOLDER_OPPO_USERCENTER = "UserCenter";
        public final static String FOLDER_SIM_SETTING = "SimSettings";
        public final static String FOLDER_NUMBER_SETTING = "NumberRecognition";
        public final static String FOLDER_SAFE = "Safe";
        public final static String FOLDER_OPPO_GESTURE = "OppoGesture";

        public final static String FILE_EXT_APP = ".apk";
        public final static String FILE_EXT_PDU = ".pdu";
        public final static String NAME_CONTACT = "contact.vcf";
        public final static String NAME_CALENDAR = "calendar.vcs";
        public final static String MUSICZIP = "music.zip";
        public final static String PICTUREZIP = "picture.zip";

        public final static String SMS_VMSG = "sms.vmsg";
        public final static String WEATHER_XML = "weather_backup.xml";
        public final static String SETTINGS_XML = "settings.xml";
        public final static String CLOCK_XML = "clock_backup.xml";

        public final static String MMS_XML = "mms_backup.xml";
        public final static String BROWSER_XML = "browser_backup.xml";
        public final static String MAIL_XML = "mail_backup.xml";
        public final static String CALLRECORD_XML = "callrecord_backup.xml";
        public final static String FOLDER_NEARME = "NearMe";
        public final static String FOLDER_DATA = "Data";
    }
}
