/*
 * Serves the login, current-user info and menu endpoints for the front end. login parses the JSON
 * body and hands it to the SecuritySpi. getUserInfo, getRouters and getMenus all start from the
 * current UserPrincipal obtained through SystemController. Permissions and menus are chosen the
 * same way: user_type 0 gets everything, a registered SecurityCallback takes over the lookup, and
 * without one the menu_type of the user's department decides between role-based and scope-wide
 * lookups in MenuCacheProvider. getRouters and getMenus share acquireUserMenuList, which also
 * drops entries that must not be shown.
 */
package com.dalteza.security.controller;

import com.dalteza.base.SecuritySpi;
import com.dalteza.base.SystemController;
import com.dalteza.base.cache.MenuCacheProvider;
import com.dalteza.base.callback.SecurityCallback;
import com.dalteza.base.config.SecurityUserProperties;
import com.dalteza.base.config.TcpProperties;
import com.dalteza.base.exception.LoginException;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.base.service.MenuServiceImpl;
import com.dalteza.base.util.menu.MenuTree;
import com.dalteza.base.util.menu.SystemMenu;
import com.dalteza.model.po.S_user_core;
import com.dalteza.model.vo.MenuVo;
import com.dalteza.model.vo.RouterVo;
import com.dornemex.infrastructure.utils.JsonUtils;
import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.web.ResponseValue;
import com.dornemex.web.UserPrincipal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SecurityController extends SystemController {
	
	
	/**
	 * These collaborators are assigned only in the constructor and are not reassigned anywhere in
	 * this class.
	 */
	private MenuServiceImpl menuService;
	private MenuCacheProvider menuCacheProvider;
	private TcpProperties tcpProperties;
	private SecuritySpi securitySpi;
	private SecurityUserProperties securityUserProperties;
	
	
	@Autowired
	public SecurityController(MenuServiceImpl menuService,MenuCacheProvider menuCacheProvider,TcpProperties tcpProperties,SecuritySpi securitySpi,SecurityUserProperties securityUserProperties){
		this.menuService = menuService;
		this.menuCacheProvider = menuCacheProvider;
		this.tcpProperties = tcpProperties;
		this.securitySpi = securitySpi; 
		this.securityUserProperties = securityUserProperties;
	}
	
	@PostMapping("/login")
	public ResponseValue login(@RequestBody String raw){
	  RequestLogin requestLogin = null;
	  try {
		// Malformed JSON is wrapped in an unchecked exception, so it escapes the method instead of
		// becoming an error response.
		requestLogin = JsonUtils.jsonStringToObject(raw,RequestLogin.class);
	  } catch (Exception e) {
		throw new RuntimeException(e);
	  }
	  String username =requestLogin.getUsername();
	  String password =requestLogin.getPassword();
	  logger.debug("login username = "+username);
	  // A null or empty username or password returns an error before the SPI is ever called.
	  if(StringUtils.isEmpty(username) || StringUtils.isEmpty(password)){
	      return ResponseValue.error("请输入用户名或密码");
	  }
	  try {
		  // Only a LoginException becomes an error response carrying its message; any other
		  // exception from the SPI propagates.
		  return ResponseValue.success(securitySpi.login(requestLogin));
	   } catch (LoginException e) {
		  return ResponseValue.error(e.getMessage());
	  }
	}
	
	
	@RequestMapping("/getInfo")
	public ResponseValue getUserInfo(){
		UserPrincipal<S_user_core> userPrincipal = getCurrentUserPrincipal();
		Map<String,Object> data = new HashMap<>(4);
		
		SecurityCallback securityCallback = this.getPlatformCallback(SecurityCallback.class);
		Set<String> perms = new HashSet<>();
		
		// User type 0 gets the single wildcard permission "*:*:*" and skips both the menu lookup
		// and the callback.
		if(userPrincipal.getUserInfo().getUser_type()==0){
			  perms.add("*:*:*");
		 }else{
		      // The role menu ids feed the callback and the scope 0 branch; any other department
		      // scope ignores them.
		      List<String> menuIdList = menuService.queryRoleMenuIdList(userPrincipal.getRoleIdList());
		      //#######业务有自定义权限实现
		      if (securityCallback == null) {
		        // The department of the user's org_id sets the scope: 0 limits permissions to the
		        // role menu ids, while any other value asks the cache with null ids, the true flag
		        // and that scope.
		        int  menuScope = this.getDeptCacheProvider().getDept(userPrincipal.getUserInfo().getOrg_id()).getMenu_type();
		        if(menuScope==0) {
					 perms.addAll(this.menuCacheProvider.getPermissionSet(menuIdList,false,menuScope)); 
		        }else {
					 perms.addAll(this.menuCacheProvider.getPermissionSet(null,true,menuScope)); 
		        }
		      }else{
		        logger.debug("存在业务自定义权限回调：{}",securityCallback.getClass().getName());
		    	Set<String> userPermission = securityCallback.loadUserPermission(userPrincipal.getUserInfo(), menuIdList);
		        // A null set from the callback leaves perms empty instead of failing.
		        if(userPermission!=null)
		        	perms.addAll(userPermission);
		       }
		 }
		 logger.debug("用户 permissions = "+perms);
		 data.put("roles",userPrincipal.getRoleIdList());
		 data.put("permissions",perms);
		 data.put("isPerfectInfo",true);//是否完善了信息,默认是
		 // With passDefaultModify on, the flag is true whenever modify_pwd is not 1, so modify_pwd
		 // 0 gives true; with it off, the flag is always false.
		 if(securityUserProperties.isPassDefaultModify()){
		   data.put("force_change_pass",userPrincipal.getUserInfo().getModify_pwd()!=1);
		 }else{
		   data.put("force_change_pass",false);  
		 }
		
		 S_user_core user = userPrincipal.getUserInfo();
		 data.put("id", user.getId());
		 data.put("account", user.getUser_name());
		 data.put("realName", user.getNick_name());
		 data.put("roleNames", null);
		 //必须是字符串,适应前端插件格式
		 data.put("roleIds", StringUtils.collectionToCommaDelimitedString(userPrincipal.getRoleIdList()));
		 data.put("phone", user.getPhonenumber());
		 data.put("isSms", true); //是否消息提醒
		 data.put("merStarLevel", 0);//商户星级
		 
		 // uid is sent only when TCP is enabled; otherwise uri is "-1" and uid is absent from the
		 // map.
		 if(this.tcpProperties.isEnabled()){
			 data.put("uri", this.tcpProperties.getWebsocketUri());
		     data.put("uid",userPrincipal.getId());//websocket的user_id
		 }else{
			 logger.warn("未开启'WebSocket'");
			 data.put("uri", "-1");
		 }
		 // The callback runs after every default entry is in the map, so it can read, add or
		 // overwrite any of them before the response is built.
		 if(securityCallback!=null)securityCallback.acquireUserInfo(data,user);
		 return ResponseValue.success(data);
	}
	
	
	
	
	
	
	
	
	/**
	 * 废弃不用，此为旧版菜单
	 * */@Deprecated
	 @GetMapping("/getRouters")
	 public ResponseValue getRouters(){
		// Uses the same filtered list as getMenus but turns it into router objects through
		// MenuCacheProvider instead of a MenuTree.
		List<SystemMenu> menuList = this.acquireUserMenuList();
		List<RouterVo> routerList = menuCacheProvider.buildMenus(menuList);
		return ResponseValue.success(routerList);
	 }
	 
	 
	 
	 @GetMapping("/getMenus")
	 public ResponseValue getMenus(){
		List<SystemMenu> menuList = this.acquireUserMenuList();
		List<MenuVo>  menuVoList = new ArrayList<>(32);
		if(menuList!=null){
		  MenuVo menuVo=null;
		  for (SystemMenu menu : menuList) {
			  if(menu.getMenu_type().equals("F"))continue;
			  menuVo = new MenuVo();
			  // menu_id and parent_id must be numeric strings; any other value throws
			  // NumberFormatException and fails the whole request.
			  menuVo.setId(Long.parseLong(menu.getMenu_id()));
			  menuVo.setPid(Long.parseLong(menu.getParent_id()));
			  menuVo.setName(menu.getMenu_name());
			  menuVo.setPerms(menu.getPerms());
			  menuVo.setComponent(menu.getComponent());
			  menuVo.setSort(menu.getOrder_num());
			  menuVo.setIcon(menu.getIcon());
			  menuVo.setMenuType(menu.getMenu_type());
			  //支持自定义菜单图标
			  if(StringUtils.isNotEmpty(menu.getIcon_info())){
				  // icon_info must split into exactly two values. For example, "a.png,b.png" gives
				  // normal a.png and active b.png, while "a.png" alone aborts the request.
				  String[] customIcons = StringUtils.commaDelimitedListToStringArray(menu.getIcon_info());
				  if(customIcons.length!=2){
					  throw new IllegalArgumentException("自定义菜单图标(相对路径)必须配置两个，并用英文逗号分隔，name="+menu.getMenu_name());
				  }
				  menuVo.setIconNormal(customIcons[0]);
				  menuVo.setIconActive(customIcons[1]);
			  }
			  menuVoList.add(menuVo);
		    }
		 }
		 // A null menu list leaves menuVoList empty, so the tree is built from nothing instead of
		 // failing.
		 MenuTree menuTree = new MenuTree(menuVoList);
		 menuVoList = menuTree.buildTree();
		 return ResponseValue.success(menuVoList);
	 }

	 


     /**
      * 获取用户的菜单信息
      * */
  	 private List<SystemMenu> acquireUserMenuList() {
  		List<SystemMenu> menuList = null;
  		UserPrincipal<S_user_core> userPrincipal = getCurrentUserPrincipal();
 		SecurityCallback securityCallback = this.getPlatformCallback(SecurityCallback.class);
  		
		if(securityCallback==null){
	  	    // Unlike getUserInfo, the callback check comes first here, so with a callback even
	  	    // type 0 users get the callback's menus; without one, type 0 asks for the scope 0 list
	  	    // with null role ids.
	  	    if(userPrincipal.getUserInfo().getUser_type()==0){
				  menuList = menuCacheProvider.getMenuList(null,0);
			 }else{
				  int  menuScope = this.getDeptCacheProvider().getDept(userPrincipal.getUserInfo().getOrg_id()).getMenu_type();
				  if(menuScope==0) {
				        // Scope 0 passes the role ids, and any other scope passes null ids with
				        // that scope.
				        menuList = menuCacheProvider.getMenuList(userPrincipal.getRoleIdList(),menuScope);
				  }else {
					    menuList = menuCacheProvider.getMenuList(null,menuScope);
				  }
			 }
		}else{
  		   menuList = securityCallback.loadUserMenu(userPrincipal.getUserInfo(), userPrincipal.getRoleIdList());
  		   if(logger.isDebugEnabled())logger.debug("存在业务自定义菜单回调：{}",menuList);
  		}
  	    //去掉按钮类型、停用和隐藏的菜单
        if(menuList!=null){
		    SystemMenu menu = null;
		    Iterator<SystemMenu> it = menuList.iterator();
		    // Removal goes through the iterator so the returned list itself is pruned while
		    // walking it. status is compared with the number 1 and visible with the string "1".
		    while (it.hasNext()) {
		    	 menu = it.next();
		    	 if(menu.getMenu_type().equals("F") || menu.getStatus().equals(1) || menu.getVisible().equals("1"))it.remove();
		  	}
		}
		return menuList;
  	}
}
