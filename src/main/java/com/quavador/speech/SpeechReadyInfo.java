/*
 * Carries the audio file, record id and timestamp that onReadyForSpeech receives, and implements
 * Parcelable so Android can pass it between components.
 */
package com.quavador.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 录音就绪时的信息：音频文件、录音id和时间戳<br>
 * 
 */
public class SpeechReadyInfo implements Parcelable{
	private String audioFile;
	private String recordId;
	private long timestamp;

	public SpeechReadyInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; changing one order without the
	 * other swaps the values.
	 */
	private SpeechReadyInfo(Parcel in) {
		this.audioFile = in.readString();
		this.recordId = in.readString();
		this.timestamp = in.readLong();
	
	}

	public String getAudioFile() {
		return audioFile;
	}

	public String getRecordId() {
		return recordId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static final Parcelable.Creator<SpeechReadyInfo> CREATOR = new Creator() {

		public Object createFromParcel(Parcel source) {
			return new SpeechReadyInfo(source);
		}

		public Object[] newArray(int size) {
			return new SpeechReadyInfo[size];
		}
	};

	/**
	 * Zero, because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.audioFile);
		dest.writeString(this.recordId);
		dest.writeLong(timestamp);
	}

}
