/*
 * Tests the engine that runs a cloud and a local ASR engine side by side and gives the caller one
 * stream of callbacks. The first test runs a whole recognition through the service. The second
 * feeds ListenerBridge by hand, naming each sender by its listener class name, to check which
 * init, error and result reach the caller.
 */
package com.quavador.export.engines;

import static com.quavador.SpeechHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.AIConstant;
import com.quavador.common.JSONResultParser;
import com.quavador.common.Util;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIASREngineTest {
	private final Events events = new Events();

	@Test
	public void cloudAndLocalGiveOneResult() {
		installService();
		AIASREngine engine = AIASREngine.getInstance();
		engine.setNetBin("asr.net.bin");
		engine.setResBin("asr.res.bin");
		// The bin names are set before init, and init places the res bin in the resource dir, as
		// the next assertion checks.
		engine.init(RuntimeEnvironment.getApplication(), events, "appKey", "secretKey");
		waitFor(() -> events.has("init:0"));
		assertTrue(new File(Util.getResourceDir(RuntimeEnvironment.getApplication()), "asr.res.bin").isFile());

		speak("导航回家", true);
		engine.start();
		waitFor(() -> events.has("result"));
		// The extra wait would let a second result from the other engine reach the log before the
		// log is checked.
		pause(300);
		assertEquals("[init:0, ready, begin, rms, end, result]", events.log.toString());
		assertEquals("导航回家", new JSONResultParser((String) events.results.get(0).getResultObject()).getRec());
		// the local engine recognized the 12 bytes the cloud engine relayed to it
		assertEquals("{\"comm\":12}", engine.localEngine.getInfo(AIConstant.AIENGINE_OPT_GET_TRAFFIC));
		engine.destory();
	}

	@Test
	public void bridgeArbitratesBetweenTheEngines() {
		AIASREngine engine = AIASREngine.getInstance();
		AIASREngine.ListenerBridge bridge = engine.new ListenerBridge(events);
		String cloud = AIASREngine.CloudEngineListener.class.getName();
		String local = AIASREngine.LocalEngineListener.class.getName();
		AIResult partial = new AIResult(AIConstant.AIENGINE_MESSAGE_TYPE_JSON, "{}", false);
		AIResult first = new AIResult(AIConstant.AIENGINE_MESSAGE_TYPE_JSON, "{}", true);

		// Cloud init 0 and local init -1 give the caller a single init:-1. The cloud error that
		// follows is held until the local error arrives, and only 70922 is passed on.
		bridge.onEngineInit(cloud, 0);
		bridge.onEngineInit(local, -1);
		bridge.onEngineError(cloud, new AIError(70922));
		assertEquals("[init:-1]", events.log.toString());
		bridge.onEngineError(local, new AIError(70904));
		// A result not marked last is dropped. The first last result is passed on as the very same
		// object, and the cloud's later last result is dropped.
		bridge.onEngineResults(local, partial);
		bridge.onEngineResults(local, first);
		bridge.onEngineResults(cloud, new AIResult(AIConstant.AIENGINE_MESSAGE_TYPE_JSON, "{}", true));
		assertEquals("[init:-1, error:70922, result]", events.log.toString());
		assertSame(first, events.results.get(0));
		engine.destory();
	}
}
