/*
 * Matches bill and invoice detail lines to goods-info records (the "bdm_goods_info" entity) and
 * copies the matched record's name, code, tax code, rate and other fields onto the line. In the
 * push path, loadPushGoodsInfoData loads candidate records in batches according to the first
 * bill's push rule and indexes them under composite "sourceType&…" keys. getMappingGoodsInfo then
 * rebuilds one such key from a detail to look it up, and setDetail copies the result onto the
 * detail. The getGoodBy… methods instead take candidates from MaterialInfoUtil2 and order them by
 * control strategy and priority. Most then return either the first candidate or the first whose
 * filter_tag passes ConditionMatchHelper against the bill. setUnitConversion and
 * setInvoiceUintPrice rescale quantity and prices on a bill item by a material's conversion rate,
 * and getCompletion caches a per-organization completion flag.
 */
package kd.imc.sim.common.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.table.GoodsInfoConstant;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoItemVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.model.GoodsInfo;
import kd.imc.bdm.common.service.OpenInvoiceService;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.MaterialInfoUtil2;
import kd.imc.sim.common.constant.InvoiceConstant;
import kd.imc.sim.common.dto.GoodsInfoQueryDTO;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.helper.issueinvoice.UnitPriceHelper;
import kd.imc.sim.formplugin.match.ConditionMatchHelper;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Stateless static helper; the only shared state is the external CacheHelper entry written by
 * getCompletion.
 */
public class MaterialToGoodsInfoHelp2 {

    private static final Log LOGGER = LogFactory.getLog(MaterialToGoodsInfoHelp2.class);

    /**
     * Upper bound on values per "in" filter in loadGoodsInfo; larger sets are split into several
     * queries of at most this many values.
     */
    private static final int MAX_SIZE = 1000;


    /**
     * Cache key prefix; the organization id is appended directly, so org 100 is cached under
     * "SIM_GOODSINF_COMPLETION100".
     */
    public static final String SIM_GOODSINF_COMPLETION = "SIM_GOODSINF_COMPLETION";

    /**
     * Used as both the group and the key for ImcConfigUtil.getValue in setInvoiceUintPrice; a
     * blank value there counts as enabled.
     */
    public static  final  String CALCULATION_UNIT_CONVERSION_RATE = "calculation_unit_conversion_rate";

    /**
     * 根据源单的集合获取历史数据中的物料
     *
     * @param billList 源单信息
     * @param org      开票组织id
     */
    public static void instanceMaterialInfoUtilByBillList2(List<BillVo> billList, long org, boolean hasCompliment) {
        // Gathers every non-blank goods code, goods name and material type across all details of
        // all bills; the hash sets drop duplicates, so a code repeated on ten lines is passed
        // once.
        Set<String> nameSet = Sets.newHashSet();
        Set<String> codeSet = Sets.newHashSet();

        Set<String> materialTypeSet = Sets.newHashSet();
        for (BillVo bill : billList) {
            List<BillDetailVo> billDetail = bill.getBillDetail();
            for (BillDetailVo detailVo : billDetail) {
                String goodsCode = detailVo.getGoodsCode();
                String goodsName = detailVo.getGoodsName();
                String materialType = detailVo.getMaterialType();
                if (StringUtils.isNotBlank(goodsCode)) {
                    codeSet.add(goodsCode);
                }
                if (StringUtils.isNotBlank(goodsName)) {
                    nameSet.add(goodsName);
                }

                if (StringUtils.isNotBlank(materialType)) {
                    materialTypeSet.add(materialType);
                }
            }
        }

        // Hands the collected sets, the organization and the hasCompliment flag to
        // MaterialInfoUtil2.getInstance; nothing is returned to the caller.
        MaterialInfoUtil2.getInstance(org, nameSet, codeSet, materialTypeSet, hasCompliment);
    }


    /**
     * 下推 按名称匹配（税务分类编码）、按物料（税务分类编码）
     */
    public static Map<String, DynamicObject> loadPushGoodsInfoData(long org, List<BillVo> bills) {
        // Records are loaded per the push rule of the first bill only, so billList must be
        // non-empty.
        List<DynamicObject> goodsInfoList = loadBatchesGoodsInfo(org, bills);
        HashMap<String, DynamicObject> goodsInfoMap = Maps.newHashMapWithExpectedSize(goodsInfoList.size());

        for (DynamicObject goodsInfo : goodsInfoList) {
            DynamicObjectCollection items = goodsInfo.getDynamicObjectCollection("bdm_goods_info_item");
            for (DynamicObject item : items) {
                // A blank source type on an item is treated as the material source type, so old
                // items without a type still get material keys.
                String sourceType = StringUtils.isBlank(item.getString("sourcetype")) ? GoodsInfoConstant.SourceTypeEnum.MATERIAL.getCode() : item.getString("sourcetype");
                GoodsInfoConstant.SourceTypeEnum sourceTypeEnum = GoodsInfoConstant.SourceTypeEnum.getValueByCode(sourceType);
                switch (sourceTypeEnum) {
                    case MATERIAL: {
                        String materialNo = item.getString("material_no.number");
                        String materialName = item.getString("material_name");
                        String materialModelNum = item.getString("material_modelnum");
                        // Several keys per item let getMappingGoodsInfo find the record whether
                        // the detail carries a code, a name or both; e.g. number "M01" and name
                        // "Bolt" give "type&M01", "type&Bolt", "type&M01&Bolt" and
                        // "type&M01&Bolt&modelnum".
                        goodsInfoMap.put(sourceType + '&' + materialNo, goodsInfo);
                        goodsInfoMap.put(sourceType + '&' + materialName, goodsInfo);
                        goodsInfoMap.put(sourceType + '&' + materialNo + '&' + materialName, goodsInfo);
                        goodsInfoMap.put(sourceType + '&' + materialNo + '&' + materialName + '&' + materialModelNum, goodsInfo);
                        break;
                    }
                    case MATERIAL_TYPE: {
                        String materialTypeNumber = item.getString("materialtype.number");
                        String materialTypeName = item.getString("materialtype.name");
                        goodsInfoMap.put(sourceType + '&' + materialTypeNumber, goodsInfo);
                        goodsInfoMap.put(sourceType + '&' + materialTypeName, goodsInfo);
                        goodsInfoMap.put(sourceType + '&' + materialTypeNumber + '&' + materialTypeName, goodsInfo);
                        break;
                    }
                    case GOODS_NAME: {
                        String materialName = item.getString("material_name");
                        String materialModelNum = item.getString("material_modelnum");
                        // The name-and-model key is always stored, and the model-code key is added
                        // only when modelnum_code is non-blank; getMappingGoodsInfo tries the
                        // model-code key first under the goods-name rule.
                        goodsInfoMap.put(sourceType + '&' + materialName + '&' + item.getString("material_modelnum"), goodsInfo);
                        if (StringUtils.isNotBlank(materialModelNum)) {
                            goodsInfoMap.put(sourceType + '&' + materialName + '&' + materialModelNum, goodsInfo);
                        }
                        String modelCode = item.getString("modelnum_code");
                        if(StringUtils.isNotBlank(modelCode)){
                            goodsInfoMap.put(sourceType + '&' + modelCode, goodsInfo);
                        }
                        break;
                    }
                    case EXPENSE_ITEM: {
                        String expenseItemNumber = item.getString("expenseitem.number");
                        String expenseItemName = item.getString("expenseitem.name");
                        // Expense items get only the combined number-and-name key, matching the
                        // single key getMappingGoodsInfo builds for the expense-item rule.
                        goodsInfoMap.put(sourceType + '&' + expenseItemNumber + '&' + expenseItemName, goodsInfo);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // put replaces earlier entries, so when several records produce the same key the one
        // loaded last is kept.
        return goodsInfoMap;
    }


    private static List<DynamicObject> loadBatchesGoodsInfo(Long org, List<BillVo> billList) {
        Set<String> nameSet = Sets.newHashSet();
        Set<String> codeSet = Sets.newHashSet();
        Set<String> materialTypeSet = Sets.newHashSet();

        for (BillVo bill : billList) {
            List<BillDetailVo> billDetail = bill.getBillDetail();
            for (BillDetailVo detailVo : billDetail) {
                String goodsCode = detailVo.getGoodsCode();
                String goodsName = detailVo.getGoodsName();
                String materialType = detailVo.getMaterialType();
                if (StringUtils.isNotBlank(goodsCode)) {
                    codeSet.add(goodsCode);
                }
                if (StringUtils.isNotBlank(goodsName)) {
                    nameSet.add(goodsName);
                }

                if (StringUtils.isNotBlank(materialType)) {
                    materialTypeSet.add(materialType);
                }
            }
        }
        List<DynamicObject> goodsInfoBatchesList = Lists.newArrayListWithCapacity(nameSet.size());
        // The rule is read from the first bill; a rule code that getValueByCode cannot resolve
        // leaves a null enum, and the switch below then throws.
        String pushMatchRules = billList.get(0).getPushMatchRules();
        GoodsInfoConstant.PushMatchRulesEnum pushMatchRulesEnum = GoodsInfoConstant.PushMatchRulesEnum.getValueByCode(pushMatchRules);
        switch (pushMatchRulesEnum) {
            //按物料
            case DEFAULT_MATERIAL: {
                // Material rule queries by name and by code separately, so one record can appear
                // twice in the list; the map built by loadPushGoodsInfoData absorbs such
                // duplicates.
                goodsInfoBatchesList.addAll(loadGoodsInfo(nameSet, "bdm_goods_info_item.material_name", org));
                goodsInfoBatchesList.addAll(loadGoodsInfo(codeSet, "bdm_goods_info_item.material_no.number", org));
                break;
            }
            //按物料类别
            case MATERIAL_TYPE: {
                goodsInfoBatchesList.addAll(loadGoodsInfo(materialTypeSet, "bdm_goods_info_item.materialtype.name", org));
                break;
            }
            //按商品名称
            case GOODS_NAME: {
                // Under the goods-name rule, detail codes are matched against the item's model
                // code, and this query runs only when at least one code exists.
                if (!codeSet.isEmpty()){
                    goodsInfoBatchesList.addAll(loadGoodsInfo(codeSet, "bdm_goods_info_item.modelnum_code", org));
                }
                goodsInfoBatchesList.addAll(loadGoodsInfo(nameSet, "bdm_goods_info_item.material_name", org));
                break;
            }
            case EXPENSE_ITEM: {
                goodsInfoBatchesList.addAll(loadGoodsInfo(codeSet, "bdm_goods_info_item.expenseitem.number", org));
                break;
            }
            // Rules without a case here, such as SOURCE_MATERIAL_NAME, load nothing and yield an
            // empty list.
            default:
                break;
        }
        return goodsInfoBatchesList;
    }

    private static List<DynamicObject> loadGoodsInfo(Set<String> fieldSet, String property, long org) {
        QFilter orgFilter = ImcBaseDataHelper.getGoodsInfoFilter(org);
        // Results of every batch are appended in order, each batch sorted by "ctrlstrategy,
        // priority desc"; an empty set runs no query and returns an empty list.
        List<DynamicObject> goodsInfoBatchesList = Lists.newArrayListWithCapacity(fieldSet.size());

        List<String> codeList = Lists.newArrayList(fieldSet);

        // 根据非空的数据循环拼接Qf
        for (int begin = 0; begin < fieldSet.size(); begin += MAX_SIZE) {
            // 按照最大可以in的集合数量 组装Qf
            int end = begin + MAX_SIZE > fieldSet.size() ? fieldSet.size() : begin + MAX_SIZE;
            // Batches cover [begin, end) of the value list; with 2500 values the slices are
            // 0–1000, 1000–2000 and 2000–2500.
            List<String> tempList = codeList.subList(begin, end);
            QFilter tempFilter = new QFilter(property, "in", tempList);
            // Each query combines the organization filter from ImcBaseDataHelper with the current
            // "in" slice, so records outside the organization scope are never returned.
            goodsInfoBatchesList.addAll(Lists.newArrayList(BusinessDataServiceHelper.load("bdm_goods_info", GoodsInfoConstant.SELECT_PROPERTIES, new QFilter[]{orgFilter, tempFilter}, "ctrlstrategy ,priority desc")));
        }

        return goodsInfoBatchesList;
    }

    /**
     * Returns true as soon as any bill uses a rule other than SOURCE_MATERIAL_NAME; an empty list
     * or one where every bill uses that rule returns false.
     */
    public static boolean getLoadTag(List<BillVo> billList) {
        for (BillVo bill : billList) {
            if (!GoodsInfoConstant.PushMatchRulesEnum.SOURCE_MATERIAL_NAME.getCode().equals(bill.getPushMatchRules())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 下推获取映射商品信息
     */
    public static DynamicObject getMappingGoodsInfo(BillDetailVo detail, String matchRules, Map<String, DynamicObject> goodsInfoMap) {
        // Builds the same "sourceType&…" key that loadPushGoodsInfoData stored for the rule; parts
        // that are blank are left out for the material rule, so code "M01" with a blank name looks
        // up "type&M01".
        GoodsInfoConstant.PushMatchRulesEnum pushMatchRulesEnum = GoodsInfoConstant.PushMatchRulesEnum.getValueByCode(matchRules);
        StringBuilder key = new StringBuilder(pushMatchRulesEnum.getSourceType());
        switch (pushMatchRulesEnum) {
            case DEFAULT_MATERIAL:
                if (StringUtils.isNotBlank(detail.getGoodsCode())) {
                    key.append('&').append(detail.getGoodsCode());
                }
                if (StringUtils.isNotBlank(detail.getGoodsName())) {
                    key.append('&').append(detail.getGoodsName());
                }
                break;
            case MATERIAL_TYPE:
                // Material type alone is appended, which matches either the type-number key or the
                // type-name key stored for the item.
                key.append('&').append(detail.getMaterialType());
                break;
            case GOODS_NAME:
                // A non-blank goods code is first tried as a model-code key; only when that misses
                // does the name-and-specification key decide the result.
                if (StringUtils.isNotBlank(detail.getGoodsCode())){
                    StringBuilder modelCodeBuilder = new StringBuilder(pushMatchRulesEnum.getSourceType());
                    modelCodeBuilder.append('&').append(detail.getGoodsCode());
                    if (goodsInfoMap.get(modelCodeBuilder.toString()) != null){
                        return goodsInfoMap.get(modelCodeBuilder.toString());
                    }
                }
                key.append('&').append(detail.getGoodsName()).append('&').append(detail.getSpecification());
                break;
            case EXPENSE_ITEM:
                key.append('&').append(detail.getGoodsCode()).append('&').append(detail.getGoodsName());
                break;
            // The source-material-name rule never maps to a goods record here.
            case SOURCE_MATERIAL_NAME:
                return null;
            default:
        }
        // Returns null when no stored key equals the built one.
        return goodsInfoMap.get(key.toString());
    }


    /**
     * 发票池推送按名称(税务分类编码)、按物料(税务分类编码)匹配
     */
    public static void intiQuerySet(Set<String> codeSet, Set<String> nameSet, Set<String> materialTypeSet, List<Map<String, Object>> items) {
        // Fills the three caller-owned sets in place from invoice item maps; rows whose rowtype is
        // "0" are skipped and blank values are not added.
        for (Map<String, Object> item : items) {
            // 清单行不处理
            if ("0".equals(item.get("rowtype"))) {
                continue;
            }

            Object goodsCode = item.get("spbm");
            Object goodsName = item.get("goodsname");
            Object materialType = item.get("materialtype");
            if (StringUtils.isNotBlank(goodsCode)) {
                codeSet.add(goodsCode.toString());
            }
            if (StringUtils.isNotBlank(goodsName)) {
                nameSet.add(goodsName.toString());
            }
            if (StringUtils.isNotBlank(materialType)) {
                materialTypeSet.add(materialType.toString());
            }
        }
    }

    /**
     * 发票项填充商品信息，使用商品的规格和单位，不使用过滤条件
     *
     * @param detailVo          发票项
     * @param goodsNameMap      商品名称
     * @param goodsCodeMap      商品编码
     * @param completion        定额发票商品信息补全
     */
    public static void fillInGoodsInfo(BillDetailVo detailVo, Map<String, DynamicObject> goodsNameMap,
                                       Map<String, DynamicObject> goodsCodeMap, boolean completion) {
        fillInGoodsInfo(detailVo, goodsNameMap, goodsCodeMap, completion, true, false, null);
    }


    /**
     * 发票项填充商品信息
     *
     * @param detailVo          发票项
     * @param goodsNameMap      商品名称
     * @param goodsCodeMap      商品编码
     * @param completion        定额发票商品信息补全
     * @param isUseGodsSpecAndUnit        是否使用商品的规格和单位
     * @param isUseFilter        是否使用过滤条件
     * @param bill        单据dob
     */
    public static void fillInGoodsInfo(BillDetailVo detailVo, Map<String, DynamicObject> goodsNameMap,
                                       Map<String, DynamicObject> goodsCodeMap, boolean completion,boolean isUseGodsSpecAndUnit,boolean isUseFilter,DynamicObject bill) {

        String goodsCode = detailVo.getGoodsCode();
        String goodsName = detailVo.getGoodsName();

        // Lookup by goods code wins over lookup by name; if neither map holds the line's value,
        // the detail is left unchanged.
        DynamicObject obj = goodsCodeMap.get(goodsCode);
        if (obj == null) {
            obj = goodsNameMap.get(goodsName);
        }

        if (obj == null) {
            return;
        }
        // The filter applies only when isUseFilter is set and the record has a non-blank
        // filter_tag; a failing condition leaves the detail untouched.
        if (isUseFilter) {
            String filterStr = obj.getString("filter_tag");
            if (StringUtils.isNotBlank(filterStr)){
                if (!ConditionMatchHelper.verify(filterStr,bill)) {
                    return;
                }
            }
        }
        // Must run before the setters below so the original name, specification, unit and quantity
        // are kept before they are overwritten.
        setGoodsOriInfo(detailVo);
        detailVo.setGoodsName(obj.getString("name"));
        detailVo.setGoodsCode(obj.getString("number"));
        if (StringUtils.isBlank(detailVo.getTaxRate())) {
            detailVo.setTaxRate(obj.getString("taxrate"));
        }
        detailVo.setGoodsId(Long.valueOf(obj.get("id") + ""));

        // Specification and unit are only ever replaced on lines whose line property is "2".
        boolean isNormal = "2".equals(detailVo.getLineProperty() + "");
        // 完善规格型号,单位、税分编码
        detailVo.setTaxCodeId(DynamicObjectUtil.getDynamicObjectLongValue(obj.get("taxcode")));
        // In completion mode only blank fields are filled; otherwise the revenue code is always
        // overwritten and, when isUseGodsSpecAndUnit is set, so are specification and unit.
        if (completion) {
            if (StringUtils.isBlank(detailVo.getSpecification()) && isNormal){
                detailVo.setSpecification(obj.getString("specifications"));
            }
            if (StringUtils.isBlank(detailVo.getUnits()) && isNormal){
                detailVo.setUnits(obj.getString("unit"));
            }
            if (StringUtils.isBlank(detailVo.getRevenueCode())) {
                detailVo.setRevenueCode(obj.getString("taxcode.mergecode"));
            }
        } else {
            detailVo.setRevenueCode(obj.getString("taxcode.mergecode"));
            if (isUseGodsSpecAndUnit && isNormal){
                detailVo.setSpecification(obj.getString("specifications"));
                detailVo.setUnits(obj.getString("unit"));
            }
            // privilegeflag is parsed with Integer.parseInt, so a blank or non-numeric value
            // throws NumberFormatException here, unlike setDetail which falls back to 0.
            detailVo.setPrivilegeFlag(Integer.parseInt(obj.getString("privilegeflag")));
            detailVo.setPrivilegeContent(obj.getString("privilegetype"));
        }
    }

    private static void setGoodsOriInfo(BillDetailVo detailVo) {
        detailVo.setOriGoodsName(detailVo.getGoodsName());
        detailVo.setOriSpecification(detailVo.getSpecification());
        detailVo.setOriUnit(detailVo.getUnits());
        detailVo.setOriNum(detailVo.getQuantity());
    }


    /**
     * 下推设置匹配后的商品信息
     */
    public static void setDetail(BillDetailVo detail, DynamicObject goodsInfo, String fillValueRule) {

        // Original unit, name and code are saved before setGoodsName and the later setters replace
        // them.
        detail.setOriUnit(detail.getUnits());
        detail.setOriGoodsName(detail.getGoodsName());
        detail.setOriGoodsCode(detail.getGoodsCode());
        setGoodsName(detail, goodsInfo, fillValueRule);
        // A goods record without a tax code aborts the whole push with a business exception naming
        // the record number.
        DynamicObject taxClassCode = goodsInfo.getDynamicObject("taxcode");
        if (Objects.isNull(taxClassCode)) {
            throw new KDBizException(String.format(ResManager.loadKDString("获取税分编码失败，请检查开票项：%s", "MaterialToGoodsInfoHelp_0", "imc-sim-service"), goodsInfo.getString("number")));
        }
        String number = taxClassCode.getString("mergecode");
        // 判断TaxCodeId是否存在
        DynamicObject taxClassCodeByNumber = TaxClassCodeCheckHelper.geTaxCode(number);

        // With no fill-value rule, specification, unit and privilege data come from the goods
        // record and the tax rate only when the detail has none; with a rule, the detail keeps its
        // own specification and unit.
        if (StringUtils.isBlank(fillValueRule)) {
            detail.setSpecification(goodsInfo.getString("specifications"));
            detail.setUnits(goodsInfo.getString("unit"));

            String privilegeFlag = goodsInfo.getString("privilegeflag");
            if (StringUtils.isBlank(privilegeFlag)) {
                detail.setPrivilegeFlag(0);
            } else {
                detail.setPrivilegeFlag(Integer.parseInt(privilegeFlag));
            }

            detail.setPrivilegeContent(goodsInfo.getString("privilegetype"));
            if (StringUtils.isBlank(detail.getTaxRate())) {
                detail.setTaxRate(goodsInfo.getString("taxrate"));
            }
        }
        // Prefers the tax code id found by merge code through TaxClassCodeCheckHelper and falls
        // back to the id on the goods record when that lookup returns null.
        if (null == taxClassCodeByNumber) {
            detail.setTaxCodeId(goodsInfo.getDynamicObject("taxcode").getLong("id"));
        } else {
            detail.setTaxCodeId(taxClassCodeByNumber.getLong("id"));
        }
        detail.setGoodsCode(goodsInfo.getString("number"));
        detail.setRevenueCode(goodsInfo.getDynamicObject("taxcode").getString("mergecode"));
        // 下推时商品信息补全
        detail.setGoodsId(Long.valueOf(goodsInfo.get("id") + ""));
    }

    private static void setGoodsName(BillDetailVo detail, DynamicObject goodsInfo, String fillValueRule) {
        String goodsName;
        // A non-blank fillValueRule names a BillDetailVo property whose value becomes the goods
        // name, e.g. "goodsName" reads getGoodsName(); otherwise the goods record's name is used.
        if (StringUtils.isNotBlank(fillValueRule)) {
            goodsName = getGoodNameByField(detail, fillValueRule);
        } else {
            goodsName = goodsInfo.getString("name");
        }
        detail.setGoodsName(goodsName);
    }


    private static String getGoodNameByField(BillDetailVo detail, String field) {
        try {
            // Any failure, including a missing getter or a null value whose toString throws, is
            // reported as the same business exception asking for a correct value rule.
            Method getMethod = detail.getClass().getMethod("get" + captureName(field));
            return getMethod.invoke(detail).toString();
        } catch (Exception e) {
            throw new KDBizException(ResManager.loadKDString("获取原单数据失败,请正确填写取值规则", "MaterialToGoodsInfoHelp_1", "imc-sim-service"));
        }
    }

    /**
     * 首字母大写
     */
    private static String captureName(String field) {
        // Subtracting 32 from the first char turns an ASCII lowercase letter into its uppercase
        // form, so "spec" becomes "Spec"; the caller must pass a non-empty string.
        char[] cs = field.toCharArray();
        cs[0] -= 32;
        return String.valueOf(cs);
    }


    @Deprecated
    public static GoodsInfoVo getGoodInfoByMaterial(BillVo bill, String code, String name, Long org) {
        // Tries goods-name matching first, then material, then material type, stopping at the
        // first non-null result.
        GoodsInfoVo goodByMaterial = getGoodByGoodName(bill, code, name);
        if (null == goodByMaterial) {
            goodByMaterial = getGoodByMaterial(bill, code, name);
        }

        if (null == goodByMaterial) {
            goodByMaterial = getGoodByType(bill, code, name);
        }
        return goodByMaterial;
    }

    /**
     * 按商品名称匹配
     *
     * @param bill
     * @param code  //spbm
     * @param name  //goodsname
     */
    public static GoodsInfoVo getGoodByGoodName(BillVo bill, String code, String name) {
        // Candidates come from MaterialInfoUtil2 and are ordered by sortedGoodsInfo before
        // filtering, so the first filter_tag match also has the highest control strategy and
        // lowest priority value among the matches.
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMater(code, name);

        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        // 取得商品信息列表
        ArrayList<GoodsInfoVo> objects = Lists.newArrayListWithExpectedSize(goodsByMaterList.size());
        // 匹配条件：来源类型为2且物料名称 = 名称
        for (GoodsInfoVo goodsInfoVo : goodsByMaterList) {
            List<GoodsInfoItemVo> usedItems = goodsInfoVo.getUsedItems();
            for (GoodsInfoItemVo item : usedItems) {
                // A record is kept only when one of its used items has source type "2" and a
                // material name equal to name; the inner break stops after the first such item so
                // the record is added once.
                if (!item.getSourcetype().equals("2")) {
                    continue; // sourcetype不是2，则跳过
                }

                if (!item.getMaterialName().equals(name)) {
                    continue; // 商品名称匹配失败，跳过
                }
                objects.add(goodsInfoVo);
                break;
            }
        }
        // 按过滤条件取第一个匹配的商品信息
        return getDynamicObject(bill, objects);
    }

    /**
     * ConditionMatchHelper.verify works on a DynamicObject, so a bean bill is first copied into a
     * new "sim_original_bill" object; a DynamicObject bill is used as is.
     */
    private static GoodsInfoVo getDynamicObject(Object billObj, List<GoodsInfoVo> goodsByMaterList) {
        DynamicObject bill;
        if (billObj instanceof DynamicObject){
            bill = (DynamicObject)billObj;
        } else {
            bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
            DynamicObjectUtil.bean2DynamicObject(billObj,bill);
        }
        // Candidates are checked in list order and the first whose filter_tag verifies is returned
        // and logged; null when none passes.
        for (GoodsInfoVo good : goodsByMaterList) {
            String filterStr = good.getFilterTag();
            if (ConditionMatchHelper.verify(filterStr,bill)) {
                LOGGER.info(String.format("开票项已匹配到，策略id为[%s]，策略条件为[%s]", good.getPkValue(),filterStr));
                return good;
            }
        }
        return null;
    }

    /**
     * 按物料匹配
     *
     * @param bill
     * @param code //spbm
     * @param name //goodsname
     * @return
     */
    public static GoodsInfoVo getGoodByMaterial(Object bill, String code, String name) {
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMater(code, name);

        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        ArrayList<GoodsInfoVo> objects = Lists.newArrayListWithExpectedSize(goodsByMaterList.size());
        // 物料编码 = 编码 || 物料名称 = 名称
        for (GoodsInfoVo goodsInfo : goodsByMaterList) {
            List<GoodsInfoItemVo> usedItems = goodsInfo.getUsedItems();
            for (GoodsInfoItemVo item : usedItems) {
                // sourcetype= SourceTypeEnum.MATERIAL,则校验物料编码，不通过则校验物料名称
                boolean isMaterial = item.getSourcetype().equals("0") || StringUtils.isBlank(item.getSourcetype());
                // Because && binds tighter than ||, a name match is accepted for any source type,
                // while a code match counts only for source type "0" or blank.
                if (isMaterial && item.getMaterial().getString("number").equals(code) ||
                        item.getMaterial().getString("name").equals(name)) {
                    objects.add(goodsInfo);
                    break;
                }
            }
        }
        // 按过滤条件取第一个匹配的商品信息
        return getDynamicObject(bill, objects);
    }

    /**
     * 按费用项目匹配
     *
     * @param code //spbm
     * @param name //goodsname
     * @return
     */
    public static GoodsInfoVo getGoodByExpenseItem(Object bill, String code, String name) {
        LOGGER.info(String.format("MaterialToGoodsInfoHelp getGoodByExpenseItem bill:%s code:%s name:%s",
                SerializationUtils.toJsonString(bill),code,name));
        // Both the expense item code and name are required; either blank skips matching and
        // returns null.
        if (StringUtils.isBlank(code) || StringUtils.isBlank(name)) {
            LOGGER.info("getGoodByExpenseItem 费用项目名称或者编码为空，不进行匹配");
            return null;
        }
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByExpenseItem(code, name);

        // The candidate set is turned into a list without sortedGoodsInfo, so filters are checked
        // in the set's iteration order.
        return getDynamicObject(bill, Lists.newArrayList(goodsByMaterSet));
    }

    /**
     * 按物料类型匹配
     *
     * @param bill
     * @param code  //spbm
     * @param type  //物料类别
     * @return
     */
    public static GoodsInfoVo getGoodByType(Object bill, String code, String type) {
        // The first argument is the code and the second the material type; an empty or null
        // candidate set returns null before sorting.
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMaterType(code, type);
        // 物料类别编码 = 编码 || 物料类别名称 = 名称
        if (CollectionUtils.isEmpty(goodsByMaterSet)) {
            return null;
        }

        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        // 按过滤条件取第一个匹配的商品信息
        return getDynamicObject(bill, goodsByMaterList);
    }

    /**
     * 按物料匹配 不过滤
     *
     * @param code //spbm
     * @param name //goodsname
     * @return
     */
    public static GoodsInfoVo getGoodByMaterialNotFilter(String code, String name) {
        // Same candidate source as getGoodByMaterial but without filter_tag checks; the first
        // sorted record with a matching used item is returned.
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMater(code, name);

        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        // 物料编码 = 编码 || 物料名称 = 名称
        for (GoodsInfoVo infoVo : goodsByMaterList) {
            List<GoodsInfoItemVo> usedItems = infoVo.getUsedItems();
            for (GoodsInfoItemVo item : usedItems) {
                // Only items whose source type is exactly "0" are compared here; a blank source
                // type is skipped, unlike in getGoodByMaterial.
                if (!item.getSourcetype().equals("0")) {
                    continue; //sourcetype=SourceTypeEnum.MATERIAL，则校验物料编码或物料名称
                }

                if (item.getMaterial().getString("number").equals(code) || item.getMaterial().getString("name").equals(name)) {
                    return infoVo;
                }
            }
        }
        return null;
    }

    /**
     * 对商品信息按照优先级排序，然后按照策略排序
     */
    private static List<GoodsInfoVo> sortedGoodsInfo(Set<GoodsInfoVo> goodsByMaterSet) {
        // After the first sort the stream is ordered, so the second sort is stable: the final
        // order is control strategy descending and, within equal strategy, priority ascending.
        return goodsByMaterSet.stream().sorted(Comparator.comparing(o -> o.getPriority()))
                .sorted(Comparator.comparing(GoodsInfoVo::getCtrlstrategy, Comparator.reverseOrder())).collect(Collectors.toList());
    }

    /**
     * 按商品名称匹配 不过滤
     *
     * @param code //spbm
     * @param name //goodsname
     * @return
     */
    public static GoodsInfoVo getGoodByNameNotFilter(String code, String name) {
        // Returns the first sorted record having a source-type "2" item whose material name equals
        // name; code does not take part in the comparison.
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMater(code, name);

        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        // 来源类型为2且物料名称 = 名称
        for (GoodsInfoVo goodsInfo : goodsByMaterList) {
            List<GoodsInfoItemVo> usedItems = goodsInfo.getUsedItems();
            for (GoodsInfoItemVo item : usedItems) {
                if (!item.getSourcetype().equals("2")) {
                    continue; //sourcetype=2，则校验物料名称
                }
                if (item.getMaterialName().equals(name)) {
                    return goodsInfo;
                }
            }
        }
        return null;
    }


    /**
     * 按物料类别匹配 不过滤
     *
     * @param code //spbm
     * @param type //物料类别
     * @return
     */
    public static GoodsInfoVo getGoodByTypeNotFilter(String code, String type) {
        // With no candidates the method returns null; otherwise it returns the top record after
        // sortedGoodsInfo with no further check.
        Set<GoodsInfoVo> goodsByMaterSet = MaterialInfoUtil2.getGoodsByMaterType(code, type);
        if (CollectionUtils.isEmpty(goodsByMaterSet)) {
            // 物料类别编码 = 编码 || 物料类别名称 = 名称
            return null;
        }
        List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsByMaterSet);
        return goodsByMaterList.get(0);
    }


    /**
     * 物料
     *
     * @param dtos
     * @return
     */
    public static Map<String, DynamicObject> initMaterialTypeName(Set<GoodsInfoQueryDTO> dtos) {
        // Only enabled materials in status "C" are loaded.
        QFilter filter = new QFilter("enable", "=", "1");
        filter.and("status", "=", "C");

        // Each DTO contributes one (number AND name) clause and the clauses are OR-ed, so a
        // material is loaded only if its number and name both match the same DTO.
        QFilter qFilter = null;
        for (GoodsInfoQueryDTO dto : dtos) {
            if (null == qFilter) {
                qFilter = new QFilter("number", "=", dto.getCode());
                qFilter.and("name", "=", dto.getName());
            } else {
                QFilter qFilter1 = new QFilter("number", "=", dto.getCode());
                qFilter1.and("name", "=", dto.getName());
                qFilter.or(qFilter1);
            }
        }
        filter.and(qFilter);
        DynamicObject[] materialsDO = BusinessDataServiceHelper.load("bd_material", "number,name,group", filter.toArray());
        Map<String, DynamicObject> materialType = new HashMap<>(materialsDO.length);
        for (DynamicObject material : materialsDO) {
            String number = material.getString("number");
            String name = material.getString("name");
            // Keys are name, colon, number; a material named "Bolt" with number "M01" is stored as
            // "Bolt:M01".
            materialType.put(name + ':' + number, material);
        }
        return materialType;
    }


    /**
     * 按费用项目匹配
     *
     * @param number 费用项目编码
     * @param name   费用项目名称
     * @return 商品信息
     */
    public static GoodsInfoVo getGoodByExpenseItemNotFilter(String number, String name) {
        LOGGER.info(String.format("MaterialToGoodsInfoHelp getGoodByExpenseItemNotFilter number:%s ,name:%s",number,name));
        Set<GoodsInfoVo> goodsInfos = MaterialInfoUtil2.getGoodsByExpenseItem(number, name);
        // An empty or null result logs the miss and returns null; otherwise the top record after
        // sortedGoodsInfo is returned.
        if (CollectionUtils.isNotEmpty(goodsInfos)) {
            List<GoodsInfoVo> goodsByMaterList = sortedGoodsInfo(goodsInfos);
            return goodsByMaterList.get(0);
        }
        LOGGER.info(String.format("ExpenseItem Mapping is null number:%s ,name:%s",number,name));
        return null;
    }

    /**
     * 获取补全配置
     */
    public static boolean getCompletion(long orgId) {
        // 从缓存中获取开票组织对应的是否补全
        String completion = CacheHelper.get(SIM_GOODSINF_COMPLETION + orgId);
        // A cached string is parsed with Boolean.parseBoolean, so any value other than "true"
        // (ignoring case) reads as false.
        if (StringUtils.isNotBlank(completion)){
            return Boolean.parseBoolean(completion);
        }
        QFilter qFilter = new QFilter("org", "=", orgId);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bdm_inv_item_setting", "completion", qFilter.toArray());
        // With no setting for the organization the result is false and nothing is cached, so the
        // next call queries again.
        if (null == dynamicObject) {
            return false;
        }
        // The field is cached as a string before the boolean is returned, so later calls for the
        // same org skip the query.
        CacheHelper.put(SIM_GOODSINF_COMPLETION + orgId, dynamicObject.getString("completion"));

        return dynamicObject.getBoolean("completion");
    }

    /**
     * 通过研究所补全商品编码
     *
     * @param detail
     * @param goodsCodeMap
     */
    public static void setGoodsInfoByInstitute(Map<String, Object> detail, Map<String, String> goodsCodeMap) {
        // Details that already carry a goods code are left alone; only blank ones are looked up by
        // goods name through OpenInvoiceService.
        Object goodscode = detail.get("goodscode");
        if (StringUtils.isNotBlank(goodscode)) {
            return;
        }
        OpenInvoiceService service = new OpenInvoiceService();
        List<GoodsInfo> goodsList = service.queryGoodsInfoByFpy((String) detail.get("goodsname"));
        LOGGER.info(String.format("MaterialToGoodsInfoHelp setGoodsInfoByInstitute goodsList:%s",SerializationUtils.toJsonString(goodsList)));
        if (CollectionUtils.isEmpty(goodsList)) {
            return;
        }
        // The first returned entry is used; its code is written into the detail and recorded under
        // the goods name in goodsCodeMap for the caller.
        GoodsInfo goodsInfo = goodsList.get(0);
        String goodsCode = goodsInfo.getGoodsCode();
        detail.put("goodscode", goodsCode);
        goodsCodeMap.put((String)detail.get("goodsname"), goodsCode);
    }

    private static void setDetail(Map<String, Object> detail, GoodsInfoVo goodByMaterial) {
        // spbm receives the goods record's code while goodscode receives the tax code's merge
        // code, and only when the record has a tax code.
        detail.put("spbm", goodByMaterial.getGoodsCode());
        detail.put("goodsname", goodByMaterial.getName());
        detail.put("specification", goodByMaterial.getSpecifications());
        DynamicObject taxCode = goodByMaterial.getTaxCode();
        if (null != taxCode) {
            detail.put("goodscode", taxCode.getString("mergecode"));
        }

        detail.put("unit", goodByMaterial.getUnit());

        // An existing tax rate on the detail is kept; the record's rate fills only a blank one.
        Object taxRate = detail.get("taxrate");
        if (StringUtils.isBlank(taxRate)) {
            detail.put("taxrate", goodByMaterial.getTaxRate());
        }

        detail.put("policylogo", goodByMaterial.getPrivilegeFlag());
        detail.put("policycontants", goodByMaterial.getPrivilegeType());
        detail.put("goodsid", goodByMaterial.getPkValue());
    }

    public static void matchGoodsInfoJournal(Map<String, Object> detail, String spbm, String goodsName) {
        // Blank code and name are normalized to null before each lookup; matching tries goods
        // name, material, material type and expense item in that order and stops at the first hit.
        GoodsInfoVo goodByMaterial = getGoodByNameNotFilter(StringUtils.isNotBlank(spbm) ? spbm : null,
                StringUtils.isNotBlank(goodsName) ? goodsName : null);

        if (null == goodByMaterial) {
            // 按物料匹配
            goodByMaterial = getGoodByMaterialNotFilter(StringUtils.isNotBlank(spbm) ? spbm : null,
                    StringUtils.isNotBlank(goodsName) ? goodsName : null);
        }


        // The goods name is passed as the material type argument for this step.
        if (null == goodByMaterial) {
            // 按物料类型匹配
            goodByMaterial = getGoodByTypeNotFilter(StringUtils.isNotBlank(spbm) ? spbm : null,
                    StringUtils.isNotBlank(goodsName) ? goodsName : null);

        }
        if (null == goodByMaterial) {
            // 按费用项目匹配
            goodByMaterial = getGoodByExpenseItemNotFilter(StringUtils.isNotBlank(spbm) ? spbm : null,
                    StringUtils.isNotBlank(goodsName) ? goodsName : null);
        }

        // With no match at any step the detail map is left unchanged.
        if (null != goodByMaterial) {
            setDetail(detail, goodByMaterial);
        }
    }


    /**
     *
     * @param unitConversionConfig 配置
     * @param goodByMaterial 商品信息
     * @param billItem 开票项
     */
    public static void setUnitConversion(UnitConversionConfig unitConversionConfig,GoodsInfoVo goodByMaterial ,DynamicObject billItem) {

        // Each early exit appends its reason to the config's shared description builder instead of
        // throwing.
        StringBuilder description = unitConversionConfig.getBuilder();
        if (!unitConversionConfig.getUnitToGoodsInfo()) {
            description.append(ResManager.loadKDString("计量单位没有取下游", "MaterialToGoodsInfoHelp_2", "imc-sim-service"));
            return;
        }

        // Conversion runs only for match rule types "01" and "00".
        if (!"01".equals(unitConversionConfig.getMatchRulesType()) && !"00".equals(unitConversionConfig.getMatchRulesType())) {
            description.append(ResManager.loadKDString("单位换算非物料匹配或者优先级匹配", "MaterialToGoodsInfoHelp_3", "imc-sim-service"));
            return;
        }

        // Items whose benchmark is "1" are not converted.
        String benchMark = billItem.getString("benchmark");
        if ("1".equals(benchMark)) {
            description.append(ResManager.loadKDString("金额基准不匹配", "MaterialToGoodsInfoHelp_4", "imc-sim-service"));
            return;
        }

        // 获取发票项目表中的物料编码
        DynamicObject materielfield = billItem.getDynamicObject("materielfield");
        if (null == materielfield) {
            description.append(ResManager.loadKDString("单据的物料字段为空", "MaterialToGoodsInfoHelp_5", "imc-sim-service"));
            return;
        }
        Object invoiceItemsCode = materielfield.getPkValue();


        // 获取匹配到的物料信息，转为list集合
        List<GoodsInfoItemVo> usedItems = goodByMaterial.getUsedItems();

        // Every used item is examined; for those of material source type whose material is the
        // bill item's material, the conversion is applied when units match and a rate is present.
        for (GoodsInfoItemVo item : usedItems) {
            // 如果物料换算表中的物料类型 不是物料则跳过
            if(!GoodsInfoConstant.SourceTypeEnum.MATERIAL.getCode().equals(item.getSourcetype())) {
                continue;
            }

            // A blank original unit or a missing base unit adds a note and skips only this item.
            String billItemUnit = billItem.getString("oriunit");
            // 判断发票项的原始计量单位是否为空 或者 商品信息匹配到的物料基本单位是否为空
            if (StringUtils.isBlank(billItemUnit) || null == item.getBaseUnit()) {
                description.append(ResManager.loadKDString("单据的原始计量单位字段为空或者开票项目的计量单位为空;",
                        "MaterialToGoodsInfoHelp_6", "imc-sim-service"));
                continue;
            }

            // The item's material primary key must equal that of the bill item's material field,
            // and the item's base unit simplified-Chinese name must equal the bill item's original
            // unit.
            DynamicObject material = item.getMaterial();
            if (!invoiceItemsCode.equals(material.getPkValue())) {
                continue;
            }

            // 判断发票项的原始计量单位和开票项的基本计量单位名称是否相等，相等则获取基本计量单位执行后续的操作，不相等则记录说明
            if (!billItemUnit.equals(item.getBaseUnit().getLocaleString("name").getLocaleValue_zh_CN())){
                description.append(ResManager.loadKDString("单据的原始计量单位名称和开票项的计量单位名称不等;","MaterialToGoodsInfoHelp_7", "imc-sim-service"));
                continue;
            }
            // The rate converts from a larger to a smaller unit; an empty rate skips the item
            // without a note.
            String modelnumRate = item.getModelnumRate();
            // 物料信息 换算率 是否为空,不为空则获取基本计量单位执行后续的操作，
            // 此方法是从大单位换小计量单位，不为空，即发票项目的数量乘换算率获取新的数量金额等
            if (StringUtils.isEmpty(modelnumRate)) {
                continue;
            }

            // The unit is switched to the material's base unit before quantities and prices are
            // rescaled.
            billItem.set("unitfield", material.get("baseunit"));
            BigDecimal conversionRate = new BigDecimal(modelnumRate);

            description.append(ResManager.loadKDString("准备进入计量单位转换;","MaterialToGoodsInfoHelp_8", "imc-sim-service"));
            setInvoiceUintPrice(conversionRate, billItem, "",unitConversionConfig.getPrecision());
        }
    }


    /**
     * 设置开票项的数量、单价、金融和含税单价
     *
     * @param conversionRate 换算比例，判断换算比例是否为空值或者0，且数量不能为0、万一也为空
     * @param billItem       开票项信息
     * @param hsbz           含税标识， 空串则get
     * @param precision      单价精度
     */
    public static void setInvoiceUintPrice(BigDecimal conversionRate, DynamicObject billItem, String hsbz, Integer precision) {
        // Nothing changes when the quantity is blank, the rate is null or blank, or the rate
        // equals 1 (compareTo, so 1.00 counts too).
        if (StringUtils.isBlank(billItem.getString("num")) || StringUtils.isBlank(conversionRate)
                || conversionRate.compareTo(BigDecimal.ONE) == 0) {
            LOGGER.info("没有数量，不涉及计算换算率 换算率为1 不进行反算");
            return;
        }
        BigDecimal num = billItem.getBigDecimal("num");
        BigDecimal taxUnitPrice = billItem.getBigDecimal("taxunitprice");
        BigDecimal unitPrice = billItem.getBigDecimal("unitprice");
        // The method also stops when BigDecimalUtil.compareZero holds for the quantity, before any
        // division.
        if (BigDecimalUtil.compareZero(num)) {
            return;
        }

        // Quantity is multiplied by the rate and prices are divided by it with HALF_UP at the
        // given precision; num 2, rate 3 and unit price 100 at precision 2 give a product of 6 and
        // a price of 33.33.
        BigDecimal newNum = UnitPriceHelper.getValue(num.multiply(conversionRate),ResManager.loadKDString("经过单位转换率后计算的数量","MaterialToGoodsInfoHelp_9", "imc-sim-service"));
        // 应该保持精度不变
        BigDecimal newTaxUnitPrice = taxUnitPrice.divide(conversionRate, precision, RoundingMode.HALF_UP);
        BigDecimal newUnitPrice = unitPrice.divide(conversionRate, precision, RoundingMode.HALF_UP);
        BigDecimal newAmount = newUnitPrice.multiply(newNum);

        // 2. 判断是否要进行反算
        // 判断新金额和原金额之间的差
        BigDecimal abs = BigDecimalUtil.abs(newAmount.subtract(billItem.getBigDecimal("amount")));
        // The new amount is the rescaled price times the new quantity; in the example 33.33 × 6 =
        // 199.98, 0.02 away from an amount of 200.
        String conversionConfig = ImcConfigUtil.getValue(CALCULATION_UNIT_CONVERSION_RATE, CALCULATION_UNIT_CONVERSION_RATE);
        // Prices are rederived from the stored tax amount and amount over the new quantity only
        // when BotpHelper.needReCalAmount() is true, the gap exceeds 0.01 and the config is blank
        // or "true"; a gap of exactly 0.01 is kept.
        if (BotpHelper.needReCalAmount() && abs.compareTo(InvoiceConstant.DIFF_01) > 0 && getConversionConfig(conversionConfig)) {
            LOGGER.info("执行反算----");
            // 需要反算
            newTaxUnitPrice = UnitPriceHelper.calcPriceOrNum(billItem.getBigDecimal("taxamount"), newNum);
            newUnitPrice = UnitPriceHelper.calcPriceOrNum(billItem.getBigDecimal("amount"), newNum);
        }


        // Amounts are not written; only quantity and the two prices change, so the item's totals
        // stay as they were.
        billItem.set("num", newNum);
        billItem.set("taxunitprice", newTaxUnitPrice);
        billItem.set("unitprice", newUnitPrice);


        // The from-side prices are divided by the same rate and precision.
        BigDecimal newFromTaxPrice = billItem.getBigDecimal("fromtaxprice").divide(conversionRate, precision, RoundingMode.HALF_UP);
        BigDecimal newFromPrice = billItem.getBigDecimal("fromprice").divide(conversionRate, precision, RoundingMode.HALF_UP);

        abs = BigDecimalUtil.abs(newFromPrice.multiply(newNum).subtract(billItem.getBigDecimal("fromamount")));
        // The gap is the new from-price times the new quantity against fromamount. Same three-part
        // condition as above; when it holds, the from-side prices are divided from
        // fromtaxamount and fromamount over the new quantity.
        if (BotpHelper.needReCalAmount() && abs.compareTo(InvoiceConstant.DIFF_01) > 0 && getConversionConfig(conversionConfig)) {
            // 需要反算
            newFromTaxPrice = billItem.getBigDecimal("fromtaxamount").divide(newNum, precision, RoundingMode.HALF_UP);
            newFromPrice = billItem.getBigDecimal("fromamount").divide(newNum, precision, RoundingMode.HALF_UP);
        }

        billItem.set("fromtaxprice", newFromTaxPrice);
        billItem.set("fromprice", newFromPrice);

        // Remaining valid quantity follows the new quantity, both rate fields record the applied
        // rate, and the current rate is reset to 1.
        billItem.set("remainvalidnum", newNum);
        billItem.set("modelnumrate", conversionRate);
        billItem.set("orimodelnumrate", conversionRate);
        billItem.set("CURRENTMODELNUMRATE",1);

    }
    private static boolean getConversionConfig(String conversionConfig) {
        // A missing config value means recalculation is allowed; otherwise only a "true" value
        // allows it.
        return StringUtils.isBlank(conversionConfig) || Boolean.parseBoolean(conversionConfig);
    }

    /**
     * 根据数量、换算率换算原始数量
     *
     * @param conversionRate 换算率
     * @param newNum         数量
     * @return
     */
    public static BigDecimal gerOriNum(BigDecimal conversionRate, BigDecimal newNum) {
        // Null quantity, or a quantity for which BigDecimalUtil.compareZero holds, is returned
        // unchanged.
        if (null == newNum || BigDecimalUtil.compareZero(newNum)) {
            return newNum;
        }
        // With a usable rate, the quantity and rate go to UnitPriceHelper.calcPriceOrNum, the same
        // helper that derives a price from an amount and a quantity; a null rate or one for which
        // compareZero holds returns the quantity as given.
        if (null != conversionRate && !BigDecimalUtil.compareZero(conversionRate)) {
            return UnitPriceHelper.calcPriceOrNum(newNum, conversionRate);
        }
        return newNum;

    }
}
