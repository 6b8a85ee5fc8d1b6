/*
 * Stores a batch of StSalefeeconListDomain rows, and changes, removes or reads one by
 * salefeeconListId. It also pages rows by a parameter map. Writes answer with an HtmlJsonReBean
 * whose success and msg report the outcome, while getSalefeeconList returns the row itself.
 */
package cn.com.qj.bff.service.st;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.st.StSalefeeconListDomain;
import cn.com.qj.bff.domain.st.StSalefeeconListReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.List;
import java.util.Map;

public interface StSalefeeconListService {
    HtmlJsonReBean saveSalefeeconListBatch(List<StSalefeeconListDomain> list);

    HtmlJsonReBean updateSalefeeconList(StSalefeeconListDomain domain);

    HtmlJsonReBean deleteSalefeeconList(Integer salefeeconListId);

    StSalefeeconListReDomain getSalefeeconList(Integer salefeeconListId);

    SupQueryResult<StSalefeeconListReDomain> querySalefeeconListPage(Map<String, Object> map);
}
