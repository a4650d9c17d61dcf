/*
 * Reflective helpers that read static or instance fields, invoke static or instance methods and
 * build objects, given a class name or an existing object. Each helper resolves the class, looks
 * up a member declared on that class, calls setAccessible(true) so private members work too, and
 * then reads or invokes it. Classes are resolved through Class.forName, or through the class
 * loader of a supplied Context. CloudProcessUtil.getCurrentProcessName relies on
 * invokeStaticMethod to call a static method with no parameters. The helpers keep no state, so
 * they can be called from any thread.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;

import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Every helper catches all exceptions, logs them and returns null. Callers cannot tell a null
 * result apart from a failure.
 */
public class CloudReflectUtil {

    private static final String TAG = "CloudReflectUtil";

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private CloudReflectUtil() {
    }

    /**
     * Uses the declaring class only, so inherited static fields are not found.
     */
    public static Object getStaticFieldValue(String classCompleteName,
                                                     String fieldName) {
        Object object = null;
        try {
            // Class.forName(String) also initializes the class, so its static initializers run on
            // the first lookup.
            Class<?> mClass = Class.forName(classCompleteName);

            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Passing null as the target only works for static fields. An instance field throws
            // NullPointerException, which is caught, so the method returns null.
            object = field.get(null);

        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getStaticFieldValue exception " + e.getMessage());
        }
        return object;
    }


    /**
     * Loads the class through the context's class loader instead of the caller's.
     */
    public static Object getStaticFieldValue(Context context, String classCompleteName,
                                                     String fieldName) {
        ClassLoader cl = context.getClassLoader();

        Object object = null;
        try {
            // ClassLoader.loadClass does not initialize the class. Initialization happens later,
            // when field.get reads the static field.
            Class<?> mClass = cl.loadClass(classCompleteName);

            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(null);

        } catch (Exception e) {
            // Unlike the first overload, this one also prints the stack trace before logging.
            e.printStackTrace();
            AldaTorLogUtil.e(TAG, "getStaticFieldValue2 exception " + e.getMessage());
        }
        return object;
    }


    /**
     * Looks up obj's runtime class again by name and searches only fields declared there. Fields
     * inherited from superclasses give null.
     */
    public static Object getFieldValue(Object obj,
                                               String fieldName) {
        Object object = null;
        try {

            // A null obj throws NullPointerException here, which is caught, so the method returns
            // null.
            Class<?> mClass = Class.forName(obj.getClass().getName());

            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(obj);

        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getFieldValue exception " + e.getMessage());
        }
        return object;
    }


    /**
     * Builds a fresh instance just to read one field from it. The instance is then discarded.
     */
    public static Object getFieldValue(String classCompleteName, Class[] contructorParaTypes, Object[] contructorParams,
                                               String fieldName) {
        Object object = null;
        try {
            Class<?> mClass = Class.forName(classCompleteName);

            Constructor<?> contructor = mClass.getDeclaredConstructor(contructorParaTypes);
            contructor.setAccessible(true);
            // The constructor runs with all its side effects before the field is read. If the
            // constructor throws, the InvocationTargetException is caught and the method returns
            // null.
            Object obejct = contructor.newInstance(contructorParams);

            Field field = mClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(obejct);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getFieldValue2 exception " + e.getMessage());
        }
        return object;
    }


    /**
     * A null params works only for parameterless methods, because Method.invoke treats null as no
     * arguments.
     */
    public static Object invokeStaticMethod(String classCompleteName,
                                                    String methodName, Class[] paramTypes, Object[] params) {
        Object ret = null;

        try {
            Class<?> mClass = Class.forName(classCompleteName);

            // paramTypes must match the declared parameter types exactly, with no widening or
            // boxing. For example, an int parameter needs int.class, not Integer.class. An empty
            // array finds the method with no parameters.
            Method method = mClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // A void method also returns null, the same as a failure. A primitive result comes
            // back boxed.
            ret = method.invoke(null, params);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "invokeStaticMethod1 exception " + e.getMessage());
        }
        return ret;
    }

    public static Object invokeStaticMethod(Context context,
                                                    String classCompleteName, String methodName, Class[] paramTypes, Object[] params) {
        Object ret = null;

        ClassLoader cl = context.getClassLoader();

        try {
            // This is the same lookup as the overload above, but it resolves the class through the
            // Context's loader, so it can reach classes the caller's loader cannot see.
            Class<?> mClass = cl.loadClass(classCompleteName);

            Method method = mClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            ret = method.invoke(null, params);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "invokeStaticMethod2 exception " + e.getMessage());
        }
        return ret;
    }


    /**
     * Finds only methods declared on the runtime class itself. Inherited methods give null.
     */
    public static Object invokeMethod(Object obj,
                                              String methodName, Class[] paramTypes, Object[] params) {
        Object ret = null;

        try {
            Class<?> mClass = Class.forName(obj.getClass().getName());

            Method method = mClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // Any exception thrown by the target method arrives wrapped in
            // InvocationTargetException. It is caught here, and the method returns null.
            ret = method.invoke(obj, params);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "invokeMethod exception " + e.getMessage());
        }
        return ret;
    }


    /**
     * Returns the new object. It returns null if the class, the constructor or the constructor
     * call fails.
     */
    public static Object newInstance(String classCompleteName, Class[] contructorParaTypes, Object[] contructorParams) {
        Object ret = null;

        try {
            Class<?> mClass = Class.forName(classCompleteName);

            Constructor<?> contructor = mClass.getDeclaredConstructor(contructorParaTypes);
            contructor.setAccessible(true);
            ret = contructor.newInstance(contructorParams);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "newInstance exception " + e.getMessage());
        }
        return ret;
    }

    /**
     * Creates a throwaway instance with the given constructor, then calls methodName on it.
     */
    public static Object invokeMethod(String classCompleteName, Class[] contructorParaTypes, Object[] contructorParams,
                                      String methodName, Class[] paramTypes, Object[] params) {
        Object ret = null;

        try {
            Class<?> mClass = Class.forName(classCompleteName);

            Constructor<?> contructor = mClass.getDeclaredConstructor(contructorParaTypes);
            contructor.setAccessible(true);
            Object object = contructor.newInstance(contructorParams);

            Method method = mClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // The instance is only referenced inside this call, so any state the method sets on it
            // is lost once the call returns.
            ret = method.invoke(object, params);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "invokeMethod2 exception " + e.getMessage());
        }
        return ret;
    }

}
