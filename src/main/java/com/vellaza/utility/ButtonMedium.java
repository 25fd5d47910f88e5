/*
 * A Carbon Button that swaps its typeface for a medium-weight font from the app's assets. Every
 * constructor, including the one that takes text and a listener, calls init after the super call.
 */
package com.vellaza.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import carbon.widget.Button;

public class ButtonMedium extends Button {

    public ButtonMedium(Context context) {
        super(context);
        init();
    }

    public ButtonMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ButtonMedium(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ButtonMedium(Context context, String text, View.OnClickListener onClickListener) {
        super(context, text, onClickListener);
        init();
    }

    private void init() {
        Typeface typeFace = null;
        try {
            // The font is loaded from assets for every new button. If loading throws, the error is
            // logged and the default typeface stays.
            typeFace = Typeface.createFromAsset(getContext().getAssets(), "Colfax-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeFace != null)
            setTypeface(typeFace);

    }
}
