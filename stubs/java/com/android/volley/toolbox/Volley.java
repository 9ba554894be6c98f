/*
 * Stand-in for the app's in-house Volley fork (not served by any registry): Volley 1.2.1's queue
 * factory plus the fork's (Context, String) overload, whose disk cache keeps the fork's cache groups.
 * Compiled over Volley's own class of the same name.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, DEFAULT_CACHE_DIR);
    }

    /** A started queue whose cache lives in the named folder of the app's cache directory. */
    public static RequestQueue newRequestQueue(Context context, String cacheName) {
        String dir = cacheName == null || cacheName.isEmpty() ? DEFAULT_CACHE_DIR : cacheName;
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(
                new GroupedDiskBasedCache(new File(context.getCacheDir(), dir)), network);
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        RequestQueue queue = new RequestQueue(
                new GroupedDiskBasedCache(new File(context.getCacheDir(), DEFAULT_CACHE_DIR)),
                new BasicNetwork(stack == null ? new HurlStack() : stack));
        queue.start();
        return queue;
    }

    /** A disk cache that remembers each entry's group, so a whole group can be removed. */
    static class GroupedDiskBasedCache extends DiskBasedCache {

        private final Map<String, String> groupOfKey = new ConcurrentHashMap<>();

        GroupedDiskBasedCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public synchronized void put(String key, Cache.Entry entry) {
            super.put(key, entry);
            if (entry.groupKey != null) {
                groupOfKey.put(key, entry.groupKey);
            } else {
                groupOfKey.remove(key);
            }
        }

        @Override
        public synchronized void remove(String key) {
            super.remove(key);
            groupOfKey.remove(key);
        }

        @Override
        public synchronized void clear() {
            super.clear();
            groupOfKey.clear();
        }

        @Override
        public synchronized void removeAllOf(String groupKey) {
            for (Iterator<Map.Entry<String, String>> it = groupOfKey.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> e = it.next();
                if (e.getValue().equals(groupKey)) {
                    super.remove(e.getKey());
                    it.remove();
                }
            }
        }
    }
}
