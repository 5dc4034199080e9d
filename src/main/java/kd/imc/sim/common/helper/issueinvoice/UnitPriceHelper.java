/*
 * Keeps unit prices and quantities to at most eight decimal places, rounding half up and stripping
 * trailing zeros from each result.
 */
package kd.imc.sim.common.helper.issueinvoice;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.exception.KDBizException;

/**
 * 单价与数量精度
 */
public class UnitPriceHelper {
    /** 单价、数量最多保留的小数位 */
    private static final int MAX_POINT_LENGTH = 8;

    /** 金额除以单价时可用的最大小数位 */
    public static int getMaxPointLength(BigDecimal amount, BigDecimal price) {
        // The result is never below eight: 10.0000000001 strips to scale 10 and gives 10, while
        // 1200 strips to scale -2 and gives 8.
        return Math.max(MAX_POINT_LENGTH, Math.max(amount.stripTrailingZeros().scale(), price.stripTrailingZeros().scale()));
    }

    /** 按最大小数位取值，空值报错 */
    public static BigDecimal getValue(BigDecimal value, String description) {
        if (value == null) {
            throw new KDBizException(description + "为空");
        }
        // A negative scale counts as 0 and a scale above eight is cut to eight, so 1.123456789
        // becomes 1.12345679.
        return value.setScale(Math.min(Math.max(value.scale(), 0), MAX_POINT_LENGTH), RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** 金额除以数量得单价，或数量除以换算率得数量 */
    public static BigDecimal calcPriceOrNum(BigDecimal amount, BigDecimal divisor) {
        if (divisor == null || divisor.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        // A null or zero divisor gives zero instead of an ArithmeticException; 100 / 3 gives
        // 33.33333333.
        return amount.divide(divisor, MAX_POINT_LENGTH, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
