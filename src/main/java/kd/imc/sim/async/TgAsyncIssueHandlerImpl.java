/*
 * Settles asynchronous issue records in one pass. Each record is first tied to its invoice through
 * checkInvoiceIssue, and records with no invoice are skipped. The record is then reloaded and
 * sorted by its fields. An invoice number means success: the invoice is filled, saved and
 * post-processed, and the records for its order number are deleted. An error code means failure:
 * the invoice result and red confirmation status are set, and the error is passed on as JSON.
 * Otherwise the record goes to addUpdateCount, and all such records are saved together in one
 * update after the loop.
 */
package kd.imc.sim.async;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.sim.common.service.IssueInvoiceService;

import org.apache.commons.lang3.StringUtils;

/**
 * 税控通道异步开票：通道回传的结果写在异步开票记录上，
 * 有发票号码为开具成功，有错误码为开具失败，都没有则仍在开具中，累加查询次数
 **/
public class TgAsyncIssueHandlerImpl extends AbstractAsyncIssueHandler {
    @Override
    public void handlerInvoice(List<DynamicObject> asyncInvoices) {
        // Collects only the still-pending records; success and failure records never enter it.
        List<DynamicObject> updateList = new ArrayList<>(asyncInvoices.size());
        for (DynamicObject asyncInvoice : asyncInvoices) {
            DynamicObject invoice = checkInvoiceIssue(asyncInvoice);
            if (invoice == null) {
                continue;
            }
            // Reloaded by primary key so the checks below read the record's current stored fields
            // rather than the copy passed in.
            asyncInvoice = BusinessDataServiceHelper.loadSingle(asyncInvoice.getPkValue(), "sim_async_issue_invoice");
            // The invoice number is checked first, so a record with both an invoice number and an
            // error code is treated as a success.
            if (StringUtils.isNotBlank(asyncInvoice.getString("invoiceno"))) {
                handleSuccess(invoice, asyncInvoice);
            } else if (StringUtils.isNotBlank(asyncInvoice.getString("errcode"))) {
                // The failure payload has the order number, error message and error code. The same
                // message goes into the invoice's result before the red confirmation status is set
                // to failed.
                JSONObject json = new JSONObject();
                json.put("orderno", invoice.getString("orderno"));
                json.put("errormsg", asyncInvoice.getString("errormsg"));
                json.put("errcode", asyncInvoice.getString("errcode"));
                invoice.set("result", asyncInvoice.getString("errormsg"));
                updateRedConfirmBillStatus(invoice, IssueStatusEnum.failed.getCode());
                handleTGInvoiceFailed(json);
            } else {
                // Neither field is set yet, so issuing is still in progress and the record is
                // handed to addUpdateCount with the batch list.
                addUpdateCount(asyncInvoice, updateList);
            }
        }
        // One batch update for all pending records, skipped when there are none.
        if (!updateList.isEmpty()) {
            ImcSaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
        }
    }

    private void handleSuccess(DynamicObject invoice, DynamicObject asyncInvoice) {
        // The invoice is reloaded in full from sim_vatinvoice by primary key before the issued
        // code, number and time are copied onto it.
        invoice = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        invoice.set("invoicecode", asyncInvoice.getString("invoicecode"));
        invoice.set("invoiceno", asyncInvoice.getString("invoiceno"));
        invoice.set("issuetime", asyncInvoice.getDate("issuetime"));
        // Marks the issue as ok ("0"), sets invoicestatus to "0" and clears any earlier error
        // text.
        invoice.set("issuestatus", IssueStatusEnum.ok.getCode());
        invoice.set("invoicestatus", "0");
        invoice.set("result", "");
        // Saved before the after-save step and before the red confirmation update, so those steps
        // work on the stored invoice.
        IssueInvoiceService.saveInvoice(invoice);
        IssueInvoiceService.afterSaveInvoiceOperation(invoice);
        updateRedConfirmBillStatus(invoice, IssueStatusEnum.ok.getCode());
        // Deletion comes last and removes every asynchronous record with this order number. If an
        // earlier step throws, this line is never reached and the record stays for the next pass.
        DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=", invoice.getString("orderno")).toArray());
    }
}
