/*
 * Shares UTF-8 as the default charset and ISO-8859-1 as the fallback, both taken from Kotlin's
 * Charsets.
 */
package app.net;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public abstract class CharsetConstants {
    public static final Charset defaultCharset = Charsets.UTF_8;
    public static final Charset fallbackCharset = Charsets.ISO_8859_1;
}
