/*
 * Immutable result of an HTTP DNS call: the success flag, message, body and response headers, with
 * a text form for logging.
 */
package app.dnsclient;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Map;

public final class DnsResponse
{
    public final String body;
    public final boolean success;
    public final String message;
    public final Map headers;
    
    public DnsResponse(final Map headers, final boolean success, final String body, final String message) {
        this.headers = headers;
        this.success = success;
        this.body = body;
        this.message = message;
    }
    
    @Override
    public final String toString() {
        // Builds "success:<flag>, msg:<message>. body:" and then the body on a new line; headers
        // are left out, and a null message prints as null.
        final String format = String.format(Locale.US, "%s", "success:" + this.success + ", msg:" + this.message + ". body:\n" + this.body);
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }
}
