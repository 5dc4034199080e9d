/*
 * Single-constant enum: RECEIVE_DEAL_TYPE holds "C", which is read through getBillStatus.
 */
package kd.imc.sim.common.constant;

/**
 * 单据中心接口日志类型
 */
public enum BillCenterLogEnum {
    RECEIVE_DEAL_TYPE("C");

    private final String billStatus;

    BillCenterLogEnum(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getBillStatus() {
        return billStatus;
    }
}
