/*
 * Signals, as a Spring Security AuthenticationException, that a non-app user tried to log in on
 * the mobile client.
 */
package com.dalteza.security.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * 非app用户，拒绝登录手机端异常
 * */
public class PcUserStopAppException extends AuthenticationException  {
	
     public static final String MESSAGE = "非App用户无法登录手机端!";
     
     public PcUserStopAppException(Throwable t){
		super(MESSAGE,t);
     }
     
     public PcUserStopAppException(String msg, Throwable t) {
		super(msg, t);
	 }
	
}
