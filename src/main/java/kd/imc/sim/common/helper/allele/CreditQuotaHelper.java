/*
 * Stores a credit quota on the bdm_enterprise_baseinfo row whose number equals the tax number.
 * Only creditquota is changed.
 */
package kd.imc.sim.common.helper.allele;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 授信额度：写到企业信息上
 */
public class CreditQuotaHelper {
    public static void setCreditQuota(String taxNo, BigDecimal creditQuota) {
        DynamicObject enterprise = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "number,creditquota",
                new QFilter("number", "=", taxNo).toArray());
        // A missing row or a null quota makes the call do nothing and report nothing. Callers
        // cannot tell a skipped update from a saved one.
        if (enterprise != null && creditQuota != null) {
            enterprise.set("creditquota", creditQuota);
            SaveServiceHelper.update(enterprise);
        }
    }
}
