/*
 * Lists quote images at full width, each row with like, download and share buttons. On every bind
 * the like icon is read from the local database. A like click toggles the database and
 * ApiController, then rebinds the row. Download and share clicks pass the row's adapter position
 * to the listener given to setOnAdapterListener, and are dropped while none is set.
 */
package com.vellaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vellaza.R;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.ApiController;
import com.vellaza.utility.DataBaseHandler;
import com.vellaza.utility.Utility;

import java.util.ArrayList;

public class AdapterQuotesDetailsList extends RecyclerView.Adapter<AdapterQuotesDetailsList.MyViewHolder> {

    private final Context context;
    private final ArrayList<ModelImage> imageList;
    private final DataBaseHandler db;
    private final int finalHeightWidth;
    /**
     * This is null until setOnAdapterListener is called, and download and share clicks do nothing
     * then.
     */
    private OnAdapterListener onAdapterListener;

    public AdapterQuotesDetailsList(Context context, ArrayList<ModelImage> imageList, DataBaseHandler db) {
        this.context = context;
        this.imageList = imageList;
        this.db = db;
        // The side is the screen width less 20dp: on a 1080px screen where 20dp is 60px, each
        // quote is 1020px square.
        finalHeightWidth = Utility.getScreenWidth(context) - Utility.convertDpToPixel(20, context);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_quotes_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgQuote, imgLike, imgDownload, imgShare;

        MyViewHolder(View itemView) {
            super(itemView);
            imgQuote = itemView.findViewById(R.id.imgQuote);
            imgLike = itemView.findViewById(R.id.imgLike);
            imgDownload = itemView.findViewById(R.id.imgDownload);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgQuote.getLayoutParams().height = finalHeightWidth;
            imgQuote.getLayoutParams().width = finalHeightWidth;
            imgLike.setOnClickListener(this);
            imgDownload.setOnClickListener(this);
            imgShare.setOnClickListener(this);
        }

        void bind(int position) {
            ModelImage model = imageList.get(position);
            Picasso.get()
                    .load(model.imageLarge)
                    .placeholder(R.drawable.placeholder_large).fit()
                    .into(imgQuote);
            // The icon is looked up in the database on each bind and not cached in the model, so a
            // rebind always shows the stored state.
            imgLike.setImageResource(db.checkIsLikedInDb(model.id) ? R.drawable.ic_liked : R.drawable.ic_like);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not captured at bind, so it stays right after
            // items shift. NO_POSITION means the row is no longer backed by data, and it would
            // make imageList.get fail.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (v == imgLike) {
                ModelImage model = imageList.get(position);
                // The database is changed before notifyItemChanged, so the rebind of this row
                // reads the new state and flips the icon.
                if (db.checkIsLikedInDb(model.id)) {
                    db.deleteLiked(model.id);
                    ApiController.sendDisLike(model.id);
                } else {
                    db.addToLiked(model);
                    ApiController.sendLike(model.id);
                }
                notifyItemChanged(position);
            } else if (onAdapterListener != null) {
                if (v == imgDownload) {
                    onAdapterListener.onDownloadClick(position);
                } else {
                    onAdapterListener.onShareButtonClick(position);
                }
            }
        }
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    /**
     * The positions passed are adapter positions into the list given to the constructor.
     */
    public interface OnAdapterListener {
        void onDownloadClick(int position);

        void onShareButtonClick(int position);
    }
}
