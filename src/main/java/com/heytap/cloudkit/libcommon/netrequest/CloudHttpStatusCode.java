/*
 * Holds integer result codes compared against both HTTP status lines and the code field of
 * response bodies; CloudHttpProxy checks HTTP_OK against each. Standard HTTP statuses sit beside
 * larger service-specific codes, and the nested BizFocusServerCode holds business-level codes.
 * Both classes have private constructors and only static constants, so they are never
 * instantiated.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

@Keep
public class CloudHttpStatusCode {
	/**
	 * Any body code other than this value makes CloudHttpProxy rewrite errmsg as a server error,
	 * even when the transport status was 200.
	 */
	public static final int HTTP_OK = 200;
	public static final int HTTP_REDIRECT = 301;
	public static final int HTTP_MISSING_PARAMS = 400;
	public static final int HTTP_UNAUTHORZID_RECOURSE = 401;
	public static final int HTTP_SIGN_ERROR = 402;
	public static final int HTTP_DATA_ERROR = 233;//数据异常
	public static final int HTTP_ACCOUNT_EXPIRE_ERROR = 407;
	public static final int HTTP_SERVER_INVALID_RUNTIME_ENV = 406;
	public static final int HTTP_SERVER_TIMEOUT = 408;
	public static final int HTTP_SWITCH_CLOSE = 412;
	public static final int HTTP_UNINIT_CLOUD = 428;//未开通云空间
	/**
	 * CloudHttpProxy writes both transport statuses and body codes into the same code field, so a
	 * value such as 500 here may have come from either source.
	 */
	public static final int HTTP_SERVER_ERROR = 500;
	public static final int HTTP_SERVICE_UNAVAILABLE = 503;
	public static final int HTTP_ILLEGAL_PUBLIC_KEY = 222;
	public static final int HTTP_CLIENT_CLOUD_SWITCH_CLOSE = 100006;
	public static final int HTTP_UPLOAD_EXPIRE = 9539;  // 上传过期，需要重新获取路由上传
	public static final int HTTP_IO_ROUTE_EXPIRE = 9511;    // 上传路由过期，需要重新获取路由上传
	public static final int HTTP_IO_COMPLETE_SPACE_EXPIRE = 9532;   // sdk调用性能complete接口过期，需要重新获取路由上传
	public static final int HTTP_IO_SPEED_DOWN = 239;   // sdk上传文件限流,需要降低切片上传速度
	public static final int HTTP_MISSING_SLICES = 9549; // 上传complete接口前，获取不到slicesReport缓存,需要重新获取路由上传
	public static final int HTTP_MD5_NOT_MATCH = 9405;  // 文件md5与complete接口传过来的md5不一致,需要重新获取路由上传

	// 限频统一错误码

	public static final int HTTP_SERVER_LIMIT_QPS = 100000;
	public static final int HTTP_SERVER_LIMIT_IN_DELAY = 100002;

	// 下面是 @Keep 的各个模块错误值
	private CloudHttpStatusCode() {
	}

	/**
	 * Its values interleave with the outer class's, e.g. HTTP_SERVER_LIMIT_DURATION is 100001,
	 * between the outer HTTP_SERVER_LIMIT_QPS (100000) and HTTP_SERVER_LIMIT_IN_DELAY (100002), so
	 * a new code needs checking against both classes.
	 */
	@Keep
	public static class BizFocusServerCode {
		//未登录，token错误
		public static final int HTTP_CLIENT_NOT_LOGIN_IN = 100003;
		public static final int HTTP_CLIENT_NOT_ACCEPT_CTA = 100004;
		public static final int HTTP_CLIENT_CLOUD_SHUT_DOWN = 100005;
		public static final int HTTP_SERVER_LIMIT_DURATION = 100001;
		public static final int HTTP_INVALID_USER_TOKEN = 403;
		public static final int HTTP_FORBID_CLOUD = 410;
		public static final int HTTP_METADATA_LIMIT_ERROR = 1001;
		public static final int HTTP_METADATA_INNER_ERROR = 1002;
		public static final int HTTP_METADATA_MIGRATION_ERROR = 1003;
		public static final int HTTP_RECORD_FILE_UPLOAD_EXPIRED = 1108;//文件上传过期，需要重新启动上传
		public static final int HTTP_RECORD_NEED_FETCH = 1202;
		public static final int HTTP_REQUEST_TOO_FREQUENT = 429;
		public static final int HTTP_DATA_COLD_STANDBY = 423;
		// IO 服务错误
		public static final int HTTP_IO_SERVER_ERROR = 9500;
		public static final int HTTP_IO_SERVER_TIMEOUT = 9504;
		public static final int HTTP_IO_SAVE_FILE_ERROR = 9521;
		public static final int HTTP_NO_CLOUD_SPACE = 9530;


		private BizFocusServerCode() {
		}
	}
}
