/*
 * Reads imc_config rows, either one value by group and key, or every key of a group as a map.
 * BotpHelper reads its recalculation switch through the single-value form.
 */
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 参数配置：imc_config 中按分组(group)和键(key)保存的值(value)
 */
public class ImcConfigUtil {
    public static String getValue(String group, String key) {
        DynamicObject config = BusinessDataServiceHelper.loadSingle("imc_config", "group,key,value",
                new QFilter("group", "=", group).and("key", "=", key).toArray());
        // No matching row gives null, which callers such as BotpHelper treat as the default.
        return config == null ? null : config.getString("value");
    }

    public static Map<String, String> getValue(String group) {
        Map<String, String> values = new HashMap<>();
        // One entry per loaded row. If two rows share a key, the later one in load order
        // overwrites the earlier. An unknown group gives an empty map.
        for (DynamicObject config : BusinessDataServiceHelper.load("imc_config", "group,key,value", new QFilter("group", "=", group).toArray())) {
            values.put(config.getString("key"), config.getString("value"));
        }
        return values;
    }
}
