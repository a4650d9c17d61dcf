package app.session;

import app.events.DelegatedProperty;
import reflection.DelegatedPropertyReference;
import reflection.Reflection;

public final class LifeManagerDelegates {
    public static final DelegatedProperty[] delegates = {new DelegatedPropertyReference(Reflection.getOrCreateKotlinClass(LifeManagerDelegates.class), "instance", "getInstance()Lcom/oplus/nearx/track/internal/common/AppLifeManager;")};
}
