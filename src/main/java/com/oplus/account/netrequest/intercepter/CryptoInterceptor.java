/*
 * Handles request encryption and server key refresh in one interceptor, chosen by mode. With mode
 * 0 it sends the request. When res.d is 222 and res.g is non-null, it turns that content into a
 * hex key string, saves it under key_rsa_pubkey, clears CloudUtils.rsaKeyExpired and sends the
 * request once more. Any other mode rewrites requests whose method carries AcNeedEncrypt plus
 * CloudGetEncrypt or CloudBodyEncrypt. Bodies are encrypted with an RSA key parsed from the hex
 * string that CloudUtils.getNetRequestRsaPublicKey returns.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import app.cloud.util2.CloudUtils;
import app.cloud.util2.CryptoKeys;
import app.cloud.util2.RequestPrefs;

import httpchain.InterceptorChain;

import app.annotation.CloudBodyEncrypt;
import app.annotation.CloudGetEncrypt;

import app.cloud.util.CloudHttpUtils;

import app.cursor.CloudAppUtils;

import iobuffer.Buffer2;

import app.support.AldaTorUtils;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class CryptoInterceptor extends BaseInterceptor {
	/**
	 * Selects the branch in intercept: 0 runs the key-refresh path, and every other value runs the
	 * encryption path.
	 */
	public final int mode;
	/**
	 * Used to look up the stored public key and to reach the preferences the refreshed key is
	 * written to.
	 */
	public final Context context;

	public CryptoInterceptor(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) {
		InterceptorChain realChain = (InterceptorChain) chain;
		// The default label comes first but only matches values other than 0. Each of its paths
		// ends in a return, so it never falls through into case 0.
		switch (this.mode) {
			default:
				Request originRequest = realChain.request;
				Response response;

				if (isIgnoreIntercept(originRequest)) {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "ignore intercept!");
					response = realChain.proceed(originRequest);
					return response;
				}

				AcNeedEncrypt needEncrypt =
						(AcNeedEncrypt) CloudAppUtils.getMethodAnnotation(
								originRequest, AcNeedEncrypt.class);
				if (null == needEncrypt) {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "ignore intercept! AcNeedEncrypt null");
					response = realChain.proceed(originRequest);
					return response;
				}

				Annotation httpMethodAnno;
				// CloudGetEncrypt is checked first, so a method carrying both annotations takes
				// the GET path.
				if (null != CloudAppUtils.getMethodAnnotation(originRequest, CloudGetEncrypt.class)) {
					httpMethodAnno = CloudAppUtils.getMethodAnnotation(originRequest, CloudGetEncrypt.class);
				} else {
					httpMethodAnno = CloudAppUtils.getMethodAnnotation(originRequest, CloudBodyEncrypt.class);
				}

				if (null == httpMethodAnno) {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "ignore intercept! httpMethodAnno null");
					response = realChain.proceed(originRequest);
					return response;
				}

				// skip interceptor in debug mode
				if (isDebugSkipInterceptor(originRequest)) {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "ignore intercept! debug skip");
					response = realChain.proceed(originRequest);
					return response;
				}

				// GET-annotated requests are not encrypted; a request is built from the original
				// with builder.d given "GET" and null, then sent on.
				if (httpMethodAnno instanceof CloudGetEncrypt) {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "ignore intercept! Get Method Request");
					Request.Builder builder = new Request.Builder(originRequest);
					builder.d("GET", null);
					Request newRequest = builder.b();
					response = realChain.proceed(newRequest);
					return response;
				} else {
					AldaTorUtils.logDebug("AcIntercept.Encrypt", "Post Method Request prepare to encrypt body:" + originRequest.e);
					if (httpMethodAnno instanceof CloudBodyEncrypt) {
						final RequestBody body = originRequest.e;
						// Without a body there is nothing to encrypt, so the original request goes
						// through unchanged.
						if (null == body) {
							response = realChain.proceed(originRequest);
							return response;
						}
						AldaTorUtils.logDebug("AcIntercept.Encrypt", "begin encrypt........");

						final MediaType contentType = CloudHttpUtils.toMediaType("application/json; charset=UTF-8");
						AldaTorUtils.logDebug("AcIntercept.Encrypt", "generateEncryptV1Body begin!!!!");
						// The body text is passed with secretKey and secretIv to
						// CryptoKeys.encryptBody, and both secrets travel only in RSA-encrypted
						// form.
						byte[] secretKey = CryptoKeys.secretKey;
						byte[] secretIv = CryptoKeys.secretIv;
						byte[] keyBytes = null;
						String encryptStr;
						try {
							// The body is written into a buffer and read back as UTF-8 text so it
							// can be handled as a string.
							Buffer2 buffer = new Buffer2();
							body.writeTo(buffer);
							String content = buffer.readString(StandardCharsets.UTF_8);
							AldaTorUtils.logDebug("AcIntercept.Encrypt", "read body content length is:" + content.length());
							String publicKeyHex = CloudUtils.getNetRequestRsaPublicKey(this.context);
							// If the stored key is empty, keyBytes stays null, the
							// X509EncodedKeySpec constructor throws, and the catch below sends an
							// empty body.
							if (!TextUtils.isEmpty(publicKeyHex)) {
								// hex string to bytes
								String upperHex = publicKeyHex.toUpperCase();
								// Two hex digits make one byte, and an odd trailing digit is
								// dropped. Example: "1f" becomes "1F", then 1<<4 | 15 gives 31
								// (0x1F). Upper-casing lets lowercase input match the digit table.
								int length = upperHex.length() / 2;
								char[] chars = upperHex.toCharArray();
								keyBytes = new byte[length];
								for (int i = 0; i < length; i++) {
									int pos = i * 2;
									keyBytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[pos]) << 4
											| (byte) "0123456789ABCDEF".indexOf(chars[pos + 1]));
								}
							}
							// The bytes are read as an X.509 SubjectPublicKeyInfo RSA key, which
							// OAEP-encrypts secretKey.
							X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
							PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
							Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
							cipher.init(Cipher.ENCRYPT_MODE, publicKey);
							String encryptedKey = Base64.encodeToString(cipher.doFinal(secretKey), Base64.NO_WRAP);
							// A second key and cipher are built from the same bytes to encrypt
							// secretIv separately.
							X509EncodedKeySpec secondSpec = new X509EncodedKeySpec(keyBytes);
							PublicKey secondPublicKey = KeyFactory.getInstance("RSA").generatePublic(secondSpec);
							Cipher secondCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
							secondCipher.init(Cipher.ENCRYPT_MODE, secondPublicKey);
							// both RSA-encrypted secrets and the encrypted body, joined by dots
							encryptStr = encryptedKey + "." + Base64.encodeToString(secondCipher.doFinal(secretIv), Base64.NO_WRAP) + "."
									+ CryptoKeys.encryptBody(content, secretKey, secretIv);
							AldaTorUtils.logDebug("AcIntercept.Encrypt", "body length is:" + content.length() + ",Encrypt result is:" + encryptStr);
						} catch (Exception e) {
							AldaTorUtils.logDebug("AcIntercept.Encrypt",
									"generateEncryptV1Body error\uff1a" + e.getMessage());
							e.printStackTrace();
							encryptStr = "";
						}
						// The body is replaced with JSON-typed text: the dotted triple, or an
						// empty string after a failure.
						RequestBody encryptBody = RequestBody.create(contentType, encryptStr);
						Request.Builder builder = new Request.Builder(originRequest);
						builder.e(encryptBody);
						Request newRequest = builder.b();
						response = realChain.proceed(newRequest);
						return response;
					}
				}

				// normal
				response = realChain.proceed(originRequest);
				return response;
			case 0:
				Request request0 = realChain.request;

				if (isIgnoreIntercept(request0)) {
					AldaTorUtils.logDebug("AcIntercept.Code222", "ignore intercept!");
					return realChain.proceed(request0);
				}

				// set response
				Response res = realChain.proceed(request0);
				// Only res.d equal to 222 triggers the key refresh; any other value returns the
				// first response as is.
				if (222 != res.d) {
					// do not intercept when code not 222
					AldaTorUtils.logDebug(
							"AcIntercept.Code222",
							"not intercept!, response http code is: " + res.d);
					return res;
				}

				// A null res.g leaves nothing to decode, so the 222 response is returned without
				// saving a key.
				if (null == res.g) {
					AldaTorUtils.logDebug(
							"AcIntercept.Code222",
							"Server Code 222 but body null return.");
					return res;
				}

				// The string from res.g.b() is Base64-decoded into raw key bytes, which are then
				// hex-encoded for storage.
				final byte[] datas = Base64.decode(res.g.b(), Base64.NO_WRAP);
				String publicStr = null;
				//从二进制数组转成HexString
				StringBuilder hexString = new StringBuilder("");
				for (int i = 0; i < datas.length; i++) {
					// Masking with 0xFF turns negative bytes positive, and single digits are
					// zero-padded. Byte -1 gives "ff"; byte 10 gives "a", then "0a". The output is
					// lowercase, which the encrypting path upper-cases before parsing.
					String hex = Integer.toHexString(datas[i] & 0xFF);
					if (hex.length() == 1) {
						hex = '0' + hex;
					}
					hexString.append(hex);
				}
				publicStr = hexString.toString();

				// An empty decode yields an empty hex string, which returns early and leaves the
				// stored key alone.
				if (TextUtils.isEmpty(publicStr)) {
					AldaTorUtils.logDebug(
							"AcIntercept.Code222",
							"decode key failed then return");
					return res;
				}
				// save key to preferences.
				synchronized (CloudUtils.class) {
					// Writes are serialized on the CloudUtils class lock. commit() writes
					// synchronously, so the key is saved before the retry below goes out.
					if (!TextUtils.isEmpty(publicStr)) {
						AldaTorUtils.logDebug("AcIntercept.Rsa",
								"setNetRequestRsaPublicKey success:" + Thread.currentThread());
						SharedPreferences.Editor editor = RequestPrefs.getInstance(this.context).editor;
						editor.putString("key_rsa_pubkey", publicStr);
						editor.commit();
						CloudUtils.rsaKeyExpired = false;
					}
				}

				// create new request
				Request newRequest =
						new Request.Builder(request0).b();

				AldaTorUtils.logDebug(
						"AcIntercept.Code222",
						"Server Code 222 create newRequest proceed request.");

				// The retry only reaches the interceptors after this one, so a second 222 is
				// returned to the caller rather than retried again.
				return realChain.proceed(newRequest);
		}
	}
}
