/*
 * Text view that applies a medium-weight font loaded from the app's assets when it is created.
 */
package com.vellaza.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewMedium extends AppCompatTextView {

    public TextViewMedium(Context context) {
        super(context);
        init();
    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so views built in code and views inflated from XML both get
     * the font.
     */
    private void init() {
        Typeface tf = null;
        try {
            // Loading fails with an exception if the asset is absent; it is logged and swallowed.
            tf = Typeface.createFromAsset(getContext().getAssets(), "Colfax-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();

        }

        // On failure the view keeps its default typeface.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
