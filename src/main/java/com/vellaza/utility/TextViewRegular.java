/*
 * Text view that applies a regular-weight font loaded from the app's assets when it is created.
 */
package com.vellaza.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
        init();
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor ends here, so both code-built and XML-inflated views get the font.
     */
    private void init() {
        Typeface tf = null;
        try {
            // An absent asset raises an exception, which is printed and otherwise ignored.
            tf = Typeface.createFromAsset(getContext().getAssets(), "Colfax-Regular.otf");
        } catch (Exception e) {
            e.printStackTrace();

        }

        // If loading failed, the default typeface is left unchanged.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
