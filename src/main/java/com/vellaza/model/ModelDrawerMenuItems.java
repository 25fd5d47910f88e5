/*
 * Pairs an icon resource id with a label for one menu entry.
 */
package com.vellaza.model;

public class ModelDrawerMenuItems {
    public int icon;
    public String name;

    public ModelDrawerMenuItems(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
