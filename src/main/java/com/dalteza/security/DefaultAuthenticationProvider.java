/*
 * Runs after DaoAuthenticationProvider has loaded the user. The request's login type and verify
 * type pick a PlatformLoginCallback that checks the credential, and then a client-type rule keeps
 * some user types off non-pc clients. The authentication must be a DefaultAuthenticationToken and
 * the user details a DefaultUserDetails, because both are cast.
 */
package com.dalteza.security;

import com.dalteza.base.PlatformLoginCallback;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.security.exception.PcUserStopAppException;
import com.dalteza.security.util.LoginCallbackUtils;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.LoginType;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 由登录类型对应的登录回调校验凭证（密码或短信验证码）
 */
public class DefaultAuthenticationProvider extends DaoAuthenticationProvider {

	/**
	 * Defaults to false, so the client-type check below is active unless configured off.
	 */
	private boolean allowPcUserAccessApp = false;

	public void setAllowPcUserAccessApp(boolean allowPcUserAccessApp) {
		this.allowPcUserAccessApp = allowPcUserAccessApp;
	}

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		RequestLogin requestLogin = ((DefaultAuthenticationToken) authentication).getRequestLogin();
		PlatformLoginCallback loginCallback = LoginCallbackUtils.getLoginCallbackBean(
				LoginType.getType(requestLogin.getLoginType()), true, CaptchaType.getType(requestLogin.getVerifyType()));
		// The stored password is passed as the encoded value; the SMS callback ignores it and
		// compares a cached code instead.
		if (!loginCallback.validateCredentials(requestLogin, userDetails.getPassword())) {
			throw new BadCredentialsException("bad credentials: " + userDetails.getUsername());
		}
		// 后台用户（非普通用户、非商家）不能登录手机端
		int userType = ((DefaultUserDetails) userDetails).getUserPrincipal().getUserInfo().getUser_type();
		// A missing client type counts as non-pc, so the check applies to it too; only user types
		// 99 and 6 pass on such clients.
		if (!allowPcUserAccessApp && !"pc".equals(requestLogin.getClientType()) && userType != 99 && userType != 6) {
			throw new PcUserStopAppException((Throwable) null);
		}
	}
}
