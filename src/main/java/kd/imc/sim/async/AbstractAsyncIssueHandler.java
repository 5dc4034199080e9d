/*
 * Reloads pending asynchronous issuing records and their invoices, writes final issue status back
 * to the invoice, and mirrors that outcome onto the linked red confirmation bill.
 * getAsyncIssueHandler picks a concrete handler by channel, and the handler inherits these shared
 * steps. checkInvoiceIssue is the gate before polling: it returns the invoice only while it is
 * neither issued nor failed, and otherwise deletes the asynchronous rows for that order. The
 * failure path runs updateInvoiceStatus, which saves status and error text, records the failure
 * and sends the error callback, and then deletes the asynchronous row.
 */
package kd.imc.sim.async;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.helper.IssueInvoiceFailHelper;
import kd.imc.sim.formplugin.redconfirm.helper.RedConfirmBillHelper;

/**
 * 异步开票结果处理
 **/
public abstract class AbstractAsyncIssueHandler implements IAsyncIssueHandler {
    protected static final Log LOGGER = LogFactory.getLog(AbstractAsyncIssueHandler.class);

    /**
     * 获取异步开票结果处理器
     *
     * @param issueChannel 开票渠道
     * @return 处理器
     */
    public static IAsyncIssueHandler getAsyncIssueHandler(String issueChannel) {
        // The checks call equals on the literal, so a null channel is allowed; "rpa" and "lqpt"
        // get their own handlers and any other value, null included, gets the Tg handler.
        if ("rpa".equals(issueChannel)) {
            return new RpaAsyncIssueHandlerImpl();
        }
        if ("lqpt".equals(issueChannel)) {
            return new LqAsyncIssueHandlerImpl();
        }
        return new TgAsyncIssueHandlerImpl();
    }

    /**
     * 校验是否可以查询异步开票结果
     *
     * @param asyncInvoice 异步开票信息
     * @return 发票信息
     */
    public DynamicObject checkInvoiceIssue(DynamicObject asyncInvoice) {
        // 加载最新的异步开票信息
        asyncInvoice = BusinessDataServiceHelper.loadSingle("sim_async_issue_invoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_async_issue_invoice"),
                new QFilter("id", "=", asyncInvoice.getPkValue()).toArray());
        // The row can already be gone because another run deleted it after the batch was read;
        // null tells the caller to skip it.
        if (asyncInvoice == null) {
            return null;
        }
        // 异步开票表中存在的订单，不应该是开具成功活着失败状态，否则删除异步开票信息
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                String.join(",", "salertaxno", "orderno", "result", "govuuid", "invoiceamount", "invoiceno", "invoicetype", "specialtype", "issuetime", "issuestatus"),
                new QFilter("orderno", "=", asyncInvoice.getString("orderno")).toArray());
        // A missing invoice, or one whose status is already ok or failed, has nothing left to
        // poll. Every asynchronous row with that order number is deleted, not only this id, and
        // null stops the caller.
        if (invoice == null || IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))
                || IssueStatusEnum.failed.getCode().equals(invoice.getString("issuestatus"))) {
            DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=", asyncInvoice.getString("orderno")).toArray());
            return null;
        }
        return invoice;
    }

    /**
     * 累加更新次数
     *
     * @param asyncInvoice 异步开票信息
     * @param updateList   需要更新的异步开票信息
     */
    protected void addUpdateCount(DynamicObject asyncInvoice, List<DynamicObject> updateList) {
        // Only the in-memory count grows here; nothing is saved until the caller persists
        // updateList.
        if (asyncInvoice != null) {
            asyncInvoice.set("querycount", asyncInvoice.getInt("querycount") + 1);
            updateList.add(asyncInvoice);
        }
    }

    /**
     * 处理异步失败
     *
     * @param jsonObject 返回结果参数
     */
    public void handleTGInvoiceFailed(JSONObject jsonObject) {
        // The invoice code and number are cleared because true is passed. If the invoice is
        // missing, updateInvoiceStatus has already deleted the asynchronous row, so this delete
        // then finds nothing.
        updateInvoiceStatus(jsonObject, IssueStatusEnum.failed.getCode(), true);
        DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=", jsonObject.getString("orderno")).toArray());
    }

    /**
     * 更新单据状态
     *
     * @param jsonObject  请求结果json
     * @param issueStatus 单据状态
     */
    protected void updateInvoiceStatus(JSONObject jsonObject, String issueStatus, boolean clearInvoiceNo) {
        // All properties are loaded because the whole object is saved back by
        // ImcSaveServiceHelper.update.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"), new QFilter("orderno", "=", jsonObject.getString("orderno")).toArray());
        if (invoice == null) {
            DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=", jsonObject.getString("orderno")).toArray());
            return;
        }
        invoice.set("issuestatus", issueStatus);
        // Callers that pass false keep the invoice number that was assigned, as the lqpt timeout
        // path does.
        if (clearInvoiceNo) {
            invoice.set("invoicecode", "");
            invoice.set("invoiceno", "");
        }
        // errormsg overwrites any earlier result text; fastjson returns null when the key is
        // absent.
        invoice.set("result", jsonObject.getString("errormsg"));
        ImcSaveServiceHelper.update(invoice);
        if (IssueStatusEnum.failed.getCode().equals(issueStatus)) {
            IssueInvoiceFailHelper.createFailAutoIssueRecord(invoice, jsonObject.getString("errormsg"), jsonObject.getString("errcode"));
            // The invoice is reloaded after the failure record is written, so the callback is
            // built from the stored record rather than the copy edited above.
            invoice = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
            // 失败消息回调
            CallbackHelperUtil.sendErrorCallbackMessage(jsonObject.getString("errormsg"), invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
        }
    }

    /**
     * 处理乐企失败
     *
     * @param invoice       发票信息
     * @param errCode       错误码
     */
    protected void handleLqptInvoiceFailed(DynamicObject invoice, String errCode) {
        // Builds the orderno, errormsg and errcode keys that handleTGInvoiceFailed and
        // updateInvoiceStatus read; errormsg comes from the invoice's current result.
        JSONObject json = new JSONObject();
        json.put("orderno", invoice.getString("orderno"));
        json.put("errormsg", invoice.getString("result"));
        json.put("errcode", errCode);

        // This runs before the invoice is reloaded and overwritten, so the red bill takes its
        // reason from this in-memory invoice.
        updateRedConfirmBillStatus(invoice, IssueStatusEnum.failed.getCode());
        handleTGInvoiceFailed(json);
    }

    /**
     * 更新发票关联的红字发票确认单ISSUESTATUS
     *
     * @param invoice 发票
     */
    protected void updateRedConfirmBillStatus(DynamicObject invoice, String issueStatus) {
        // Only invoices with a zero or negative amount continue. For example, 100.00 returns at
        // once, while -100.00 looks up the confirmation bill.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return;
        }
        // The bill is matched by the invoice's govuuid; if no bill matches, nothing is saved.
        DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill",
                String.join(",", "issuestatus", "failreason", "invoiceno"), new QFilter("govuuid", "=", invoice.getString("govuuid")).toArray());
        if (redConfirmBill != null) {
            redConfirmBill.set("issuestatus", issueStatus);
            // On failure the bill's invoice number is blanked and the invoice result becomes the
            // fail reason; any other status copies the invoice number and clears the reason.
            if (IssueStatusEnum.failed.getCode().equals(issueStatus)) {
                // 失败发票号码为空
                redConfirmBill.set("invoiceno", "");
                RedConfirmBillHelper.setFailReason(redConfirmBill, invoice.getString("result"));
            } else {
                // 成功回写发票号码
                redConfirmBill.set("invoiceno", invoice.getString("invoiceno"));
                redConfirmBill.set("failreason", "");
            }
            ImcSaveServiceHelper.update(redConfirmBill);
        }
    }

}
