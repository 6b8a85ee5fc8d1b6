/*
 * Queries departs by the criteria in a parameter map and returns them as a SupQueryResult.
 */
package cn.com.qj.bff.service.org;

import cn.com.qj.bff.domain.org.OrgDepartReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

public interface OrgDepartService {
    SupQueryResult<OrgDepartReDomain> queryDepartPage(Map<String, Object> map);
}
