/*
 * Maps invoice kinds to three-digit type codes; InvoiceUtils.isAllEInvoice checks a code against
 * the "081" and "082" constants.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票类型
 */
public enum InvoiceType {
    PAPER_SPECIAL_INVOICE("004"), PAPER_NOMAL_INVOICE("007"), ELECTRICAL_NORMAL_INVOICE("026"),
    ELECTRICAL_SPECIAL_INVOICE("028"), ALL_E_SPECIAL("081"), ALL_E_NORMAL("082");

    private final String typeCode;

    InvoiceType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
