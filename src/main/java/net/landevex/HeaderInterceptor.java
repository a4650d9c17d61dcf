/*
 * Builds a set of common headers from several sources and puts each one onto the outgoing request
 * before passing it down the chain. Base headers, common app headers, client-id headers and the
 * provider's own common header are merged in that order, so a later source overwrites an earlier
 * one for the same key. Requests excluded through shouldIntercept go through untouched, and both
 * modes run the same steps.
 */
package net.landevex;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.cloudlog.CloudRequestLog;
import app.cursor.CloudAppUtils;
import cursor.HeaderUtils;
import header.HeaderProvider;
import http.InterceptorChain;
import app.support.SupportUtils;
import util.NetUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor extends SkippableInterceptor {
	public final int mode;
	public final Context context;
	public final HeaderProvider headerProvider;

	public HeaderInterceptor(Context context, HeaderProvider headerProvider, int mode) {
		this.mode = mode;
		this.context = context;
		this.headerProvider = headerProvider;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		switch( mode ) {
		case 0:
			Request request = ((InterceptorChain) chain).request;
			Response response;
			if( !shouldIntercept(request) ) {
				CloudRequestLog.logWarning("HeaderInterceptor", "no need intercept");
				response = ((InterceptorChain) chain).proceed(request);
			}  else {
				try {
					// The map from buildBaseHeaders is filled in place, so any of these calls
					// throwing ends header building for the whole request.
					HashMap headerContence = HeaderUtils.buildBaseHeaders(context,
							headerProvider);
					headerContence.putAll(CloudAppUtils.getCommonHeaders(context,
							headerProvider));
					headerContence.putAll(SupportUtils.buildClientIdHeaders(
							headerProvider));
					// The provider is optional here; when it or its common header is null this
					// source is skipped.
					if( headerProvider != null && headerProvider.getCommonHeader() != null ) {
						headerContence.putAll(headerProvider.getCommonHeader());
					}
					if( !headerContence.isEmpty() ) {
						Iterator iterator = headerContence.entrySet().iterator();
						while( iterator.hasNext() ) {
							Map.Entry map = (Map.Entry) iterator.next();
							String key = (String) map.getKey();
							String value = (String) map.getValue();
							// Entries with an empty key or value are dropped; keys and values are
							// trimmed and values encoded before use.
							if( !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) ) {
								String encodedValue = NetUtils.encodeHeaderValue(value.trim());
								// The request is rebuilt once per entry, and since HashMap order
								// is unspecified, entries are applied in no fixed order.
								Request.Builder requestBuilder = new Request.Builder(request);
								requestBuilder.a(key.trim(), encodedValue);
								request = requestBuilder.build();
							}
						}
					}
				} catch (Exception e) {
					CloudRequestLog.logError("HeaderInterceptor", e.toString());
				}
				try {
					response = ((InterceptorChain) chain).proceed(request);
				} catch (Exception e2) {
					CloudRequestLog.logError("HeaderInterceptor", e2.toString());
					throw new IOException(e2);
				}
			}
			return response;
		// The non-zero mode repeats the mode 0 steps exactly.
		default:
			Request request2 = ((InterceptorChain) chain).request;
			Response response2;
			if( !shouldIntercept(request2) ) {
				CloudRequestLog.logWarning("HeaderInterceptor", "no need intercept");
				response2 = ((InterceptorChain) chain).proceed(request2);
			}  else {
				try {
					HashMap headerContence2 = HeaderUtils.buildBaseHeaders(context,
							headerProvider);
					headerContence2.putAll(CloudAppUtils.getCommonHeaders(context,
							headerProvider));
					headerContence2.putAll(SupportUtils.buildClientIdHeaders(
							headerProvider));
					if( headerProvider != null && headerProvider.getCommonHeader() != null ) {
						headerContence2.putAll(headerProvider.getCommonHeader());
					}
					if( !headerContence2.isEmpty() ) {
						Iterator iterator2 = headerContence2.entrySet().iterator();
						while( iterator2.hasNext() ) {
							Map.Entry map2 = (Map.Entry) iterator2.next();
							String key2 = (String) map2.getKey();
							String value2 = (String) map2.getValue();
							if( !TextUtils.isEmpty(key2) && !TextUtils.isEmpty(value2) ) {
								String encodedValue = NetUtils.encodeHeaderValue(value2.trim());
								Request.Builder requestBuilder = new Request.Builder(request2);
								requestBuilder.a(key2.trim(), encodedValue);
								request2 = requestBuilder.build();
							}
						}
					}
				} catch (Exception e) {
					CloudRequestLog.logError("HeaderInterceptor", e.toString());
				}
				try {
					response2 = ((InterceptorChain) chain).proceed(request2);
				} catch (Exception e2) {
					CloudRequestLog.logError("HeaderInterceptor", e2.toString());
					throw new IOException(e2);
				}
			}
			return response2;
		}
	}
}
