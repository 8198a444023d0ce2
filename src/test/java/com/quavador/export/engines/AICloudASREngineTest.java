/*
 * Tests the cloud ASR engine singleton against the installed service. It covers a recognition
 * ended by VAD, one ended by stopRecording, a cancel, and settings given before init that stay in
 * force. Results are read with JSONResultParser, which also shows the user id and app key the
 * engine sent along.
 */
package com.quavador.export.engines;

import static com.quavador.SpeechHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavador.AISampleRate;
import com.quavador.common.AIConstant;
import com.quavador.common.JSONResultParser;
import com.quavador.common.TSStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AICloudASREngineTest {
	private final Events events = new Events();

	/**
	 * Every option is set before init, and the helper waits for init:0, so each test starts from a
	 * ready engine.
	 */
	private AICloudASREngine initEngine() {
		installService();
		AICloudASREngine engine = AICloudASREngine.getInstance();
		engine.setUserId("u1");
		engine.setNBest(3);
		engine.setSampleRate(AISampleRate.SAMPLE_RATE_16K);
		engine.setRTMode(AIConstant.RT_MODE_VAD);
		engine.setVadEnable(true);
		engine.setMaxSpeechTimeS(10);
		engine.init(RuntimeEnvironment.getApplication(), events, "appKey", "secretKey");
		waitFor(() -> events.has("init:0"));
		return engine;
	}

	@Test
	public void recognizesSpeechEndedBySilence() {
		AICloudASREngine engine = initEngine();
		speak("打开 空调", true);
		// TSStatistics keeps named timestamps. outPutAll prints one per line as "<tag>," followed
		// by the offset, and the first tag is at offset 0.
		TSStatistics.addTs("start");
		engine.start();
		waitFor(() -> !events.results.isEmpty());
		TSStatistics.addTs("result");

		assertEquals("[init:0, ready, begin, rms, end, result]", events.log.toString());
		assertTrue(events.results.get(0).isLast());
		JSONResultParser parser = new JSONResultParser((String) events.results.get(0).getResultObject());
		// The space in the spoken phrase is gone from the recognized text.
		assertEquals("打开空调", parser.getRec());
		assertEquals("u1", parser.getUserId());
		assertEquals("appKey", parser.getApplicationId());
		String times = TSStatistics.outPutAll().toString();
		assertTrue(times, times.startsWith("<start>,\t0,\t") && times.contains("\n<result>,\t"));
		engine.destory();
	}

	@Test
	public void stopRecordingGivesTheResultAndCancelNone() {
		AICloudASREngine engine = initEngine();
		speak("hello", false);
		engine.start();
		waitFor(() -> events.has("rms"));
		// stopRecording, called once rms has arrived, still gives a result holding the phrase.
		engine.stopRecording();
		waitFor(() -> !events.results.isEmpty());
		assertEquals("hello", new JSONResultParser((String) events.results.get(0).getResultObject()).getRec());

		// Cleared so that the next assertion sees only the second round.
		events.log.clear();
		speak("again", false);
		engine.start();
		waitFor(() -> events.has("rms"));
		engine.cancel();
		// The wait gives a late end or result time to arrive. After a cancel the log stops at rms.
		pause(300);
		assertEquals("[ready, begin, rms]", events.log.toString());
		engine.destory();
	}

	@Test
	public void settingsOutlastALaterGetInstance() {
		installService();
		// The user id set through an earlier getInstance call shows up in the result of the engine
		// got from the next call.
		AICloudASREngine.getInstance().setUserId("u3");
		AICloudASREngine engine = AICloudASREngine.getInstance();
		engine.init(RuntimeEnvironment.getApplication(), events, "appKey", "secretKey");
		waitFor(() -> events.has("init:0"));
		speak("hi", true);
		engine.start();
		waitFor(() -> !events.results.isEmpty());
		assertEquals("u3", new JSONResultParser((String) events.results.get(0).getResultObject()).getUserId());
		engine.destory();
	}
}
