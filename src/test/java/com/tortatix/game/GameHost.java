package com.tortatix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quavador.common.AIConstant;
import com.quavador.server.QuavaDorService;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

/** The host's part around the game, for the tests and the example. */
public final class GameHost {
    /** Runs the main looper, then everything queued on the GL thread so far. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** Settles until a native call named name arrives; takes it off the record and returns it. */
    public static String await(String name) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            settle();
            synchronized (GameNative.calls) {
                for (String call : GameNative.calls) {
                    if (call.startsWith(name + "(")) {
                        GameNative.calls.remove(call);
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(name + " was not called; calls: " + GameNative.calls);
    }

    /** Installs package name in the package manager. */
    public static void install(Application app, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the speech service app and binds its service for its component. */
    public static void installSpeechService(Application app) {
        install(app, AIConstant.AISERVER_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(AIConstant.AISERVER_PACKAGE, QuavaDorService.class.getName()),
                Robolectric.buildService(QuavaDorService.class).create().get().onBind(null));
    }

    /** The microphone hears phrase every 20 ms from now on; returns the count of reads so far. */
    public static AtomicInteger speak(String phrase) {
        byte[] voice = phrase.getBytes(StandardCharsets.UTF_8);
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                System.arraycopy(voice, 0, data, offset, voice.length);
                heard.incrementAndGet();
                return voice.length;
            }
        });
        return heard;
    }
}
