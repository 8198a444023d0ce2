/*
 * Drives AndroidSdkManager as the game would. start sets up a StubChannelSdk for a channel id and
 * runs onCreate. game invokes the manager's static methods through GameNative.callStatic, and
 * GameHost.await returns each call the manager makes back to the game as text. The tests cover
 * lifecycle and process end, login and logout outcomes, payment with required and optional keys,
 * device queries and restart, back-key exits by channel, and WeChat sharing before and after a
 * WeChat package is installed.
 */
package com.tortatix.wmsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tortatix.game.GameHost;
import com.tortatix.game.GameNative;
import com.tortatix.sdk.channel.StubChannelSdk;
import com.tortatix.sdk.core.CoreTestMain;
import com.tortatix.sdk.core.open.SDKCoreFacade;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidSdkManagerTest {
    /**
     * The pay keys, in the order the values arrays follow; the last test passes only the first six
     * and still gets a pay answer.
     */
    private static final String[] KEYS = {"orderSerial", "productPrice", "gameServerId", "productName", "extInfo",
            "roleId", "currencyName", "exchangeRate", "productId", "desc"};

    private final AndroidSdkManager manager = AndroidSdkManager.getInstance();
    private StubChannelSdk channel;
    private Activity activity;

    /** The game's start: useSdk on, the channel SDK in place, then the bridge's onCreate. */
    private void start(int channelId) {
        // Clearing the recorded game calls first keeps one test's answers out of the next one's
        // checks.
        GameNative.calls.clear();
        GameNative.setUseSdk(true);
        // The channel SDK exists before onCreate runs, and a new activity is built for every
        // start, so repeated starts in one test begin from a fresh activity.
        channel = new StubChannelSdk(channelId);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        manager.onCreate(activity);
    }

    private static Object game(String method, Object... args) throws Exception {
        return GameNative.callStatic(AndroidSdkManager.class, method, args);
    }

    @Test
    public void onCreateInitsTheSdkAndLifecycleEndsTheProcess() throws Exception {
        // With external storage mounted, onCreate reports a log path, and that path must match
        // what getExtDir returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(57);
        assertEquals("isUseSdk()", GameHost.await("isUseSdk"));
        assertEquals("setLogPath(" + game("getExtDir") + ")", GameHost.await("setLogPath"));
        assertEquals(57, SDKCoreFacade.getInstance().getChannelId());
        manager.onStart();
        manager.onResume();
        manager.onPause();
        manager.onStop();
        manager.onRestart();
        manager.onActivityResult(1, Activity.RESULT_OK, new Intent());
        manager.onNewIntent(new Intent());
        manager.onDestroy();
        // onDestroy kills the app's own process, which the Robolectric process shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loginAndLogoutAnswerTheGame() throws Exception {
        start(57);
        channel.setUser("u1");
        game("login");
        String success = GameHost.await("loginSuccess");
        // loginSuccess carries the user id first and again near the end, followed by the stub's
        // message naming channel 57; the middle arguments are not pinned.
        assertTrue(success, success.startsWith("loginSuccess(u1, ") && success.endsWith(", u1, signed in on stub57)"));
        // An empty user is reported as a cancel, and a null user as a failure carrying the stub's
        // message.
        channel.setUser("");
        game("login");
        assertEquals("loginCancel()", GameHost.await("loginCancel"));
        channel.setUser(null);
        game("login");
        assertEquals("loginFailed(no user to sign in)", GameHost.await("loginFailed"));
        // The first logout succeeds, and a second logout right after it is reported as failed.
        game("logout");
        assertEquals("logoutSuccess()", GameHost.await("logoutSuccess"));
        game("logout");
        assertEquals("logoutFailed()", GameHost.await("logoutFailed"));
    }

    @Test
    public void payAnswersUnpaidThenPaid() throws Exception {
        start(57);
        String[] values = {"o1", "6", "3", "60灵石", "ext", "r1", "灵石", "10", "p1", "sixty"};
        game("pay", KEYS, values);
        // The order id 57-o1 joins the channel id and the orderSerial. Until setPaid is called,
        // the stub fails the order with code 0 and the message unpaid.
        assertEquals("payFailed(57-o1, 0, unpaid)", GameHost.await("payFailed"));
        channel.setPaid(true);
        game("pay", KEYS, values);
        assertEquals("paySucceed(57-o1)", GameHost.await("paySucceed"));
    }

    @Test
    public void gameQueriesAndRestart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(57);
        // Role data is submitted before the queries; nothing in this test reads it back.
        game("setSubmitData", 2, "r1", "role", "10", "3", "zone 3");
        assertEquals(57, game("getsdkid"));
        assertTrue(((String) game("getExtDir")).endsWith("/wmsj"));
        // The device model answer is a JSON object holding one uuid of 36 lowercase hex digits and
        // dashes.
        assertTrue(((String) game("getDeviceModel")).matches("\\{\"uuid\":\"[0-9a-f-]{36}\"\\}"));
        // test restarts the game: the next started activity is CoreTestMain, with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        game("test");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoreTestMain.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void payNeedsEachRequiredKeyAndDefaultsTheOptionalOnes() throws Exception {
        start(57);
        String[] values = {"o2", "6", "3", "60灵石", "ext", "r1"};
        // Each round sets one required value to null. After GameHost.settle lets pending calls
        // arrive, no recorded game call may mention pay, so none of the incomplete requests is
        // answered.
        for (int i = 0; i < values.length; i++) {
            String[] missing = values.clone();
            missing[i] = null;
            game("pay", KEYS, missing);
        }
        GameHost.settle();
        assertFalse(GameNative.calls.toString(), GameNative.calls.toString().contains("pay"));
        // The same six values with every value present are answered as an unpaid failure, even
        // though the last four keys get no value.
        game("pay", KEYS, values);
        assertEquals("payFailed(57-o2, 0, unpaid)", GameHost.await("payFailed"));
    }

    @Test
    public void backKeyExitsPerChannel() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Channel 9 needs two back presses: the first shows a toast and keeps the activity, the
        // second finishes it. Channel 2 finishes on the first press, while channel 57 does not
        // finish on a press.
        start(9);
        assertTrue(manager.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        start(2);
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        start(57);
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameSharesTextAndImageToWeChat() throws Exception {
        start(57);
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Before wxinit, neither share call starts any activity.
        game("sendWXImageContent", image.getPath(), 0);
        game("sendWXTextContent", "hello", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = WXAPIFactory.WX_PACKAGE;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WXAPIFactory.WX_PACKAGE;
        wx.applicationInfo.metaData = new Bundle();
        // The installed package carries the SDK version in its metadata, and getWXApiVersion
        // reports that int as the hex digits 21020001.
        wx.applicationInfo.metaData.putInt(WXAPIFactory.SDK_VERSION_KEY, 0x21020001);
        shadowOf(activity.getPackageManager()).installPackage(wx);
        game("wxinit", "wx-app");
        assertEquals(true, game("isWXAppInstalled"));
        assertEquals(true, game("isWXAppSupportApi"));
        assertEquals("21020001", game("getWXApiVersion"));

        game("sendWXTextContent", "hello", 1);
        // A text share starts an activity in the WeChat package, carrying the text and, as the
        // scene, the second argument.
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXAPIFactory.WX_PACKAGE, text.getPackage());
        assertEquals("hello", text.getStringExtra("text"));
        assertEquals(1, text.getIntExtra("scene", -1));

        // A missing image file starts nothing, while a real PNG sends both the image bytes and
        // thumbnail bytes.
        game("sendWXImageContent", new File(activity.getFilesDir(), "none.png").getPath(), 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        game("sendWXImageContent", image.getPath(), 0);
        Intent img = shadowOf(activity).getNextStartedActivity();
        assertNotNull(img.getByteArrayExtra("imageData"));
        assertNotNull(img.getByteArrayExtra("thumbData"));
    }
}
