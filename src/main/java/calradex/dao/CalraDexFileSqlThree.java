/*
 * Returns, for each queryType, the UPDATE or DELETE statement that Room prepares on calraDexFile;
 * the text is the same as CalraDexFileSqlOne gives for every value. createQuery runs when
 * SharedSQLiteStatement compiles the statement. Callers bind SET values first, then the row key,
 * counting from index 1. The key is either module, zone, type, file_uri, md5 and share_info, or
 * the file_path form that adds cloud_id and thumb_info.
 */
package calradex.dao;

import androidx.room.SharedSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

/**
 * Shared Room statement on calraDexFile. One instance exists per query type, and the compiled form
 * is reused until the statement is released to a new caller.
 */
public final class CalraDexFileSqlThree extends SharedSQLiteStatement {
    /**
     * Set once in the constructor, so an instance compiles a single fixed statement; values above
     * 17 or below 0 reach the default branch.
     */
    public final int queryType;

    public CalraDexFileSqlThree(CloudDataBase cloudDataBase, int queryType) {
        super(cloudDataBase);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            // Seven binds: slice_rule_id at index 1, then the six file_uri key columns.
            case 0:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 1:
                return "UPDATE calraDexFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // Space, cloud and URL values fill indices 1 to 5, and the key starts at index 6, for
            // 11 binds.
            case 2:
                return "UPDATE calraDexFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 3:
                return "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 4:
                return "UPDATE calraDexFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // io_url and file_size take indices 1 and 2, and the eight-column file_path key
            // follows, for 10 binds.
            case 5:
                return "UPDATE calraDexFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 6:
                return "DELETE from calraDexFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 7:
                return "DELETE from calraDexFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 8:
                return "DELETE from calraDexFile WHERE module=?";
            case 9:
                return "DELETE from calraDexFile WHERE module=? and zone=?";
            // No filter applies, so every calraDexFile row is deleted.
            case 10:
                return "DELETE from calraDexFile";
            // Five status and error values at 1 to 5, then the file_uri key from index 6, for 11
            // binds.
            case 11:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 12:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // The file_path form of case 11: five SET values and eight key values, 13 binds.
            case 13:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 14:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            case 15:
                return "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
            // Cases 16 and 17 each set one column by the file_uri key, 7 binds.
            case 16:
                return "UPDATE calraDexFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
            case 17:
                return "UPDATE calraDexFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
            // Reached by every value not listed above, negatives included; it binds cloud_id,
            // check_payload, then the six key columns.
            default:
                return "UPDATE calraDexFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }
}
