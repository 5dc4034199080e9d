/*
 * One mapping row of a goods-info record, filled by MaterialInfoUtil2.toVo from a
 * bdm_goods_info_item entry. The lookups in MaterialInfoUtil2 compare bill data against the
 * materialName text and the "number" and "name" properties of the material, materialType and
 * expenseItem references.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 商品信息的映射行
 */
public class GoodsInfoItemVo {
    /**
     * Compared against SourceTypeEnum codes. When built by MaterialInfoUtil2.toVo, a missing value
     * becomes an empty string, never null.
     */
    private String sourcetype;
    private String materialName;
    /**
     * Each reference may be null when the row does not use it. The MaterialInfoUtil2 lookups check
     * for null before reading number or name.
     */
    private DynamicObject material;
    private DynamicObject materialType;
    private DynamicObject expenseItem;
    private DynamicObject baseUnit;
    private String modelnumRate;

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public DynamicObject getMaterial() {
        return material;
    }

    public void setMaterial(DynamicObject material) {
        this.material = material;
    }

    public DynamicObject getMaterialType() {
        return materialType;
    }

    public void setMaterialType(DynamicObject materialType) {
        this.materialType = materialType;
    }

    public DynamicObject getExpenseItem() {
        return expenseItem;
    }

    public void setExpenseItem(DynamicObject expenseItem) {
        this.expenseItem = expenseItem;
    }

    public DynamicObject getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(DynamicObject baseUnit) {
        this.baseUnit = baseUnit;
    }

    public String getModelnumRate() {
        return modelnumRate;
    }

    public void setModelnumRate(String modelnumRate) {
        this.modelnumRate = modelnumRate;
    }
}
