/*
 * Drives the salefeeconListCompanyCon endpoints through MockMvc against the rows
 * RemoteServicesStub loads from stubs/data.json, so the expected codes and numbers are those of
 * that data. Each call signs in as U2 of tenant T1, channel CH2, for the given company. Tests
 * whose writes should succeed are marked @DirtiesContext, so the next test gets a context with
 * freshly loaded rows.
 */
package cn.com.qj.bff.controller.st;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class SalefeeconListCompanyConTest {
    @Autowired
    private MockMvc mvc;

    /** Signs in as a user of the company, then calls the job with the parameters given as name, value pairs. */
    private ResultActions call(String companyCode, String job, String... params) throws Exception {
        // The shared session carries the UserSession stored at sign-in into the second request.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/web/login.json").session(session).param("userCode", "U2").param("userName", "李四")
                .param("companyCode", companyCode).param("tenantCode", "T1").param("channelCode", "CH2"));
        MockHttpServletRequestBuilder request = post("/web/st/salefeeconListCompanyCon/" + job).session(session);
        // Params come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Refusals are expected with HTTP 200 too, and the failure shows only in the JSON body.
        return mvc.perform(request).andExpect(status().isOk());
    }

    private ResultActions error(ResultActions result, String msg) throws Exception {
        return result.andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value(msg));
    }

    @Test
    @DirtiesContext
    void saveStoresRowsForTheFeeControlWithoutPlan() throws Exception {
        // The saved D2 row has no salefeeconCode, company or user fields. The page then lists two
        // rows, and the D2 row shows SF1, 一公司 and the signed-in 李四, with salefeeconNumu 0 and
        // salefeeconNums equal to its salefeeconNuma of 2000.
        call("C1", "saveCompanySalefeeconListBatch.json", "param",
                "[{\"departCode\":\"D2\",\"departName\":\"二部\",\"salefeeconWeight\":20,\"salefeeconNuma\":2000}]")
                .andExpect(jsonPath("$.success").value(true));
        // This JSONPath filter selects the D2 row wherever it falls in the list.
        String row = "$.list[?(@.departCode=='D2')].";
        call("C1", "queryCompanySalefeeconListPage.json").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath(row + "salefeeconCode").value("SF1"))
                .andExpect(jsonPath(row + "companyShortname").value("一公司"))
                .andExpect(jsonPath(row + "userName").value("李四"))
                .andExpect(jsonPath(row + "salefeeconNumu").value(0))
                .andExpect(jsonPath(row + "salefeeconNums").value(2000));
    }

    @Test
    void getAnswersTheRow() throws Exception {
        call("C1", "getCompanySalefeeconList.json", "salefeeconListId", "1")
                .andExpect(jsonPath("$.salefeeconListCode").value("SL1"))
                .andExpect(jsonPath("$.departCode").value("D1"));
    }

    @Test
    @DirtiesContext
    void updateChangesTheRow() throws Exception {
        // Only the id and salefeeconNuma are sent. The reread row keeps departName 一部 and shows
        // the signed-in channel CH2, so omitted fields must not be blanked.
        call("C1", "updateCompanySalefeeconList.json", "param", "{\"salefeeconListId\":1,\"salefeeconNuma\":4000}")
                .andExpect(jsonPath("$.success").value(true));
        call("C1", "getCompanySalefeeconList.json", "salefeeconListId", "1")
                .andExpect(jsonPath("$.salefeeconNuma").value(4000))
                .andExpect(jsonPath("$.channelCode").value("CH2"))
                .andExpect(jsonPath("$.departName").value("一部"));
    }

    @Test
    @DirtiesContext
    void deleteRemovesTheRow() throws Exception {
        call("C1", "deleteCompanySalefeeconList.json", "salefeeconListId", "1")
                .andExpect(jsonPath("$.success").value(true));
        // A missing row comes back as an empty body, not a JSON refusal.
        call("C1", "getCompanySalefeeconList.json", "salefeeconListId", "1").andExpect(content().string(""));
    }

    @Test
    void pageGivesFirstLevelRowsWithTodaysPlan() throws Exception {
        // Before any save, only SL1 is listed, with salefeeconNumu 500 and salefeeconNums 2500.
        call("C1", "queryCompanySalefeeconListPage.json").andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.list[0].salefeeconListCode").value("SL1"))
                .andExpect(jsonPath("$.list[0].salefeeconNumu").value(500))
                .andExpect(jsonPath("$.list[0].salefeeconNums").value(2500));
    }

    @Test
    void totalsComeFromFeeControlAndRows() throws Exception {
        // Unlike the page endpoints, which answer total and list at the top level, the totals come
        // inside data.
        call("C1", "queryCompanyTotalNum.json").andExpect(jsonPath("$.data.totalNum").value(10000))
                .andExpect(jsonPath("$.data.planNum").value(8000))
                .andExpect(jsonPath("$.data.userNum").value(3000));
    }

    @Test
    void nextDepartsAreTheFirstLevelOnes() throws Exception {
        // containsInAnyOrder takes D1 and D2 in either order but no third depart.
        call("C1", "queryCompanyNextDepart.json").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.list[*].departCode", containsInAnyOrder("D1", "D2")));
    }

    @Test
    void missingParametersAreRefused() throws Exception {
        error(call("C1", "saveCompanySalefeeconListBatch.json"), "参数不能为空");
        error(call("C1", "updateCompanySalefeeconList.json"), "参数不能为空");
        error(call("C1", "deleteCompanySalefeeconList.json"), "参数不能为空");
        // A get without salefeeconListId is not refused; it answers with an empty body.
        call("C1", "getCompanySalefeeconList.json").andExpect(content().string(""));
    }

    @Test
    void saveChecksTheWeights() throws Exception {
        // A row lacking salefeeconWeight is refused with a message naming it by its departName,
        // 二部.
        error(call("C1", "saveCompanySalefeeconListBatch.json", "param", "[{\"departCode\":\"D2\",\"departName\":\"二部\"}]"),
                "二部费控比例不能为空");
        // A weight of 71 alone is within 100%, so this refusal must count weights already held for
        // C1.
        error(call("C1", "saveCompanySalefeeconListBatch.json", "param", "[{\"departCode\":\"D2\",\"salefeeconWeight\":71}]"),
                "费用比例总和已超过100%");
    }

    @Test
    void companiesWithoutTheirDataAreAnsweredEmpty() throws Exception {
        // Each row below is valid, so each refusal comes from the company's data.
        String param = "[{\"departCode\":\"D2\",\"salefeeconWeight\":1}]";
        error(call("C9", "saveCompanySalefeeconListBatch.json", "param", param), "公司查询为空");
        error(call("C2", "saveCompanySalefeeconListBatch.json", "param", param), "暂未查到公司费控");
        call("C2", "queryCompanyTotalNum.json").andExpect(jsonPath("$.data.totalNum").value(0))
                .andExpect(jsonPath("$.data.planNum").value(0))
                .andExpect(jsonPath("$.data.userNum").value(0));
        // C3 gets past the company checks but is refused at the depart lookup, and its page and
        // next-depart queries find nothing.
        error(call("C3", "saveCompanySalefeeconListBatch.json", "param", param), "组织查询为空2");
        call("C3", "queryCompanySalefeeconListPage.json").andExpect(jsonPath("$.total").value(0));
        call("C3", "queryCompanyNextDepart.json").andExpect(jsonPath("$.total").value(0));
    }
}
