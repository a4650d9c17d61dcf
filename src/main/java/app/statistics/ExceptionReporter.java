/*
 * Sends an exception entity as a custom statistics event, turning its annotated fields into a
 * string map by reflection.
 */
package app.statistics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;

import exceptioncache.ExceptionEntity;

import reporting.ReportField;
import reporting.ReportableBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;

/**
 * 异常上报模块
 **/
public final class ExceptionReporter extends CloudUtils {

    /**
     * Walks from the bean's class up through its superclasses, stopping before Object, and maps
     * each ReportField-annotated field to String.valueOf its value, so a null field becomes
     * "null". The key is the annotation value, or the field name when that is empty. A superclass
     * field with the same key overwrites the subclass one because superclasses are read later. A
     * null bean returns null.
     */
    public static HashMap<String, String> collectAnnotatedFields(@Nullable ReportableBean exceptionBean) throws IllegalAccessException {
        if (exceptionBean == null) {
            return null;
        } else {
            Class<?> clazz = exceptionBean.getClass();
            HashMap<String, String> fieldsMap = new HashMap<>();
            while (true) {
                Class<?> currentClazz = clazz;
                Field[] declaredFields = currentClazz.getDeclaredFields();
                for (Field declaredField : declaredFields) {
                    ReportField attr = declaredField.getAnnotation(ReportField.class);
                    if (attr != null) {
                        String fieldName = attr.value();
                        if (TextUtils.isEmpty(fieldName)) {
                            fieldName = declaredField.getName();
                        }
                        declaredField.setAccessible(true);
                        String str = String.valueOf(declaredField.get(exceptionBean));
                        fieldsMap.put(fieldName, str);
                    }
                }
                Class<?> superClass = currentClazz.getSuperclass();
                if (superClass == null || superClass == Object.class) {
                    break;
                }
                clazz = superClass;
            }

            return fieldsMap;
        }
    }

    //异常上报
    public final boolean reportException(@NonNull ExceptionEntity exceptionEntity) {
        try {
            //上报结构化异常
            Map<String, String> map = collectAnnotatedFields(exceptionEntity);
            CustomEvent customEvent = new CustomEvent("01_0000", "01_0000_01", map);
            // moduleId is narrowed to int for the event call; any error, whether in reflection or
            // in sending, makes the method return false.
            NearMeStatistics.onBaseEvent(CloudAppUtils.getAppContext(), (int) exceptionEntity.moduleId, customEvent);
        } catch (Throwable th) {
            return false;
        }

        return true;
    }
}
