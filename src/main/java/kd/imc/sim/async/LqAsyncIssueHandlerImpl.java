/*
 * Polls the lqpt platform for the outcome of each pending asynchronous invoice and settles it as
 * issued, failed or still pending. For each record, handOneleLqptInvoice takes a distributed lock
 * on the order number, validates through checkInvoiceIssue, calls uploadResult and branches on
 * success or on the error codes 01, 02 and 03. The success path runs in order:
 * handleLqptInvoiceSuccess reloads the invoice, beforeDoSaveInvoice sets its final fields, the
 * invoice is saved, and afterDoSaveInvoice updates the red confirmation bill and deletes the
 * asynchronous row. The failure path hands the invoice number back through InvoiceNoService and
 * goes through the inherited failure handling. The query count is saved on the unresolved 01 and
 * 03 paths, and above 300 polls an accounting query can confirm success.
 */
package kd.imc.sim.async;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.imc.bdm.common.constant.BillStatusEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.collect.InvoiceStatusQueryResponse;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import kd.imc.bdm.lqpt.service.SxedService;
import kd.imc.sim.common.helper.RimLqptQueryHelper;
import kd.imc.sim.common.helper.allele.AllEleInvoiceFileHelper;
import kd.imc.sim.common.helper.allele.CreditQuotaHelper;
import kd.imc.sim.common.service.IssueInvoiceService;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 乐企异步开票
 **/
public class LqAsyncIssueHandlerImpl extends AbstractAsyncIssueHandler {
    @Override
    public void handlerInvoice(List<DynamicObject> asyncInvoices) {
        LOGGER.info(String.format("SyncLqptInvoiceTask request size: %d", asyncInvoices.size()));
        // The two services are created once per batch and shared by every record.
        ElectInvoiceUploadService uploadService = new ElectInvoiceUploadService();
        InvoiceNoService invoiceNoService = new InvoiceNoService();
        for (DynamicObject asyncInvoice : asyncInvoices) {
            // The boolean result is ignored here. Unfinished records keep their asynchronous row,
            // so the next run polls them again.
            handOneleLqptInvoice(uploadService, invoiceNoService, asyncInvoice);
        }
    }

    /**
     * 乐企查询异步开票单条处理
     *
     * @param uploadService   上传服务
     * @param invoiceNoService 发票号码服务
     * @param asyncInvoice    开票信息
     * @return 是否处理处理完毕标识
     */
    public boolean handOneleLqptInvoice(ElectInvoiceUploadService uploadService, InvoiceNoService invoiceNoService, DynamicObject asyncInvoice) {
        // The lock name joins the class's toString with the order number, so two runs cannot poll
        // the same order at once; try-with-resources releases it on every exit.
        try (DLock lock = DLock.create(LqAsyncIssueHandlerImpl.class + asyncInvoice.getString("orderno"))) {
            // Another holder is already processing this order. Returning true reports it as
            // settled for this pass and skips it.
            if (!lock.tryLock()) {
                return true;
            }
            // Null means the asynchronous row is gone or the invoice is already finished, and
            // checkInvoiceIssue has already cleaned up.
            DynamicObject invoice = checkInvoiceIssue(asyncInvoice);
            if (invoice == null) {
                return true;
            }
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("查询开票结果参数[%s]", SerializationUtils.toJsonString(asyncInvoice)));
                }
                // The seller tax number and special type come from the invoice, while the platform
                // order number comes from the asynchronous record.
                LqptResponse lqptResponse = uploadService.uploadResult(invoice.getString("salertaxno"),
                        asyncInvoice.getString("govorderno"), invoice.getString("specialtype"));
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("查询开票结果返回[%s]", JSONObject.toJSONString(lqptResponse)));
                }
                // 开票成功
                if (lqptResponse.success()) {
                    handleLqptInvoiceSuccess(invoice, asyncInvoice);
                    return true;
                }
                // Code 01 is still in progress, as the stored message says, until issue time plus
                // 12 hours and 10 minutes. For example, an invoice issued at 08:00 is failed by a
                // poll after 20:10; a poll at 20:05 only records progress.
                if ("01".equals(lqptResponse.getErrcode())) {
                    Date issueTime = invoice.getDate("issuetime");
                    if (issueTime != null) {
                        Date date = DateUtils.addHour(issueTime, 12);
                        // 加上10分钟延迟
                        date = DateUtils.addMinute(date, 10);
                        if (new Date().after(date)) {
                            invoice.set("result", lqptResponse.getDescription());
                            JSONObject json = new JSONObject();
                            json.put("orderno", invoice.getString("orderno"));
                            json.put("errormsg", invoice.getString("result"));
                            json.put("errcode", lqptResponse.getErrcode());
                            // The red bill is updated while this invoice still holds the new
                            // description. updateInvoiceStatus reloads the invoice, so the
                            // description reaches it only through errormsg; false keeps the
                            // invoice number.
                            updateRedConfirmBillStatus(invoice, IssueStatusEnum.failed.getCode());
                            this.updateInvoiceStatus(json, IssueStatusEnum.failed.getCode(), false);
                            DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=", json.getString("orderno")).toArray());
                            return true;
                        }
                    }
                    // This runs when the invoice has no issue time or the deadline has not passed:
                    // the progress text is saved, the query count goes up by one, and false marks
                    // the record unfinished.
                    invoice.set("result", ResManager.loadKDString("乐企查询发票结果返回[发票上传处理中]",
                            "LqAsyncIssueHandlerImpl_0", "imc-sim-service"));
                    ImcSaveServiceHelper.update(invoice);
                    updateQueryCount(asyncInvoice);
                    return false;
                }
                // 失败
                if ("02".equals(lqptResponse.getErrcode())) {
                    // Code 02 fails the invoice; the sandbox cleanup runs afterwards and only acts
                    // when its own conditions hold.
                    handleFailed(invoice, invoiceNoService, lqptResponse);
                    clearSandBox(lqptResponse);
                    return true;
                }
                // 成功
                if (!"03".equals(lqptResponse.getErrcode())) {
                    return false;
                }
                // 沙箱模式直接按成功处理
                if ("1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"))) {
                    handleLqptInvoiceSuccess(invoice, asyncInvoice);
                    return true;
                }
                String invoiceNo = invoice.getString("invoiceno");
                // The filter searches for a different invoice with the same number that has status
                // ok and issue source "13"; an empty invoice code is passed.
                QFilter invoiceFilter = InvoiceQFilterUtil.getInvoiceByCodeAndNo("", invoiceNo)
                        .and("issuestatus", "=", IssueStatusEnum.ok.getCode()).and("issuesource", "=", "13")
                        .and("id", "!=", invoice.getPkValue());
                if (QueryServiceHelper.exists("sim_vatinvoice", invoiceFilter.toArray())) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(String.format("数据库已存在发票号码为[%s]的发票", invoice.getString("invoiceno")));
                    }
                    // 已存在此发票号码，直接失败
                    handleFailed(invoice, invoiceNoService, lqptResponse);
                    return true;
                }
                // The count is saved before the accounting check, and queryRimInvoiceStatus reads
                // the incremented value from this same object.
                updateQueryCount(asyncInvoice);
                return queryRimInvoiceStatus(asyncInvoice, invoice);
            } catch (Exception e) {
                LOGGER.error(String.format("查询开票结果异常[%s]", SerializationUtils.toJsonString(asyncInvoice)), e);
            }
        }

        // 未完成
        //未查询到结果 或 查询异常
        return false;
    }

    /**
     * 查询次数超过阈值后，通过发票入账查询核对开票结果
     *
     * @param asyncInvoice 异步开票
     * @param invoice      发票
     * @return 是否处理完毕
     */
    private boolean queryRimInvoiceStatus(DynamicObject asyncInvoice, DynamicObject invoice) {
        String accountingQuery = ImcConfigUtil.getValue("bdm_lqpt", "open_rim_invoice_account_query");
        // The fallback query runs only when the open_rim_invoice_account_query setting is "1".
        if (!"1".equals(accountingQuery)) {
            return false;
        }
        int queryCount = asyncInvoice.getInt("querycount");
        // The fallback needs more than 300 polls. A stored count of 300 becomes 301 after
        // updateQueryCount, so that poll is the first to pass.
        if (queryCount <= 300) {
            return false;
        }
        Date issueTime = invoice.getDate("issuetime");
        if (issueTime == null) {
            return false;
        }
        // 根据发票号码进行查询
        InvoiceStatusQueryResponse queryResponse = new RimLqptQueryHelper().invoiceAccountingQuery(invoice.getString("salertaxno"),
                invoice.getString("invoicetype"), "", invoice.getString("invoiceno"), invoice.getDate("issuetime"));
        // A null issue date in the response means the accounting query did not find the invoice.
        if (queryResponse.getKprq() == null) {
            return false;
        }
        // Both dates are formatted to whole seconds before comparing, so differences below a
        // second still count as a match and the invoice is treated as issued.
        if (DateUtils.format(queryResponse.getKprq(), "yyyy-MM-dd HH:mm:ss")
                .equals(DateUtils.format(issueTime, "yyyy-MM-dd HH:mm:ss"))) {
            handleLqptInvoiceSuccess(invoice, asyncInvoice);
            return true;
        }
        return false;
    }

    /**
     * 更新异步查询次数
     *
     * @param asyncInvoice 异步开票信息
     */
    private void updateQueryCount(DynamicObject asyncInvoice) {
        // Unlike addUpdateCount, this saves the asynchronous record at once instead of queuing it.
        int queryCount = asyncInvoice.getInt("querycount");
        asyncInvoice.set("querycount", ++queryCount);
        ImcSaveServiceHelper.update(asyncInvoice);
    }

    /**
     * 处理失败结果
     *
     * @param invoice 发票信息
     */
    public void handleFailed(DynamicObject invoice, InvoiceNoService invoiceNoService, LqptResponse lqptResponse) {
        // The description is set on the in-memory invoice, and handleLqptInvoiceFailed copies it
        // into errormsg.
        invoice.set("result", lqptResponse.getDescription());
        String invoiceNo = invoice.getString("invoiceno");
        // 存在发票是全电全电发票，回退发票号码
        if (StringUtils.isNotBlank(invoiceNo) && InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            invoiceNoService.sendBack(invoice.getString("salertaxno"), invoiceNo);
            invoice.set("issuetime", null);
        }
        handleLqptInvoiceFailed(invoice, lqptResponse.getErrcode());
    }

    /**
     * 沙箱模式下赋码段信息为空时，清理预赋码数据
     *
     * @param lqptResponse 乐企返回结果
     */
    private void clearSandBox(LqptResponse lqptResponse) {
        try {
            // Cleanup needs all three: a non-blank description, the phrase about an empty code
            // segment in it, and the sandbox flag set to "1".
            if (StringUtils.isNotBlank(lqptResponse.getDescription())
                    && lqptResponse.getDescription().contains("赋码段信息为空")
                    && "1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"))) {// 只在沙箱模式下清理
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("开始清理沙箱预赋码");
                }
                // Enterprises with issuechannel "2" are selected; the rows matching each one's
                // nsrsbh are deleted from four lqpt tables.
                DynamicObject[] epInfos = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", String.join(",", "number", "enterpriserole"),
                        new QFilter("issuechannel", "=", "2").toArray());
                for (DynamicObject epInfo : epInfos) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(String.format("开始清理沙箱预赋码，税号是%s", epInfo.getString("number")));
                    }
                    QFilter filter = new QFilter("nsrsbh", "=", epInfo.getString("number"));
                    DeleteServiceHelper.delete("bdm_lqpt_invoiceno", filter.toArray());
                    DeleteServiceHelper.delete("bdm_lqpt_yfm", filter.toArray());
                    DeleteServiceHelper.delete("bdm_lqpt_sxed", filter.toArray());
                    DeleteServiceHelper.delete("bdm_lqpt_sxed_log", filter.toArray());
                    // The cache key is the tax number, a hyphen and the current two-digit year.
                    CacheHelper.remove(epInfo.getString("number") + '-' + new SimpleDateFormat("yy").format(new Date()));
                }
            }
        } catch (Exception e) {
            // Cleanup errors are only logged, so the failure already recorded stays in place.
            LOGGER.error("沙箱清理失败" + e.getMessage(), e);
        }

    }

    /**
     * 保存成功发票信息
     *
     * @param invoice      发票信息
     * @param asyncInvoice 异步发票信息
     */
    public void handleLqptInvoiceSuccess(DynamicObject invoice, DynamicObject asyncInvoice) {
        // The invoice is reloaded by primary key, and its number and issue time are filled from
        // the asynchronous record only when they are empty.
        invoice = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        if (StringUtils.isBlank(invoice.getString("invoiceno")) && StringUtils.isNotBlank(asyncInvoice.getString("invoiceno"))) {
            invoice.set("invoiceno", asyncInvoice.get("invoiceno"));
        }
        if (invoice.getDate("issuetime") == null && asyncInvoice.getDate("issuetime") != null) {
            invoice.set("issuetime", asyncInvoice.get("issuetime"));
        }
        if (StringUtils.isNotBlank(invoice.getString("invoiceno"))) {
            // 删除同号码的进项下载发票
            IssueInvoiceService.deleteIncomeDownloadInvoice("", invoice.getString("invoiceno"));
        }
        // The asynchronous row is deleted last. When called from handOneleLqptInvoice, an
        // exception during save leaves the row in place, so the record is polled again.
        beforeDoSaveInvoice(invoice);
        IssueInvoiceService.saveInvoice(invoice);
        IssueInvoiceService.afterSaveInvoiceOperation(invoice);
        afterDoSaveInvoice(invoice);
    }

    /**
     * 保存发票后处理
     *
     * @param invoice 发票
     */
    private void afterDoSaveInvoice(DynamicObject invoice) {
        // The ok status makes the red bill copy the issued invoice number and clear its fail
        // reason.
        updateRedConfirmBillStatus(invoice, IssueStatusEnum.ok.getCode());
        DeleteServiceHelper.delete("sim_async_issue_invoice", new QFilter("orderno", "=",
                invoice.getString("orderno")).toArray());
    }

    /**
     * 发票保存之前，设置默认值之类
     *
     * @param invoice 发票
     */
    private void beforeDoSaveInvoice(DynamicObject invoice) {
        IssueInvoiceService.updateBaseInvoiceType(invoice);
        AllEleInvoiceFileHelper.addFileRecord(invoice, "lqpt");
        IssueInvoiceService.warpPushStatus(invoice);
        // These are the fixed field values for a newly issued invoice; billstatus marks it as
        // needing no approval.
        invoice.set("invoicestatus", "0");
        invoice.set("issuestatus", IssueStatusEnum.ok.getCode());
        invoice.set("invoicecopy", "-1");
        //乐企开票无审批，默认审核通过
        invoice.set("billstatus", BillStatusEnum.NO_APPROVAL_REQUIRED.getCode());
        invoice.set("result", "");
        invoice.set("downloadflag", "0");
        invoice.set("printflag", "0");
        invoice.set("reissuestatus", "0");
        String taxNo = invoice.getString("salertaxno");
        // The credit quota refresh is best effort: a failure is logged and the save still
        // continues.
        try {
            CreditQuotaHelper.setCreditQuota(taxNo, new SxedService().querySxed(taxNo));
        } catch (Exception e) {
            LOGGER.error(String.format("查询授信额度失败，税号[%s]", taxNo), e);
        }
    }
}
