// Stand-in for the platform's sign-in: keeps a UserSession built from the request's parameters in the HTTP session.
// It checks no password; it only lets the controller's code run.
package cn.com.qj.bff.stub;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;

import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInStub {
    @RequestMapping("/web/login.json")
    public UserSession login(HttpSession session, UserSession userSession) {
        session.setAttribute(BaseInterUtil.USER_SESSION, userSession);
        return userSession;
    }
}
