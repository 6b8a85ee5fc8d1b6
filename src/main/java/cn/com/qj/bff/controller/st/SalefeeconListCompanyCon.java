/*
 * Spring MVC endpoints that manage sale-fee control detail rows for the logged-in user's company,
 * one row per department whose parent code is "-1". Each endpoint takes the tenant from the
 * request and the company from the user session. It loads the company's departments through
 * OrgDepartService, keeps those with departPcode "-1", and joins their codes with commas as the
 * departCode filter for StSalefeeconListService. Saving checks that the weights stay within 100,
 * listing adds current plan figures to each row, and the totals endpoint adds up detail amounts.
 * No request state is kept between calls; the injected services are the only shared members.
 */
package cn.com.qj.bff.controller.st;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.org.OrgCompanyReDomain;
import cn.com.qj.bff.domain.org.OrgDepartReDomain;
import cn.com.qj.bff.domain.st.StSalefeeconListDomain;
import cn.com.qj.bff.domain.st.StSalefeeconListReDomain;
import cn.com.qj.bff.domain.st.StSalefeeconReDomain;
import cn.com.qj.bff.domain.st.StSalefeeplanReDomain;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;
import cn.com.qj.bff.service.org.OrgCompanyService;
import cn.com.qj.bff.service.org.OrgDepartService;
import cn.com.qj.bff.service.st.StSalefeeconListService;
import cn.com.qj.bff.service.st.StSalefeeconService;
import cn.com.qj.bff.service.st.StSalefeeplanService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/st/salefeeconListCompanyCon", name = "销售费用下级控制明细（一级）")
public class SalefeeconListCompanyCon extends SpringmvcController {
    /**
     * Prefix for every log key written by this controller, followed by the method name and
     * sometimes a step suffix.
     */
    private static String CODE = "st.salefeeconListCompany.con";

    @Autowired
    private StSalefeeconListService stSalefeeconListService;

    @Autowired
    OrgCompanyService orgCompanyService;

    @Autowired
    OrgDepartService orgDepartService;

    @Autowired
    StSalefeeplanService stSalefeeplanService;

    @Autowired
    StSalefeeconService stSalefeeconService;

    @Override
    protected String getContext() {
        // Context name handed to the SpringmvcController base class.
        return "salefeeconListCompany";
    }


    /**
     * Inserts a JSON array of detail rows for the session's company. It runs the checks in order:
     * non-empty param, company exists, departments with parent "-1" exist, every new row has a
     * weight, and the company master exists. It then stamps each row and rejects the batch if
     * existing plus new weights exceed 100. Any failure returns an ERRORCODE bean before the
     * service saves anything.
     */
    @RequestMapping(value = "saveCompanySalefeeconListBatch.json", name = "批量增加销售费用下级控制明细")
    @ResponseBody
    public HtmlJsonReBean saveCompanySalefeeconListBatch(HttpServletRequest request, String param){
        if (StringUtils.isEmpty(param)) {
            logger.error(CODE + ".saveCompanySalefeeconListBatch", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数不能为空");
        }

        String tenantCode = getTenantCode(request);
        String channelCode = BaseInterUtil.getChannelCode(request);
        UserSession userSession = getUserSession(request);
        String companyCode = userSession.getCompanyCode();

        // The company lookup must succeed because its name is copied into every new row as
        // companyShortname.
        OrgCompanyReDomain companyByCode = orgCompanyService.getCompanyByCode(tenantCode, userSession.getCompanyCode());
        String companyName = "";
        if (companyByCode == null){
            logger.error(CODE + ".saveCompanySalefeeconListBatch.getCompanyByCode", tenantCode + "===" + userSession.getCompanyCode());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "公司查询为空");
        } else {
            companyName = companyByCode.getCompanyName();
        }

        Map<String, Object> departMap = new HashMap<>();
        departMap.put("companyCode", companyCode);
        departMap.put("tenantCode", tenantCode);
        SupQueryResult<OrgDepartReDomain> supQueryResult = orgDepartService.queryDepartPage(departMap);
        if (supQueryResult == null || CollectionUtils.isEmpty(supQueryResult.getList())){
            logger.error(CODE + ".saveCompanySalefeeconListBatch.queryDepartPage", departMap);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "组织查询为空1");
        }
        // Only departments whose parent code is "-1" count here, and the same filter is repeated
        // in every endpoint below.
        List<OrgDepartReDomain> newOrgDepartList = supQueryResult.getList().stream()
                .filter(u -> "-1".equals(u.getDepartPcode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(newOrgDepartList)){
            logger.error(CODE + ".saveCompanySalefeeconListBatch.newOrgDepartList");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "组织查询为空2");
        }
        // 公司下的一级组织
        String departCode = newOrgDepartList.stream().map(u -> u.getDepartCode()).collect(Collectors.joining(","));
        // 公司现有控制明细
        Map<String, Object> querySalefeeconListMap = new HashMap<>();
        // departCode holds several codes joined by commas, for example "D1,D2", so the query
        // covers the detail rows of all matching departments at once.
        querySalefeeconListMap.put("departCode", departCode);
        querySalefeeconListMap.put("tenantCode", tenantCode);
        SupQueryResult<StSalefeeconListReDomain> stSalefeeconListReDomainSupQueryResult = stSalefeeconListService.querySalefeeconListPage(querySalefeeconListMap);
        // The running total starts at zero and stays zero when no detail rows exist yet. Otherwise
        // it starts as the sum of the weights already stored.
        BigDecimal reduce = BigDecimal.ZERO;
        if (stSalefeeconListReDomainSupQueryResult != null && CollectionUtils.isNotEmpty(stSalefeeconListReDomainSupQueryResult.getList())){
            reduce = stSalefeeconListReDomainSupQueryResult.getList().stream().map(StSalefeeconListDomain::getSalefeeconWeight)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        // 当前要添加的
        List<StSalefeeconListDomain> jsonToList = JsonUtil.buildNonDefaultBinder().getJsonToList(param, StSalefeeconListDomain.class);
        // Rows without a weight are rejected together, and the message lists their department
        // names, such as "A,B" followed by the error text.
        List<StSalefeeconListDomain> collect1 = jsonToList.stream().filter(u -> u.getSalefeeconWeight() == null).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(collect1)){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, collect1.stream()
                    .map(u -> u.getDepartName()).collect(Collectors.joining(",")) + "费控比例不能为空");
        }
        // 公司主表的code
        Map<String, Object> salefeeconMap = new HashMap<>();
        salefeeconMap.put("companyCode", companyCode);
        salefeeconMap.put("tenantCode", tenantCode);
        // The company's fee-control master row supplies salefeeconCode, and only the first row of
        // the result is used.
        SupQueryResult<StSalefeeconReDomain> stSalefeeconReDomainSupQueryResult = stSalefeeconService.querySalefeeconPage(salefeeconMap);
        if (stSalefeeconReDomainSupQueryResult == null || CollectionUtils.isEmpty(stSalefeeconReDomainSupQueryResult.getList())){
            logger.error(CODE + ".saveCompanySalefeeconListBatch.querySalefeeconPage", salefeeconMap);
            logger.error(CODE + ".saveCompanySalefeeconListBatch.newOrgDepartList");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "暂未查到公司费控");
        }

        for (StSalefeeconListDomain stSalefeeconListDomain : jsonToList) {
            stSalefeeconListDomain.setSalefeeconCode(stSalefeeconReDomainSupQueryResult.getList().get(0).getSalefeeconCode());
            // Every row saved here gets parent code "-1", so it becomes a first-level detail under
            // the master.
            stSalefeeconListDomain.setSalefeeconListPcode("-1");
            stSalefeeconListDomain.setTenantCode(tenantCode);
            stSalefeeconListDomain.setChannelCode(channelCode);
            stSalefeeconListDomain.setUserCode(userSession.getUserCode());
            stSalefeeconListDomain.setUserName(userSession.getUserName());
            stSalefeeconListDomain.setCompanyCode(companyCode);
            stSalefeeconListDomain.setCompanyShortname(companyName);
            // New weights are added to the stored total. For example, a stored 30 + 40 plus new 20
            // + 15 gives 105.
            reduce = reduce.add(stSalefeeconListDomain.getSalefeeconWeight());
        }
        // Because the test is strictly greater than, a total of exactly 100 passes and 105 is
        // rejected, in which case the service is never called.
        if (reduce.compareTo(BigDecimal.valueOf(100)) > 0){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "费用比例总和已超过100%");
        }
        return stSalefeeconListService.saveSalefeeconListBatch(jsonToList);
    }

    @RequestMapping(value = "getCompanySalefeeconList.json", name = "获取销售费用下级控制明细")
    @ResponseBody
    public StSalefeeconListReDomain getCompanySalefeeconList(Integer salefeeconListId) {
        // When the id is judged blank, the endpoint logs and returns a null body without calling
        // the service.
        if (StringUtils.isBlank(salefeeconListId)) {
            logger.error(CODE + ".getCompanySalefeeconList", "param is null");
            return null;
        }
        return stSalefeeconListService.getSalefeeconList(salefeeconListId);
    }

    @RequestMapping(value = "updateCompanySalefeeconList.json", name = "更新销售费用下级控制明细")
    @ResponseBody
    public HtmlJsonReBean updateCompanySalefeeconList(HttpServletRequest request, String param) {
        if (StringUtils.isEmpty(param)) {
            logger.error(CODE + ".updateCompanySalefeeconList", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数不能为空");
        }
        // Tenant and channel always come from the request and replace any values sent in the JSON.
        StSalefeeconListDomain stSalefeeconListDomain = JsonUtil.buildNonDefaultBinder().getJsonToObject(param, StSalefeeconListDomain.class);
        stSalefeeconListDomain.setTenantCode(getTenantCode(request));
        stSalefeeconListDomain.setChannelCode(BaseInterUtil.getChannelCode(request));
        return stSalefeeconListService.updateSalefeeconList(stSalefeeconListDomain);
    }

    @RequestMapping(value = "deleteCompanySalefeeconList.json", name = "删除销售费用下级控制明细")
    @ResponseBody
    public HtmlJsonReBean deleteCompanySalefeeconList(Integer salefeeconListId) {
        // A blank id is answered with an ERRORCODE bean, and the delete service is not called.
        if (StringUtils.isBlank(salefeeconListId)) {
            logger.error(CODE + ".deleteCompanySalefeeconList", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"参数不能为空");
        }
        return stSalefeeconListService.deleteSalefeeconList(salefeeconListId);
    }

    @RequestMapping(value = "queryCompanySalefeeconListPage.json", name = "查询销售费用下级控制明细分页列表")
    @ResponseBody
    public SupQueryResult<StSalefeeconListReDomain> queryCompanySalefeeconListPage(HttpServletRequest request) {
        Map<String, Object> orgDepartMap = new HashMap<>();
        UserSession userSession = getUserSession(request);
        orgDepartMap.put("companyCode", userSession.getCompanyCode());
        orgDepartMap.put("tenantCode", getTenantCode(request));
        SupQueryResult<OrgDepartReDomain> orgDepartReDomainSupQueryResult = orgDepartService.queryDepartPage(orgDepartMap);
        if (orgDepartReDomainSupQueryResult == null || CollectionUtils.isEmpty(orgDepartReDomainSupQueryResult.getList())){
            logger.error(CODE + ".queryCompanySalefeeconListPage.queryDepartPage", orgDepartMap);
            return new SupQueryResult<>();
        }
        List<OrgDepartReDomain> newOrgDepartList = orgDepartReDomainSupQueryResult.getList().stream()
                .filter(u -> "-1".equals(u.getDepartPcode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(newOrgDepartList)){
            logger.error(CODE + ".queryCompanySalefeeconListPage.queryDepartPage.1", orgDepartMap + "===" + userSession.getDepartCode());
            return new SupQueryResult<>();
        }
        // Paging and filter values come from the request. The order and fuzzy flags are added on
        // top of them before the departCode filter is set.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        param.put("departCode", newOrgDepartList.stream().map(u -> u.getDepartCode()).collect(Collectors.joining(",")));
        SupQueryResult<StSalefeeconListReDomain> stSalefeeconListReDomainSupQueryResult = stSalefeeconListService.querySalefeeconListPage(param);
        // A null or empty detail result is returned unchanged, which skips the plan lookup.
        if (stSalefeeconListReDomainSupQueryResult == null || CollectionUtils.isEmpty(stSalefeeconListReDomainSupQueryResult.getList())){
            return stSalefeeconListReDomainSupQueryResult;
        }

        Map<String, Object> querySalefeeplanMap = new HashMap<>();
        // The same instant is passed for both the start-side and end-side plan keys, so the plan
        // query is tied to the moment of this request.
        Date date = new Date();
        // Plans are fetched in one query for every listed row, with their codes joined by commas.
        querySalefeeplanMap.put("salefeeconListCode", stSalefeeconListReDomainSupQueryResult.getList().stream()
                .map(u -> u.getSalefeeconListCode())
                .collect(Collectors.joining(",")));
        querySalefeeplanMap.put("salefeeconStartQend", date);
        querySalefeeplanMap.put("salefeeconEndQstart", date);
        SupQueryResult<StSalefeeplanReDomain> stSalefeeplanReDomainSupQueryResult = stSalefeeplanService.querySalefeeplanPage(querySalefeeplanMap);

        // Each row takes its first plan with an equal salefeeconListCode. Rows are matched in
        // memory against the single plan result.
        for (StSalefeeconListReDomain stSalefeeconListReDomain : stSalefeeconListReDomainSupQueryResult.getList()) {
            List<StSalefeeplanReDomain> collect = stSalefeeplanReDomainSupQueryResult.getList().stream()
                    .filter(u -> u.getSalefeeconListCode().equals(stSalefeeconListReDomain.getSalefeeconListCode())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)){
                StSalefeeplanReDomain stSalefeeplanReDomain = collect.get(0);
                // A matching plan supplies Numu and Nums directly.
                stSalefeeconListReDomain.setSalefeeconNumu(stSalefeeplanReDomain.getSalefeeconNumu());
                stSalefeeconListReDomain.setSalefeeconNums(stSalefeeplanReDomain.getSalefeeconNums());
            } else {
                // Without a plan, Numu becomes zero and Nums copies the row's own Numa. For
                // example, Numa 500 gives Numu 0 and Nums 500.
                stSalefeeconListReDomain.setSalefeeconNumu(BigDecimal.ZERO);
                stSalefeeconListReDomain.setSalefeeconNums(stSalefeeconListReDomain.getSalefeeconNuma());
            }
        }
        return stSalefeeconListReDomainSupQueryResult;
    }

    @RequestMapping(value = "queryCompanyTotalNum.json", name = "查询总额度")
    @ResponseBody
    public HtmlJsonReBean queryCompanyTotalNum(HttpServletRequest request){
        Map<String, Object> salefeeconMap = new HashMap<>();
        Map<String, Object> resMap = new HashMap<>();
        UserSession userSession = getUserSession(request);
        String companyCode = userSession.getCompanyCode();
        String tenantCode = getTenantCode(request);
        salefeeconMap.put("companyCode", companyCode);
        salefeeconMap.put("tenantCode", tenantCode);
        SupQueryResult<StSalefeeconReDomain> stSalefeeconReDomainSupQueryResult = stSalefeeconService.querySalefeeconPage(salefeeconMap);
        if (stSalefeeconReDomainSupQueryResult == null || CollectionUtils.isEmpty(stSalefeeconReDomainSupQueryResult.getList())){
            logger.error(CODE + ".queryCompanyTotalNum.querySalefeeconPage", companyCode + "===" + tenantCode);
            // With no master row, all three figures are reported as 0.
            resMap.put("totalNum", 0);
            resMap.put("userNum", 0);
            resMap.put("planNum", 0);
            return new HtmlJsonReBean(resMap);
        }
        // Only the first master row is read, as in the batch save.
        StSalefeeconReDomain stSalefeeconReDomain = stSalefeeconReDomainSupQueryResult.getList().get(0);
        resMap.put("totalNum", stSalefeeconReDomain.getSalefeeconMonthNuma());
        resMap.put("planNum", stSalefeeconReDomain.getSalefeeconMonthNumf());
        Map<String, Object> orgDepartMap = new HashMap<>();
        orgDepartMap.put("companyCode", companyCode);
        orgDepartMap.put("tenantCode", tenantCode);
        SupQueryResult<OrgDepartReDomain> orgDepartReDomainSupQueryResult = orgDepartService.queryDepartPage(orgDepartMap);
        if (orgDepartReDomainSupQueryResult == null || CollectionUtils.isEmpty(orgDepartReDomainSupQueryResult.getList())){
            logger.error(CODE + ".queryCompanyTotalNum.queryDepartPage", orgDepartMap);
            // From here on, totalNum and planNum are already set, so each failure only sets
            // userNum to 0.
            resMap.put("userNum", 0);
            return new HtmlJsonReBean(resMap);
        }
        List<OrgDepartReDomain> newOrgDepartList = orgDepartReDomainSupQueryResult.getList().stream()
                .filter(u -> "-1".equals(u.getDepartPcode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(newOrgDepartList)){
            logger.error(CODE + ".queryCompanyTotalNum.queryDepartPage.1", orgDepartMap);
            resMap.put("userNum", 0);
            return new HtmlJsonReBean(resMap);
        }
        Map<String, Object> param = new HashMap<>();
        param.put("departCode", newOrgDepartList.stream().map(u -> u.getDepartCode()).collect(Collectors.joining(",")));
        param.put("tenantCode", tenantCode);
        SupQueryResult<StSalefeeconListReDomain> stSalefeeconListReDomainSupQueryResult = stSalefeeconListService.querySalefeeconListPage(param);
        if (stSalefeeconListReDomainSupQueryResult == null || CollectionUtils.isEmpty(stSalefeeconListReDomainSupQueryResult.getList())){
            logger.error(CODE + ".queryCompanyTotalNum.querySalefeeconListPage", param);
            resMap.put("userNum", 0);
            return new HtmlJsonReBean(resMap);
        }

        // userNum is the plain sum of Numa over all detail rows of the matching departments. For
        // example, rows with 200 and 300 give 500.
        BigDecimal reduce = stSalefeeconListReDomainSupQueryResult.getList().stream().map(StSalefeeconListDomain::getSalefeeconNuma)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        resMap.put("userNum", reduce);
        return new HtmlJsonReBean(resMap);
    }

    @RequestMapping(value = "queryCompanyNextDepart.json", name = "查看员工所在下级组织")
    @ResponseBody
    public SupQueryResult<OrgDepartReDomain> queryCompanyNextDepart(HttpServletRequest request){
        UserSession userSession = getUserSession(request);
        String tenantCode = getTenantCode(request);
        String companyCode = userSession.getCompanyCode();
        Map<String, Object> orgDepartMap = new HashMap<>();
        orgDepartMap.put("companyCode", companyCode);
        orgDepartMap.put("tenantCode", tenantCode);
        SupQueryResult<OrgDepartReDomain> supQueryResult = orgDepartService.queryDepartPage(orgDepartMap);
        if (supQueryResult == null || CollectionUtils.isEmpty(supQueryResult.getList())){
            logger.error(CODE + ".queryCompanyNextDepart.queryDepartPage", orgDepartMap);
            return new SupQueryResult<>();
        }
        List<OrgDepartReDomain> departReDomainList = supQueryResult.getList().stream()
                .filter(u -> "-1".equals(u.getDepartPcode())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departReDomainList)){
            logger.error(CODE + ".queryCompanyNextDepart.queryDepartPage1", orgDepartMap);
            return new SupQueryResult<>();
        }
        // The filtered list is wrapped in a new result whose total is the filtered count, not the
        // total of the original department page.
        SupQueryResult<OrgDepartReDomain> queryResult = new SupQueryResult<>();
        queryResult.setTotal(departReDomainList.size());
        queryResult.setList(departReDomainList);
        return queryResult;
    }
}
