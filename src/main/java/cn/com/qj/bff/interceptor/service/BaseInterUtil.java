/*
 * Reads the UserSession kept under the userSession attribute of the HTTP session. getSession()
 * opens a session if none exists, so a request with no sign-in gives null, and getChannelCode then
 * throws NullPointerException.
 */
package cn.com.qj.bff.interceptor.service;

import cn.com.qj.bff.core.auth.UserSession;

import javax.servlet.http.HttpServletRequest;

public class BaseInterUtil {
    public static final String USER_SESSION = "userSession";

    public static UserSession getUserSession(HttpServletRequest request) {
        return (UserSession) request.getSession().getAttribute(USER_SESSION);
    }

    public static String getChannelCode(HttpServletRequest request) {
        return getUserSession(request).getChannelCode();
    }
}
