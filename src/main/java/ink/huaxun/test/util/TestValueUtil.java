/*
 * Makes random values for boxed numbers, Boolean, String, BaseEnum enums and Date, and null for
 * other types, such as primitives; the controller reads null as a cue to flatten or recurse.
 */
package ink.huaxun.test.util;

import ink.huaxun.core.enumeration.BaseEnum;

import java.util.Date;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.RandomUtils;

public class TestValueUtil {

    private static final int STRING_MIN_LENGTH = 1;
    /**
     * The upper bound is exclusive, so strings are 1 to 9999 characters long.
     */
    private static final int STRING_MAX_LENGTH = 10000;
    private static final int OFFSET_MONTH = 600;
    /**
     * Ids fall in [0, 200).
     */
    private static final long MAX_ID = 200;

    public static Object getTestValue(Class<?> clazz) {
        if (clazz == Integer.class) {
            return RandomUtils.nextInt();
        } else if (clazz == Long.class) {
            return RandomUtils.nextLong();
        } else if (clazz == Float.class) {
            return RandomUtils.nextFloat();
        } else if (clazz == Double.class) {
            return RandomUtils.nextDouble();
        } else if (clazz == Boolean.class) {
            return RandomUtils.nextBoolean();
        } else if (clazz == String.class) {
            return RandomStringUtils.randomAlphanumeric(RandomUtils.nextInt(STRING_MIN_LENGTH, STRING_MAX_LENGTH));
        } else if (clazz.isEnum() && BaseEnum.class.isAssignableFrom(clazz)) {
            // The enum's getValue() is returned, not the constant itself.
            return getRandomEnum(clazz).getValue();
        } else if (clazz == Date.class) {
            return getRandomDate();
        }
        return null;
    }

    public static Long getId() {
        return RandomUtils.nextLong(0, MAX_ID);
    }

    private static BaseEnum getRandomEnum(Class<?> enumType) {
        BaseEnum[] enums = (BaseEnum[])enumType.getEnumConstants();
        // Each constant is taken with chance one half, in order, so earlier constants are much
        // likelier; if none is taken, the first one is used.
        for(BaseEnum t : enums) {
            if (RandomUtils.nextBoolean()) {
                return t;
            }
        }
        return enums[0];
    }

    private static Date getRandomDate() {
        long now = System.currentTimeMillis();
        // The long cast avoids int overflow: up to Integer.MAX_VALUE × 600 ms, about 40.8 years,
        // before or after now.
        long offset = (long) RandomUtils.nextInt() * OFFSET_MONTH;
        return new Date(RandomUtils.nextBoolean() ? now + offset : now - offset);
    }
}
