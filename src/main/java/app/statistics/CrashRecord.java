/*
 * Pairs a crash time with an exception-process object and a mutable name, and turns reportable
 * beans into JSON by reflection. toJson walks the bean's class and each superclass up to, but not
 * including, Object. It writes every field annotated with ReportField as a string, keyed by the
 * annotation's value or by the field name when that value is empty. Any reflection failure is
 * rethrown unchecked.
 */
package app.statistics;

import android.text.TextUtils;

import exceptions.IExceptionProcess;

import report.ReportField;
import report.ReportableBean;

import java.lang.reflect.Field;

import org.json.JSONObject;

public final class CrashRecord {

    public final long time;

    public String name;

    public final IExceptionProcess process;

    public CrashRecord(long time, IExceptionProcess process) {
        super();
        this.time = time;
        this.process = process;
    }

    public static JSONObject toJson(ReportableBean bean) {
        try {
            // A null bean yields null rather than an empty object.
            if (bean == null) {
                return null;
            } else {
                Class<?> clazz = bean.getClass();
                JSONObject object = new JSONObject();
                do {
                    for (Field field : clazz.getDeclaredFields()) {
                        ReportField reportField = field.getAnnotation(ReportField.class);
                        if (reportField != null) {
                            String value = reportField.value();
                            if (TextUtils.isEmpty(value))
                                value = field.getName();
                            field.setAccessible(true);
                            // A null field value becomes the text "null". A superclass field with
                            // the same key is visited later, so it replaces the subclass entry.
                            object.put(value, String.valueOf(field.get(bean)));
                        }
                    }
                    clazz = clazz.getSuperclass();
                } while (clazz != null && clazz != Object.class);
                return object;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic erasure removes the cast, so the original throwable propagates as is. The return
        // type only lets callers write throw.
        throw (T) throwable;
    }
}
