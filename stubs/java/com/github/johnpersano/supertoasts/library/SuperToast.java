// Stand-in for SuperToasts' SuperToast (SuperToasts 2.0 is not served): a text shown over the activity's content
// until it is dismissed, or until its duration (ms) ends when that is positive.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperToast {

    private final Activity activity;
    private final TextView view;
    private int duration;

    SuperToast(Activity activity) {
        this.activity = activity;
        view = new TextView(activity);
        view.setBackgroundColor(0xCC323232);
        view.setTextColor(Color.WHITE);
        view.setPadding(40, 24, 40, 24);
    }

    public SuperToast setText(String text) {
        view.setText(text);
        return this;
    }

    public SuperToast setFrame(int frame) {
        return this;
    }

    public SuperToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        if (duration > 0) view.postDelayed(this::dismiss, duration);
    }

    public void dismiss() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
