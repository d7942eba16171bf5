/*
 * Handles logout by reading the bearer token and validating it. It then removes the online user
 * entry keyed by the token's uuid and the login cache entry keyed by its login id. A success body
 * is written in every shown path, so an absent or invalid token still gets a success reply.
 */
package com.dalteza.security;

import com.dalteza.base.UserLoginCache;
import com.dalteza.base.util.TokenUtils;
import com.dornemex.web.ResponseValue;
import com.dornemex.web.TokenException;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 * 登出：删除token对应的在线用户和登录缓存
 */
public class DefaultLogoutSuccessHandler implements LogoutSuccessHandler {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private UserOnlineProvider userOnlineProvider;
	private TokenGenerator tokenGenerator;
	private UserLoginCache userLoginCache;

	public void setUserOnlineProvider(UserOnlineProvider userOnlineProvider) {
		this.userOnlineProvider = userOnlineProvider;
	}

	public void setTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public void setUserLoginCache(UserLoginCache userLoginCache) {
		this.userLoginCache = userLoginCache;
	}

	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// Null when the request carries no token, and then nothing is removed.
		String token = TokenUtils.getAuthorizationToken(request);
		if (token != null) {
			try {
				//  userId loginId uuId
				String[] userIdAndKey = TokenUtils.getUserIdAndKey(
						tokenGenerator.validateToken(token, JwtAuthenticationTokenFilter.TOKEN_KEY));
				// Index 2 is the uuid and index 1 the login id, following the part order noted
				// above.
				userOnlineProvider.removeUserPrincipal(userIdAndKey[2]);
				userLoginCache.removeCacheData(userIdAndKey[1]);
			} catch (TokenException ex) {
				// An expired or forged token only logs a warning, and any entries tied to it stay
				// in place.
				logger.warn("登出token无效：" + ex.getTitle());
			}
		}
		ServletUtils.renderString(response, ResponseValue.success(null));
	}
}
