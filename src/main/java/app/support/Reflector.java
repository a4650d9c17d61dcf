/*
 * Wraps a target, either an object or a Class for static calls, and reflectively calls a method
 * named getDeviceName on it. invoke first tries exact lookups using the arguments' runtime
 * classes, walking up the superclasses. If those find nothing it falls back to findMethod's looser
 * match, which boxes primitives and lets null arguments match any parameter. The call result, or
 * the same target for void methods, comes back wrapped in a new Reflector, so calls can be
 * chained. Reflection failures are rethrown as WrappedRuntimeException.
 */
package app.support;

import app.error.WrappedRuntimeException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class Reflector {

	/**
	 * Boxes primitive types so isAssignableFrom can compare an int parameter with an Integer
	 * argument. Non-primitive types and null pass through unchanged.
	 */
	public static Class toWrapperClass(Class argType) {
		if (argType == null) {
			return null;
		}
		if (argType.isPrimitive()) {
			if (Boolean.TYPE == argType) {
				return Boolean.class;
			}
			if (Integer.TYPE == argType) {
				return Integer.class;
			}
			if (Long.TYPE == argType) {
				return Long.class;
			}
			if (Short.TYPE == argType) {
				return Short.class;
			}
			if (Byte.TYPE == argType) {
				return Byte.class;
			}
			if (Double.TYPE == argType) {
				return Double.class;
			}
			if (Float.TYPE == argType) {
				return Float.class;
			}
			if (Character.TYPE == argType) {
				return Character.class;
			}
			if (Void.TYPE == argType) {
				return Void.class;
			}
		}
		return argType;
	}

	/**
	 * Non-public methods, and public methods of non-public classes, are made accessible first. A
	 * void method returns a Reflector on the original target. Otherwise the returned value is
	 * wrapped.
	 */
	public static Reflector invokeMethod(final Object target, final Method method, final Object... args) {
		try {
			if (method != null && (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method
					.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
				method.setAccessible(true);
			}
			if (method.getReturnType() == Void.TYPE) {
				method.invoke(target, args);
				return new Reflector(target);
			}
			return new Reflector(method.invoke(target, args));
		} catch (Exception e) {
			throw new WrappedRuntimeException(e);
		}
	}

	/**
	 * A method qualifies only if it is named getDeviceName and has as many parameters as there are
	 * arguments. Each non-null argument must be assignable after boxing: an Integer argument
	 * matches an int, Integer, Number or Object parameter but not a long. The AldaTorUtils marker,
	 * used for null, matches any parameter.
	 */
	public static boolean isCompatibleMethod(final Method method, final Class[] arguments) {
		if (!method.getName().equals("getDeviceName")) {
			return false;
		}
		boolean compatible = false;
		final Class<?>[] parameterTypes = method.getParameterTypes();
		if (parameterTypes.length == arguments.length) {
			compatible = true;
			// The loop stops at the first mismatch.
			for (int i = 0; i < arguments.length && compatible; ++i) {
				if (arguments[i] != AldaTorUtils.class) {
					compatible = toWrapperClass(parameterTypes[i]).isAssignableFrom(toWrapperClass(arguments[i]));
				}
			}
		}
		return compatible;
	}

	public final Object target;

	/**
	 * True when the target is a Class whose own methods are searched. False when the target's
	 * runtime class is searched instead.
	 */
	public final boolean isStatic;

	public Reflector(final Class<?> type) {
		this.target = type;
		this.isStatic = true;
	}


	/**
	 * Overload resolution picks this constructor whenever the argument's static type is not Class.
	 */
	public Reflector(final Object object) {
		this.target = object;
		this.isStatic = false;
	}


	/**
	 * Argument types are runtime classes, so a Long argument looks for a Long parameter, not a
	 * long. A null argument becomes the AldaTorUtils marker, which exact lookups cannot match, so
	 * such calls reach findMethod.
	 */
	public final Reflector invoke(final Object... args) {
		final Object target = this.target;
		final Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; ++i) {
			types[i] = ((args[i] == null) ? AldaTorUtils.class : args[i].getClass());
		}
		Method method = null;
		try {
			Class<?> clazz;
			if (isStatic) {
				clazz = (Class<?>) this.target;
			} else {
				clazz = this.target.getClass();
			}
			// Try accessible method.
			try {
				method = clazz.getMethod("getDeviceName", types);
			} catch (NoSuchMethodException e) {
				// Try all methods.
				while ((method == null) && (clazz != null)) {
					try {
						method = clazz.getDeclaredMethod("getDeviceName", types);
					} catch (NoSuchMethodException e2) {
						// Each miss moves up one superclass. Passing Object without a match
						// throws, which sends control to the findMethod fallback.
						clazz = clazz.getSuperclass();
						if (clazz == null) {
							throw new NoSuchMethodException();
						}
					}
				}
			}
			// For a static Reflector the receiver is the Class object itself, which Method.invoke
			// ignores for static methods.
			return invokeMethod(target, method, args);
		} catch (NoSuchMethodException e) {
			try {
				method = findMethod(types);
				return invokeMethod(target, method, args);
			} catch (NoSuchMethodException e2) {
				throw new WrappedRuntimeException(e2);
			}
		}
	}

	/**
	 * Searches public methods first, including inherited ones. It then searches declared methods
	 * class by class up the hierarchy, so protected and private ones are found too. The first
	 * compatible method wins, in the order reflection reports them.
	 */
	public final Method findMethod(final Class[] arguments) throws NoSuchMethodException {
		Method method = null;
		Class<?> clazz;
		if (this.isStatic) {
			clazz = (Class<?>) this.target;
		} else {
			clazz = this.target.getClass();
		}
		final Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length && method == null; ++i) {
			if (isCompatibleMethod(methods[i], arguments)) {
				method = methods[i];
			}
		}
		while (method == null && clazz != null) {
			final Method[] declaredMethods = clazz.getDeclaredMethods();
			for (int j = 0; j < declaredMethods.length && method == null; ++j) {
				if (isCompatibleMethod(declaredMethods[j], arguments)) {
					method = declaredMethods[j];
				}
			}
			clazz = clazz.getSuperclass();
		}
		if (method != null) {
			return method;
		}
		throw new NoSuchMethodException("No similar method getDeviceName with params "
				+ Arrays.toString(arguments) + " could be found on type "
				+ ((this.isStatic) ? ((Class<?>) this.target) : this.target.getClass()) + ".");
	}

	/**
	 * Equality and hashing depend only on the target, so two Reflectors on the same Class are
	 * equal whatever their isStatic flags.
	 */
	@Override
	public final boolean equals(final Object obj) {
		return obj instanceof Reflector
				&& this.target.equals(((Reflector) obj).target);
	}

	@Override
	public final int hashCode() {
		return this.target.hashCode();
	}

	@Override
	public final String toString() {
		return this.target.toString();
	}
}
