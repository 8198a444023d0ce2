/*
 * Connects ServiceHelper events to a caller's CustomServiceCallback. start hands the customer data
 * to the singleton ServiceHelper, attaches the receiver and registers this session's listener. It
 * first unregisters the listener of the last started session, which is held in a static field.
 * Queue changes are turned into callbacks by reading ServiceHelper's current status. Chat messages
 * are forwarded as they arrive, and record events are ignored.
 */
package com.tortatix.sdk.core;

import android.content.Context;

import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.cs.model.UserData;
import com.tortatix.sdk.core.cs.service.ServiceHelper;

/**
 * 客服中心：启动到关闭中间过程数据操作，管理收到聊天记录
 */
public class CustomServiceSession {
	private Context context;
	private CustomServiceCallback callback;
	/**
	 * The listener of the latest session; a new session replaces it in ServiceHelper.
	 */
	private static ServiceHelper.ServiceListener activeListener;
	/**
	 * One listener per session. When the callback is null, every event is dropped.
	 */
	private ServiceHelper.ServiceListener serviceListener = new ServiceHelper.ServiceListener() {
		@Override
		public void onRecordFailed(ConversationRecord conversationRecord) {
		}

		@Override
		public void onRecordAdded(ConversationRecord conversationRecord) {
		}

		@Override
		public void onQueueChanged() {
			if (callback != null) {
				// The status is read at the moment of each change. State 1 calls onQueueStart, 4
				// calls onQueueFinish, 3 calls onQueueError, and 7 or 10 call onChatClosed. Any
				// other state produces no callback.
				ServiceHelper.ServiceStatus status = ServiceHelper.getInstance().getStatus();
				if (status.getState() == 1) {
					callback.onQueueStart();
				} else if (status.getState() == 4) {
					callback.onQueueFinish();
				} else if (status.getState() == 3) {
					callback.onQueueError();
				} else if (status.getState() == 7 || status.getState() == 10) {
					callback.onChatClosed();
				}
			}
		}

		@Override
		public void onMessage(String msg) {
			if (callback != null) {
				// The message text is passed on unchanged, including null.
				callback.onChatMessage(msg);
			}
		}
	};

	public CustomServiceSession(Context context, CustomServiceCallback callback) {
		this.callback = callback;
		this.context = context;
	}

	/**
	 * Customer info is set and the receiver attached before the listener replaces the previous
	 * session's.
	 */
	public void start(Context context, UserData userData) {
		ServiceHelper.getInstance().setCustomerInfo(userData);
		ServiceHelper.getInstance().attachReceiver(context);

		ServiceHelper.getInstance().removeListener(activeListener);
		activeListener = serviceListener;
		ServiceHelper.getInstance().addListener(serviceListener);
	}

	/**
	 * 客服状态回调
	 */
	public interface CustomServiceCallback {
		public void onChatClosed();
		public void onChatMessage(String msg);
		public void onQueueStart();
		public void onQueueFinish();
		public void onQueueError();
	}
}
