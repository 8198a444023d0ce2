/*
 * Runs one cloud recognition session end to end in a simulated Android runtime, printing every
 * listener callback. It first makes the speech service package look installed and bindable, and
 * feeds the microphone one chunk of text bytes and then endless full reads. The engine's init
 * listener starts the session once init succeeds. The test thread keeps running queued main-looper
 * work until a result or error sets done, or until the poll gives up, and then releases the
 * engine.
 */
package com.quavador.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.AIConstant;
import com.quavador.common.JSONResultParser;
import com.quavador.export.engines.AICloudASREngine;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.server.QuavaDorService;
import com.quavador.speech.SpeechReadyInfo;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The start of the speech SDK: a caller of AICloudASREngine under Robolectric, printing each
 * callback and the recognized text.
 * Run: mvn -q -o -Pexamples test -Dtest=SpeechExample
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechExample {
	/**
	 * Volatile because listener callbacks write this flag and the polling loop on the test thread
	 * reads it, so each write must be visible across threads.
	 */
	private volatile boolean done;

	@Test
	public void run() throws Exception {
		// The host's part: the speech service app installed, its service (the stand-in) bound to
		// its component, and a microphone that hears "今天 天气 怎么样" and then silence.
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = AIConstant.AISERVER_PACKAGE;
		// Registering the package info makes a getPackageInfo lookup of
		// AIConstant.AISERVER_PACKAGE succeed, which is the check Util.getServerInstalledOrNot
		// makes.
		shadowOf(app.getPackageManager()).installPackage(info);
		// A bindService call aimed at this component now receives the binder from a created
		// QuavaDorService's onBind.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(AIConstant.AISERVER_PACKAGE, "com.quavador.server.QuavaDorService"),
				Robolectric.setupService(QuavaDorService.class).onBind(null));
		final byte[] speech = "今天 天气 怎么样".getBytes(StandardCharsets.UTF_8);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int reads;

			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				// Only the first read delivers the UTF-8 bytes, and it needs room for all of them
				// from offset onward. Every later read claims a full buffer of size bytes without
				// writing to it, so the recording never runs dry.
				if (reads++ == 0) {
					System.arraycopy(speech, 0, buf, offset, speech.length);
					return speech.length;
				}
				return size;
			}
		});

		// The caller's part.
		final AICloudASREngine engine = AICloudASREngine.getInstance();
		engine.setUserId("example-user");
		engine.setNBest(3);
		engine.init(app, new AIASRListener() {
			public void onInit(int status) {
				System.out.println("onInit " + status);
				// Status 0 counts as success, and only then does a session start. Any other status
				// prints onInit alone, and the loop below waits out its full count.
				if (status == 0) {
					engine.start();
				}
			}
			public void onReadyForSpeech(SpeechReadyInfo info) { System.out.println("onReadyForSpeech record " + info.getRecordId()); }
			public void onBeginningOfSpeech() { System.out.println("onBeginningOfSpeech"); }
			public void onRmsChanged(float rmsdB) { System.out.println("onRmsChanged " + rmsdB); }
			public void onEndOfSpeech() { System.out.println("onEndOfSpeech"); }
			public void onError(AIError err) { System.out.println("onError " + err); done = true; }
			public void onResults(AIResult result) {
				System.out.println("onResults " + result.getResultObject());
				// The cast holds only for a JSON-type result; a byte[] result object would throw
				// ClassCastException here.
				System.out.println("recognized: " + new JSONResultParser((String) result.getResultObject()).getRec());
				done = true;
			}
		}, "example-app-key", "example-secret-key");
		// At most 500 rounds of 10 ms sleep, so the wait is about five seconds plus idle time.
		// idle() runs tasks queued on the main looper, which lets callbacks posted there arrive.
		for (int i = 0; i < 500 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		engine.destory();
	}
}
