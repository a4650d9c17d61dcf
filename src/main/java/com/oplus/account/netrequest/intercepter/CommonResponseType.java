/*
 * Subclasses TypeToken so getType() yields the full CommonResponse type at runtime.
 */
package com.oplus.account.netrequest.intercepter;

import com.google.gson.reflect.TypeToken;

import json.CommonResponse;

class CommonResponseType extends TypeToken<CommonResponse> {
	public CommonResponseType() {}
};
