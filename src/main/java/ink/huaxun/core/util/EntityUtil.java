/*
 * Collects the instance fields of a class and of its whole superclass chain by reflection, private
 * and inherited ones included, into one array.
 */
package ink.huaxun.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EntityUtil {

    /**
     * The non-static fields of the class and of all its superclasses.
     */
    public static Field[] getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come before inherited ones, and the walk ends past Object, where
        // getSuperclass gives null.
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }
}
