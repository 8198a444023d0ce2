package com.tortatix.wmsj.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.quavador.delegate.CloudASR;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tortatix.game.GameHost;
import com.tortatix.game.GameNative;
import com.tortatix.sdk.channel.StubChannelSdk;
import com.tortatix.wmsj.AndroidSdkManager;
import com.tortatix.zlcard.ZLCardUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start of the cocos2d-x bridges: does the game's part for AndroidSdkManager, CloudASR and
 * ZLCardUtils under Robolectric and prints what reaches the game's native side.
 * Run: mvn -q -o -Pexamples test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static Object call(String method, Object... args) throws Exception {
        return GameNative.callStatic(AndroidSdkManager.class, method, args);
    }

    private static void show(String nativeCall) throws InterruptedException {
        System.out.println("  native  " + GameHost.await(nativeCall));
    }

    @Test
    public void run() throws Exception {
        // The host's part: mounted storage, a channel SDK (channel 9) with a user to sign in, the
        // speech service app bound to its component, a microphone hearing "kai shi", WeChat installed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubChannelSdk channel = new StubChannelSdk(9);
        channel.setUser("player1");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GameHost.installSpeechService(activity.getApplication());
        GameHost.install(activity.getApplication(), WXAPIFactory.WX_PACKAGE);
        AtomicInteger heard = GameHost.speak("kai shi ");

        // The game: its native library loaded with the SDK on, its activity handed to the engine.
        System.out.println("== AndroidSdkManager");
        GameNative.setUseSdk(true);
        Cocos2dxHelper.init(activity);
        AndroidSdkManager.getInstance().onCreate(activity);
        show("isUseSdk");
        show("setLogPath");
        System.out.println("  getsdkid " + call("getsdkid") + ", getDeviceModel " + call("getDeviceModel"));
        call("login");
        show("loginSuccess");
        call("setSubmitData", 2, "role1", "Hero", "10", "1", "Zone 1");
        String[] keys = {"orderSerial", "productPrice", "gameServerId", "productName", "extInfo", "roleId"};
        call("pay", keys, new String[] {"order-1", "6", "1", "60 stones", "ext", "role1"});
        show("payFailed");
        call("logout");
        show("logoutSuccess");
        call("wxinit", "wx-game");
        call("sendWXTextContent", "Come and play", 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        System.out.println("  WeChat got " + share.getStringExtra("text") + " for " + share.getPackage());

        System.out.println("== CloudASR");
        CloudASR.setContext(activity);
        CloudASR.init();
        show("viCallbackOnInit");
        CloudASR.startRecord();
        for (int i = 0; i < 500 && heard.get() < 3; i++) {
            Thread.sleep(10);
        }
        GameHost.settle();
        CloudASR.startRecord();
        show("viCallbackOnResponse");

        System.out.println("== ZLCardUtils");
        ZLCardUtils.movePak();
        File pak = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "game.pak");
        System.out.println("  movePak wrote " + pak + " (" + pak.length() + " bytes)");
    }
}
