/*
 * Null and any numerically zero value, such as 0.00, count alike.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;

public class MathUtils {
    public static boolean isNullOrZero(BigDecimal value) {
        return value == null || value.compareTo(BigDecimal.ZERO) == 0;
    }
}
