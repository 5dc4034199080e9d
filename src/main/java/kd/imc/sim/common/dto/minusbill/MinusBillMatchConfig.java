/*
 * Rules for red-bill matching: three flags, a unit-price affect value and type, blueOrder, a time
 * type with start and end, and a quantity limit. No field is validated here.
 */
package kd.imc.sim.common.dto.minusbill;

import java.math.BigDecimal;

/**
 * 红字匹配规则
 */
public class MinusBillMatchConfig {
    /**
     * Primitive flags and ints default to false and 0, so a config that was never set cannot be
     * told apart from one set to false or 0.
     */
    private boolean ignorePrice;
    private boolean discountMatchPrice;
    private boolean matchSkp;
    /**
     * Null until set, so callers must check it before using it in arithmetic.
     */
    private BigDecimal unitPriceAffect;
    private String unitPriceAffectType;
    /**
     * The only field with a non-null default. unitPriceAffectType and timeType start null.
     */
    private String blueOrder = "";
    private String timeType;
    /**
     * Nothing ties start to end. Example: start 10 with end 5 is stored exactly as given.
     */
    private int start;
    private int end;
    private int quantityLimit;

    /**
     * Boolean getters use the get prefix rather than is.
     */
    public boolean getIgnorePrice() {
        return ignorePrice;
    }

    public void setIgnorePrice(boolean ignorePrice) {
        this.ignorePrice = ignorePrice;
    }

    public boolean getDiscountMatchPrice() {
        return discountMatchPrice;
    }

    public void setDiscountMatchPrice(boolean discountMatchPrice) {
        this.discountMatchPrice = discountMatchPrice;
    }

    public boolean getMatchSkp() {
        return matchSkp;
    }

    public void setMatchSkp(boolean matchSkp) {
        this.matchSkp = matchSkp;
    }

    public BigDecimal getUnitPriceAffect() {
        return unitPriceAffect;
    }

    public void setUnitPriceAffect(BigDecimal unitPriceAffect) {
        this.unitPriceAffect = unitPriceAffect;
    }

    public String getUnitPriceAffectType() {
        return unitPriceAffectType;
    }

    public void setUnitPriceAffectType(String unitPriceAffectType) {
        this.unitPriceAffectType = unitPriceAffectType;
    }

    public String getBlueOrder() {
        return blueOrder;
    }

    public void setBlueOrder(String blueOrder) {
        this.blueOrder = blueOrder;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getQuantityLimit() {
        return quantityLimit;
    }

    public void setQuantityLimit(int quantityLimit) {
        this.quantityLimit = quantityLimit;
    }
}
