/*
 * One blue invoice line matched to a red-bill item, as stored in MinusBillItemDTO.invoiceList.
 * Holds invoice and line identity, order number, two unit prices, the goods description, and the
 * line's amount, tax and quantity. It has no logic, and every field starts null.
 */
package kd.imc.sim.common.dto.minusbill;

import java.math.BigDecimal;

/**
 * 匹配到的蓝票明细
 */
public class MatchInvoiceDTO {
    /**
     * Ids and the sequence are boxed Longs, so an unset value reads null and unboxing it into a
     * long throws NullPointerException.
     */
    private Long invoiceid;
    private String invoicecode;
    private String invoiceno;
    private Long itemid;
    private Long itemseq;
    private String orderno;
    /**
     * Price, amount, tax and quantity are BigDecimal and keep exact decimals. None of them is
     * derived here; each holds only what a caller sets.
     */
    private BigDecimal itemUnitprice;
    private BigDecimal itemTaxUnitprice;
    /**
     * Property names are camel case (goodsName, itemAmount), while QueryInvoiceDTO uses goodsname
     * and itemamount. Copying between the two by matching property names therefore leaves these
     * fields unset.
     */
    private String goodsName;
    private String specification;
    private String unit;
    /**
     * spbm has the same name here as in QueryInvoiceDTO and MinusBillItemDTO, so it carries over
     * directly.
     */
    private String spbm;
    private BigDecimal itemAmount;
    private BigDecimal itemTax;
    private BigDecimal itemNum;

    public Long getInvoiceid() {
        return invoiceid;
    }

    public void setInvoiceid(Long invoiceid) {
        this.invoiceid = invoiceid;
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

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public BigDecimal getItemUnitprice() {
        return itemUnitprice;
    }

    public void setItemUnitprice(BigDecimal itemUnitprice) {
        this.itemUnitprice = itemUnitprice;
    }

    public BigDecimal getItemTaxUnitprice() {
        return itemTaxUnitprice;
    }

    public void setItemTaxUnitprice(BigDecimal itemTaxUnitprice) {
        this.itemTaxUnitprice = itemTaxUnitprice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(BigDecimal itemAmount) {
        this.itemAmount = itemAmount;
    }

    public BigDecimal getItemTax() {
        return itemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        this.itemTax = itemTax;
    }

    public BigDecimal getItemNum() {
        return itemNum;
    }

    public void setItemNum(BigDecimal itemNum) {
        this.itemNum = itemNum;
    }
}
