/*
 * Fetches the servlet request that Spring binds to the current thread, for static code that is
 * given no request.
 */
package ink.huaxun.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class HttpServletUtil {

    /**
     * The request bound to the current thread, null where none is.
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a request, or with non-servlet attributes, this answers null instead of failing
        // on the cast.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
