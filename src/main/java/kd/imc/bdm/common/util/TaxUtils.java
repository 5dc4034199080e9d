/*
 * Finds an organization by tax number.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税号与组织
 */
public class TaxUtils {
    public static DynamicObject getOrgDynamicObjectByTaxNo(String taxNo) {
        // Exact taxno match that loads only the number, name and taxno fields.
        return BusinessDataServiceHelper.loadSingle("bos_org", "number,name,taxno", new QFilter("taxno", "=", taxNo).toArray());
    }
}
