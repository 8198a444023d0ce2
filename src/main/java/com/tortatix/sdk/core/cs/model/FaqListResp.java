/*
 * Response carrying a question title and its list of answer items, each an id with display text.
 * The items are Parcelable on their own, so they can be passed between components without the
 * enclosing response.
 */
package com.tortatix.sdk.core.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.tortatix.sdk.core.bean.CommResp;

import java.util.ArrayList;

/**
 * 问题列表
 *
 */
public class FaqListResp extends CommResp {
	
	/**
	 * 用户发送的问题
	 */
	@Expose
	private String title;

	/**
	 * 问题对应的答案
	 */
	@Expose
	private ArrayList<FaqItem> items;

	public String getTitle() {
		return title;
	}

	public ArrayList<FaqItem> getItems() {
		return items;
	}

	public static class FaqItem implements Parcelable{
		// 答案
		@Expose
		private int id;
		// 答案的显示文字
		@Expose
		private String text;

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The id is written first and then the text; createFromParcel reads them in that same
		 * order, so both methods must change together.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(text);
		}

		public static final Parcelable.Creator<FaqItem> CREATOR = new Creator() {
			@Override
			public FaqItem createFromParcel(Parcel source) {
				FaqItem item = new FaqItem();
				item.id = source.readInt();
				item.text = source.readString();
				return item;
			}

			@Override
			public FaqItem[] newArray(int size) {
				return new FaqItem[size];
			}
		};
	}
}
