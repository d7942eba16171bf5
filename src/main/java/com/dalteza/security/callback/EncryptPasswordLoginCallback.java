package com.dalteza.security.callback;

/**
 * 用户名密码登录，密码加密存储，按配置校验验证码
 */
public class EncryptPasswordLoginCallback extends AbstractLoginCallback {

}
