// Stand-in for SuperToasts' SuperActivityToast (SuperToasts 2.0 is not served): a SuperToast shown in an activity.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;

public class SuperActivityToast extends SuperToast {

    private SuperActivityToast(Activity activity) {
        super(activity);
    }

    public static SuperActivityToast create(Activity activity, Style style, int type) {
        return new SuperActivityToast(activity);
    }

    public SuperActivityToast setProgressBarColor(int color) {
        return this;
    }
}
