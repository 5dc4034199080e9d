/*
 * Writes one record to the sim_bill_log entity on each call and saves it at once, filling the bill
 * number, bill status, two parameter tags, system code, operate type, current user and current
 * time. The deal type is always BillCenterInvoiceEnum.ACTIVE_DATA_TYPE. The two overloads differ
 * only in where the bill status comes from. The static loadSingle reads a saved record back by
 * primary key.
 */
package kd.imc.sim.billcenter;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.sim.common.constant.BillCenterInvoiceEnum;
import kd.imc.sim.common.constant.BillCenterLogEnum;

public class BillCenterInvoiceLogService {

    private static final Log LOGGER = LogFactory.getLog(BillCenterInvoiceLogService.class);

    /**
     * 保存接口日志，单据状态由调用方指定
     */
    public void dealSaveInterfaceLogDataByType(String system_code, String operate_type, String billno, String inner_param_tag, String outter_param_tag, String billstatus) {
        DynamicObject interfaceLog = BusinessDataServiceHelper.newDynamicObject("sim_bill_log");
        interfaceLog.set("billno", billno);
        interfaceLog.set("billstatus", billstatus);
        interfaceLog.set("inner_param_tag", inner_param_tag);
        interfaceLog.set("outter_param_tag", outter_param_tag);
        interfaceLog.set("deal_type", BillCenterInvoiceEnum.ACTIVE_DATA_TYPE.getValue());
        interfaceLog.set("system_code", system_code);
        interfaceLog.set("operate_type", operate_type);
        // The creator comes from the current RequestContext, so the calling thread needs an active
        // request context.
        interfaceLog.set("creator", RequestContext.get().getCurrUserId());
        interfaceLog.set("createtime", new Date());
        // Each call does its own single-element save and commits one log row, with no batching
        // across calls.
        SaveServiceHelper.save(new DynamicObject[]{interfaceLog});

    }

    /**
     * Same as the six-argument overload, except that the status is fixed to
     * BillCenterLogEnum.RECEIVE_DEAL_TYPE's bill status.
     */
    public void dealSaveInterfaceLogDataByType(String system_code, String operate_type, String billno, String inner_param_tag, String outter_param_tag) {
        DynamicObject interfaceLog = BusinessDataServiceHelper.newDynamicObject("sim_bill_log");
        interfaceLog.set("billno", billno);

        interfaceLog.set("billstatus", BillCenterLogEnum.RECEIVE_DEAL_TYPE.getBillStatus());
        interfaceLog.set("inner_param_tag", inner_param_tag);
        interfaceLog.set("outter_param_tag", outter_param_tag);
        interfaceLog.set("deal_type", BillCenterInvoiceEnum.ACTIVE_DATA_TYPE.getValue());
        interfaceLog.set("system_code", system_code);
        interfaceLog.set("operate_type", operate_type);
        interfaceLog.set("creator", RequestContext.get().getCurrUserId());
        interfaceLog.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{interfaceLog});

    }


    /**
     * Loads by primary key from the same sim_bill_log entity that both save methods write to.
     */
    public static DynamicObject loadSingle(Object pkId) {
        return BusinessDataServiceHelper.loadSingle(pkId, "sim_bill_log");
    }
}
