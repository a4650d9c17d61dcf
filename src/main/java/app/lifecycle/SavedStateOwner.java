package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also hands out its CallEventListener registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
  CallEventListener getSavedStateRegistry();
}
