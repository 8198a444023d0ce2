/*
 * Checks that ZLCardUtils.movePak copies the res/shadow.dat asset into the files directory as
 * game.pak, with its context given by Cocos2dxHelper.init. The first run uses an activity whose
 * assets come from the system resources, and after it no game.pak exists. The test then checks
 * that a run with a normal activity writes the asset's exact bytes, and that a further call keeps
 * the existing file.
 */
package com.tortatix.zlcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZLCardUtilsTest {
    /** A game whose package lacks the asset. */
    public static class NoAssetActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Returning the system asset manager gives this activity a manager without the app's
            // res/shadow.dat asset.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void movePakCopiesTheShadowAssetOnce() throws Exception {
        Cocos2dxHelper.init(Robolectric.buildActivity(NoAssetActivity.class).create().get());
        ZLCardUtils.movePak();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File pak = new File(activity.getFilesDir(), "game.pak");
        assertFalse(pak.exists()); // the failed copy leaves nothing, so the next one runs
        Cocos2dxHelper.init(activity);
        ZLCardUtils.movePak();
        assertArrayEquals(activity.getAssets().open("res/shadow.dat").readAllBytes(), Files.readAllBytes(pak.toPath()));
        // Overwriting the pak with a marker text shows that the next movePak leaves an existing
        // file untouched.
        Files.write(pak.toPath(), "kept".getBytes());
        ZLCardUtils.movePak();
        assertEquals("kept", new String(Files.readAllBytes(pak.toPath())));
    }
}
