/*
 * Adds nothing, so it carries exactly the fields of StSalefeeconListDomain.
 */
package cn.com.qj.bff.domain.st;

public class StSalefeeconListReDomain extends StSalefeeconListDomain {
}
