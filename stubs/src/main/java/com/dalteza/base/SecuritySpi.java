package com.dalteza.base;

import com.dalteza.base.exception.LoginException;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

import java.util.Map;

/**
 * Stand-in for the platform's SecuritySpi: what the security module offers the platform, loaded
 * from META-INF/services.
 */
public interface SecuritySpi {

	Map<String, Object> login(RequestLogin requestLogin) throws LoginException;

	UserPrincipal<S_user_core> getCurrentUserPrincipal();
}
