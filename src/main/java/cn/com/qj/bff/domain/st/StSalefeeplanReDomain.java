/*
 * Lombok data holder tying a salefeeconListCode to two BigDecimal amounts and start and end dates.
 */
package cn.com.qj.bff.domain.st;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class StSalefeeplanReDomain {
    private String salefeeconListCode;
    private BigDecimal salefeeconNumu;
    private BigDecimal salefeeconNums;
    private Date salefeeconStart;
    private Date salefeeconEnd;
}
