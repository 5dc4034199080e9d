// Stand-in of the national invoice platform (lqpt) client: hands an unused invoice number back to the
// number pool kept in bdm_lqpt_invoiceno.
package kd.imc.bdm.lqpt.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class InvoiceNoService {
    public void sendBack(String taxNo, String invoiceNo) {
        DynamicObject number = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_invoiceno");
        number.set("nsrsbh", taxNo);
        number.set("fphm", invoiceNo);
        SaveServiceHelper.save(new DynamicObject[]{number});
    }
}
