/*
 * Lombok data holder with a salefeeconCode, company and tenant codes and two BigDecimal month
 * amounts.
 */
package cn.com.qj.bff.domain.st;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class StSalefeeconReDomain {
    private String salefeeconCode;
    private String companyCode;
    private String tenantCode;
    private BigDecimal salefeeconMonthNuma;
    private BigDecimal salefeeconMonthNumf;
}
