/*
 * Turns one integer kind into both the SQL text of an insert statement and the code that fills its
 * placeholders, so one Room adapter class can write rows to seven tables. Room asks createQuery
 * for the statement text, prepares it, and then calls bind for each entity before the insert runs.
 * bind switches on kind and casts the entity. Kinds 8 and 17 and the wifi_metadata fallback are
 * bound inline; the other kinds go to a per-entity helper that switches on kind again. Every
 * branch of each helper runs the same code. The only state is the two final fields set in the
 * constructor, and every method reads kind. Nullable strings become NULL through bindNull, numbers
 * go through bindLong, and booleans are stored as 1 or 0.
 */
package calradex.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;

/**
 * Single Room insertion adapter shared by several tables. The kind picks both the SQL text in
 * createQuery and the branch in bind, so both methods must map every kind to the same table. Kinds
 * 0 to 3 write CalraDexFile, 4 to 7 CloudSliceFile, 8 CloudSliceRule, 9 to 12
 * CloudTransferRecordEntity, 13 to 16 CloudKeyValue and 17 CloudTrackEntity. Every other value,
 * including negatives, goes to wifi_metadata.
 */
public final class MultiEntityInsertionAdapter
        extends EntityInsertionAdapter {
    // Selects which table and entity type this adapter writes.
    public final int kind;
    /**
     * Keeps the first constructor argument as an untyped Object. Like kind, it is final and is
     * assigned once during construction.
     */
    public final Object payload;

    /**
     * database goes to Room's base class and the first argument is stored as payload. The kind
     * chosen here fixes the entity type that bind will later cast to. An adapter built with kind 4
     * but handed a CalraDexFile throws ClassCastException in bind before any value is bound.
     */
    public MultiEntityInsertionAdapter(Object ioDb_Impl, RoomDatabase database, int kind) {
        // The superclass builds its statement lazily, so createQuery runs only after kind is set.
        super(database);
        this.kind = kind;
        payload = ioDb_Impl;
    }

    /**
     * Room prepares its statement from this text and reuses it across inserts, so the string must
     * not vary for a given kind. The placeholder count must equal the positions the matching
     * binder fills: 31 for CalraDexFile, 7 for CloudSliceFile, 5 for CloudSliceRule, 6 for
     * transfer records, 2 for key-values, 3 for tracks and 15 for wifi_metadata. The switch has no
     * default, so any kind outside 0 to 17 falls through to the return after it.
     */
    @Override
    public final String createQuery() {
        switch (kind) {
            // With INSERT OR REPLACE, SQLite deletes any existing row that conflicts on a unique
            // or primary key and then inserts this one, so a repeated insert refreshes the stored
            // row instead of failing. The 17th placeholder is wrapped in nullif(?, 0), and
            // bindCalraDexFile puts getId() there. An id of 0 therefore reaches `_id` as NULL,
            // while an id of 42 is written as 42.
            case 0 -> {
                return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 1 -> {
                // Kinds 1, 2 and 3 issue exactly the same statement as kind 0 and go through the
                // same bindCalraDexFile. A column change has to be made in all four strings, or the
                // kinds stop matching the shared binder.
                return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 2 -> {
                return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 3 -> {
                return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`,`server_md5`,`sub_download_type`,`download_support_range`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Seven CloudSliceFile parameters, filled by bindCloudSliceFile in this order. The
            // `size` and `number` columns receive the fields sliceSize and sliceNumber, so the
            // pairing holds only by position. Renaming either side means checking the order rather
            // than the names.
            case 4 -> {
                return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
            }
            // Kinds 5, 6 and 7 return kind 4's statement character for character and share its
            // binder, so all four kinds produce identical rows.
            case 5 -> {
                return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
            }
            case 6 -> {
                return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
            }
            case 7 -> {
                return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
            }
            // This is the only kind that uses INSERT OR IGNORE. When a conflicting row already
            // exists, SQLite skips the new row and leaves the stored rule as it was. Every other
            // kind overwrites the stored row instead. Which columns count as a conflict depends on
            // the table's constraints, not on this text.
            case 8 -> {
                return "INSERT OR IGNORE INTO `CloudSliceRule` (`rule_id`,`small_file_threshold`,`enable_encryption`,`large_file_rules`,`time`) VALUES (?,?,?,?,?)";
            }
            // Six CloudTransferRecordEntity parameters. The `_key` column takes the entity's key
            // field and `data` takes transferData. bindCloudTransferRecord binds both in this
            // column order.
            case 9 -> {
                return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
            }
            // Kinds 10, 11 and 12 repeat kind 9's statement, so all four kinds write the same six
            // columns.
            case 10 -> {
                return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
            }
            case 11 -> {
                return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
            }
            case 12 -> {
                return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
            }
            // Two-column key/value insert. Under REPLACE, if cloudkey is under a unique or primary
            // key constraint, writing an existing key replaces its cloudvalue instead of adding a
            // second row.
            case 13 -> {
                return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
            }
            // Kinds 14, 15 and 16 return kind 13's text unchanged and bind through the same
            // helper.
            case 14 -> {
                return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
            }
            case 15 -> {
                return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
            }
            case 16 -> {
                return "INSERT OR REPLACE INTO `CloudKeyValue` (`cloudkey`,`cloudvalue`) VALUES (?,?)";
            }
            case 17 -> {
                // track_id uses the same nullif(?, 0) rule as CalraDexFile's `_id`. A track entity
                // with id 0 is stored with NULL there, so an integer primary key gets a new rowid.
                return "INSERT OR REPLACE INTO `CloudTrackEntity` (`track_id`,`track_content`,`track_type`) VALUES (nullif(?, 0),?,?)";
            }
        }
        // Reached for every kind the switch does not list, for example -1 or 18. Its 15
        // placeholders line up with the default branch of bind, which is the only binder that
        // writes this table.
        return "INSERT OR REPLACE INTO `wifi_metadata` (`id`,`config_key`,`modify_time`,`server_version`,`is_deleted`,`need_backup`,`operator_type`,`ssid`,`password`,`itemId`,`action`,`hiddenSSID`,`allowedKeyMgmt`,`lastConnectedMillIs`,`androidVer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Room calls this with the prepared statement once per entity, before executing it. Parameter
     * indexes start at 1 and follow the column list that createQuery returns for the same kind.
     * Each branch casts first, so an object of the wrong type throws ClassCastException before
     * anything is bound. A null object fails at its first getter or field read.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
        switch (kind) {
            // Kinds 0 to 3 pass the entity to the shared CalraDexFile binder, which switches on
            // kind again and binds the same 31 values in every branch.
            case 0 -> {
                bindCalraDexFile(supportSQLiteStatement, (CalraDexFile) object);
            }
            case 1 -> {
                bindCalraDexFile(supportSQLiteStatement, (CalraDexFile) object);
            }
            case 2 -> {
                bindCalraDexFile(supportSQLiteStatement, (CalraDexFile) object);
            }
            case 3 -> {
                bindCalraDexFile(supportSQLiteStatement, (CalraDexFile) object);
            }
            // Kinds 4 to 7 delegate to bindCloudSliceFile. Its branches differ only in which case
            // label matched, not in what they bind.
            case 4 -> {
                bindCloudSliceFile(supportSQLiteStatement, (CloudSliceFile) object);
            }
            case 5 -> {
                bindCloudSliceFile(supportSQLiteStatement, (CloudSliceFile) object);
            }
            case 6 -> {
                bindCloudSliceFile(supportSQLiteStatement, (CloudSliceFile) object);
            }
            case 7 -> {
                bindCloudSliceFile(supportSQLiteStatement, (CloudSliceFile) object);
            }
            case 8 -> {
                // The slice rule is bound inline instead of through a helper. Its five positions
                // match rule_id, small_file_threshold, enable_encryption, large_file_rules and
                // time in the kind 8 statement.
                final CloudSliceRule cloudSliceRule = (CloudSliceRule) object;
                // Each string is checked for null first, so a missing rule id is written as SQL
                // NULL through bindNull rather than handed to bindString.
                if (cloudSliceRule.getRuleId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cloudSliceRule.getRuleId());
                }
                supportSQLiteStatement.bindLong(2, cloudSliceRule.getSmallFileThreshold());
                // The encryption flag is stored as an integer, 1 for true and 0 for false, since
                // the statement API has no boolean binder.
                supportSQLiteStatement.bindLong(3, cloudSliceRule.isEnableEncryption() ? 1 : 0);
                // The large-file rules arrive as one JSON string from the entity and are stored as
                // text. A null string leaves the column NULL.
                if (cloudSliceRule.getLargeFileRulesJson() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cloudSliceRule.getLargeFileRulesJson());
                }
                // time is bound as a long at the last of the five positions, closing out the kind
                // 8 placeholder list.
                supportSQLiteStatement.bindLong(5, cloudSliceRule.getTime());
            }
            // Kinds 9 to 12 go to bindCloudTransferRecord, which binds the key and five numeric
            // fields in the kind 9 column order.
            case 9 -> {
                bindCloudTransferRecord(supportSQLiteStatement, (CloudTransferRecordEntity) object);
            }
            case 10 -> {
                bindCloudTransferRecord(supportSQLiteStatement, (CloudTransferRecordEntity) object);
            }
            case 11 -> {
                bindCloudTransferRecord(supportSQLiteStatement, (CloudTransferRecordEntity) object);
            }
            case 12 -> {
                bindCloudTransferRecord(supportSQLiteStatement, (CloudTransferRecordEntity) object);
            }
            // Kinds 13 to 16 go to bindCloudKeyValue, which fills the two key/value positions.
            case 13 -> {
                bindCloudKeyValue(supportSQLiteStatement, (CloudKeyValue) object);
            }
            case 14 -> {
                bindCloudKeyValue(supportSQLiteStatement, (CloudKeyValue) object);
            }
            case 15 -> {
                bindCloudKeyValue(supportSQLiteStatement, (CloudKeyValue) object);
            }
            case 16 -> {
                bindCloudKeyValue(supportSQLiteStatement, (CloudKeyValue) object);
            }
            case 17 -> {
                // Track entities are bound inline. Their three positions are track_id,
                // track_content and track_type.
                final CloudTrackEntity cloudTrackEntity = (CloudTrackEntity) object;
                // trackId is bound as a plain long, and it is the SQL that does the nullif step. A
                // trackId of 0 is inserted as NULL and a trackId of 7 is inserted as 7.
                supportSQLiteStatement.bindLong(1, cloudTrackEntity.getTrackId());
                // track_content is the only nullable value for this kind. A null string becomes
                // NULL at position 2.
                if (cloudTrackEntity.getTrackContent() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, cloudTrackEntity.getTrackContent());
                }
                // track_type is always bound as a number at position 3, so it is never NULL.
                supportSQLiteStatement.bindLong(3, cloudTrackEntity.getTrackType());
            }
            // Every kind that createQuery sends to wifi_metadata lands here, so the two fallbacks
            // must stay paired. The object must be a WifiMetaData, or the cast throws.
            default -> {
                final WifiMetaData wifiMetaData = (WifiMetaData) object;
                // Position 1 is the string id, bound as text or NULL. Unlike the CalraDexFile and
                // track ids, it has no nullif wrapper in the statement, so it is stored exactly as
                // given.
                if (wifiMetaData.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, wifiMetaData.getId());
                }
                if (wifiMetaData.getConfigKey() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, wifiMetaData.getConfigKey());
                }
                // Modify time and server version take positions 3 and 4 through bindLong. Integer
                // getters are widened to long without loss.
                supportSQLiteStatement.bindLong(3, wifiMetaData.getModifyTime());
                supportSQLiteStatement.bindLong(4, wifiMetaData.getServerVersion());
                // isDeleted and isNeedBackup are stored as 1 for true and 0 for false, at
                // positions 5 and 6.
                supportSQLiteStatement.bindLong(5, wifiMetaData.isDeleted() ? 1 : 0);
                supportSQLiteStatement.bindLong(6, wifiMetaData.isNeedBackup() ? 1 : 0);
                // operator_type, ssid and password take positions 7 to 9, and each becomes NULL
                // when its getter returns null.
                if (wifiMetaData.getOperatorType() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, wifiMetaData.getOperatorType());
                }
                if (wifiMetaData.getSsid() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, wifiMetaData.getSsid());
                }
                if (wifiMetaData.getPassword() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, wifiMetaData.getPassword());
                }
                // itemId is numeric and sits between the string columns at position 10, so it is
                // always written as a number.
                supportSQLiteStatement.bindLong(10, wifiMetaData.getItemId());
                if (wifiMetaData.getAction() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, wifiMetaData.getAction());
                }
                // hiddenSSID follows the same boolean rule: true becomes 1 and false becomes 0, at
                // position 12.
                supportSQLiteStatement.bindLong(12, wifiMetaData.getHiddenSSID() ? 1 : 0);
                // allowedKeyMgmt is stored as a single string at position 13, or as NULL when
                // absent.
                if (wifiMetaData.getAllowedKeyMgmt() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, wifiMetaData.getAllowedKeyMgmt());
                }
                // Positions 14 and 15, last-connected time and Android version, complete the 15
                // placeholders of the wifi_metadata statement.
                supportSQLiteStatement.bindLong(14, wifiMetaData.getLastConnectedMillIs());
                supportSQLiteStatement.bindLong(15, wifiMetaData.getAndroidVer());
            }
        }
    }

    /**
     * Binds all 31 CalraDexFile parameters in the column order of the kind 0 to 3 statements. All
     * branches bind the same values. Kinds 0, 1 and 2 are matched explicitly, and default covers
     * kind 3 and any other kind when this method is called directly. Each nullable string becomes
     * NULL explicitly; numeric getters are widened to long.
     */
    public final void bindCalraDexFile(SupportSQLiteStatement supportSQLiteStatement, CalraDexFile calraDexFile) {
        // Every branch below binds the same 31 values in the same order. A change to one branch
        // has to be copied to the other three, or kinds 0 to 3 stop writing identical rows.
        switch (kind) {
            case 0 -> {
                // Positions 1 to 3 take record id, module and zone. Each becomes NULL when its
                // getter returns null, because bindString is never called with a null value here.
                if (calraDexFile.getRecordId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, calraDexFile.getRecordId());
                }
                if (calraDexFile.getModule() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, calraDexFile.getModule());
                }
                if (calraDexFile.getZone() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, calraDexFile.getZone());
                }
                // type is bound with bindLong at position 4, so it is always stored as a number.
                supportSQLiteStatement.bindLong(4, calraDexFile.getType());
                if (calraDexFile.getFileUri() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, calraDexFile.getFileUri());
                }
                if (calraDexFile.getMd5() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, calraDexFile.getMd5());
                }
                if (calraDexFile.getCloudId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, calraDexFile.getCloudId());
                }
                if (calraDexFile.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, calraDexFile.getFilePath());
                }
                if (calraDexFile.getShareInfo() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, calraDexFile.getShareInfo());
                }
                if (calraDexFile.getCacheUri() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, calraDexFile.getCacheUri());
                }
                // thumb_info is filled from getCloudThumbInfo. The getter name differs from the
                // column, so the link is by position 11 alone.
                if (calraDexFile.getCloudThumbInfo() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, calraDexFile.getCloudThumbInfo());
                }
                // priority at position 12 is one of the numeric columns that cannot be NULL
                // through this binder.
                supportSQLiteStatement.bindLong(12, calraDexFile.getPriority());
                if (calraDexFile.getExtra() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, calraDexFile.getExtra());
                }
                if (calraDexFile.getServerExtra() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, calraDexFile.getServerExtra());
                }
                if (calraDexFile.getCheckPayload() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, calraDexFile.getCheckPayload());
                }
                // Positions 16 to 19 hold limit type, id, file size and status. The id at 17 is
                // the parameter the statement wraps in nullif, so an id of 0 here ends up as NULL
                // in `_id`.
                supportSQLiteStatement.bindLong(16, calraDexFile.getLimitType());
                supportSQLiteStatement.bindLong(17, calraDexFile.getId());
                supportSQLiteStatement.bindLong(18, calraDexFile.getFileSize());
                supportSQLiteStatement.bindLong(19, calraDexFile.getStatus());
                // slice_rule_id is bound as text, the same type the kind 8 branch uses for
                // CloudSliceRule's rule_id.
                if (calraDexFile.getSliceRuleId() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, calraDexFile.getSliceRuleId());
                }
                // space id, IO URL and complete URL fill positions 21 to 23 as nullable strings.
                if (calraDexFile.getSpaceId() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, calraDexFile.getSpaceId());
                }
                if (calraDexFile.getIoUrl() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, calraDexFile.getIoUrl());
                }
                if (calraDexFile.getCompleteUrl() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, calraDexFile.getCompleteUrl());
                }
                // Error code and sub error code are numeric at positions 24 and 25. The error
                // message that follows at 26 may be NULL.
                supportSQLiteStatement.bindLong(24, calraDexFile.getErrorCode());
                supportSQLiteStatement.bindLong(25, calraDexFile.getSubErrorCode());
                if (calraDexFile.getErrorMsg() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, calraDexFile.getErrorMsg());
                }
                // update_time and ignore_space_logic are bound as longs at positions 27 and 28.
                supportSQLiteStatement.bindLong(27, calraDexFile.getUpdateTime());
                supportSQLiteStatement.bindLong(28, calraDexFile.getIgnoreSpaceLogic());
                if (calraDexFile.getServerMd5() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, calraDexFile.getServerMd5());
                }
                // Positions 30 and 31 end the list. download_support_range takes its value from
                // getIsSupportRange.
                supportSQLiteStatement.bindLong(30, calraDexFile.getSubDownloadType());
                supportSQLiteStatement.bindLong(31, calraDexFile.getIsSupportRange());
            }
            // The kind 1 body matches kind 0 call for call, so kind 1 rows are identical to kind 0
            // rows.
            case 1 -> {
                if (calraDexFile.getRecordId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, calraDexFile.getRecordId());
                }
                if (calraDexFile.getModule() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, calraDexFile.getModule());
                }
                if (calraDexFile.getZone() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, calraDexFile.getZone());
                }
                supportSQLiteStatement.bindLong(4, calraDexFile.getType());
                if (calraDexFile.getFileUri() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, calraDexFile.getFileUri());
                }
                if (calraDexFile.getMd5() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, calraDexFile.getMd5());
                }
                if (calraDexFile.getCloudId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, calraDexFile.getCloudId());
                }
                if (calraDexFile.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, calraDexFile.getFilePath());
                }
                if (calraDexFile.getShareInfo() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, calraDexFile.getShareInfo());
                }
                if (calraDexFile.getCacheUri() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, calraDexFile.getCacheUri());
                }
                if (calraDexFile.getCloudThumbInfo() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, calraDexFile.getCloudThumbInfo());
                }
                supportSQLiteStatement.bindLong(12, calraDexFile.getPriority());
                if (calraDexFile.getExtra() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, calraDexFile.getExtra());
                }
                if (calraDexFile.getServerExtra() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, calraDexFile.getServerExtra());
                }
                if (calraDexFile.getCheckPayload() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, calraDexFile.getCheckPayload());
                }
                supportSQLiteStatement.bindLong(16, calraDexFile.getLimitType());
                // getId() is bound as is. Only the SQL text maps 0 to NULL, so this binder never
                // checks the id.
                supportSQLiteStatement.bindLong(17, calraDexFile.getId());
                supportSQLiteStatement.bindLong(18, calraDexFile.getFileSize());
                supportSQLiteStatement.bindLong(19, calraDexFile.getStatus());
                if (calraDexFile.getSliceRuleId() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, calraDexFile.getSliceRuleId());
                }
                if (calraDexFile.getSpaceId() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, calraDexFile.getSpaceId());
                }
                if (calraDexFile.getIoUrl() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, calraDexFile.getIoUrl());
                }
                if (calraDexFile.getCompleteUrl() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, calraDexFile.getCompleteUrl());
                }
                supportSQLiteStatement.bindLong(24, calraDexFile.getErrorCode());
                supportSQLiteStatement.bindLong(25, calraDexFile.getSubErrorCode());
                if (calraDexFile.getErrorMsg() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, calraDexFile.getErrorMsg());
                }
                supportSQLiteStatement.bindLong(27, calraDexFile.getUpdateTime());
                supportSQLiteStatement.bindLong(28, calraDexFile.getIgnoreSpaceLogic());
                if (calraDexFile.getServerMd5() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, calraDexFile.getServerMd5());
                }
                supportSQLiteStatement.bindLong(30, calraDexFile.getSubDownloadType());
                supportSQLiteStatement.bindLong(31, calraDexFile.getIsSupportRange());
            }
            // The kind 2 body again repeats the kind 0 sequence of 31 binds.
            case 2 -> {
                if (calraDexFile.getRecordId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, calraDexFile.getRecordId());
                }
                if (calraDexFile.getModule() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, calraDexFile.getModule());
                }
                if (calraDexFile.getZone() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, calraDexFile.getZone());
                }
                supportSQLiteStatement.bindLong(4, calraDexFile.getType());
                if (calraDexFile.getFileUri() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, calraDexFile.getFileUri());
                }
                if (calraDexFile.getMd5() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, calraDexFile.getMd5());
                }
                if (calraDexFile.getCloudId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, calraDexFile.getCloudId());
                }
                if (calraDexFile.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, calraDexFile.getFilePath());
                }
                if (calraDexFile.getShareInfo() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, calraDexFile.getShareInfo());
                }
                if (calraDexFile.getCacheUri() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, calraDexFile.getCacheUri());
                }
                if (calraDexFile.getCloudThumbInfo() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, calraDexFile.getCloudThumbInfo());
                }
                supportSQLiteStatement.bindLong(12, calraDexFile.getPriority());
                if (calraDexFile.getExtra() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, calraDexFile.getExtra());
                }
                if (calraDexFile.getServerExtra() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, calraDexFile.getServerExtra());
                }
                if (calraDexFile.getCheckPayload() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, calraDexFile.getCheckPayload());
                }
                supportSQLiteStatement.bindLong(16, calraDexFile.getLimitType());
                supportSQLiteStatement.bindLong(17, calraDexFile.getId());
                supportSQLiteStatement.bindLong(18, calraDexFile.getFileSize());
                supportSQLiteStatement.bindLong(19, calraDexFile.getStatus());
                if (calraDexFile.getSliceRuleId() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, calraDexFile.getSliceRuleId());
                }
                if (calraDexFile.getSpaceId() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, calraDexFile.getSpaceId());
                }
                if (calraDexFile.getIoUrl() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, calraDexFile.getIoUrl());
                }
                if (calraDexFile.getCompleteUrl() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, calraDexFile.getCompleteUrl());
                }
                supportSQLiteStatement.bindLong(24, calraDexFile.getErrorCode());
                supportSQLiteStatement.bindLong(25, calraDexFile.getSubErrorCode());
                if (calraDexFile.getErrorMsg() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, calraDexFile.getErrorMsg());
                }
                supportSQLiteStatement.bindLong(27, calraDexFile.getUpdateTime());
                supportSQLiteStatement.bindLong(28, calraDexFile.getIgnoreSpaceLogic());
                if (calraDexFile.getServerMd5() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, calraDexFile.getServerMd5());
                }
                supportSQLiteStatement.bindLong(30, calraDexFile.getSubDownloadType());
                supportSQLiteStatement.bindLong(31, calraDexFile.getIsSupportRange());
            }
            // The fallback branch carries the same 31 binds as the explicit cases.
            default -> {
                if (calraDexFile.getRecordId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, calraDexFile.getRecordId());
                }
                if (calraDexFile.getModule() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, calraDexFile.getModule());
                }
                if (calraDexFile.getZone() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, calraDexFile.getZone());
                }
                supportSQLiteStatement.bindLong(4, calraDexFile.getType());
                if (calraDexFile.getFileUri() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, calraDexFile.getFileUri());
                }
                if (calraDexFile.getMd5() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, calraDexFile.getMd5());
                }
                if (calraDexFile.getCloudId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, calraDexFile.getCloudId());
                }
                if (calraDexFile.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, calraDexFile.getFilePath());
                }
                if (calraDexFile.getShareInfo() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, calraDexFile.getShareInfo());
                }
                if (calraDexFile.getCacheUri() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, calraDexFile.getCacheUri());
                }
                if (calraDexFile.getCloudThumbInfo() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, calraDexFile.getCloudThumbInfo());
                }
                supportSQLiteStatement.bindLong(12, calraDexFile.getPriority());
                if (calraDexFile.getExtra() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, calraDexFile.getExtra());
                }
                if (calraDexFile.getServerExtra() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, calraDexFile.getServerExtra());
                }
                if (calraDexFile.getCheckPayload() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, calraDexFile.getCheckPayload());
                }
                supportSQLiteStatement.bindLong(16, calraDexFile.getLimitType());
                // As in the other branches, the id goes to position 17 unchanged and relies on the
                // statement's nullif for the 0 case.
                supportSQLiteStatement.bindLong(17, calraDexFile.getId());
                supportSQLiteStatement.bindLong(18, calraDexFile.getFileSize());
                supportSQLiteStatement.bindLong(19, calraDexFile.getStatus());
                if (calraDexFile.getSliceRuleId() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, calraDexFile.getSliceRuleId());
                }
                if (calraDexFile.getSpaceId() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, calraDexFile.getSpaceId());
                }
                if (calraDexFile.getIoUrl() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, calraDexFile.getIoUrl());
                }
                if (calraDexFile.getCompleteUrl() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, calraDexFile.getCompleteUrl());
                }
                supportSQLiteStatement.bindLong(24, calraDexFile.getErrorCode());
                supportSQLiteStatement.bindLong(25, calraDexFile.getSubErrorCode());
                if (calraDexFile.getErrorMsg() == null) {
                    supportSQLiteStatement.bindNull(26);
                } else {
                    supportSQLiteStatement.bindString(26, calraDexFile.getErrorMsg());
                }
                supportSQLiteStatement.bindLong(27, calraDexFile.getUpdateTime());
                supportSQLiteStatement.bindLong(28, calraDexFile.getIgnoreSpaceLogic());
                if (calraDexFile.getServerMd5() == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, calraDexFile.getServerMd5());
                }
                supportSQLiteStatement.bindLong(30, calraDexFile.getSubDownloadType());
                supportSQLiteStatement.bindLong(31, calraDexFile.getIsSupportRange());
            }
        }
    }

    /**
     * Binds the seven CloudSliceFile parameters by reading its fields directly instead of through
     * getters. Only errorMsg can become NULL; the six numeric fields go through bindLong. Cases 4,
     * 5 and 6 and the default all hold the same body. So kind 7, or any other kind on a direct
     * call, binds exactly as kind 4 does.
     */
    public final void bindCloudSliceFile(SupportSQLiteStatement supportSQLiteStatement, CloudSliceFile cloudSliceFile) {
        switch (kind) {
            case 4 -> {
                // file_task_id is bound at position 1, then sliceSize and sliceNumber at 2 and 3
                // for the `size` and `number` columns.
                supportSQLiteStatement.bindLong(1, cloudSliceFile.fileTaskId);
                supportSQLiteStatement.bindLong(2, cloudSliceFile.sliceSize);
                supportSQLiteStatement.bindLong(3, cloudSliceFile.sliceNumber);
                supportSQLiteStatement.bindLong(4, cloudSliceFile.chunkSize);
                supportSQLiteStatement.bindLong(5, cloudSliceFile.status);
                supportSQLiteStatement.bindLong(6, cloudSliceFile.errorCode);
                // errorMsg is read into a local once, so the null check and the bind use the same
                // value.
                final String errorMsg = cloudSliceFile.errorMsg;
                if (errorMsg == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, errorMsg);
                }
            }
            // Kind 5 repeats the kind 4 body without change.
            case 5 -> {
                supportSQLiteStatement.bindLong(1, cloudSliceFile.fileTaskId);
                supportSQLiteStatement.bindLong(2, cloudSliceFile.sliceSize);
                supportSQLiteStatement.bindLong(3, cloudSliceFile.sliceNumber);
                supportSQLiteStatement.bindLong(4, cloudSliceFile.chunkSize);
                supportSQLiteStatement.bindLong(5, cloudSliceFile.status);
                supportSQLiteStatement.bindLong(6, cloudSliceFile.errorCode);
                final String errorMsg = cloudSliceFile.errorMsg;
                if (errorMsg == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, errorMsg);
                }
            }
            case 6 -> {
                supportSQLiteStatement.bindLong(1, cloudSliceFile.fileTaskId);
                supportSQLiteStatement.bindLong(2, cloudSliceFile.sliceSize);
                supportSQLiteStatement.bindLong(3, cloudSliceFile.sliceNumber);
                supportSQLiteStatement.bindLong(4, cloudSliceFile.chunkSize);
                supportSQLiteStatement.bindLong(5, cloudSliceFile.status);
                supportSQLiteStatement.bindLong(6, cloudSliceFile.errorCode);
                final String errorMsg = cloudSliceFile.errorMsg;
                if (errorMsg == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, errorMsg);
                }
            }
            // The default covers kind 7 and any kind outside 4 to 6 when this method is called
            // directly.
            default -> {
                supportSQLiteStatement.bindLong(1, cloudSliceFile.fileTaskId);
                supportSQLiteStatement.bindLong(2, cloudSliceFile.sliceSize);
                supportSQLiteStatement.bindLong(3, cloudSliceFile.sliceNumber);
                supportSQLiteStatement.bindLong(4, cloudSliceFile.chunkSize);
                supportSQLiteStatement.bindLong(5, cloudSliceFile.status);
                supportSQLiteStatement.bindLong(6, cloudSliceFile.errorCode);
                final String errorMsg = cloudSliceFile.errorMsg;
                if (errorMsg == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, errorMsg);
                }
            }
        }
    }

    /**
     * Binds six parameters: the nullable key as text, then five numeric fields. Cases 9, 10 and 11
     * and the default run identical code, so kind 12, or any other kind on a direct call, binds
     * just as kind 9 does.
     */
    public final void bindCloudTransferRecord(SupportSQLiteStatement supportSQLiteStatement, CloudTransferRecordEntity cloudTransferRecordEntity) {
        switch (kind) {
            case 9 -> {
                // The key is copied to a local before the null check, so both the check and
                // bindString see one read of the field.
                final String key = cloudTransferRecordEntity.key;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                supportSQLiteStatement.bindLong(2, cloudTransferRecordEntity.transferType);
                supportSQLiteStatement.bindLong(3, cloudTransferRecordEntity.fileSize);
                // transferData feeds the `data` column through bindLong, so it is stored as an
                // integer.
                supportSQLiteStatement.bindLong(4, cloudTransferRecordEntity.transferData);
                // The success and fail counts close out the six placeholders at positions 5 and 6.
                supportSQLiteStatement.bindLong(5, cloudTransferRecordEntity.successCount);
                supportSQLiteStatement.bindLong(6, cloudTransferRecordEntity.failCount);
            }
            case 10 -> {
                final String key = cloudTransferRecordEntity.key;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                supportSQLiteStatement.bindLong(2, cloudTransferRecordEntity.transferType);
                supportSQLiteStatement.bindLong(3, cloudTransferRecordEntity.fileSize);
                supportSQLiteStatement.bindLong(4, cloudTransferRecordEntity.transferData);
                supportSQLiteStatement.bindLong(5, cloudTransferRecordEntity.successCount);
                supportSQLiteStatement.bindLong(6, cloudTransferRecordEntity.failCount);
            }
            case 11 -> {
                final String key = cloudTransferRecordEntity.key;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                supportSQLiteStatement.bindLong(2, cloudTransferRecordEntity.transferType);
                supportSQLiteStatement.bindLong(3, cloudTransferRecordEntity.fileSize);
                supportSQLiteStatement.bindLong(4, cloudTransferRecordEntity.transferData);
                supportSQLiteStatement.bindLong(5, cloudTransferRecordEntity.successCount);
                supportSQLiteStatement.bindLong(6, cloudTransferRecordEntity.failCount);
            }
            // The default catches kind 12, the last transfer-record kind, along with any unlisted
            // kind.
            default -> {
                final String key = cloudTransferRecordEntity.key;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                supportSQLiteStatement.bindLong(2, cloudTransferRecordEntity.transferType);
                supportSQLiteStatement.bindLong(3, cloudTransferRecordEntity.fileSize);
                supportSQLiteStatement.bindLong(4, cloudTransferRecordEntity.transferData);
                supportSQLiteStatement.bindLong(5, cloudTransferRecordEntity.successCount);
                supportSQLiteStatement.bindLong(6, cloudTransferRecordEntity.failCount);
            }
        }
    }

    /**
     * Binds cloudKey to position 1 and cloudValue to position 2, each as NULL when the field is
     * null. Cases 13, 14 and 15 and the default run the same code, so the outcome does not depend
     * on which of them matched.
     */
    public final void bindCloudKeyValue(SupportSQLiteStatement supportSQLiteStatement, CloudKeyValue cloudKeyValue) {
        switch (kind) {
            case 13 -> {
                final String key = cloudKeyValue.cloudKey;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                // The value is read into its own local, so a null check and the bind that follows
                // use one read of the field.
                final String value = cloudKeyValue.cloudValue;
                if (value == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, value);
                }
            }
            case 14 -> {
                final String key = cloudKeyValue.cloudKey;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                final String value = cloudKeyValue.cloudValue;
                if (value == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, value);
                }
            }
            case 15 -> {
                final String key = cloudKeyValue.cloudKey;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                final String value = cloudKeyValue.cloudValue;
                if (value == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, value);
                }
            }
            // The default covers kind 16 and, on a direct call, any kind outside 13 to 15.
            default -> {
                final String key = cloudKeyValue.cloudKey;
                if (key == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, key);
                }
                final String value = cloudKeyValue.cloudValue;
                if (value == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, value);
                }
            }
        }
    }
}
