/*
 * Supplies the SQL text for one CloudSliceFile statement chosen by queryType;
 * SharedSQLiteStatement calls createQuery when it compiles the statement. Callers bind into the ?
 * placeholders from index 1, SET values before WHERE values. Types 0 to 4 update status and error
 * fields, 6 deletes one task's slices, and any other value, 5 and 7 included, clears the whole
 * table.
 */
package calradex.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudSliceFileSql extends SharedSQLiteStatement {
    public final int queryType;

    public CloudSliceFileSql(RoomDatabase database, int queryType) {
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
