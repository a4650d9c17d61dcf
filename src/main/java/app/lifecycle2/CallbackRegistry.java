/*
 * Holds the tracker list and the one lifecycle listener that reads it.
 */
package app.lifecycle2;

import java.util.ArrayList;

public final class CallbackRegistry {
    public ArrayList callbacks;
    public final ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener(this);
}
