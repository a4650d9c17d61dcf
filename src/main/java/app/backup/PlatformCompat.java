/*
 * Declares a platform base subclass that exposes a zero minimum-version constant.
 */
package app.backup;

/**
 * 平台兼容
 */
public abstract class PlatformCompat extends PlatformBase {

    public static final int MIN_VERSION;

    static {
        MIN_VERSION = 0;
        NetUtils.isPlatformSupported();
    }

}
