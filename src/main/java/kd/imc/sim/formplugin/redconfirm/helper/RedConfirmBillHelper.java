/*
 * Helpers for red confirmation bills. One stores a failure reason cut to its first 255 characters.
 * The other reads the lines of the blue invoice found by code and number.
 */
package kd.imc.sim.formplugin.redconfirm.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 红字确认单
 */
public class RedConfirmBillHelper {
    private static final int FAIL_REASON_LENGTH = 255;

    public static void setFailReason(DynamicObject redConfirmBill, String failReason) {
        redConfirmBill.set("failreason", StringUtils.left(failReason, FAIL_REASON_LENGTH));
    }

    /** 原蓝票的明细行序号是否从0开始 */
    public static boolean checkOriginalInvoiceStartZero(String invoiceCode, String invoiceNo) {
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "items.seq",
                InvoiceQFilterUtil.getInvoiceByCodeAndNo(invoiceCode, invoiceNo).toArray());
        // A blue invoice that is not found counts as not starting at zero.
        if (invoice == null) {
            return false;
        }
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        // Any line with seq 0 counts, not only the first; an invoice without lines gives false.
        return items.stream().anyMatch(item -> item.getLong("seq") == 0L);
    }
}
