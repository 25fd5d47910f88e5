/*
 * Shows a grid of quote thumbnails and loading rows in a RecyclerView. Each ModelImage's viewType
 * picks the row: 2 inflates a loading row, and any other value inflates a square thumbnail whose
 * size is set once in the constructor from the screen width. Thumbnails load the small image path
 * through Picasso, and a tap reports the bound position to the listener set by
 * setOnAdapterListener. The adapter keeps a reference to the caller's list, so any change to that
 * list must be followed by RecyclerView's notify calls.
 */
package com.vellaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellaza.R;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.Utility;

import java.util.ArrayList;

public class AdapterQuotesList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ModelImage> imageList;
    private final int finalHeightWidth;
    private OnAdapterListener onAdapterListener;

    public AdapterQuotesList(Context context, ArrayList<ModelImage> imageList) {
        this.context = context;
        this.imageList = imageList;

        // Thumbnail side in pixels is half the screen width minus 30dp. On a 1080px-wide screen
        // where 30dp is 90px, that is 540 - 90 = 450px.
        finalHeightWidth = (Utility.getScreenWidth(context) / 2) - Utility.convertDpToPixel(30, context);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 2 marks a loading row. A value of 0, 1 or anything else falls through to the
        // thumbnail type.
        if(imageList.get(position).viewType == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (holder.getItemViewType() == 1) {
            ((MyViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        if (viewType == 2) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_quotes_list, parent, false);
            return new MyViewHolder(itemView);
        }

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgQuotesList);
            // Forces a square of the precomputed side, whatever size the layout declares.
            imageView.getLayoutParams().height = finalHeightWidth;
            imageView.getLayoutParams().width = finalHeightWidth;
        }

        private void bind(int position) {
            ModelImage model = imageList.get(position);

            // The placeholder shows until loading finishes, and fit() scales the image to the
            // view's measured bounds.
            Picasso.get()
                    .load(model.imagePathSmall)
                    .placeholder(R.drawable.placeholder_small).fit()
                    .into(imageView);

            // The position is read back from the tag on tap, so the click reports the position
            // from bind time.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (onAdapterListener != null) {
                        onAdapterListener.onItemClick((Integer) v.getTag());
                    }
                }
            });
        }
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    public interface OnAdapterListener {
        void onItemClick(int position);
    }
}
