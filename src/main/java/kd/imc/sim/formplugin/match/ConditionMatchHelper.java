/*
 * Tests a bill against a JSON filter by comparing text: each condition value goes through
 * String.valueOf and each bill property goes through getString.
 */
package kd.imc.sim.formplugin.match;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 过滤条件：JSON 对象，每个属性的值须与单据上的同名属性相等；空条件总是通过
 */
public class ConditionMatchHelper {
    public static boolean verify(String filter, DynamicObject bill) {
        if (StringUtils.isBlank(filter)) {
            return true;
        }
        for (Map.Entry<String, Object> condition : JSONObject.parseObject(filter).entrySet()) {
            // So 1 and "1" both match a property of "1", a JSON null matches only the text "null",
            // a property the bill lacks fails, and {} passes.
            if (!String.valueOf(condition.getValue()).equals(bill.getString(condition.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
