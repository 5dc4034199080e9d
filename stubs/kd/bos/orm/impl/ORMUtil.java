// Stand-in of the host platform (kd.bos): turns query rows into a collection.
package kd.bos.orm.impl;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ORMUtil {
    public static DynamicObjectCollection toDynamicObjectCollection(DataSet dataSet, String entityName) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entityName);
        rows.addAll(dataSet.getRows());
        return rows;
    }
}
