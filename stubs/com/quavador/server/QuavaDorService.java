/*
 * Stand-in for the QuavaDor speech service app (package AIConstant.AISERVER_PACKAGE, service
 * com.quavador.server.QuavaDorService), the separate program that AIServiceClient binds and that is
 * not part of this SDK. It serves IService for each client id:
 * - createEngine answers onInit: -1 when the config names a local resource file (netBinPath,
 *   resBinPath) that does not exist, else 0.
 * - start reads the params JSON (SpeechParams.toJSON). With extra.use_recorder it records through
 *   AudioRecord (under Robolectric its shadow is the device), relays each buffer and its volume, and
 *   ends on stop(), on a silent buffer when extra.auto_stop_recoeder is set, or after
 *   extra.max_speech_time seconds of audio. Without the recorder, a request carrying "text" is
 *   answered at once, and any other session takes the audio given by feed() until stop().
 * - The result is computed from the input: the audio bytes read back as UTF-8 text are the
 *   recognized text ("rec"), a text input is echoed; a request with an inputType (the dialog)
 *   also gets post.sem.input.
 * - cancel ends the session with no result, release drops the client, getInfo answers the
 *   AIConstant.AIENGINE_OPT_* types.
 */
package com.quavador.server;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavador.AIResult;
import com.quavador.client.IFacadeListener;
import com.quavador.client.IService;
import com.quavador.common.AIConstant;
import com.quavador.speech.SpeechReadyInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QuavaDorService extends Service {
	static final String VERSION = "1.0-standin";
	/** Silence: no sample of a buffer reaches 1% of full scale. */
	static final int SILENCE_PEAK = 328;

	private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();

	static class Client {
		final IFacadeListener listener;
		final JSONObject config;
		final boolean ready;
		long traffic;
		Session session;

		Client(IFacadeListener listener, JSONObject config, boolean ready) {
			this.listener = listener;
			this.config = config;
			this.ready = ready;
		}
	}

	/** One start of one client. */
	class Session {
		final Client client;
		final JSONObject extra, request, audioParams;
		final ByteArrayOutputStream audio = new ByteArrayOutputStream();
		final String recordId = UUID.randomUUID().toString();
		volatile boolean stopped, cancelled;

		Session(Client client, JSONObject params) {
			this.client = client;
			extra = opt(params, "extra");
			request = opt(params, "request");
			audioParams = opt(params, "audio");
		}

		int sampleRate() {
			return audioParams.optInt("sampleRate", 16000);
		}

		void record() throws RemoteException {
			int rate = sampleRate();
			int channels = audioParams.optInt("channel", 1);
			int bufSize = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), rate / 5);
			long maxBytes = (long) extra.optInt("max_speech_time", 60) * rate * 2 * channels;
			boolean autoStop = extra.optBoolean("auto_stop_recoeder");
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
					channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize);
			SpeechReadyInfo info = new SpeechReadyInfo();
			info.setRecordId(recordId);
			info.setAudioFile(request.optString("saveAudioPath", null));
			info.setTimestamp(System.currentTimeMillis());
			client.listener.onReadyForSpeech(info);
			recorder.startRecording();
			client.listener.onBeginningOfSpeech();
			long heard = 0;
			try {
				while (!stopped && !cancelled && heard < maxBytes) {
					byte[] buf = new byte[bufSize];
					int n = recorder.read(buf, 0, bufSize);
					if (n < 0) {
						break;
					}
					if (n == 0) {
						Thread.sleep(10);
						continue;
					}
					heard += n;
					int peak = 0;
					double sum = 0;
					for (int i = 0; i + 1 < n; i += 2) {
						int s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
						peak = Math.max(peak, Math.abs(s));
						sum += (double) s * s;
					}
					if (peak < SILENCE_PEAK) {
						if (autoStop) {
							break;
						}
						continue;
					}
					audio.write(buf, 0, n);
					byte[] chunk = new byte[n];
					System.arraycopy(buf, 0, chunk, 0, n);
					client.listener.onBufferReceived(chunk, n);
					client.listener.onRmsChanged((float) (10 * Math.log10(1 + sum / (n / 2))));
				}
			} catch (InterruptedException e) {
				cancelled = true;
			} finally {
				recorder.stop();
				recorder.release();
			}
			if (!cancelled) {
				client.listener.onEndOfSpeech();
				finish(new String(audio.toByteArray(), StandardCharsets.UTF_8), audio.size());
			}
		}

		/** Sends the final result for the recognized (or typed) text. */
		void finish(String text, int audioBytes) throws RemoteException {
			client.traffic += audioBytes > 0 ? audioBytes : text.length();
			JSONObject json = new JSONObject(), result = new JSONObject();
			try {
				json.put("applicationId", client.config.optString("appKey"));
				json.put("userId", request.optString("userId"));
				json.put("recordId", recordId);
				json.put("eof", 1);
				result.put("rec", text);
				result.put("wavtime", audioBytes * 1000L / (2L * sampleRate()));
				if (request.has("inputType")) {
					result.put("post", new JSONObject().put("sem", new JSONObject().put("input", text)));
				}
				json.put("result", result);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			client.listener.onResult(new AIResult(AIConstant.AIENGINE_MESSAGE_TYPE_JSON, json.toString(), true));
		}
	}

	static JSONObject opt(JSONObject json, String key) {
		JSONObject o = json.optJSONObject(key);
		return o != null ? o : new JSONObject();
	}

	private final IService.Stub binder = new IService.Stub() {
		@Override
		public void createEngine(String clientId, IFacadeListener listener, String engineConfig) throws RemoteException {
			JSONObject config;
			try {
				config = new JSONObject(engineConfig);
			} catch (JSONException e) {
				config = new JSONObject();
			}
			boolean ready = true;
			for (String key : new String[] { "netBinPath", "resBinPath" }) {
				if (config.has(key) && !new File(config.optString(key)).isFile()) {
					ready = false;
				}
			}
			clients.put(clientId, new Client(listener, config, ready));
			listener.onInit(ready ? 0 : -1);
		}

		@Override
		public void start(String clientId, String speechParams) throws RemoteException {
			final Client client = clients.get(clientId);
			if (client == null || !client.ready) {
				return;
			}
			final Session session;
			try {
				session = new Session(client, new JSONObject(speechParams));
			} catch (JSONException e) {
				return;
			}
			client.session = session;
			if (session.extra.optBoolean("use_recorder")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							session.record();
						} catch (RemoteException e) {
							session.cancelled = true;
						}
					}
				}, "QuavaDorService-recorder").start();
			} else if (session.request.has("text")) {
				client.session = null;
				session.finish(session.request.optString("text"), 0);
			}
		}

		@Override
		public void feed(String clientId, byte[] data, int size) {
			Client client = clients.get(clientId);
			if (client != null && client.session != null) {
				client.session.audio.write(data, 0, size);
			}
		}

		@Override
		public void stop(String clientId) throws RemoteException {
			Client client = clients.get(clientId);
			Session session = client == null ? null : client.session;
			if (session == null) {
				return;
			}
			if (session.extra.optBoolean("use_recorder")) {
				session.stopped = true;
			} else {
				client.session = null;
				session.finish(new String(session.audio.toByteArray(), StandardCharsets.UTF_8), session.audio.size());
			}
		}

		@Override
		public void cancel(String clientId) {
			Client client = clients.get(clientId);
			if (client != null && client.session != null) {
				client.session.cancelled = true;
				client.session = null;
			}
		}

		@Override
		public void release(String clientId) {
			cancel(clientId);
			clients.remove(clientId);
		}

		@Override
		public String getInfo(String clientId, int type) {
			Client client = clients.get(clientId);
			switch (type) {
			case AIConstant.AIENGINE_OPT_GET_VERSION:
				return VERSION;
			case AIConstant.AIENGINE_OPT_GET_MODULES:
				return "[\"cloud.asr\",\"cloud.dialog\",\"local.asr\"]";
			case AIConstant.AIENGINE_OPT_GET_TRAFFIC:
				return "{\"" + AIConstant.RES_KEY_COMM + "\":" + (client == null ? 0 : client.traffic) + "}";
			default:
				return null;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
