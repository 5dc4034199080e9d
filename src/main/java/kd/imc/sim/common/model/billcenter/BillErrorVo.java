/*
 * Adds an error message and a failure count to the bill value object, so a failed pull travels in
 * the same list as successful bills.
 */
package kd.imc.sim.common.model.billcenter;

/**
 * 账单拉取失败的结果
 */
public class BillErrorVo extends kd.imc.bdm.common.dto.BillVo {
    private String errorMsg;
    private int failNum;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }
}
