/*
 * Holds one image's id, a URL for each size and the row type used by the list adapter. It is
 * Serializable, so it can be put into a Bundle or Intent extra.
 */
package com.vellaza.model;

import java.io.Serializable;

public class ModelImage implements Serializable{

    public String id;
    public String imagePathSmall;
    public String imagePathMedium;
    public String  imageLarge;
    public String imageOriginal;
    public int viewType;

    public ModelImage(String id, String imagePathSmall, String imagePathMedium, String imageLarge, String imageOriginal) {
        this.id = id;
        this.imagePathSmall = imagePathSmall;
        this.imagePathMedium = imagePathMedium;
        this.imageLarge = imageLarge;
        this.imageOriginal = imageOriginal;
        // 1 is the normal thumbnail row.
        this.viewType = 1;
    }

    /**
     * Leaves viewType at 0, which the adapter also shows as a thumbnail.
     */
    public ModelImage(){

    }

    /**
     * A value of 2 makes the adapter show a loading row.
     */
    public ModelImage(int viewType){
        this.viewType = viewType;
    }



}
