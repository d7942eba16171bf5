package com.dalteza.base;

import com.dalteza.model.po.S_user_login;
import com.dornemex.cache.CacheProvider;

/**
 * Stand-in for the platform's UserLoginCache: the s_user_login records by login id, in memory.
 */
public class UserLoginCache extends CacheProvider<S_user_login> {

}
