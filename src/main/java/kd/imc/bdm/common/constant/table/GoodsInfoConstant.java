/*
 * Gathers the goods-info table's query field list and two code enums. SourceTypeEnum codes tag
 * what a mapping row matches on. PushMatchRulesEnum codes name a push matching rule, and each rule
 * carries the SourceTypeEnum code it relies on. Both enums turn a stored code back into a constant
 * by scanning their values.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 商品信息（bdm_goods_info）
 */
public class GoodsInfoConstant {
    /**
     * MaterialInfoUtil2 loads goods info with this list, and its toVo reads each of these fields,
     * including the bdm_goods_info_item entry. A field taken out here can no longer be read there.
     */
    public static final String SELECT_PROPERTIES = "id,number,name,taxcode,taxrate,specifications,unit,privilegeflag,privilegetype,filter_tag,ctrlstrategy,priority,bdm_goods_info_item";

    public enum SourceTypeEnum {
        MATERIAL("0"), MATERIAL_TYPE("1"), GOODS_NAME("2"), EXPENSE_ITEM("3");

        private final String code;

        SourceTypeEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public static SourceTypeEnum getValueByCode(String code) {
            // Linear scan over the constants; an unknown or null code finds no match, so the
            // caller gets null.
            for (SourceTypeEnum value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
            return null;
        }
    }

    public enum PushMatchRulesEnum {
        /**
         * The second value is a SourceTypeEnum code: rule "1" pairs with "0" (MATERIAL) and rule
         * "4" with "3" (EXPENSE_ITEM). SOURCE_MATERIAL_NAME is paired with no SourceTypeEnum code.
         */
        DEFAULT_MATERIAL("1", "0"), MATERIAL_TYPE("2", "1"), GOODS_NAME("3", "2"), EXPENSE_ITEM("4", "3"), SOURCE_MATERIAL_NAME("5", "");

        private final String code;
        private final String sourceType;

        PushMatchRulesEnum(String code, String sourceType) {
            this.code = code;
            this.sourceType = sourceType;
        }

        public String getCode() {
            return code;
        }

        public String getSourceType() {
            return sourceType;
        }

        public static PushMatchRulesEnum getValueByCode(String code) {
            // Same lookup as SourceTypeEnum: first constant whose code equals the argument, or
            // null.
            for (PushMatchRulesEnum value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
            return null;
        }
    }
}
