/*
 * Shows a list of Bitmaps one per RecyclerView row, each in a single ImageView that is found once
 * when its holder is created. Binding only sets the bitmap for the row's position.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;

import app.ViewIds;
import app.database.DbHelper;
import app.shared.module.base.listener.AlbumThumbnailDownloadCompletedListener;

import in.pellevia.app.skphotography.R;

import java.util.List;

public final class  ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageSliderViewHolder> {

    private Context context;
    private List<Bitmap> images;
    /**
     * Holds the bitmap from the most recent bind, which need not be the one on screen, because
     * RecyclerView can bind rows ahead of those visible.
     */
    private Bitmap currentBitmap;

    public ImageSliderAdapter(Context context, List<Bitmap> imageViewSliderActivityModel) {
        this.context = context;
        this.images = imageViewSliderActivityModel;
        new DbHelper(this.context);
    }

    @Override
    public int getItemCount() {
        // The size is logged on every call, and RecyclerView calls this often during layout.
        AppLogger.Log2.log("imageViewSliderActivityModel", String.valueOf(images.size()));
        return images.size();
    }
    public final void setAlbumThumbnailListener(AlbumThumbnailDownloadCompletedListener albumThumbnailDownloadCompletedListener) {
    }

    @Override
    public void onBindViewHolder(final ImageSliderViewHolder holder, int position) {
        currentBitmap = images.get(position);
            // No placeholder is set first, so the bitmap at this position directly replaces
            // whatever the reused holder showed.
            holder.getImageView().setImageBitmap(currentBitmap);

    }

    @Override
    public ImageSliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageview_slider_recyclerview_resource, parent, false);
        return new ImageSliderViewHolder(view);
    }

    public final class ImageSliderViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public final ImageView getImageView() {
            return imageView;
        }

        public ImageSliderViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder and reused on each bind.
            this.imageView = itemView.findViewById(ViewIds.imageview_slider_recyclerview_resource_imageView1);
        }
    }
}
