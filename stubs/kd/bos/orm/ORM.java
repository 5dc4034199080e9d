// Stand-in of the host platform (kd.bos): flat queries over an entity and one of its entries, with paging.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    /** One row per entry row when a field names the entry ("items.x as y"), else one per object. */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBy, int from, int length) {
        List<DynamicObject> flat = new ArrayList<>();
        for (DynamicObject obj : MemoryStore.query(entityName, null, null)) {
            String entry = entryOf(obj, selectFields);
            if (entry == null) {
                flat.add(obj);
                continue;
            }
            for (DynamicObject row : obj.getDynamicObjectCollection(entry)) {
                DynamicObject line = obj.copy();
                row.getValues().forEach((k, v) -> line.set(entry + "." + k, v));
                flat.add(line);
            }
        }
        flat.removeIf(line -> !QFilter.testAll(filters, line));
        MemoryStore.sort(flat, orderBy);
        List<DynamicObject> page = new ArrayList<>();
        for (int i = from; i < flat.size() && page.size() < length; i++) {
            DynamicObject row = new DynamicObject(entityName);
            for (String field : selectFields.split(",")) {
                String[] parts = field.trim().split("\\s+as\\s+");
                row.set(parts.length > 1 ? parts[1].trim() : parts[0], flat.get(i).get(parts[0]));
            }
            page.add(row);
        }
        return new DataSet(page);
    }

    private static String entryOf(DynamicObject obj, String selectFields) {
        for (String field : selectFields.split(",")) {
            String name = field.trim();
            int dot = name.indexOf('.');
            if (dot > 0 && obj.getValues().get(name.substring(0, dot)) instanceof DynamicObjectCollection) {
                return name.substring(0, dot);
            }
        }
        return null;
    }
}
