/*
 * Bundles several small callbacks in one class, with the constructor's int choosing what each
 * callback does. As a QueryVisitor it mostly casts the statement to SupportDatabase and returns
 * one property per kind. As an ErrorMessageProvider it returns a fixed message per kind, and
 * logNet writes to the "Net" tag for every kind. A static helper splits "key:value" text.
 */
package androidx.room;

import android.util.Pair;

import app.cloudlog.CloudRequestLog;
import app.database.SupportDatabase;
import app.database.SupportSQLiteStatement;
import net.landevex.ErrorMessageProvider;
import java.util.HashMap;
import query.QueryVisitor;
import track.AppConfig2;
import track.MessageProvider;
import app.track2.WorkThread;

public final class a_2 implements QueryVisitor, MessageProvider, ErrorMessageProvider {
    /**
     * Chooses the behavior: visit handles 0 to 4 and treats any other value as an insert, while
     * get handles 9, 10, 14 and 15 and gives a default message for the rest.
     */
    public final int kind;

    public a_2(int i) {
        this.kind = i;
    }

    public static Pair<String, String> splitKeyValue(String str) {
        // Limit 2 keeps later colons in the value, so "a: b:c" gives ("a", "b:c"); text without a
        // colon yields null.
        String[] split = str.split(":", 2);
        if (split.length < 2) {
            return null;
        }
        return new Pair<>(split[0].trim(), split[1].trim());
    }

    @Override // query.QueryVisitor
    public final Object visit(SupportSQLiteStatement supportSQLiteStatement) {
        // Kind 0 gives the write-ahead-logging flag, 1 the attached databases, 2 the transaction
        // flag, 3 null and 4 the path; any other kind runs executeInsert without a cast and
        // returns its result as a Long.
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    return Boolean.valueOf(((SupportDatabase) supportSQLiteStatement).inTransaction());
                }
                if (i != 3) {
                    if (i != 4) {
                        return Long.valueOf(supportSQLiteStatement.executeInsert());
                    }
                    return ((SupportDatabase) supportSQLiteStatement).getPath();
                }
                SupportDatabase database = (SupportDatabase) supportSQLiteStatement;
                return null;
            }
            return ((SupportDatabase) supportSQLiteStatement).getAttachedDbs();
        }
        return Boolean.valueOf(((SupportDatabase) supportSQLiteStatement).isWriteAheadLoggingEnabled());
    }

    public final void logNet(String str) {
        switch (this.kind) {
            case 17:
                CloudRequestLog.logInfo("Net", str);
                return;
            default:
                CloudRequestLog.logInfo("Net", str);
                return;
        }
    }

    @Override // net.landevex.ErrorMessageProvider
    public final String get() {
        switch (this.kind) {
            case 9:
                return "appId is empty";
            case 10:
                return "not support content provider";
            case 14:
                return "context is empty.";
            case 15:
                {
                    // reading the static field makes sure its class is initialized
                    int priority = WorkThread.threadPriority;
                    return "onLooperPrepared, but looper is null";
                }
            default:
                {
                    // reading the static field makes sure its class is initialized
                    HashMap configMap = AppConfig2.configMap;
                    return "AppCode not set. please read the document of OplusTrack SDK.";
                }
        }
    }
}
