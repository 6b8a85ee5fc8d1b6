/*
 * Lombok data holder for the signed-in user's name and code, plus company, depart, tenant and
 * channel codes.
 */
package cn.com.qj.bff.core.auth;

import lombok.Data;

@Data
public class UserSession {
    private String userCode;
    private String userName;
    private String companyCode;
    private String departCode;
    private String tenantCode;
    private String channelCode;
}
