/*
 * Describes one outgoing HTTP request: the URL, scheme choice, headers, query parameters, redirect
 * policy and result callbacks. A flags bitmask can replace or override the constructor arguments.
 */
package app.dnsclient;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpRequestData
{
    public final String url;
    public final boolean useHttps;
    public Function1 errorCallback;
    public final Map headers;
    public final Map params;
    public final boolean followRedirects;
    public Function1 successCallback;
    
    public HttpRequestData(final String url, final boolean useHttps, final LinkedHashMap headers, final boolean followRedirects, final int flags) {
        int https;
        // Flag bits: 0x2 forces useHttps false, 0x4 swaps the given headers for a new empty map,
        // 0x8 creates an empty params map (otherwise paramMap is null), and 0x10 forces
        // followRedirects false. Example: flags 0x1C with useHttps true keep https, use new empty
        // headers and params, and disable redirects.
        if ((flags & 0x2) != 0x0) {
            https = 0;
        }
        else {
            https = (useHttps ? 1 : 0);
        }
        Map<Object, Object> map = headers;
        if ((flags & 0x4) != 0x0) {
            map = new LinkedHashMap<Object, Object>();
        }
        final Map headerMap = map;
        LinkedHashMap paramMap;
        if ((flags & 0x8) != 0x0) {
            paramMap = new LinkedHashMap<Object, Object>();
        }
        else {
            paramMap = null;
        }
        Intrinsics.checkNotNullParameter(map, "header");
        Intrinsics.checkNotNullParameter(paramMap, "param");
        final boolean redirects = ((flags & 0x10) != 0x0) ? false : followRedirects;
        this.url = url;
        this.useHttps = https != 0;
        this.headers = headerMap;
        this.params = paramMap;
        this.followRedirects = redirects;
    }
    
    public final void addParam(final String key, final String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.params.put(key, value);
    }
}
