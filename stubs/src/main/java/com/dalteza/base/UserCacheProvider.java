package com.dalteza.base;

import com.dalteza.model.po.S_user_core;
import com.dornemex.cache.CacheProvider;

/**
 * Stand-in for the platform's UserCacheProvider: users by id, in memory.
 */
public class UserCacheProvider extends CacheProvider<S_user_core> {

	public void putUser(S_user_core user) {
		putCacheData(String.valueOf(user.getId()), user, 0);
	}
}
