/*
 * Holds a bill header and its detail lines. pushMatchRules is a code string that
 * PushMatchRulesEnum.getValueByCode can turn into a rule.
 */
package kd.imc.bdm.common.dto;

import java.util.List;

/**
 * 单据中心账单
 */
public class BillVo {
    private String billNo;
    private String systemCode;
    /**
     * Kept as the raw code. An unknown value only shows up as null when it is resolved through
     * PushMatchRulesEnum.getValueByCode.
     */
    private String pushMatchRules;
    private String textField2;
    private List<BillDetailVo> billDetail;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getPushMatchRules() {
        return pushMatchRules;
    }

    public void setPushMatchRules(String pushMatchRules) {
        this.pushMatchRules = pushMatchRules;
    }

    public String getTextField2() {
        return textField2;
    }

    public void setTextField2(String textField2) {
        this.textField2 = textField2;
    }

    public List<BillDetailVo> getBillDetail() {
        return billDetail;
    }

    /**
     * Stores the given list itself, so later changes to that list are seen through getBillDetail.
     */
    public void setBillDetail(List<BillDetailVo> billDetail) {
        this.billDetail = billDetail;
    }
}
