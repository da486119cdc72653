/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Serves one of the portal's interfaces with a plain object: each call goes to the object's
 * public method of the same name whose parameters take the arguments (to the static ones when
 * the object is a class). What this made is handed on unwrapped, and what comes back is made
 * into the interface's return type. A member the object lacks throws.
 */
public class Forward implements InvocationHandler {

	public static <T> T as(Class<T> type, Object target, Class<?>... types) {
		Class<?>[] interfaces = Arrays.copyOf(types, types.length + 1);

		interfaces[types.length] = type;

		return type.cast(Proxy.newProxyInstance(Forward.class.getClassLoader(), interfaces, new Forward(target)));
	}

	public static Object unwrap(Object object) {
		if ((object != null) && Proxy.isProxyClass(object.getClass()) &&
			(Proxy.getInvocationHandler(object) instanceof Forward)) {

			return ((Forward)Proxy.getInvocationHandler(object))._target;
		}

		return object;
	}

	public static Object call(Object target, String name, Object... arguments) throws Throwable {
		boolean statics = target instanceof Class;
		Class<?> clazz = statics ? (Class<?>)target : target.getClass();

		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) &&
				(Modifier.isStatic(method.getModifiers()) == statics) &&
				_accepts(method.getParameterTypes(), arguments)) {

				method.setAccessible(true);

				try {
					return method.invoke(statics ? null : target, arguments);
				}
				catch (InvocationTargetException exception) {
					throw exception.getCause();
				}
			}
		}

		throw new UnsupportedOperationException(clazz.getName() + "." + name);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object[] arguments = (args == null) ? new Object[0] : args.clone();

		for (int i = 0; i < arguments.length; i++) {
			arguments[i] = unwrap(arguments[i]);
		}

		Object result = call(_target, method.getName(), arguments);

		Class<?> type = method.getReturnType();

		if (result == _target) {
			return proxy;
		}

		if ((result != null) && type.isInterface() && !type.isInstance(result)) {
			return as(type, result);
		}

		return result;
	}

	private static boolean _accepts(Class<?>[] types, Object[] arguments) {
		if (types.length != arguments.length) {
			return false;
		}

		for (int i = 0; i < types.length; i++) {
			Class<?> type = MethodType.methodType(types[i]).wrap().returnType();

			if ((arguments[i] == null) ? types[i].isPrimitive() : !type.isInstance(arguments[i])) {
				return false;
			}
		}

		return true;
	}

	private Forward(Object target) {
		_target = target;
	}

	private final Object _target;

}
