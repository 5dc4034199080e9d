/*
 * Reads a push-down setting from imc_config.
 */
package kd.imc.bdm.common.helper;

import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 下推参数
 */
public class BotpHelper {
    /** 单位换算后金额有差时是否反算单价，默认反算 */
    public static boolean needReCalAmount() {
        // Only the exact value "0" turns recalculation off. A missing row (null) or any other
        // value gives true.
        return !"0".equals(ImcConfigUtil.getValue("botp", "recalamount"));
    }
}
