/*
 * One red bill to be matched: bill number, seller and buyer tax numbers, invoice type, redreason,
 * the match rules, its items, and a string set named matchInvoiceItems. No logic lives here.
 */
package kd.imc.sim.common.dto.minusbill;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 红字单据
 */
public class MinusBillDTO {
    private String billNo;
    private String salerTaxNo;
    private String buyerTaxNo;
    private String invoiceType;
    private String redreason;
    private MinusBillMatchConfig config;
    /**
     * Starts null, so a caller must set the list before iterating over it.
     */
    private List<MinusBillItemDTO> items;
    /**
     * Starts as an empty HashSet, so entries can be added without a null check, and adding a
     * duplicate string has no effect. The setter stores the given set itself, so later changes the
     * caller makes to it show here.
     */
    private Set<String> matchInvoiceItems = new HashSet<>();

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getRedreason() {
        return redreason;
    }

    public void setRedreason(String redreason) {
        this.redreason = redreason;
    }

    public MinusBillMatchConfig getConfig() {
        return config;
    }

    public void setConfig(MinusBillMatchConfig config) {
        this.config = config;
    }

    public List<MinusBillItemDTO> getItems() {
        return items;
    }

    public void setItems(List<MinusBillItemDTO> items) {
        this.items = items;
    }

    public Set<String> getMatchInvoiceItems() {
        return matchInvoiceItems;
    }

    public void setMatchInvoiceItems(Set<String> matchInvoiceItems) {
        this.matchInvoiceItems = matchInvoiceItems;
    }
}
