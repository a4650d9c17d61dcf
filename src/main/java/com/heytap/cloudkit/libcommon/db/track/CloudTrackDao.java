package com.heytap.cloudkit.libcommon.db.track;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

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
                return "DELETE FROM `CloudTrackEntity` WHERE `track_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CloudTrackEntity entity) {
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
            db.endTransaction();
        }
    }

    /** The rows of one track type, at most limit of them (the SDK's readable copy, libcommon/track, uploads them). */
    public List<CloudTrackEntity> query(int trackType, int limit) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from CloudTrackEntity where track_type =? limit ?", 2);
        statement.bindLong(1, trackType);
        statement.bindLong(2, limit);
        db.assertNotSuspendingTransaction();
        try (Cursor cursor = db.query(statement)) {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "track_id");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "track_content");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "track_type");
            List<CloudTrackEntity> entities = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudTrackEntity entity = new CloudTrackEntity();
                entity.setTrackId(cursor.getLong(idIndex));
                entity.setTrackContent(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                entity.setTrackType(cursor.getInt(typeIndex));
                entities.add(entity);
            }
            return entities;
        } finally {
            statement.release();
        }
    }

    /** The number of stored rows. */
    public int queryCount() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select count(track_id) from CloudTrackEntity", 0);
        db.assertNotSuspendingTransaction();
        try (Cursor cursor = db.query(statement)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            statement.release();
        }
    }

    /** Deletes the given rows by track id and returns how many went. */
    public int delete(List<CloudTrackEntity> entities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            int deleted = deleter.handleMultiple(entities);
            db.setTransactionSuccessful();
            return deleted;
        } finally {
            db.endTransaction();
        }
    }
}
