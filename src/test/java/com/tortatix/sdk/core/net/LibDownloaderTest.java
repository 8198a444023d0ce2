/*
 * Sends a form POST through LibDownloader.postRequest to a LoopbackServer, then checks the encoded
 * body and the appId header. SDKCoreFacade is initialised first so that the request has an app id
 * to carry.
 */
package com.tortatix.sdk.core.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tortatix.sdk.core.open.SDKCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LibDownloaderTest {

	@Test
	public void postRequestSendsParamsWithAppIdHeader() throws Exception {
		LoopbackServer server = new LoopbackServer();
		try {
			Application app = RuntimeEnvironment.getApplication();
			SDKCoreFacade.getInstance().init(app, 1234, "key", 5);
			HashMap<String, String> params = new HashMap<String, String>();
			// The space and the ampersand exercise form encoding: the space becomes + and &
			// becomes %26, so the body must read name=a+b%26c.
			params.put("name", "a b&c");
			new LibDownloader(app).postRequest(server.url(), params);

			assertEquals("name=a+b%26c", server.bodies.get(0));
			// 1234 is the app id passed to init above, sent back as a header string.
			assertEquals("1234", server.headers.get(0).getFirst("appId"));
		} finally {
			server.stop();
		}
	}
}
