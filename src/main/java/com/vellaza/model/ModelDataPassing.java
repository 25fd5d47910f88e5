/*
 * Carries a page of images and list-position data inside OttoManager events.
 */
package com.vellaza.model;

import java.util.ArrayList;

public class ModelDataPassing {

    public int page;
    public ArrayList<ModelImage> listImages;
    public int totalCountInList;
    public int from;

    @Override
    public String toString() {
        // Calls size() on listImages, so the list must be non-null when this is printed.
        return "ModelDataPassing{" +
                "page=" + page +
                ", listImages=" + listImages.size() +
                ", totalCountInList=" + totalCountInList +
                ", from=" + from +
                '}';
    }
}
