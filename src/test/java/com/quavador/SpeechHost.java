/*
 * Test support for the speech tests under Robolectric. installService registers the service
 * package and binds its component to a real QuavaDorService binder. speak feeds the shadow
 * microphone. waitFor and pause drive the main looper while real time passes. Events records each
 * listener callback, in order, as a string. installService must run before binding, and speak
 * before the recorder reads.
 */
package com.quavador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quavador.common.AIConstant;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.export.listeners.AIDialogListener;
import com.quavador.server.QuavaDorService;
import com.quavador.speech.SpeechListener;
import com.quavador.speech.SpeechReadyInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The host's part for the speech tests: the service app installed and bound, and the microphone. */
public class SpeechHost {
	public static final ComponentName SERVICE = new ComponentName(AIConstant.AISERVER_PACKAGE,
			"com.quavador.server.QuavaDorService");

	public static void installService() {
		PackageInfo info = new PackageInfo();
		info.packageName = AIConstant.AISERVER_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// setupService creates the service, and its onBind result is the binder that bindService
		// calls for SERVICE will receive.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(SERVICE,
				Robolectric.setupService(QuavaDorService.class).onBind(null));
	}

	/** The microphone hears text's UTF-8 bytes, then silence, or (thenSilence false) nothing yet. */
	public static void speak(final String text, final boolean thenSilence) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			boolean said;

			// The first read returns all of the text at once, so the text must fit the buffer;
			// "hi" returns 2. Later reads report a full buffer, left untouched, when thenSilence
			// is true, and 0 bytes otherwise.
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				if (said) {
					return thenSilence ? size : 0;
				}
				said = true;
				byte[] b = text.getBytes(StandardCharsets.UTF_8);
				System.arraycopy(b, 0, buf, offset, b.length);
				return b.length;
			}
		});
	}

	public static void waitFor(BooleanSupplier done) {
		// Polls for up to 20 seconds of wall time, idling the main looper each round so posted
		// callbacks run. The assertion fails the test once the deadline passes.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean();) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(10);
		}
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Idles after sleeping, so callbacks that background threads posted during the sleep run
		// before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records what a listener is told, volume changes once per run. */
	public static class Events implements AIASRListener, AIDialogListener, SpeechListener {
		public final List<String> log = new ArrayList<String>();
		public final List<AIResult> results = new ArrayList<AIResult>();
		public final List<AIError> errors = new ArrayList<AIError>();

		public boolean has(String event) {
			return log.contains(event);
		}

		public void onBeginningOfSpeech() { log.add("begin"); }
		public void onEndOfSpeech() { log.add("end"); }
		public void onReadyForSpeech(SpeechReadyInfo info) { log.add("ready"); }
		public void onInit(int status) { log.add("init:" + status); }
		public void onError(AIError err) { log.add("error:" + err.getErrId()); errors.add(err); }
		public void onResults(AIResult result) { log.add("result"); results.add(result); }
		public void onAudioData(byte[] buffer, long length) { }
		/**
		 * Consecutive volume callbacks collapse into one entry, so a log reads like begin, rms,
		 * end however many arrive.
		 */
		public void onRmsChanged(float rmsdB) {
			if (!log.get(log.size() - 1).equals("rms")) {
				log.add("rms");
			}
		}
	}
}
