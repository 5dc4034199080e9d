/*
 * Single-constant enum: ACTIVE_DATA_TYPE carries the string value "1", read through getValue.
 */
package kd.imc.sim.common.constant;

/**
 * 单据中心处理方式
 */
public enum BillCenterInvoiceEnum {
    ACTIVE_DATA_TYPE("1");

    private final String value;

    BillCenterInvoiceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
