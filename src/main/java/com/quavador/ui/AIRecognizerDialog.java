/*
 * Wraps a recognition client in a singleton dialog that shows recording progress and passes events
 * on to an AIRecognizerListener. A caller takes the instance from getInstance, calls init with a
 * context and a listener, applies setters, then calls show, which starts the client with the
 * shared static DialogParams. The inner SpeechListener receives engine events, moves the
 * RecognizerDialog view between listening, processing, finished and error, and forwards init,
 * error and result events. Button and dismiss events from the view cancel, stop or restart the
 * client. destory releases the view and the client and clears the static config, so the next
 * getInstance builds new config.
 */
package com.quavador.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavador.AIEngineConfig;
import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AISampleRate;
import com.quavador.client.AIServiceClient;
import com.quavador.common.AIConstant;
import com.quavador.common.AILog;
import com.quavador.common.JSONResultParser;
import com.quavador.config.DialogParams;
import com.quavador.speech.SpeechListener;
import com.quavador.speech.SpeechReadyInfo;

/**
 * 
 * 对话框提供录音的可视化功能和交互。<br>
 * 
 */
public class AIRecognizerDialog implements RecognizerDialog.ActionListener {
	static final String TAG = AIRecognizerDialog.class.getName();
	private AIServiceClient client;
	AIRecognizerListener listener;
	/**
	 * engineConfig and dialogParams are static and built by getInstance when there are none (the
	 * first call, or after destory). Settings made before a later getInstance are therefore kept.
	 */
	private static AIEngineConfig engineConfig;

	static DialogParams dialogParams;
	/**
	 * Engine callback handed to the AIServiceClient in init; it drives dialogView, which init
	 * creates, and forwards to listener only when one is set.
	 */
	private SpeechListener callback = new SpeechListener() {

		@Override
		public final void onBeginningOfSpeech() {

		}

		@Override
		public final void onRmsChanged(float rmsdB) {
			dialogView.updateVolume(rmsdB);
		}

		@Override
		public void onInit(int status) {
			if (status == AIConstant.OPT_SUCCESS) {
				AILog.debug(TAG, "init ok callback in QuavaDorListenerImpl");
			} else {
				dialogView.showInitFailed();
			}
			if (listener != null) {
				listener.onInit(status);
			}
		}

		@Override
		public void onError(AIError error) {
			dialogView.showError(error);
			if (listener != null)
				listener.onError(error);
		}

		@Override
		public void onResults(AIResult results) {
			// Only JSON results are handled; the listener gets every one of them, including
			// results that are not last, before the view changes state.
			if (results.getResultType() == AIConstant.AIENGINE_MESSAGE_TYPE_JSON) {
				if (listener != null) {
					listener.onResults(results);

				}
				JSONResultParser parser = new JSONResultParser(
						(String) results.getResultObject());
				// On the last result, empty recognized text with VAD mode RT_MODE_OFF shows error
				// 70904; any text, or empty text under another mode, shows finished.
				if (results.isLast()) {
					// 没有识别文本时显示无结果错误
					if (TextUtils.isEmpty(parser.getRec())
							&& dialogParams.getVadMode() == AIConstant.RT_MODE_OFF) {
						dialogView.showError(new AIError(70904));
					} else {
						dialogView.showFinished();
					}
				}
			}
		}

		@Override
		public void onReadyForSpeech(SpeechReadyInfo info) {
			synchronized (lock) {
				lastError = null;
				dialogView.showListening();
			}

		}

		@Override
		public void onAudioData(byte[] buffer, long length) {

		}

		@Override
		public final void onEndOfSpeech() {
			dialogView.showProcessing();
		}

	};

	/**
	 * One-byte array used only as the monitor for the synchronized block in onReadyForSpeech.
	 */
	byte[] lock = new byte[1];
	private volatile AIError lastError = null;
	RecognizerDialog dialogView;
	/**
	 * Created eagerly; client, listener and dialogView stay null until init runs.
	 */
	private static AIRecognizerDialog instance = new AIRecognizerDialog();

	/**
	 * Returns the same instance, with a fresh config and fresh params only when there are none.
	 * Call the setters after this and before show.
	 */
	public static AIRecognizerDialog getInstance() {
		// engineConfig doubles as the marker: dialogParams is built alongside it, so after destory
		// both come back with default settings.
		if (engineConfig == null) {
			engineConfig = new AIEngineConfig(true);
			dialogParams = new DialogParams();
		}
		return instance;
	}

	private AIRecognizerDialog() {

	}

	/**
	 * 关闭对话框并释放资源
	 */
	public void destory() {
		// dialogView is used without a null check, so init must have run first.
		if (dialogView.isShowing()) {
			dialogView.dismiss();
		}
		dialogView.release();
		if (client != null) {
			client.release();
			client = null;
		}

		// After this, every setter that uses dialogParams or engineConfig needs getInstance to run
		// again first.
		engineConfig = null;
		dialogParams = null;
	}

	/**
	 * 获取相关信息
	 * 
	 * @param key
	 *            信息的键
	 * @return 对应key值的信息
	 */
	public String getInfo(int key) {
		// Delegates to the client that init creates.
		return client.getInfo(key);
	}

	/**
	 * 
	 * @param context
	 * @param listener
	 * @param appkey
	 * @param productid
	 */
	public void init(Context context, AIRecognizerListener listener,
			String appkey, String productid) {

		// Each init makes a new view and takes a new listener, but the client is created only when
		// none exists; a later init changes engineConfig in place.
		dialogView = new RecognizerDialog(context);
		dialogView.setActionListener(this);
		this.listener = listener;

		engineConfig.setAppKey(appkey);
		engineConfig.setProductId(productid);
		engineConfig.setContext(context);

		if (client == null) {
			client = new AIServiceClient(callback,
					engineConfig);

		}

	}

	/**
	 * 重置对话框并重新开始识别
	 */
	@Override
	public void onAgainButtonClicked() {
			// Resets the view, then goes through the same start path as show with the current
			// dialogParams.
			dialogView.reset();
			show();
	}

	/**
	 * 取消识别并关闭对话框
	 * 
	 */
	@Override
	public void onBackPressed() {

		// This cancel path matches onCancelButtonClicked: it cancels the client, reports onCancel,
		// then closes the view.
		if (client != null) {
			client.cancel();
		}
		if (listener != null) {
			listener.onCancel();
		}
		dialogView.dismiss();
	}

	@Override
	public void onCancelButtonClicked() {
		if (client != null) {
			client.cancel();
		}
		if (listener != null) {
			listener.onCancel();
		}
		dialogView.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onDismiss();
		}
		// Resetting on every dismissal leaves the view ready for the next show.
		dialogView.reset();
	}

	/**
	 * 停止录音
	 * 
	 */
	@Override
	public void onEndButtonClicked() {
		if (client != null) {
			// Stops the client without closing the dialog, and the listener gets no onCancel.
			client.stop();
		}
	}

	public void setAttachAudioUrl(int bAttachAudio) {
		dialogParams.setAttachAudioUrl(bAttachAudio);
	}

	/**
	 * 
	 * @param nCustom
	 *            自定义语法
	 */
	public void setCustom(String nCustom) {
		dialogParams.setCustom(nCustom);

	}

	/**
	 * @param nMaxSpeechTimeS
	 *            单位s
	 */
	public void setMaxSpeechTimeS(int nMaxSpeechTimeS) {
		dialogParams.setMaxSpeechTime(nMaxSpeechTimeS);

	}

	/**
	 * 
	 * @param nNbest
	 */
	public void setNBest(int nNbest) {
		dialogParams.setNBest(nNbest);

	}

	/**
	 * @param nTimeOut
	 *            单位ms
	 */
	public void setNoSpeechTimeOut(int nTimeOut) {
		dialogParams.setNoSpeechTimeout(nTimeOut);

	}

	/**
	 * 
	 * @param nRTMode
	 *            实时模式
	 */
	public void setRTMode(int nRTMode) {
		dialogParams.setRTMode(nRTMode);

	}

	/**
	 * 
	 * @param nRes
	 *            资源路径
	 */
	public void setRes(String nRes) {
		dialogParams.setRes(nRes);

	}

	/**
	 * 
	 * @param sampleRate
	 *            采样率
	 */
	public void setSampleRate(AISampleRate sampleRate) {
		dialogParams.setSampleRate(sampleRate);
	}

	/**
	 * 
	 * @param nSaveAudioPath
	 *            保存音频文件路径
	 */
	public void setSaveAudioPath(String nSaveAudioPath) {
		dialogParams.setSaveAudioPath(nSaveAudioPath);

	}

	public void setServer(String productServer) {
		engineConfig.setServer(productServer);

	}

	public void setStyle(int nStyle) {
		// Uses dialogView, so call it after init.
		dialogView.setStyle(nStyle);
	}

	public void setUseTxtPost(boolean useTxtPost) {
		dialogParams.setUseTxtPost(useTxtPost);
	}

	public void setUserId(String userId) {
		dialogParams.setUserId(userId);

	}

	public void setUserKey(String nUserKey) {
		dialogParams.setUserKey(nUserKey);
	}

	public void setVadEnable(boolean vadEnable) {
		// The VAD flag goes into both the engine config and the request params.
		engineConfig.setVadEnable(vadEnable);
		dialogParams.setVadEnable(vadEnable);
	}

	public void setVolEnable(boolean volEnable) {
		dialogParams.setVolEnable(volEnable);
	}

	public void show() {
		// Both client and dialogView come from init; without them this only logs a warning and
		// starts nothing.
		if (client != null && dialogView != null) {
			dialogView.showStarting();
			AILog.debug(TAG, "params:" + dialogParams.toString());
			// dialogParams is passed as it stands, so every setter called before this point
			// applies to this round.
			client.start(dialogParams);
		} else {
			AILog.warn(TAG,
					"call in wrong order, Please init AIRecognizerDialog before show it!");
		}

	}

}
