package com.quavador.config;

import static org.junit.Assert.assertEquals;

import com.quavador.common.AIConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The params JSON that the speech service reads at start. */
@RunWith(RobolectricTestRunner.class)
public class DialogParamsTest {
	@Test
	public void settersReachTheJsonTheServiceReads() throws Exception {
		DialogParams params = new DialogParams();
		JSONObject extra = params.toJSON().getJSONObject("extra");
		assertEquals("true true 0", extra.get("use_recorder") + " " + extra.get("auto_stop_recoeder") + " " + params.getVadMode());

		params.setUseRecorder(false);
		params.setAutoStop(false);
		params.setRTMode(AIConstant.RT_MODE_VAD);
		params.setUserId("u3");
		params.setText("你好");
		JSONObject json = new JSONObject(params.toString());
		extra = json.getJSONObject("extra");
		assertEquals("false false 2", extra.get("use_recorder") + " " + extra.get("auto_stop_recoeder") + " " + params.getVadMode());
		assertEquals("{\"rtMode\":2,\"userId\":\"u3\",\"text\":\"你好\"}", json.getJSONObject("request").toString());
	}
}
