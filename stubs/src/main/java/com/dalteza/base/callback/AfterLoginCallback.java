package com.dalteza.base.callback;

import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

/**
 * Stand-in for the platform's AfterLoginCallback: the host's business code may register one as a bean.
 */
public interface AfterLoginCallback {

	void onSuccess(RequestLogin requestLogin, UserPrincipal<S_user_core> userPrincipal);
}
