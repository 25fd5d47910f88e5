/*
 * Holds one drawable resource id for a header page, and the annotation lets lint check it.
 */
package com.vellaza.model;

import androidx.annotation.DrawableRes;

public class ModelPagerHeader {
    @DrawableRes public int resId;

    public ModelPagerHeader(@DrawableRes int resId) {
        this.resId = resId;
    }
}
