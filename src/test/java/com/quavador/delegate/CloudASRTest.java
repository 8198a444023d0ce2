/*
 * Drives CloudASR the way the game does and reads its replies as native calls recorded through
 * GameHost. Init fails with error 70920 until the speech service is installed. Then one recording
 * is ended by stopRecord. A second startRecord made during a recording ends that recording and
 * gives a response carrying the spoken phrase.
 */
package com.quavador.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tortatix.game.GameHost;
import com.tortatix.game.GameNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudASRTest {
    /**
     * Polls up to 2000 times, settling and then sleeping 10 ms each time, so it gives up only
     * after at least 20 seconds.
     */
    private static void awaitRecording() throws InterruptedException {
        for (int i = 0; i < 2000 && !CloudASR.getInstance().isStartRecord; i++) {
            GameHost.settle();
            Thread.sleep(10);
        }
        assertTrue(CloudASR.getInstance().isStartRecord);
    }

    @Test
    public void gameRecognizesSpeechThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameNative.setUseSdk(false);
        CloudASR.setContext(app);
        CloudASR.init();
        assertTrue(GameHost.await("viCallbackOnError").contains("70920"));
        assertEquals("viCallbackOnInit(false)", GameHost.await("viCallbackOnInit"));

        GameHost.installSpeechService(app);
        GameHost.speak("ni hao");
        CloudASR.init();
        assertEquals("viCallbackOnInit(true)", GameHost.await("viCallbackOnInit"));
        CloudASR.startRecord();
        awaitRecording();
        CloudASR.stopRecord();
        assertFalse(CloudASR.getInstance().isStartRecord);
        CloudASR.startRecord();
        awaitRecording();
        // Called while recording, startRecord ends the recording instead of starting another one.
        CloudASR.startRecord();
        assertTrue(GameHost.await("viCallbackOnResponse").contains("\"rec\":\"ni hao"));
        assertFalse(CloudASR.getInstance().isStartRecord);
    }
}
