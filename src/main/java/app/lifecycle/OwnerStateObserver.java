/*
 * Tracks whether the observed lifecycle sits between ON_START and ON_STOP by writing the started
 * flag of the listener passed to the constructor.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.cursor.CloudUtils;

public final class OwnerStateObserver implements LifecycleEventObserver {

  public final CallEventListener owner;

  public OwnerStateObserver(CallEventListener event) {
    owner = event;
  }

  @Override
  public final void onStateChanged(final LifecycleOwner owner, final Lifecycle.Event event) {
    CallEventListener agentOwner = OwnerStateObserver.this.owner;
    CloudUtils.requireNonNullParam(agentOwner, "this$0");

    // ON_START sets the flag and ON_STOP clears it; ON_RESUME, ON_PAUSE and every other event
    // leave it unchanged.
    if (event == Lifecycle.Event.ON_START) {
      agentOwner.started = true;
    } else if (event == Lifecycle.Event.ON_STOP) {
      agentOwner.started = false;
    }
  }
}
