// Stand-in of the host platform (kd.bos): a named lock, held within this JVM.
package kd.bos.dlock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DLock implements AutoCloseable {
    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
    private final String name;
    private boolean locked;

    private DLock(String name) {
        this.name = name;
    }

    public static DLock create(String name) {
        return new DLock(name);
    }

    public static DLock create(String name, String description) {
        return new DLock(name);
    }

    public boolean tryLock() {
        locked = locked || HELD.add(name);
        return locked;
    }

    public void unlock() {
        if (locked) {
            HELD.remove(name);
            locked = false;
        }
    }

    @Override
    public void close() {
        unlock();
    }
}
