/*
 * Runs the login flow with the optional features on and checks captcha, SMS and mobile logins, the
 * failure lockout, login records, CORS, and the user info fields these options add. Login records
 * appear only after a delay, so those tests wait with await before asserting.
 */
package com.dalteza.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.dalteza.base.UserLoginCache;
import com.dornemex.cache.CacheProvider;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/**
 * The optional parts turned on: image captcha for password logins, login records and strategy, CORS,
 * websocket info and the forced password change.
 */
@TestPropertySource(properties = { "security.captcha.enabled=true", "security.login-captcha-user-pass=1", "log.login-enabled=true",
		"security.cors-enabled=true", "tcp.enabled=true", "tcp.websocket-uri=ws://localhost/ws", "security.user.pass-default-modify=true" })
class SecurityOptionsTest extends SecurityTestSupport {

	@Autowired
	private CacheProvider<String> captchaCacheProvider;
	@Autowired
	private UserLoginCache userLoginCache;

	// Stores a code under the same captcha_codes: prefix that SmsCodeLoginCallback reads, with the
	// request uuid as the suffix.
	private void cacheCode(String uuid, String code) {
		captchaCacheProvider.putCacheData("captcha_codes:" + uuid, code, 5);
	}

	@Test
	void captchaLogin() throws Exception {
		// Without a code, the login asks for one; a verify type that differs from the configured 1
		// is refused with a mismatch message.
		login("admin", "123456", "0", "1", "pc", null, null).andExpect(jsonPath("$.msg").value("请输入验证码"));
		cacheCode("img", "1234");
		login("admin", "123456", "0", "3", "pc", "img", "1234").andExpect(jsonPath("$.msg").value("前端配置的验证码类型与后台不一致! verifyType = InputCode"));
		login("admin", "123456", "0", "1", "pc", "img", "9999").andExpect(jsonPath("$.msg").value("验证码错误"));
		// The right code still fails here because an earlier attempt already removed it; the login
		// succeeds only after the code is cached again.
		login("admin", "123456", "0", "1", "pc", "img", "1234").andExpect(jsonPath("$.msg").value("验证码错误"));
		cacheCode("img", "1234");
		login("admin", "123456", "0", "1", "pc", "img", "1234").andExpect(jsonPath("$.code").value(1));
	}

	@Test
	void smsCodeLoginOnce() throws Exception {
		cacheCode("sms", "666888");
		// A wrong SMS code fails but leaves the cached code in place, so the right code then logs
		// in; reusing that code fails because a successful match removes it.
		login("13800000002", "000000", "1", "2", "app", "sms", null).andExpect(jsonPath("$.code").value(0));
		login("13800000002", "666888", "1", "2", "app", "sms", null).andExpect(jsonPath("$.data.userInfo.user_name").value("zhangsan"));
		login("13800000002", "666888", "1", "2", "app", "sms", null).andExpect(jsonPath("$.code").value(0));
	}

	@Test
	void mobilePasswordLoginWithAndWithoutCaptcha() throws Exception {
		// Verify type 0 needs no captcha, while type 1 asks for one until a cached code is
		// supplied.
		login("13800000002", "123456", "2", "0", "app", null, null).andExpect(jsonPath("$.code").value(1));
		login("13800000002", "123456", "2", "1", "app", null, null).andExpect(jsonPath("$.msg").value("请输入验证码"));
		cacheCode("mob", "4321");
		login("13800000002", "123456", "2", "1", "app", "mob", "4321").andExpect(jsonPath("$.code").value(1));
	}

	@Test
	void thirdPartyAndWechatLogin() throws Exception {
		// Login types 3 and 4 skip the captcha but still check the password, so a wrong password
		// fails.
		for (String loginType : new String[] { "3", "4" }) {
			login("zhangsan", "123456", loginType, "0", "app", null, null).andExpect(jsonPath("$.code").value(1));
			login("zhangsan", "wrong", loginType, "0", "app", null, null).andExpect(jsonPath("$.code").value(0));
		}
	}

	@Test
	void tooManyFailuresRefuseTheUser() throws Exception {
		// Five failed logins for wuye are made first, and the wait makes sure all five records
		// exist; after that, even the right password is refused with the lockout message.
		for (int i = 0; i < 5; i++) {
			login("wuye", "wrong", "2", "0", "pc", null, null);
		}
		await(() -> jdbc.queryForObject("select count(*) from s_login_info where user_name = 'wuye'", Integer.class) >= 5);
		login("wuye", "123456", "2", "0", "pc", null, null).andExpect(jsonPath("$.msg").value("登录失败次数过多，请10分钟后再试"));
	}

	@Test
	void loginsAreRecorded() throws Exception {
		// A failed login is recorded with status 0 and user id 0.
		login("13800000001", "bad", "2", "0", "pc", null, null);
		await(() -> jdbc.queryForObject("select count(*) from s_login_info where user_name = '13800000001'", Integer.class) > 0);
		assertThat(jdbc.queryForMap("select status, user_id from s_login_info where user_name = '13800000001'"))
				.isEqualTo(Map.of("STATUS", "0", "USER_ID", 0L));
		// Two successful logins each issue a new uuid, and the login table and the cache end up
		// holding only the second one.
		String first = loginUuid();
		await(() -> userLoginCache.getCacheData("13800000001") != null);
		String second = loginUuid();
		await(() -> second.equals(userLoginCache.getCacheData("13800000001").getUuid()));
		assertThat(jdbc.queryForList("select uuid from s_user_login where login_id = '13800000001'", String.class)).containsExactly(second);
		assertThat(first).isNotEqualTo(second);
	}

	private String loginUuid() throws Exception {
		String token = com.jayway.jsonpath.JsonPath.read(login("13800000001", "123456", "2", "0", "pc", null, null)
				.andReturn().getResponse().getContentAsString(), "$.data.token");
		return com.dalteza.base.util.TokenUtils.getUserIdAndKey(com.auth0.jwt.JWT.decode(token).getSubject())[2];
	}

	@Test
	void corsAndUserInfoOptions() throws Exception {
		// With CORS on, a preflight from any origin is answered with the wildcard origin.
		mvc.perform(options("/getInfo").header("Origin", "http://example.com").header("Access-Control-Request-Method", "GET"))
				.andExpect(header().string("Access-Control-Allow-Origin", "*"));
		// With the websocket options on, user info carries the configured uri and the user id;
		// 13800000001 is told to change the password and 13800000002 is not.
		String admin = tokenOf("13800000001");
		get("/getInfo", admin).andExpect(jsonPath("$.data.uri").value("ws://localhost/ws")).andExpect(jsonPath("$.data.uid").value(1))
				.andExpect(jsonPath("$.data.force_change_pass").value(true));
		get("/getInfo", tokenOf("13800000002")).andExpect(jsonPath("$.data.force_change_pass").value(false));
	}

	private String tokenOf(String mobile) throws Exception {
		return com.jayway.jsonpath.JsonPath.read(login(mobile, "123456", "2", "0", "pc", null, null)
				.andReturn().getResponse().getContentAsString(), "$.data.token");
	}
}
