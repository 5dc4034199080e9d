/*
 * Carries an issuing result's source system and bill number.
 */
package kd.imc.bdm.common.openapi;

/**
 * 开票结果
 */
public class InvoiceVo {
    private String systemSource;
    private String billNo;

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
