package app.function;

import common.util.Function;

/**
 * Declares no methods; only gives Function a distinct type.
 */
public interface EventMarker extends Function {
}
