/*
 * Holds a lazily created singleton that owns two Retrofit instances, both built once in the
 * constructor: one for the main API base URL and one for a support host. Both use clients from
 * AldaTorUtils, a single Gson converter and no call adapters. The support base URL comes from a
 * system property when one is set. Otherwise it is built from the configured host, with the device
 * region mark inserted when there is one and the region is supported. CloudAppContext.appContext
 * and cloudConfig must be set before the first getInstance call, since the constructor reads both.
 */
package cloud.misarex;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.cloud.util.CloudAppContext;
import app.support.AldaTorUtils;
import app.cursor.CloudAppUtils;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CloudRetrofitProvider {
	/**
	 * Volatile, so the unlocked null check in getInstance never sees a partly built instance.
	 */
	public static volatile CloudRetrofitProvider instance;
	public Retrofit retrofit = null;
	public final HashMap clientMap = new HashMap();
	public Retrofit supportRetrofit = null;
	public final ConcurrentHashMap limitClients = new ConcurrentHashMap();
	public volatile SuccessCallback listener;

	public CloudRetrofitProvider() {
		Context context = CloudAppContext.appContext;

		String baseUrl = CloudAppUtils.buildApiBaseUrl(context);
		OkHttpClient client = AldaTorUtils.buildHttpClient(context, true, false);

		ArrayList converterFactories = new ArrayList();
		converterFactories.add(CloudGsonConverterFactory.create());

		this.retrofit = buildRetrofit(baseUrl, client, converterFactories, new ArrayList());

		Context supportContext = CloudAppContext.appContext;

		// getHost() is called before the null check below, so cloudConfig must already be non-null
		// here.
		String host = CloudAppContext.cloudConfig.getHost();
		String regionMark = CloudDeviceInfoUtil.getDeviceRegionMark(supportContext);
		String protocol = "https";

		CloudConfig config = CloudAppContext.cloudConfig;
		if (config != null && config.isEnableHttp()) {
			protocol = "http";
		}

		String supportBaseUrl;
		if (!TextUtils.isEmpty(System.getProperty(CloudAppUtils.API_HOST_PROPERTY))) {
			supportBaseUrl = protocol + "://" + System.getProperty(CloudAppUtils.API_HOST_PROPERTY);
		} else if (TextUtils.isEmpty(regionMark)
			|| !CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
			supportBaseUrl = protocol + "://aldator-support." + host;
		} else {
			supportBaseUrl = protocol + "://aldator-support-" + regionMark + "." + host;
		}
		OkHttpClient supportClient = AldaTorUtils.buildHttpClient(supportContext, true, true);

		ArrayList supportConverterFactories = new ArrayList();
		supportConverterFactories.add(CloudGsonConverterFactory.create());

		this.supportRetrofit = buildRetrofit(supportBaseUrl, supportClient, supportConverterFactories, new ArrayList());
	}

	public static CloudRetrofitProvider getInstance() {
		if (instance == null) {
			synchronized (CloudRetrofitProvider.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building an instance.
				if (instance == null) {
					instance = new CloudRetrofitProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * A null client or a null call adapter factory throws NullPointerException. Factories are added in
	 * list order.
	 */
	public static Retrofit buildRetrofit(String baseUrl, OkHttpClient client, ArrayList converterFactories, ArrayList callAdapterFactories) {
		// Converter factories are not null-checked here, and empty lists leave Retrofit's built-in
		// defaults in place.
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl(baseUrl);
		Objects.requireNonNull(client, "client == null");
		builder.client(client);

		Iterator converterIter = converterFactories.iterator();
		while (converterIter.hasNext()) {
			Converter.Factory factory = (Converter.Factory) converterIter.next();
			builder.addConverterFactory(factory);
		}

		Iterator callAdapterIter = callAdapterFactories.iterator();
		while (callAdapterIter.hasNext()) {
			CallAdapter.Factory factory = (CallAdapter.Factory) callAdapterIter.next();
			Objects.requireNonNull(factory, "factory == null");
			builder.addCallAdapterFactory(factory);
		}

		return builder.build();
	}
}
