// Stand-in of the host platform (kd.bos): saves business objects into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objects) {
        Object[] pks = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            pks[i] = MemoryStore.save(objects[i]);
        }
        return pks;
    }

    public static void update(DynamicObject object) {
        MemoryStore.save(object);
    }

    public static void update(DynamicObject[] objects) {
        save(objects);
    }
}
