package app.events;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

/**
 * A property read from one receiver, callable with that receiver (kotlin's KProperty1); adds nothing.
 */
public interface CompositeEventSink extends KProperty, Function1 {
}
