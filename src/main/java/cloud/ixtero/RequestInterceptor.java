/*
 * Turns a ProcessRequest into an HTTP GET, runs it, and wraps the response as a ProcessResult. The
 * request is read through a ClickListener wrapper: its attributes become string entries in the
 * builder's deleteAdapter map, its headers and params are added, and its url sets the target. The
 * built HttpRequest runs through OkHttpTrackRequest. The response code, message and headers, two
 * a_2 objects built from the response and an empty extras map then go into a CloudSyncHelper,
 * whose target is returned.
 */
package cloud.ixtero;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import registry.TrackerRegistry;

import app.wifi.metadata.WifiMetaDataDao;
import app.wifi.cloud.CloudSyncHelper;

import listener.ClickListener;

import request.OkHttpTrackRequest;

import httpmodel.HttpRequest;
import httpmodel.HttpResponse;

import dns.RequestProcessor;

import processing.ProcessRequest;
import processing.ProcessResult;

public final class RequestInterceptor implements RequestProcessor {
	public final TrackerRegistry helper;

	public RequestInterceptor(TrackerRegistry trackerRegistry) {
		this.helper = trackerRegistry;
	}

	@Override
	public final ProcessResult process(ProcessRequest processRequest) {
		ClickListener listener = new ClickListener(processRequest);

		// fails fast when no registry was supplied
		helper.getClass();

		WifiMetaDataDao builder = new WifiMetaDataDao(5);
		builder.useGetMethod();

		// Values are turned into strings with toString(), so a null attribute value throws
		// NullPointerException; keys must be Strings or the cast fails.
		Iterator iterator = ((ProcessRequest) listener.request).attributes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = entry.getValue().toString();
			((Map) builder.deleteAdapter).put(key, value);
		}

		Iterator headersIterator = ((ProcessRequest) listener.request).headers.entrySet().iterator();
		while (headersIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) headersIterator.next();
			builder.addHeader((String) entry.getKey(), (String) entry.getValue());
		}

		builder.addParams(((ProcessRequest) listener.request).params);

		HttpRequest httpRequest = builder.buildRequest(((ProcessRequest) listener.request).url);
		HttpResponse response = new OkHttpTrackRequest(-1L, httpRequest).execute();

		int statusCode = response.code;
		String reasonPhrase = response.message;
		Map headers = response.headers;

		com.oplus.nearx.track.internal.remoteconfig.a_2 errorCallback = new com.oplus.nearx.track.internal.remoteconfig.a_2(response, 2);
		com.oplus.nearx.track.internal.remoteconfig.a_2 exceptionCallback = new com.oplus.nearx.track.internal.remoteconfig.a_2(response, 3);
		LinkedHashMap extras = new LinkedHashMap();
		// The result is the helper's target field cast to ProcessResult, not the helper itself.
		ProcessResult result = (ProcessResult) new CloudSyncHelper(statusCode, reasonPhrase, headers, errorCallback, exceptionCallback, extras).target;

		return result;
	}
}
