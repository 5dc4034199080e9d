// Stand-in of the national invoice platform (lqpt) client: answers the upload result from the
// lqpt_upload_result records the platform left in the store (govorderno, errcode, description);
// an order with no record is still being processed (01).
package kd.imc.bdm.lqpt.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

public class ElectInvoiceUploadService {
    public LqptResponse uploadResult(String salerTaxNo, String govOrderNo, String specialType) {
        DynamicObject result = BusinessDataServiceHelper.loadSingle("lqpt_upload_result", "errcode,description",
                new QFilter("govorderno", "=", govOrderNo).and("nsrsbh", "=", salerTaxNo).toArray());
        if (result == null) {
            return new LqptResponse("01", "发票上传处理中");
        }
        return new LqptResponse(result.getString("errcode"), result.getString("description"));
    }
}
