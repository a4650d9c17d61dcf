/*
 * Builds the saved-state bundle for a registry. It first copies any previously restored bundle,
 * then adds the current state of each handle in a HandleStore. The store is read from a
 * SynchronizedLazy built from a SwitchingTask bound to the fragment owner.
 */
package androidx.lifecycle;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import androidx.fragment.app.FragmentOwner;
import app.cursor.CloudUtils;
import savedstate.SavedStateProvider;
import savedstate.SavedStateRegistry;
import app.support.SupportUtils;
import common.util.SynchronizedLazy;

public final class SavedStateBundleProvider implements SavedStateProvider {

    public final SavedStateRegistry registry;
    public final SynchronizedLazy viewModel;
    /**
     * When non-null, its entries are copied into every saved bundle; saveState does not clear it.
     */
    public Bundle restoredState;
    public boolean restored;

    public SavedStateBundleProvider(SavedStateRegistry savedStateRegistry, FragmentOwner fragmentOwner) {
        CloudUtils.requireNonNullParam(savedStateRegistry, "savedStateRegistry");
        this.registry = savedStateRegistry;
        this.viewModel = SupportUtils.createLazy(new SwitchingTask(fragmentOwner, 0));
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        // Restored entries go in first, so a handle saved under the same key replaces the old
        // entry.
        Bundle bundle2 = this.restoredState;
        if (bundle2 != null) {
            bundle.putAll(bundle2);
        }
        // Each bundle key is a handle key, and each value is the bundle that handle's own provider
        // returns.
        for (Map.Entry entry : (Set<Map.Entry>) ((HandleStore) this.viewModel.getValue()).handles.entrySet()) {
            String str = (String) entry.getKey();
            Bundle bundleA = ((StateHandle) entry.getValue()).savedStateProvider.saveState();
            // Empty handle states are left out of the saved bundle.
            if (!CloudUtils.equalsNullable(bundleA, Bundle.EMPTY)) {
                bundle.putBundle(str, bundleA);
            }
        }
        // Only the flag is reset after saving; restoredState stays and is merged again on the next
        // call.
        this.restored = false;
        return bundle;
    }
}
