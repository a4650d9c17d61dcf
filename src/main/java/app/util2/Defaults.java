/*
 * Shared CloudStateHelper, created once with argument 0 when the class loads.
 */
package app.util2;

import calradex.dao.CloudStateHelper;

public abstract class Defaults {
    public static final CloudStateHelper DEFAULT_INSTANCE = new CloudStateHelper(0);
}
