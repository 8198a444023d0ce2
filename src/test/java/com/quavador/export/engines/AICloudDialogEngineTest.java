/*
 * Tests the cloud dialog engine singleton. One initialized engine answers a text turn and then a
 * spoken turn, each with a result whose sem input holds what was said. A user id set before a
 * later getInstance still reaches the result.
 */
package com.quavador.export.engines;

import static com.quavador.SpeechHost.*;
import static org.junit.Assert.assertEquals;

import com.quavador.AIResult;
import com.quavador.common.JSONResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AICloudDialogEngineTest {
	/**
	 * Reads the "input" field of the result's sem object. optString gives an empty string when the
	 * field is absent.
	 */
	private static String input(AIResult result) {
		return new JSONResultParser((String) result.getResultObject()).getSem().optString("input");
	}

	@Test
	public void answersTextThenSpeech() {
		installService();
		Events events = new Events();
		AICloudDialogEngine engine = AICloudDialogEngine.getInstance();
		engine.setUserId("u2");
		engine.setEnv("city", "上海", 121.47f, 31.23f);
		engine.init(RuntimeEnvironment.getApplication(), events, "appKey", "secretKey");
		waitFor(() -> events.has("init:0"));
		assertEquals("wav", engine.getAudioType());

		engine.startWithText("你好");
		waitFor(() -> events.results.size() == 1);
		assertEquals("你好", input(events.results.get(0)));

		speak("明天天气", true);
		engine.startWithRecording();
		waitFor(() -> events.results.size() == 2);
		assertEquals("明天天气", input(events.results.get(1)));
		// The text turn gives only its result. The spoken turn goes through ready, begin, rms and
		// end before its result.
		assertEquals("[init:0, result, ready, begin, rms, end, result]", events.log.toString());
		engine.destory();
	}

	@Test
	public void settingsOutlastALaterGetInstance() {
		installService();
		Events events = new Events();
		AICloudDialogEngine.getInstance().setUserId("u3");
		AICloudDialogEngine engine = AICloudDialogEngine.getInstance();
		engine.init(RuntimeEnvironment.getApplication(), events, "appKey", "secretKey");
		waitFor(() -> events.has("init:0"));
		engine.startWithText("hi");
		waitFor(() -> !events.results.isEmpty());
		assertEquals("u3", new JSONResultParser((String) events.results.get(0).getResultObject()).getUserId());
		engine.destory();
	}
}
