/*
 * Read-only holder for the five login values; without setters, its fields are set only by Gson's
 * reflection, and any key absent from the JS object leaves that getter returning null.
 */
package com.galralix.jlyy.plugin.imManager;

/**
 * 登录参数（Gson 目标，字段名即 JS 传入的键）
 */
public class IMKitLoginBean {
	private String app_key;
	private String app_token;
	private String voip_account;
	private String voip_password;
	private String user_name;

	public String getApp_key() {
		return app_key;
	}

	public String getApp_token() {
		return app_token;
	}

	public String getVoip_account() {
		return voip_account;
	}

	public String getVoip_password() {
		return voip_password;
	}

	public String getUser_name() {
		return user_name;
	}
}
