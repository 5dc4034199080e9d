/*
 * A mutable holder for one order's data: nine String fields, each with a plain getter and setter.
 * Nothing is validated or converted, so every value keeps the exact text it was set with, and a
 * field left unset is null.
 */
package kd.imc.sim.billcenter.domain;

/**
 * 倒控单实体对象
 */
public class DaoKongOrderInfo {
    //营业点编码/公司主体识别码
    private String location;
    //账单号
    private String checkNumber;
    //营业日期
    private String businessDate;
    // 应用来源
    private String sysSource;
    // 提货码
    private String extractedCode;
    // 提货日期
    private String extractedDate;
    // 订单类型
    private String orderType;
    // 倒控单号
    private String daokongOrderNo;

    // 倒控区域编号
    private String daokongAreaNo;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    /**
     * The business date is kept as raw text, and no date format is enforced here.
     */
    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getExtractedCode() {
        return extractedCode;
    }

    public void setExtractedCode(String extractedCode) {
        this.extractedCode = extractedCode;
    }

    /**
     * The extracted date is also raw text, kept separate from the business date.
     */
    public String getExtractedDate() {
        return extractedDate;
    }

    public void setExtractedDate(String extractedDate) {
        this.extractedDate = extractedDate;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * The order number is kept as text alongside its area number, and neither is checked against
     * the other.
     */
    public String getDaokongOrderNo() {
        return daokongOrderNo;
    }

    public void setDaokongOrderNo(String daokongOrderNo) {
        this.daokongOrderNo = daokongOrderNo;
    }

    public String getDaokongAreaNo() {
        return daokongAreaNo;
    }

    public void setDaokongAreaNo(String daokongAreaNo) {
        this.daokongAreaNo = daokongAreaNo;
    }
}
