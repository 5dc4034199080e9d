/*
 * Plain holder for one bill line: goods identity, quantities and money, tax data, preference data,
 * and a parallel set of ori-prefixed fields. The getters and setters only store and return values.
 * Nothing here computes or checks one field against another, so callers keep the fields
 * consistent.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 账单明细
 */
public class BillDetailVo {
    private String goodsCode;
    private String goodsName;
    private String materialType;
    private String specification;
    private String units;
    /**
     * quantity, unitPrice and amount are separate BigDecimal fields. Nothing here keeps amount
     * equal to quantity times unitPrice; BigDecimalUtil.multiply and compare are the shown means
     * for callers to check that.
     */
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal amount;
    /**
     * The tax rate is kept as text, not as a BigDecimal like the amounts. Callers convert it
     * before doing arithmetic, for example with BigDecimalUtil.transDecimal, which reads a blank
     * value as zero.
     */
    private String taxRate;
    /**
     * Boxed Integer, so an unset line property is null, not 0.
     */
    private Integer lineProperty;
    /**
     * goodsId and taxCodeId are boxed Long ids. DynamicObjectUtil.getDynamicObjectLongValue
     * produces this kind of value from a reference or a number.
     */
    private Long goodsId;
    private Long taxCodeId;
    private String revenueCode;
    /**
     * Stored as Integer here, while GoodsInfoVo holds privilegeFlag as a String, so copying
     * between the two needs a conversion.
     */
    private Integer privilegeFlag;
    private String privilegeContent;
    /**
     * The ori-prefixed fields form a separate set beside goodsName, goodsCode, specification,
     * units and quantity. No setter copies values between the two sets.
     */
    private String oriGoodsName;
    private String oriGoodsCode;
    private String oriSpecification;
    private String oriUnit;
    private BigDecimal oriNum;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public Integer getLineProperty() {
        return lineProperty;
    }

    public void setLineProperty(Integer lineProperty) {
        this.lineProperty = lineProperty;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getTaxCodeId() {
        return taxCodeId;
    }

    public void setTaxCodeId(Long taxCodeId) {
        this.taxCodeId = taxCodeId;
    }

    public String getRevenueCode() {
        return revenueCode;
    }

    public void setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
    }

    public Integer getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(Integer privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    public String getPrivilegeContent() {
        return privilegeContent;
    }

    public void setPrivilegeContent(String privilegeContent) {
        this.privilegeContent = privilegeContent;
    }

    public String getOriGoodsName() {
        return oriGoodsName;
    }

    public void setOriGoodsName(String oriGoodsName) {
        this.oriGoodsName = oriGoodsName;
    }

    public String getOriGoodsCode() {
        return oriGoodsCode;
    }

    public void setOriGoodsCode(String oriGoodsCode) {
        this.oriGoodsCode = oriGoodsCode;
    }

    public String getOriSpecification() {
        return oriSpecification;
    }

    public void setOriSpecification(String oriSpecification) {
        this.oriSpecification = oriSpecification;
    }

    public String getOriUnit() {
        return oriUnit;
    }

    public void setOriUnit(String oriUnit) {
        this.oriUnit = oriUnit;
    }

    public BigDecimal getOriNum() {
        return oriNum;
    }

    public void setOriNum(BigDecimal oriNum) {
        this.oriNum = oriNum;
    }
}
