/*
 * Holds one object and two strings and serves three callbacks. visit passes key, value and info as
 * Object[] to SupportDatabase.delete. forEach hands all three to the scheduler's zone-type delete.
 * get builds a number-parse failure message.
 */
package androidx.room;

import com.heytap.aldator.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.aldator.libsync.service.CloudDataType;

import app.database.SupportDatabase;
import app.database.SupportSQLiteStatement;
import query.QueryVisitor;
import track.MessageProvider;

public final class b_2 implements QueryVisitor, CloudDataType.CloudDataTypeAction, MessageProvider {
    /**
     * Each method casts this to the type it needs, so a mismatched runtime type throws
     * ClassCastException at the cast.
     */
    public final Object info;
    public final String key;
    public final String value;

    public b_2(CalraDexScheduler calraDexScheduler, String str, String str2) {
        this.info = calraDexScheduler;
        this.key = str;
        this.value = str2;
    }

    @Override // query.QueryVisitor
    public final Object visit(SupportSQLiteStatement supportSQLiteStatement) {
        Object obj = this.info;
        return ((SupportDatabase) supportSQLiteStatement).delete(this.key, this.value, (Object[]) obj);
    }

    @Override // com.heytap.aldator.libsync.service.CloudDataType.CloudDataTypeAction
    public final void forEach(CloudDataType cloudDataType) {
        CalraDexScheduler.runDeleteModuleZoneType((CalraDexScheduler) this.info, this.key, this.value, cloudDataType);
    }

    @Override // track.MessageProvider
    public final String get() {
        return "getLong key=" + this.key + ", value=" + this.value + ", exception=" + ((NumberFormatException) this.info).toString();
    }
}
