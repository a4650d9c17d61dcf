/*
 * Lets a request's host be driven by dynamic host configuration, in one of two modes chosen at
 * construction. Mode 0 loads the host config for the request's scheme and host, under a lock
 * shared by all instances, and then sends the request unchanged. Any other mode looks up that
 * loaded config, picks a host string by the app's region or the "default" entry, and rewrites the
 * request's scheme and host, keeping its path and query. Both modes skip requests excluded through
 * shouldIntercept or marked with NoDynamicHost, and fall back to the original request whenever a
 * step yields nothing.
 */
package net.landevex;

import android.text.TextUtils;

import com.platform.account.net.app.AppConfig;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;

import app.cloudlog.CloudRequestLog;
import hostconfig.AppContextHolder;
import hostconfig.HostConfigManager;
import http.InterceptorChain;
import util.NetUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CloudHostInterceptor extends SkippableInterceptor {
	// 0: load the host config for the request's host, otherwise: replace the request's host
	public final int mode;

	public CloudHostInterceptor(int mode) {
		this.mode = mode;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) {
		switch( mode ) {
		case 0:
			// The chain is cast to InterceptorChain so the request can be read from its field, so
			// any other chain type fails here with a ClassCastException.
			InterceptorChain mInterceptorChain = (InterceptorChain) chain;
			Request request = mInterceptorChain.request;
			Response response;
			if( !shouldIntercept( request ) ) {
				CloudRequestLog.logWarning( "CloudHostConfigInterceptor",
						"no need intercept" );
				response = mInterceptorChain.proceed( request );
			} else {
				// A NoDynamicHost annotation on the request means the host is left alone and no
				// config is loaded.
				boolean needDynamicConfig = NetUtils.getAnnotation(request,
						NoDynamicHost.class) == null;
				if( !needDynamicConfig ) {
					CloudRequestLog.logInfo( "CloudHostConfigInterceptor" ,
							Thread.currentThread() +
									"not intercept, no need dynamic host" );
					response = mInterceptorChain.proceed( request );
				} else {
					// Locking on the class object makes concurrent requests on every instance load
					// config one at a time, while proceed stays outside the lock so the network
					// call itself is not serialized.
					synchronized (CloudHostInterceptor.class) {
						HttpUrl url = request.url();
						HttpUrl.Builder builder = new HttpUrl.Builder();
						builder.host(url.host());
						builder.scheme(url.scheme());
						HttpUrl finalUrl = builder.build();
						// The load result is only logged, and the request goes ahead whether or
						// not it succeeded.
						boolean isSuccess = HostConfigManager.loadHostConfig(finalUrl.toString());
						CloudRequestLog.logInfo( "CloudHostConfigInterceptor" ,
								Thread.currentThread() + ", isSuccess:" + isSuccess );
					}
					response = mInterceptorChain.proceed(request);
				}
			}
			return response;
		default:
			InterceptorChain mInterceptorChain2 = (InterceptorChain) chain;
			Request request2 = mInterceptorChain2.request;
			Response response2;
			if( !shouldIntercept( request2 ) ) {
				CloudRequestLog.logWarning( "CloudReplaceHostInterceptor",
						"no need intercept" );
				response2 = mInterceptorChain2.proceed( request2 );
			} else {
				boolean needDynamicConfig2 = NetUtils.getAnnotation(request2,
						NoDynamicHost.class) == null;
				if( !needDynamicConfig2 ) {
					CloudRequestLog.logInfo( "CloudReplaceHostInterceptor" ,
							"not intercept, no need change host" );
					response2 = mInterceptorChain2.proceed(request2);
				} else {

					// match host url and config url, replace url
					String finalHost;
					HttpUrl url2 = request2.url();
					HttpUrl.Builder builder2 = new HttpUrl.Builder();
					builder2.host(url2.host());
					builder2.scheme(url2.scheme());
					HttpUrl finalUrl2 = builder2.build();
					String host = finalUrl2.toString();
					// The lookup key is built the same way as in mode 0, so it matches the key
					// used there when the config was loaded.
					if( AppContextHolder.getHostConfig( host )
							!= null ) {
						AppConfig appConfig = AppContextHolder.appConfig;
						// A non-empty region selects the region's host, with "default" passed
						// along to getHost; with no app config or an empty region, the "default"
						// entry of hostMap is read directly.
						if( appConfig != null &&
								!TextUtils.isEmpty(appConfig.getRegion()) ) {
							String region = AppContextHolder.appConfig.getRegion();
							finalHost = AppContextHolder.getHostConfig( host )
									.getHost(region, "default");
						} else {
							if( AppContextHolder.getHostConfig( host ) != null ) {
								finalHost = (String) AppContextHolder.getHostConfig( host )
										.hostMap.get("default");
							} else {
								finalHost = null;
							}
						}
					} else {
						finalHost = null;
					}
					CloudRequestLog.logWarning( "CloudReplaceHostInterceptor",
							"url = " + finalHost );
					// When no config exists for the key or it yields an empty host, the request is
					// sent unchanged.
					if( TextUtils.isEmpty(finalHost) ) {
						response2 = mInterceptorChain2.proceed(request2);
					} else {
						// The scheme is forced to http when the app config exists and has https
						// off; otherwise it comes from parsing the configured value, so that value
						// must be a full URL.
						String finalScheme = null;
						if( !TextUtils.isEmpty(finalHost) ) {
							AppConfig appConfig = AppContextHolder.appConfig;
							if( appConfig != null &&
									!appConfig.isHttps() ) {
								finalScheme = "http";
							} else {
								try {
									HttpUrl httpUrlOrNull = HttpUrl.parse(
											finalHost );
									if( httpUrlOrNull != null ) {
										finalScheme = httpUrlOrNull.scheme();
									}
								} catch (Exception e) {
									CloudRequestLog.logWarning(
											"CloudReplaceHostInterceptor",
											"exception = " + e.getMessage() );
								}
							}
						}
						// The configured value must parse as a URL to give a host, so a bare
						// "b.example.net" yields null here and the request is sent unchanged.
						String finalHost2 = null;
						if( !TextUtils.isEmpty(finalHost) ) {
							try {
								HttpUrl httpUrlOrNull2 = HttpUrl.parse(
										finalHost );
								if( httpUrlOrNull2 != null ) {
									finalHost2 = httpUrlOrNull2.host();
								}
							} catch (Exception e2) {
								CloudRequestLog.logWarning(
										"CloudReplaceHostInterceptor",
										"exception = " + e2.getMessage() );
							}
						}
						if( TextUtils.isEmpty(finalScheme)
								|| TextUtils.isEmpty(finalHost2) ) {
							response2 = mInterceptorChain2.proceed(request2);
						} else {
							HttpUrl.Builder builder4 = request2.url().newBuilder();
							builder4.scheme(finalScheme);
							builder4.host(finalHost2);
							HttpUrl finalUrl3 = builder4.build();
							CloudRequestLog.logWarning( "CloudReplaceHostInterceptor",
									"final url = " + finalUrl3.toString() );
							// The copied request keeps the original method, headers and body, and
							// only the URL is replaced.
							Request.Builder requestBuilder = new Request.Builder(request2);
							requestBuilder.url(finalUrl3);
							response2 = mInterceptorChain2.proceed(requestBuilder.build());
						}
					}
				}
			}
			return response2;
	}
	}
}
