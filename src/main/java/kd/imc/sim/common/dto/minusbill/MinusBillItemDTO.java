/*
 * One red-bill line with its match result: goods code and name, spbm, tax rate, unit price and
 * amount. The matching state starts at ZERO, "0" and an empty list, so it can be updated without
 * null checks.
 */
package kd.imc.sim.common.dto.minusbill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 红字单据明细及其匹配结果
 */
public class MinusBillItemDTO {
    private String goodscode;
    private String goodsname;
    private String spbm;
    /**
     * The tax rate is a string here, while unit price and amount are BigDecimal.
     */
    private String taxRate;
    private BigDecimal unitprice;
    private BigDecimal amount;
    /**
     * Starts at zero rather than null, so amounts can be added onto it straight away.
     */
    private BigDecimal matchAmount = BigDecimal.ZERO;
    /**
     * "0" differs from the MatchBillConstant.MatchStatusEnum.MATCH_SUCCESS code "1", so a new item
     * does not read as matched until the status is set.
     */
    private String matchStatus = "0";
    /**
     * The getter returns this list itself, so MatchInvoiceDTO entries added through it are kept on
     * the item.
     */
    private List<MatchInvoiceDTO> invoiceList = new ArrayList<>();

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

    public String getSpbm() {
        return spbm;
    }

    public void setSpbm(String spbm) {
        this.spbm = spbm;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(BigDecimal unitprice) {
        this.unitprice = unitprice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getMatchAmount() {
        return matchAmount;
    }

    public void setMatchAmount(BigDecimal matchAmount) {
        this.matchAmount = matchAmount;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public List<MatchInvoiceDTO> getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(List<MatchInvoiceDTO> invoiceList) {
        this.invoiceList = invoiceList;
    }
}
