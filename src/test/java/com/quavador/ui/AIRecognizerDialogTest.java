/*
 * Tests the recognizer dialog singleton over the speech service. It covers the style colors, the
 * status texts shown during a recognition, the end, again, cancel and back controls, the error
 * texts, and what an empty result shows in each RT mode. The listener logs each callback into log,
 * and a TextWatcher logs each status text into shown, so assertions can check the order of both.
 * The dialog is destroyed after each test.
 */
package com.quavador.ui;

import static com.quavador.SpeechHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.AIConstant;
import com.quavador.common.JSONResultParser;
import com.tortatix.sdk.core.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIRecognizerDialogTest {
	private final List<String> log = new ArrayList<String>();
	private final List<String> shown = new ArrayList<String>();
	private AIRecognizerDialog dialog;
	private RecognizerDialog view;
	private TextView status;
	private ProgressBar volume;

	/**
	 * Results are logged as "result:" plus the recognized text, so an empty recognition logs just
	 * "result:".
	 */
	private final AIRecognizerListener listener = new AIRecognizerListener() {
		public void onError(AIError error) { log.add("error:" + error.getErrId()); }
		public void onResults(AIResult results) {
			log.add("result:" + new JSONResultParser((String) results.getResultObject()).getRec());
		}
		public void onInit(int err) { log.add("init:" + err); }
		public void onCancel() { log.add("cancel"); }
		public void onDismiss() { log.add("dismiss"); }
	};

	/** Inits the dialog and records every status text it shows. */
	private void init() {
		// Options are set on the singleton before init, and dialogView is read only after init has
		// run with a started activity.
		dialog = AIRecognizerDialog.getInstance();
		dialog.setUserId("u1");
		dialog.setMaxSpeechTimeS(10);
		dialog.init(Robolectric.buildActivity(Activity.class).setup().get(), listener, "appKey", "productId");
		view = dialog.dialogView;
		status = view.findViewById(R.id.quavador_status);
		volume = view.findViewById(R.id.quavador_volume);
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
	}

	@After
	public void destroy() {
		dialog.destory();
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void recognizesUntilEndThenAgainCancelAndBack() {
		installService();
		init();
		waitFor(() -> log.contains("init:0"));
		dialog.setStyle(AIConstant.STYLE_DARK);
		// The dark style gives white status text, and the light style gives 0xFF202020.
		assertEquals(0xFFFFFFFF, status.getCurrentTextColor());
		dialog.setStyle(AIConstant.STYLE_LIGHT);
		assertEquals(0xFF202020, status.getCurrentTextColor());

		speak("打开 空调", false);
		dialog.show();
		assertTrue(view.isShowing());
		// Volume above 0 shows that speech has reached the dialog before end is pressed.
		waitFor(() -> volume.getProgress() > 0);
		view.findViewById(R.id.quavador_end).performClick();
		waitFor(() -> log.contains("result:打开空调"));
		assertEquals(List.of(text(R.string.quavador_starting), text(R.string.quavador_listening),
				text(R.string.quavador_processing), text(R.string.quavador_finished)), shown);
		// The 13 bytes match the UTF-8 length of the spoken phrase: four characters of 3 bytes
		// each plus one space.
		assertEquals("{\"comm\":13}", dialog.getInfo(AIConstant.AIENGINE_OPT_GET_TRAFFIC));

		speak("again", false);
		view.findViewById(R.id.quavador_again).performClick();
		waitFor(() -> volume.getProgress() > 0);
		// Cancel and the back key each log cancel and then dismiss, and each hides the dialog.
		view.findViewById(R.id.quavador_cancel).performClick();
		pause(0);
		assertFalse(view.isShowing());

		speak("back", false);
		dialog.show();
		waitFor(() -> volume.getProgress() > 0);
		view.onBackPressed();
		pause(0);
		assertFalse(view.isShowing());
		assertEquals("[init:0, result:打开空调, cancel, dismiss, cancel, dismiss]", log.toString());
	}

	@Test
	public void errorsShowTheirTextAndEmptyResultShowsNoResultInVadModeZero() {
		init();
		// Without the service, the dialog shows the error text and then the init failed text. It
		// is on screen even though show was never called.
		waitFor(() -> log.contains("init:-1"));
		assertEquals(List.of("无法连接到语音服务,请确认是否安装及版本是否过低", text(R.string.quavador_init_failed)), shown);
		assertTrue(view.isShowing());
		// destory hides the dialog and logs dismiss.
		dialog.destory();
		pause(0);
		assertFalse(view.isShowing());
		assertEquals("[error:70920, init:-1, dismiss]", log.toString());

		installService();
		init();
		waitFor(() -> log.contains("init:0"));
		// In the default RT mode, an empty phrase gives the listener an empty result while the
		// status shows the text of error 70904.
		speak("", true);
		dialog.show();
		waitFor(() -> log.contains("result:"));
		assertEquals(new AIError(70904).getError(), status.getText().toString());

		// In VAD mode the same empty result shows the finished text instead. The wait looks for a
		// second "result:" entry.
		dialog.setRTMode(AIConstant.RT_MODE_VAD);
		speak("", true);
		dialog.show();
		waitFor(() -> log.lastIndexOf("result:") > log.indexOf("result:"));
		assertEquals(text(R.string.quavador_finished), status.getText().toString());
	}

	@Test
	public void settingsOutlastALaterGetInstance() {
		installService();
		// The RT mode set on getInstance before init still holds, so the empty result shows the
		// finished text.
		AIRecognizerDialog.getInstance().setRTMode(AIConstant.RT_MODE_VAD);
		init();
		waitFor(() -> log.contains("init:0"));
		speak("", true);
		dialog.show();
		waitFor(() -> log.contains("result:"));
		assertEquals(text(R.string.quavador_finished), status.getText().toString());
	}
}
