/*
 * Stand-in for the app's in-house Volley fork (not served by any registry): Volley 1.2.1's Cache
 * interface plus the fork's cache groups (Entry.groupKey, removeAllOf). Compiled over Volley's own
 * class of the same name.
 */
package com.android.volley;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /** Removes every entry that was put with the given group key. */
    void removeAllOf(String groupKey);

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public List<Header> allResponseHeaders;
        /** The group this entry belongs to, or null. */
        public String groupKey;

        public boolean isExpired() {
            return isExpired(System.currentTimeMillis());
        }

        boolean isExpired(long currentTimeMillis) {
            return this.ttl < currentTimeMillis;
        }

        public boolean refreshNeeded() {
            return refreshNeeded(System.currentTimeMillis());
        }

        boolean refreshNeeded(long currentTimeMillis) {
            return this.softTtl < currentTimeMillis;
        }
    }
}
