package androidx.room;

import android.content.Context;
import android.net.Uri;

import agent.AgentConfig;
import bean.AgentBean;
import com.heytap.aldator.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.aldator.libsync.service.CloudDataType;
import app.database.SupportDatabase;
import app.database.SupportSQLiteStatement;
import query.QueryVisitor;
import track.MessageProvider;

public final class c_2 implements QueryVisitor, CloudDataType.CloudDataTypeAction, MessageProvider {
    /**
     * The type of both fields depends on the interface used: d_2 for visit, CalraDexScheduler with
     * a String for forEach, AgentBean with Context for get.
     */
    public final Object info;
    public final Object valueCast;

    public c_2(Object obj, Object obj2) {
        this.info = obj;
        this.valueCast = obj2;
    }

    @Override // query.QueryVisitor
    public final Object visit(SupportSQLiteStatement supportSQLiteStatement) {
        d_2 handle = (d_2) this.info;
        SupportDatabase database = (SupportDatabase) supportSQLiteStatement;
        handle.getClass();
        database.compileStatement(null);
        handle.getClass();
        // this path always ends in a NullPointerException
        throw null;
    }

    @Override // com.heytap.aldator.libsync.service.CloudDataType.CloudDataTypeAction
    public final void forEach(CloudDataType cloudDataType) {
        CalraDexScheduler.runDeleteModule((CalraDexScheduler) this.info, (String) this.valueCast, cloudDataType);
    }

    @Override // track.MessageProvider
    public final String get() {
        AgentBean agentBean = (AgentBean) this.info;
        Context context = (Context) this.valueCast;
        // Reading the static field makes sure its class is initialized.
        Uri uri = AgentConfig.contentUri;
        // Concatenation prints "null" for a missing bean or context instead of failing.
        return "AtomAgent add Task error -- bean or context is null--" + agentBean + "," + context;
    }
}
