/*
 * Creates, drops and checks the SQLite tables of a Room database in one of three table sets,
 * chosen by the variant stored in the field version. createAllTables runs CREATE TABLE IF NOT
 * EXISTS for the set and writes an identity hash row into room_master_table, and dropAllTables
 * removes the same set. onValidateSchema builds the expected TableInfo of each table, reads the
 * live one with TableInfo.read and returns at the first mismatch. Variants 0, 1 and 3 use four
 * cloud tables, variant 2 adds CloudSliceRule and CloudTrackEntity, and every other value uses
 * wifi_metadata alone. onCreate, onOpen and dropAllTables pass the database on to the
 * CloudDataBase held in database.
 */
package cloud.zenvatro;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Extends Room's RoomOpenHelper.Delegate, whose overrides the open helper calls while creating,
 * migrating, validating and opening the database. Both fields are final and no method writes
 * shared state, so one instance takes the same branch on every call.
 */
public final class CloudDatabaseDelegate extends RoomOpenHelper.Delegate {
    /**
     * Holds the variant passed to the constructor, not schemaVersion. All three switches read it:
     * 0, 1 and 3 lead to the same four tables, 2 leads to six tables, and any other int, such as 4
     * or -1, leads to wifi_metadata.
     */
    public final int version;
    /**
     * Used only through a cast to CloudDataBase in dropAllTables, onCreate and onOpen. If the
     * RoomDatabase passed in is of another type, each of those casts throws ClassCastException.
     * createAllTables and onValidateSchema never touch it.
     */
    public final RoomDatabase database;

    /**
     * schemaVersion goes to the superclass. variant is kept in version and selects the branch in
     * both createAllTables and onValidateSchema, so for one instance the two always act on the same table set.
     */
    public CloudDatabaseDelegate(RoomDatabase roomDatabase, int schemaVersion, int variant) {
        super(schemaVersion);
        version = variant;
        database = roomDatabase;
    }

    // Checks the cloud tables without CloudSliceRule and CloudTrackEntity
    private static ValidationResult validateCloudTables(SupportSQLiteDatabase supportDatabase) {
        // The 31 is an initial capacity equal to the CalraDexFile column count. It only sizes the
        // map, so adding a column needs nothing here beyond the new put.
        HashMap hashMap = new HashMap(31);
        // The Column arguments, as the CREATE statements in createAllTables bear out, are: column name, SQL
        // type, whether it is NOT NULL, position in the primary key (0 when not part of it), and
        // the default as written, or null when none is declared. For example, record_id is TEXT
        // DEFAULT '' and becomes false, 0, "''". type is INTEGER NOT NULL with no default and
        // becomes true, 0, null.
        hashMap.put("record_id", new Column("record_id", "TEXT", false, 0, "''", 1));
        hashMap.put("module", new Column("module", "TEXT", false, 0, "''", 1));
        hashMap.put("zone", new Column("zone", "TEXT", false, 0, "''", 1));
        hashMap.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        hashMap.put("file_uri", new Column("file_uri", "TEXT", false, 0, "''", 1));
        hashMap.put("md5", new Column("md5", "TEXT", false, 0, "''", 1));
        hashMap.put("cloud_id", new Column("cloud_id", "TEXT", false, 0, "''", 1));
        hashMap.put("file_path", new Column("file_path", "TEXT", false, 0, "''", 1));
        hashMap.put("share_info", new Column("share_info", "TEXT", false, 0, "''", 1));
        hashMap.put("cache_uri", new Column("cache_uri", "TEXT", false, 0, "''", 1));
        hashMap.put("thumb_info", new Column("thumb_info", "TEXT", false, 0, "''", 1));
        // priority is NOT NULL DEFAULT 0, so it is expected as true, 0, "0". The default is held
        // as the text written in the CREATE statement, not as a number.
        hashMap.put("priority", new Column("priority", "INTEGER", true, 0, "0", 1));
        hashMap.put("extra", new Column("extra", "TEXT", false, 0, "''", 1));
        hashMap.put("server_extra", new Column("server_extra", "TEXT", false, 0, "''", 1));
        hashMap.put("check_payload", new Column("check_payload", "TEXT", false, 0, "''", 1));
        hashMap.put("limit_type", new Column("limit_type", "INTEGER", true, 0, "0", 1));
        // _id is declared INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL. That makes it the only
        // CalraDexFile column with a primary-key position, 1, and notNull true.
        hashMap.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        // file_size, status, error_code and sub_error_code are NOT NULL with no default, so an
        // SQLite insert that leaves any of them out fails. They are expected with notNull true and
        // a null default.
        hashMap.put("file_size", new Column("file_size", "INTEGER", true, 0, null, 1));
        hashMap.put("status", new Column("status", "INTEGER", true, 0, null, 1));
        hashMap.put("slice_rule_id", new Column("slice_rule_id", "TEXT", false, 0, "''", 1));
        hashMap.put("space_id", new Column("space_id", "TEXT", false, 0, "''", 1));
        hashMap.put("io_url", new Column("io_url", "TEXT", false, 0, "''", 1));
        hashMap.put("complete_url", new Column("complete_url", "TEXT", false, 0, "''", 1));
        hashMap.put("error_code", new Column("error_code", "INTEGER", true, 0, null, 1));
        hashMap.put("sub_error_code", new Column("sub_error_code", "INTEGER", true, 0, null, 1));
        hashMap.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
        // update_time is NOT NULL DEFAULT 0, so an insert that omits it stores 0. It is expected
        // as true, 0, "0", the same pattern as ignore_space_logic and the two download columns
        // below.
        hashMap.put("update_time", new Column("update_time", "INTEGER", true, 0, "0", 1));
        hashMap.put("ignore_space_logic", new Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
        hashMap.put("server_md5", new Column("server_md5", "TEXT", false, 0, "''", 1));
        hashMap.put("sub_download_type", new Column("sub_download_type", "INTEGER", true, 0, "0", 1));
        hashMap.put("download_support_range", new Column("download_support_range", "INTEGER", true, 0, "0", 1));
        // The two empty sets are the foreign keys and the indices the expected TableInfo holds,
        // here none. Every table below follows the same pattern.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(0);
        TableInfo expected = new TableInfo("CalraDexFile", hashMap, hashSet, hashSet2);
        // TableInfo.read describes the table as it exists in the open database. For an absent
        // table it finds no columns, so the comparison with 31 expected columns fails and the
        // message shows the empty result.
        TableInfo found = TableInfo.read(supportDatabase, "CalraDexFile");
        // Tables are checked one after another and the method returns at the first mismatch. The
        // result therefore names one table even when several differ, and the later tables are not
        // read at all.
        if (!expected.equals(found)) {
            // The message holds the table name, an entity class name in parentheses, and the
            // printed expected and found descriptions on separate lines, so the two can be
            // compared in a log.
            return new ValidationResult(false, "CalraDexFile(com.heytap.aldator.libsync.service.CalraDexFile).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        HashMap hashMap2 = new HashMap(2);
        // cloudkey is TEXT NOT NULL DEFAULT '' and the only column in PRIMARY KEY(cloudkey), so it
        // is expected as true, 1, "''". cloudvalue is nullable and has the same default.
        hashMap2.put("cloudkey", new Column("cloudkey", "TEXT", true, 1, "''", 1));
        hashMap2.put("cloudvalue", new Column("cloudvalue", "TEXT", false, 0, "''", 1));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(0);
        TableInfo expected2 = new TableInfo("CloudKeyValue", hashMap2, hashSet3, hashSet4);
        TableInfo found2 = TableInfo.read(supportDatabase, "CloudKeyValue");
        if (!expected2.equals(found2)) {
            return new ValidationResult(false, "CloudKeyValue(com.heytap.aldator.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
        }
        HashMap hashMap3 = new HashMap(7);
        // CloudSliceFile has the composite key (file_task_id, number). Positions follow the
        // PRIMARY KEY clause: file_task_id is 1 and number is 2, although number is the third
        // column declared and size, the second, is 0.
        hashMap3.put("file_task_id", new Column("file_task_id", "INTEGER", true, 1, null, 1));
        hashMap3.put("size", new Column("size", "INTEGER", true, 0, null, 1));
        hashMap3.put("number", new Column("number", "INTEGER", true, 2, null, 1));
        hashMap3.put("chunk_size", new Column("chunk_size", "INTEGER", true, 0, null, 1));
        // status and error_code here are NOT NULL DEFAULT 0 and are expected with "0". The
        // CalraDexFile columns of the same names have no default and are expected with null, so
        // the two maps cannot be swapped.
        hashMap3.put("status", new Column("status", "INTEGER", true, 0, "0", 1));
        hashMap3.put("error_code", new Column("error_code", "INTEGER", true, 0, "0", 1));
        hashMap3.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(0);
        TableInfo expected3 = new TableInfo("CloudSliceFile", hashMap3, hashSet5, hashSet6);
        TableInfo found3 = TableInfo.read(supportDatabase, "CloudSliceFile");
        if (!expected3.equals(found3)) {
            return new ValidationResult(false, "CloudSliceFile(com.heytap.aldator.libcommon.db.io.CloudSliceFile).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
        }
        HashMap hashMap4 = new HashMap(6);
        // _key is NOT NULL and the table's key but declares no default, so its default is null,
        // unlike cloudkey in CloudKeyValue.
        hashMap4.put("_key", new Column("_key", "TEXT", true, 1, null, 1));
        hashMap4.put("transfer_type", new Column("transfer_type", "INTEGER", true, 0, null, 1));
        // file_size here is NOT NULL DEFAULT 0, unlike CalraDexFile.file_size, which has no
        // default. The two are expected differently, "0" versus null.
        hashMap4.put("file_size", new Column("file_size", "INTEGER", true, 0, "0", 1));
        // data, success_count and fail_count are NOT NULL with no default, so each is expected as
        // true, 0, null.
        hashMap4.put("data", new Column("data", "INTEGER", true, 0, null, 1));
        hashMap4.put("success_count", new Column("success_count", "INTEGER", true, 0, null, 1));
        hashMap4.put("fail_count", new Column("fail_count", "INTEGER", true, 0, null, 1));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(0);
        TableInfo expected4 = new TableInfo("CloudTransferRecordEntity", hashMap4, hashSet7, hashSet8);
        TableInfo found4 = TableInfo.read(supportDatabase, "CloudTransferRecordEntity");
        if (!expected4.equals(found4)) {
            return new ValidationResult(false, "CloudTransferRecordEntity(com.heytap.aldator.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
        }
        // Reached only after all four tables matched. The null message goes with the true result.
        return new ValidationResult(true, null);
    }

    /**
     * Validation for every variant outside 0 to 3. The column list must stay in step with the
     * wifi_metadata CREATE statement in createAllTables' default branch. Only id is part of the primary key.
     * The TEXT columns without NOT NULL declare no default and are expected with null.
     */
    private static ValidationResult validateWifiMetadata(SupportSQLiteDatabase supportDatabase) {
        HashMap hashMap = new HashMap(15);
        // id is TEXT NOT NULL and the only key column. It declares no default, so it is expected
        // as true, 1, null.
        hashMap.put("id", new Column("id", "TEXT", true, 1, null, 1));
        hashMap.put("config_key", new Column("config_key", "TEXT", true, 0, null, 1));
        hashMap.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        hashMap.put("server_version", new Column("server_version", "INTEGER", true, 0, null, 1));
        hashMap.put("is_deleted", new Column("is_deleted", "INTEGER", true, 0, null, 1));
        hashMap.put("need_backup", new Column("need_backup", "INTEGER", true, 0, null, 1));
        hashMap.put("operator_type", new Column("operator_type", "TEXT", false, 0, null, 1));
        hashMap.put("ssid", new Column("ssid", "TEXT", false, 0, null, 1));
        hashMap.put("password", new Column("password", "TEXT", false, 0, null, 1));
        // Map keys and Column names are compared as exact Java strings against the names SQLite
        // reports. Mixed-case names such as itemId, hiddenSSID and lastConnectedMillIs must
        // therefore keep the casing of the CREATE statement.
        hashMap.put("itemId", new Column("itemId", "INTEGER", true, 0, null, 1));
        hashMap.put("action", new Column("action", "TEXT", false, 0, null, 1));
        hashMap.put("hiddenSSID", new Column("hiddenSSID", "INTEGER", true, 0, null, 1));
        hashMap.put("allowedKeyMgmt", new Column("allowedKeyMgmt", "TEXT", false, 0, null, 1));
        hashMap.put("lastConnectedMillIs", new Column("lastConnectedMillIs", "INTEGER", true, 0, null, 1));
        hashMap.put("androidVer", new Column("androidVer", "INTEGER", true, 0, null, 1));
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(0);
        // No foreign keys or indices are expected for wifi_metadata either.
        TableInfo expected = new TableInfo("wifi_metadata", hashMap, hashSet, hashSet2);
        TableInfo found = TableInfo.read(supportDatabase, "wifi_metadata");
        // wifi_metadata is the only table in this set, so a true result means this one table
        // matched, whatever other tables the file holds.
        if (!expected.equals(found)) {
            return new ValidationResult(false, "wifi_metadata(com.oplus.ocloud.metadata.bean.WifiMetaData).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new ValidationResult(true, null);
    }

    /**
     * Builds the variant's tables. Each statement uses IF NOT EXISTS, so on a database that
     * already has some of the tables it adds only the missing ones and leaves the rest, data
     * included, as they are; the hash row is written afterwards.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase supportDatabase) {
        int selected = version;
        // Each branch creates its tables and then writes its own identity hash into
        // room_master_table. Branches 0, 1 and 3 create the same four tables and write the same
        // hash. Branch 2 adds two tables and the default branch has a different table, and each of
        // those writes a different hash. If a branch's tables change here without the matching
        // branch of onValidateSchema, it reports a mismatch on the next check.
        switch (selected) {
            case 0:
                // Because of IF NOT EXISTS, a rerun leaves an existing table as it is, even one
                // with an older column layout. A stale table survives this step, and only the
                // comparison in onValidateSchema exposes it.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CalraDexFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                // CloudKeyValue states its key in a trailing PRIMARY KEY clause rather than on the
                // column. Either form gives cloudkey key position 1, which validation expects.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                // The composite key lets one file_task_id appear in many rows, one per number.
                // Inserting the same pair twice violates the key.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                // CloudTransferRecordEntity is keyed by the text column _key, so it holds one row
                // per key.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // IF NOT EXISTS keeps an existing room_master_table, so on a rerun only the INSERT
                // below has any effect.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on id 42 keeps one row for that id. A second run replaces the
                // stored hash instead of adding a row or failing on the key.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aeb5cc2c97320f0fe4f95d62ba679d5')");
                // Each branch ends with return. Without it, control would fall into the next case
                // and run its statements too; case 0 would then run case 1's identical CREATEs and
                // rewrite the same hash.
                return;
            // Runs the same statements as case 0 and writes the same hash. A database made under
            // variant 0 therefore passes validation under variant 1, and the other way round.
            case 1:
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CalraDexFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aeb5cc2c97320f0fe4f95d62ba679d5')");
                return;
            // Variant 2 creates CalraDexFile, then CloudSliceRule, the three other shared tables
            // and CloudTrackEntity, in the order dropAllTables lists them.
            case 2:
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CalraDexFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                // enable_encryption declares DEFAULT false in text form, and onValidateSchema's case 2 expects
                // the default string "false" for this column. Changing the spelling here, for
                // instance to 0, has to be repeated there, or the two stop matching.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceRule` (`rule_id` TEXT NOT NULL DEFAULT '', `small_file_threshold` INTEGER NOT NULL, `enable_encryption` INTEGER NOT NULL DEFAULT false, `large_file_rules` TEXT DEFAULT '', `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`rule_id`))");
                // The shared tables here use the same text as in cases 0, 1 and 3, so a database
                // created under one of those variants already has them in the expected layout.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                // CloudTrackEntity is created only in branch 2. track_content has neither NOT NULL
                // nor a default, which onValidateSchema mirrors with notNull false and a null default.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudTrackEntity` (`track_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_content` TEXT, `track_type` INTEGER NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Example: if this branch runs on a database that variant 0 built, IF NOT EXISTS
                // keeps the four existing tables and CloudSliceRule and CloudTrackEntity are
                // added. This statement then replaces the earlier hash in the row with id 42.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01a376fee93ecadeb763f2eb165bfe06')");
                return;
            // Case 3 runs the same statements and writes the same hash as case 0, but
            // onValidateSchema checks it through validateCloudTables. A change to these statements
            // has to reach that helper as well as the inline cases.
            case 3:
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CalraDexFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aeb5cc2c97320f0fe4f95d62ba679d5')");
                return;
            // Any variant other than 0 to 3, for instance 4 or -1, creates only wifi_metadata and
            // none of the cloud tables.
            default:
                // id and config_key are TEXT NOT NULL with no defaults, and id alone is the key.
                // The TEXT columns with no constraint accept null.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `wifi_metadata` (`id` TEXT NOT NULL, `config_key` TEXT NOT NULL, `modify_time` INTEGER NOT NULL, `server_version` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `need_backup` INTEGER NOT NULL, `operator_type` TEXT, `ssid` TEXT, `password` TEXT, `itemId` INTEGER NOT NULL, `action` TEXT, `hiddenSSID` INTEGER NOT NULL, `allowedKeyMgmt` TEXT, `lastConnectedMillIs` INTEGER NOT NULL, `androidVer` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The default branch needs no return, because the switch is the last statement of
                // the method.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06ab9affc789d3aad570fec1d206655a')");
        }
    }

    /**
     * Drops the tables of the variant's table set (the ones createAllTables makes), for a destructive
     * migration.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase supportDatabase) {
        String[] tables;
        // Picks the table list by the same variant grouping as createAllTables and
        // onValidateSchema.
        switch (version) {
            case 0:
            case 1:
            case 3:
                // This list has to name every table the matching createAllTables branch makes. A
                // table left out would survive the drop, and a CREATE TABLE IF NOT EXISTS run
                // afterwards would keep its old layout.
                tables = new String[]{"CalraDexFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity"};
                break;
            case 2:
                // Six tables for variant 2, in the order createAllTables creates them.
                tables = new String[]{"CalraDexFile", "CloudSliceRule", "CloudKeyValue", "CloudSliceFile",
                        "CloudTransferRecordEntity", "CloudTrackEntity"};
                break;
            default:
                // Only wifi_metadata, for every variant outside 0 to 3.
                tables = new String[]{"wifi_metadata"};
        }
        // DROP TABLE IF EXISTS skips a missing table, so a partly built set is dropped without
        // error, and the backticks quote each name. After the loop, the same database goes to
        // CloudDataBase.dispatchDestructiveMigration, which needs database to be a CloudDataBase.
        for (String table : tables) {
            supportDatabase.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        ((CloudDataBase) database).dispatchDestructiveMigration(supportDatabase);
    }

    /**
     * Runs no SQL of its own and hands the database to CloudDataBase.dispatchCreate. The cast
     * throws ClassCastException if database is another RoomDatabase type.
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase supportDatabase) {
        ((CloudDataBase) database).dispatchCreate(supportDatabase);
    }

    /**
     * Like onCreate, it only forwards the database, here to CloudDataBase.dispatchOpen, with the
     * same cast requirement on database.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase supportDatabase) {
        ((CloudDataBase) database).dispatchOpen(supportDatabase);
    }

    /**
     * Compares each expected table description with the one read back from the database. At the
     * first difference it returns a ValidationResult built from false and a message. When every table matches
     * it returns a ValidationResult built from true and null.
     */
    @Override
    public final ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
        int selected = version;
        // The variant, not the schema version given to the superclass, picks which table set to
        // verify. It must pick the same set that createAllTables created. Variants 0, 1 and 3 expect the four
        // cloud tables. Variant 2 expects those four plus CloudSliceRule and CloudTrackEntity.
        // Every other value, negative ones included, expects only wifi_metadata.
        switch (selected) {
            // Case 0 builds the same four descriptions as validateCloudTables, which case 3 calls,
            // in the same order and with the same messages.
            case 0:
                // Each case uses its own numbered locals, such as hashMap, hashMap5 and hashMap9,
                // because all cases share one switch scope in Java. Declaring a name already used
                // in another case would not compile.
                HashMap hashMap = new HashMap(31);
                hashMap.put("record_id", new Column("record_id", "TEXT", false, 0, "''", 1));
                hashMap.put("module", new Column("module", "TEXT", false, 0, "''", 1));
                hashMap.put("zone", new Column("zone", "TEXT", false, 0, "''", 1));
                hashMap.put("type", new Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("file_uri", new Column("file_uri", "TEXT", false, 0, "''", 1));
                hashMap.put("md5", new Column("md5", "TEXT", false, 0, "''", 1));
                hashMap.put("cloud_id", new Column("cloud_id", "TEXT", false, 0, "''", 1));
                hashMap.put("file_path", new Column("file_path", "TEXT", false, 0, "''", 1));
                hashMap.put("share_info", new Column("share_info", "TEXT", false, 0, "''", 1));
                hashMap.put("cache_uri", new Column("cache_uri", "TEXT", false, 0, "''", 1));
                hashMap.put("thumb_info", new Column("thumb_info", "TEXT", false, 0, "''", 1));
                hashMap.put("priority", new Column("priority", "INTEGER", true, 0, "0", 1));
                hashMap.put("extra", new Column("extra", "TEXT", false, 0, "''", 1));
                hashMap.put("server_extra", new Column("server_extra", "TEXT", false, 0, "''", 1));
                hashMap.put("check_payload", new Column("check_payload", "TEXT", false, 0, "''", 1));
                hashMap.put("limit_type", new Column("limit_type", "INTEGER", true, 0, "0", 1));
                // _id is the autoincrement key, so it is expected as true, 1, null.
                hashMap.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("file_size", new Column("file_size", "INTEGER", true, 0, null, 1));
                hashMap.put("status", new Column("status", "INTEGER", true, 0, null, 1));
                hashMap.put("slice_rule_id", new Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                hashMap.put("space_id", new Column("space_id", "TEXT", false, 0, "''", 1));
                hashMap.put("io_url", new Column("io_url", "TEXT", false, 0, "''", 1));
                hashMap.put("complete_url", new Column("complete_url", "TEXT", false, 0, "''", 1));
                hashMap.put("error_code", new Column("error_code", "INTEGER", true, 0, null, 1));
                hashMap.put("sub_error_code", new Column("sub_error_code", "INTEGER", true, 0, null, 1));
                hashMap.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                hashMap.put("update_time", new Column("update_time", "INTEGER", true, 0, "0", 1));
                hashMap.put("ignore_space_logic", new Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                hashMap.put("server_md5", new Column("server_md5", "TEXT", false, 0, "''", 1));
                hashMap.put("sub_download_type", new Column("sub_download_type", "INTEGER", true, 0, "0", 1));
                hashMap.put("download_support_range", new Column("download_support_range", "INTEGER", true, 0, "0", 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                // The CalraDexFile check runs first, and if it fails the other three tables are
                // not read.
                TableInfo expected = new TableInfo("CalraDexFile", hashMap, hashSet, hashSet2);
                TableInfo found = TableInfo.read(supportDatabase, "CalraDexFile");
                if (!expected.equals(found)) {
                    return new ValidationResult(false, "CalraDexFile(com.heytap.aldator.libsync.service.CalraDexFile).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap hashMap2 = new HashMap(2);
                hashMap2.put("cloudkey", new Column("cloudkey", "TEXT", true, 1, "''", 1));
                hashMap2.put("cloudvalue", new Column("cloudvalue", "TEXT", false, 0, "''", 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo expected2 = new TableInfo("CloudKeyValue", hashMap2, hashSet3, hashSet4);
                TableInfo found2 = TableInfo.read(supportDatabase, "CloudKeyValue");
                if (!expected2.equals(found2)) {
                    return new ValidationResult(false, "CloudKeyValue(com.heytap.aldator.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                }
                HashMap hashMap3 = new HashMap(7);
                hashMap3.put("file_task_id", new Column("file_task_id", "INTEGER", true, 1, null, 1));
                hashMap3.put("size", new Column("size", "INTEGER", true, 0, null, 1));
                hashMap3.put("number", new Column("number", "INTEGER", true, 2, null, 1));
                hashMap3.put("chunk_size", new Column("chunk_size", "INTEGER", true, 0, null, 1));
                hashMap3.put("status", new Column("status", "INTEGER", true, 0, "0", 1));
                hashMap3.put("error_code", new Column("error_code", "INTEGER", true, 0, "0", 1));
                hashMap3.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo expected3 = new TableInfo("CloudSliceFile", hashMap3, hashSet5, hashSet6);
                TableInfo found3 = TableInfo.read(supportDatabase, "CloudSliceFile");
                if (!expected3.equals(found3)) {
                    return new ValidationResult(false, "CloudSliceFile(com.heytap.aldator.libcommon.db.io.CloudSliceFile).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
                }
                HashMap hashMap4 = new HashMap(6);
                hashMap4.put("_key", new Column("_key", "TEXT", true, 1, null, 1));
                hashMap4.put("transfer_type", new Column("transfer_type", "INTEGER", true, 0, null, 1));
                hashMap4.put("file_size", new Column("file_size", "INTEGER", true, 0, "0", 1));
                hashMap4.put("data", new Column("data", "INTEGER", true, 0, null, 1));
                hashMap4.put("success_count", new Column("success_count", "INTEGER", true, 0, null, 1));
                hashMap4.put("fail_count", new Column("fail_count", "INTEGER", true, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo expected4 = new TableInfo("CloudTransferRecordEntity", hashMap4, hashSet7, hashSet8);
                TableInfo found4 = TableInfo.read(supportDatabase, "CloudTransferRecordEntity");
                if (!expected4.equals(found4)) {
                    return new ValidationResult(false, "CloudTransferRecordEntity(com.heytap.aldator.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
                }
                // All four tables matched under variant 0.
                return new ValidationResult(true, null);
            // Case 1 repeats case 0 table for table. A change to one cloud table has to be made in
            // cases 0, 1 and 2, in validateCloudTables, and in every matching CREATE statement in
            // createAllTables.
            case 1:
                HashMap hashMap5 = new HashMap(31);
                hashMap5.put("record_id", new Column("record_id", "TEXT", false, 0, "''", 1));
                hashMap5.put("module", new Column("module", "TEXT", false, 0, "''", 1));
                hashMap5.put("zone", new Column("zone", "TEXT", false, 0, "''", 1));
                hashMap5.put("type", new Column("type", "INTEGER", true, 0, null, 1));
                hashMap5.put("file_uri", new Column("file_uri", "TEXT", false, 0, "''", 1));
                hashMap5.put("md5", new Column("md5", "TEXT", false, 0, "''", 1));
                hashMap5.put("cloud_id", new Column("cloud_id", "TEXT", false, 0, "''", 1));
                hashMap5.put("file_path", new Column("file_path", "TEXT", false, 0, "''", 1));
                hashMap5.put("share_info", new Column("share_info", "TEXT", false, 0, "''", 1));
                hashMap5.put("cache_uri", new Column("cache_uri", "TEXT", false, 0, "''", 1));
                hashMap5.put("thumb_info", new Column("thumb_info", "TEXT", false, 0, "''", 1));
                hashMap5.put("priority", new Column("priority", "INTEGER", true, 0, "0", 1));
                hashMap5.put("extra", new Column("extra", "TEXT", false, 0, "''", 1));
                hashMap5.put("server_extra", new Column("server_extra", "TEXT", false, 0, "''", 1));
                hashMap5.put("check_payload", new Column("check_payload", "TEXT", false, 0, "''", 1));
                hashMap5.put("limit_type", new Column("limit_type", "INTEGER", true, 0, "0", 1));
                hashMap5.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap5.put("file_size", new Column("file_size", "INTEGER", true, 0, null, 1));
                hashMap5.put("status", new Column("status", "INTEGER", true, 0, null, 1));
                hashMap5.put("slice_rule_id", new Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                hashMap5.put("space_id", new Column("space_id", "TEXT", false, 0, "''", 1));
                hashMap5.put("io_url", new Column("io_url", "TEXT", false, 0, "''", 1));
                hashMap5.put("complete_url", new Column("complete_url", "TEXT", false, 0, "''", 1));
                hashMap5.put("error_code", new Column("error_code", "INTEGER", true, 0, null, 1));
                hashMap5.put("sub_error_code", new Column("sub_error_code", "INTEGER", true, 0, null, 1));
                hashMap5.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                hashMap5.put("update_time", new Column("update_time", "INTEGER", true, 0, "0", 1));
                hashMap5.put("ignore_space_logic", new Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                hashMap5.put("server_md5", new Column("server_md5", "TEXT", false, 0, "''", 1));
                hashMap5.put("sub_download_type", new Column("sub_download_type", "INTEGER", true, 0, "0", 1));
                hashMap5.put("download_support_range", new Column("download_support_range", "INTEGER", true, 0, "0", 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(0);
                TableInfo expected5 = new TableInfo("CalraDexFile", hashMap5, hashSet9, hashSet10);
                // Failure messages in case 1 have the same text as in case 0, so a log line alone
                // does not show which of the two variants was checked.
                TableInfo found5 = TableInfo.read(supportDatabase, "CalraDexFile");
                if (!expected5.equals(found5)) {
                    return new ValidationResult(false, "CalraDexFile(com.heytap.aldator.libsync.service.CalraDexFile).\n Expected:\n" + expected5 + "\n Found:\n" + found5);
                }
                HashMap hashMap6 = new HashMap(2);
                hashMap6.put("cloudkey", new Column("cloudkey", "TEXT", true, 1, "''", 1));
                hashMap6.put("cloudvalue", new Column("cloudvalue", "TEXT", false, 0, "''", 1));
                HashSet hashSet11 = new HashSet(0);
                HashSet hashSet12 = new HashSet(0);
                TableInfo expected6 = new TableInfo("CloudKeyValue", hashMap6, hashSet11, hashSet12);
                TableInfo found6 = TableInfo.read(supportDatabase, "CloudKeyValue");
                if (!expected6.equals(found6)) {
                    return new ValidationResult(false, "CloudKeyValue(com.heytap.aldator.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + expected6 + "\n Found:\n" + found6);
                }
                HashMap hashMap7 = new HashMap(7);
                hashMap7.put("file_task_id", new Column("file_task_id", "INTEGER", true, 1, null, 1));
                hashMap7.put("size", new Column("size", "INTEGER", true, 0, null, 1));
                hashMap7.put("number", new Column("number", "INTEGER", true, 2, null, 1));
                hashMap7.put("chunk_size", new Column("chunk_size", "INTEGER", true, 0, null, 1));
                hashMap7.put("status", new Column("status", "INTEGER", true, 0, "0", 1));
                hashMap7.put("error_code", new Column("error_code", "INTEGER", true, 0, "0", 1));
                hashMap7.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                HashSet hashSet13 = new HashSet(0);
                HashSet hashSet14 = new HashSet(0);
                TableInfo expected7 = new TableInfo("CloudSliceFile", hashMap7, hashSet13, hashSet14);
                TableInfo found7 = TableInfo.read(supportDatabase, "CloudSliceFile");
                if (!expected7.equals(found7)) {
                    return new ValidationResult(false, "CloudSliceFile(com.heytap.aldator.libcommon.db.io.CloudSliceFile).\n Expected:\n" + expected7 + "\n Found:\n" + found7);
                }
                HashMap hashMap8 = new HashMap(6);
                hashMap8.put("_key", new Column("_key", "TEXT", true, 1, null, 1));
                hashMap8.put("transfer_type", new Column("transfer_type", "INTEGER", true, 0, null, 1));
                hashMap8.put("file_size", new Column("file_size", "INTEGER", true, 0, "0", 1));
                hashMap8.put("data", new Column("data", "INTEGER", true, 0, null, 1));
                hashMap8.put("success_count", new Column("success_count", "INTEGER", true, 0, null, 1));
                hashMap8.put("fail_count", new Column("fail_count", "INTEGER", true, 0, null, 1));
                HashSet hashSet15 = new HashSet(0);
                HashSet hashSet16 = new HashSet(0);
                TableInfo expected8 = new TableInfo("CloudTransferRecordEntity", hashMap8, hashSet15, hashSet16);
                TableInfo found8 = TableInfo.read(supportDatabase, "CloudTransferRecordEntity");
                if (!expected8.equals(found8)) {
                    return new ValidationResult(false, "CloudTransferRecordEntity(com.heytap.aldator.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + expected8 + "\n Found:\n" + found8);
                }
                // True only when all four tables matched under variant 1.
                return new ValidationResult(true, null);
            // Case 2 checks six tables in order: CalraDexFile, CloudSliceRule, CloudKeyValue,
            // CloudSliceFile, CloudTransferRecordEntity, CloudTrackEntity. The first mismatch
            // returns.
            case 2:
                // CalraDexFile is expected with the same 31 columns as in the other cloud cases;
                // only the set of tables around it differs.
                HashMap hashMap9 = new HashMap(31);
                hashMap9.put("record_id", new Column("record_id", "TEXT", false, 0, "''", 1));
                hashMap9.put("module", new Column("module", "TEXT", false, 0, "''", 1));
                hashMap9.put("zone", new Column("zone", "TEXT", false, 0, "''", 1));
                hashMap9.put("type", new Column("type", "INTEGER", true, 0, null, 1));
                hashMap9.put("file_uri", new Column("file_uri", "TEXT", false, 0, "''", 1));
                hashMap9.put("md5", new Column("md5", "TEXT", false, 0, "''", 1));
                hashMap9.put("cloud_id", new Column("cloud_id", "TEXT", false, 0, "''", 1));
                hashMap9.put("file_path", new Column("file_path", "TEXT", false, 0, "''", 1));
                hashMap9.put("share_info", new Column("share_info", "TEXT", false, 0, "''", 1));
                hashMap9.put("cache_uri", new Column("cache_uri", "TEXT", false, 0, "''", 1));
                hashMap9.put("thumb_info", new Column("thumb_info", "TEXT", false, 0, "''", 1));
                hashMap9.put("priority", new Column("priority", "INTEGER", true, 0, "0", 1));
                hashMap9.put("extra", new Column("extra", "TEXT", false, 0, "''", 1));
                hashMap9.put("server_extra", new Column("server_extra", "TEXT", false, 0, "''", 1));
                hashMap9.put("check_payload", new Column("check_payload", "TEXT", false, 0, "''", 1));
                hashMap9.put("limit_type", new Column("limit_type", "INTEGER", true, 0, "0", 1));
                hashMap9.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
                hashMap9.put("file_size", new Column("file_size", "INTEGER", true, 0, null, 1));
                hashMap9.put("status", new Column("status", "INTEGER", true, 0, null, 1));
                hashMap9.put("slice_rule_id", new Column("slice_rule_id", "TEXT", false, 0, "''", 1));
                hashMap9.put("space_id", new Column("space_id", "TEXT", false, 0, "''", 1));
                hashMap9.put("io_url", new Column("io_url", "TEXT", false, 0, "''", 1));
                hashMap9.put("complete_url", new Column("complete_url", "TEXT", false, 0, "''", 1));
                hashMap9.put("error_code", new Column("error_code", "INTEGER", true, 0, null, 1));
                hashMap9.put("sub_error_code", new Column("sub_error_code", "INTEGER", true, 0, null, 1));
                hashMap9.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                hashMap9.put("update_time", new Column("update_time", "INTEGER", true, 0, "0", 1));
                hashMap9.put("ignore_space_logic", new Column("ignore_space_logic", "INTEGER", true, 0, "0", 1));
                hashMap9.put("server_md5", new Column("server_md5", "TEXT", false, 0, "''", 1));
                hashMap9.put("sub_download_type", new Column("sub_download_type", "INTEGER", true, 0, "0", 1));
                hashMap9.put("download_support_range", new Column("download_support_range", "INTEGER", true, 0, "0", 1));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(0);
                TableInfo expected9 = new TableInfo("CalraDexFile", hashMap9, hashSet17, hashSet18);
                TableInfo found9 = TableInfo.read(supportDatabase, "CalraDexFile");
                if (!expected9.equals(found9)) {
                    return new ValidationResult(false, "CalraDexFile(com.heytap.aldator.libsync.service.CalraDexFile).\n Expected:\n" + expected9 + "\n Found:\n" + found9);
                }
                // CloudSliceRule is expected only in case 2, matching createAllTables' branch 2. rule_id is a
                // NOT NULL primary key with default '', and small_file_threshold is NOT NULL with
                // no default.
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("rule_id", new Column("rule_id", "TEXT", true, 1, "''", 1));
                hashMap10.put("small_file_threshold", new Column("small_file_threshold", "INTEGER", true, 0, null, 1));
                hashMap10.put("enable_encryption", new Column("enable_encryption", "INTEGER", true, 0, "false", 1));
                // large_file_rules is nullable TEXT defaulting to ''. time is INTEGER NOT NULL
                // DEFAULT 0 and is expected with "0".
                hashMap10.put("large_file_rules", new Column("large_file_rules", "TEXT", false, 0, "''", 1));
                hashMap10.put("time", new Column("time", "INTEGER", true, 0, "0", 1));
                HashSet hashSet19 = new HashSet(0);
                HashSet hashSet20 = new HashSet(0);
                TableInfo expected10 = new TableInfo("CloudSliceRule", hashMap10, hashSet19, hashSet20);
                TableInfo found10 = TableInfo.read(supportDatabase, "CloudSliceRule");
                // A mismatch in CloudSliceRule returns before CloudKeyValue, CloudSliceFile,
                // CloudTransferRecordEntity and CloudTrackEntity are read.
                if (!expected10.equals(found10)) {
                    return new ValidationResult(false, "CloudSliceRule(com.heytap.aldator.libcommon.db.io.CloudSliceRule).\n Expected:\n" + expected10 + "\n Found:\n" + found10);
                }
                HashMap hashMap11 = new HashMap(2);
                // The three shared tables from here on repeat the expectations of cases 0 and 1
                // column for column.
                hashMap11.put("cloudkey", new Column("cloudkey", "TEXT", true, 1, "''", 1));
                hashMap11.put("cloudvalue", new Column("cloudvalue", "TEXT", false, 0, "''", 1));
                HashSet hashSet21 = new HashSet(0);
                HashSet hashSet22 = new HashSet(0);
                TableInfo expected11 = new TableInfo("CloudKeyValue", hashMap11, hashSet21, hashSet22);
                TableInfo found11 = TableInfo.read(supportDatabase, "CloudKeyValue");
                if (!expected11.equals(found11)) {
                    return new ValidationResult(false, "CloudKeyValue(com.heytap.aldator.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + expected11 + "\n Found:\n" + found11);
                }
                HashMap hashMap12 = new HashMap(7);
                hashMap12.put("file_task_id", new Column("file_task_id", "INTEGER", true, 1, null, 1));
                hashMap12.put("size", new Column("size", "INTEGER", true, 0, null, 1));
                hashMap12.put("number", new Column("number", "INTEGER", true, 2, null, 1));
                hashMap12.put("chunk_size", new Column("chunk_size", "INTEGER", true, 0, null, 1));
                hashMap12.put("status", new Column("status", "INTEGER", true, 0, "0", 1));
                hashMap12.put("error_code", new Column("error_code", "INTEGER", true, 0, "0", 1));
                hashMap12.put("error_msg", new Column("error_msg", "TEXT", false, 0, "''", 1));
                HashSet hashSet23 = new HashSet(0);
                HashSet hashSet24 = new HashSet(0);
                TableInfo expected12 = new TableInfo("CloudSliceFile", hashMap12, hashSet23, hashSet24);
                TableInfo found12 = TableInfo.read(supportDatabase, "CloudSliceFile");
                if (!expected12.equals(found12)) {
                    return new ValidationResult(false, "CloudSliceFile(com.heytap.aldator.libcommon.db.io.CloudSliceFile).\n Expected:\n" + expected12 + "\n Found:\n" + found12);
                }
                HashMap hashMap13 = new HashMap(6);
                hashMap13.put("_key", new Column("_key", "TEXT", true, 1, null, 1));
                hashMap13.put("transfer_type", new Column("transfer_type", "INTEGER", true, 0, null, 1));
                hashMap13.put("file_size", new Column("file_size", "INTEGER", true, 0, "0", 1));
                hashMap13.put("data", new Column("data", "INTEGER", true, 0, null, 1));
                hashMap13.put("success_count", new Column("success_count", "INTEGER", true, 0, null, 1));
                hashMap13.put("fail_count", new Column("fail_count", "INTEGER", true, 0, null, 1));
                HashSet hashSet25 = new HashSet(0);
                HashSet hashSet26 = new HashSet(0);
                TableInfo expected13 = new TableInfo("CloudTransferRecordEntity", hashMap13, hashSet25, hashSet26);
                TableInfo found13 = TableInfo.read(supportDatabase, "CloudTransferRecordEntity");
                if (!expected13.equals(found13)) {
                    return new ValidationResult(false, "CloudTransferRecordEntity(com.heytap.aldator.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + expected13 + "\n Found:\n" + found13);
                }
                HashMap hashMap14 = new HashMap(3);
                // track_id is the autoincrement primary key declared in createAllTables' branch 2, hence
                // notNull true and position 1.
                hashMap14.put("track_id", new Column("track_id", "INTEGER", true, 1, null, 1));
                hashMap14.put("track_content", new Column("track_content", "TEXT", false, 0, null, 1));
                // track_type is NOT NULL with no default, so it is expected as true, 0, null.
                hashMap14.put("track_type", new Column("track_type", "INTEGER", true, 0, null, 1));
                HashSet hashSet27 = new HashSet(0);
                HashSet hashSet28 = new HashSet(0);
                TableInfo expected14 = new TableInfo("CloudTrackEntity", hashMap14, hashSet27, hashSet28);
                // CloudTrackEntity is read last, so this check is reached only if the five tables
                // before it matched.
                TableInfo found14 = TableInfo.read(supportDatabase, "CloudTrackEntity");
                if (!expected14.equals(found14)) {
                    return new ValidationResult(false, "CloudTrackEntity(com.heytap.aldator.libcommon.db.track.CloudTrackEntity).\n Expected:\n" + expected14 + "\n Found:\n" + found14);
                }
                // True only after all six tables matched.
                return new ValidationResult(true, null);
            // Variant 3 gives the same result and messages as cases 0 and 1 for as long as
            // validateCloudTables and those cases stay alike.
            case 3:
                return validateCloudTables(supportDatabase);
            // Any other variant checks wifi_metadata alone. Cloud tables in the same file are not
            // read and cannot make the result false.
            default:
                return validateWifiMetadata(supportDatabase);
        }
    }
}
