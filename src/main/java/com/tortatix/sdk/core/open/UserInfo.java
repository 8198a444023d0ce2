/*
 * Carries a game role's id, name, level, zone id and zone name as the game sets them. The class
 * has setters and no getters. Unset fields stay null or 0.
 */
package com.tortatix.sdk.core.open;

import com.tortatix.sdk.core.Proguard;

/**
 * The game role that submitUserInfo reports.
 */
public class UserInfo implements Proguard {

	private String roleId;
	private String roleName;
	private String lv;
	private int zoneId;
	private String zoneName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
