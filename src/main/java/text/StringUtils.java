package text;

/**
 * String building shared by many call sites.
 */
public abstract class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends value and suffix to the builder and returns its text.
     */
    public static String appendAndToString(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
