/*
 * One blue invoice line available for matching against a red bill. Holds invoice and line
 * identity, order number, goods code and name, a tax rate string, and two unit prices. Also holds
 * the original quantity and amount, the remaining quantity, amount and tax, and specification,
 * unit and spbm. Nothing is computed here, and every field starts null until a caller sets it.
 */
package kd.imc.sim.common.dto.minusbill;

import java.math.BigDecimal;

/**
 * 可匹配的蓝票明细
 */
public class QueryInvoiceDTO {
    /**
     * Ids and the sequence are boxed, so unset values read null and unboxing them throws
     * NullPointerException.
     */
    private Long invoiceid;
    private String orderno;
    private String invoicecode;
    private String invoiceno;
    private Long itemid;
    private Long itemseq;
    /**
     * Names are all lower case (goodscode, goodsname, itemamount), unlike MatchInvoiceDTO's
     * goodsName and itemAmount. Copying between the two by property name misses those fields.
     */
    private String goodscode;
    private String goodsname;
    /**
     * The tax rate is a String, while prices and amounts are BigDecimal. Comparing it with a
     * numeric rate needs parsing first.
     */
    private String taxrate;
    private BigDecimal unitprice;
    private BigDecimal taxunitprice;
    /**
     * Totals and remaining values sit side by side, but the class keeps no rule between them.
     * Example: a remainNum of 5 with a num of 3 is stored as given.
     */
    private BigDecimal num;
    private BigDecimal remainNum;
    private BigDecimal itemamount;
    private BigDecimal remainamount;
    /**
     * Only a remaining tax is held here; there is no total tax field to compare it with.
     */
    private BigDecimal remainTax;
    private String specification;
    private String unit;
    private String spbm;

    public Long getInvoiceid() {
        return invoiceid;
    }

    public void setInvoiceid(Long invoiceid) {
        this.invoiceid = invoiceid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getInvoicecode() {
        return invoicecode;
    }

    public void setInvoicecode(String invoicecode) {
        this.invoicecode = invoicecode;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public Long getItemid() {
        return itemid;
    }

    public void setItemid(Long itemid) {
        this.itemid = itemid;
    }

    public Long getItemseq() {
        return itemseq;
    }

    public void setItemseq(Long itemseq) {
        this.itemseq = itemseq;
    }

    public String getGoodscode() {
        return goodscode;
    }

    public void setGoodscode(String goodscode) {
        this.goodscode = goodscode;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public BigDecimal getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(BigDecimal unitprice) {
        this.unitprice = unitprice;
    }

    public BigDecimal getTaxunitprice() {
        return taxunitprice;
    }

    public void setTaxunitprice(BigDecimal taxunitprice) {
        this.taxunitprice = taxunitprice;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(BigDecimal remainNum) {
        this.remainNum = remainNum;
    }

    public BigDecimal getItemamount() {
        return itemamount;
    }

    public void setItemamount(BigDecimal itemamount) {
        this.itemamount = itemamount;
    }

    public BigDecimal getRemainamount() {
        return remainamount;
    }

    public void setRemainamount(BigDecimal remainamount) {
        this.remainamount = remainamount;
    }

    public BigDecimal getRemainTax() {
        return remainTax;
    }

    public void setRemainTax(BigDecimal remainTax) {
        this.remainTax = remainTax;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpbm() {
        return spbm;
    }

    public void setSpbm(String spbm) {
        this.spbm = spbm;
    }
}
