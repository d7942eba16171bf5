package com.dornemex.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's CacheProvider: an in-memory cache, entries expire after the given minutes
 * (0: never).
 */
public class CacheProvider<T> {

	private record Entry<T>(T data, long expireAt) {
	}

	private final Map<String, Entry<T>> cache = new ConcurrentHashMap<>();

	public void putCacheData(String key, T data, long expireMinutes) {
		cache.put(key, new Entry<>(data, expireMinutes > 0 ? System.currentTimeMillis() + expireMinutes * 60000 : Long.MAX_VALUE));
	}

	public T getCacheData(String key) {
		Entry<T> entry = cache.get(key);
		if (entry == null || entry.expireAt() < System.currentTimeMillis()) {
			cache.remove(key);
			return null;
		}
		return entry.data();
	}

	public void removeCacheData(String key) {
		cache.remove(key);
	}
}
