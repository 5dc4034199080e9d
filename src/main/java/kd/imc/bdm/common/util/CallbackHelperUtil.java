/*
 * Writes one callback message record per call, on success or failure, copying the invoice's order
 * number and invoice number and stamping the current time.
 */
package kd.imc.bdm.common.util;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 开放接口回调：消息写入回调发件箱 bdm_callback_msg，由发送任务投递给业务系统
 */
public class CallbackHelperUtil {
    public static void sendCallbackMessage(DynamicObject invoice, String interfaceCode) {
        // The success form stores success "1" and no error text.
        send("1", "", invoice, interfaceCode);
    }

    public static void sendErrorCallbackMessage(String errorMsg, DynamicObject invoice, String interfaceCode) {
        // The failure form stores success "0" and the given error text.
        send("0", errorMsg, invoice, interfaceCode);
    }

    private static void send(String success, String message, DynamicObject invoice, String interfaceCode) {
        DynamicObject callback = BusinessDataServiceHelper.newDynamicObject("bdm_callback_msg");
        callback.set("interfacecode", interfaceCode);
        callback.set("orderno", invoice.getString("orderno"));
        callback.set("invoiceno", invoice.getString("invoiceno"));
        callback.set("success", success);
        callback.set("message", message);
        callback.set("createtime", new Date());
        // Saved at once, one record per call, so two calls for the same invoice leave two
        // messages.
        SaveServiceHelper.save(new DynamicObject[]{callback});
    }
}
