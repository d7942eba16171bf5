package com.dalteza.security.callback;

/**
 * 手机号密码登录，按配置校验验证码
 */
public class MobilePassCaptchaLoginCallback extends AbstractLoginCallback {

}
