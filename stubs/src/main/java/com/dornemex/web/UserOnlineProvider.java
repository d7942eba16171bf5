package com.dornemex.web;

import com.dornemex.cache.CacheProvider;

/**
 * Stand-in for the platform's UserOnlineProvider: logged-in principals by token uuid, in memory.
 */
public class UserOnlineProvider extends CacheProvider<UserPrincipal<?>> {

	public void cacheUserPrincipal(String uuid, UserPrincipal<?> userPrincipal, long expireMinutes) {
		putCacheData(uuid, userPrincipal, expireMinutes);
	}

	public UserPrincipal<?> getUserPrincipal(String uuid) {
		return getCacheData(uuid);
	}

	public void removeUserPrincipal(String uuid) {
		removeCacheData(uuid);
	}
}
