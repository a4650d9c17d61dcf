/*
 * Carries any exception as the cause of an unchecked RuntimeException.
 */
package app.error;

public final class WrappedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6213149635297151442L;

    public WrappedRuntimeException(Exception e) {
        super(e);
    }
}
