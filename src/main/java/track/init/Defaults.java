/*
 * Holds a single shared g_2 instance, created at class initialization.
 */
package track.init;

import androidx.recyclerview.widget.g_2;

public abstract class Defaults {
    public static final g_2 instance = new g_2();
}
