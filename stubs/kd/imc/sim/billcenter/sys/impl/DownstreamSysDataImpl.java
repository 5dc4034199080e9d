// Stand-in of the downstream HERO/GOURMET/GALA services (the larger program's HeroGourmetSysDataImpl and GalaSysDataImpl, which talk to the restaurants' own POS systems): answers from the bill-center records in the store.
package kd.imc.sim.billcenter.sys.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.sys.ExternalSystemsDataService;
import kd.imc.sim.common.model.billcenter.BillErrorVo;

public class DownstreamSysDataImpl implements ExternalSystemsDataService {
    /** HERO/GOURMET: billno = checkNumber_location_businessDate; GALA: extracted_code = the decoded codeNo. */
    @Override
    public List<BillVo> getData(JSONObject paramObject) {
        String systemCode = paramObject.getString("systemCode");
        JSONObject content = JSONObject.parseObject(paramObject.getString("paramContent"));
        boolean gala = content.containsKey("codeNo");
        String field = gala ? "extracted_code" : "billno";
        String key = gala ? content.getString("codeNo")
                : content.getString("checkNumber") + "_" + content.getString("location") + "_" + content.getString("businessDate");
        BillCenterInvoiceCommonService commonService = new BillCenterInvoiceCommonService();
        DynamicObject bill = commonService.dealCheckBillCenterDataMethod(field, key, systemCode);
        List<BillVo> applyBillList = new ArrayList<>();
        if (bill == null) {
            BillErrorVo billErrorVo = new BillErrorVo();
            billErrorVo.setErrorMsg(String.format("系统编码：%s，没有 %s 的账单！", systemCode, key));
            billErrorVo.setFailNum(1);
            applyBillList.add(billErrorVo);
        } else {
            commonService.dealFormatBillDataMethod(bill, applyBillList);
        }
        return applyBillList;
    }

    @Override
    public void dealPushCallBackStatusToFrontSystem(JSONObject paramObject) {
    }

    @Override
    public void dealUpdateOpenInvoiceStatus(DynamicObject dynamicObject, InvoiceVo invoiceVo) {
    }

    @Override
    public String dealGetQrCodeMethod(JSONObject paramObject) {
        return null;
    }
}
