/*
 * Holds a single ExceptionReporter, created once when the class initializes.
 */
package app.statistics;

public abstract class ReporterHolder {
    public static final ExceptionReporter reporter;

    static {
        reporter = new ExceptionReporter();
    }
}
