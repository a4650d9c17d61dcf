/*
 * Computes a request signature from the fields of a request object. The constructor fixes a
 * business key, taken from the app config or else from the application's manifest meta-data, and a
 * millisecond timestamp. sign() reads, by reflection, every field of the given object and its
 * superclasses that is not marked SignIgnore and not empty, turns each into "name=value&", sorts
 * these pairs case-insensitively, appends "key=" plus the meta key, and stores the MD5 hex.
 * getSign returns null until sign() has run.
 */
package app.sign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.platform.account.net.app.AppConfig;

import b9.SignKeyProvider;
import app.support.ApkInfoHelper;
import hostconfig.AppContextHolder;
import app.cloudlog.CloudRequestLog;
import w8.SignIgnore;
import app.cursor.CloudUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RequestSigner {

	@SignIgnore
	private static final String ADD = "&";
	/**
	 * 签名
	 */
	@SignIgnore
	private String sign;

	/**
	 * 业务key
	 */
	private final String bizk;

	/**
	 * 请求时间戳，13位
	 */
	private final long timestamp;


	/**
	 * The config key wins when it is non-empty; otherwise the key comes from manifest meta-data.
	 * The meta-data path never leaves bizk null: missing meta-data or an empty entry is logged and
	 * yields "".
	 */
	public RequestSigner() {
		AppConfig appConfig = AppContextHolder.appConfig;
		if (appConfig != null
			&& !TextUtils.isEmpty(appConfig
			.getRequestBizKey())) {
			bizk = AppContextHolder.appConfig.getRequestBizKey();
		} else {
			Context context = AppContextHolder.appContext;
			String metaKey = SignKeyProvider.getMetaKey("");
			// reading the field makes sure ApkInfoHelper is initialised
			int helperState = ApkInfoHelper.state;
			BaseBundle metaData;
			try {
				metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
				CloudRequestLog.logError("ApkInfoHelper", "getMetaData = " + e);
				metaData = null;
			}
			String bizKey;
			if (metaData == null) {
				CloudRequestLog.logError("PackageSignUtil", "APP SDK could not found <meta-data>");
				bizKey = "";
			} else {
				bizKey = metaData.getString(metaKey);
				if (TextUtils.isEmpty(bizKey)) {
					CloudRequestLog.logError("PackageSignUtil",
						"APP SDK found an invalid " + metaKey + ": null.");
					bizKey = "";
				}
			}
			bizk = bizKey;
		}
		// The timestamp is taken when the object is built, not when it is signed, and is itself
		// signed because it carries no SignIgnore.
		timestamp = System.currentTimeMillis();
	}

	public String getBizk() {
		return this.bizk;
	}


	/**
	 * 获取请求的签名
	 *
	 * @return sign
	 */
	public String getSign() {
		return this.sign;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void sign(RequestSigner requestSign) {
		String sign = null;
		String appParams = null;
		if (requestSign != null) {
			List<String> params = new ArrayList<String>();

			try {
				Class<?> cls = requestSign.getClass();
				List<Field> allField = new ArrayList<Field>();
				// The walk stops before Object, so inherited fields such as bizk and timestamp are
				// included alongside the subclass's own fields.
				for (; cls != Object.class; cls = cls.getSuperclass()) {
					allField.addAll(
						Arrays.asList(cls.getDeclaredFields()));
				}

				for (final Field f : allField) {
					//把所有字段设置为可访问，以使得private无法访问的字段也能访问。
					f.setAccessible(true);
					// SignIgnore keeps the sign field and the ADD constant out of the signed text.
					if (f.getAnnotation(SignIgnore.class) == null) {
						Object value = f.get(requestSign);
						// Only null or empty values are dropped; numeric zero still appears, for
						// example "timestamp=0&".
						if (!(value == null || "".equals(value)
							|| TextUtils.isEmpty(value.toString()))) {
							// A String[] such as {"a","b"} is signed as "[a, b]".
							if (value instanceof String[]) {
								value = Arrays.toString((String[]) value);
							}
							String key = f.getName();
							if (!TextUtils.isEmpty(appParams) && appParams.contains(key)) {
								break;
							}
							// $jacocoData is a field added by coverage instrumentation and is
							// excluded so that instrumented builds sign the same text.
							if (!"$jacocoData".equals(key)) {
								params.add(key + "=" + value + ADD);
							}
						}
					}
				}


			} catch (IllegalArgumentException e) {
				CloudRequestLog.logError("UCSignHelper",
					"filterSourceList 1" + e.getMessage());
			} catch (IllegalAccessException e) {
				CloudRequestLog.logError("UCSignHelper",
					"filterSourceList 2" + e.getMessage());
			}


			if (!params.isEmpty()) {
				String[] sortedParams = (String[]) params
					.toArray(new String[params.size()]);
				// Sorting whole "name=value&" strings case-insensitively: fields timestamp=123,
				// bizk=abc and Name=Bob give "bizk=abc&Name=Bob&timestamp=123&".
				Arrays.sort(sortedParams, String.CASE_INSENSITIVE_ORDER);
				StringBuilder builder = new StringBuilder();

				for (int i = 0; i < sortedParams.length; i++) {
					builder.append(sortedParams[i]);
				}
				sign = builder.toString();
			}
		}

		// Each pair already ends with ADD, so the appended "&" only matters if that ever changes.
		if (!TextUtils.isEmpty(sign)) {
			if (!sign.endsWith("&")) {
				sign += "&";
			}
		}
		sign += "key=";
		sign += SignKeyProvider.getMetaKey("");
		// The stored value is the MD5 hex of the full "pairs...key=metaKey" string.
		this.sign = CloudUtils.md5Hex(sign);
	}
}
