/*
 * Pairs a listener with the last state it was moved to and adapts it to one
 * LifecycleEventObserver. The constructor picks the adapter once, and handleLifecycleEvent then
 * forwards each event through it and updates the stored state. The adapter is one of four: a
 * FullLifecycleObserverAdapter for ExceptionReportHost listeners, the listener itself when it is a
 * LifecycleEventObserver, generated adapters found through ClassInfoCache, or a reflective
 * fallback.
 */
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

public final class LifecycleObserverWrapper {

    public FontRetrievalCallback state;
    public final LifecycleEventObserver lifecycleObserver;

    public LifecycleObserverWrapper(ApiClient encapsulatedListener, FontRetrievalCallback initialState) {
        HashMap map = ClassInfoCache.callbacks;
        boolean z = encapsulatedListener instanceof LifecycleEventObserver;
        boolean z2 = encapsulatedListener instanceof ExceptionReportHost;
        // ExceptionReportHost takes precedence: a listener implementing both interfaces is
        // wrapped, with itself also passed as the event delegate. One implementing only
        // LifecycleEventObserver is used as is, and null means neither, which leads to the
        // class-based lookup below.
        LifecycleEventObserver fullLifecycleObserverAdapter = z2 ? new FullLifecycleObserverAdapter((ExceptionReportHost) encapsulatedListener, z ? (LifecycleEventObserver) encapsulatedListener : null) : z ? (LifecycleEventObserver) encapsulatedListener : null;
        if (fullLifecycleObserverAdapter != null) {
            this.lifecycleObserver = fullLifecycleObserverAdapter;
        } else {
            Class<?> cls = encapsulatedListener.getClass();
            // For adapter type 2 the class's generatedAdapters list is read, and each constructor
            // in it is called with the listener.
            if (ClassInfoCache.getAdapterType(cls) == 2) {
                List list = (List) ClassInfoCache.generatedAdapters.get(cls);
                // A single constructor gives one adapter; more give a composite over an array
                // filled in list order.
                if (list.size() == 1) {
                    fullLifecycleObserverAdapter = new SingleGeneratedAdapterObserver((WifiBackupServiceConnection) ClassInfoCache.callConstructor((Constructor) list.get(0), encapsulatedListener));
                } else {
                    int size = list.size();
                    WifiBackupServiceConnection[] wifiBackupServiceConnectionArr = new WifiBackupServiceConnection[size];
                    for (int i = 0; i < size; i++) {
                        wifiBackupServiceConnectionArr[i] = (WifiBackupServiceConnection) ClassInfoCache.callConstructor((Constructor) list.get(i), encapsulatedListener);
                    }
                    fullLifecycleObserverAdapter = new CompositeGeneratedAdaptersObserver(wifiBackupServiceConnectionArr);
                }
            } else {
                fullLifecycleObserverAdapter = new ReflectiveGenericLifecycleObserver(encapsulatedListener);
            }
            this.lifecycleObserver = fullLifecycleObserverAdapter;
        }
        this.state = initialState;
    }

    public final void handleLifecycleEvent(StateHolder owner, Event event) {
        // Before the callback, the stored state is lowered to the target if the target ranks below
        // it, so during onStateChanged it holds the lower of the two. Afterwards it is set to the
        // target either way.
        FontRetrievalCallback stateAfter = event.getTargetState();
        FontRetrievalCallback state1 = this.state;
        if (stateAfter.compareTo(state1) < 0) {
            state1 = stateAfter;
        }
        this.state = state1;
        this.lifecycleObserver.onStateChanged(owner, event);
        this.state = stateAfter;
    }
}
