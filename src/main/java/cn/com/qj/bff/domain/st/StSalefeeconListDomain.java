/*
 * Lombok data row keyed by salefeeconListId and salefeeconListCode, tied to a salefeeconCode and a
 * depart, holding a weight and three BigDecimal amounts plus company, user, tenant and channel
 * codes.
 */
package cn.com.qj.bff.domain.st;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class StSalefeeconListDomain {
    private Integer salefeeconListId;
    private String salefeeconListCode;
    private String salefeeconListPcode;
    private String salefeeconCode;
    private String departCode;
    private String departName;
    private BigDecimal salefeeconWeight;
    private BigDecimal salefeeconNuma;
    private BigDecimal salefeeconNumu;
    private BigDecimal salefeeconNums;
    private String companyCode;
    private String companyShortname;
    private String userCode;
    private String userName;
    private String tenantCode;
    private String channelCode;
}
