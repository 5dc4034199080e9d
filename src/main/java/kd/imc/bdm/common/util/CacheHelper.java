/*
 * Process-wide string cache with no expiry. It is shared by all threads through one
 * ConcurrentHashMap.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存
 */
public class CacheHelper {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static String get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key, and a later get
        // returns null either way.
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
