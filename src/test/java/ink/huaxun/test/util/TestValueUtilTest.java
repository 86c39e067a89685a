/*
 * Checks the test values by type: an instance of each listed type, a string of 1 to 9999
 * characters, a BaseEnum constant's value, null for the bare BaseEnum interface and Object, and an
 * id from 0 to 199.
 */
package ink.huaxun.test.util;

import ink.huaxun.core.enumeration.BaseEnum;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestValueUtilTest {

    enum Color implements BaseEnum {
        RED, BLUE;

        @Override
        public Object getValue() {
            // Lowercased names make getValue differ from the constant, so the check below shows
            // that the value, not the enum, is returned.
            return name().toLowerCase();
        }
    }

    @Test
    void valuesFollowTheirTypes() {
        for (Class<?> clazz : List.of(Integer.class, Long.class, Float.class, Double.class, Boolean.class, String.class, Date.class)) {
            assertTrue(clazz.isInstance(TestValueUtil.getTestValue(clazz)), clazz.getName());
        }
        int length = ((String) TestValueUtil.getTestValue(String.class)).length();
        assertTrue(length >= 1 && length <= 9999);
        assertTrue(List.of("red", "blue").contains(TestValueUtil.getTestValue(Color.class)));
        assertNull(TestValueUtil.getTestValue(BaseEnum.class));
        assertNull(TestValueUtil.getTestValue(Object.class));
        long id = TestValueUtil.getId();
        assertTrue(id >= 0 && id < 200);
    }
}
