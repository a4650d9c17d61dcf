/*
 * Wraps the track table's rows, queued for upload, in four operations: an insert through the
 * insertion adapter, a select of one track type with a row limit that maps cursor rows to
 * entities, a row count, and a delete keyed on track_id. Each method runs in its own Room
 * transaction. It first asserts that it is not called from inside a suspending transaction, then
 * begins, marks the transaction successful only after the work returns, and ends it in finally. A
 * thrown error therefore rolls the work back.
 */
package com.heytap.cloudkit.libcommon.db.track;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.cursor.CloudAppUtils;

import calradex.dao.MultiEntityInsertionAdapter;

/**
 * DAO of the CloudTrackEntity table of the public cloud database: event reports waiting for upload.
 */
public final class CloudTrackDao {
    public final RoomDatabase db;
    private final MultiEntityInsertionAdapter insertionAdapter;
    /** Deletes rows by track id (the event reports, app/tracking, delete the uploaded ones). */
    public final EntityDeletionOrUpdateAdapter<CloudTrackEntity> deleter;

    public CloudTrackDao(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new MultiEntityInsertionAdapter(this, db, 17);
        this.deleter = new EntityDeletionOrUpdateAdapter<CloudTrackEntity>(db) {
            @Override
            protected String createQuery() {
                // Only track_id is matched, so the content and type of the passed entities play no
                // part in which rows go.
                return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CloudTrackEntity entity) {
                // Parameter 1 is the single placeholder of the query above; an id with no stored
                // row deletes nothing and adds 0 to the count.
                statement.bindLong(1, entity.getTrackId());
            }
        };
    }

    /**
     * Stores the entity in its own transaction and returns its row id.
     */
    public long insert(CloudTrackEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long rowId = insertionAdapter.insertAndReturnId(entity);
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            // Runs even when insertAndReturnId throws; the transaction was then never marked
            // successful, so nothing is stored.
            db.endTransaction();
        }
    }

    /** The rows of one track type, at most limit of them (DbTrackAgent and the SDK's readable copy upload them). */
    public ArrayList<CloudTrackEntity> query(int trackType, int limit) {
        // Placeholders bind in order: type, then limit. For example, query(1, 50) reads at most 50
        // rows whose track_type is 1. No ORDER BY is given, so which rows come back is up to
        // SQLite.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from CloudTrackEntity where track_type =? limit ?", 2);
        statement.bindLong(1, trackType);
        statement.bindLong(2, limit);
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        ArrayList<CloudTrackEntity> arrayList;
        try {
            Cursor query = db.query(statement);
            try {
                // Indexes are looked up once by column name, so the loop reads by position no
                // matter how the table orders its columns.
                int idIndex = CloudAppUtils.getColumnIndexOrThrow(query, "track_id");
                int contentIndex = CloudAppUtils.getColumnIndexOrThrow(query, "track_content");
                int typeIndex = CloudAppUtils.getColumnIndexOrThrow(query, "track_type");
                // Sized to the cursor's row count, so filling it never grows the list.
                arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    CloudTrackEntity cloudTrackEntity = new CloudTrackEntity();
                    cloudTrackEntity.setTrackId(query.getLong(idIndex));
                    // A NULL content stays null on the entity instead of becoming an empty string.
                    cloudTrackEntity.setTrackContent(query.isNull(contentIndex) ? null : query.getString(contentIndex));
                    cloudTrackEntity.setTrackType(query.getInt(typeIndex));
                    arrayList.add(cloudTrackEntity);
                }
                db.setTransactionSuccessful();
            } finally {

                // Closed and released in finally, so the cursor and the pooled statement are freed
                // even when reading a row throws.
                query.close();
                statement.release();
            }
        } finally {
            db.endTransaction();
        }
        return arrayList;
    }

    /** The number of stored rows. */
    public int queryCount() {
        int count;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select count(track_id) from CloudTrackEntity", 0);
        db.assertNotSuspendingTransaction();
        db.beginTransaction();


        try {
            Cursor query = db.query(statement);
            try {
                // An aggregate query returns one row even on an empty table, where count is 0; the
                // else branch only covers a cursor with no row.
                if (query.moveToFirst()) {
                    count = query.getInt(0);
                } else {
                    count = 0;
                }
                db.setTransactionSuccessful();
            } finally {

                query.close();
                statement.release();
            }
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Deletes exactly the given rows, by track id, and returns how many went. */
    public int delete(List<CloudTrackEntity> entities) {
        int deleted;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the sum of rows deleted per entity. For example, three entities where one
            // was already removed give 2.
            deleted = deleter.handleMultiple(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }
}
