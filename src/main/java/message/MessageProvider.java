package message;

/**
 * A log message built only when it is asked for.
 */
public interface MessageProvider {
    String get();
}
