/*
 * Shows a row of images in a RecyclerView, each loaded by Picasso from its model's medium image
 * path. The constructor works out one square size from the screen width, and every view holder
 * applies that size to its image when it is created.
 */
package com.vellaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellaza.R;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.Utility;

import java.util.ArrayList;

public class AdapterHomePager extends RecyclerView.Adapter<AdapterHomePager.MyViewHolder> {

    private final Context context;
    private final ArrayList<ModelImage> imageList;
    private final int finalHeightWidth;

    public AdapterHomePager(Context context, ArrayList<ModelImage> imageList) {
        this.context = context;
        this.imageList = imageList;

        // same square as the home header: the screen less half of it and a 10dp margin
        int screenWidth = Utility.getScreenWidth(context);
        // The division runs before the multiplication and in integers, so 1081 / 4 * 2 gives 540.
        // On a 1080px screen where 10dp is 30px, the side is 1080 - (540 + 30) = 510px.
        finalHeightWidth = screenWidth - (screenWidth / 4 * 2 + Utility.convertDpToPixel(10, context));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_pager, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Because of fit(), each image is scaled to the ImageView's bounds, which here are the
        // fixed square. The placeholder shows until the load ends.
        Picasso.get()
                .load(imageList.get(position).imagePathMedium)
                .placeholder(R.drawable.placeholder_large).fit()
                .into(holder.imageView);
    }

    /**
     * This is an inner class so that it can read the adapter's context and finalHeightWidth. The
     * size is set on the layout params once, at creation, and recycled holders keep it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgHeader);
            imageView.getLayoutParams().height = finalHeightWidth;
            imageView.getLayoutParams().width = finalHeightWidth;
            imageView.setElevationShadowColor(ContextCompat.getColor(context, R.color.image_pager_shadow));
        }
    }
}
