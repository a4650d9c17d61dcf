package com.heytap.cloudkit.libcommon.db.track;

import androidx.room.RoomDatabase;

import calradex.dao.MultiEntityInsertionAdapter;

/**
 * DAO of the CloudTrackEntity table of the public cloud database: event reports waiting for upload.
 */
public final class CloudTrackDao {
    private final RoomDatabase db;
    private final MultiEntityInsertionAdapter insertionAdapter;

    public CloudTrackDao(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new MultiEntityInsertionAdapter(this, db, 17);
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
