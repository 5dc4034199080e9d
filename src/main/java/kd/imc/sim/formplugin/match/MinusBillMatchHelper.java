/*
 * Allocates the line amounts of a MinusBillDTO against the remaining red amounts of issued blue
 * invoice lines that share the bill's seller and buyer tax numbers, and records which invoice
 * lines cover each bill line with their amount, tax and quantity. The public match call validates
 * the bill and loads tuning parameters. It then runs an spbm-keyed pass, only when enabled,
 * followed by a pass keyed by goods code plus goods name. Each pass groups bill lines, queries
 * candidate invoice lines page by page in chunks of names, and hands each page to the private
 * match, which moves amounts until lines are full or rows run out. All progress is written onto
 * the DTO and its items, and per-call state sits in instance fields, so one instance serves one
 * bill at a time.
 */
package kd.imc.sim.formplugin.match;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.impl.ORMUtil;
import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.table.RedReasonEnum;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.sim.common.constant.InvoiceConstant;
import kd.imc.sim.common.constant.table.MatchBillConstant;
import kd.imc.sim.common.dto.minusbill.MatchInvoiceDTO;
import kd.imc.sim.common.dto.minusbill.MinusBillDTO;
import kd.imc.sim.common.dto.minusbill.MinusBillItemDTO;
import kd.imc.sim.common.dto.minusbill.MinusBillMatchConfig;
import kd.imc.sim.common.dto.minusbill.QueryInvoiceDTO;
import kd.imc.sim.common.helper.issueinvoice.UnitPriceHelper;
import kd.imc.sim.common.utils.MathUtils;
import kd.imc.sim.formplugin.redconfirm.helper.RedConfirmBillHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class MinusBillMatchHelper {

    private static final Log logger = LogFactory.getLog(MinusBillMatchHelper.class);
    /**
     * Rows fetched per query page. The stored pageSize parameter overrides it, and a parsed value
     * below 1 resets it to 10000.
     */
    private int pageSize = 10000;
    /**
     * Maximum number of names in one "in" clause. For example, 45 distinct names with a value of
     * 20 produce three name groups of 20, 20 and 5.
     */
    private int nameSize = 20;
    /**
     * Turns on the logging of the full request and result JSON and of per-page progress. It is set
     * from the detailLog parameter being "1".
     */
    private boolean detailLog = true;
    /**
     * When true, an spbm-keyed pass runs before the goods-code pass. It is set from the matchspbm
     * parameter being "1".
     */
    private boolean isMatchSpbm = false;
    private String MATCH_TYPE_SPBM = "SPBM";
    /**
     * Both pass selectors are only compared with equals inside this class, so their text matters
     * nowhere else.
     */
    private String MATCH_TYPE_GOODSCODE = "GOODESCODE";
    /**
     * Taken from the bill on each call. match may overwrite its unitPriceAffectType with "none".
     */
    private MinusBillMatchConfig config;
    /**
     * The bill being matched. Its items' matchAmount, matchStatus and invoiceList, and its
     * matchInvoiceItems, are changed in place.
     */
    private MinusBillDTO minusBillDTO;

    /**
     * Caches, per invoiceCode●◆■invoiceNo, whether the original invoice numbers its lines from
     * zero. This means checkOriginalInvoiceStartZero runs once per invoice per match call.
     */
    private Map<String, Boolean> originalInvoiceMap;

    public void match(MinusBillDTO billDTO) {
        this.minusBillDTO = billDTO;
        // The cache is recreated on every call, so answers from a previous bill are never reused.
        originalInvoiceMap = new HashMap<>(10);
        // setParam must run before the passes, because pageSize, nameSize, isMatchSpbm and
        // detailLog are read by matchByType, match and queryData.
        setParam();
        logger.info("匹配单据:{}", billDTO.getBillNo());
        if (detailLog) {
            logger.info("匹配单据请求参数:{}", SerializationUtils.toJsonString(minusBillDTO));
        }
        long start = System.currentTimeMillis();
        // check throws MsgException 4001–4004 before any query runs, so a bill without tax
        // numbers, invoice type or lines never reaches the database.
        check(minusBillDTO);
        config = minusBillDTO.getConfig();
        if (config == null) {
            throw new MsgException("4010", ResManager.loadKDString("规则配置为空", "MinusBillMatchHelper_0", "imc-sim-service", new Object[0]));
        }
        // With ignorePrice, or with discountMatchPrice on a sales-discount red reason, the
        // tolerance type becomes "none". getUnitPriceAffect then returns null and match accepts
        // any unit price.
        if (config.getIgnorePrice()
                || (config.getDiscountMatchPrice() && RedReasonEnum.SALES_DISCOUNTS.getTypeCode().equals(minusBillDTO.getRedreason()))) {
            config.setUnitPriceAffectType("none");
        }
        // Lines the spbm pass leaves with status "1" are skipped by the goods-code pass. Lines it
        // only partly fills keep their matchAmount, and the next pass continues from there.
        if (isMatchSpbm) {
            matchByType(MATCH_TYPE_SPBM);
        }
        matchByType(MATCH_TYPE_GOODSCODE);
        if (detailLog) {
            logger.info("匹配单据请求匹配之后:{}", SerializationUtils.toJsonString(minusBillDTO));
        }
        logger.info("匹配单据:{}耗时:{}", minusBillDTO.getBillNo(), System.currentTimeMillis() - start);
    }

    /**
     * Runs one pass. It groups unfinished bill lines by key, then queries and allocates each
     * group's names chunk by chunk until the names are satisfied or the query returns nothing.
     */
    private void matchByType(String matchType) {
        List<MinusBillItemDTO> items = minusBillDTO.getItems();
        Map<String, List<Integer>> typeMap = new LinkedHashMap<>(items.size());
        Map<String, Set<String>> typeNameMap = new LinkedHashMap<>(items.size());
        for (int index = 0; index < items.size(); index++) {
            MinusBillItemDTO item = items.get(index);
            // Lines are skipped when their status is "1" or when they lack the field the pass keys
            // on. This includes an empty goods code in the goods-code pass.
            if ("1".equals(item.getMatchStatus()) || (MATCH_TYPE_GOODSCODE.equals(matchType) && StringUtils.isEmpty(item.getGoodscode()))
                    || (MATCH_TYPE_SPBM.equals(matchType) && StringUtils.isEmpty(item.getSpbm()))) {
                continue;
            }
            String name = item.getGoodsname();
            String code = item.getGoodscode();
            // In the spbm pass the code part is empty. All lines then fall into one group keyed
            // "", and each lookup key is the spbm alone.
            if (MATCH_TYPE_SPBM.equals(matchType)) {
                name = item.getSpbm();
                code = "";
            }
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            // The key is the code followed by the name, so code "A1" with name "Pen" gives
            // "A1Pen". Several bill lines may share a key; their indexes stay in bill order and
            // are filled first to last.
            List<Integer> idxList = typeMap.computeIfAbsent(code + name, k -> new ArrayList<>(16));
            idxList.add(index);
            Set<String> set = typeNameMap.computeIfAbsent(code, k -> new HashSet<>(16));
            set.add(name);
        }
        // The header filter and sort order are built once per pass and shared by every code group
        // and page.
        QFilter invoicefilter = getInvoiceQFilterList(minusBillDTO, config);
        String orderBy = getOrderBy(config);
        logger.info("匹配单据:{}表头过滤条件{}排序{}", minusBillDTO.getBillNo(), invoicefilter.toString(), orderBy);
        for (Map.Entry<String, Set<String>> entry : typeNameMap.entrySet()) {
            // Each code group requires a remaining red amount above zero and, in the goods-code
            // pass, an equal goods code. The tax rate argument is null here, so the tax rate is
            // compared later in match.
            QFilter itemfilter = getItemQFilter(matchType, entry.getKey(), null).and(invoicefilter);
            Set<String> nameSet = entry.getValue();
            // Ceiling division: 45 names with nameSize 20 gives (45 + 19) / 20 = 3 groups.
            int group = (nameSet.size() + nameSize - 1) / nameSize;
            // Chunk i takes elements i*nameSize up to (i+1)*nameSize from the same unmodified set,
            // so the chunks do not overlap.
            List<List<String>> nameFilterList = Stream.iterate(0, i -> i + 1).limit(group)
                    .map(i -> nameSet.stream().skip(i * nameSize).limit(nameSize)
                            .collect(Collectors.toList()))
                    .collect(Collectors.toList());

            if (nameFilterList.isEmpty()) {
                continue;
            }
            for (List<String> namelist : nameFilterList) {
                QFilter queryFilter;
                int pageNo = 0;
                // The name list shrinks after each page, so later queries only ask for names that
                // still have unfilled lines.
                List<String> remainNames = namelist;
                // Each round fetches page pageNo. It stops on an empty page or when no name in the
                // chunk has an unfinished line.
                while (true) {
                    pageNo++;
                    logger.info("匹配单据:开始匹配{},{}", pageNo, remainNames);
                    if (MATCH_TYPE_SPBM.equals(matchType)) {
                        queryFilter = new QFilter("items.spbm", "in", remainNames).and(itemfilter);
                    } else {
                        queryFilter = new QFilter("items.goodsname", "in", remainNames).and(itemfilter);
                    }
                    List<QueryInvoiceDTO> dataList = queryData(pageNo, queryFilter, orderBy);
                    if (dataList == null || dataList.isEmpty()) {
                        if (detailLog) {
                            logger.info("匹配单据:查询数据为空{},{}", pageNo, remainNames);
                        }
                        break;
                    }
                    // Allocates this page's rows to the group's lines. This changes the statuses
                    // that getRemainMatchName reads next.
                    match(dataList, entry.getKey(), typeMap, matchType);
                    List<String> unmatchedNames = getRemainMatchName(typeMap, entry.getKey(), remainNames);
                    // A narrower name list is a new query, so its paging starts again at page 1.
                    if (unmatchedNames.size() < remainNames.size()) {
                        pageNo = 0;
                    }
                    remainNames = unmatchedNames;
                    if (detailLog) {
                        logger.info("匹配单据:剩余未匹配{},{}", pageNo, remainNames);
                    }
                    if (remainNames != null && !remainNames.isEmpty()) {
                        continue;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns, in input order, the names whose key still has at least one line not at status "1".
     * A name whose lines are all filled drops out.
     */
    private List<String> getRemainMatchName(Map<String, List<Integer>> idxMap, String goodsCode, List<String> nameList) {
        List<MinusBillItemDTO> items = minusBillDTO.getItems();
        List<String> remainNameList = new ArrayList<>(nameSize);
        for (String name : nameList) {
            // The key is built the same way as in matchByType. Names come from that map's keys, so
            // the lookup finds a list.
            List<Integer> idxList = idxMap.get(goodsCode + name);
            for (Integer idx : idxList) {
                MinusBillItemDTO itemDto = items.get(idx);
                if (!"1".equals(itemDto.getMatchStatus())) {
                    remainNameList.add(name);
                    break;
                }
            }
        }
        return remainNameList;
    }

    /**
     * Walks the invoice rows in query order. Each row with remaining amount is offered to the bill
     * lines under its key, in bill order. Amounts move from the row to each accepted line until
     * the row is empty or the lines are done.
     */
    private void match(List<QueryInvoiceDTO> dataList, String goodsCode, Map<String, List<Integer>> typeMap, String matchType) {
        List<MinusBillItemDTO> items = minusBillDTO.getItems();
        for (QueryInvoiceDTO invoiceDto : dataList) {
            // Rows at or below zero remaining are skipped. This includes rows emptied while
            // handling an earlier page of this bill.
            if (BigDecimal.ZERO.compareTo(invoiceDto.getRemainamount()) >= 0) {
                continue;
            }
            List<Integer> idxList;
            if (MATCH_TYPE_SPBM.equals(matchType)) {
                idxList = typeMap.get(goodsCode + invoiceDto.getSpbm());
            } else {
                idxList = typeMap.get(goodsCode + invoiceDto.getGoodsname());
            }
            // A row whose key maps to no bill line in this group is left untouched.
            if (idxList == null) {
                continue;
            }
            for (Integer idx : idxList) {
                // Once the row's remainder reaches zero, no later line can take from it.
                if (BigDecimal.ZERO.compareTo(invoiceDto.getRemainamount()) >= 0) {
                    break;
                }
                // 避免重复匹配相同发票明细
                if (minusBillDTO.getMatchInvoiceItems().contains(invoiceDto.getInvoiceid() + "●◆■" + invoiceDto.getItemid())) {
                    continue;
                }
                MinusBillItemDTO item = items.get(idx);
                if ("1".equals(item.getMatchStatus())) {
                    continue;
                }
                // The price window is built around the bill line's own unit price; null means no
                // price limit.
                Pair<BigDecimal, BigDecimal> priceAffect = getUnitPriceAffect(config, item.getUnitprice());
                // A row qualifies when there is no window, when both unit prices are null or zero,
                // or when the invoice unit price, zero if missing, lies inside the window, bounds
                // included.
                BigDecimal invoiceUnitPrice = BigDecimalUtil.transDecimal(invoiceDto.getUnitprice());
                boolean availPrice = priceAffect == null
                        || (MathUtils.isNullOrZero(invoiceDto.getUnitprice()) && MathUtils.isNullOrZero(item.getUnitprice()))
                        || (invoiceUnitPrice.compareTo(priceAffect.getLeft()) >= 0 && invoiceUnitPrice.compareTo(priceAffect.getRight()) <= 0);
                if (!availPrice) {
                    logger.info("匹配单据:单价{}不合适", item.getUnitprice());
                    continue;
                }
                // The tax rate must be equal, and so must the keyed field: the spbm in one pass,
                // the goods name in the other.
                if (item.getTaxRate().equals(invoiceDto.getTaxrate())) {
                    boolean isMatchSuccess;
                    if (MATCH_TYPE_SPBM.equals(matchType)) {
                        isMatchSuccess = item.getSpbm().equals(invoiceDto.getSpbm());
                    } else {
                        isMatchSuccess = item.getGoodsname().equals(invoiceDto.getGoodsname());
                    }
                    if (isMatchSuccess) {
                        if (detailLog) {
                            logger.info("匹配单据:税率:{}名称:{}:", item.getTaxRate(), item.getGoodsname());
                        }
                        BigDecimal remainamount;
                        // Amounts are compared by absolute value. For example, a line of -300 with
                        // 100 matched needs 200; a row holding 150 gives 150 and drops to zero,
                        // while a row holding 500 gives 200 and keeps 300.
                        BigDecimal unMatchAmount = item.getAmount().abs().subtract(item.getMatchAmount());
                        remainamount = invoiceDto.getRemainamount();
                        // 计算税额和数量
                        BigDecimal matchAmount;
                        if (remainamount.compareTo(unMatchAmount) >= 0) {
                            remainamount = remainamount.subtract(unMatchAmount);
                            matchAmount = unMatchAmount;
                        } else {
                            matchAmount = remainamount;
                            remainamount = BigDecimal.ZERO;
                        }
                        MatchInvoiceDTO dto = createMatchInvoiceDTO(invoiceDto);
                        dto.setItemAmount(matchAmount);
                        // Tax is matchAmount times the converted rate, kept at 6 decimals for
                        // comparison and stored at 2. For example, 150 at a rate that converts to
                        // 0.13 gives 19.500000, stored as 19.50.
                        BigDecimal calcTax = matchAmount.multiply(BigDecimalUtil.transDecimal(invoiceDto.getTaxrate())).setScale(6, RoundingMode.HALF_UP);
                        dto.setItemTax(calcTax.setScale(2, RoundingMode.HALF_UP));
                        // A quantity is only derived when the invoice unit price is non-zero.
                        // Otherwise itemNum stays unset and the check below is skipped.
                        if (dto.getItemUnitprice() != null && BigDecimal.ZERO.compareTo(dto.getItemUnitprice()) != 0) {
                            // When the whole remaining row amount is taken, the row's remaining
                            // quantity is used as is. Its remaining tax replaces the computed tax
                            // if the two differ by at most DIFFF_06.
                            if (dto.getItemAmount().compareTo(invoiceDto.getItemamount()) == 0) {
                                dto.setItemNum(invoiceDto.getRemainNum());
                                if (calcTax.subtract(invoiceDto.getRemainTax()).setScale(2, RoundingMode.HALF_UP).abs().compareTo(InvoiceConstant.DIFFF_06) <= 0) {
                                    dto.setItemTax(invoiceDto.getRemainTax());
                                }
                            } else {
                                // For a partial take, the quantity is amount divided by unit
                                // price, at the fewest decimals from quantityLimit upward that
                                // recursionAmtsCut accepts. It is then capped at the row's
                                // remaining quantity.
                                BigDecimal num = recursionAmtsCut(dto.getItemAmount(), dto.getItemUnitprice(), config.getQuantityLimit(), UnitPriceHelper.getMaxPointLength(dto.getItemAmount(), dto.getItemUnitprice()));
                                if (num.abs().compareTo(invoiceDto.getRemainNum()) > 0) {
                                    dto.setItemNum(invoiceDto.getRemainNum());
                                } else {
                                    dto.setItemNum(num);
                                }
                            }
                        }
                        // A negative tax result is stored as zero.
                        if (dto.getItemTax().compareTo(BigDecimal.ZERO) < 0) {
                            dto.setItemTax(BigDecimal.ZERO);
                        }
                        // 校验数量和金额 不过的不要
                        if (!MathUtils.isNullOrZero(dto.getItemNum())) {
                            BigDecimal unitPrice = dto.getItemUnitprice();
                            BigDecimal amount = dto.getItemAmount();
                            // When BigDecimalUtil.compare reports that quantity times unit price
                            // and the amount differ against DIFF_01, the attachment is dropped,
                            // and the row and the line keep their amounts.
                            if (BigDecimalUtil.compare(BigDecimalUtil.multiply(dto.getItemNum(), unitPrice), amount, InvoiceConstant.DIFF_01)) {
                                continue;
                            }
                        }
                        invoiceDto.setRemainamount(remainamount);
                        item.setMatchAmount(item.getMatchAmount().add(matchAmount));
                        // The line is marked successful only when the matched total exactly equals
                        // its absolute amount.
                        if (item.getAmount().abs().compareTo(item.getMatchAmount()) == 0) {
                            item.setMatchStatus(MatchBillConstant.MatchStatusEnum.MATCH_SUCCESS.getCode());
                        }
                        item.getInvoiceList().add(dto);
                        // Recording the key here stops this invoice line from being attached to
                        // any other line of the bill.
                        minusBillDTO.getMatchInvoiceItems().add(dto.getInvoiceid() + "●◆■" + dto.getItemid());
                    }
                }
            }
        }
    }

    /**
     * 计算尽量没有精度的数量
     */
    private BigDecimal recursionAmtsCut(BigDecimal amounts, BigDecimal price, int scale, int maxPointLength) {
        // Once scale reaches maxPointLength, the division uses maxPointLength decimals and
        // trailing zeros are stripped. For example, 150 / 30 gives 5.
        if (maxPointLength <= scale) {
            return amounts.divide(price, maxPointLength, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        // The division tries the current scale first. For amount 10 and price 4 at scale 0,
        // HALF_UP gives 3. If 3 × 4 = 12 is flagged against 10, scale 1 yields 2.5, which is
        // exact.
        BigDecimal amts = amounts.divide(price, scale, RoundingMode.HALF_UP);
        // A quotient that rounds to zero at a short scale is recomputed at full precision instead
        // of returning 0.
        if (amts.compareTo(BigDecimal.ZERO) == 0) {
            return amounts.divide(price, maxPointLength, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        if (BigDecimalUtil.compare(BigDecimalUtil.multiply(amts, price), amounts, InvoiceConstant.DIFF_01)) {
            // Each retry adds one decimal, so the recursion ends by the time scale reaches
            // maxPointLength.
            return recursionAmtsCut(amounts, price, scale + 1, maxPointLength);
        }
        return amts;
    }

    /**
     * Loads one page of invoice lines matching the filter into QueryInvoiceDTOs. It returns null
     * when the conversion yields no collection.
     */
    private List<QueryInvoiceDTO> queryData(int pageNo, QFilter itemfilter, String order) {
        List<QueryInvoiceDTO> list;
        DynamicObjectCollection collection;
        ORM orm = ORM.create();
        DataSet ds = null;
        try {
            if (detailLog) {
                logger.info("匹配单据:查询数据条件{},{},{}", pageNo, order, itemfilter.toString());
            }
            // Offset is (pageNo - 1) × pageSize. For example, page 3 with 10000 rows per page
            // starts at row 20000.
            int from = (pageNo - 1) * pageSize;
            // items.id is always appended last so that rows with equal sort keys keep a fixed
            // order between pages. With no configured order it is the only sort key.
            String orderBy = StringUtils.isEmpty(order) ? "items.id" : order + ",items.id";
            ds = orm.queryDataSet("MinusBill.sim_vatinvoice", "sim_vatinvoice",
                    String.join(",", "id", "orderno", "invoicecode", "invoiceno", "issuetime")
                            + ",items.id as itemid,items.seq as itemseq,items.goodscode as goodscode,items.goodsname as goodsname,items.unitprice as unitprice,items.taxunitprice as taxunitprice,items.itemremainrednum as itemremainrednum,items.num as num,items.itemremainredamount as itemremainredamount,items.itemremainredtax as itemremainredtax,items.taxrate as taxrate,items.specification as specification,items.spbm as spbm,items.unit as unit",
                    itemfilter.toArray(), orderBy, from, pageSize);
            collection = ORMUtil.toDynamicObjectCollection(ds, "sim_vatinvoice");
            if (collection != null) {
                list = new ArrayList<>(collection.size());
                for (DynamicObject obj : collection) {
                    String invoiceCode = obj.getString("invoicecode");
                    String invoiceNo = obj.getString("invoiceno");
                    // The cache key pairs invoice code and number with the same ●◆■ separator used
                    // elsewhere.
                    Boolean startZero = originalInvoiceMap.get(invoiceCode + "●◆■" + invoiceNo);
                    if (startZero == null) {
                        startZero = RedConfirmBillHelper.checkOriginalInvoiceStartZero(invoiceCode, invoiceNo);
                        originalInvoiceMap.put(invoiceCode + "●◆■" + invoiceNo, startZero);
                    }
                    QueryInvoiceDTO invoiceDto = new QueryInvoiceDTO();
                    invoiceDto.setInvoiceid(obj.getLong("id"));
                    invoiceDto.setOrderno(obj.getString("orderno"));
                    invoiceDto.setInvoicecode(invoiceCode);
                    invoiceDto.setInvoiceno(invoiceNo);
                    invoiceDto.setItemid(obj.getLong("itemid"));
                    // When the original invoice numbers its lines from zero, the stored sequence
                    // is raised by one.
                    invoiceDto.setItemseq(startZero ? (obj.getLong("itemseq") + 1L) : obj.getLong("itemseq"));
                    invoiceDto.setGoodscode(obj.getString("goodscode"));
                    invoiceDto.setGoodsname(obj.getString("goodsname"));
                    invoiceDto.setTaxrate(obj.getString("taxrate"));
                    invoiceDto.setUnitprice(obj.getBigDecimal("unitprice"));
                    invoiceDto.setTaxunitprice(obj.getBigDecimal("taxunitprice"));
                    invoiceDto.setNum(obj.getBigDecimal("num"));
                    invoiceDto.setRemainNum(obj.getBigDecimal("itemremainrednum"));
                    // itemamount keeps the remaining red amount as loaded. remainamount starts
                    // equal to it and is consumed by match; the two are compared there to detect a
                    // whole-line take.
                    invoiceDto.setItemamount(obj.getBigDecimal("itemremainredamount"));
                    invoiceDto.setRemainamount(invoiceDto.getItemamount());
                    invoiceDto.setRemainTax(obj.getBigDecimal("itemremainredtax"));
                    invoiceDto.setSpecification(obj.getString("specification"));
                    invoiceDto.setUnit(obj.getString("unit"));
                    invoiceDto.setSpbm(obj.getString("spbm"));

                    list.add(invoiceDto);
                }
            } else {
                return null;
            }
        } finally {
            // 关闭，释放资源
            if (ds != null) {
                // The DataSet is closed in finally, so it is released even when conversion or the
                // start-zero lookup throws.
                ds.close();
            }
        }
        return list;
    }

    /**
     * 获取list 中发票的查询过滤条件
     */
    private QFilter getInvoiceQFilterList(MinusBillDTO minusBillDTO, MinusBillMatchConfig config) {
        // 发票日期范围
        Pair<Date, Date> invoiceDates = getInvoiceDate(config, new Date());
        // The header conditions are: same seller and buyer tax numbers, blue issue type, an
        // allowed invoice type, issue time within the configured window (start inclusive, end
        // exclusive), invoice status "0", and a positive remaining red amount on the invoice.
        return new QFilter("salertaxno", "=", minusBillDTO.getSalerTaxNo())
                .and("buyertaxno", "=", minusBillDTO.getBuyerTaxNo())
                .and("issuetype", "=", IssueType.BLUE_INVOICE.getTypeCode())
                .and("invoicetype", "in", getBlueInvoiceType(minusBillDTO, config))
                .and("issuetime", ">=", invoiceDates.getLeft())
                .and("issuetime", "<", invoiceDates.getRight())
                .and("invoicestatus", "=", "0")
                .and("remainredamount", ">", BigDecimal.ZERO);
    }

    /**
     * Builds the line-level filter. It always requires a positive remaining red amount; it adds
     * the goods code only in the goods-code pass and the tax rate only when one is given.
     */
    private QFilter getItemQFilter(String matchType, String goodsCode, String taxRate) {
        QFilter qFilter = new QFilter("items.itemremainredamount", ">", BigDecimal.ZERO);
        if (MATCH_TYPE_GOODSCODE.equals(matchType)) {
            qFilter.and("items.goodscode", "=", goodsCode);
        }
        if (taxRate != null) {
            qFilter.and("items.taxrate", "=", taxRate);
        }
        return qFilter;
    }

    /**
     * Copies the identifying and descriptive fields of the invoice line. The caller fills in
     * amount, tax and quantity.
     */
    private MatchInvoiceDTO createMatchInvoiceDTO(QueryInvoiceDTO dto) {
        MatchInvoiceDTO matchdto = new MatchInvoiceDTO();
        matchdto.setInvoiceid(dto.getInvoiceid());
        matchdto.setInvoicecode(dto.getInvoicecode());
        matchdto.setInvoiceno(dto.getInvoiceno());
        matchdto.setItemid(dto.getItemid());
        matchdto.setItemseq(dto.getItemseq());
        matchdto.setOrderno(dto.getOrderno());
        matchdto.setItemUnitprice(dto.getUnitprice());
        matchdto.setItemTaxUnitprice(dto.getTaxunitprice());
        matchdto.setGoodsName(dto.getGoodsname());
        matchdto.setSpecification(dto.getSpecification());
        matchdto.setUnit(dto.getUnit());
        matchdto.setSpbm(dto.getSpbm());
        return matchdto;
    }

    /**
     * The checks run in a fixed order: seller tax number, invoice type, buyer tax number, then
     * lines. Only the first failure is reported.
     */
    private void check(MinusBillDTO minusBillDTO) {
        if (StringUtils.isEmpty(minusBillDTO.getSalerTaxNo())) {
            throw new MsgException("4001", ResManager.loadKDString("销方税号不能为空", "MinusBillMatchHelper_2", "imc-sim-service", new Object[0]));
        }
        if (StringUtils.isEmpty(minusBillDTO.getInvoiceType())) {
            throw new MsgException("4002", ResManager.loadKDString("发票类型不能为空", "MinusBillMatchHelper_3", "imc-sim-service", new Object[0]));
        }
        if (StringUtils.isEmpty(minusBillDTO.getBuyerTaxNo())) {
            throw new MsgException("4003", ResManager.loadKDString("购方税号不能为空", "MinusBillMatchHelper_4", "imc-sim-service", new Object[0]));
        }
        if (minusBillDTO.getItems() == null || minusBillDTO.getItems().isEmpty()) {
            throw new MsgException("4004", ResManager.loadKDString("明细行不能为空", "MinusBillMatchHelper_5", "imc-sim-service", new Object[0]));
        }
    }

    /**
     * Maps the bill's invoice type to the blue types it may draw from. Each electronic type also
     * accepts its paper counterpart.
     */
    private String[] getBlueInvoiceType(MinusBillDTO minusBillDTO, MinusBillMatchConfig config) {
        if (InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            return new String[]{InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode()};
        } else if (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            return new String[]{InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode()};
        } else if (InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            return new String[]{InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode(), InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode()};
        } else if (InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            return new String[]{InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode(), InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode()};
        } else if (InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            // With matchSkp, ALL_E_SPECIAL also draws from the electronic and paper special types,
            // and ALL_E_NORMAL does the same for the normal types. Without it, each draws only
            // from itself.
            if (config.getMatchSkp()) {
                return new String[]{InvoiceType.ALL_E_SPECIAL.getTypeCode(), InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode(), InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode()};
            } else {
                return new String[]{InvoiceType.ALL_E_SPECIAL.getTypeCode()};
            }
        } else if (InvoiceType.ALL_E_NORMAL.getTypeCode().equals(minusBillDTO.getInvoiceType())) {
            if (config.getMatchSkp()) {
                return new String[]{InvoiceType.ALL_E_NORMAL.getTypeCode(), InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode()};
            } else {
                return new String[]{InvoiceType.ALL_E_NORMAL.getTypeCode()};
            }
        }
        // Any other type matches only invoices of exactly that type.
        return new String[]{minusBillDTO.getInvoiceType()};
    }

    /**
     * Translates blueOrder into a sort clause: issue time oldest or newest first, or line amount
     * smallest or largest first.
     */
    private String getOrderBy(MinusBillMatchConfig config) {
        switch (config.getBlueOrder()) {
            case "timefar":
                return "issuetime ";
            case "timenear":
                return "issuetime desc ";
            case "amountsmall":
                return "items.amount";
            case "amountbig":
                return "items.amount desc";
            default:
                // An empty clause makes queryData sort by items.id alone.
                return "";
        }
    }

    /**
     * Returns the allowed invoice unit price range as left ≤ price ≤ right, or null when no
     * tolerance applies. The sign of the tolerance is ignored.
     */
    private Pair<BigDecimal, BigDecimal> getUnitPriceAffect(MinusBillMatchConfig config, BigDecimal unitPrice) {
        if (config.getUnitPriceAffect() == null) {
            return null;
        }
        if ("none".equals(config.getUnitPriceAffectType())) {
            return null;
        }
        // A line without a unit price is taken as priced at zero.
        unitPrice = BigDecimalUtil.transDecimal(unitPrice);
        if ("percent".equals(config.getUnitPriceAffectType())) {
            BigDecimal hundred = new BigDecimal("100");
            // For a percent tolerance of 10 on a price of 50, the factors are 0.9 and 1.1, giving
            // a range of 45 to 55. The division keeps 100 decimals, so no rounding narrows the
            // bounds.
            BigDecimal maxRate = config.getUnitPriceAffect().abs().add(hundred).divide(hundred, 100, RoundingMode.HALF_UP);
            BigDecimal minRate = hundred.subtract(config.getUnitPriceAffect().abs()).divide(hundred, 100, RoundingMode.HALF_UP);
            return Pair.of(unitPrice.multiply(minRate), unitPrice.multiply(maxRate));
        }
        // Any other type is an absolute tolerance. For example, 2 on a price of 50 gives a range
        // of 48 to 52.
        return Pair.of(unitPrice.subtract(config.getUnitPriceAffect().abs())
                , unitPrice.add(config.getUnitPriceAffect().abs()));
    }

    /**
     * Reads JSON tuning values from the sim_minusbill "param" setting. Any parse failure is
     * swallowed, so fields assigned before the failure keep their new values and the rest stay
     * unchanged.
     */
    private void setParam() {
        String param = ImcConfigUtil.getValue("sim_minusbill", "param");
        if (!StringUtils.isEmpty(param)) {
            try {
                JSONObject obj = JSONObject.parseObject(param);
                // pageSize and nameSize are truncated to int, then the values below 1 are replaced
                // by their defaults.
                pageSize = BigDecimalUtil.transDecimal(obj.getString("pageSize")).intValue();
                nameSize = BigDecimalUtil.transDecimal(obj.getString("nameSize")).intValue();
                isMatchSpbm = "1".equals(obj.getString("matchspbm"));
                detailLog = "1".equals(obj.getString("detailLog"));
                if (pageSize < 1) {
                    pageSize = 10000;
                }
                if (nameSize < 1) {
                    nameSize = 20;
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Computes the issue-time window relative to the given date, measured back by start and end,
     * in whole months or days; both counts use their absolute values. The pair is returned as
     * (earlier bound, later bound).
     */
    private Pair<Date, Date> getInvoiceDate(MinusBillMatchConfig config, Date invoiceDate) {
        int start = Math.abs(config.getStart());
        int end = Math.abs(config.getEnd());
        if ("month".equals(config.getTimeType())) {
            Date firstDate = DateUtils.trunc(DateUtils.getFirstDateOfMonth(invoiceDate));
            // In month mode, the window starts from the first day of the current month. With start
            // 0 and end 2, the later bound is the first day of next month and the earlier bound is
            // the first day of last month, which covers the previous and current months.
            Date startDate = DateUtils.addMonth(firstDate, 1 - start);
            Date endDate = DateUtils.addMonth(firstDate, 1 - end);
            // The bound computed from end is the earlier one, so end should be at least start for
            // the window to contain any date.
            return Pair.of(endDate, startDate);
        } else {
            // In day mode, with start 0 and end 30, the later bound is tomorrow at midnight and
            // the earlier bound is 29 days ago at midnight, which covers 30 days including today.
            Date startDate = DateUtils.trunc(DateUtils.addDay(invoiceDate, 1 - start));
            Date endDate = DateUtils.trunc(DateUtils.addDay(invoiceDate, 1 - end));
            return Pair.of(endDate, startDate);
        }
    }
}
