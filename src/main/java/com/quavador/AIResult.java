package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavador.common.AIConstant;

/**
 * One result of a session. The object is a JSON String when the type is
 * {@link AIConstant#AIENGINE_MESSAGE_TYPE_JSON} and a byte[] when it is
 * {@link AIConstant#AIENGINE_MESSAGE_TYPE_BIN}; last marks the final result of the session.
 */
public class AIResult implements Parcelable {
	private int resultType;
	private Object resultObject;
	private boolean last;

	public AIResult(int resultType, Object resultObject, boolean last) {
		this.resultType = resultType;
		this.resultObject = resultObject;
		this.last = last;
	}

	public int getResultType() {
		return resultType;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public boolean isLast() {
		return last;
	}

	public static final Parcelable.Creator<AIResult> CREATOR = new Parcelable.Creator<AIResult>() {
		public AIResult createFromParcel(Parcel in) {
			int type = in.readInt();
			boolean last = in.readInt() != 0;
			Object obj = type == AIConstant.AIENGINE_MESSAGE_TYPE_BIN ? in.createByteArray() : in.readString();
			return new AIResult(type, obj, last);
		}

		public AIResult[] newArray(int size) {
			return new AIResult[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultType);
		dest.writeInt(last ? 1 : 0);
		if (resultType == AIConstant.AIENGINE_MESSAGE_TYPE_BIN) {
			dest.writeByteArray((byte[]) resultObject);
		} else {
			dest.writeString((String) resultObject);
		}
	}
}
