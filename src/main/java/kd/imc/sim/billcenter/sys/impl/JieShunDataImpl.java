/*
 * Pulls parking orders for one voucher number from an external system's JIESHUN_TAX table over
 * JDBC, turns them into bill-center records, and later marks an order as invoiced in that table.
 * getData first inspects the bill-center rows already stored for the voucher and system code. If
 * every row is finished, or no row is unfinished, it returns a single BillErrorVo. If there are
 * no stored rows, or some are unfinished, it queries the external table and splits the rows by
 * INVOICED. It then drops orders charged on or before the configured limit_date, upserts one
 * sim_isomerism_bill_data record per remaining order and formats them into the result list.
 * dealUpdateOpenInvoiceStatus writes INVOICED=1 back for the ORDER_ID that was stored as the bill
 * number.
 */
package kd.imc.sim.billcenter.sys.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.BillCenterOrgMappingService;
import kd.imc.sim.billcenter.domain.JieShunOrderVO;
import kd.imc.sim.billcenter.sys.ExternalSystemsDataService;
import kd.imc.sim.billcenter.util.JdbcUtil;
import kd.imc.sim.common.constant.ErrorType;
import kd.imc.sim.common.model.billcenter.BillErrorVo;
import kd.imc.sim.common.service.SimClassMappingService;
import kd.imc.sim.common.utils.TaxCalcUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state besides the logger; each method creates its own service helpers and JDBC
 * resources, so calls do not depend on one another except through the stored bill-center records
 * and the external table.
 */
public class JieShunDataImpl implements ExternalSystemsDataService {

    private static final Log logger = LogFactory.getLog(JieShunDataImpl.class);

    /**
     * Returns either formatted bill entries or BillErrorVo entries in one list; only missing
     * parameters are thrown, while failures during the external query come back as error entries.
     */
    @Override
    public List<BillVo> getData(JSONObject paramObject) {
        List<BillVo> applyBillList = new ArrayList<>();
        // paramContent is a JSON string whose billNo key carries the voucher number; an empty
        // string or a literal "{}" is rejected below together with an empty systemCode.
        String paramContent = paramObject.getString("paramContent");
        String systemCode = paramObject.getString("systemCode");
        logger.info("JieShunDataImpl, paramContent:{}, systemCode:{}", paramContent, systemCode);
        if (StringUtils.isEmpty(systemCode) || StringUtils.isEmpty(paramContent) || "{}"
            .equals(paramContent)) {
            throw new KDBizException(new ErrorCode(ErrorType.PARAM_IS_NULL.getErrcode(), ErrorType.PARAM_IS_NULL.getDescription()),
                systemCode);
        }
        // The billNo value is matched against voucher_no, not billno, so one voucher can cover
        // several stored orders.
        String voucherNo = getBillNoParamMethod(paramContent);
        BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
        QFilter qFilter = new QFilter("voucher_no", "=", voucherNo).and("system_code", "=", systemCode);
        DynamicObjectCollection dynamicObjectCollection = billCenterInvoiceCommonService.dealCheckBillCenterDataMethod(qFilter);
        if (dynamicObjectCollection != null && !dynamicObjectCollection.isEmpty()) {
            int size = dynamicObjectCollection.size();
            logger.info("JieShunDataImpl， size:{}", size);
            if (size == 0) {
                BillErrorVo billErrorVo = new BillErrorVo();
                String errorMsg = String.format(ResManager.loadKDString("当前车牌号:%1$s订单数据，已经超过30天，不能够通过小程序开票，请联系客服开具发票!",
                    "JieShunDataImpl_3", "imc-sim-service", new Object[0]), voucherNo);
                billErrorVo.setErrorMsg(errorMsg);
                billErrorVo.setFailNum(1);
                applyBillList.add(billErrorVo);
                return applyBillList;
            }
            // Each stored row is counted in exactly one of the three counters, so finishedNum +
            // processNum + unFinishNum equals size.
            int finishedNum = 0;
            int processNum = 0;
            int unFinishNum = 0;
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                String pushStatus = dynamicObject.getString("pushstatus");
                String billNo = dynamicObject.getString("billno");
                String invoiceStatus = dynamicObject.getString("invoice_status");
                // A row counts as finished only when invoice_status is "1" or "5" and pushstatus
                // is also "1"; status "1" with any other push status falls through to the next
                // checks.
                boolean flag = ("1".equals(invoiceStatus) || "5".equals(invoiceStatus))
                    && "1".equals(pushStatus);
                logger.info("JieShunDataImpl, 原始订单编号:{}, 发票状态:{}, 下推状态：{}, flag:{}", billNo, invoiceStatus, pushStatus, flag);
                if (flag) {
                    finishedNum++;
                    continue;
                }
                // Status "2" or "7" counts as in process; anything else, including "0" as written
                // by dealCreateBillHeaderDataMethod, counts as unfinished.
                if ("2".equals(invoiceStatus) || "7".equals(invoiceStatus)) {
                    processNum++;
                    continue;
                }
                unFinishNum++;
            }
            logger.info("JieShunDataImpl, finishedNum:{}, processNum:{}, unFinishNum:{}", finishedNum, processNum, unFinishNum);
            // Example: three stored rows that are all finished give size 3 == finishedNum 3, so a
            // single error entry with failNum 1 is returned and the external table is not queried.
            if (size == finishedNum) {
                BillErrorVo billErrorVo = new BillErrorVo();
                String errorMsg = String.format(
                    ResManager.loadKDString("当前查询的车牌号:%1$s订单数据，已经完成开票！", "JieShunDataImpl_0", "imc-sim-service",
                        new Object[0]), voucherNo);
                billErrorVo.setErrorMsg(errorMsg);
                billErrorVo.setFailNum(1);
                applyBillList.add(billErrorVo);
                return applyBillList;
            }
            // This applies when no row is unfinished and at least one is in process, including a
            // mix such as 1 finished and 2 in process.
            if (unFinishNum == 0) {
                BillErrorVo billErrorVo = new BillErrorVo();
                String errorMsg = ResManager.loadKDString("此订单已部分开票，请联系客服开具剩余发票金额!", "JieShunDataImpl_2", "imc-sim-service",
                    new Object[0]);
                billErrorVo.setErrorMsg(errorMsg);
                billErrorVo.setFailNum(1);
                applyBillList.add(billErrorVo);
                return applyBillList;
            }
            //更新，查询订单数据
            dealSyncJieShunBillDataMethod(systemCode, paramContent, applyBillList);
        } else {
            // When nothing is stored yet for this voucher and system code, the external system is
            // always queried.
            dealSyncJieShunBillDataMethod(systemCode, paramContent, applyBillList);
        }
        return applyBillList;
    }

    /**
     * 处理，查询最近一次的订单是否超过30天记录
     */
    private boolean dealRecentlyOrderDataMethod(DynamicObject dynamicObject) {
        // Measures the age of a record from bill_date, falling back to createtime when bill_date
        // is unset. It returns true when DateUtils.timeDifferenceDay reports more than 30 days, so
        // exactly 30 days still gives false.
        Date nowDate = new Date();
        String billNo = dynamicObject.getString("billno");
        Date endDate = dynamicObject.getDate("bill_date");
        if (endDate == null) {
            endDate = dynamicObject.getDate("createtime");
        }
        int disDays = DateUtils.timeDifferenceDay(endDate, nowDate);
        logger.info("JieShunDataImpl, dealRecentlyOrderDataMethod, billNo:{}, disDays:{}", billNo, disDays);
        return disDays > 30;
    }

    /**
     * 处理-同步捷顺数据
     */
    private void dealSyncJieShunBillDataMethod(String systemCode, String paramContent, List<BillVo> applyBillList) {
        // All three JDBC resources start as null so the finally block can close whatever was
        // opened before a failure.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = JdbcUtil.getConnection(systemCode);
            String sql = getSQLMethod();
            statement = connection.prepareStatement(sql);
            String voucherNo = null;
            // getData has already rejected an empty paramContent, so on that path the single
            // VOUCHER_NO placeholder is always bound here.
            if (StringUtils.isNotEmpty(paramContent)) {
                voucherNo = getBillNoParamMethod(paramContent);
                statement.setString(1, voucherNo);
            }
            resultSet = statement.executeQuery();
            List<JieShunOrderVO> jieShunOrderVOList = dealFormatJieShunOrderMethod(resultSet);
            logger.info("JieShunDataImpl,转换成捷顺订单对象列表是:{}", jieShunOrderVOList.size());
            // This exception is caught by the catch block below and becomes an error entry
            // carrying this message.
            if (jieShunOrderVOList.size() == 0) {
                String errorMsg = String.format(
                    ResManager.loadKDString("当前查询的车牌号:%1$s，未找到相关的订单数据！", "JieShunDataImpl_4", "imc-sim-service",
                        new Object[0]), voucherNo);
                throw new KDBizException(errorMsg);
            }
            List<JieShunOrderVO> needOpenInvoiceList = new ArrayList<>(jieShunOrderVOList.size());
            List<JieShunOrderVO> notNeedOpenInvoiceList = new ArrayList<>(jieShunOrderVOList.size());
            // Rows whose INVOICED value is neither "0" nor "1", such as SQL NULL, land in neither
            // list and are ignored.
            dealGetNeedOpenInvoiceListMethod(jieShunOrderVOList, needOpenInvoiceList, notNeedOpenInvoiceList);
            logger.info("需要开票的捷顺停车的订单数据:{}", needOpenInvoiceList.size());
            // Only uninvoiced orders move on; they are first filtered by the configured limit date
            // and then saved and formatted.
            if (needOpenInvoiceList.size() > 0) {
                List<JieShunOrderVO> jieShunOrderList = dealCheckNoPullBillDataMethod(needOpenInvoiceList, systemCode);
                dealCreateBillCenterDataMethod(jieShunOrderList, systemCode, applyBillList, paramContent);
            } else if (needOpenInvoiceList.size() == 0 && notNeedOpenInvoiceList.size() > 0) {
                //这里，需要返回错误信息
                BillErrorVo billErrorVo = new BillErrorVo();
                String errorMsg = String.format(
                    ResManager.loadKDString("当前查询的车牌号:%1$s订单数据，已经完成开票！", "JieShunDataImpl_0", "imc-sim-service",
                        new Object[0]), voucherNo);
                billErrorVo.setErrorMsg(errorMsg);
                applyBillList.add(billErrorVo);
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            logger.error("查询捷顺数据出现异常:{}", errorMsg);
            BillErrorVo billErrorVo = new BillErrorVo();
            billErrorVo.setErrorMsg(errorMsg);
            applyBillList.add(billErrorVo);
            return;
        } finally {
            // Runs on both success and failure, after the caught exception has been recorded.
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    /**
     * 处理-校验非上线订单的数据
     */
    private List<JieShunOrderVO> dealCheckNoPullBillDataMethod(List<JieShunOrderVO> needOpenInvoiceList, String systemCode) {
        // Looks up the class-mapping configuration whose number equals systemCode. Without a
        // configuration the result is an empty list. Without a limit_date the input list is
        // returned unchanged. Otherwise only orders charged strictly after limit_date are kept.
        List<JieShunOrderVO> jieShunOrderList = new ArrayList<>(needOpenInvoiceList.size());
        List<JieShunOrderVO> notSaveOrderList = new ArrayList<>(needOpenInvoiceList.size());
        QFilter qFilter = new QFilter("number", "=", systemCode);
        DynamicObject simClassMappingCfg = SimClassMappingService.getInterfaceByCondition(qFilter);
        if (simClassMappingCfg != null) {
            Date limitDate = simClassMappingCfg.getDate("limit_date");
            if (limitDate == null) {
                logger.info("dealCheckNoPullBillDataMethod, needOpenInvoiceList大小:{}", needOpenInvoiceList.size());
                return needOpenInvoiceList;
            }
            for (JieShunOrderVO jieShunOrderVO : needOpenInvoiceList) {
                String chargeTime = jieShunOrderVO.getChargeTime();
                // Orders with an empty charge time are not added to either list, so they are
                // dropped from the result.
                if (StringUtils.isNotEmpty(chargeTime)) {
                    Date chargeDate = DateUtils.stringToDate(chargeTime);
                    // compareTo <= 0 means a charge time equal to the limit date is also excluded;
                    // only strictly later charges are kept.
                    if (chargeDate.compareTo(limitDate) <= 0) {
                        notSaveOrderList.add(jieShunOrderVO);
                    } else {
                        jieShunOrderList.add(jieShunOrderVO);
                    }
                }
            }
        }
        logger.info("dealCheckNoPullBillDataMethod, jieShunOrderList:{}, notSaveOrderList:{}", jieShunOrderList.size(),
            notSaveOrderList.size());
        return jieShunOrderList;
    }

    /**
     * Parses paramContent with fastjson and reads billNo; a missing key yields null, which then
     * flows into the queries as the voucher number.
     */
    private String getBillNoParamMethod(String paramContent) {
        JSONObject subObject = JSONObject.parseObject(paramContent);
        return subObject.getString("billNo");
    }

    /**
     * Upserts one bill-center record per order, keyed by billno = ORDER_ID and system_code. An
     * existing record is reloaded and overwritten, otherwise a new sim_isomerism_bill_data object
     * is created. Each saved record is then formatted into applyBillList unless it is over 30 days
     * old and the opKey check passes.
     */
    private void dealCreateBillCenterDataMethod(List<JieShunOrderVO> needOpenInvoiceList, String systemCode,
        List<BillVo> applyBillList, String paramContent) {
        for (JieShunOrderVO jieShunOrderVO : needOpenInvoiceList) {
            boolean flag = false;
            String billNo = jieShunOrderVO.getOrderId();
            BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
            logger.info("dealCreateBillCenterDataMethod, billNo:{}, systemSource:{}", billNo, systemCode);
            QFilter qFilter = new QFilter("billno", "=", billNo).and("system_code", "=", systemCode);
            DynamicObject dynamicObject = billCenterInvoiceCommonService.dealLoadIsomerismBillDataMethod(qFilter);
            if (dynamicObject == null) {
                dynamicObject = BusinessDataServiceHelper.newDynamicObject("sim_isomerism_bill_data");
            } else {
                flag = true;
            }
            logger.info("dealCreateBillCenterDataMethod, JieShunDataImpl, flag:{}", flag);
            //处理，创建-表头数据
            dealCreateBillHeaderDataMethod(dynamicObject, billNo, systemCode, jieShunOrderVO);
            //处理，创建-明细数据
            dealCreateBillItemDataMethod(dynamicObject, jieShunOrderVO);
            // The save happens before the age check, so an order skipped below is still stored or
            // refreshed in the bill center.
            SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
            //查询，最近的一次订单数据是否超过30天，若是且opKey校验通过，则跳过该订单
            boolean isMoreThanFlag = dealRecentlyOrderDataMethod(dynamicObject);
            boolean opKey = billCenterInvoiceCommonService.dealCheckAppOpKeyMethod(paramContent);
            logger.info("dealCreateBillCenterDataMethod, JieShunDataImpl, billNo:{}, isMoreThanFlag:{}, opKey:{}", billNo,
                isMoreThanFlag, opKey);
            // An order is skipped only when both conditions hold; an old order without a passing
            // opKey check is still returned.
            if (isMoreThanFlag && opKey) {
                continue;
            }
            //处理，格式化为返回的参数
            int formattedFrom = applyBillList.size();
            billCenterInvoiceCommonService.dealFormatBillDataMethod(dynamicObject, applyBillList);
            // Stamps the current order's park name onto the entries formatted for this order.
            for (BillVo billVo : applyBillList.subList(formattedFrom, applyBillList.size())) {
                billVo.setTextField2(jieShunOrderVO.getParkName());
            }
        }
    }

    /**
     * 处理，创建-明细数据
     */
    private void dealCreateBillItemDataMethod(DynamicObject dynamicObject, JieShunOrderVO jieShunOrderVO) {
        // Writes exactly one item line per order; the item collection must exist in the entity
        // metadata, otherwise a business exception is raised.
        DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("sim_isomerism_item_data");
        if (dynamicObjectCollection == null) {
            String errorMsg =
                ResManager.loadKDString("当前账单中心商品明细区元数据不存在！", "JieShunDataImpl_5", "imc-sim-service", new Object[0]);
            throw new KDBizException(errorMsg);
        }
        // Clearing first keeps a re-synced record at one line instead of adding a new line on
        // every sync.
        if (dynamicObjectCollection.size() > 0) {
            dynamicObjectCollection.clear();
        }
        int row = 1;
        DynamicObject itemObject = dynamicObjectCollection.addNew();
        itemObject.set("product_id", row);
        itemObject.set("product_name", ResManager.loadKDString("停车费", "JieShunDataImpl_1", "imc-sim-service", new Object[0]));
        itemObject.set("product_code", jieShunOrderVO.getParkName());
        itemObject.set("product_type", null);
        int quantity = 1;
        // Quantity is fixed at 1, so price, amount and unpushnum all describe a single parking
        // charge.
        itemObject.set("product_quantity", new BigDecimal(quantity));
        Object productAmount = jieShunOrderVO.getActualMoney();
        // A SQL NULL ACTUAL_MONEY becomes zero for the amount fields, while the header's
        // total_amount keeps the null.
        if (productAmount == null) {
            productAmount = BigDecimal.ZERO;
        }
        itemObject.set("product_amount", productAmount);
        BigDecimal price = jieShunOrderVO.getActualMoney();
        if (price == null) {
            // Only reached when ACTUAL_MONEY is null, so productAmount is zero here and the price
            // becomes 0 divided by 1, scaled to 0.00.
            price = new BigDecimal(productAmount.toString()).divide(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        itemObject.set("product_price", price);
        itemObject.set("avg_amount", productAmount);
        String taxCode = jieShunOrderVO.getTaxCode();
        itemObject.set("tax_code", taxCode);
        Object taxRate = jieShunOrderVO.getTaxRate();
        if (taxRate == null) {
            taxRate = BigDecimal.ZERO;
        }
        // TAX_RATE is treated as a percentage: 6 becomes 0.06, 13.5 becomes 0.135 and then 0.14
        // with HALF_UP, and a null rate becomes 0.00.
        BigDecimal taxRateDecimal = new BigDecimal(taxRate.toString()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        itemObject.set("tax_rate", taxRateDecimal);
        // The tax is derived by TaxCalcUtil.calTax from the item amount and the fractional rate;
        // the same value seeds unpushtax below.
        BigDecimal taxAmount = TaxCalcUtil.calTax(new BigDecimal(productAmount.toString()), BigDecimal.ZERO, taxRateDecimal.toString(),
            true);
        itemObject.set("tax_amount", taxAmount);
        itemObject.set("invoicable_switch", "1");
        String chargeTime = jieShunOrderVO.getChargeTime();
        Date billDate;
        // The consume time falls back to the current time when the order has no charge time,
        // mirroring the header's bill_date.
        if (StringUtils.isNotEmpty(chargeTime)) {
            billDate = DateUtils.stringToDate(chargeTime);
        } else {
            billDate = new Date();
        }
        itemObject.set("consume_time", billDate);
        itemObject.set("folio_no", null);
        itemObject.set("tc_group", null);
        // The order's tax number drives both the split key and the organisation lookup, so items
        // with the same tax number share a split key.
        String taxNo = jieShunOrderVO.getTaxNum();
        itemObject.set("tax_no", taxNo);
        itemObject.set("splitkey", taxNo);
        DynamicObject orgObject = TaxUtils.getOrgDynamicObjectByTaxNo(taxNo);
        itemObject.set("orgid", orgObject);
        BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
        DynamicObject itemTypeObject = billCenterInvoiceCommonService.getBillCenterItemType(taxCode);
        itemObject.set("itemtype", itemTypeObject);
        // Unpushed amount, tax and quantity start at the full values, and row push status "-1"
        // matches the header's pushstatus "-1".
        itemObject.set("unpushamount", productAmount);
        itemObject.set("unpushtax", taxAmount);
        itemObject.set("unpushnum", quantity);
        itemObject.set("rowpushstatus", "-1");
    }

    /**
     * 处理，创建-表头数据
     */
    private void dealCreateBillHeaderDataMethod(DynamicObject dynamicObject, String billNo, String systemCode,
        JieShunOrderVO jieShunOrderVO) {
        // Resets the statuses on every sync: billstatus "C", pushstatus "-1" and invoice_status
        // "0". Because of this, getData counts a re-synced record as unfinished on the next call.
        BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
        dynamicObject.set("billno", billNo);
        dynamicObject.set("billstatus", "C");
        dynamicObject.set("pushstatus", "-1");
        dynamicObject.set("system_code", systemCode);
        String systemName = billCenterInvoiceCommonService.getSystemNameMethod(systemCode);
        dynamicObject.set("system_name", systemName);
        BillCenterOrgMappingService billCenterOrgMappingService = new BillCenterOrgMappingService();
        DynamicObject frontSystemObject = billCenterOrgMappingService.loadSingleBySystemCode(systemCode);
        dynamicObject.set("system", frontSystemObject);
        dynamicObject.set("org_code", jieShunOrderVO.getCompanyId());
        dynamicObject.set("org_name", jieShunOrderVO.getCompanyName());
        String taxNo = jieShunOrderVO.getTaxNum();
        DynamicObject orgObject = TaxUtils.getOrgDynamicObjectByTaxNo(taxNo);
        dynamicObject.set("org", orgObject);
        dynamicObject.set("custom_name", null);
        // Both creation timestamps are set to now on every sync, including updates of an existing
        // record.
        dynamicObject.set("bill_create_time", new Date());
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("creator", RequestContext.get().getCurrUserId());
        //设置开票日期
        String sellDate = jieShunOrderVO.getChargeTime();
        Date billDate;
        if (StringUtils.isNotEmpty(sellDate)) {
            billDate = DateUtils.stringToDate(sellDate);
        } else {
            billDate = new Date();
        }
        dynamicObject.set("bill_date", billDate);
        dynamicObject.set("user_phone", null);
        dynamicObject.set("remark", null);
        // The total, invoicable and remaining amounts all start at ACTUAL_MONEY with nothing
        // invoiced yet; for example, 12.00 gives remain_amount 12.00 and invoice_amount 0.
        BigDecimal totalAmount = jieShunOrderVO.getActualMoney();
        dynamicObject.set("total_amount", totalAmount);
        dynamicObject.set("invoicable_amount", totalAmount);
        dynamicObject.set("invoice_amount", BigDecimal.ZERO);
        dynamicObject.set("remain_amount", totalAmount);
        dynamicObject.set("invoice_status", "0");
        dynamicObject.set("voucher_no", jieShunOrderVO.getVoucherNo());
        //加的三个字段
        dynamicObject.set("begin_date", DateUtils.stringToDate(jieShunOrderVO.getInTime()));
        dynamicObject.set("end_date", DateUtils.stringToDate(jieShunOrderVO.getChargeTime()));
        dynamicObject.set("hsbz", "1");
    }

    /**
     * 处理，获取需要开票的捷顺停车数据列表
     */
    private void dealGetNeedOpenInvoiceListMethod(List<JieShunOrderVO> jieShunOrderVOList, List<JieShunOrderVO> needOpenInvoiceList,
        List<JieShunOrderVO> notNeedOpenInvoiceList) {
        // Only the exact strings "0" and "1" are sorted; the two output lists are filled in place
        // and keep the input order.
        for (JieShunOrderVO jieShunOrderVO : jieShunOrderVOList) {
            String invoiced = jieShunOrderVO.getInvoiced();
            if ("0".equals(invoiced)) {
                needOpenInvoiceList.add(jieShunOrderVO);
            } else if ("1".equals(invoiced)) {
                notNeedOpenInvoiceList.add(jieShunOrderVO);
            }
        }
    }

    @Override
    public void dealPushCallBackStatusToFrontSystem(JSONObject paramObject) {

    }

    /**
     * Writes the invoiced flag back to the external table, using the invoice's system source to
     * pick the connection and its bill number as ORDER_ID. A null object or an empty system source
     * or bill number only logs an error and returns.
     */
    @Override
    public void dealUpdateOpenInvoiceStatus(DynamicObject dynamicObject, InvoiceVo invoiceVo) {
        if (dynamicObject == null) {
            logger.error("JieShunDataImpl, dealUpdateOpenInvoiceStatus, 回传开票对象为空！");
            return;
        }
        logger.info("JieShunDataImpl, dealUpdateOpenInvoiceStatus, invoiceVo：{}", SerializationUtils.toJsonString(invoiceVo));
        String systemCode = invoiceVo.getSystemSource();
        String billNo = invoiceVo.getBillNo();
        logger.info("JieShunDataImpl, dealUpdateOpenInvoiceStatus, systemCode:{}, billNo:{}", systemCode, billNo);
        if (StringUtils.isEmpty(systemCode) || StringUtils.isEmpty(billNo)) {
            logger.error("请求参数为空，不能够更新捷顺停车的数据状态！");
            return;
        }
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = JdbcUtil.getConnection(systemCode);
            String sql = getUpdateSQLMethod();
            statement = connection.prepareStatement(sql);
            if (StringUtils.isNotEmpty(billNo)) {
                statement.setString(1, billNo);
            }
            // A bill number with no matching ORDER_ID updates 0 rows, which is only logged.
            int row = statement.executeUpdate();
            logger.info("JieShunDataImpl, dealUpdateOpenInvoiceStatus, row:{}", row);
        } catch (Exception e) {
            // Update failures are logged and swallowed, so invoicing on the bill-center side is
            // not affected.
            logger.error("更新捷顺停车的数据出现异常:{}", e.getMessage());
            return;
        } finally {
            // The update produces no result set, so only the statement and the connection are
            // closed.
            JdbcUtil.close(null, statement, connection);
        }
    }

    @Override
    public String dealGetQrCodeMethod(JSONObject paramObject) {
        return null;
    }

    private String getSQLMethod() {
        // The single placeholder is VOUCHER_NO; the selected column names must match the names
        // that dealFormatJieShunOrderMethod reads.
        return "select COMPANY_ID, COMPANY_NAME,PARKNAME, ORDER_ID, VOUCHER_NO, CHARGE_TIME, IN_TIME, "
            + "ACTUAL_MONEY, AFTER_TAX_MONEY,TAX_RATE,TAX_CODE,TAX_NUM,INVOICED from JIESHUN_TAX where VOUCHER_NO=?";
    }

    private String getUpdateSQLMethod() {
        // After this update the order's INVOICED value is 1, so a later query for its voucher
        // sorts it into the not-needed list.
        return "update JIESHUN_TAX set INVOICED=1 where ORDER_ID=?";
    }

    /**
     * JieShunOrderVO 格式化捷顺订单对象
     */
    private List<JieShunOrderVO> dealFormatJieShunOrderMethod(ResultSet resultSet) throws SQLException {
        // The value 50 is only an initial capacity; every row in the result set is read.
        List<JieShunOrderVO> jieShunOrderVOList = new ArrayList<>(50);
        while (resultSet.next()) {
            JieShunOrderVO jieShunOrderVO = new JieShunOrderVO();
            jieShunOrderVO.setCompanyId(resultSet.getString("COMPANY_ID"));
            jieShunOrderVO.setCompanyName(resultSet.getString("COMPANY_NAME"));
            jieShunOrderVO.setParkName(resultSet.getString("PARKNAME"));
            jieShunOrderVO.setOrderId(resultSet.getString("ORDER_ID"));
            jieShunOrderVO.setVoucherNo(resultSet.getString("VOUCHER_NO"));
            jieShunOrderVO.setChargeTime(resultSet.getString("CHARGE_TIME"));
            jieShunOrderVO.setInTime(resultSet.getString("IN_TIME"));
            // getBigDecimal returns null for SQL NULL, which is why the amount and tax-rate fields
            // are null-checked when items are built.
            jieShunOrderVO.setActualMoney(resultSet.getBigDecimal("ACTUAL_MONEY"));
            jieShunOrderVO.setAfterTaxMoney(resultSet.getBigDecimal("AFTER_TAX_MONEY"));
            jieShunOrderVO.setTaxRate(resultSet.getBigDecimal("TAX_RATE"));
            jieShunOrderVO.setTaxCode(resultSet.getString("TAX_CODE"));
            jieShunOrderVO.setTaxNum(resultSet.getString("TAX_NUM"));
            // INVOICED is read as a string so it can be compared with "0" and "1" when orders are
            // split.
            jieShunOrderVO.setInvoiced(resultSet.getString("INVOICED"));
            jieShunOrderVOList.add(jieShunOrderVO);
        }
        return jieShunOrderVOList;
    }

}
