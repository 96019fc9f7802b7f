// Stand-in for the host app's cache of server answers: kept in memory for the process.
package com.tencent.assistant.db;

import java.util.HashMap;
import java.util.Map;

public class JceCache {
    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized void writeJce2Cache(String key, Object jce) {
        CACHE.put(key, jce);
    }

    public static synchronized <T> T readJceFromCache(String key, Class<T> type) {
        Object jce = CACHE.get(key);
        return type.isInstance(jce) ? type.cast(jce) : null;
    }
}
