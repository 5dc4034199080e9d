/*
 * Unit conversion settings: a flag for writing units to goods info, a match rule type, a
 * precision, and a StringBuilder.
 */
package kd.imc.sim.common.dto.goodsinfo;

/**
 * 单位换算配置
 */
public class UnitConversionConfig {
    private boolean unitToGoodsInfo;
    private String matchRulesType;
    /**
     * Boxed, so precision stays null when unset and must be checked before unboxing.
     */
    private Integer precision;
    /**
     * Starts as an empty builder. The getter returns this same instance, so text appended by one
     * caller is seen by every holder of this config.
     */
    private StringBuilder builder = new StringBuilder();

    public boolean getUnitToGoodsInfo() {
        return unitToGoodsInfo;
    }

    public void setUnitToGoodsInfo(boolean unitToGoodsInfo) {
        this.unitToGoodsInfo = unitToGoodsInfo;
    }

    public String getMatchRulesType() {
        return matchRulesType;
    }

    public void setMatchRulesType(String matchRulesType) {
        this.matchRulesType = matchRulesType;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(StringBuilder builder) {
        this.builder = builder;
    }
}
