/*
 * Compound view that shows one TextView loaded from the comm_buttontextview layout. When inflation
 * from XML finishes, it inflates that layout into itself, and ViewInjector fills the annotated
 * textView field. The setters and getters pass through to textView, so they work only after
 * onFinishInflate has run.
 */
package com.tortatix.sdk.core.cs.view;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.sdk.core.util.inject.ViewInjector;
import com.tortatix.sdk.core.util.inject.ViewResource;

@ViewResource(resType = "layout", resName = "comm_buttontextview")
public class ButtonTextView extends LinearLayout {

    @ViewResource(resType = "id", resName = "text_textview")
    private TextView textView;

    private Context context;

    public int getResourceId(String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public void limitEms() {
        // Caps the text's width at 15 ems.
        textView.setMaxEms(15);
    }

    public void setTextMovementMethod(MovementMethod movementMethod) {
        textView.setMovementMethod(movementMethod);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the layout by name at runtime, inflates it into this LinearLayout, then injects
        // textView. Before this, textView is null.
        LayoutInflater.from(context).inflate(getResourceId("comm_buttontextview", "layout"), this);
        ViewInjector.injectViews(this, this);
    }

    public ButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored for the resource lookups in onFinishInflate.
        this.context = context;
    }
}
