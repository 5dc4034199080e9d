/*
 * Classifies invoice type codes.
 */
package kd.imc.bdm.common.util;

import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 发票工具
 */
public class InvoiceUtils {
    /** 是否全电发票 */
    public static boolean isAllEInvoice(String invoiceType) {
        // True only for the two all-electronic codes. Null or any other code, including the paper
        // and older electronic ones, gives false.
        return InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(invoiceType) || InvoiceType.ALL_E_NORMAL.getTypeCode().equals(invoiceType);
    }
}
