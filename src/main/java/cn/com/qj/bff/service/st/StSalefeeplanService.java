/*
 * Queries StSalefeeplanReDomain rows by the criteria in a parameter map and returns them as a
 * SupQueryResult.
 */
package cn.com.qj.bff.service.st;

import cn.com.qj.bff.domain.st.StSalefeeplanReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

public interface StSalefeeplanService {
    SupQueryResult<StSalefeeplanReDomain> querySalefeeplanPage(Map<String, Object> map);
}
