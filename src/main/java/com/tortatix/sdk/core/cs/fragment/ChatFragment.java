/*
 * Shows the customer-service chat: a status line from ServiceHelper, one TextView for each record
 * in ServiceHelper's shared record list, and an input with a send button. onCreateView loads the
 * stored history into ServiceHelper and starts the queue when none is active. onResume registers
 * this fragment as a listener and redraws, and onPause unregisters it, so callbacks reach it only
 * while it is resumed. Every callback and every local action rebuilds the whole list through
 * refresh.
 */
package com.tortatix.sdk.core.cs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.sdk.core.customservice.CustomServiceFragment;
import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.cs.model.ConversationRecord.MessageState;
import com.tortatix.sdk.core.cs.service.ServiceHelper;
import com.tortatix.sdk.core.db.ChatHistoryDao;
import com.tortatix.sdk.core.util.inject.ViewInjector;
import com.tortatix.sdk.core.util.inject.ViewResource;

/**
 * 客服聊天界面：状态消息、聊天记录、输入框和发送按钮
 */
@ViewResource(resName = "comm_chat", resType = "layout")
public class ChatFragment extends CustomServiceFragment implements ServiceHelper.ServiceListener, View.OnClickListener {

	@ViewResource(resName = "comm_chat_status", resType = "id")
	private TextView statusView;

	@ViewResource(resName = "comm_chat_messages", resType = "id")
	private LinearLayout messageLayout;

	@ViewResource(resName = "comm_chat_input", resType = "id")
	private EditText inputView;

	@ViewResource(resName = "comm_chat_send", resType = "id")
	private Button sendButton;

	@Override
	public Bundle buildArguments() {
		return getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The @ViewResource fields are assigned nowhere else in this class, so they are used only
		// after this inflate call.
		View view = ViewInjector.inflate(this, activity, container);
		sendButton.setOnClickListener(this);
		// 载入本地聊天记录；没有进行中的排队或聊天时开始排队
		ServiceHelper.getInstance().setRecords(ChatHistoryDao.getInstance(activity).loadMessages());
		if (!ServiceHelper.getInstance().isQueueActive()) {
			ServiceHelper.getInstance().startQueue(activity);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is removed again in onPause, so refresh, which touches the views, runs from
		// callbacks only while the fragment is resumed.
		ServiceHelper.getInstance().addListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceHelper.getInstance().removeListener(this);
	}

	/**
	 * 返回键：排队或聊天进行中时结束聊天并留在本页，返回true；否则返回false，由activity关闭
	 */
	public boolean canGoBack() {
		if (ServiceHelper.getInstance().isQueueActive()) {
			ServiceHelper.getInstance().cancelQueue(activity);
			ServiceHelper.getInstance().setStatus(0, null);
			refresh();
			return true;
		}
		return false;
	}

	/**
	 * 发送输入的消息
	 */
	@Override
	public void onClick(View v) {
		// The raw input text goes to createRecord. When it returns null, nothing is added or sent
		// and the input keeps its text.
		ConversationRecord record = ServiceHelper.getInstance().createRecord(true, inputView.getText().toString(),
				MessageState.sending);
		if (record != null) {
			// The record joins the shared list before sendRecord, so the refresh below already
			// shows it with the sending suffix.
			ServiceHelper.getInstance().getRecords().add(record);
			ServiceHelper.getInstance().sendRecord(activity, record);
			inputView.setText("");
			refresh();
		}
	}

	/**
	 * Clears the layout and adds one view per record, so the cost grows with the history. For
	 * example, a user record "hi" in the sending state shows comm_str_me, then "hi", then
	 * comm_str_sending.
	 */
	private void refresh() {
		statusView.setText(ServiceHelper.getInstance().getStatus().getMessage());
		messageLayout.removeAllViews();
		for (ConversationRecord record : ServiceHelper.getInstance().getRecords()) {
			String text = getStringResource(record.isUser() ? "comm_str_me" : "comm_str_helper") + record.getContent();
			if (record.getState() == MessageState.sending) {
				text += getStringResource("comm_str_sending");
			} else if (record.getState() == MessageState.sendFailed) {
				text += getStringResource("comm_str_send_failed");
			}
			TextView item = new TextView(activity);
			item.setText(text);
			messageLayout.addView(item);
		}
	}

	/**
	 * All four callbacks ignore their argument and redraw everything.
	 */
	@Override
	public void onQueueChanged() {
		refresh();
	}

	@Override
	public void onRecordAdded(ConversationRecord record) {
		refresh();
	}

	@Override
	public void onMessage(String message) {
		refresh();
	}

	@Override
	public void onRecordFailed(ConversationRecord record) {
		refresh();
	}
}
