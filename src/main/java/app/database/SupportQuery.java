package app.database;

import androidx.room.w_2;

public interface SupportQuery {
    /**
     * Writes this query's arguments into target to match the placeholders in getSql.
     */
    void bindTo(w_2 target);

    String getSql();
}
