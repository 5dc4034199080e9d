// Stand-in of the host platform (kd.bos): read-only queries on the in-memory store.
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static boolean exists(String entityName, QFilter[] filters) {
        return !MemoryStore.query(entityName, filters, null).isEmpty();
    }
}
