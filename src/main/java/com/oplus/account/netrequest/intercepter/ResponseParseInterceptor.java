/*
 * Sends the request on and, when response.d is 200, runs preParseResponse on the result with the
 * CommonResponse type. Parsing errors are logged and dropped, and every path returns the same
 * response object that proceed gave back.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;

import com.google.gson.Gson;

import httpchain.InterceptorChain;

import app.support.AldaTorUtils;

import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ResponseParseInterceptor extends BaseInterceptor {

	public ResponseParseInterceptor(final Context context) {
		new Gson();
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) {
		InterceptorChain realChain = (InterceptorChain) chain;
		Request request = realChain.request;

		if (isIgnoreIntercept(request)) {
			AldaTorUtils.logDebug("AcIntercept.Code301", "ignore intercept!");
			return realChain.proceed(request);
		}

		Response response = realChain.proceed(request);
		if (200 != response.d) {
			AldaTorUtils.logDebug(
					"AcIntercept.Code301",
					"response null or code: " + response.d + " return response!");
			return response;
		}

		// CommonResponseType keeps the generic CommonResponse type available at runtime for the
		// parse.
		Type type = new CommonResponseType().getType();
		try {
			preParseResponse(response, type);
		} catch (Exception e) {
			AldaTorUtils.logDebug("AcIntercept.Code301", "parse CommonResponse in 301 error:" + e.getMessage());
		}

		AldaTorUtils.logDebug("AcIntercept.Code301", "response or error, errorData null return response! ");
		return response;
	}
}
