package ink.huaxun.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;

public class UserUtil {

    /**
     * The current request's Authorization header, null without one.
     */
    public static String getToken() {
        HttpServletRequest request = HttpServletUtil.getRequest();
        // The header value as sent, scheme such as Bearer included; null outside a request.
        return request == null ? null : request.getHeader(HttpHeaders.AUTHORIZATION);
    }
}
