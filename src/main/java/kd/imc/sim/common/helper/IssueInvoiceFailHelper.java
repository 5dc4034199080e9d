/*
 * Saves one sim_issue_fail_record row per call. The row holds the invoice's primary key and order
 * number, the error code and message, and the current time. There is no check for an earlier row,
 * so repeated calls add more rows. Note that the message parameter comes before the code.
 */
package kd.imc.sim.common.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 开票失败记录
 */
public class IssueInvoiceFailHelper {
    public static void createFailAutoIssueRecord(DynamicObject invoice, String errorMsg, String errorCode) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("sim_issue_fail_record");
        record.set("invoiceid", invoice.getPkValue());
        record.set("orderno", invoice.getString("orderno"));
        record.set("errcode", errorCode);
        record.set("errormsg", errorMsg);
        record.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
