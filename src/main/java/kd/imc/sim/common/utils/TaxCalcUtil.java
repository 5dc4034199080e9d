/*
 * Works out tax on the amount less any deduction, at a rate given as a decimal string such as
 * 0.13, rounded half up to cents.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 税额计算
 */
public class TaxCalcUtil {
    /** 含税时税额 = (金额-扣除额) × 税率 / (1+税率)，不含税时为 (金额-扣除额) × 税率，保留两位 */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal deduction, String taxRate, boolean includeTax) {
        BigDecimal rate = new BigDecimal(taxRate);
        BigDecimal base = amount.subtract(deduction == null ? BigDecimal.ZERO : deduction);
        // The inclusive case divides to ten places before the final rounding, so 113 at 0.13 gives
        // 14.69 / 1.13 = 13.00.
        BigDecimal tax = includeTax ? base.multiply(rate).divide(BigDecimal.ONE.add(rate), 10, RoundingMode.HALF_UP) : base.multiply(rate);
        return tax.setScale(2, RoundingMode.HALF_UP);
    }
}
