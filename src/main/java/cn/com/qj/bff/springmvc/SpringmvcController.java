/*
 * Base for controllers: reads the signed-in UserSession through BaseInterUtil and builds query
 * maps scoped to its tenant, and subclasses give getContext.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    protected UserSession getUserSession(HttpServletRequest request) {
        return BaseInterUtil.getUserSession(request);
    }

    protected String getTenantCode(HttpServletRequest request) {
        return getUserSession(request).getTenantCode();
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // A parameter sent twice becomes one comma-joined string; for example, departCode=D1 and
        // departCode=D2 give "D1,D2".
        request.getParameterMap().forEach((key, values) -> map.put(key, String.join(",", values)));
        // This is put last, so the session's tenant overwrites any tenantCode the client sent; it
        // throws NullPointerException when no one is signed in.
        map.put("tenantCode", getTenantCode(request));
        return map;
    }
}
