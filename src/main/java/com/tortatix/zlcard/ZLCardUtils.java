/*
 * Copies the bundled shadow.dat asset into the Cocos2d-x writable directory as game.pak. movePak
 * does this only when game.pak is absent, and copyFile streams the bytes in 1024-byte chunks.
 */
package com.tortatix.zlcard;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ZLCardUtils  {
	private static final String GAME_PAK  = "game.pak";
	private static final String SHADOW_DAT = "res/shadow.dat";
	
	public static final void movePak(){
		final AssetManager am = Cocos2dxHelper.getAssetManager();
		
		String destPath = Cocos2dxHelper.getCocos2dxWritablePath();
		File destFile = new File(destPath);
		File destpakFile = new File(destFile, GAME_PAK);
	
		// An existing game.pak is never overwritten.
		if (!destpakFile.exists()) {
			byte[] buff = new byte[1024];
			copyFile(am,SHADOW_DAT, destpakFile, buff);
		
		}

	}
	
	private static void copyFile(AssetManager am,String assetPath,File destFile, byte[] buff) {
		FileOutputStream os = null;
		InputStream is = null;
		try {
			os = new FileOutputStream(destFile);

			is = am.open(assetPath);

			int len = 0;
			// Each pass reads at most 1024 bytes, so buff must hold at least that many; read
			// returns -1 at end of stream, which ends the loop.
			while ((len = is.read(buff, 0, 1024)) > 0) {
				os.write(buff, 0, len);
			}
		} catch (Exception e) {
			// Failures are logged and the partial file is removed, so the next movePak copies again.
			Log.i("zlcard",String.format("move pak file exeption:assetname=%s",assetPath));
			destFile.delete();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {

				}
			}
		}

	}
}
