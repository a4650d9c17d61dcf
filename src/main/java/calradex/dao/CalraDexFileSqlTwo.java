/*
 * Selects, by queryType, the SQL text Room compiles into a shared statement on calraDexFile; the
 * mapping matches CalraDexFileSqlOne case for case. SharedSQLiteStatement invokes createQuery when
 * it prepares the statement. Values bind from index 1, SET columns before the WHERE key. The key
 * is either the six columns ending in file_uri, md5 and share_info, or eight columns using
 * file_path, cloud_id and thumb_info.
 */
package calradex.dao;

import androidx.room.SharedSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

/**
 * Room shared statement for calraDexFile. It keeps one compiled query per instance, chosen by
 * queryType, so repeated updates skip re-preparing the SQL.
 */
public final class CalraDexFileSqlTwo extends SharedSQLiteStatement {
    /**
     * Never reassigned, so repeated compiles of one instance give identical text; anything outside
     * 0 to 17 falls to the default.
     */
    public final int queryType;

    public CalraDexFileSqlTwo(CloudDataBase cloudDataBase, int queryType) {
        super(cloudDataBase);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // io_url and complete_url at 1 and 2 put module at index 3, for 8 binds.
            case 1:
                return "UPDATE calraDexFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 2:
                return "UPDATE calraDexFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // Cases 3 and 4 each set one column by the file_path key, 9 binds, with module at
            // index 2.
            case 3:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 4:
                return "UPDATE calraDexFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 5:
                return "UPDATE calraDexFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // A delete has no SET part, so the six file_uri key values fill indices 1 to 6.
            case 6:
                return "DELETE from calraDexFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 7:
                return "DELETE from calraDexFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // Only module is bound here, removing all its rows in every zone.
            case 8:
                return "DELETE from calraDexFile WHERE module=?";
            case 9:
                return "DELETE from calraDexFile WHERE module=? and zone=?";
            // With no WHERE clause this empties calraDexFile completely.
            case 10:
                return "DELETE from calraDexFile";
            case 11:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 12:
                // Eleven SET values, the last being ignore_space_logic, put module at index 12,
                // for 17 binds in all.
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 13:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 14:
                // Nine SET values and the eight-column file_path key make 17 binds; case 15 adds
                // file_size for 18.
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 15:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 16:
                return "UPDATE calraDexFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 17:
                return "UPDATE calraDexFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            default:
                // Every queryType without its own case, for example 18 or -1, lands here and
                // updates cloud_id and check_payload.
                return "UPDATE calraDexFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }
}
