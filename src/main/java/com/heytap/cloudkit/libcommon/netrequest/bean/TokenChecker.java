package com.heytap.cloudkit.libcommon.netrequest.bean;

/**
 * Abstract, so Gson cannot instantiate it without a registered adapter or concrete type.
 */
public abstract class TokenChecker {
}
