package app.net;

import java.nio.charset.Charset;

import text.CharsetDefaults;

public abstract class CharsetConstants {
    public static final Charset defaultCharset = CharsetDefaults.primary;
    public static final Charset fallbackCharset = CharsetDefaults.secondary;
}
