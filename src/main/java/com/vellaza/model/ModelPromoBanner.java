/*
 * Plain Serializable holder for a promo banner's texts, colors, icon, visibility and store link.
 * Its fields are set directly.
 */
package com.vellaza.model;

import java.io.Serializable;

public class ModelPromoBanner implements Serializable{
    public String title;
    public String desc;
    public int position;
    public String colorLeft;
    public String colorRight;
    public String appIcon;
    public boolean isVisible;
    public String storeLink;
}
