/*
 * Authenticates each HTTP request from the token that TokenUtils extracts. The token is validated
 * with tokenGenerator and its payload is split into user id, login id and uuid. The uuid is then
 * looked up in the online-user cache held by userOnlineProvider. A cache hit rebuilds user details
 * from the cached principal. A miss reloads the user by login id, re-caches it and sends a fresh
 * token in the TokenRefresh header. The result goes into SecurityContextHolder and
 * TokenAwareContext before the chain continues, while validation or parsing failures write an
 * error body and end the request without calling the chain.
 */
package com.dalteza.security;

import com.dalteza.base.DefaultUserPrincipal;
import com.dalteza.base.util.TokenUtils;
import com.dalteza.core.TokenAwareContext;
import com.dalteza.core.TokenEntity;
import com.dalteza.model.po.S_user_core;
import com.dalteza.security.config.SecurityProperties;
import com.dornemex.infrastructure.ApplicationRuntimeException;
import com.dornemex.web.ResponseCode;
import com.dornemex.web.ResponseValue;
import com.dornemex.web.TokenException;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.UserPrincipal;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.web.filter.OncePerRequestFilter;

public class JwtAuthenticationTokenFilter extends OncePerRequestFilter {

	/** token校验密钥，登出时也用它解析token */
	public static final String TOKEN_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwjSuSa2u2LZCTiezvUYPzfZmBgoNgsMPT4hc6HN7+h57fEjp2/RW1vmzvQf9cLgM3D37+x1VOXi+SvMXS3+wPsA8dU0hdZwcwRP+Y1AvWozhIISPYBcov8V9xMQnPLkbAVdaO2FFDl9rGa7ZRTivB/q6+OD1Z1l00urDhdxjHq3TjVokRYwHa2rEvsXPWovJH2y760OZUlzUOAx1dSnqYB9x1NWHwkGk0SqLn9divY8Rho+Ym33nW3YtVsawCMmCpwivhUqWqAJhrRrRuQKOp08OW/tFkCKXSkUDFtwVmw9TuMbchyzJmlOAoXyDLd27lAo+Byhlysm71/mCOoLfAQIDAQAB";

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * These collaborators are set through the setters below and used without null checks.
	 * tokenGenerator and userOnlineProvider are needed for every request carrying a token, and
	 * securityProperties only when a token is refreshed.
	 */
	private TokenGenerator tokenGenerator;
	private UserOnlineProvider userOnlineProvider;

	private DefaultUserDetailsService defaultUserDetailsService;
	private SecurityProperties securityProperties;
	
	public void setSecurityProperties(SecurityProperties securityProperties) {
		this.securityProperties = securityProperties;
	}

	public void setDefaultUserDetailsService(DefaultUserDetailsService defaultUserDetailsService) {
		this.defaultUserDetailsService = defaultUserDetailsService;
	}

	public void setUserOnlineProvider(UserOnlineProvider userOnlineProvider) {
		this.userOnlineProvider = userOnlineProvider;
	}

	public void setTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// A null token skips the whole authentication block, so the request still goes down the
		// chain without an authentication being set here.
		String token = TokenUtils.getAuthorizationToken(request);
		if (token != null) {
			try {
			
	            	//验证当前token及解析
	            	String data = tokenGenerator.validateToken(token, TOKEN_KEY);
					logger.debug("token_data = " + data);
					//  userId loginId uuId 
					String[] userIdAndKey = TokenUtils.getUserIdAndKey(data);
			
	    			// Anything other than exactly three parts raises ApplicationRuntimeException,
	    			// which the generic catch below turns into an ERROR response carrying this
	    			// message.
	    			if(userIdAndKey == null || userIdAndKey.length != 3)
	    				throw new ApplicationRuntimeException("token携带用户信息解析错误:" + data);
	    			
	    			// Index 0 is never read: the uuid keys the online cache and the login id is
	    			// used only for reloading through defaultUserDetailsService.
	    			String uuid = userIdAndKey[2];
	    			String loginId = userIdAndKey[1];
	    			
	            	DefaultUserDetails userDetails = null;
	            	DefaultUserPrincipal userPrincipal = this.acquireAuthenticationUser(uuid);
	            	
					// No cached principal for this uuid means the user must be reloaded by login
					// id before the request can be authenticated.
					if (userPrincipal == null) {
						
						userDetails = defaultUserDetailsService.acquireUserPrincipal(loginId);
						
						// The user no longer exists or is disabled, so the cached state is dropped
						// and the chain is not continued.
						if (userDetails == null || !userDetails.isEnabled()) {
							userOnlineProvider.removeUserPrincipal(uuid);
							logger.warn("用户已不存在或已停用，删除登录状态缓存：{}", uuid);
							
							return;
							
						} else {
							userPrincipal = (DefaultUserPrincipal) userDetails.getUserPrincipal();
							logger.debug("token需要刷新: " + userPrincipal.getUserName());

			        		// The reloaded principal is cached again under the same uuid, so the
			        		// next request with this uuid takes the cache-hit branch.
			        		this.tellClientRefreshToken(response, uuid, userPrincipal);
						}
						
					} else {
						userDetails = this.acquireUserDetails(userPrincipal);
					}


				// Credentials are null because the validated token stands in for them. userDetails
				// is non-null here in both branches, since the reload branch returns early on
				// null.
				UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(userDetails, null, userDetails.getAuthorities());
				authentication.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
				SecurityContextHolder.getContext().setAuthentication(authentication);
				
				// Holds uuid and loginId for the current thread; it is cleared when the chain
				// ends, also when it throws.
				TokenAwareContext.setCurrentToken(new TokenEntity(uuid, loginId));
				
			} catch (TokenException ex) {
				// An expired token maps to RE_LOGIN so the client can tell it apart from other
				// token errors, which map to ERROR with the exception title.
				if (ex.isExpired()) {
					ServletUtils.renderString(response,
							ResponseValue.error(ResponseCode.RE_LOGIN.getCode(), "token已过期，请重新获取"));
					return;
				} else {
					System.out.println(ex.getTitle());
					ServletUtils.renderString(response,
							ResponseValue.error(ResponseCode.ERROR.getCode(), ex.getTitle()));
					return;
				}

			} catch (Exception ex) {
				logger.error("根据token获得登录信息错误:" + ex.getMessage(), ex);
				ServletUtils.renderString(response,
						ResponseValue.error(ResponseCode.ERROR.getCode(), ex.getMessage()));
				return;
			}
		}
		

		// This also runs for token-less requests, so the clear in finally happens whether or not a
		// TokenEntity was set above.
		try {
			filterChain.doFilter(request, response);
		} finally {
			TokenAwareContext.clearCurrentToken();
		}
	}

	// 生成新token，重新缓存登录用户，并通过响应头通知客户端
	private void tellClientRefreshToken(HttpServletResponse response, String uuid, DefaultUserPrincipal userPrincipal) {
		
		// The new token keeps the existing uuid, and the same web expiry value is passed to the
		// cache entry below.
		String token = TokenUtils.generateToken(userPrincipal.getId(), userPrincipal.getUserName(), uuid,
				this.tokenGenerator, securityProperties.getTokenExpireWeb());

		// The time is stored in epoch milliseconds just before the principal is put back in the
		// cache.
		userPrincipal.setLastLoginTime(System.currentTimeMillis());
		this.userOnlineProvider.cacheUserPrincipal(uuid, userPrincipal, securityProperties.getTokenExpireWeb()); // 用户登陆原始对象缓存客户端标识
		response.addHeader("TokenRefresh", token);

		if (logger.isDebugEnabled()) {
			logger.debug("刷新token, uuid = " + uuid);
		}
		
	}
	
	private DefaultUserDetails acquireUserDetails(UserPrincipal<S_user_core> userPrincipal) {
		DefaultUserDetails userDetails = new DefaultUserDetails(userPrincipal);
		
		// Supervisors get three fixed roles and their role list is ignored.
		if(userDetails.isSupervisor()) {
			userDetails.addGrantedAuthority("ROLE_SUPERVISOR");
			userDetails.addGrantedAuthority("ROLE_ADMIN");
			userDetails.addGrantedAuthority("ROLE_USER");
		}else {
			List<String> roleIdList = userPrincipal.getRoleIdList();
			logger.info("缓存中获取 userPrincipal.getRoleIdList() = " + roleIdList);
			// A null role list leaves a non-supervisor with no authorities. For example,
			// ["r1","r2"] yields authorities r1 and r2, added without any ROLE_ prefix.
			if(roleIdList != null) {
				for (String roleId : roleIdList) {
					userDetails.addGrantedAuthority(roleId);
				}
			}
		}
		return userDetails;
	}
	
	private DefaultUserPrincipal acquireAuthenticationUser(String uuid) {
		// The cast assumes the provider stores DefaultUserPrincipal instances. The caller treats a
		// null result as a cache miss.
		return (DefaultUserPrincipal)userOnlineProvider.getUserPrincipal(uuid);
	}
	
}
