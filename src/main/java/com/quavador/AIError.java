package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported to a listener: its code and a readable message. Passed over AIDL from the
 * speech service, so it is Parcelable.
 */
public class AIError implements Parcelable {
	private int errId;
	private String error;

	/**
	 * Takes the message that belongs to the code, for the codes the SDK raises itself.
	 */
	public AIError(int errId) {
		this(errId, messageFor(errId));
	}

	public AIError(int errId, String error) {
		this.errId = errId;
		this.error = error;
	}

	private static String messageFor(int errId) {
		switch (errId) {
		case 70904:
			return "没有识别结果";
		default:
			return "未知错误";
		}
	}

	public int getErrId() {
		return errId;
	}

	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{\"errId\":" + errId + ",\"error\":\"" + error + "\"}";
	}

	public static final Parcelable.Creator<AIError> CREATOR = new Parcelable.Creator<AIError>() {
		public AIError createFromParcel(Parcel in) {
			return new AIError(in.readInt(), in.readString());
		}

		public AIError[] newArray(int size) {
			return new AIError[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errId);
		dest.writeString(error);
	}
}
