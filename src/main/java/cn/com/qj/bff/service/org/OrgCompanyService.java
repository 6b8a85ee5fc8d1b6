/*
 * Looks up a single company by tenant code and company code.
 */
package cn.com.qj.bff.service.org;

import cn.com.qj.bff.domain.org.OrgCompanyReDomain;

public interface OrgCompanyService {
    OrgCompanyReDomain getCompanyByCode(String tenantCode, String companyCode);
}
