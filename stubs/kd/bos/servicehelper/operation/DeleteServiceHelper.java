// Stand-in of the host platform (kd.bos): deletes business objects from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        return MemoryStore.delete(entityName, filters);
    }
}
