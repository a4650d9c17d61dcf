/*
 * Returns the CloudSliceFile SQL for queryType, with the same text CloudSliceFileSql gives for
 * every value; Room compiles it through createQuery when the shared statement is built. Values 0
 * to 4 update, 6 deletes by file_task_id, and every other value, such as 5 or 7, deletes all rows.
 */
package calradex.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudSliceFileSqlOne extends SharedSQLiteStatement {
    public final int queryType;

    public CloudSliceFileSqlOne(RoomDatabase database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (queryType) {
            case 0:
                return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
            case 1:
                return "update CloudSliceFile set status=? where file_task_id=? AND number=?";
            case 2:
                return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
            case 3:
                // Six binds in order: status, error_code, error_msg, file_task_id, then the two
                // status values to match.
                return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
            case 4:
                return "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
            case 6:
                return "delete from CloudSliceFile  where file_task_id=?";
            default:
                return "DELETE FROM CloudSliceFile";
        }
    }
}
