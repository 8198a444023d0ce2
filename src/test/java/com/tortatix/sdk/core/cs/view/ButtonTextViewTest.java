/*
 * Checks that a ButtonTextView built with the attribute-set constructor and then finished as if
 * inflated keeps the text set on it afterwards and returns it unchanged.
 */
package com.tortatix.sdk.core.cs.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonTextViewTest {
	/** As a layout inflates it: the attribute constructor, then onFinishInflate. */
	@Test
	public void inflatedViewShowsItsText() {
		ButtonTextView view = new ButtonTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		// onFinishInflate runs before setText, so the text is set on a view whose inflation step
		// has already run.
		view.onFinishInflate();
		view.setText("人工客服");
		assertEquals("人工客服", view.getText().toString());
	}
}
