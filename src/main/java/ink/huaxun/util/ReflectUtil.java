package ink.huaxun.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * A new instance through the no-argument constructor, null where there is none.
     */
    public static Object newInstance(Class<?> clazz) {
        try {
            // Private constructors, abstract classes and interfaces all fail here and answer null.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The public method, null where there is none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] types) {
        try {
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invoke(Object object, Method method, Object[] args) {
        try {
            return method.invoke(object, args);
        } catch (ReflectiveOperationException e) {
            // An exception thrown by the method itself arrives wrapped twice:
            // InvocationTargetException inside IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
