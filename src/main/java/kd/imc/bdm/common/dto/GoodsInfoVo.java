/*
 * One goods-info candidate built by MaterialInfoUtil2.toVo from a bdm_goods_info record. It holds
 * the record's key, goods fields, tax code reference, control data and its mapping rows.
 * MaterialInfoUtil2 returns these as lookup results.
 */
package kd.imc.bdm.common.dto;

import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 商品信息候选
 */
public class GoodsInfoVo {
    /**
     * Whatever key DynamicObject.getPkValue returned, kept untyped.
     * DynamicObjectUtil.getDynamicObjectLongValue can convert it to a Long.
     */
    private Object pkValue;
    /**
     * Filled from the record's "number" field, not from a field called goodscode.
     */
    private String goodsCode;
    private String name;
    private String specifications;
    private String unit;
    private String taxRate;
    /**
     * The tax classification reference itself, read with getDynamicObject, not its id.
     */
    private DynamicObject taxCode;
    private String privilegeFlag;
    private String privilegeType;
    private String filterTag;
    private String ctrlstrategy;
    /**
     * Read with getInt when loaded.
     */
    private Integer priority;
    /**
     * One entry per bdm_goods_info_item row, in load order. The MaterialInfoUtil2 lookups pick a
     * candidate when any of these rows matches.
     */
    private List<GoodsInfoItemVo> usedItems;

    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public DynamicObject getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(DynamicObject taxCode) {
        this.taxCode = taxCode;
    }

    public String getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(String privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    public String getCtrlstrategy() {
        return ctrlstrategy;
    }

    public void setCtrlstrategy(String ctrlstrategy) {
        this.ctrlstrategy = ctrlstrategy;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<GoodsInfoItemVo> getUsedItems() {
        return usedItems;
    }

    public void setUsedItems(List<GoodsInfoItemVo> usedItems) {
        this.usedItems = usedItems;
    }
}
