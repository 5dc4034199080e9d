/*
 * Static steps run after an invoice is issued: remove the income invoice with the same number,
 * link the invoice-type record, mark the invoice for pushing, save it, and send the open-invoice
 * callback. The steps do not call one another. updateBaseInvoiceType and warpPushStatus only
 * change the object in memory, so they must run before saveInvoice for their values to be stored.
 */
package kd.imc.sim.common.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

/**
 * 开票结果保存
 */
public class IssueInvoiceService {
    /** 删除同号码的进项下载发票 */
    public static void deleteIncomeDownloadInvoice(String invoiceCode, String invoiceNo) {
        // A blank code is dropped from the filter, so every income invoice with that number is
        // deleted, whatever its code.
        DeleteServiceHelper.delete("sim_income_invoice", InvoiceQFilterUtil.getInvoiceByCodeAndNo(invoiceCode, invoiceNo).toArray());
    }

    /** 按发票类型关联基础资料发票种类 */
    public static void updateBaseInvoiceType(DynamicObject invoice) {
        invoice.set("baseinvoicetype", BusinessDataServiceHelper.loadSingle("bdm_invoice_type", "number,name",
                new QFilter("number", "=", invoice.getString("invoicetype")).toArray()));
    }

    /** 开具成功后待推送 */
    public static void warpPushStatus(DynamicObject invoice) {
        invoice.set("pushstatus", "0");
    }

    public static void saveInvoice(DynamicObject invoice) {
        SaveServiceHelper.save(new DynamicObject[]{invoice});
    }

    /** 开具成功回调业务系统 */
    public static void afterSaveInvoiceOperation(DynamicObject invoice) {
        CallbackHelperUtil.sendCallbackMessage(invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
    }
}
