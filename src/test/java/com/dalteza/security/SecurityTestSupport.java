/*
 * Base for integration tests that start the whole Spring context with MockMvc and drive it over
 * HTTP. login posts a JSON body to /login, token pulls $.data.token out of that reply, and get
 * sends a GET with or without a Bearer header. Because of @DirtiesContext, the context a test
 * class used is closed after that class, so the next class starts fresh. await polls for work that
 * finishes on another thread.
 */
package com.dalteza.security;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;

import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Boots the host stand-in with the module and calls it over MockMvc, through the real filter chain.
 */
@SpringBootTest
@AutoConfigureMockMvc
@DirtiesContext
abstract class SecurityTestSupport {

	/**
	 * Requests go through the configured servlet filter chain, not straight to the controllers.
	 */
	@Autowired
	protected MockMvc mvc;

	/**
	 * Lets tests read and change database rows directly, next to the HTTP calls.
	 */
	@Autowired
	protected JdbcTemplate jdbc;

	protected ResultActions login(String username, String password, String loginType, String verifyType, String clientType, String uuid, String code) throws Exception {
		// A null uuid or code is written as a bare JSON null; other values are put between quotes
		// as given. For example, login("admin","pw","0","0","1",null,null) sends
		// ..."clientType":"1","uuid":null,"code":null}.
		String body = String.format("{\"username\":\"%s\",\"password\":\"%s\",\"loginType\":\"%s\",\"verifyType\":\"%s\",\"clientType\":\"%s\",\"uuid\":%s,\"code\":%s}",
				username, password, loginType, verifyType, clientType, uuid == null ? null : "\"" + uuid + "\"", code == null ? null : "\"" + code + "\"");
		return mvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON).content(body));
	}

	protected ResultActions login(String username, String password, String clientType) throws Exception {
		// Uses type "0" for both loginType and verifyType and sends no captcha uuid or code.
		return login(username, password, "0", "0", clientType, null, null);
	}

	protected String token(String username, String password, String clientType) throws Exception {
		// If the login reply has no data.token, JsonPath throws PathNotFoundException instead of
		// returning null.
		return JsonPath.read(login(username, password, clientType).andReturn().getResponse().getContentAsString(), "$.data.token");
	}

	protected ResultActions get(String url, String token) throws Exception {
		// A null token sends the request with no Authorization header, as an anonymous call.
		return mvc.perform(token == null ? MockMvcRequestBuilders.get(url) : MockMvcRequestBuilders.get(url).header("Authorization", "Bearer " + token));
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks at most 100 times, 50 ms apart, so about 5 s. It returns quietly even if the
		// condition never holds, so the caller must assert afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}
}
