/*
 * Holds the current User in memory through one lazily created instance. hasUser reports whether
 * one is set, clear drops it, and setUserS is a static shortcut to setUser on that instance.
 */
package com.ixnovik.homehelper.business.singleton;

import com.ixnovik.homehelper.business.bean.User;

public class UserInfoManager {
	User user;
	private static UserInfoManager userInfoManager ;
	/**
	 * Created on first call and reused afterwards.
	 */
	public static final UserInfoManager getInstance() {
		if (userInfoManager == null) {
			userInfoManager = new UserInfoManager();
		}
		return userInfoManager;
	}

	public User getUser() {
		return user;
	}

	public boolean hasUser() {

		// A null user counts as signed out; clear produces the same state.
		return user!=null;
	}
	public void setUser(User userdata) {
		this.user = userdata;
	}

	private UserInfoManager() {
	}
 public void clear(){
	 this.user=null;
 }

	public static void setUserS(User userdata) {
		UserInfoManager.getInstance().setUser(userdata);
	}
}
