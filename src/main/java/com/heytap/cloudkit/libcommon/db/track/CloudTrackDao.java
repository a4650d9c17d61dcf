package com.heytap.cloudkit.libcommon.db.track;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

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
}
