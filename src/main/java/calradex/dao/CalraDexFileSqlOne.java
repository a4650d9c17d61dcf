/*
 * Maps an int queryType to the UPDATE or DELETE text that Room compiles for the calraDexFile
 * table. SharedSQLiteStatement calls createQuery when it builds the statement. The caller then
 * binds values into the ? placeholders from index 1, with SET values before WHERE values. Rows are
 * matched by one of two keys: module, zone, type, file_uri, md5 and share_info, or module, zone,
 * type, file_path, md5, cloud_id, thumb_info and share_info. The super call accepts a
 * CloudDataBase, so that type is a Room database.
 */
package calradex.dao;

import androidx.room.SharedSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

/**
 * Room shared statement over the calraDexFile table. One instance serves one query type, so its
 * compiled statement is reused between calls instead of being prepared again each time.
 */
public final class CalraDexFileSqlOne extends SharedSQLiteStatement {
    /**
     * Only createQuery reads this and it never changes, so one instance always yields the same
     * SQL; any value outside 0 to 17 selects the default statement.
     */
    public final int queryType;

    public CalraDexFileSqlOne(CloudDataBase cloudDataBase, int queryType) {
        super(cloudDataBase);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            // One SET value comes first, so module binds at index 2 and share_info at index 7.
            case 0:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 1:
                return "UPDATE calraDexFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // Five SET values then the six-column file_uri key make 11 binds in all, with module
            // at index 6.
            case 2:
                return "UPDATE calraDexFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 3:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 4:
                return "UPDATE calraDexFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 5:
                return "UPDATE calraDexFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // Cases 6 and 7 delete by the same two keys that the updates use; with no SET values,
            // module binds at index 1.
            case 6:
                return "DELETE from calraDexFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 7:
                return "DELETE from calraDexFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // Case 8 removes every row of a module; case 9 narrows that to one zone, binding
            // module at 1 and zone at 2.
            case 8:
                return "DELETE from calraDexFile WHERE module=?";
            case 9:
                return "DELETE from calraDexFile WHERE module=? and zone=?";
            // This case has no WHERE clause, so it removes every row of calraDexFile.
            case 10:
                return "DELETE from calraDexFile";
            case 11:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 12:
                // Eleven SET values, from status to ignore_space_logic, put module at index 12,
                // for 17 binds.
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 13:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 14:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 15:
                // Ten SET values plus the eight-column file_path key make 18 binds; case 14 leaves
                // out file_size and needs 17.
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 16:
                return "UPDATE calraDexFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 17:
                return "UPDATE calraDexFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            default:
                // Any queryType above 17 or below 0 ends here, setting cloud_id and check_payload
                // by the file_uri key with 8 binds.
                return "UPDATE calraDexFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }
}
