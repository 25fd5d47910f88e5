/*
 * Turns server JSON into ModelImage objects and builds each size's URL from a folder path and a
 * file name.
 */
package com.vellaza.utility;

import com.vellaza.model.ModelImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static void parseMain(JSONArray jsonArray, ArrayList<ModelImage> imageList) throws JSONException {

        // A missing key throws JSONException, and any images parsed before the failure stay in
        // imageList.
        for (int loop = 0; loop < jsonArray.length(); loop++) {
            JSONObject object = jsonArray.getJSONObject(loop);

            String id = object.getString("id");
            JSONObject quoteImage = object.getJSONObject("quote_image");
            String quoteImagePath = quoteImage.getString("folder_path");
            String quoteImageName = quoteImage.getString("name");

            // Sizes are subfolders. Folder "img/" with name "a.jpg" gives "img/200px/a.jpg",
            // "img/300px/a.jpg", "img/400px/a.jpg" and "img/a.jpg".
            String imgSmallPath = quoteImagePath + "200px/" + quoteImageName;
            String imgMediumPath = quoteImagePath + "300px/" + quoteImageName;
            String imgLargePath = quoteImagePath + "400px/" + quoteImageName;
            String imgOriginalPath = quoteImagePath + quoteImageName;

            ModelImage image = new ModelImage(id, imgSmallPath, imgMediumPath, imgLargePath, imgOriginalPath);
            imageList.add(image);
        }
    }

    public static void parseFeatured(JSONObject object, ModelImage image) {
        try {
            if (image != null) {
                String id = object.getString("id");
                JSONObject quoteImage = object.getJSONObject("quote_image");
                String quoteImagePath = quoteImage.getString("folder_path");
                String quoteImageName = quoteImage.getString("name");

                // Featured images use percentage folders, and imageLarge is left unchanged.
                String imgSmallPath = quoteImagePath + "25pc/" + quoteImageName;
                String imgMediumPath = quoteImagePath + "50pc/" + quoteImageName;
                String imgOriginalPath = quoteImagePath + quoteImageName;

                // Every read happens before these writes, so a missing key leaves the image
                // untouched.
                image.id = id;
                image.imagePathSmall = imgSmallPath;
                image.imagePathMedium = imgMediumPath;
                image.imageOriginal = imgOriginalPath;
            }

        } catch (Exception e) {
            // Failures, including a null object, are logged and swallowed.
            e.printStackTrace();
        }
    }
}
