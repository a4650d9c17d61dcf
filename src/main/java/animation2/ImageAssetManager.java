/*
 * Keeps the folder path used for animation images, a map of image assets keyed by id, and the
 * application context of the view hosting the drawable. putBitmap attaches a bitmap to the asset
 * entry for an id while holding a lock shared by all instances.
 */
package animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.oplus.anim.a0_2;

import java.util.Map;

import logging.ImageLog;

public final class ImageAssetManager {
    public static final Object bitmapLock = new Object();

    public final String imageAssetsFolder;
    public final Map imageAssets;
    public final Context context;

    public ImageAssetManager(Drawable.Callback callback, String imagesFolder, Map imageAssetMap) {
        // A non-empty folder gets a trailing slash, so "images" becomes "images/". A null or empty
        // folder is stored unchanged.
        if (!TextUtils.isEmpty(imagesFolder)) {
            char lastChar = imagesFolder.charAt(imagesFolder.length() - 1);
            if (lastChar != '/') {
                imagesFolder = imagesFolder + '/';
            }
        }
        this.imageAssetsFolder = imagesFolder;
        this.imageAssets = imageAssetMap;

        // Without a View callback no context is available, so context stays null.
        if (!(callback instanceof View)) {
            ImageLog.log("EffectiveAnimationDrawable must be inside of a view for images to work.");
            context = null;
            return;
        }

        context = ((View) callback).getContext().getApplicationContext();
    }

    public final void putBitmap(String id, Bitmap bitmap) {
        // The id must exist in the map, or the lookup yields null and the assignment throws.
        synchronized (bitmapLock) {
            ImageLog.log("putBitmap key = " + id);
            ((a0_2) imageAssets.get(id)).d = bitmap;
        }
    }
}
