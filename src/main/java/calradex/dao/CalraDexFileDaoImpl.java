/*
 * Reads and changes the CalraDexFile rows of one cloud database through Room's low-level query and
 * statement classes. Every read goes through query, which binds arguments by their runtime type
 * and maps each row with read. Every delete goes through delete, which binds text arguments into a
 * pooled CalraDexFileSqlOne statement and runs it in its own transaction. updateSpaceIds compiles
 * its SQL on each call, because its placeholder count follows the list size. Each operation first
 * calls Room's assertNotSuspendingTransaction.
 */
package calradex.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The CalraDexFile table's DAO of one cloud database (kind 0 to 3: ck_special, private, public, share,
 * the MultiEntityInsertionAdapter kind of its inserts). Every kind runs the statements of CalraDexFileSqlOne.
 */
public final class CalraDexFileDaoImpl implements CalraDexFileDao {
    /**
     * The Room database that every query, statement and transaction below runs against.
     */
    private final CloudDataBase database;
    private final CalraDexFileSqlOne deleteByModuleStatement;
    private final CalraDexFileSqlOne deleteByModuleAndZoneStatement;
    private final CalraDexFileSqlOne deleteUploadStatement;
    private final CalraDexFileSqlOne deleteDownloadStatement;
    private final CalraDexFileSqlOne deleteAllStatement;

    public CalraDexFileDaoImpl(CloudDataBase database, int kind) {
        this.database = database;
        // Each delete field holds a CalraDexFileSqlOne chosen by its number, and the arguments
        // later bound to it decide which rows go; for example, deleteFileByModule binds only the
        // module.
        this.deleteByModuleStatement = new CalraDexFileSqlOne(database, 8);
        this.deleteByModuleAndZoneStatement = new CalraDexFileSqlOne(database, 9);
        this.deleteUploadStatement = new CalraDexFileSqlOne(database, 6);
        this.deleteDownloadStatement = new CalraDexFileSqlOne(database, 7);
        this.deleteAllStatement = new CalraDexFileSqlOne(database, 10);
    }

    /**
     * Arguments bind to placeholders 1..n in order. A null binds NULL, a Long binds as an integer,
     * and anything else is cast to String, so an Integer argument would throw ClassCastException;
     * that is why callers cast status, type and limit to long.
     */
    private List<CalraDexFile> query(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                query.bindNull(i + 1);
            } else if (args[i] instanceof Long) {
                query.bindLong(i + 1, (Long) args[i]);
            } else {
                query.bindString(i + 1, (String) args[i]);
            }
        }
        database.assertNotSuspendingTransaction();
        // The cursor is not copied and has no cancellation signal. The finally block closes it and
        // returns the pooled RoomSQLiteQuery even when read throws on a missing column.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Because the list is sized from getCount, a query with no matching rows returns an
            // empty list, never null.
            List<CalraDexFile> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter, but a
     * missing column throws IllegalArgumentException. Text columns map SQL NULL to a Java null;
     * int and long columns are read without a null check.
     */
    private static CalraDexFile read(Cursor cursor) {
        CalraDexFile file = new CalraDexFile();
        int index;
            index = cursor.getColumnIndexOrThrow("record_id");
            file.setRecordId(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("module");
            file.setModule(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("zone");
            file.setZone(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("type");
            file.setType(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("file_uri");
            file.setFileUri(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("md5");
            file.setMd5(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("cloud_id");
            file.setCloudId(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("file_path");
            file.setFilePath(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("share_info");
            file.setShareInfo(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("cache_uri");
            file.setCacheUri(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("thumb_info");
            file.setCloudThumbInfo(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("priority");
            file.setPriority(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("extra");
            file.setExtra(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("server_extra");
            file.setServerExtra(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("check_payload");
            file.setCheckPayload(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("limit_type");
            file.setLimitType(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("_id");
            file.setId(cursor.getLong(index));
            index = cursor.getColumnIndexOrThrow("file_size");
            file.setFileSize(cursor.getLong(index));
            index = cursor.getColumnIndexOrThrow("status");
            file.setStatus(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("slice_rule_id");
            file.setSliceRuleId(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("space_id");
            file.setSpaceId(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("io_url");
            file.setIoUrl(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("complete_url");
            file.setCompleteUrl(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("error_code");
            file.setErrorCode(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("sub_error_code");
            file.setSubErrorCode(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("error_msg");
            file.setErrorMsg(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("update_time");
            file.setUpdateTime(cursor.getLong(index));
            index = cursor.getColumnIndexOrThrow("ignore_space_logic");
            file.setIgnoreSpaceLogic(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("server_md5");
            file.setServerMd5(cursor.isNull(index) ? null : cursor.getString(index));
            index = cursor.getColumnIndexOrThrow("sub_download_type");
            file.setSubDownloadType(cursor.getInt(index));
            index = cursor.getColumnIndexOrThrow("download_support_range");
            file.setIsSupportRange(cursor.getInt(index));
        return file;
    }

    /**
     * Binds each argument as text or NULL at placeholders 1..n, then runs the statement in a
     * transaction. If executeUpdateDelete throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back; the statement goes back to its CalraDexFileSqlOne either way.
     * Returns the number of rows removed, or 0 when none match.
     */
    private int delete(CalraDexFileSqlOne statement, String... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                stmt.bindNull(i + 1);
            } else {
                stmt.bindString(i + 1, args[i]);
            }
        }
        database.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }

    @Override
    public List<CalraDexFile> findByModule(String module) {
        return query("select * from CalraDexFile where module=?", module);
    }

    @Override
    public List<CalraDexFile> findByModuleAndZone(String module, String zone) {
        return query("select * from CalraDexFile where module=? and zone=?", module, zone);
    }

    @Override
    public int deleteFileByModule(String module) {
        return delete(deleteByModuleStatement, module);
    }

    @Override
    public int deleteFileByModuleAndZone(String module, String zone) {
        return delete(deleteByModuleAndZoneStatement, module, zone);
    }

    @Override
    public List<CalraDexFile> queryFilesUpdatedBefore(long updateTime) {
        return query("SELECT * FROM CalraDexFile WHERE update_time < ?", updateTime);
    }

    @Override
    public int getCountCloudFileRecord() {
        // count(*) always yields one row, so the 0 fallback only covers a cursor that has no row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from CalraDexFile", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The row of the same transfer: an upload is known by module, zone, type, file_uri, md5 and
     * share_info, a download by module, zone, type, file_path, md5, cloud_id, thumb_info and
     * share_info. Null when there is none.
     */
    public CalraDexFile queryExistCalraDexFile(CalraDexFile file) {
        List<CalraDexFile> files;
        // Upload rows match on file_uri, and other types match on file_path, cloud_id and
        // thumb_info. A null field binds NULL, and NULL = NULL is not true in SQL, so a file with,
        // say, a null md5 or share_info finds no match and the method returns null.
        if (file.getType() == CloudIOType.UPLOAD.getType()) {
            files = query("select * from CalraDexFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?",
                    file.getModule(), file.getZone(), (long) file.getType(), file.getFileUri(), file.getMd5(), file.getShareInfo());
        } else {
            files = query("select * from CalraDexFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?",
                    file.getModule(), file.getZone(), (long) file.getType(), file.getFilePath(), file.getMd5(), file.getCloudId(),
                    file.getCloudThumbInfo(), file.getShareInfo());
        }
        // When several rows match, only the first one the cursor gives is returned.
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * Deletes the row of the same transfer (see queryExistCalraDexFile).
     */
    public int updateFileRecord(CalraDexFile file) {
        // delete binds only strings, so the type goes in as text; for example, type 2 becomes "2".
        String type = String.valueOf(file.getType());
        if (file.getType() == CloudIOType.UPLOAD.getType()) {
            // The arguments must follow the placeholder order of the chosen statement: six for an
            // upload, eight otherwise, the same fields that queryExistCalraDexFile matches on.
            return delete(deleteUploadStatement, file.getModule(), file.getZone(), type, file.getFileUri(), file.getMd5(),
                    file.getShareInfo());
        }
        return delete(deleteDownloadStatement, file.getModule(), file.getZone(), type, file.getFilePath(), file.getMd5(),
                file.getCloudId(), file.getCloudThumbInfo(), file.getShareInfo());
    }

    public int deleteAllRows() {
        // Binds no arguments; like the other deletes, it runs in its own transaction and returns
        // the number of rows removed.
        return delete(deleteAllStatement);
    }

    /**
     * Transfers of the type not in the given status that still hold a space application.
     */
    public List<CalraDexFile> queryFilesByStatusAndType(int status, int type) {
        // The empty-string argument drops rows whose space_id is empty. Rows with a NULL space_id
        // drop out too, since NULL != '' is not true in SQL.
        return query("select * from CalraDexFile where status !=? and type=? and space_id !=?", (long) status, (long) type, "");
    }

    public List<CalraDexFile> queryUploadSuccessFiles() {
        // SUCCESS is passed to the status != test, so this returns upload rows whose status is
        // anything other than SUCCESS and that still hold a space_id.
        return queryFilesByStatusAndType(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType());
    }

    public List<CalraDexFile> queryCalraDexFiles(int status, int type, String module) {
        // Applies the same filters as queryFilesByStatusAndType for a single module; the module
        // binds first to match the placeholder order.
        return query("select * from CalraDexFile where module=? and status !=? and type=? and space_id !=?",
                module, (long) status, (long) type, "");
    }

    public List<CalraDexFile> listFiles(int status, String module, String zone, int type) {
        // Adds a zone filter; a null module or zone binds NULL and so matches no row.
        return query("select * from CalraDexFile where module=? and zone=? and status !=? and type=? and space_id !=?",
                module, zone, (long) status, (long) type, "");
    }

    public List<CalraDexFile> queryFilesByModule(int limit, String module) {
        // limit binds as an integer after the module. SQLite treats a negative LIMIT as no limit,
        // and 0 gives an empty list. With no ORDER BY, the rows come in whatever order SQLite
        // yields.
        return query("select * from CalraDexFile where module=? limit ?", module, (long) limit);
    }

    /**
     * Releases the given space applications from the rows that hold them.
     */
    public int updateSpaceIds(List<String> spaceIds) {
        // Placeholders are built to match the list size: for ["a", "b"] the SQL ends in "in
        // (?,?)". SQLite matches table names regardless of case, so calraDexFile names the
        // CalraDexFile table.
        StringBuilder sql = new StringBuilder("UPDATE calraDexFile SET space_id=? WHERE space_id in (");
        for (int i = 0; i < spaceIds.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        database.assertNotSuspendingTransaction();
        // The statement is compiled on every call because its text changes with the list length.
        SupportSQLiteStatement stmt = database.compileStatement(sql.toString());
        // Placeholder 1 receives the new space_id, the empty string, so the list entries bind from
        // placeholder 2 on.
        stmt.bindString(1, "");
        for (int i = 0; i < spaceIds.size(); i++) {
            stmt.bindString(i + 2, spaceIds.get(i));
        }
        // As in delete, the update rolls back if executeUpdateDelete throws; the result is the
        // number of rows whose space_id was cleared.
        database.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
