/*
 * Null-tolerant BigDecimal helpers. transDecimal is the shared entry point: it treats null or
 * blank input as zero, so compare, multiply and abs accept null arguments.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * 金额计算
 */
public class BigDecimalUtil {
    /** 空值为0 */
    public static BigDecimal transDecimal(Object value) {
        // A BigDecimal comes back as the same instance. Any other value is parsed from its trimmed
        // toString, so " 12.50 " becomes 12.50, and non-numeric text throws NumberFormatException.
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return value == null || StringUtils.isBlank(value.toString()) ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
    }

    /** 两数之差超过允许误差时为 true */
    public static boolean compare(BigDecimal a, BigDecimal b, BigDecimal diff) {
        // Example: a=10.00, b=9.98, diff=0.01 gives |0.02| > 0.01, so true. A difference exactly
        // equal to diff gives false. diff is used as given, so it must not be null.
        return transDecimal(a).subtract(transDecimal(b)).abs().compareTo(diff) > 0;
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return transDecimal(a).multiply(transDecimal(b));
    }

    /** 空或为0 */
    public static boolean compareZero(BigDecimal value) {
        // compareTo ignores scale, so 0.00 counts as zero, just like 0.
        return value == null || value.compareTo(BigDecimal.ZERO) == 0;
    }

    public static BigDecimal abs(BigDecimal value) {
        return transDecimal(value).abs();
    }
}
