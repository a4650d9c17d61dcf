package app.events;

import app.function.Callback;

/**
 * Joins exception report hosting with the generic callback contract; adds nothing.
 */
public interface CompositeEventSink extends ExceptionReportHost, Callback {
}
