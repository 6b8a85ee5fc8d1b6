/*
 * Lombok data holder for a depart within a company and tenant.
 */
package cn.com.qj.bff.domain.org;

import lombok.Data;

@Data
public class OrgDepartReDomain {
    private String departCode;
    private String departName;
    /** "-1" marks a first-level depart */
    private String departPcode;
    private String companyCode;
    private String tenantCode;
}
