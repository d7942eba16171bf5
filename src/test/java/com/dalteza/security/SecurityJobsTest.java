/*
 * Integration tests that drive the security setup through MockMvc and the helpers of
 * SecurityTestSupport. They cover login and token issue, URL rules built from menus and reloaded
 * on RoleSecurityChangeEvent, token lifetime and refresh after the online user is lost, logout,
 * user info and menus, and the choice of captcha providers and login callbacks. Tests that change
 * database rows or register beans undo the change in finally blocks, because the context and data
 * are shared across tests.
 */
package com.dalteza.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.auth0.jwt.JWT;
import com.dalteza.base.DefaultUserPrincipal;
import com.dalteza.base.SecuritySpi;
import com.dalteza.base.UserCacheProvider;
import com.dalteza.base.callback.AfterLoginCallback;
import com.dalteza.base.callback.SecurityCallback;
import com.dalteza.base.captcha.JigsawCaptchaProvider;
import com.dalteza.base.event.RoleSecurityChangeEvent;
import com.dalteza.base.util.TokenUtils;
import com.dalteza.base.util.menu.SystemMenu;
import com.dalteza.security.callback.EncryptPasswordLoginCallback;
import com.dalteza.security.callback.MobilePassCaptchaLoginCallback;
import com.dalteza.security.callback.NoneCaptchaLoginCallback;
import com.dalteza.security.callback.SmsCodeLoginCallback;
import com.dalteza.security.callback.ThirdPartyLoginCallback;
import com.dalteza.security.callback.WechatLoginCallback;
import com.dalteza.security.util.LoginCallbackUtils;
import com.dalteza.security.util.MockPrincipalUtils;
import com.dalteza.security.util.SecurityConfigUtils;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.LoginType;
import com.dornemex.web.ResponseCode;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.WebRuntimeException;
import com.dornemex.web.security.ResourceLoadProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

class SecurityJobsTest extends SecurityTestSupport {

	@Autowired
	private ConfigurableApplicationContext context;
	@Autowired
	private UserOnlineProvider userOnlineProvider;
	@Autowired
	private TokenGenerator tokenGenerator;

	/**
	 * JWT.decode reads the subject without checking the signature; index 2 of the split subject is
	 * the uuid that keys the online user.
	 */
	private String uuidOf(String token) {
		return TokenUtils.getUserIdAndKey(JWT.decode(token).getSubject())[2];
	}

	/** registers a host callback bean for the duration of the action */
	private void withCallback(String name, Object callback, ThrowingRunnable action) throws Exception {
		// The finally removes the bean again, so a callback registered here does not leak into
		// later tests that share the context.
		context.getBeanFactory().registerSingleton(name, callback);
		try {
			action.run();
		} finally {
			((org.springframework.beans.factory.support.DefaultListableBeanFactory) context.getBeanFactory()).destroySingleton(name);
		}
	}

	/**
	 * Lets the action throw checked exceptions, such as those from MockMvc.perform, which Runnable
	 * cannot.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	void startLoadsUrlRulesAndCachesSupervisor(@Autowired ResourceLoadProvider<?> rules, @Autowired UserCacheProvider users) {
		// /login is present with a null rule, so it is rule-free; the menu URL lists
		// ROLE_SUPERVISOR first and then the menu's role ids, in the order loadResource added
		// them.
		assertThat(rules.getResourceMap()).containsKey("/login");
		assertThat(rules.getResourceMap().get("/login")).isNull();
		assertThat(String.valueOf(rules.getResourceMap().get("/system/user/**"))).isEqualTo("[ROLE_SUPERVISOR, 1, 3]");
		// After startup the user cache already holds the supervisor under key 0.
		assertThat(users.getCacheData("0").getUser_name()).isEqualTo("supervisor");
	}

	@Test
	void loginAnswersTokenAndUserInfo() throws Exception {
		// Code 1 marks success, and the supervisor's role list includes ROLE_SUPERVISOR.
		login("supervisor", "Supervisor@2026", "pc").andExpect(jsonPath("$.code").value(1))
				.andExpect(jsonPath("$.data.userInfoApp.roleIdList", hasItem("ROLE_SUPERVISOR")));
		// Logging in by phone number resolves to zhangsan, and the returned user info leaves the
		// password out.
		login("13800000002", "123456", "app").andExpect(jsonPath("$.data.userInfo.user_name").value("zhangsan"))
				.andExpect(jsonPath("$.data.userInfo.password").doesNotExist())
				.andExpect(jsonPath("$.data.userInfoApp.roleIdList", containsInAnyOrder("2", "ROLE_USER")));
	}

	@Test
	void loginRefusals() throws Exception {
		// A wrong password yields the credentials-error message from ResponseCode.
		login("admin", "wrong", "pc").andExpect(jsonPath("$.msg").value(ResponseCode.USER_CREDENTIALS_ERROR.getMessage()));
		// An unknown name and the account lisi get the same message, so the reply does not show
		// which case applied.
		login("nobody", "123456", "pc").andExpect(jsonPath("$.msg").value("用户账号不存在，或已停用：nobody"));
		login("lisi", "123456", "pc").andExpect(jsonPath("$.msg").value("用户账号不存在，或已停用：lisi"));
		login("", "123456", "pc").andExpect(jsonPath("$.msg").value("请输入用户名或密码"));
		// The new user of type 5 copies user 1's stored password, so the only thing that differs
		// from a valid login is the user type, and the refusal names it.
		jdbc.update("insert into s_user_core (id, user_name, password, user_type, status, org_id) select 50, 'odd', password, 5, 0, 1 from s_user_core where id = 1");
		login("odd", "123456", "pc").andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.msg").value("unknown user type: 5"));
	}

	@Test
	void pcUserIsRefusedOnAppClient() throws Exception {
		// admin is refused on the app client by the client-type rule in
		// DefaultAuthenticationProvider, while zhangsan passes.
		login("admin", "123456", "app").andExpect(jsonPath("$.msg").value("非App用户无法登录手机端!"));
		login("zhangsan", "123456", "app").andExpect(jsonPath("$.code").value(1));
	}

	@Test
	void tokenLifetimeByClientAndBadTokens() throws Exception {
		// Time is counted in whole minutes since the epoch, which allows one minute of slack when
		// the clock crosses a minute boundary; hence the ranges 119 to 120 and 43199 to 43200,
		// which is 30 days.
		long now = System.currentTimeMillis() / 60000;
		assertThat(JWT.decode(token("admin", "123456", "pc")).getExpiresAt().getTime() / 60000 - now).isBetween(119L, 120L);
		assertThat(JWT.decode(token("zhangsan", "123456", "app")).getExpiresAt().getTime() / 60000 - now).isBetween(43199L, 43200L);
		// A lifetime of -1 yields an already expired token, which must get RE_LOGIN, while a token
		// with an extra trailing character fails validation and gets the general ERROR code.
		String expired = TokenUtils.generateToken(1, "admin", "x", tokenGenerator, -1);
		get("/getInfo", expired).andExpect(jsonPath("$.code").value(ResponseCode.RE_LOGIN.getCode()));
		get("/getInfo", token("admin", "123456", "pc") + "x").andExpect(jsonPath("$.code").value(ResponseCode.ERROR.getCode()));
	}

	@Test
	void lostOnlineUserIsReloadedWithNewToken() throws Exception {
		String token = token("zhangsan", "123456", "pc");
		// Removing the online entry drops the server-side principal while the token itself stays
		// valid.
		userOnlineProvider.removeUserPrincipal(uuidOf(token));
		// The request still succeeds: the principal is reloaded, and a refreshed token with the
		// same uuid comes back in the TokenRefresh header. Using that refreshed token then needs
		// no further refresh.
		String refreshed = get("/getInfo", token).andExpect(jsonPath("$.data.account").value("zhangsan"))
				.andReturn().getResponse().getHeader("TokenRefresh");
		assertThat(uuidOf(refreshed)).isEqualTo(uuidOf(token));
		assertThat(userOnlineProvider.getUserPrincipal(uuidOf(token))).isNotNull();
		get("/getInfo", refreshed).andExpect(header().doesNotExist("TokenRefresh")).andExpect(jsonPath("$.code").value(1));

		// User 51 copies user 1's password, gets a token, is then deleted and loses its online
		// entry; the reload finds no user, so the reply is empty and no online entry is recreated.
		jdbc.update("insert into s_user_core (id, user_name, password, user_type, status, org_id) select 51, 'gone', password, 99, 0, 1 from s_user_core where id = 1");
		String gone = token("gone", "123456", "pc");
		jdbc.update("delete from s_user_core where id = 51");
		userOnlineProvider.removeUserPrincipal(uuidOf(gone));
		get("/getInfo", gone).andExpect(content().string("")).andExpect(header().doesNotExist("TokenRefresh"));
		assertThat(userOnlineProvider.getUserPrincipal(uuidOf(gone))).isNull();

		// The same applies to a user whose status becomes 1, because a non-zero status makes
		// DefaultUserDetails.isEnabled return false.
		jdbc.update("insert into s_user_core (id, user_name, password, user_type, status, org_id) select 52, 'stopped', password, 99, 0, 1 from s_user_core where id = 1");
		String stopped = token("stopped", "123456", "pc");
		jdbc.update("update s_user_core set status = 1 where id = 52");
		userOnlineProvider.removeUserPrincipal(uuidOf(stopped));
		get("/getInfo", stopped).andExpect(content().string("")).andExpect(header().doesNotExist("TokenRefresh"));
		assertThat(userOnlineProvider.getUserPrincipal(uuidOf(stopped))).isNull();
	}

	@Test
	void tokenContextIsClearedWhenTheChainThrows() throws Exception {
		// Posting the malformed body { to /login makes perform throw. Afterwards the token
		// context's static ThreadLocal CURRENT, read through reflection, must be empty on this
		// thread, which is the thread MockMvc ran the request on.
		String token = token("admin", "123456", "pc");
		assertThatThrownBy(() -> mvc.perform(post("/login").header("Authorization", "Bearer " + token).content("{")));
		java.lang.reflect.Field current = com.dalteza.core.TokenAwareContext.class.getDeclaredField("CURRENT");
		current.setAccessible(true);
		assertThat(((ThreadLocal<?>) current.get(null)).get()).isNull();
	}

	/**
	 * Without a token, both a plain endpoint and a menu-guarded URL get the EXCEPTION code, and
	 * the message names the requested path.
	 */
	@Test
	void unauthenticatedRequestIsRefused() throws Exception {
		get("/getInfo", null).andExpect(jsonPath("$.code").value(ResponseCode.EXCEPTION.getCode()))
				.andExpect(jsonPath("$.msg").value("认证失败，无权限访问系统资源/getInfo"));
		get("/system/user/list", null).andExpect(jsonPath("$.code").value(ResponseCode.EXCEPTION.getCode()));
	}

	@Test
	void urlsAreGuardedByMenuRolesAndReloaded() throws Exception {
		// A 404 means the request passed security and found no handler, so admin and supervisor
		// are allowed; zhangsan, who has role 2, is refused.
		String user = token("zhangsan", "123456", "pc");
		get("/system/user/list", token("admin", "123456", "pc")).andExpect(status().isNotFound());
		get("/system/user/list", token("supervisor", "Supervisor@2026", "pc")).andExpect(status().isNotFound());
		get("/system/user/list", user).andExpect(jsonPath("$.msg").value("没有权限访问：/system/user/list"));
		get("/property/repair/1", user).andExpect(status().isNotFound());
		try {
			// Granting role 2 menu 101 in the table has no effect until RoleSecurityChangeEvent
			// triggers a reload. The finally removes the grant and reloads again, so other tests
			// see the original rules.
			jdbc.update("insert into s_role_menu (role_id, menu_id) values ('2', '101')");
			get("/system/user/list", user).andExpect(jsonPath("$.code").value(0));
			context.publishEvent(new RoleSecurityChangeEvent(this));
			get("/system/user/list", user).andExpect(status().isNotFound());
		} finally {
			jdbc.update("delete from s_role_menu where role_id = '2' and menu_id = '101'");
			context.publishEvent(new RoleSecurityChangeEvent(this));
		}
	}

	/**
	 * The supervisor gets only the wildcard permission. admin gets its menu permissions and its
	 * role ids joined by commas, and with websocket settings off, uri is -1 and uid is absent.
	 */
	@Test
	void userInfoPermissionsByUserTypeAndMenuScope() throws Exception {
		get("/getInfo", token("supervisor", "Supervisor@2026", "pc")).andExpect(jsonPath("$.data.permissions", containsInAnyOrder("*:*:*")));
		get("/getInfo", token("admin", "123456", "pc")).andExpect(jsonPath("$.data.permissions", hasItem("system:user:add")))
				.andExpect(jsonPath("$.data.permissions", not(hasItem("property:repair:list"))))
				.andExpect(jsonPath("$.data.roleIds").value("1,ROLE_ADMIN,ROLE_USER"))
				.andExpect(jsonPath("$.data.force_change_pass").value(false))
				.andExpect(jsonPath("$.data.uri").value("-1")).andExpect(jsonPath("$.data.uid").doesNotExist());
		// wuye's department has menu scope 2: the scope's perms, not those of its role's menus
		String wuye = token("wuye", "123456", "pc");
		get("/getInfo", wuye).andExpect(jsonPath("$.data.permissions", containsInAnyOrder("property:repair:list")));
		// Once registered, this SecurityCallback bean replaces the permission set, adds fields to
		// the user info and supplies the menu list. Each result encodes its inputs so the test can
		// see what was passed in, such as menu ids [101] for wuye and the supervisor's three role
		// ids.
		SecurityCallback callback = new SecurityCallback() {
			public Set<String> loadUserPermission(com.dalteza.model.po.S_user_core user, List<String> menuIdList) {
				return Set.of("menus:" + menuIdList);
			}
			public void acquireUserInfo(java.util.Map<String, Object> data, com.dalteza.model.po.S_user_core user) {
				data.put("realName", "cb:" + user.getUser_name());
			}
			public List<SystemMenu> loadUserMenu(com.dalteza.model.po.S_user_core user, List<String> roleIdList) {
				// A top-level menu (parent 0) whose status, visible flag and type let getMenus
				// keep it.
				SystemMenu menu = new SystemMenu();
				menu.setMenu_id("9");
				menu.setParent_id("0");
				menu.setMenu_type("C");
				menu.setStatus(0);
				menu.setVisible("0");
				menu.setMenu_name(user.getUser_name() + roleIdList);
				return new ArrayList<>(List.of(menu));
			}
		};
		withCallback("securityCallback", callback, () -> {
			get("/getInfo", wuye).andExpect(jsonPath("$.data.permissions", containsInAnyOrder("menus:[101]")))
					.andExpect(jsonPath("$.data.realName").value("cb:wuye"));
			get("/getMenus", token("supervisor", "Supervisor@2026", "pc")).andExpect(jsonPath("$.data[0].name").value("supervisor[ROLE_SUPERVISOR, ROLE_ADMIN, ROLE_USER]"));
		});
	}

	@Test
	void menusDropButtonsDisabledAndHidden() throws Exception {
		// admin sees one top menu, 100, with a single child, 101, and its route path is the menu
		// URL.
		String admin = token("admin", "123456", "pc");
		get("/getMenus", admin).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].id").value(100))
				.andExpect(jsonPath("$.data[0].children[*].id", containsInAnyOrder(101)));
		get("/getRouters", admin).andExpect(jsonPath("$.data[0].children[0].path").value("/system/user/**"));
		// A stored icon value with two comma-separated names becomes iconNormal and iconActive,
		// while a single name makes getMenus throw; the finally restores the row.
		String wuye = token("wuye", "123456", "pc");
		get("/getMenus", wuye).andExpect(jsonPath("$.data[0].children[0].iconNormal").value("repair.png"))
				.andExpect(jsonPath("$.data[0].children[0].iconActive").value("repair_active.png"));
		try {
			jdbc.update("update s_menu set icon_info = 'one.png' where menu_id = '201'");
			assertThatThrownBy(() -> get("/getMenus", wuye)).hasMessageContaining("自定义菜单图标");
		} finally {
			jdbc.update("update s_menu set icon_info = 'repair.png,repair_active.png' where menu_id = '201'");
		}
	}

	@Test
	void logoutDropsOnlineUserAndLoginCache(@Autowired com.dalteza.base.UserLoginCache loginCache) throws Exception {
		// A login cache entry is added here so the test can see logout remove it.
		String token = token("zhangsan", "123456", "pc");
		loginCache.putCacheData("zhangsan", new com.dalteza.model.po.S_user_login(), 0);
		mvc.perform(post("/logout").header("Authorization", "Bearer " + token)).andExpect(jsonPath("$.code").value(1));
		// Both entries are gone, yet the token stays valid, so a later getInfo reloads the user
		// and returns a TokenRefresh header.
		assertThat(userOnlineProvider.getUserPrincipal(uuidOf(token))).isNull();
		assertThat(loginCache.getCacheData("zhangsan")).isNull();
		get("/getInfo", token).andExpect(header().exists("TokenRefresh"));
		// Logout without any token still replies with success.
		mvc.perform(post("/logout")).andExpect(jsonPath("$.code").value(1));
	}

	@Test
	void afterLoginCallbackIsCalled() throws Exception {
		// The callback records clientType:userName, so exactly one call, for admin on pc, is
		// expected.
		List<String> calls = new ArrayList<>();
		AfterLoginCallback callback = (requestLogin, principal) -> calls.add(requestLogin.getClientType() + ":" + principal.getUserName());
		withCallback("afterLoginCallback", callback, () -> login("admin", "123456", "pc"));
		assertThat(calls).containsExactly("pc:admin");
	}

	@Test
	void securitySpiCallsForOtherModules(@Autowired SecuritySpi spi, @Autowired DefaultUserDetailsService userDetailsService) {
		DefaultSecuritySpi security = (DefaultSecuritySpi) spi;
		// With no authentication in the context, getCurrentUser throws WebRuntimeException.
		SecurityContextHolder.clearContext();
		assertThatThrownBy(security::getCurrentUser).isInstanceOf(WebRuntimeException.class);
		DefaultUserDetails admin = (DefaultUserDetails) userDetailsService.loadUserByUsername("admin");
		// admin is placed in the context by hand, and the finally clears it so later tests on this
		// thread start unauthenticated.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(admin, null, admin.getAuthorities()));
		try {
			assertThat(security.getCurrentUserId()).isEqualTo(1);
			assertThat(security.getCurrentUserPrincipal()).isInstanceOf(DefaultUserPrincipal.class);
			// loginAsWorkflowRole adds ROLE_ACTIVITI_USER while admin's role 1 stays.
			security.loginAsWorkflowRole();
			assertThat(security.getCurrentUserRoleIdList()).contains("1", "ROLE_ACTIVITI_USER");
			assertThat(security.matchesPassword("secret", security.encryptPassword("secret"))).isTrue();
			assertThat(security.isAllowMobileLoginRegister()).isFalse();
		} finally {
			SecurityContextHolder.clearContext();
		}
		// A mock normal user has user type 2.
		assertThat(MockPrincipalUtils.createNormalUser("7").getUserInfo().getUser_type()).isEqualTo(2);
	}

	@Test
	void captchaProviderChosenByConfiguredType(@Autowired JigsawCaptchaProvider jigsaw) {
		// Captcha type 3 gives a slide provider, 4 returns the passed jigsaw bean itself, 0 gives
		// no captcha, and 9 is unsupported.
		assertThat(SecurityConfigUtils.findCaptchaProvider("3", null, null, jigsaw).getCaptchaType()).isEqualTo(CaptchaType.Slide);
		assertThat(SecurityConfigUtils.findCaptchaProvider("4", null, null, jigsaw)).isSameAs(jigsaw);
		assertThat(SecurityConfigUtils.findCaptchaProvider("0", null, null, jigsaw).getCaptchaType()).isEqualTo(CaptchaType.None);
		assertThatThrownBy(() -> SecurityConfigUtils.findCaptchaProvider("9", null, null, jigsaw)).isInstanceOf(UnsupportedOperationException.class);
	}

	@Test
	void loginCallbackChosenByLoginType() {
		// With the second argument false, no callback is returned. Each login type has its own
		// callback; mobile password login uses the no-captcha callback only when the captcha type
		// is None, and a null login type is unsupported.
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.UserPassword, true, null)).isInstanceOf(EncryptPasswordLoginCallback.class);
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.UserPassword, false, null)).isNull();
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.SmsCode, true, null)).isInstanceOf(SmsCodeLoginCallback.class);
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.MobilePassword, true, CaptchaType.None)).isInstanceOf(NoneCaptchaLoginCallback.class);
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.MobilePassword, true, null)).isInstanceOf(MobilePassCaptchaLoginCallback.class);
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.ThirdParty, true, null)).isInstanceOf(ThirdPartyLoginCallback.class);
		assertThat(LoginCallbackUtils.getLoginCallbackBean(LoginType.Wechat, true, null)).isInstanceOf(WechatLoginCallback.class);
		assertThatThrownBy(() -> LoginCallbackUtils.getLoginCallbackBean(null, true, null)).isInstanceOf(UnsupportedOperationException.class);
	}
}
