/*
 * Looks up a tax classification code record by its merged code.
 */
package kd.imc.bdm.common.helper.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税收分类编码
 */
public class TaxClassCodeCheckHelper {
    public static DynamicObject geTaxCode(String mergeCode) {
        // Exact match on mergecode, loading only the id and mergecode fields, so other properties
        // of the result are not loaded.
        return BusinessDataServiceHelper.loadSingle("bd_taxclasscode", "id,mergecode", new QFilter("mergecode", "=", mergeCode).toArray());
    }
}
