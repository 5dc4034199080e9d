/*
 * Maps bill approval states to stored codes; a bill that needs no approval uses "D".
 */
package kd.imc.bdm.common.constant;

/**
 * 单据审批状态
 */
public enum BillStatusEnum {
    NO_APPROVAL_REQUIRED("D");

    private final String code;

    BillStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
