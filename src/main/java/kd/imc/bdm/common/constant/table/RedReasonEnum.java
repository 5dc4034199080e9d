/*
 * Maps red-letter reversal reasons to codes; a sales discount uses "04".
 */
package kd.imc.bdm.common.constant.table;

/**
 * 红冲原因
 */
public enum RedReasonEnum {
    SALES_DISCOUNTS("04");

    private final String typeCode;

    RedReasonEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
