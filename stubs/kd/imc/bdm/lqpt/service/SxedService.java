// Stand-in of the national invoice platform (lqpt) client: the credit quota of a tax number, from bdm_lqpt_sxed.
package kd.imc.bdm.lqpt.service;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SxedService {
    public BigDecimal querySxed(String taxNo) {
        DynamicObject sxed = BusinessDataServiceHelper.loadSingle("bdm_lqpt_sxed", "sxed", new QFilter("nsrsbh", "=", taxNo).toArray());
        return sxed == null ? null : sxed.getBigDecimal("sxed");
    }
}
