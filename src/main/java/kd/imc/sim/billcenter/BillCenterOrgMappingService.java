/*
 * Loads the configuration row of an external system by its code, including URL, client secret, key
 * and JDBC settings. Returns null when no row has that code, which getSystemNameMethod and
 * JdbcUtil check.
 */
package kd.imc.sim.billcenter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 业务系统配置（系统地址、密钥、数据库连接）
 */
public class BillCenterOrgMappingService {
    public DynamicObject loadSingleBySystemCode(String systemCode) {
        return BusinessDataServiceHelper.loadSingle("sim_bill_org_mapping", "system_code,system_name,system_url,client_secret,client_enc_key,jdbc_url,jdbc_user,jdbc_password",
                new QFilter("system_code", "=", systemCode).toArray());
    }
}
