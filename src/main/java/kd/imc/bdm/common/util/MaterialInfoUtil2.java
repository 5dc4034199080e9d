/*
 * Holds the current thread's goods-info candidates and searches them. getInstance loads every
 * enabled goods-info record of one org, turns each into a GoodsInfoVo with its mapping rows, and
 * replaces the thread's list. The lookups then keep the candidates with at least one mapping row
 * that matches a material, material type or expense item. Lookups read only the list that the same
 * thread stored last, so getInstance must run first on that thread; otherwise the list starts
 * empty and every lookup returns an empty set.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.table.GoodsInfoConstant;
import kd.imc.bdm.common.dto.GoodsInfoItemVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;

/**
 * 按开票组织缓存的商品信息候选（当前线程）
 */
public class MaterialInfoUtil2 {
    /**
     * One list per thread, starting empty. Loads made on other threads are not seen here.
     */
    private static final ThreadLocal<List<GoodsInfoVo>> CANDIDATES = ThreadLocal.withInitial(ArrayList::new);

    public static void getInstance(long org, Set<String> nameSet, Set<String> codeSet, Set<String> materialTypeSet, boolean hasCompliment) {
        // A fresh list is built and then swapped in, so candidates from an earlier load, even for
        // another org, don't remain.
        List<GoodsInfoVo> candidates = new ArrayList<>();
        for (DynamicObject goods : BusinessDataServiceHelper.load("bdm_goods_info", GoodsInfoConstant.SELECT_PROPERTIES,
                new QFilter[]{ImcBaseDataHelper.getGoodsInfoFilter(org)})) {
            candidates.add(toVo(goods));
        }
        CANDIDATES.set(candidates);
    }

    private static GoodsInfoVo toVo(DynamicObject goods) {
        GoodsInfoVo vo = new GoodsInfoVo();
        vo.setPkValue(goods.getPkValue());
        vo.setGoodsCode(goods.getString("number"));
        vo.setName(goods.getString("name"));
        vo.setSpecifications(goods.getString("specifications"));
        vo.setUnit(goods.getString("unit"));
        vo.setTaxRate(goods.getString("taxrate"));
        vo.setTaxCode(goods.getDynamicObject("taxcode"));
        vo.setPrivilegeFlag(goods.getString("privilegeflag"));
        vo.setPrivilegeType(goods.getString("privilegetype"));
        vo.setFilterTag(goods.getString("filter_tag"));
        vo.setCtrlstrategy(goods.getString("ctrlstrategy"));
        vo.setPriority(goods.getInt("priority"));
        List<GoodsInfoItemVo> items = new ArrayList<>();
        for (DynamicObject item : goods.getDynamicObjectCollection("bdm_goods_info_item")) {
            GoodsInfoItemVo itemVo = new GoodsInfoItemVo();
            // A null source type is stored as an empty string.
            itemVo.setSourcetype(Objects.toString(item.getString("sourcetype"), ""));
            itemVo.setMaterialName(item.getString("material_name"));
            itemVo.setMaterial(item.getDynamicObject("material_no"));
            itemVo.setMaterialType(item.getDynamicObject("materialtype"));
            itemVo.setExpenseItem(item.getDynamicObject("expenseitem"));
            itemVo.setBaseUnit(item.getDynamicObject("baseunit"));
            itemVo.setModelnumRate(item.getString("modelnum_rate"));
            items.add(itemVo);
        }
        vo.setUsedItems(items);
        return vo;
    }

    private static Set<GoodsInfoVo> find(Predicate<GoodsInfoItemVo> match) {
        // LinkedHashSet keeps the candidates in load order. The loop adds each candidate at most
        // once, however many of its rows match.
        Set<GoodsInfoVo> found = new LinkedHashSet<>();
        for (GoodsInfoVo vo : CANDIDATES.get()) {
            if (vo.getUsedItems().stream().anyMatch(match)) {
                found.add(vo);
            }
        }
        return found;
    }

    /** 物料编码或名称、商品名称相同的候选 */
    public static Set<GoodsInfoVo> getGoodsByMater(String code, String name) {
        // A row matches on its own material name text, or through its material reference when the
        // material's number equals code or its name equals name. The reference is null-checked
        // before it is read.
        return find(item -> Objects.equals(name, item.getMaterialName())
                || item.getMaterial() != null && (Objects.equals(code, item.getMaterial().getString("number")) || Objects.equals(name, item.getMaterial().getString("name"))));
    }

    /** 物料类别编码或名称相同的候选 */
    public static Set<GoodsInfoVo> getGoodsByMaterType(String code, String type) {
        // Either the material type's number or its name is enough for a match.
        return find(item -> item.getMaterialType() != null
                && (Objects.equals(code, item.getMaterialType().getString("number")) || Objects.equals(type, item.getMaterialType().getString("name"))));
    }

    /** 费用项目编码和名称都相同的候选 */
    public static Set<GoodsInfoVo> getGoodsByExpenseItem(String code, String name) {
        // Stricter than the other lookups: the expense item's number and its name must both match.
        return find(item -> item.getExpenseItem() != null
                && Objects.equals(code, item.getExpenseItem().getString("number")) && Objects.equals(name, item.getExpenseItem().getString("name")));
    }
}
