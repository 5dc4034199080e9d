// Stand-in of the national invoice platform (lqpt) client: the accounting query, answered from the
// lqpt_accounting records (nsrsbh, fphm, kprq) the platform left in the store.
package kd.imc.bdm.lqpt.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.lqpt.model.response.collect.InvoiceStatusQueryResponse;

public class InvoiceStatusQueryService {
    public InvoiceStatusQueryResponse query(String taxNo, String invoiceType, String invoiceCode, String invoiceNo, Date issueTime) {
        DynamicObject found = BusinessDataServiceHelper.loadSingle("lqpt_accounting", "kprq",
                new QFilter("nsrsbh", "=", taxNo).and("fphm", "=", invoiceNo).toArray());
        return new InvoiceStatusQueryResponse(found == null ? null : found.getDate("kprq"));
    }
}
