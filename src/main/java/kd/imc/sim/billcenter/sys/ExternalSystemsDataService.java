/*
 * Contract that each external system service fulfils: fetch bills from request JSON, push a
 * callback status back, update an open-invoice status from an InvoiceVo, and return a QR code
 * string.
 */
package kd.imc.sim.billcenter.sys;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.openapi.InvoiceVo;

/**
 * 外部业务系统账单数据
 */
public interface ExternalSystemsDataService {
    List<BillVo> getData(JSONObject paramObject);

    void dealPushCallBackStatusToFrontSystem(JSONObject paramObject);

    void dealUpdateOpenInvoiceStatus(DynamicObject dynamicObject, InvoiceVo invoiceVo);

    String dealGetQrCodeMethod(JSONObject paramObject);
}
