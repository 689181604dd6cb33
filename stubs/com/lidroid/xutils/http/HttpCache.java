/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.HttpCache: the answers of GET requests of one
 * HttpUtils, each kept until its expiry time.
 */
package com.lidroid.xutils.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpCache {

    private final Map<String, String> results = new HashMap<String, String>();
    private final Map<String, Long> expiries = new HashMap<String, Long>();

    /**
     * Unlike the xUtils cache, which is a size-bounded LRU store, this stub keeps every unexpired
     * answer and drops expired ones only here or in get.
     */
    public synchronized void put(String url, String result, long expiry) {
        if (url == null || result == null || expiry <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> it = expiries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() <= now) {
                results.remove(entry.getKey());
                it.remove();
            }
        }
        results.put(url, result);
        expiries.put(url, now + expiry);
    }

    public synchronized String get(String url) {
        Long expiresAt = expiries.get(url);
        if (expiresAt == null) {
            return null;
        }
        if (expiresAt <= System.currentTimeMillis()) {
            results.remove(url);
            expiries.remove(url);
            return null;
        }
        return results.get(url);
    }
}
