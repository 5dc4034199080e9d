/*
 * Reads entity metadata.
 */
package kd.imc.bdm.common.util;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体属性
 */
public class PropertieUtil {
    /** 实体的全部属性，逗号分隔 */
    public static String getAllPropertiesSplitByComma(String entityName) {
        // Joins the entity's property names from EntityMetadataCache with commas, in the order
        // they are returned, giving a select list for that entity.
        return String.join(",", EntityMetadataCache.getDataEntityType(entityName).getProperties());
    }
}
