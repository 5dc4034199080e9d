/*
 * Reads and formats bills of the sim_isomerism_bill_data entity. Each lookup builds a QFilter and
 * loads through BusinessDataServiceHelper. A lookup loads either one bill with the full
 * BILL_FIELDS list, or a collection with only billno, pushstatus and invoice_status.
 * dealFormatBillDataMethod turns a fully loaded bill into a BillVo with one BillDetailVo per
 * sim_isomerism_item_data line. Side helpers resolve a system name, find an item type by tax code,
 * and check whether request JSON carries opKey APP.
 */
package kd.imc.sim.billcenter;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;

/**
 * 单据中心账单（sim_isomerism_bill_data）的公共处理
 */
public class BillCenterInvoiceCommonService {
    private static final String BILL_ENTITY = "sim_isomerism_bill_data";
    /** 表头、道控单号和明细：拉单时覆盖保存、格式化返回时读取的字段 */
    private static final String BILL_FIELDS = "billno,billstatus,pushstatus,system_code,system_name,system,org_code,org_name,org,"
            + "custom_name,bill_create_time,createtime,creator,bill_date,user_phone,remark,total_amount,invoicable_amount,"
            + "invoice_amount,remain_amount,invoice_status,voucher_no,extracted_code,begin_date,end_date,hsbz,"
            + "daokong_order_no,daokong_area_no,sim_isomerism_item_data";

    /**
     * Finds the single bill whose given field equals value within the given system code. Both
     * conditions are ANDed, so the same value under another system code is not matched. Returns
     * null when none match.
     */
    public DynamicObject dealCheckBillCenterDataMethod(String field, String value, String systemCode) {
        return dealLoadIsomerismBillDataMethod(new QFilter(field, "=", value).and("system_code", "=", systemCode));
    }

    /**
     * Loads only billno, pushstatus and invoice_status, so these bills lack the item lines that
     * dealFormatBillDataMethod reads. Returns an empty collection when nothing matches.
     */
    public DynamicObjectCollection dealCheckBillCenterDataMethod(QFilter qFilter) {
        DynamicObjectCollection bills = new DynamicObjectCollection(BILL_ENTITY);
        for (DynamicObject bill : BusinessDataServiceHelper.load(BILL_ENTITY, "billno,pushstatus,invoice_status", qFilter.toArray())) {
            bills.add(bill);
        }
        return bills;
    }

    /**
     * Returns null when nothing matches. The field list includes the sim_isomerism_item_data
     * lines, so the result can be passed to dealFormatBillDataMethod.
     */
    public DynamicObject dealLoadIsomerismBillDataMethod(QFilter qFilter) {
        return BusinessDataServiceHelper.loadSingle(BILL_ENTITY, BILL_FIELDS, qFilter.toArray());
    }

    /**
     * Returns null when the system code has no mapping row.
     */
    public String getSystemNameMethod(String systemCode) {
        DynamicObject system = new BillCenterOrgMappingService().loadSingleBySystemCode(systemCode);
        return system == null ? null : system.getString("system_name");
    }

    /** 按税收分类编码取账单行类型 */
    public DynamicObject getBillCenterItemType(String taxCode) {
        // Null when no item type has this tax code.
        return BusinessDataServiceHelper.loadSingle("sim_bill_item_type", "number,taxcode", new QFilter("taxcode", "=", taxCode).toArray());
    }

    /** 请求来自小程序（opKey 为 APP）时为 true */
    public boolean dealCheckAppOpKeyMethod(String paramContent) {
        // The match ignores case, so "app" also counts. A missing opKey gives false.
        return "APP".equalsIgnoreCase(JSONObject.parseObject(paramContent).getString("opKey"));
    }

    /**
     * Appends exactly one BillVo to the caller's list rather than returning it. Example: a bill
     * with two item lines yields one BillVo holding two details, in line order.
     */
    public void dealFormatBillDataMethod(DynamicObject bill, List<BillVo> applyBillList) {
        BillVo billVo = new BillVo();
        billVo.setBillNo(bill.getString("billno"));
        billVo.setSystemCode(bill.getString("system_code"));
        List<BillDetailVo> details = new ArrayList<>();
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_isomerism_item_data")) {
            BillDetailVo detail = new BillDetailVo();
            detail.setGoodsName(item.getString("product_name"));
            detail.setGoodsCode(item.getString("product_code"));
            detail.setRevenueCode(item.getString("tax_code"));
            // Tax rate is carried over as a string, while quantity, price and amount stay
            // BigDecimal.
            detail.setTaxRate(item.getString("tax_rate"));
            detail.setQuantity(item.getBigDecimal("product_quantity"));
            detail.setUnitPrice(item.getBigDecimal("product_price"));
            detail.setAmount(item.getBigDecimal("product_amount"));
            details.add(detail);
        }
        billVo.setBillDetail(details);
        applyBillList.add(billVo);
    }
}
