/*
 * Immutable request-parameter holder. Only body, hosts, token and key come from the caller; the
 * other fields are fixed.
 */
package net.jalrenix;

public final class RequestParams {
	public final String body;
	public final String host;
	public final String path;
	public final String[] headers;
	public final String[] hosts;
	public final boolean secure;
	public final String token;
	public final String key;

	// a set bit in defaultsMask leaves the matching argument at its null default
	public RequestParams(String body, String[] hosts, String token, String key, int defaultsMask) {
		// For example, mask 0x44 nulls body (4) and token (0x40) and keeps hosts and key.
		String bodyValue = (defaultsMask & 4) != 0 ? null : body;
		String[] hostsValue = (defaultsMask & 8) != 0 ? null : hosts;
		String tokenValue = (defaultsMask & 0x40) != 0 ? null : token;
		String keyValue = (defaultsMask & 0x80) != 0 ? null : key;
		// This constructor always leaves secure false and headers, host and path null.
		this.secure = false;
		this.headers = null;
		this.body = bodyValue;
		this.hosts = hostsValue;
		this.host = null;
		this.path = null;
		this.token = tokenValue;
		this.key = keyValue;
	}

}
