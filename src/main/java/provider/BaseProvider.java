package provider;

import android.content.ContentProvider;

/**
 * Base of the track SDK's providers, which answer only call(): nothing to set up when the provider starts.
 */
public abstract class BaseProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }
}
