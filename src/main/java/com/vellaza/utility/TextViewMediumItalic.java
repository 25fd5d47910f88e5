/*
 * Text view that applies a medium italic font loaded from the app's assets when it is created.
 */
package com.vellaza.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewMediumItalic extends AppCompatTextView {

    public TextViewMediumItalic(Context context) {
        super(context);
        init();
    }

    public TextViewMediumItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMediumItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from all three constructors, so the font applies however the view is created.
     */
    private void init() {
        Typeface tf = null;
        try {
            // A missing or unreadable asset throws here; the exception is only printed.
            tf = Typeface.createFromAsset(getContext().getAssets(), "Colfax-MediumItalic.otf");
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Without a loaded font the inherited default typeface stays in place.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
