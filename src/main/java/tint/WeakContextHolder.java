/*
 * Holds a Context only through a WeakReference, so this holder never keeps the Context reachable
 * by itself. The static instanceCache is a WeakHashMap shared by every instance, whose entries
 * drop once their keys become unreachable.
 */
package tint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class WeakContextHolder {
    public static final WeakHashMap instanceCache;
    public final WeakReference contextRef;
    public SparseArray sparseCache;

    static {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        instanceCache = new WeakHashMap();
        new LinkedHashMap(0, 0.75f, true);
    }

    public WeakContextHolder(Context context) {
        this.contextRef = new WeakReference(context);
    }
}
