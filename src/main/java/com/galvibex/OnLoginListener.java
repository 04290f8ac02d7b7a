/*
 * Callback contract for sign-in and sign-up, each method returning a boolean to its caller.
 */
package com.galvibex;

import com.galvibex.bean.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onSignin(String account, HashMap<String, Object> map);//登录
    boolean onSignUp(UserInfo userInfo);//注册
}
