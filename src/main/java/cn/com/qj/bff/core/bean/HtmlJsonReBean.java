/*
 * Reply envelope read through Lombok getters only; the two-string constructor builds a failure
 * with code and msg, and the other two build a success.
 */
package cn.com.qj.bff.core.bean;

import lombok.Getter;

@Getter
public class HtmlJsonReBean {
    public static final String ERRORCODE = "error";

    private boolean success = true;
    private String errorCode;
    private String msg;
    private Object data;

    public HtmlJsonReBean() {
    }

    public HtmlJsonReBean(String errorCode, String msg) {
        this.success = false;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public HtmlJsonReBean(Object data) {
        this.data = data;
    }
}
