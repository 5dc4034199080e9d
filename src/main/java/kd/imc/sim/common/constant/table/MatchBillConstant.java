/*
 * Red-bill matching constants. MatchStatusEnum.MATCH_SUCCESS carries code "1", unlike the "0" a
 * new MinusBillItemDTO starts with.
 */
package kd.imc.sim.common.constant.table;

/**
 * 红字单据匹配
 */
public class MatchBillConstant {
    public enum MatchStatusEnum {
        MATCH_SUCCESS("1");

        private final String code;

        MatchStatusEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
