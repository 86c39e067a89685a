package ink.huaxun.core.enumeration;

/**
 * Implemented by the application's enums; the value is what is sent and stored.
 */
public interface BaseEnum {

    /**
     * Returns Object, so callers must not assume a String or a number.
     */
    Object getValue();
}
