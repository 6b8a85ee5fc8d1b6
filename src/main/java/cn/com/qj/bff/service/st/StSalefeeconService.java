/*
 * Queries StSalefeeconReDomain rows by the criteria in a parameter map and returns them as a
 * SupQueryResult.
 */
package cn.com.qj.bff.service.st;

import cn.com.qj.bff.domain.st.StSalefeeconReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

public interface StSalefeeconService {
    SupQueryResult<StSalefeeconReDomain> querySalefeeconPage(Map<String, Object> map);
}
