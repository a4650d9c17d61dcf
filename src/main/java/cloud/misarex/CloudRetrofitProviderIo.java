/*
 * Builds the Retrofit instance for the I/O path. The base URL comes from CloudAppUtils, and the
 * OkHttp client is built over a fixed chain of cloud interceptors. When cacheClient is set, the
 * client is also stored in the CloudRetrofitProvider singleton's limitClients under clientKey, and
 * the provider's listener is told. Only CloudAppContext.cloudConfig must be set before the call,
 * since its environment picks a level on the package query cache interceptor.
 */
package cloud.misarex;

import android.content.Context;
import android.text.TextUtils;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.TapHttpControl;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CalraDexConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import cloudconfig.PackageQueryHelper;
import app.cloud.util.CloudAppContext;
import logan.TaggedHolder;
import aldator.logging.CloudLog;
import app.support.AldaTorUtils;
import app.cursor.CloudAppUtils;
import cloud.landevex.ClientQpsInterceptor;
import cloud.landevex.CloudDispatchInterceptor;
import cloud.landevex.CloudHeaderInterceptor;
import cloud.landevex.Code402Interceptor;
import cloud.landevex.Code403Interceptor;
import cloud.landevex.Code407Interceptor;
import cloud.landevex.CtaInterceptor;
import cloud.landevex.DeniedTimeInterceptor;
import cloud.landevex.InitRetryInterceptor;
import cloud.landevex.IoHeaderInterceptor;
import interceptor.PackageQueryCacheInterceptor;
import cloud.landevex.RateLimitInterceptor;
import cloud.landevex.RefreshIoRouteInterceptor;
import cloud.landevex.SchrArgsInterceptor;
import cloud.landevex.ServerErrorRetryInterceptor;
import cloud.landevex.ShutDownInterceptor;
import cloud.landevex.SwitchCloseInterceptor;
import cloud.landevex.TimestampUtil;
import cloud.landevex.TokenCheckInterceptor;
import cloud.landevex.TokenExpireRetryInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import rest.CallAdapterFactory;
import rest.RestBuilder;
import rest.WifiBackupServiceConnection;

/**
 * The member of CloudRetrofitProvider that builds the I/O client (the full interceptor chain, CTA check to
 * logging, with speed limiting and the I/O connection pool). Only the file transfer engine (libsync
 * io/transfer) uses it (the event upload, app/tracking, goes through supportRetrofit). Kept here, out of the
 * build, until the engine is built; it then goes back into CloudRetrofitProvider.
 */
abstract class CloudRetrofitProviderIo {
	public final Retrofit createRetrofit(Context context, int clientKey, boolean cacheClient) {
		// The holder carries the base URL in primary and the built client in secondary until
		// buildRetrofit reads both back.
		TaggedHolder holder = new TaggedHolder(11, null);
		holder.primary = CloudAppUtils.buildApiBaseUrl(context);

		ArrayList interceptors = new ArrayList();
		CtaInterceptor ctaInterceptor = new CtaInterceptor();
		TimestampUtil timestampInterceptor = new TimestampUtil();
		CloudDispatchInterceptor dispatchInterceptor = new CloudDispatchInterceptor(1);
		ServerErrorRetryInterceptor errorRetryInterceptor = new ServerErrorRetryInterceptor();
		CloudHeaderInterceptor headerInterceptor = new CloudHeaderInterceptor(context);
		IoHeaderInterceptor ioHeaderInterceptor = new IoHeaderInterceptor();
		TokenCheckInterceptor tokenCheckInterceptor = new TokenCheckInterceptor();
		SchrArgsInterceptor schrArgsInterceptor = new SchrArgsInterceptor();
		Code402Interceptor code402Interceptor = new Code402Interceptor();
		Code403Interceptor code403Interceptor = new Code403Interceptor();
		Code407Interceptor code407Interceptor = new Code407Interceptor();
		TokenExpireRetryInterceptor tokenExpireRetryInterceptor = new TokenExpireRetryInterceptor();
		PackageQueryCacheInterceptor packageQueryCacheInterceptor = new PackageQueryCacheInterceptor(new PackageQueryHelper(29));
		ClientQpsInterceptor clientQpsInterceptor = new ClientQpsInterceptor();
		DeniedTimeInterceptor deniedTimeInterceptor = new DeniedTimeInterceptor();
		InitRetryInterceptor initRetryInterceptor = new InitRetryInterceptor();
		ShutDownInterceptor shutDownInterceptor = new ShutDownInterceptor();
		RateLimitInterceptor rateLimitInterceptor = new RateLimitInterceptor();
		RefreshIoRouteInterceptor refreshIoRouteInterceptor = new RefreshIoRouteInterceptor();

		// Any environment other than RELEASE sets level 3 on the package query cache interceptor;
		// RELEASE sets level 2.
		CloudConfig config = CloudAppContext.cloudConfig;
		CloudEnv env = config.getEnv();
		CloudEnv releaseEnv = CloudEnv.RELEASE;
		if (env != releaseEnv) {
			packageQueryCacheInterceptor.setLevel(3);
		} else {
			packageQueryCacheInterceptor.setLevel(2);
		}

		// The order differs from AldaTorUtils.buildHttpClient in several ways. IoHeaderInterceptor
		// sits ahead of CloudHeaderInterceptor. Codes 402, 403 and 407 come before token expiry,
		// denied time and QPS. SchrArgsInterceptor and InitRetryInterceptor are always present
		// rather than only with is428. There is no logging, decryption or gzip step, and the route
		// refresh and package query cache go last.
		interceptors.add(ctaInterceptor);
		interceptors.add(new SwitchCloseInterceptor());
		interceptors.add(timestampInterceptor);
		interceptors.add(dispatchInterceptor);
		interceptors.add(errorRetryInterceptor);
		interceptors.add(ioHeaderInterceptor);
		interceptors.add(headerInterceptor);
		interceptors.add(tokenCheckInterceptor);
		interceptors.add(schrArgsInterceptor);
		interceptors.add(code402Interceptor);
		interceptors.add(code403Interceptor);
		interceptors.add(code407Interceptor);
		interceptors.add(tokenExpireRetryInterceptor);
		interceptors.add(deniedTimeInterceptor);
		interceptors.add(clientQpsInterceptor);
		interceptors.add(initRetryInterceptor);
		interceptors.add(shutDownInterceptor);
		interceptors.add(rateLimitInterceptor);
		interceptors.add(refreshIoRouteInterceptor);
		interceptors.add(packageQueryCacheInterceptor);

		ConfigHolder configHolder = new ConfigHolder();
		configHolder.config = TapHttpControl.with(context).build();

		// Unlike the API client in AldaTorUtils, which passes false and false, both flags are true
		// here.
		OkHttpClient client = CloudOkHttpCreator.createClient(configHolder, interceptors, true, true);

		// Without cacheClient the client is used only by the Retrofit returned here and is not
		// kept by the provider.
		if (cacheClient) {
			CloudRetrofitProvider.getInstance().limitClients.put(clientKey, client);
			// The listener is optional, so with none set the client is still cached and only the
			// debug line follows.
			SuccessCallback listener = CloudRetrofitProvider.getInstance().listener;
			if (listener != null) {
				listener.setSuccess();
			}
			CloudLog.debug("CloudRetrofitProvider", "setLimitIOHttpClient");
		}

		holder.secondary = client;

		// The CalraDex converter factory is listed ahead of the Gson one, and that order is passed
		// on unchanged.
		ArrayList converterFactories = new ArrayList();
		converterFactories.add(CalraDexConverterFactory.create());
		converterFactories.add(CloudGsonConverterFactory.create());

		// Both casts read back what was stored above: primary holds the base URL string and
		// secondary holds the client just built.
		return CloudRetrofitProvider.buildRetrofit((String) holder.primary, (OkHttpClient) holder.secondary,
			converterFactories, new ArrayList());
	}
}
