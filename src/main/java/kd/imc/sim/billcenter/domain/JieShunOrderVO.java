/*
 * Plain data holder for one JieShun parking order: company, park, order and voucher numbers,
 * charge and entry times, amounts, tax rate and code, and an invoiced marker. Nothing is computed
 * or checked here.
 */
package kd.imc.sim.billcenter.domain;

import java.math.BigDecimal;

/**
 * 捷顺停车订单
 */
public class JieShunOrderVO {
    private String companyId;
    private String companyName;
    private String parkName;
    private String orderId;
    private String voucherNo;
    /**
     * Times are kept as the raw strings received. Nothing here parses them or checks their format.
     */
    private String chargeTime;
    private String inTime;
    /**
     * Money amounts and the tax rate use BigDecimal, so they keep their exact decimal scale. Each
     * stays null until set.
     */
    private BigDecimal actualMoney;
    private BigDecimal afterTaxMoney;
    private BigDecimal taxRate;
    private String taxCode;
    /**
     * taxNum and taxCode are stored as given, and neither is checked against the other.
     */
    private String taxNum;
    /**
     * The invoiced marker is a string, not a boolean. Whatever value the source sends is stored as
     * is, and callers must compare it against the values they expect.
     */
    private String invoiced;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public BigDecimal getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(BigDecimal actualMoney) {
        this.actualMoney = actualMoney;
    }

    public BigDecimal getAfterTaxMoney() {
        return afterTaxMoney;
    }

    public void setAfterTaxMoney(BigDecimal afterTaxMoney) {
        this.afterTaxMoney = afterTaxMoney;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public String getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(String invoiced) {
        this.invoiced = invoiced;
    }
}
