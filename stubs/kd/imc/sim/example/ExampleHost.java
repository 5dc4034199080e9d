// Example host: does the host platform's part (fills the store from sample-data.json, starts the local order systems) and runs one job.
package kd.imc.sim.example;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.sim.async.AbstractAsyncIssueHandler;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.billcenter.BillCenterOrgMappingService;
import kd.imc.sim.billcenter.sys.ExternalSystemDataHandler;
import kd.imc.sim.billcenter.util.JdbcUtil;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.dto.minusbill.MinusBillDTO;
import kd.imc.sim.common.dto.minusbill.MinusBillItemDTO;
import kd.imc.sim.common.dto.minusbill.MinusBillMatchConfig;
import kd.imc.sim.common.helper.MaterialToGoodsInfoHelp2;
import kd.imc.sim.formplugin.match.MinusBillMatchHelper;

public class ExampleHost {
    public static final String SELLER_TAX_NO = "91440300MA5SELL01X";
    public static final String JIESHUN_SQL = "INSERT INTO JIESHUN_TAX (ORDER_ID, COMPANY_ID, COMPANY_NAME, PARKNAME, VOUCHER_NO, "
            + "CHARGE_TIME, IN_TIME, ACTUAL_MONEY, AFTER_TAX_MONEY, TAX_RATE, TAX_CODE, TAX_NUM, INVOICED) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,'0')";

    public static void main(String[] args) throws Exception {
        String job = args.length > 0 ? args[0] : "";
        loadSampleData();
        RequestContext.get().setCurrUserId(1L);
        switch (job) {
            case "async": async(); break;
            case "billlog": billLog(); break;
            case "daokong": daoKong(); break;
            case "jieshun": jieShun(); break;
            case "minusbill": minusBill(); break;
            case "goodsinfo": goodsInfo(); break;
            default: System.out.println("usage: ExampleHost async|billlog|daokong|jieshun|minusbill|goodsinfo");
        }
    }

    public static void loadSampleData() throws Exception {
        try (InputStream in = ExampleHost.class.getResourceAsStream("sample-data.json")) {
            MemoryStore.clear();
            MemoryStore.load(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        // The blue invoice is issued 35 days before the run, inside the red bill's 365-day window on any run date.
        DynamicObject blue = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "issuetime", new QFilter("orderno", "=", "BLUE-001").toArray());
        blue.set("issuetime", DateUtils.addDay(new Date(), -35));
        SaveServiceHelper.update(blue);
    }

    static void print(String title, Object value) {
        System.out.println("== " + title);
        System.out.println(value instanceof DynamicObject ? value : JSON.toJSONString(value));
    }

    static void printTable(String entity) {
        System.out.println("== " + entity);
        MemoryStore.query(entity, null, null).forEach(System.out::println);
    }

    /** The scheduled task's part: hand the async records of each channel to its handler. */
    static void async() {
        Map<String, List<DynamicObject>> byChannel = new LinkedHashMap<>();
        for (DynamicObject record : BusinessDataServiceHelper.load("sim_async_issue_invoice", "*", null)) {
            byChannel.computeIfAbsent(record.getString("issuechannel"), k -> new ArrayList<>()).add(record);
        }
        byChannel.forEach((channel, records) -> AbstractAsyncIssueHandler.getAsyncIssueHandler(channel).handlerInvoice(records));
        for (String entity : new String[]{"sim_vatinvoice", "sim_async_issue_invoice", "sim_red_confirm_bill",
                "sim_issue_fail_record", "bdm_lqpt_invoiceno", "bdm_callback_msg"}) {
            printTable(entity);
        }
    }

    static void billLog() {
        BillCenterInvoiceLogService service = new BillCenterInvoiceLogService();
        service.dealSaveInterfaceLogDataByType("DAOKONG", "getData", "A1", "{\"billNo\":\"A1\"}", "{\"IsTrue\":true}", "1");
        service.dealSaveInterfaceLogDataByType("JIESHUN", "getData", "粤B12345", "{\"billNo\":\"粤B12345\"}", "error");
        printTable("sim_bill_log");
    }

    /**
     * Starts the local order system with a HERO (A1), a GOURMET (A2) and a GALA (A3) order and the codes of A3 and of the
     * code's demo reply, and points the DAOKONG mapping and the decode URL setting at it.
     */
    public static OrderSystemServer startOrderSystem() throws Exception {
        OrderSystemServer server = new OrderSystemServer("dk-secret");
        server.addOrder("A1", JSON.parseObject("{\"location\":\"S01\",\"checkNumber\":\"1001\",\"businessDate\":\"20261224\","
                + "\"sysSource\":\"GZCLXJH1\",\"orderType\":\"1\",\"daokongOrderNo\":\"DK-A1\",\"daokongAreaNo\":\"AREA-1\"}"));
        server.addOrder("A2", JSON.parseObject("{\"location\":\"S02\",\"checkNumber\":\"1002\",\"businessDate\":\"20261224\","
                + "\"sysSource\":\"CH1\",\"orderType\":\"1\",\"daokongOrderNo\":\"DK-A2\",\"daokongAreaNo\":\"AREA-2\"}"));
        server.addOrder("A3", JSON.parseObject("{\"extractedCode\":\"gz-code-0001\",\"extractedDate\":\"2026-12-24\","
                + "\"sysSource\":\"GZCY\",\"orderType\":\"1\",\"daokongOrderNo\":\"DK-A3\",\"daokongAreaNo\":\"AREA-3\"}"));
        server.addCode("gz-code-0001", "GZ20261224001");
        server.addCode("4nKmpfXVWFY2Dl94jhgGGtqg4tH9sOAiw7HVPWiDfH2RnsPtNUSqxcWBK8nCsv-9", "QY20240510001");
        server.addCode("q16_HWALv29TP_SoHQ7kVFlfvlCHTsNeXlFY5S_K6gE1z3f0M7Ns5ED3t9sOl41C", "QY20240510002");
        setDaoKongMapping("system_url", server.url());
        DynamicObject decodeUrl = BusinessDataServiceHelper.newDynamicObject("imc_config");
        decodeUrl.set("group", "bdm_ismc_config_move");
        decodeUrl.set("key", "bdm_ismc_config_move_cloud_url");
        decodeUrl.set("value", server.url() + "/decode/");
        SaveServiceHelper.save(new DynamicObject[]{decodeUrl});
        return server;
    }

    /** The pull's paramContent for orders A1, A2 and A3. */
    public static String daoKongOrders() {
        JSONObject content = new JSONObject();
        content.put("billNo", "[{\"OrderNO\":\"A1\"},{\"OrderNO\":\"A2\"},{\"OrderNO\":\"A3\"}]");
        return content.toJSONString();
    }

    /** Sets one field of the DAOKONG mapping, e.g. client_enc_key "true" to take the code's demo reply instead of the order system. */
    public static void setDaoKongMapping(String field, String value) {
        DynamicObject mapping = new BillCenterOrgMappingService().loadSingleBySystemCode("DAOKONG");
        mapping.set(field, value);
        SaveServiceHelper.update(mapping);
    }

    public static JSONObject pullParam(String systemCode, String paramContent) {
        JSONObject param = new JSONObject();
        param.put("systemCode", systemCode);
        param.put("paramContent", paramContent);
        return param;
    }

    static void daoKong() throws Exception {
        try (OrderSystemServer server = startOrderSystem()) {
            print("bills of A1, A2, A3", ExternalSystemDataHandler.getExternalSystemData(pullParam("DAOKONG", daoKongOrders())));
            printTable("sim_isomerism_bill_data");
            print("bills of an empty bill no", ExternalSystemDataHandler.getExternalSystemData(pullParam("DAOKONG", "{\"billNo\":\"\"}")));
            setDaoKongMapping("client_enc_key", "true");
            print("bills of the demo reply", ExternalSystemDataHandler.getExternalSystemData(pullParam("DAOKONG", daoKongOrders())));
            printTable("sim_bill_log");
        }
    }

    /** Creates the order table on the local H2 database of the JIESHUN mapping and fills it with two orders. */
    public static Connection startOrderDatabase() throws Exception {
        Connection connection = JdbcUtil.getConnection("JIESHUN");
        try (InputStream in = ExampleHost.class.getResourceAsStream("/db/jieshun_tax.sql"); Statement statement = connection.createStatement()) {
            statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            statement.execute("DELETE FROM JIESHUN_TAX");
        }
        try (PreparedStatement insert = connection.prepareStatement(JIESHUN_SQL)) {
            for (String[] order : new String[][]{{"JS-001", "2026-12-20 18:00:00", "20.00", "18.87"}, {"JS-002", "2026-12-21 09:30:00", "10.60", "10.00"}}) {
                String[] values = {order[0], "C01", "捷顺停车场", "一号停车场", "粤B12345", order[1], order[1], order[2], order[3], "6", "3040502020200000000", SELLER_TAX_NO};
                for (int i = 0; i < values.length; i++) {
                    insert.setString(i + 1, values[i]);
                }
                insert.executeUpdate();
            }
        }
        return connection;
    }

    static void jieShun() throws Exception {
        try (Connection connection = startOrderDatabase()) {
            print("bills of 粤B12345", ExternalSystemDataHandler.getExternalSystemData(pullParam("JIESHUN", "{\"billNo\":\"粤B12345\",\"opKey\":\"PC\"}")));
            printTable("sim_isomerism_bill_data");
            InvoiceVo invoice = new InvoiceVo();
            invoice.setSystemSource("JIESHUN");
            invoice.setBillNo("JS-001");
            DynamicObject bill = new BillCenterInvoiceCommonService().dealCheckBillCenterDataMethod("billno", "JS-001", "JIESHUN");
            ExternalSystemDataHandler.getService("JIESHUN").dealUpdateOpenInvoiceStatus(bill, invoice);
            try (Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT ORDER_ID, VOUCHER_NO, INVOICED FROM JIESHUN_TAX ORDER BY ORDER_ID")) {
                System.out.println("== JIESHUN_TAX");
                while (rows.next()) {
                    System.out.println(rows.getString(1) + " " + rows.getString(2) + " INVOICED=" + rows.getString(3));
                }
            }
            print("bills of 粤B00000 (no orders)", ExternalSystemDataHandler.getExternalSystemData(pullParam("JIESHUN", "{\"billNo\":\"粤B00000\",\"opKey\":\"PC\"}")));
        }
    }

    public static MinusBillDTO minusBillDTO() {
        MinusBillMatchConfig config = new MinusBillMatchConfig();
        config.setUnitPriceAffectType("none");
        config.setTimeType("day");
        config.setStart(0);
        config.setEnd(365);
        MinusBillDTO bill = new MinusBillDTO();
        bill.setBillNo("RED-001");
        bill.setSalerTaxNo(SELLER_TAX_NO);
        bill.setBuyerTaxNo("91440300MA5BUYE02X");
        bill.setInvoiceType("082");
        bill.setConfig(config);
        bill.setItems(new ArrayList<>(Arrays.asList(minusItem("G001", "办公椅", "200", "-400"), minusItem("G002", "打印纸", "25", "-300"))));
        return bill;
    }

    public static MinusBillItemDTO minusItem(String code, String name, String unitPrice, String amount) {
        MinusBillItemDTO item = new MinusBillItemDTO();
        item.setGoodscode(code);
        item.setGoodsname(name);
        item.setTaxRate("0.13");
        item.setUnitprice(new BigDecimal(unitPrice));
        item.setAmount(new BigDecimal(amount));
        return item;
    }

    static void minusBill() {
        MinusBillDTO bill = minusBillDTO();
        new MinusBillMatchHelper().match(bill);
        print("matched red bill", bill);
        bill = minusBillDTO();
        bill.setSalerTaxNo("");
        try {
            new MinusBillMatchHelper().match(bill);
        } catch (MsgException e) {
            print("empty seller tax no", e.getErrorCode() + " " + e.getMessage());
        }
    }

    public static BillDetailVo detail(String code, String name) {
        BillDetailVo detail = new BillDetailVo();
        detail.setGoodsCode(code);
        detail.setGoodsName(name);
        return detail;
    }

    public static UnitConversionConfig unitConversionConfig() {
        UnitConversionConfig config = new UnitConversionConfig();
        config.setUnitToGoodsInfo(true);
        config.setMatchRulesType("01");
        config.setPrecision(6);
        config.setBuilder(new StringBuilder());
        return config;
    }

    static void goodsInfo() {
        BillVo bill = new BillVo();
        bill.setBillNo("BILL-001");
        bill.setBillDetail(Arrays.asList(detail("M001", "钢笔"), detail("", "笔记本"), detail("M001", "笔记本"), detail("X999", "不存在的商品")));
        MaterialToGoodsInfoHelp2.instanceMaterialInfoUtilByBillList2(Arrays.asList(bill), 100001L, false);
        GoodsInfoVo byMaterial = null;
        for (BillDetailVo detail : bill.getBillDetail()) {
            String line = detail.getGoodsCode() + "/" + detail.getGoodsName();
            GoodsInfoVo goods = MaterialToGoodsInfoHelp2.getGoodInfoByMaterial(bill, detail.getGoodsCode(), detail.getGoodsName(), 100001L);
            if (goods != null) {
                MaterialToGoodsInfoHelp2.setDetail(detail, BusinessDataServiceHelper.loadSingle(goods.getPkValue(), "bdm_goods_info"), "");
                byMaterial = byMaterial == null ? goods : byMaterial;
            }
            print("line " + line + " -> " + (goods == null ? "no goods info" : goods.getGoodsCode()), detail);
        }
        UnitConversionConfig config = unitConversionConfig();
        DynamicObject billItem = new DynamicObject("sim_original_bill_item");
        billItem.set("benchmark", "0");
        billItem.set("materielfield", byMaterial.getUsedItems().get(0).getMaterial());
        billItem.set("oriunit", "盒");
        for (String[] value : new String[][]{{"num", "2"}, {"taxunitprice", "113"}, {"unitprice", "100"}, {"amount", "200"}, {"taxamount", "26"}}) {
            billItem.set(value[0], new BigDecimal(value[1]));
        }
        MaterialToGoodsInfoHelp2.setUnitConversion(config, byMaterial, billItem);
        print("line M001 in the base unit", billItem);
    }
}
