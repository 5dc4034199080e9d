/*
 * Issue result codes written to an invoice's issuestatus field: "0" when issuing succeeded, "1"
 * when it failed.
 */
package kd.imc.bdm.common.enums;

/**
 * 开票状态
 */
public enum IssueStatusEnum {
    ok("0"), failed("1");

    private final String code;

    IssueStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
