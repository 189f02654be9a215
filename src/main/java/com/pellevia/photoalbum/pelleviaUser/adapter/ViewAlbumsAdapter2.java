/*
 * Binds a list of ViewAlbumsFragmentModel rows to studio album cards in a RecyclerView and reports
 * taps to an optional listener. onCreateViewHolder inflates each card. AlbumViewHolder looks up
 * its views once and wires the card and share-icon clicks. onBindViewHolder fills the texts and
 * loads the cover through Picasso from a file under the app's external files directory. A DbHelper
 * lookup decides whether that file is read from .pellevia/ or .pellevia/thumb/, and a missing file
 * makes the adapter report 0 for that cover back to DbHelper. The click handlers read the same
 * list by adapter position, so the list and the bound rows must stay in step.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DbHelper;
import app.album.core.common.listener.AlbumClickListener;

import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomCicularImageView.CircleImageView;
import com.squareup.picasso.Picasso;

import in.pellevia.app.skphotography.R;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAlbumsAdapter2 extends  RecyclerView.Adapter<ViewAlbumsAdapter2.AlbumViewHolder> {

    private Context context;
    /**
     * Rewritten on every bind and read only within that bind, so it holds the directory of the
     * last cover resolved.
     */
    private String cachePath;
    private List<ViewAlbumsFragmentModel> viewAlbums;
    /**
     * Created once in the constructor and asked on every bind whether to use the original or the
     * thumbnail directory.
     */
    private DbHelper fileCache;
    /**
     * Inside this class the simple name AlbumClickListener means the nested interface below, not
     * the import. The field stays null when the two-argument constructor is used and the setter is
     * never called, and then both click handlers ignore taps.
     */
    private AlbumClickListener viewAlbumsClickListener;

    /**
     * Keeps the caller's list itself, not a copy, so adding or removing items there needs the
     * matching notify call on this adapter before the next layout. Both arguments are checked for
     * null up front.
     */
    public ViewAlbumsAdapter2(Context context, List<ViewAlbumsFragmentModel> viewAlbumsFragmentModel) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter( viewAlbumsFragmentModel,"viewAlbumsFragmentModel");
        this.context = context;
        this.viewAlbums = viewAlbumsFragmentModel;
        this.fileCache = new DbHelper(this.context);
        int[] colorArray = this.context.getResources().getIntArray(R.array.cardViewColor);
        Intrinsics.checkNotNullExpressionValue(colorArray, "context.resources.getInt…ay(R.array.cardViewColor)");
    }

    /** The list with its listener, as the studio gallery makes it. */
    public ViewAlbumsAdapter2(Context context, List<ViewAlbumsFragmentModel> viewAlbumsFragmentModel, AlbumClickListener listener) {
        this(context, viewAlbumsFragmentModel);
        // The setter rejects null, so this constructor cannot leave the listener unset; the
        // two-argument constructor does that.
        setViewAlbumsClickListener(listener);
    }

    /** The studio gallery's listener: it opens an album by the viewer's fields alone. */
    public interface AlbumClickListener extends app.album.core.common.listener.AlbumClickListener {
        /**
         * Implementers of the nested interface handle only this seven-argument form, because the
         * default method below adapts the parent's nine-argument call to it.
         */
        void albumClickListener(int albumId, String title, int albumtype, int updatedat, String music, String orientation, String size);

        /**
         * Drops albumUrl and passcode, so a listener of this type never receives them on a card
         * tap; they reach it only through shareAlbum from the share icon.
         */
        @Override
        default void albumClickListener(int albumId, String albumName, int albumType, int updatedAt, String music,
                                        String orientation, String size, String albumUrl, String passcode) {
            albumClickListener(albumId, albumName, albumType, updatedAt, music, orientation, size);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself, and a view
        // attached here would already have a parent.
        View viewAlbumsFragmentView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_view_albums_fragment_studio, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewAlbumsFragmentView, "LayoutInflater.from(pare…nt_studio, parent, false)");
        return new AlbumViewHolder(viewAlbumsFragmentView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position comes from RecyclerView and lies in 0..size-1 only while the list matches
        // the state last notified to the adapter.
        ViewAlbumsFragmentModel viewAlbumsFragmentModel = viewAlbums.get(position);

        String albumName = viewAlbumsFragmentModel.getAlbumName();
        String albumDate = viewAlbumsFragmentModel.getAlbumDate();
        String eventType = viewAlbumsFragmentModel.getEventType();
        String studioName = viewAlbumsFragmentModel.getStudioName();
        String studioDistrict = viewAlbumsFragmentModel.getStudioDistrict();
        String bannerImage = viewAlbumsFragmentModel.getCoverImage();
        String bannerImageExtension = viewAlbumsFragmentModel.getCoverImageExtension();

        holder.getAlbumNameView().setText(albumName);
        holder.getEventDateView().setText(albumDate);
        holder.getEventTypeView().setText(eventType);
        // findViewById gives null when the inflated layout lacks an id, so the studio name and
        // district are set only when their views exist; the other three text views are used
        // unchecked.
        TextView studioNameView = holder.getStudioNameView();
        if (studioNameView != null) {
            studioNameView.setText(studioName);
        }
        TextView studioDistrictView = holder.getStudioDistrictView();
        if (studioDistrictView != null) {
            studioDistrictView.setText(studioDistrict);
        }

        File fileName;
        if (fileCache == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Use the cached original image when known, otherwise the thumbnail directory
        if (fileCache.hasOriginalImage(bannerImage)) {
            // Originals are cached under ".pellevia/" in app-specific external storage, and
            // thumbnails under ".pellevia/thumb/". For example, cover "abc" with extension
            // ".jpg" resolves to ".../.pellevia/thumb/abc.jpg".
            File externalFilesDir = context.getExternalFilesDir(null);
            cachePath = (externalFilesDir != null ? externalFilesDir.toString() : null) +
                    "/.pellevia/";
            fileName = new File(cachePath, bannerImage + bannerImageExtension);
            // The record update with 0 is the only reaction to a missing original, and fileName is
            // not switched to the thumbnail, so Picasso below gets the missing path for this bind.
            if (!fileName.exists()) {
                if (fileCache != null) {
                    fileCache.updateAlbumImageOriginal(
                            0,
                            bannerImage
                    );
                }
            }

        } else {
            File externalFilesDir = context.getExternalFilesDir(null);
            cachePath = (externalFilesDir != null ? externalFilesDir.toString() : null) +
                    "/.pellevia/thumb/";
            fileName = new File(cachePath, bannerImage + bannerImageExtension);
            // A missing thumbnail gets the same handling, through updateAlbumImageThumb.
            if (!fileName.exists()) {
                if (fileCache != null) {
                    fileCache.updateAlbumImageThumb(
                            0,
                            bannerImage
                    );
                }
            }
        }

        // The literal cover name "default" shows the bundled logo centred, and the path computed
        // above goes unused in that case.
        if (Intrinsics.areEqual(bannerImage, "default")){
            Picasso.get().load(R.drawable.logo).into(holder.getCoverImageView());
            holder.getCoverImageView().setScaleType(ImageView.ScaleType.CENTER);
        } else{
            // A recycled holder may still carry CENTER from a "default" row, so the layout's own
            // scale type saved in the holder is restored first. For example, if row 0 is "default"
            // and its holder is reused for row 5 with cover "abc", then without this line "abc"
            // would stay centred and unscaled.
            holder.getCoverImageView().setScaleType(holder.coverScaleType);
            // The logo shows while Picasso loads the file off the main thread, and Picasso also
            // cancels any earlier request into the same recycled ImageView.
            Picasso.get().load(fileName)
                    .placeholder(R.drawable.logo)
                    .into(holder.getCoverImageView());

        }

    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count changes as soon as the caller's list does.
        return viewAlbums.size();
    }


    public final Context getContext() {
        return context;
    }

    public final AlbumClickListener getViewAlbumsClickListener() {
        return viewAlbumsClickListener;
    }

    public final List<ViewAlbumsFragmentModel> getViewAlbums() {
        return viewAlbums;
    }

    /**
     * An inner, non-static class, because it reaches the adapter's context, list and listener
     * through the outer getters; each holder therefore belongs to one adapter.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView albumNameView;
        private TextView eventDateView;
        private TextView eventTypeView;
        private ImageView coverImageView;
        private TextView studioNameView;
        private TextView studioDistrictView;

        private TextView eventDateTypefaceView;
        private TextView eventTypeTypefaceView;
        /**
         * The cover scale type given by the layout, captured once so that binds can undo the
         * CENTER set for the "default" logo.
         */
        private ImageView.ScaleType coverScaleType;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(view -> {
                // The press animation plays before the position check, so a tap on a row that is
                // being removed still animates but reports nothing.
                view.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.button_click_animation));
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the item is removed or the data
                // changed without a layout pass, and indexing the list then would pick the wrong
                // row or go out of range.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ViewAlbumsFragmentModel album = getViewAlbums().get(position);
                AlbumClickListener listener = getViewAlbumsClickListener();
                if (listener != null) {
                    // Passes all nine fields; for a listener of the nested interface, the default
                    // method turns this into the seven-argument call.
                    listener.albumClickListener(
                        album.getAlbumId(),
                        album.getAlbumName(),
                        album.getAlbumType(),
                        album.getUpdatedAt(),
                        album.getMusic(),
                        album.getOrientation(),
                        album.getSize(),
                            album.getAlbumUrl(),
                            album.getPasscode());
                }
            });
            coverImageView = itemView.findViewById(R.id.adapter_view_albums_fragment_cover_imageView1);
            coverScaleType = coverImageView.getScaleType();
            albumNameView = itemView.findViewById(R.id.adapter_view_albums_fragment_album_name_textView);
            studioNameView = itemView.findViewById(R.id.adapter_view_albums_fragment_studio_name_textView);
            eventDateTypefaceView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView_typeface);
            eventDateView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView);
            eventTypeTypefaceView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView_typeface);
            eventTypeView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView);
            studioDistrictView = itemView.findViewById(R.id.adapter_view_albums_fragment_studio_district_textView);
            CircleImageView circleImageView = itemView.findViewById(R.id.adapter_view_albums_fragment_studio_logo_imageView);

            // Loaded from the assets for every new holder. Only the two icon-glyph views for date
            // and type use this font, while the value views keep the layout's font.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome.ttf");

            eventTypeTypefaceView.setTypeface(typeface);
            eventDateTypefaceView.setTypeface(typeface);

            ImageView shareIconImageView = itemView.findViewById(R.id.adapter_view_albums_fragment_share_icon);
            // The share icon has its own listener, so a tap on it does not also open the album or
            // play the card animation; only the URL and the passcode are sent.
            shareIconImageView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ViewAlbumsFragmentModel album = getViewAlbums().get(position);
                AlbumClickListener listener = getViewAlbumsClickListener();
                if (listener != null) {
                    listener.shareAlbum(album.getAlbumUrl(), album.getPasscode());
                }
            });

        }

        public final TextView getEventDateView() {
            return eventDateView;
        }

        public final TextView getEventTypeView() {
            return eventTypeView;
        }

        public final TextView getAlbumNameView() {
            return albumNameView;
        }

        public final ImageView getCoverImageView() {
            return coverImageView;
        }

        public final TextView getStudioDistrictView() {
            return studioDistrictView;
        }

        public final TextView getStudioNameView() {
            return studioNameView;
        }
    }

    public final void setViewAlbumsClickListener(AlbumClickListener viewAlbumsClickListener) {
        // Rejects null, so a listener set here can be replaced later but not cleared.
        Intrinsics.checkNotNullParameter(viewAlbumsClickListener, "viewAlbumsClickListener");
        this.viewAlbumsClickListener = viewAlbumsClickListener;
    }


}
