/*
 * Keeps one process-wide customer-service state and bridges it to CustomerService. Requests go out
 * as intents whose "action" extra is 0 to start queueing, 1 to send a record and 2 to cancel.
 * Replies come back through a ResultReceiver whose Handler is bound to the main looper, so chat
 * records are updated and listeners notified on the main thread. The helper also holds the queue
 * status, the helper info from a finished queue and the customer data that createRecord copies
 * into each record.
 */
package com.tortatix.sdk.core.cs.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.cs.model.ConversationRecord.MessageState;
import com.tortatix.sdk.core.cs.model.HelperInfo;
import com.tortatix.sdk.core.cs.model.UserData;
import com.tortatix.sdk.core.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 为客服服务提供帮助，为客服服务提供一系列便捷的方法。包括开始入队，发送消息，连接管理。<br/>
 * 注意：此类必须在UI线程中首次调用
 */
public class ServiceHelper {
	/**
	 * 客服相关的事件监听器，此监听器不是所有事件的监听器
	 */
	public interface ServiceListener {
		/**
		 * 服务消息队列状态改变
		 */
		void onQueueChanged();
		/**
		 * 增加一条聊天记录
		 */
		void onRecordAdded(ConversationRecord record);
		/**
		 * 收到一条消息
		 */
		void onMessage(String message);
		/**
		 * 发送一条消息时出现错误
		 */
		void onRecordFailed(ConversationRecord record);
	}
	/**
	 * 服务当前状态
	 */
	public class ServiceStatus {
		/**
		 * 客服状态
		 *  */
		private int state = 0;
		/**
		 * 此客服状态关联的附加信息
		 */
		private String message;

		public synchronized int getState() {
			return state;
		}

		/**
		 * State and message change together under the ServiceStatus lock, but a caller reading
		 * getState then getMessage may see values from two different updates.
		 */
		synchronized void update(int status, String message) {
			this.state = status;
			this.message = message;
		}

		public synchronized String getMessage() {
			return message;
		}
	}

	/**
	 * Built when the class is first initialized, so that first use must happen on the main thread
	 * or the constructor throws.
	 */
	private static final ServiceHelper instance = new ServiceHelper();
	private ServiceStatus status = new ServiceStatus();
	private HelperInfo queueResult;
	private UserData customerInfo;
	/**
	 * Not synchronized; it is changed by onReceiveResult on the main thread and by setRecords, and
	 * getRecords hands out this same list.
	 */
	private ArrayList<ConversationRecord> records = new ArrayList<ConversationRecord>();
	/**
	 * A set, so adding the same listener twice registers it once.
	 */
	private HashSet<ServiceListener> listeners = new HashSet<ServiceListener>();
	private ResultReceiver receiver;

	private ServiceHelper() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ServiceHelper must be called from UI thread");
		}
		// new Handler() binds to the current looper, which the check above guarantees is the main
		// one.
		receiver = new ServiceResultReceiver(new Handler());
	}
	
	private class ServiceResultReceiver extends ResultReceiver {

		public ServiceResultReceiver(Handler handler) {
			super(handler);
		}

		@SuppressWarnings("incomplete-switch")
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			switch (resultCode) {
			case 0:
				notifyQueueChanged();
				break;
			case 1:
				String receivedMsg = resultData.getString("message");
				ConversationRecord receivedRecord = createRecord(false, receivedMsg, MessageState.received);
				// An empty message yields no record, but listeners are still told of it.
				if (receivedRecord != null) {
					records.add(receivedRecord);
				}
				notifyMessage(receivedMsg);
				break;
			case 2:
				ConversationRecord newRecord = resultData.getParcelable("record");
				for (ConversationRecord r : records) {
					if (r.equals(newRecord)) {
						r.setState(MessageState.sendOk);
						break;
					}
				}
				// Listeners are notified even when no stored record matched.
				notifyRecordAdded(newRecord);
				break;
			case 3:
				ConversationRecord failedRecord = resultData.getParcelable("record");
				for (ConversationRecord r : records) {
					if (r.equals(failedRecord)) {
						r.setState(MessageState.sendFailed);
						break;
					}
				}
				for (ServiceListener l : listeners) {
					l.onRecordFailed(failedRecord);
				}
				break;
			}
		}
		
	}

	/**
	 * These notifiers share the helper's lock with addListener and removeListener, so another
	 * thread cannot change the set during a pass.
	 */
	private synchronized void notifyRecordAdded(ConversationRecord newRecord) {
		for (ServiceListener l : listeners) {
			l.onRecordAdded(newRecord);
		}
	}

	private synchronized void notifyMessage(String text) {
		for (ServiceListener l : listeners) {
			l.onMessage(text);
		}
	}
	
	private synchronized void notifyQueueChanged() {
		for (ServiceListener l : listeners) {
			l.onQueueChanged();
		}
	}
	
	/**
	 * 创建通话记录
	 * @param user 是否为用户发送的消息
	 * @param content 消息内容
	 * @param state 消息状态
	 * @return 通话记录。如果消息内容为空，返回null
	 */
	public ConversationRecord createRecord(boolean user, String content, MessageState state) {
		ConversationRecord record = null;
		if (!TextUtils.isEmpty(content)) {
			record = new ConversationRecord();
			record.setHelperName(queueResult == null ? "" : queueResult.getNickName());
			record.setCustomerName(customerInfo == null ? "" : customerInfo.getRoleName());
			record.setUser(user);
			record.setDate(Util.getCurrentDate());
			record.setTime(Util.getCurrentTime());
			record.setContent(content);
			record.setType(0);
			record.setState(state);
		}
		return record;
	}

	public ArrayList<ConversationRecord> getRecords() {
		return records;
	}

	public synchronized void setStatus(int status, String message) {
		this.status.update(status, message);
	}

	public void startQueue(Context context) {
		Intent intent = new Intent(context, CustomerService.class);
		intent.putExtra("action", 0);
		context.startService(intent);
	}

	public void sendRecord(Context context, ConversationRecord record) {
		Intent intent = new Intent(context, CustomerService.class);
		intent.putExtra("action", 1);
		intent.putExtra("record", record);
		context.startService(intent);
	}

	public void setQueueResult(HelperInfo result) {
		queueResult = result;
	}

	public void setCustomerInfo(UserData customerInfo) {
		this.customerInfo = customerInfo;
	}

	public synchronized void addListener(ServiceListener listener) {
		listeners.add(listener);
	}

	/**
	 * The passed entries are copied into the existing list, and null simply clears it.
	 */
	public void setRecords(List<ConversationRecord> records) {
		this.records.clear();
		if (records != null) {
			this.records.addAll(records);
		}
	}

	/**
	 * The intent carries no "action" extra, only the receiver through which CustomerService
	 * reports codes 0 to 3.
	 */
	public void attachReceiver(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), CustomerService.class);
		intent.putExtra("resultReceiver", receiver);
		context.startService(intent);
	}

	public synchronized void removeListener(ServiceListener listener) {
		listeners.remove(listener);
	}

	public HelperInfo getQueueResult() {
		return queueResult;
	}

	public void cancelQueue(Context context) {
		Intent intent = new Intent(context, CustomerService.class);
		intent.putExtra("action", 2);
		context.startService(intent);
	}

	public UserData getCustomerInfo() {
		return customerInfo;
	}
	
	/**
	 * States 0, 3, 7 and 10 count as inactive; for example state 6 is active, and it is also the
	 * one state isAwaitingAgent reports.
	 */
	public boolean isQueueActive() {
		return status.getState() != 0
				&& status.getState() != 3
				&& status.getState() != 7
				&& status.getState() != 10;
	}
	
	public boolean isAwaitingAgent() {
		return status.getState() == 6;
	}

	/**
	 * The live status object is returned, so later updates show through it.
	 */
	public synchronized ServiceStatus getStatus() {
		return this.status;
	}

	public static ServiceHelper getInstance() {
		return instance;
	}
}
