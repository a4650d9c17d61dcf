package com.heytap.cloudkit.libcommon.netrequest.bean;

/**
 * Abstract, so Gson cannot instantiate it without a registered adapter or concrete type.
 */
public abstract class TokenChecker {
    /** How many 403 answers in a row the token check allows. */
    public int maxCount;
    public boolean isActive;
}
