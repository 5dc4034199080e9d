/*
 * Two BigDecimal tolerances built from strings, so each keeps an exact two-decimal scale instead
 * of a binary double value.
 */
package kd.imc.sim.common.constant;

import java.math.BigDecimal;

/**
 * 发票误差常量
 */
public class InvoiceConstant {
    public static final BigDecimal DIFF_01 = new BigDecimal("0.01");
    public static final BigDecimal DIFFF_06 = new BigDecimal("0.06");
}
