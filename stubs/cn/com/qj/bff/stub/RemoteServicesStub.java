// Stand-in for the remote org and st services that the BFF calls: rows kept in memory,
// loaded at start from stubs/data.json, read from the project root.
package cn.com.qj.bff.stub;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.org.OrgCompanyReDomain;
import cn.com.qj.bff.domain.org.OrgDepartReDomain;
import cn.com.qj.bff.domain.st.StSalefeeconListDomain;
import cn.com.qj.bff.domain.st.StSalefeeconListReDomain;
import cn.com.qj.bff.domain.st.StSalefeeconReDomain;
import cn.com.qj.bff.domain.st.StSalefeeplanReDomain;
import cn.com.qj.bff.service.org.OrgCompanyService;
import cn.com.qj.bff.service.org.OrgDepartService;
import cn.com.qj.bff.service.st.StSalefeeconListService;
import cn.com.qj.bff.service.st.StSalefeeconService;
import cn.com.qj.bff.service.st.StSalefeeplanService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.stereotype.Service;

@Service
public class RemoteServicesStub implements OrgCompanyService, OrgDepartService, StSalefeeconService,
        StSalefeeplanService, StSalefeeconListService {

    public static class Rows {
        public List<OrgCompanyReDomain> companies;
        public List<OrgDepartReDomain> departs;
        public List<StSalefeeconReDomain> salefeecons;
        public CopyOnWriteArrayList<StSalefeeconListReDomain> salefeeconLists;
        public List<StSalefeeplanReDomain> salefeeplans;
    }

    private final Rows rows;
    private final AtomicInteger lastId;

    public RemoteServicesStub() throws IOException {
        rows = JsonUtil.buildNonDefaultBinder().getJsonToObject(Files.readString(Paths.get("stubs/data.json")), Rows.class);
        lastId = new AtomicInteger(rows.salefeeconLists.stream().mapToInt(StSalefeeconListDomain::getSalefeeconListId).max().orElse(0));
    }

    @Override
    public OrgCompanyReDomain getCompanyByCode(String tenantCode, String companyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        map.put("companyCode", companyCode);
        return query(rows.companies, map).getList().stream().findFirst().orElse(null);
    }

    @Override
    public SupQueryResult<OrgDepartReDomain> queryDepartPage(Map<String, Object> map) {
        return query(rows.departs, map);
    }

    @Override
    public SupQueryResult<StSalefeeconReDomain> querySalefeeconPage(Map<String, Object> map) {
        return query(rows.salefeecons, map);
    }

    @Override
    public SupQueryResult<StSalefeeplanReDomain> querySalefeeplanPage(Map<String, Object> map) {
        return query(rows.salefeeplans, map);
    }

    @Override
    public SupQueryResult<StSalefeeconListReDomain> querySalefeeconListPage(Map<String, Object> map) {
        return query(rows.salefeeconLists, map);
    }

    @Override
    public StSalefeeconListReDomain getSalefeeconList(Integer salefeeconListId) {
        StSalefeeconListReDomain row = find(salefeeconListId);
        return row == null ? null : copy(row);
    }

    @Override
    public HtmlJsonReBean saveSalefeeconListBatch(List<StSalefeeconListDomain> list) {
        for (StSalefeeconListDomain domain : list) {
            StSalefeeconListReDomain row = new StSalefeeconListReDomain();
            BeanUtils.copyProperties(domain, row);
            row.setSalefeeconListId(lastId.incrementAndGet());
            row.setSalefeeconListCode("SL" + row.getSalefeeconListId());
            rows.salefeeconLists.add(row);
        }
        return new HtmlJsonReBean();
    }

    @Override
    public HtmlJsonReBean updateSalefeeconList(StSalefeeconListDomain domain) {
        StSalefeeconListReDomain row = find(domain.getSalefeeconListId());
        if (row == null) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "控制明细不存在");
        }
        BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(domain);
        BeanUtils.copyProperties(domain, row, Arrays.stream(source.getPropertyDescriptors()).map(PropertyDescriptor::getName)
                .filter(name -> source.getPropertyValue(name) == null).toArray(String[]::new));
        return new HtmlJsonReBean();
    }

    @Override
    public HtmlJsonReBean deleteSalefeeconList(Integer salefeeconListId) {
        if (!rows.salefeeconLists.remove(find(salefeeconListId))) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "控制明细不存在");
        }
        return new HtmlJsonReBean();
    }

    private StSalefeeconListReDomain find(Integer salefeeconListId) {
        return rows.salefeeconLists.stream().filter(row -> row.getSalefeeconListId().equals(salefeeconListId))
                .findFirst().orElse(null);
    }

    /** Matches, counts and pages the rows as the remote query does, and hands out copies of them. */
    private static <T> SupQueryResult<T> query(List<T> list, Map<String, Object> map) {
        List<T> found = list.stream().filter(row -> matches(row, map)).map(RemoteServicesStub::copy)
                .collect(Collectors.toList());
        SupQueryResult<T> result = new SupQueryResult<>();
        result.setTotal(found.size());
        if (map.get("rows") != null) {
            int size = Integer.parseInt(map.get("rows").toString());
            int from = (map.get("page") == null ? 0 : Integer.parseInt(map.get("page").toString()) - 1) * size;
            found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        }
        result.setList(found);
        return result;
    }

    /**
     * A key naming a field matches it equal, or any part of a value with commas; a key ending in
     * Qstart or Qend bounds the field named before it from below or above; other keys are ignored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean matches(Object row, Map<String, Object> map) {
        BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(row);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            int bound = key.endsWith("Qstart") ? 1 : key.endsWith("Qend") ? -1 : 0;
            String name = key.replaceFirst("(Qstart|Qend)$", "");
            if (!bean.isReadableProperty(name)) {
                continue;
            }
            Object value = bean.getPropertyValue(name);
            boolean match = bound == 0
                    ? Arrays.asList(String.valueOf(entry.getValue()).split(",")).contains(String.valueOf(value))
                    : value != null && ((Comparable) value).compareTo(bean.convertIfNecessary(entry.getValue(), bean.getPropertyType(name))) * bound >= 0;
            if (!match) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T row) {
        T copy = (T) BeanUtils.instantiateClass(row.getClass());
        BeanUtils.copyProperties(row, copy);
        return copy;
    }
}
