/*
 * Integration tests that run the invoice jobs on the sample data set up by
 * ExampleHost.loadSampleData before every test. They cover asynchronous issue results by channel,
 * bill-log saving, pulls from the DAOKONG and JIESHUN external systems, red-bill matching with its
 * price and quantity rules, and goods lookup with unit conversion. Each test acts through the
 * helpers and then reads stored records back with one. Tests that need an outside system open it
 * in try-with-resources, so it is closed even when an assertion fails.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.sim.async.AbstractAsyncIssueHandler;
import kd.imc.sim.async.LqAsyncIssueHandlerImpl;
import kd.imc.sim.async.RpaAsyncIssueHandlerImpl;
import kd.imc.sim.async.TgAsyncIssueHandlerImpl;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.billcenter.sys.ExternalSystemDataHandler;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.dto.minusbill.MinusBillDTO;
import kd.imc.sim.common.helper.MaterialToGoodsInfoHelp2;
import kd.imc.sim.common.model.billcenter.BillErrorVo;
import kd.imc.sim.example.ExampleHost;
import kd.imc.sim.example.OrderSystemServer;
import kd.imc.sim.formplugin.match.MinusBillMatchHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JobsTest {
    /**
     * JUnit calls this before each test method, so no test should depend on records another test
     * changed, such as the blue invoice line edited in the quantity test.
     */
    @BeforeEach
    void load() throws Exception {
        ExampleHost.loadSampleData();
    }

    /**
     * Loads a single record of the entity, with all fields, whose field equals the value. The
     * assertNull checks expect null when nothing matches.
     */
    static DynamicObject one(String entity, String field, Object value) {
        return BusinessDataServiceHelper.loadSingle(entity, "*", new QFilter[]{new QFilter(field, "=", value)});
    }

    /**
     * The channel code picks the handler class, and a null channel falls back to the Tg handler.
     */
    @Test
    void asyncResultsAreSettledByChannel() {
        assertInstanceOf(LqAsyncIssueHandlerImpl.class, AbstractAsyncIssueHandler.getAsyncIssueHandler("lqpt"));
        assertInstanceOf(RpaAsyncIssueHandlerImpl.class, AbstractAsyncIssueHandler.getAsyncIssueHandler("rpa"));
        assertInstanceOf(TgAsyncIssueHandlerImpl.class, AbstractAsyncIssueHandler.getAsyncIssueHandler(null));
        // Each channel's stored async records are loaded and passed as one batch to that channel's
        // handler; tg is named here, while null only appears in the class check above.
        for (String channel : new String[]{"lqpt", "tg", "rpa"}) {
            List<DynamicObject> records = Arrays.asList(BusinessDataServiceHelper.load("sim_async_issue_invoice", "*",
                    new QFilter[]{new QFilter("issuechannel", "=", channel)}));
            AbstractAsyncIssueHandler.getAsyncIssueHandler(channel).handlerInvoice(records);
        }
        // Each pair is an order number and the issuestatus its invoice must hold after all three
        // batches; the order number is the assertion message, so a failure names the row.
        String[][] expected = {{"LQ-001", "0"}, {"LQ-002", "2"}, {"LQ-003", "1"}, {"LQ-004", "1"}, {"LQ-005", "0"}, {"TG-001", "0"}, {"RPA-001", "1"}};
        for (String[] row : expected) {
            assertEquals(row[1], one("sim_vatinvoice", "orderno", row[0]).getString("issuestatus"), row[0]);
        }
        // LQ-002 is kept in the async table with querycount 4, while LQ-001 no longer has a record
        // there.
        assertEquals(4, one("sim_async_issue_invoice", "orderno", "LQ-002").getInt("querycount"));
        assertNull(one("sim_async_issue_invoice", "orderno", "LQ-001"));
        // Handling the batches also writes the failreason of red confirmation bill HZQRD-004.
        assertEquals("蓝字发票已全额冲红", one("sim_red_confirm_bill", "billno", "HZQRD-004").getString("failreason"));
    }

    /**
     * The six-argument overload is checked for the billstatus it stores from its last argument,
     * and the five-argument one for the system code it stores.
     */
    @Test
    void billLogIsSavedByBothOverloads() {
        new BillCenterInvoiceLogService().dealSaveInterfaceLogDataByType("DAOKONG", "getData", "A1", "in", "out", "1");
        new BillCenterInvoiceLogService().dealSaveInterfaceLogDataByType("JIESHUN", "getData", "B1", "in", "out");
        assertEquals("1", one("sim_bill_log", "billno", "A1").getString("billstatus"));
        assertEquals("JIESHUN", one("sim_bill_log", "billno", "B1").getString("system_code"));
    }

    /**
     * Reduces the pulled bills to their bill numbers, so order and content are checked in one
     * assertion.
     */
    static List<String> billNos(List<BillVo> bills) {
        return bills.stream().map(BillVo::getBillNo).collect(Collectors.toList());
    }

    @Test
    void daoKongPullReturnsDownstreamBillsAndWritesOrderNumbers() throws Exception {
        // The order-system server is closed when the block ends, before the unknown-system case,
        // which needs no server.
        try (OrderSystemServer server = ExampleHost.startOrderSystem()) {
            // The DAOKONG pull returns three bills in this order and stores isomerism bill records
            // carrying the DAOKONG order and area numbers. The third record is found by its
            // extracted code, not its bill number.
            List<BillVo> bills = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("DAOKONG", ExampleHost.daoKongOrders()));
            assertEquals(Arrays.asList("1001_S01_20261224", "1002_S02_20261224", "GALA-001"), billNos(bills));
            // BigDecimal equals also compares scale, so the amount must be 59 exactly, not 59.00.
            assertEquals(new BigDecimal("59"), bills.get(2).getBillDetail().get(0).getAmount());
            assertEquals("DK-A1", one("sim_isomerism_bill_data", "billno", "1001_S01_20261224").getString("daokong_order_no"));
            assertEquals("AREA-2", one("sim_isomerism_bill_data", "billno", "1002_S02_20261224").getString("daokong_area_no"));
            assertEquals("DK-A3", one("sim_isomerism_bill_data", "extracted_code", "GZ20261224001").getString("daokong_order_no"));
            // An empty bill number does not throw; the first element is a BillErrorVo that counts
            // one failure.
            List<BillVo> empty = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("DAOKONG", "{\"billNo\":\"\"}"));
            assertEquals(1, ((BillErrorVo) empty.get(0)).getFailNum());
            // An order whose extracted code is no-such-code is added to the running server, and
            // pulling it on its own gives one failure instead of an exception.
            server.addOrder("A4", JSONObject.parseObject("{\"extractedCode\":\"no-such-code\",\"extractedDate\":\"2026-12-24\",\"sysSource\":\"GZCY\"}"));
            List<BillVo> undecoded = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("DAOKONG", "{\"billNo\":\"[{\\\"OrderNO\\\":\\\"A4\\\"}]\"}"));
            assertEquals(1, ((BillErrorVo) undecoded.get(0)).getFailNum());
            // With client_enc_key set to true in the DAOKONG mapping, pulling the same order list
            // gives only GALA-002 and GALA-003.
            ExampleHost.setDaoKongMapping("client_enc_key", "true");
            List<BillVo> demo = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("DAOKONG", ExampleHost.daoKongOrders()));
            assertEquals(Arrays.asList("GALA-002", "GALA-003"), billNos(demo));
        }
        // An unknown system code throws KDBizException instead of returning an error entry.
        assertThrows(KDBizException.class, () -> ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("NOSUCH", "{}")));
    }

    @Test
    void jieShunPullAndInvoicedFlag() throws Exception {
        // The connection stays open for the whole test, because the INVOICED flag the service
        // writes is read back through it below.
        try (Connection connection = ExampleHost.startOrderDatabase()) {
            List<BillVo> bills = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("JIESHUN", "{\"billNo\":\"粤B12345\",\"opKey\":\"PC\"}"));
            assertEquals(2, bills.size());
            DynamicObject bill = one("sim_isomerism_bill_data", "billno", "JS-001");
            // Equals compares scale here, so the stored total must be 20.00. The line tax 1.13
            // equals 20.00 × 0.06 / 1.06 = 1.132, rounded half up to cents, which is the
            // tax-inclusive formula of TaxCalcUtil.calTax.
            assertEquals(new BigDecimal("20.00"), bill.getBigDecimal("total_amount"));
            assertEquals("0.06", bills.get(0).getBillDetail().get(0).getTaxRate());
            assertEquals(new BigDecimal("1.13"), bill.getDynamicObjectCollection("sim_isomerism_item_data").get(0).getBigDecimal("tax_amount"));
            // An InvoiceVo naming JIESHUN and JS-001 is passed with the stored bill to the JIESHUN
            // service's status update, and the table row must then read INVOICED 1.
            InvoiceVo invoice = new InvoiceVo();
            invoice.setSystemSource("JIESHUN");
            invoice.setBillNo("JS-001");
            ExternalSystemDataHandler.getService("JIESHUN").dealUpdateOpenInvoiceStatus(bill, invoice);
            PreparedStatement query = connection.prepareStatement("SELECT INVOICED FROM JIESHUN_TAX WHERE ORDER_ID = ?");
            query.setString(1, "JS-001");
            try (ResultSet row = query.executeQuery()) {
                // If no row exists, getString on the result set that is not positioned on a row
                // throws, and the test fails with an SQLException.
                row.next();
                assertEquals("1", row.getString(1));
            }
            // A plate number with no orders gives a BillErrorVo, not an empty list.
            List<BillVo> none = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("JIESHUN", "{\"billNo\":\"粤B00000\",\"opKey\":\"PC\"}"));
            assertInstanceOf(BillErrorVo.class, none.get(0));
            // Gives JS-001 invoice_status 1 and JS-002 invoice_status 2, both with pushstatus 1,
            // and saves them before the same plate is pulled again.
            for (String[] status : new String[][]{{"JS-001", "1"}, {"JS-002", "2"}}) {
                DynamicObject stored = one("sim_isomerism_bill_data", "billno", status[0]);
                stored.set("invoice_status", status[1]);
                stored.set("pushstatus", "1");
                SaveServiceHelper.update(stored);
            }
            List<BillVo> partly = ExternalSystemDataHandler.getExternalSystemData(ExampleHost.pullParam("JIESHUN", "{\"billNo\":\"粤B12345\",\"opKey\":\"PC\"}"));
            // After those updates the second pull reports a failure count of 1 in its first
            // element.
            assertEquals(1, ((BillErrorVo) partly.get(0)).getFailNum());
        }
    }

    /**
     * Matching the sample red bill gives item 0 status 1 with match amount 400, and item 1 status
     * 0. compareTo ignores scale, so 400.00 also passes.
     */
    @Test
    void minusBillMatchesOneItemAndChecksTheBill() {
        MinusBillDTO bill = ExampleHost.minusBillDTO();
        new MinusBillMatchHelper().match(bill);
        assertEquals("1", bill.getItems().get(0).getMatchStatus());
        assertEquals(0, new BigDecimal("400").compareTo(bill.getItems().get(0).getMatchAmount()));
        assertEquals("0", bill.getItems().get(1).getMatchStatus());
        // Each error case starts from a fresh DTO with one input removed. No seller tax number
        // throws MsgException 4001, and no config throws 4010.
        MinusBillDTO noSeller = ExampleHost.minusBillDTO();
        noSeller.setSalerTaxNo("");
        assertEquals("4001", assertThrows(MsgException.class, () -> new MinusBillMatchHelper().match(noSeller)).getErrorCode());
        MinusBillDTO noConfig = ExampleHost.minusBillDTO();
        noConfig.setConfig(null);
        assertEquals("4010", assertThrows(MsgException.class, () -> new MinusBillMatchHelper().match(noConfig)).getErrorCode());
    }

    /** Matches the sample red bill with its first item at another unit price and returns that item's match status. */
    static String matchStatusAtPrice(String unitPrice, String affectType, BigDecimal affect, boolean ignorePrice) {
        MinusBillDTO bill = ExampleHost.minusBillDTO();
        // A null price is kept as null, so the case with a missing price can be tested.
        bill.getItems().get(0).setUnitprice(unitPrice == null ? null : new BigDecimal(unitPrice));
        bill.getConfig().setUnitPriceAffectType(affectType);
        bill.getConfig().setUnitPriceAffect(affect);
        bill.getConfig().setIgnorePrice(ignorePrice);
        new MinusBillMatchHelper().match(bill);
        return bill.getItems().get(0).getMatchStatus();
    }

    /**
     * With the price moved to 210, an amount allowance of 5 gives status 0 and a percent allowance
     * of 10 gives status 1. ignorePrice gives 1 even at 999 with no allowance, and a missing price
     * gives 0.
     */
    @Test
    void minusBillPriceRules() {
        assertEquals("0", matchStatusAtPrice("210", "amount", new BigDecimal("5"), false));
        assertEquals("1", matchStatusAtPrice("210", "percent", new BigDecimal("10"), false));
        assertEquals("1", matchStatusAtPrice("999", "amount", BigDecimal.ZERO, true));
        assertEquals("0", matchStatusAtPrice(null, "amount", new BigDecimal("5"), false));
    }

    @Test
    void minusBillLineRejectedByTheQuantityCheckKeepsItsAmount() {
        // Setting the remaining red quantity of the first blue line to 1 and saving it makes match
        // give the first red item status 0 and a zero match amount.
        DynamicObject blue = one("sim_vatinvoice", "orderno", "BLUE-001");
        blue.getDynamicObjectCollection("items").get(0).set("itemremainrednum", BigDecimal.ONE);
        SaveServiceHelper.update(blue);
        MinusBillDTO bill = ExampleHost.minusBillDTO();
        new MinusBillMatchHelper().match(bill);
        assertEquals("0", bill.getItems().get(0).getMatchStatus());
        assertEquals(0, BigDecimal.ZERO.compareTo(bill.getItems().get(0).getMatchAmount()));
    }

    @Test
    void goodsInfoByCodeByNameAndUnitConversion() {
        // Three details are used: one with code M001, one with a blank code and only a name, and
        // one unknown pair, X999 with name 无. Material info for all of them is loaded before any
        // lookup.
        BillVo bill = new BillVo();
        bill.setBillDetail(Arrays.asList(ExampleHost.detail("M001", "钢笔"), ExampleHost.detail("", "笔记本"), ExampleHost.detail("X999", "无")));
        MaterialToGoodsInfoHelp2.instanceMaterialInfoUtilByBillList2(Arrays.asList(bill), 100001L, false);
        GoodsInfoVo byCode = MaterialToGoodsInfoHelp2.getGoodInfoByMaterial(bill, "M001", "钢笔", 100001L);
        assertEquals("SP001", byCode.getGoodsCode());
        // Passing M001 with the name 笔记本 gives SP002, not SP001, so the name in the call changes
        // the result even with the same code.
        assertEquals("SP002", MaterialToGoodsInfoHelp2.getGoodInfoByMaterial(bill, "M001", "笔记本", 100001L).getGoodsCode());
        assertNull(MaterialToGoodsInfoHelp2.getGoodInfoByMaterial(bill, "X999", "无", 100001L));
        BillDetailVo detail = bill.getBillDetail().get(0);
        // setDetail puts the goods code SP001 on the detail and keeps the material code M001 as
        // oriGoodsCode.
        MaterialToGoodsInfoHelp2.setDetail(detail, BusinessDataServiceHelper.loadSingle(byCode.getPkValue(), "bdm_goods_info"), "");
        assertEquals("SP001", detail.getGoodsCode());
        assertEquals("M001", detail.getOriGoodsCode());
        UnitConversionConfig config = ExampleHost.unitConversionConfig();
        DynamicObject item = new DynamicObject("sim_original_bill_item");
        item.set("benchmark", "0");
        item.set("materielfield", byCode.getUsedItems().get(0).getMaterial());
        item.set("oriunit", "盒");
        item.set("num", new BigDecimal("2"));
        item.set("unitprice", new BigDecimal("100"));
        item.set("taxunitprice", new BigDecimal("113"));
        item.set("amount", new BigDecimal("200"));
        MaterialToGoodsInfoHelp2.setUnitConversion(config, byCode, item);
        // Two 盒 become 24 支, a factor of 12. The price 100 becomes 100 / 12 = 8.333333, and
        // compareTo passes only if it is rounded to exactly six places.
        assertEquals(0, new BigDecimal("24").compareTo(item.getBigDecimal("num")));
        assertEquals(0, new BigDecimal("8.333333").compareTo(item.getBigDecimal("unitprice")));
        assertEquals("支", item.getDynamicObject("unitfield").getString("name"));
        // When the original unit is already 支, the quantity of 2 is left unchanged.
        item.set("oriunit", "支");
        item.set("num", new BigDecimal("2"));
        MaterialToGoodsInfoHelp2.setUnitConversion(config, byCode, item);
        assertEquals(0, new BigDecimal("2").compareTo(item.getBigDecimal("num")));
    }
}
