/*
 * Runs one customer-service queue session on a worker thread over a socket that carries one JSON
 * packet per line. Each packet is dispatched by status: confirm packets are answered, a check
 * packet is answered with the app id encrypted under part of the server's text, a submit packet is
 * answered with account and role data, and notice texts are forwarded to the listener as progress.
 * A status 500 packet ends the loop with the helper data, which AsyncTask hands to the listener on
 * the main thread. The socket, reader and writer sit in fields so that closeConnection can release
 * them from outside the loop, and every exit from runQueue passes through it.
 */
package com.tortatix.sdk.core.cs.service;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.tortatix.sdk.core.cs.model.HelperInfo;
import com.tortatix.sdk.core.cs.model.QueueReceive;
import com.tortatix.sdk.core.cs.model.ReqHolder;
import com.tortatix.sdk.core.cs.model.UserData;
import com.tortatix.sdk.core.net.DownloadParams;
import com.tortatix.sdk.core.net.JsonUtil;
import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.core.util.CryptoUtil;
import com.tortatix.sdk.core.util.DeviceUtil;
import com.tortatix.sdk.core.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Progress values are notice texts and the result is the connected helper's data, or null when the
 * session ends any other way.
 */
public class QueueTask extends AsyncTask<Void, String, HelperInfo> {
	private QueueCallback listener;

	/**
	 * onResult receives null for a server close, an error code, a timeout or an I/O failure;
	 * onMessage receives one notice text per status 400 packet.
	 */
	public interface QueueCallback {
		void onResult(HelperInfo result);
		void onMessage(String msg);
	}

	private UserData customerInfo;

	public QueueTask(UserData customerInfo, QueueCallback listener) {
		this.listener = listener;
		this.customerInfo = customerInfo;
	}

	/**
	 * 客户端发送一个包需要换行
	 */
	private static String appendLineEnd(String json) {
		return json + "\r\n";
	}

	/**
	 * Shared between the worker thread running runQueue and any thread calling closeConnection;
	 * only closeConnection holds the task's lock.
	 */
	private Socket socket = null;
	private BufferedWriter writer = null;
	private BufferedReader reader = null;

	protected HelperInfo runQueue() {
		try {
			// The loop reads its own references: closeConnection may null the fields from the main
			// thread meanwhile.
			Socket socket = this.socket = new Socket(DownloadParams.getSocketHost(), Integer.valueOf(DownloadParams.getSocketPort()));
			// A readLine that waits more than 30 seconds throws SocketTimeoutException, an
			// IOException, so the session ends with a null result.
			socket.setSoTimeout(30000);
			BufferedWriter writer = this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			BufferedReader reader = this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Deadline for the server's next step: 20 seconds from connecting, pushed forward
			// after each handled 100, 200, 300 or 400 packet, and checked only when a confirm
			// packet arrives.
			long expireTime = System.currentTimeMillis() + 20000L;
			// Cancellation is checked only before each read, so a cancel takes effect after the
			// next line arrives or the read times out.
			while (!isCancelled()) {
				String input = reader.readLine();
				LogUtil.d("CustomerService", "readline: " + input);
				// The server closed the connection: the queue ends with a null result.
				if (input == null) {
					break;
				}
				QueueReceive queueReceive = JsonUtil.fromJson(
						input, QueueReceive.class);
				// Any nonzero code ends the session at once with a null result; the finally block
				// still closes the socket.
				if (queueReceive.getCode() == 0) {
					switch (queueReceive.getStatus()) {
					// 确认状态包
					case -100:
						// ConfirmResp 确认状态包，客户端收到确认包，应该回复确认包
						// 如果收到确认包的时间超过20秒，应该直接服务器超时，不用再继续等待返回
						if (System.currentTimeMillis() > expireTime) {
							throw new IllegalStateException("error occurred at queue step, server response time out");
						}

						// The confirm reply does not move the deadline, so confirm packets alone
						// cannot keep the session alive past it.
						String confirmResp = JsonUtil.toJson(new ReqHolder.ConfirmReq(), ReqHolder.ConfirmReq.class);
						writer.write(appendLineEnd(confirmResp));
						writer.flush();
						break;
					case 100:
						// GetCheckCode 获取校验码包
						// 服务端通过发送此包，通知客户端查询验证码
						QueueReceive.ReceiveQuestion question = JsonUtil.fromJson(
								queueReceive.getContent().toString(),
								QueueReceive.ReceiveQuestion.class);
						String key = question.getText();
						ReqHolder.Payload.Count count = new ReqHolder.Payload.Count();
						count.setCount(SDKCoreFacade.getInstance().getAppId());
						String result = JsonUtil.toJson(count, ReqHolder.Payload.Count.class);
						// 取校验码末16位作为加密密钥
						String checkReq = Base64.encodeToString(
								CryptoUtil.encrypt(result, key.substring(key.length() - 16, key.length())), Base64.NO_WRAP);
						ReqHolder.Payload payload = new ReqHolder.Payload();
						payload.setName(checkReq);
						payload.setValue("1.0");

						String clientData = JsonUtil.toJson(payload, ReqHolder.Payload.class);
						LogUtil.d("CustomerService", "data: " + clientData);
						writer.write(appendLineEnd(clientData));
						writer.flush();
						LogUtil.d("CustomerService", "after flush");
						// 更新超时起始时间
						expireTime = System.currentTimeMillis() + 20000L;
						break;
					case 200:
						// SubmitCustomer 客服提交请求包
						// 通过发送此包，通知客户端回复服务端客户基本信息
						ReqHolder.BaseReq req = new ReqHolder.BaseReq();
						req.setAppId(SDKCoreFacade.getInstance().getAppId());
						req.setChannelId(SDKCoreFacade.getInstance().getChannelId());
						req.setNickName(SDKCoreFacade.getInstance().getAccount().getUserId());
						req.setAuth(SDKCoreFacade.getInstance().getAccount().getToken());
						req.setImg(DeviceUtil.getDeviceInfo());
						req.setDomain(customerInfo.getRoleName());
						req.setOpJid(customerInfo.getRoleId());
						req.setPort(customerInfo.getServerId());
						req.setWorkOrderId(customerInfo.getServerName());
						String submitReq = JsonUtil.toJson(req, ReqHolder.BaseReq.class);
						writer.write(appendLineEnd(submitReq));
						writer.flush();
						// 更新超时起始时间
						expireTime = System.currentTimeMillis() + 20000L;
						break;
					case 300:
						// WaitNotice 排队等待中
						// 更新超时起始时间
						expireTime = System.currentTimeMillis() + 20000L;
						break;
					case 400:
						// Notice 通知消息，转发给监听者
						QueueReceive.ReceiveAnswer answer = JsonUtil.fromJson(
								queueReceive.getContent().toString(), QueueReceive.ReceiveAnswer.class);
						String msg = answer.getText();
						LogUtil.d("CustomerService", "msg: " + msg);
						publishProgress(msg);
						
						// 更新超时起始时间
						expireTime = System.currentTimeMillis() + 20000L;
						break;
					case 500:
						// Switch 客服接通用户并发送客服信息
						String helperInfo = queueReceive.getContent().toString();
						return JsonUtil.fromJson(helperInfo, HelperInfo.class);
					// Unknown statuses are ignored and do not move the deadline.
					default:
						break;
					}
				} else {
					Log.e("CustomerService", "queue receive error, code:" + queueReceive.getCode()
							+ ", msg:" + queueReceive.getMsg());
					return null;
				}
			}
		} catch (UnknownHostException e) {
			Log.e("CustomerService", "UnknownHostException at QueueTask:" + e.getMessage());
		} catch (IOException e) {
			Log.e("CustomerService", "IOException at QueueTask:" + e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("CustomerService", "IllegalStateException at QueueTask:" + e.getMessage());
		} finally {
			closeConnection();
		}

		return null;
	}

	/**
	 * 处理返回结果
	 */
	protected void deliverResult(HelperInfo info) {
		// Called from onPostExecute on the main thread; the listener must accept a null result.
		super.onPostExecute(info);

		listener.onResult(info);
	}

	/**
	 * 处理返回数据
	 */
	protected void deliverProgress(String... values) {
		super.onProgressUpdate(values);

		// Only the first value is forwarded, and publishProgress here always passes exactly one.
		listener.onMessage(values[0]);
	}

	/**
	 * 主动断开连接
	 */
	public synchronized void closeConnection() {
		try {
			if (writer != null) {
				writer.close();
				writer = null;
			}
			if (reader != null) {
				reader.close();
				reader = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread after the worker has returned; the listener gets no onResult call
	 * for a cancelled task.
	 */
	protected void deliverCancel(HelperInfo info) {
		super.onCancelled(info);

		closeConnection();
	}

	@Override
	protected HelperInfo doInBackground(Void... params) {
		return runQueue();
	}

	@Override
	protected void onCancelled() {
		// Reached through deliverCancel, because AsyncTask's onCancelled(result) calls this
		// no-argument form.
		super.onCancelled();

		Log.d("CustomerService", "QueueTask onCancelled");
	}

	@Override
	protected void onCancelled(HelperInfo result) {
		deliverCancel(result);
	}

	@Override
	protected void onPostExecute(HelperInfo result) {
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		deliverProgress(values);
	}
}
