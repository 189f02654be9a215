package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;

import app.ViewIds;
import app.listener.ActionListener2;

import in.pellevia.app.skphotography.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The album viewer's thumbnail strip: one item per page spread of the album (the map's values, in
 * its order, each the names of the spread's two images, "" for an empty side), drawn from the
 * stored files, the thumbnail when there is one. A tap on a spread tells the listener its position
 * and image names, so the viewer turns to it.
 */
public final class ImageSliderAdapter2 extends RecyclerView.Adapter<ImageSliderAdapter2.ImageSliderViewHolder> {

    private final Context context;
    private final ArrayList<ArrayList<String>> spreads;
    private ActionListener2 listener;

    public ImageSliderAdapter2(Context context, LinkedHashMap<String, ArrayList<String>> albumImagesMap) {
        this.context = context;
        this.spreads = new ArrayList<>(albumImagesMap.values());
    }

    public final void setListener(ActionListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return spreads.size();
    }

    @Override
    public ImageSliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageview_slider_recyclerview_resource2, parent, false);
        return new ImageSliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageSliderViewHolder holder, int position) {
        ArrayList<String> names = spreads.get(position);
        show(holder.first, names.get(0));
        show(holder.second, names.get(1));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.singleImageClickListener(holder.getAdapterPosition(), names);
            }
        });
    }

    private void show(ImageView view, String name) {
        File folder = new File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name));
        File file = new File(folder, "thumb/" + name);
        if (!file.exists()) {
            file = new File(folder, name);
        }
        view.setVisibility(name.isEmpty() ? View.GONE : View.VISIBLE);
        view.setImageBitmap(file.isFile() ? EncryptAndDecryptFiles.INSTANCE.decryptToBitmap(file, context) : null);
    }

    public final class ImageSliderViewHolder extends RecyclerView.ViewHolder {

        private final ImageView first;
        private final ImageView second;

        public ImageSliderViewHolder(View itemView) {
            super(itemView);
            first = itemView.findViewById(ViewIds.imageview_slider_recyclerview_resource_imageView1);
            second = itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView2);
        }
    }
}
