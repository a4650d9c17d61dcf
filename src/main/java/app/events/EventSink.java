/*
 * Single type that joins CloudProgressCallback and EventCallback without adding methods.
 */
package app.events;

import common.util.EventCallback;

public interface EventSink extends CloudProgressCallback, EventCallback {
}
