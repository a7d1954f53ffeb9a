/*
 * Holds key-value pairs in one process-wide instance; both methods lock that instance, so values
 * can be set and read from different threads. Setting null keeps the key mapped to null.
 */
package cn.calsaza.uikit.common.helper;

import java.util.HashMap;
import java.util.Map;

/** Values handed between screens of the process, by key. */
public class ExchangeDataHelper {
    private static final ExchangeDataHelper instance = new ExchangeDataHelper();
    private final Map<String, Object> values = new HashMap<>();

    public static ExchangeDataHelper instance() {
        return instance;
    }

    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
