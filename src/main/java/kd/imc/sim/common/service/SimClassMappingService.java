/*
 * Loads one interface-mapping record that matches the caller's filter, reading only its number and
 * limit_date fields.
 */
package kd.imc.sim.common.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 接口配置
 */
public class SimClassMappingService {
    public static DynamicObject getInterfaceByCondition(QFilter qFilter) {
        return BusinessDataServiceHelper.loadSingle("sim_class_mapping", "number,limit_date", qFilter.toArray());
    }
}
