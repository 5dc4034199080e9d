// Stand-in of the host platform (kd.bos): entity metadata, taken from the properties the stored objects hold.
package kd.bos.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class EntityMetadataCache {
    public static EntityMetadataCache getDataEntityType(String entityName) {
        Set<String> names = new LinkedHashSet<>();
        for (DynamicObject obj : MemoryStore.query(entityName, null, null)) {
            names.addAll(obj.getValues().keySet());
        }
        EntityMetadataCache type = new EntityMetadataCache();
        type.properties = names;
        return type;
    }

    private Set<String> properties;

    public Set<String> getProperties() {
        return properties;
    }
}
