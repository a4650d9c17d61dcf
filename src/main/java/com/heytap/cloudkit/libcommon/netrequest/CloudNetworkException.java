/*
 * Maps a request failure to one of two negative codes, -5 or -4, which CloudHttpProxy stores as
 * the response code. No network connection gives -5 whatever the exception; otherwise an
 * IOException gives -5 unless its message mentions cancellation, and any other exception gives -4.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import java.io.IOException;

import app.cloud.util.CloudAppContext;

import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;

import aldator.logging.CloudLog;

@Keep
public class CloudNetworkException {
	private static final String TAG = "CloudNetworkException";

	public static int doException(Throwable exception ){
		if(isDisconnect()){
			CloudLog.error(TAG, "network is disConnected");
			return -5;
		}

		if( exception instanceof IOException) {
			CloudLog.error(TAG, "--------->IOException:" + exception.getMessage() );
			// The match is case-sensitive: an IOException saying "Canceled" gives -4, while one
			// saying "canceled" gives -5.
			if (isCancel(exception)) {//request 取消
				return -4;
			}
			return -5;
		}else {
			CloudLog.error(TAG, "send exception msg: " + exception.getMessage() );
			return -4;
		}
	}

	private static boolean isCancel(Throwable exception) {
		return exception.getMessage() != null && exception.getMessage().contains("Canceled");
	}

	/**
	 * 判断是否为网络异常
	 *
	 * @param exception 抛出的异常
	 * @return true:网络异常 false:非网络异常
	 */
	public static boolean isNetworkException(Exception exception) {
		return doException(exception) == -5;
	}

	private static boolean isDisconnect(){
		return CloudNetStateUtil.getLazyNetworkState(CloudAppContext.appContext) == CloudNetStateUtil.NETWORK_NONE;
	}
}
