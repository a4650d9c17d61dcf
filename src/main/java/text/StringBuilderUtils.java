package text;

public abstract class StringBuilderUtils {
    /** A builder that starts with prefix. */
    public static StringBuilder prefixBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
