/*
 * Builds an OkHttpClient in a fixed order on one builder: timeouts, a config object applied by
 * reflection, the caller's interceptors, then optional speed limiting and a connection pool. The
 * listener installed at the end is EventListener.NONE. A missing config class or a failed
 * speed-limit call is reported and skipped, so a client is still built.
 */
package cloud.misarex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.common.CoreUtils;
import app.cloud.util.CloudAppContext;
import app.cursor.CloudAppUtils;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class CloudOkHttpCreator {

	/**
	 * Adds interceptors in list order. Speed limiting and the IO connection pool are opt-in. The
	 * call event listener (one that keeps every event's default handling) is always installed.
	 */
	public static OkHttpClient createClient(
			ConfigHolder holder,
			ArrayList interceptors,
			boolean enableSpeedLimit,
			boolean useIoConnectionPool) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		TimeUnit timeUnit = TimeUnit.SECONDS;
		builder.connectTimeout(30L, timeUnit);
		builder.writeTimeout(40L, timeUnit);
		builder.readTimeout(40L, timeUnit);

		try {
			Object[] configArgs = {holder.config};
			// holder.config goes to the builder's config method, which is typed by a class looked
			// up by name. If that class is absent, the stack trace is printed and building
			// continues. A null holder throws NullPointerException before this.
			CloudAppUtils.invokeInstanceMethod(builder, "config", new Class[]{Class.forName("com.heytap.okhttp.extension.HeyConfig")}, configArgs);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Iterator iterator = interceptors.iterator();
		while (iterator.hasNext()) {
			Interceptor interceptor = (Interceptor) iterator.next();
			builder.addInterceptor(interceptor);
		}

		if (enableSpeedLimit) {
			Method[] methods = OkHttpClient.Builder.class.getDeclaredMethods();
			try {
				// Only the first declared method named enableSpeedLimit is invoked, with true; if
				// there is none, nothing happens.
				for (Method method : methods) {
					if ("enableSpeedLimit".equals(method.getName())) {
						method.invoke(builder, Boolean.TRUE);
						break;
					}
				}
			} catch (Exception e) {
				CoreUtils.logError(e, new StringBuilder("CloudReflectUtil enableSpeedLimit failed, "), "CloudOkHttpCreator");
			}
		}

		if (useIoConnectionPool) {
			if (CloudAppContext.serverConfig != null) {
				int idleConnections = CloudAppContext.serverConfig.maxIoIdleConnections;
				// Only values from 1 to 5 install a pool: 3 keeps up to 3 idle connections for 5
				// minutes, while 0 or 6 leaves OkHttp's default pool.
				if (idleConnections > 0 && idleConnections <= 5) {
					builder.connectionPool(new ConnectionPool(idleConnections, 5L, TimeUnit.MINUTES));
				}
			}
		}
		builder.eventListener(EventListener.NONE);
		return builder.build();
	}
}
