/*
 * Checks how the speech service client reports a service that is absent, that refuses binding, or
 * that drops its connection. It reads the order of callbacks that events records; two clients
 * built in one test add two error and init pairs to the same log.
 */
package com.quavador.client;

import static com.quavador.SpeechHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavador.AIEngineConfig;
import com.quavador.EngineConfig;
import com.quavador.common.AIConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIServiceClientTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Events events = new Events();

	/**
	 * Building the client is enough to start connecting. Its config carries the test application
	 * as context.
	 */
	private AIServiceClient newClient() {
		AIEngineConfig config = new AIEngineConfig(true);
		config.setContext(app);
		return new AIServiceClient(events, config);
	}

	@Test
	public void missingServiceGivesErrorThenFailedInit() {
		// The install guide flag is process-wide, so the finally block turns it off again before
		// the second client and before later tests run.
		EngineConfig.setInstallGuideEnabled(true);
		try {
			newClient();
		} finally {
			EngineConfig.setInstallGuideEnabled(false);
		}
		pause(0);
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(AIConstant.AISERVER_PACKAGE, guide.getData().getQueryParameter("id"));

		// With the guide off, this client opens no activity but reports the same error 70920 and
		// init -1.
		newClient();
		pause(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("[error:70920, init:-1, error:70920, init:-1]", events.log.toString());
		assertEquals("无法连接到语音服务,请确认是否安装及版本是否过低", events.errors.get(0).getError());
	}

	@Test
	public void refusedBindGivesErrorThenFailedInit() {
		installService();
		shadowOf(app).declareComponentUnbindable(SERVICE);
		newClient();
		waitFor(() -> events.has("init:-1"));
		assertEquals("[error:70920, init:-1]", events.log.toString());
	}

	@Test
	public void lostServiceIsReported() {
		installService();
		AIServiceClient client = newClient();
		waitFor(() -> events.has("init:0"));
		// Calling onServiceDisconnected after init:0 stands for losing the bound service, which is
		// reported as error 70922.
		client.onServiceDisconnected(SERVICE);
		pause(0);
		assertEquals("[init:0, error:70922]", events.log.toString());
	}
}
