/*
 * Registers a sim_invoice_file row for an invoice, with the given channel and download status "0".
 */
package kd.imc.sim.common.helper.allele;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 全电发票版式文件：登记待下载的文件记录
 */
public class AllEleInvoiceFileHelper {
    public static void addFileRecord(DynamicObject invoice, String channel) {
        QFilter filter = new QFilter("orderno", "=", invoice.getString("orderno"));
        // Keeps one row per order number. If any row already has this orderno, the call returns
        // without saving, so calling it twice for one invoice still leaves one row.
        if (QueryServiceHelper.exists("sim_invoice_file", filter.toArray())) {
            return;
        }
        DynamicObject file = BusinessDataServiceHelper.newDynamicObject("sim_invoice_file");
        file.set("orderno", invoice.getString("orderno"));
        file.set("invoiceno", invoice.getString("invoiceno"));
        file.set("salertaxno", invoice.getString("salertaxno"));
        file.set("channel", channel);
        file.set("downloadstatus", "0");
        SaveServiceHelper.save(new DynamicObject[]{file});
    }
}
