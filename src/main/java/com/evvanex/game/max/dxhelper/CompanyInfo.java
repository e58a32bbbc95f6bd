/*
 * Read-only record of an app id, name and icon string, set once in the constructor.
 */
package com.evvanex.game.max.dxhelper;

public class CompanyInfo {
	private String Appid;
	private String Name;
	private String Icon;

	public CompanyInfo(String appid, String name, String icon) {
		Appid = appid;
		Name = name;
		Icon = icon;
	}

	public String getAppid() {
		return Appid;
	}

	public String getIcon() {
		return Icon;
	}

	public String getName() {
		return Name;
	}
}
