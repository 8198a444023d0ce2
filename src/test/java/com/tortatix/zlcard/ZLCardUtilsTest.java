package com.tortatix.zlcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZLCardUtilsTest {
    @Test
    public void movePakCopiesTheShadowAssetOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Cocos2dxHelper.init(activity);
        ZLCardUtils.movePak();
        File pak = new File(activity.getFilesDir(), "game.pak");
        assertArrayEquals(activity.getAssets().open("res/shadow.dat").readAllBytes(), Files.readAllBytes(pak.toPath()));
        Files.write(pak.toPath(), "kept".getBytes());
        ZLCardUtils.movePak();
        assertEquals("kept", new String(Files.readAllBytes(pak.toPath())));
    }
}
