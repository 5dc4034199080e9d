/*
 * Maps invoice issue kinds to codes; a blue invoice uses "0".
 */
package kd.imc.bdm.common.constant;

/**
 * 开票类型：蓝票/红票
 */
public enum IssueType {
    BLUE_INVOICE("0");

    private final String typeCode;

    IssueType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
