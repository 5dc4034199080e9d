// Stand-in of the host platform (kd.bos): the in-memory database behind the service helpers, one table per entity.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class MemoryStore {
    private static final Map<String, List<DynamicObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(900000L);

    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Fills the store from JSON: {"entity": [{...}]}; a nested object is a reference, an array of objects an entry. */
    public static synchronized void load(JSONObject data) {
        for (String entity : data.keySet()) {
            for (Object record : data.getJSONArray(entity)) {
                save(toObject(entity, (JSONObject) record));
            }
        }
    }

    private static DynamicObject toObject(String entity, JSONObject json) {
        DynamicObject obj = new DynamicObject(entity);
        json.forEach((key, value) -> {
            if (value instanceof JSONObject) {
                obj.set(key, toObject(key, (JSONObject) value));
            } else if (value instanceof JSONArray) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(row -> rows.add(toObject(key, (JSONObject) row)));
            } else {
                obj.set(key, value);
            }
        });
        return obj;
    }

    public static synchronized List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : TABLES.getOrDefault(entity, new ArrayList<>())) {
            if (QFilter.testAll(filters, stored)) {
                result.add(stored.copy());
            }
        }
        sort(result, orderBy);
        return result;
    }

    /** Sorts by "a, b desc": each key ascending unless followed by desc. */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = (x, y) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> key = (x, y) -> QFilter.compare(x.get(words[0]), y.get(words[0]));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? key.reversed() : key);
        }
        rows.sort(order);
    }

    /** Stores a copy, giving new ids to the object and its entry rows; an object with a stored id replaces it. */
    public static synchronized Object save(DynamicObject obj) {
        assignIds(obj);
        List<DynamicObject> table = TABLES.computeIfAbsent(obj.getEntityName(), k -> new ArrayList<>());
        for (int i = 0; i < table.size(); i++) {
            if (QFilter.compare(table.get(i).getPkValue(), obj.getPkValue()) == 0) {
                table.set(i, obj.copy());
                return obj.getPkValue();
            }
        }
        table.add(obj.copy());
        return obj.getPkValue();
    }

    private static void assignIds(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || "0".equals(pk.toString())) {
            obj.set("id", IDS.incrementAndGet());
        }
        for (Object value : new ArrayList<>(obj.getValues().values())) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(MemoryStore::assignIds);
            }
        }
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> table = TABLES.getOrDefault(entity, new ArrayList<>());
        int before = table.size();
        table.removeIf(obj -> QFilter.testAll(filters, obj));
        return before - table.size();
    }
}
