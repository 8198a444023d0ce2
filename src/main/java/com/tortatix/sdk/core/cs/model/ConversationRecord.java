/*
 * Holds one chat message as shown in the conversation: sender names, date and time strings,
 * content, whether the player sent it, a type, an optional FAQ question with its answers, and a
 * send state. It can cross a Parcel, but only names, date, time, content, user flag and type are
 * written, so faq and state come back null. Two records count as equal when their date and time
 * strings match, whatever their content.
 */
package com.tortatix.sdk.core.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortatix.sdk.core.cs.model.FaqListResp.FaqItem;

import java.util.ArrayList;

/**
 * 聊天界面的每一条消息
 */
public class ConversationRecord implements Parcelable{

	private String helperName;// 客服的昵称
	private String customerName;// 玩家自己的昵称
	private String date;// 这条消息的日期
	private String time;// 这条消息的具体时间
	private String content;// 消息的内容
	private boolean isUser;// 这条消息发送的主体---玩家还是客服

	private int type = 0;// 消息的类别
	
	private Faq faq;//faq问题
	
	private MessageState state;//发送状态

	/**
	 * Pairs a question with answer items from FaqListResp; the list reference is stored as passed,
	 * so it is shared with the caller.
	 */
	public static class Faq {
		private String question;
		private ArrayList<FaqItem> answers;

		public Faq(String question, ArrayList<FaqItem> answers) {
			this.question = question;
			this.answers = answers;
		}

		public String getQuestion() {
			return question;
		}

		public ArrayList<FaqItem> getAnswers() {
			return answers;
		}

	}

	public String getHelperName() {
		return helperName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFaq(Faq faq) {
		this.faq = faq;
	}
	
	public void setState(MessageState state) {
		this.state = state;
	}

	public void setHelperName(String helperName) {
		this.helperName = helperName;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Compares only date and time, so two messages with the same date and time strings match even
	 * if their text differs. This record's date and time must be set, since equals is called on
	 * them.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ConversationRecord that = (ConversationRecord) o;

		if (!date.equals(that.date))
			return false;
		if (!time.equals(that.time))
			return false;

		return true;
	}

	public boolean isUser() {
		return isUser;
	}

	public int getType() {
		return type;
	}

	public Faq getFaq() {
		return faq;
	}

	/**
	 * Combines date and time with the usual 31 multiplier, matching the fields equals compares, so
	 * equal records hash alike. Both fields must be set.
	 */
	@Override
	public int hashCode() {
		int result = date.hashCode();
		result = 31 * result + time.hashCode();
		return result;
	}

	public MessageState getState() {
		return state;
	}

	/**
	 * Includes faq and state, which a parceled copy does not carry.
	 */
	@Override
	public String toString() {
		return "ConversationRecord{" +
				"helperName='" + helperName + '\'' +
				", customerName='" + customerName + '\'' +
				", date='" + date + '\'' +
				", time='" + time + '\'' +
				", content='" + content + '\'' +
				", isUser=" + isUser +
				", type=" + type +
				", state=" + state +
				", faq=" + faq +
				'}';
	}

	/**
	 * Writes six values in a fixed order that createFromParcel reads back in the same order; the
	 * user flag is stored as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(helperName);
		dest.writeString(customerName);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(content);
		dest.writeInt(isUser ? 1: 0);
		dest.writeInt(type);
	}

	/**
	 * Any int other than 1 reads back as a helper message, and faq and state stay null.
	 */
	public  static final Parcelable.Creator<ConversationRecord> CREATOR = new Creator() {
		@Override
		public ConversationRecord createFromParcel(Parcel source) {
			ConversationRecord record = new ConversationRecord();
			record.helperName = source.readString();
			record.customerName = source.readString();
			record.date = source.readString();
			record.time = source.readString();
			record.content = source.readString();
			record.isUser = source.readInt() == 1;
			record.type = source.readInt();
			return record;
		}

		@Override
		public ConversationRecord[] newArray(int size) {
			return new ConversationRecord[size];
		}
	};

	public enum MessageState{
		faq, // faq类型
		sendOk,// 消息发送成功，待回复
		sendFailed,// 消息发送失败
		sending, // 消息正在发送
		answer, // faq回复
		received // 收到消息
	}
}
