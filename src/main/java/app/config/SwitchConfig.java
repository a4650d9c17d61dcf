/*
 * Defines a switch configuration: an ArrayMap of switches and a closed flag.
 */
package app.config;

import android.util.ArrayMap;

public interface SwitchConfig {

        public abstract ArrayMap getSwitchMap();

        public abstract boolean isSwitchClose();
}
