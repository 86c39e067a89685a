package ink.huaxun.util;

import org.springframework.core.env.Environment;

public class PlatformUtil {

    /**
     * True when the setting platform.server is true.
     */
    public static boolean server() {
        // Defaults to false when unset; read on each call, so property sources added later take
        // effect.
        return SpringContextUtil.getBean(Environment.class).getProperty("platform.server", Boolean.class, false);
    }
}
