/*
 * Holds the role id and name and the server id and name a player gives when using customer
 * service. It crosses a Parcel with all four fields. The writer and the creator keep the same
 * order, role id, role name, server id, server name, so a round trip restores every field.
 */
package com.tortatix.sdk.core.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户使用客服系统时填写的信息
 * 
 */
public class UserData implements Parcelable {
	private String roleId;
	private String roleName;
	private int serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "UserData{" +
				"roleId=" + roleId +
				", roleName='" + roleName + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				'}';
	}

	/**
	 * The parcel holds values by position, not by name. Reordering or adding a field here needs
	 * the same change in createFromParcel, or later reads pick up the wrong values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roleId);
		dest.writeString(roleName);
		dest.writeInt(serverId);
		dest.writeString(serverName);
	}

	public static final Parcelable.Creator<UserData> CREATOR = new Creator() {
		@Override
		public UserData createFromParcel(Parcel source) {
			UserData userData = new UserData();
			userData.roleId = source.readString();
			userData.roleName = source.readString();
			userData.serverId = source.readInt();
			userData.serverName = source.readString();
			return userData;
		}

		@Override
		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};

}
