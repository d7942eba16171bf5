/*
 * Resolves a login id into Spring Security user details for authentication. loadUserByUsername
 * delegates to acquireUserPrincipal and turns a null result or a disabled account into
 * UsernameNotFoundException. The literal id "supervisor" is built in memory from the configured
 * password. Any other id is looked up through the user service, by phone number or by user name,
 * and its stored role ids plus roles derived from its user type become granted authorities. The
 * collaborators are set through setters and none is checked for null, so they must be set before
 * the first lookup.
 */
package com.dalteza.security;

import com.dalteza.base.DefaultUserPrincipal;
import com.dalteza.base.cache.MenuCacheProvider;
import com.dalteza.base.service.UserServiceImpl;
import com.dalteza.base.util.UserUtils;
import com.dalteza.model.po.S_menu;
import com.dalteza.model.po.S_user_core;
import com.dalteza.security.config.SecurityProperties;
import com.dornemex.infrastructure.utils.PhoneNumberUtils;
import com.dornemex.infrastructure.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * 默认基于用户名、密码的登录校验服务
 * 
 * 备注：是否启用了手机号登录这里可以处理
 */
public class DefaultUserDetailsService implements UserDetailsService {
	
	/**
	 * Created from the runtime class, so subclasses log under their own name.
	 */
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Stays null until setUserService is called; only non-supervisor lookups use it.
	 */
	private UserServiceImpl userService = null;
	
	private SecurityProperties securityProperties;	//安全配置属性
	
	/**
	 * Read only by the data scope lookup below, to turn each menu id into its cached menu.
	 */
	private MenuCacheProvider menuCacheProvider;	//菜单缓存

	public void setMenuCacheProvider(MenuCacheProvider menuCacheProvider) {
		this.menuCacheProvider = menuCacheProvider;
	}

	public void setSecurityProperties(SecurityProperties securityProperties) {
		this.securityProperties = securityProperties;
	}

	public void setUserService(UserServiceImpl userService) {
		this.userService = userService;
	}

	/*
	 *以loginId（用户名或是手机号码）来查找用户信息，构造用户凭证
	 *
	 */
	@Override
	public UserDetails loadUserByUsername(final String username) throws UsernameNotFoundException {
		logger.debug("loadUserByUsername = " + username);
		// A null result covers both an empty id and a user the service did not find.
		DefaultUserDetails userDetails = acquireUserPrincipal(username);
		if(userDetails == null) {
			throw new UsernameNotFoundException("not found user: " + username);
		}
		
		//是否禁用
		if(!userDetails.isEnabled()) {
			// Disabled accounts are rejected with the same exception type as missing ones.
			throw new UsernameNotFoundException("user is forbidden: " + username);
		}
		
		return userDetails;
	}

	/**
	 * 获得用户主体，并构造成用户详情对象
	 *
	 * 备注：如果用户名存在和手机号码，则优先使用手机号码进行查询
	 *
	 * @param loginId
	 * @return
	 */
	public DefaultUserDetails acquireUserPrincipal(String loginId) {
		if(StringUtils.isEmpty(loginId)) {
			return null;
		}
		DefaultUserPrincipal userPrincipal = null;
		
		// This branch returns before any service query, so no stored record is read for this id.
		if(loginId.equals("supervisor")) {
			//超级管理员::内存中模拟生成，不存数据库
			userPrincipal = (DefaultUserPrincipal)UserUtils.createSupervisor(securityProperties.getSupervisorPassword());
			DefaultUserDetails userDetails = new DefaultUserDetails(userPrincipal);
			userDetails.addGrantedAuthority("ROLE_SUPERVISOR");
			userDetails.addGrantedAuthority("ROLE_ADMIN");
			userDetails.addGrantedAuthority("ROLE_USER");
			//将角色信息设置到认证主体中
			userDetails.setRoleIdListToPrincipal();
			
			return userDetails;	
		}
		
		// The phone query flag is true only when the id passes the cell number check and
		// isUserNameIsPhone is false; every other id is queried with false.
		final boolean isPhoneNumber = PhoneNumberUtils.isCellPhoneNumber(loginId);
		Object[] userInfo = null;
		if(isPhoneNumber && !securityProperties.isUserNameIsPhone()) {
			//是否启用使用手机号码登录登录
			userInfo = userService.queryLoginUser(loginId, true);
		}else {
			//默认使用用户名密码登录
			userInfo = userService.queryLoginUser(loginId, false);
		}
		
		//用户不存在
		if(userInfo == null) {
			logger.debug("用户不存在: " + loginId);
			return null;
		}
		// The service result holds the user record at index 0 and its role id list at index 1;
		// both casts are unchecked.
		S_user_core user = (S_user_core)userInfo[0];
		List<String> roleIdList = (List<String>)userInfo[1];
		logger.debug("找到用户: " + user.getUser_name());
		userPrincipal = new DefaultUserPrincipal(user);
		
		// Stamped with the current time on each lookup.
		userPrincipal.setLastLoginTime(System.currentTimeMillis());
		
		//包装成userDetails对象
		DefaultUserDetails userDetails = new DefaultUserDetails(userPrincipal);
		//将用户权限【用户角色】设置到userDetails中。
		if(roleIdList != null) {
			// Stored role ids are added unchanged, before the type-based roles.
			for(String roleId : roleIdList) {			
				userDetails.addGrantedAuthority(roleId);
			}
		}
		// Type-based roles are added on top of the stored ones; for example type 3 adds ROLE_ADMIN
		// and ROLE_USER, while an unlisted type such as 5 throws IllegalArgumentException rather
		// than UsernameNotFoundException.
		int userType = userDetails.getUserPrincipal().getUserInfo().getUser_type();
		if(userType == 0) {
			//超级管理员
			userDetails.addGrantedAuthority("ROLE_SUPERVISOR");
			userDetails.addGrantedAuthority("ROLE_ADMIN");
			userDetails.addGrantedAuthority("ROLE_USER");
		}else if(userType == 1 || userType == 3){
			//1:系统管理员  3:管委会
			userDetails.addGrantedAuthority("ROLE_ADMIN");
			userDetails.addGrantedAuthority("ROLE_USER");
		}else if(userType == 2) {
			//2：物业管理员
			userDetails.addGrantedAuthority("ROLE_USER");
		}else if(userType == 99) {
			//99:普通用户
			userDetails.addGrantedAuthority("ROLE_USER");
		}else if(userType == 6) {
			//6:商家
			userDetails.addGrantedAuthority("ROLE_MERCHANT");
			userDetails.addGrantedAuthority("ROLE_USER");
		}else {
			throw new IllegalArgumentException("unknown user type: " + userType);
		}
		//将角色信息设置到认证主体中
		userDetails.setRoleIdListToPrincipal();
		// Returned only after setRoleIdListToPrincipal has run on the full authority list, as in
		// the supervisor branch.
		return userDetails;
	}

	/**
	 * 用户数据范围列表
	 * 用户如果没有授权数据，则不能使用自定义数据访问的功能
	 * @param roleIdList
	 * @return Map<菜单Id,数据id串>
	 */
	@Deprecated
	private Map<String, String> acquireUserDataScopeList(List<String> roleIdList) {
		// Null means no data scope, both when there are no roles and when no data scope menus
		// match.
		if(StringUtils.isEmptyList(roleIdList)) {
			return null;
		}
		List<String> dataScopeMenuIdList = userService.queryUserDataScopeMenuIdList(roleIdList);
		if(StringUtils.isEmptyList(dataScopeMenuIdList)) {
			return null;
		}

		Map<String, String> dataScopeMap = new HashMap<String, String>(8);
		S_menu menu = null;
		for(String menuId : dataScopeMenuIdList) {
			menu = (S_menu)menuCacheProvider.getCacheData(menuId);
			if(menu == null) {
				// A menu id missing from the cache stops the whole lookup instead of being
				// skipped.
				throw new IllegalStateException("菜单缓存不存在:" + menuId);
			}
			// Keyed by the cached menu's parent id, with the first "data_scope," removed from the
			// value; for example "data_scope,abc" stores "abc", and menus sharing a parent
			// overwrite each other, so the last one wins.
			dataScopeMap.put(menu.getParent_id(), menuId.replaceFirst("data_scope,", ""));
		}
		
		return dataScopeMap;
	}

}
