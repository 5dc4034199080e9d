/*
 * Builds the invoice lookup filter on the number. The code is added only when it is non-blank, so
 * a code of only spaces is treated as absent too.
 */
package kd.imc.sim.common.utils;

import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * 发票查询条件
 */
public class InvoiceQFilterUtil {
    /** 按发票代码和号码查询；代码为空（全电发票）时只按号码 */
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        QFilter filter = new QFilter("invoiceno", "=", invoiceNo);
        if (StringUtils.isNotBlank(invoiceCode)) {
            filter.and("invoicecode", "=", invoiceCode);
        }
        return filter;
    }
}
