/*
 * Lombok data holder for a company's code, name and tenant.
 */
package cn.com.qj.bff.domain.org;

import lombok.Data;

@Data
public class OrgCompanyReDomain {
    private String companyCode;
    private String companyName;
    private String tenantCode;
}
