/*
 * Holds twelve string constants, keyA to keyL, each set once by DigestUtil.decode when the class
 * is first initialized.
 */
package app.session;

import app.util.DigestUtil;

public abstract class ConfigKeys {
    public static final String keyA = DigestUtil.decode("");
    public static final String keyB = DigestUtil.decode("");
    public static final String keyC = DigestUtil.decode("");
    public static final String keyD = DigestUtil.decode("");
    public static final String keyE = DigestUtil.decode("");
    public static final String keyF;
    public static final String keyG;
    public static final String keyH;
    public static final String keyI;
    public static final String keyJ;
    public static final String keyK;
    public static final String keyL;

    static {
        DigestUtil.decode("");
        DigestUtil.decode("");
        // Java runs static initializers in source order, so keyA to keyE are already set when this
        // block assigns keyF to keyL one after another.
        keyF = DigestUtil.decode("");
        keyG = DigestUtil.decode("");
        keyH = DigestUtil.decode("");
        keyI = DigestUtil.decode("");
        keyJ = DigestUtil.decode("");
        keyK = DigestUtil.decode("");
        keyL = DigestUtil.decode("");
        DigestUtil.decode("");
    }
}
