/*
 * Shows a speech session in a dialog. The owner moves it through starting, listening, processing
 * and finished or error with the show methods, and it forwards every button press, back press and
 * dismissal to one ActionListener. Each state is drawn by the private state method, which sets the
 * status text and which of the volume bar, end button and again button are visible. Only
 * showStarting and showInitFailed open the window; the other show methods change an open dialog.
 * setActionListener must come before any press, and release detaches the listener.
 */
package com.quavador.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavador.AIError;
import com.quavador.common.AIConstant;
import com.tortatix.sdk.core.R;

/**
 * The views of {@link AIRecognizerDialog}: a status line, a volume bar and the end, cancel and
 * again buttons. Button presses, back and dismissal go to the {@link ActionListener}.
 */
public class RecognizerDialog extends Dialog implements View.OnClickListener {

	public interface ActionListener {
		public void onAgainButtonClicked();

		public void onBackPressed();

		public void onCancelButtonClicked();

		public void onDismiss(DialogInterface dialog);

		public void onEndButtonClicked();
	}

	private ActionListener actionListener;
	private final View root;
	private final TextView status;
	private final ProgressBar volume;
	private final View endButton;
	private final View againButton;

	public RecognizerDialog(Context context) {
		super(context);
		// Android requires window features to be requested before content is set, so this call
		// must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quavador_recognizer_dialog);
		root = findViewById(R.id.quavador_root);
		status = (TextView) findViewById(R.id.quavador_status);
		volume = (ProgressBar) findViewById(R.id.quavador_volume);
		endButton = findViewById(R.id.quavador_end);
		againButton = findViewById(R.id.quavador_again);
		endButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		findViewById(R.id.quavador_cancel).setOnClickListener(this);
		// Starts with the volume at zero and only the status line and cancel showing.
		reset();
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
		// The listener must be non-null, because a method reference on null throws
		// NullPointerException right away.
		setOnDismissListener(listener::onDismiss);
	}

	@Override
	public void onClick(View v) {
		// Only three views get this handler, so any view that is not end or again is the cancel
		// button.
		if (v == endButton) {
			// After release the listener is null, and a press would throw NullPointerException.
			actionListener.onEndButtonClicked();
		} else if (v == againButton) {
			actionListener.onAgainButtonClicked();
		} else {
			actionListener.onCancelButtonClicked();
		}
	}

	/**
	 * Back is left to the listener, which cancels and closes the dialog itself.
	 */
	@Override
	public void onBackPressed() {
		actionListener.onBackPressed();
	}

	public void updateVolume(float rmsdB) {
		// The cast truncates toward zero, so 7.9 becomes 7. ProgressBar clamps the value to its
		// own range.
		volume.setProgress((int) rmsdB);
	}

	public void showStarting() {
		state(R.string.quavador_starting, false, false);
		show();
	}

	public void showListening() {
		state(R.string.quavador_listening, true, false);
	}

	public void showProcessing() {
		state(R.string.quavador_processing, false, false);
	}

	public void showFinished() {
		state(R.string.quavador_finished, false, true);
	}

	public void showError(AIError error) {
		// Shows the error's own message text rather than a string resource.
		state(error.getError(), false, true);
	}

	/**
	 * Without an engine nothing can start, so the dialog opens to say so and offers only cancel.
	 */
	public void showInitFailed() {
		state(R.string.quavador_init_failed, false, false);
		show();
	}

	public void reset() {
		volume.setProgress(0);
		state(R.string.quavador_starting, false, false);
	}

	/**
	 * Drops the listener; a dismissal already under way still reaches it.
	 */
	public void release() {
		setOnDismissListener(null);
		actionListener = null;
	}

	public void setStyle(int style) {
		// Any style other than AIConstant.STYLE_DARK gets the light colours.
		boolean dark = style == AIConstant.STYLE_DARK;
		Resources res = getContext().getResources();
		root.setBackgroundColor(res.getColor(dark ? R.color.quavador_dark_background
				: R.color.quavador_light_background));
		status.setTextColor(res.getColor(dark ? R.color.quavador_dark_text
				: R.color.quavador_light_text));
	}

	/**
	 * Looks up the string resource and hands the text to the CharSequence overload, so both kinds
	 * of text set the views the same way.
	 */
	private void state(int text, boolean listening, boolean again) {
		state(getContext().getText(text), listening, again);
	}

	private void state(CharSequence text, boolean listening, boolean again) {
		status.setText(text);
		// The volume bar and the end button appear together only while listening, and again
		// appears only in the finished and error states. So after showInitFailed, cancel is the
		// only button left.
		volume.setVisibility(listening ? View.VISIBLE : View.GONE);
		endButton.setVisibility(listening ? View.VISIBLE : View.GONE);
		againButton.setVisibility(again ? View.VISIBLE : View.GONE);
	}
}
