package com.elvomex.cyclingclub.login;

import com.elvomex.cylingclub.model.User;

import java.util.HashMap;

public interface OnLoginListener {
	public boolean onSignUp(User user);

	/**
	 * 用户登录回调
	 * 
	 * @param username
	 *            用户名
	 * @param userInfo
	 *            用户信息
	 * 
	 */
	public boolean onSignin(String username, HashMap<String, Object> userInfo);

}
