/*
 * Picks by queryType the SQL that Room compiles for a shared statement on CloudSliceFile, with the
 * same mapping as CloudSliceFileSql. Placeholders bind from index 1, SET columns first. Values 0
 * to 4 update a slice or a task's slices, 6 removes one task's slices, and anything else, 5 and 7
 * included, removes every row.
 */
package calradex.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CloudSliceFileSqlTwo extends SharedSQLiteStatement {
    public final int queryType;

    public CloudSliceFileSqlTwo(RoomDatabase database, int queryType) {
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
            // The single placeholder is file_task_id, so every slice of that task goes.
            case 6:
                return "delete from CloudSliceFile  where file_task_id=?";
            default:
                return "DELETE FROM CloudSliceFile";
        }
    }
}
