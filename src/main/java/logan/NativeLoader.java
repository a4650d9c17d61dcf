/*
 * Loads the native logging library through Runtime's private loadLibrary0 method. It uses the
 * class loader of the protocol class, so the library is looked up the way that class loader would.
 * Any failure becomes a false result instead of an exception.
 */
package logan;

import com.oplus.log.Logger;
import com.oplus.log.core.CLoganProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public abstract class NativeLoader {
    static {
        // The formatter built here is discarded.
        new SimpleDateFormat("yyyy-MM-dd");
    }

    public static boolean loadNativeLibrary() {
        boolean loaded = true;
        try {
            ClassLoader classLoader = CLoganProtocol.class.getClassLoader();
            // Needs reflection because loadLibrary0 is not public; a runtime without this exact
            // signature throws NoSuchMethodException.
            Method declaredMethod = Runtime.getRuntime().getClass().getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
            declaredMethod.setAccessible(true);
            // Failures inside the library load come wrapped in InvocationTargetException.
            declaredMethod.invoke(Runtime.getRuntime(), classLoader, "opluslog");
        } catch (IllegalAccessException e) {
            loaded = false;
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        } catch (InvocationTargetException e) {
            loaded = false;
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            loaded = false;
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
            loaded = false;
            if (Logger.isDebug()) {
                th.printStackTrace();
            }
        }
        return loaded;
    }
}
