/*
 * Base for interceptors that a request can opt out of by naming them in its NoIntercept
 * annotation.
 */
package net.landevex;

import com.platform.account.net.netrequest.annotation.NoIntercept;

import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Request;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

public abstract class SkippableInterceptor implements Interceptor {
	// false when the request's NoIntercept annotation lists this interceptor's class
	public final boolean shouldIntercept(Request request) {
		Class<?>[] interceptors;
		NoIntercept ann = (NoIntercept) CloudInterceptorUtils.getAnnotation(request,
				NoIntercept.class);
		// An absent annotation or an empty list means intercept; the runtime class must match
		// exactly, so listing a superclass skips nothing.
		return ann == null || (interceptors = ann.value()) == null || interceptors.length == 0
				|| !Arrays.asList(interceptors).contains(getClass());
	}
}
