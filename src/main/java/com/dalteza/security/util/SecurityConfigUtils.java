/*
 * Static helpers that pick login settings from configuration: the token lifetime by client type,
 * and the captcha provider by configured type name.
 */
package com.dalteza.security.util;

import com.dalteza.base.captcha.JigsawCaptchaProvider;
import com.dalteza.base.captcha.NoneCaptchaProvider;
import com.dalteza.security.config.SecurityProperties;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.captcha.SlideCaptchaProvider;

public class SecurityConfigUtils {

	
	public static final long getTokenExpireMinutes(String clientType,SecurityProperties securityProperties) {
	   // Only the exact string "pc" gets the web lifetime; any other value gets the mobile one,
	   // and a null clientType throws.
	   if(clientType.equals("pc")) {
			return securityProperties.getTokenExpireWeb();
	   }else 
		     return securityProperties.getTokenExpireMobile();
	}
	
	
	/**
	 * 根据配置的验证码类型，选择相应的验证码提供者
	 * */
	public static final CaptchaProvider<CaptchaResult> findCaptchaProvider(String loginCaptchaType,
			CaptchaProvider<CaptchaResult> smsCaptchaProvider,
			CaptchaProvider<CaptchaResult>  imageCaptchaProvider,  
			JigsawCaptchaProvider jigsawCaptchaProvider) {
		
		 CaptchaProvider<CaptchaResult> captchaProvider = null;
		 CaptchaType captchaType = CaptchaType.getType(loginCaptchaType);
		
	     // The image, SMS and jigsaw providers are the instances passed in, while Slide and None
	     // get a new provider on each call. Any other result of getType, including null, ends in
	     // UnsupportedOperationException.
	     if(captchaType==CaptchaType.InputCode) {
		     captchaProvider = imageCaptchaProvider;
		  }else if(captchaType==CaptchaType.SmsCode) {
		     captchaProvider =  smsCaptchaProvider;
		  }else if(captchaType==CaptchaType.Slide) {
		     captchaProvider = new SlideCaptchaProvider();
		  }else if(captchaType==CaptchaType.Jigsaw)
		  {
		     captchaProvider = jigsawCaptchaProvider;
		  }else if(captchaType==CaptchaType.None)
		  {
		     captchaProvider = new NoneCaptchaProvider();
		  }	else{
		     throw new UnsupportedOperationException("不支持的CaptchaType:"+loginCaptchaType);
		  }
	     return captchaProvider;
	}
	
	
	
	
}
