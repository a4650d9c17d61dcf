/*
 * Hands out SharedPreferences wrappers, plain or encrypted, and caches one wrapper per file name
 * in a lazily created map so repeated requests reuse it. The cache is keyed by file name alone, so
 * the first kind created for a name wins: after getPlainSp("a"), getSp("a") returns the plain
 * wrapper because getEncryptedSp finds the cached entry. The two creation paths are synchronized
 * on the class object while reading and filling the shared map.
 */
package com.calnotec;

import android.content.Context;
import android.content.SharedPreferences;

import crypto.EncryptedPrefs;
import crypto.MasterKeyBuilder;
import crypto.PrefKeyScheme;
import crypto.ValueScheme;
import app.function.Action0;
import common.util.LazyValue;
import reflection.RefLambda0;
import app.support.SupportUtils;
import app.cursor.CloudUtils;
import com.platform.usercenter.common.util.AcLogUtil;

import java.util.HashMap;

public final class SpManager {
    public static final SpManager instance;
    /**
     * Lazily yields the file-name cache; CacheMapInitializer supplies the empty HashMap.
     */
    public static final LazyValue cacheMap;

    public static synchronized final SpWrapper getPlainSp(String fileName, Context context) {
        CloudUtils.requireNonNullParam(fileName, "fileName");
        CloudUtils.requireNonNullParam(context, "context");
        SpWrapper sp = instance.getCache().get(fileName);
        if (sp == null) {
            SharedPreferences newSp =
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            CloudUtils.requireNonNullMessage(newSp, "newSp");
            sp = new SpWrapper(newSp, false, fileName);
            // Cached before returning so later calls for this name share the same wrapper.
            instance.getCache().put(fileName, sp);
        }
        return sp;
    }

    public static synchronized final SpWrapper getEncryptedSp(String fileName, Context context) {
        CloudUtils.requireNonNullParam(fileName, "fileName");
        CloudUtils.requireNonNullParam(context, "context");
        SpWrapper inmem = instance.getCache().get(fileName);
        if (inmem == null) {
            try {
                MasterKeyBuilder masterKeyBuilder = new MasterKeyBuilder(context);
                // A master key with default settings is used to encrypt keys with AES256-SIV and
                // values with AES256-GCM.
                masterKeyBuilder.applyDefaults();
                EncryptedPrefs encPref = EncryptedPrefs.create(
                        context,
                        fileName,
                        masterKeyBuilder.build(),
                        PrefKeyScheme.AES256_SIV,
                        ValueScheme.AES256_GCM
                );
                AcLogUtil.i("AcSpUtils", "create EncryptedSharedPreferences for " + fileName);
                inmem = new SpWrapper(encPref, true, fileName);
                instance.getCache().put(fileName, inmem);
            } catch (Throwable t) {
                AcLogUtil.e("AcSpUtils", "getEncryptedSp error! " + t);
                return null;
            }
        }
        return inmem;
    }

    public static final SpWrapper getLoggedSp(Context context) {
        CloudUtils.requireNonNullParam(context, "context");
        return getPlainSp("spLogged", context);
    }

    public static final SpWrapper getCommonSp(Context context) {
        CloudUtils.requireNonNullParam(context, "context");
        return getPlainSp("sdkCommonSp", context);
    }

    // Falls back to the plain preferences when the encrypted ones cannot be created.
    public static final SpWrapper getSp(String fileName, Context context) {
        CloudUtils.requireNonNullParam(fileName, "fileName");
        CloudUtils.requireNonNullParam(context, "context");
        var encSp = getEncryptedSp(fileName, context);
        // Encryption is tried first; the plain file of the same name is used only when that
        // attempt returns null.
        return encSp != null ? encSp : getPlainSp(fileName, context);
    }

    public final HashMap<String, SpWrapper> getCache() {
        return (HashMap<String, SpWrapper>) cacheMap.getValue();
    }

    static {
        instance = new SpManager();
        // The cache map itself is created on first use, not at class load.
        cacheMap = SupportUtils.createLazy(
                CacheMapInitializer.INSTANCE
        );
    }

    static final class CacheMapInitializer extends RefLambda0
            implements Action0 {
        public static final CacheMapInitializer INSTANCE;

        @Override // Action0
        public final Object invoke() {
            return new HashMap<>();
        }

        public CacheMapInitializer() {
            // Passes arity 0 to the lambda base, matching the no-argument invoke.
            super(0);
        }

        static {
            INSTANCE = new CacheMapInitializer();
        }
    }
}
