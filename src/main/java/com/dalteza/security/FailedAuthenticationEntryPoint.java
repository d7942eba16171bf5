/*
 * Answers requests that fail authentication by writing a JSON error body built from the EXCEPTION
 * response code and a message ending with the requested URI.
 */
package com.dalteza.security;

import com.dornemex.infrastructure.utils.JsonUtils;
import com.dornemex.web.ResponseCode;
import com.dornemex.web.ResponseValue;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * (返回未授权)
 */
public class FailedAuthenticationEntryPoint implements AuthenticationEntryPoint {
	
	protected final transient Logger logger = 
				LoggerFactory.getLogger(getClass());
	
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException e)
            throws IOException, ServletException
    {
        int code = ResponseCode.EXCEPTION.getCode();
        String msg = "认证失败，无权限访问系统资源" + request.getRequestURI();
        
        // Failures while rendering are caught and logged with the URI, so commence never throws
        // them to the filter chain.
        try {
        		ServletUtils.renderString(response, 
        				JsonUtils.objectToJsonString(ResponseValue.error(code, msg)));
        } catch (Exception e2) {
        	logger.error("无权限访问系统资源" + request.getRequestURI());
        }
        
    }
    
}
