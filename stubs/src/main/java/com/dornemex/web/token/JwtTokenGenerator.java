package com.dornemex.web.token;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.dornemex.web.TokenException;
import com.dornemex.web.TokenGenerator;

import java.util.Date;

/**
 * Stand-in for the platform's JwtTokenGenerator. The platform signs with an RSA private key that is
 * not here, so this one signs and verifies with HMAC-SHA256 over the key text it is given.
 */
public class JwtTokenGenerator implements TokenGenerator {

	@Override
	public String createToken(String data, String key, long expireMinutes) {
		return JWT.create().withSubject(data)
				.withExpiresAt(new Date(System.currentTimeMillis() + expireMinutes * 60000))
				.sign(Algorithm.HMAC256(key));
	}

	@Override
	public String validateToken(String token, String key) {
		try {
			return JWT.require(Algorithm.HMAC256(key)).build().verify(token).getSubject();
		} catch (TokenExpiredException e) {
			throw new TokenException(true, "token已过期");
		} catch (JWTVerificationException e) {
			throw new TokenException(false, "token无效：" + e.getMessage());
		}
	}
}
