/*
 * Keeps the application context that Spring passes in as a static field, so static helpers can
 * look beans up by type.
 */
package ink.huaxun.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Hands the application context to static code.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // getBean works only after Spring has created this bean, and before then the field is
        // null.
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }
}
