/*
 * Value type for trace settings that defaults to id 0, tracing enabled and code "AppTrace"; equals
 * and hashCode both use all three fields, so equal configs hash alike.
 */
package app.trace;

import kotlin.jvm.internal.Intrinsics;
import text.StringUtils;

public final class TraceConfig {
    public final long traceConfigId;
    public boolean enableTrace;
    public String traceConfigCode;

    public TraceConfig() {
        this.traceConfigId = 0;
        this.enableTrace = true;
        this.traceConfigCode = "AppTrace";
    }

    public final boolean getEnableTrace() {
        return this.enableTrace;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TraceConfig) {
                TraceConfig that = (TraceConfig) obj;
                // The code is compared null-safely, so two configs with null codes are equal when
                // their other fields match.
                if (this.enableTrace == that.enableTrace && this.traceConfigId == that.traceConfigId && Intrinsics.areEqual(this.traceConfigCode, that.traceConfigCode)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        boolean hashNumber1 = this.enableTrace;
        int hashNumber5 = (hashNumber1 ? 1 : 0) * 31;
        long hashNumber2 = this.traceConfigId;
        int hashNumber3;
        // Folds the 64-bit id into an int by xoring its two halves; with the defaults this gives
        // 1*31 + 0 = 31, and the result is 961 plus the code's hash.
        hashNumber3 = (int) (hashNumber2 ^ (hashNumber2 >>> 32));
        int hashNumber4 = hashNumber5 + hashNumber3;
        String string = this.traceConfigCode;
        if (string != null) {
            hashNumber3 = string.hashCode();
        } else {
            hashNumber3 = 0;
        }
        return hashNumber4 * 31 + hashNumber3;
    }

    @Override
    public final String toString() {
        // The label says AppTraceConfig rather than the class name, so logs show that prefix.
        StringBuilder stringBuilder = 
            new StringBuilder("AppTraceConfig(enableTrace=")
            .append(this.enableTrace).append(", traceConfigId=")
            .append(this.traceConfigId).append(", traceConfigCode=");
        String string = this.traceConfigCode;
        return StringUtils.appendAndToString(stringBuilder, string, ")");
    }
}
