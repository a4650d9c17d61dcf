/*
 * Wraps a JSONObject with lookups that turn absent or JSON-null keys into defaults: 0 for numbers
 * and null for strings. Every getter consults isMissing first.
 */
package app.session;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class JsonParams {
    public final JSONObject jsonObject;

    public JsonParams(JSONObject jSONObject) {
        this.jsonObject = jSONObject;
    }

    public final int getInt(String str) {
        try {
            // A value JSONObject can't coerce, such as "x", throws JSONException and yields 0,
            // while "5" gives 5. A null name fails inside isMissing, and this catch does not
            // absorb that.
            return !isMissing(str) ? this.jsonObject.getInt(str) : 0;
        } catch (JSONException unused) {
            return 0;
        }
    }

    public final long getLong(String str) {
        try {
            return !isMissing(str) ? this.jsonObject.getLong(str) : 0L;
        } catch (JSONException unused) {
            return 0L;
        }
    }

    public final String getString(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        // optString renders a non-string value as text, so 42 becomes "42".
        return isMissing(str) ? null : this.jsonObject.optString(str);
    }

    public final boolean isMissing(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        // True both for an absent key and for a key mapped to JSONObject.NULL.
        return this.jsonObject.isNull(str) || this.jsonObject.opt(str) == null;
    }

    @Override
    public final String toString() {
        String jSONObject = this.jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject, "jsonObject.toString()");
        return jSONObject;
    }
}
