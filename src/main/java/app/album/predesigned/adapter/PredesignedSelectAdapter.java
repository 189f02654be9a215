/*
 * Shows a paged list of album images in a RecyclerView, with each row showing a locally stored
 * encrypted copy, a remote image fetched with Picasso, or a status message. onCreateViewHolder
 * picks one of two row layouts by layoutMode. onBindViewHolder then chooses the local file, the
 * network or a message, depending on whether the file exists, the loading flag and the image URL.
 * ItemViewHolder exposes its foreground layout, its two background layouts and a loaded flag
 * through three interfaces, so swipe callbacks can move a row only once its image is shown. Views
 * found in a holder's constructor pass through the adapter's fields before the holder copies them,
 * so those fields always hold the most recently created holder's views.
 */
package app.album.predesigned.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.database.DbHelper;
import app.core.album.user.listener.ImageRefreshListener;

import androidx.paging.PagedListAdapter;

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.pellevia.app.skphotography.R;

import java.io.File;

public final class PredesignedSelectAdapter extends PagedListAdapter<AlbumImage2, PredesignedSelectAdapter.ItemViewHolder> {

    /**
     * When true and no local file exists, a bind tries the network. When false, the row shows the
     * try_to_connect message instead. It starts from the constructor's layoutMode3 and is changed
     * by setLoading.
     */
    private boolean loading;
    private Context context;
    /**
     * Image view of the most recently constructed holder, written by ItemViewHolder's constructor.
     */
    private ImageView albumImage;
    /**
     * 0 inflates the plain row layout and any other value the after-edit layout; the value 1 also
     * caps the row height in onBindViewHolder.
     */
    private int layoutMode;
    /**
     * Called through refreshImageUrl whenever a Picasso load for a row fails.
     */
    private ImageRefreshListener listener;
    /**
     * Rounded to the nearest int and applied as main_layout's maximum height when layoutMode is 1;
     * for example, 240.6 becomes 241.
     */
    private float maxHeight;

    /**
     * Called from each ItemViewHolder constructor, so every new holder overwrites the value the
     * previous one left.
     */
    public final void setWaitBackground(ConstraintLayout waitBackground) {
        this.waitBackground = waitBackground;
    }

    public final void setRejectBackground(ConstraintLayout rejectBackground) {
        this.rejectBackground = rejectBackground;
    }

    public final void setAlbumImage(ImageView albumImage) {
        this.albumImage = albumImage;
    }

    /**
     * Read inside the Picasso error callback to fetch the loading string after the bind has
     * returned.
     */
    public final Context getContext() {
        return this.context;
    }

    public final ImageView getAlbumImage() {
        return this.albumImage;
    }

    public final ImageRefreshListener getListener() {
        return this.listener;
    }

    public final ConstraintLayout getRejectBackground() {
        return this.rejectBackground;
    }

    public final ConstraintLayout getWaitBackground() {
        return this.waitBackground;
    }

    /*
     * The holder under the names the swipe callbacks give it: the front layout is the foreground
     * the swipe moves, the back layout the background behind it (the reject one for a swipe left,
     * the wait one for a swipe right), the album image the holder's item, and a holder is
     * swipeable once its image is loaded.
     */

    /** As RejectedSwipeCallback (left) sees it. */
    public interface AlbumHolder {
        ConstraintLayout frontLayout();

        ConstraintLayout backLayout();

        ConstraintLayout getWaitBackground();

        AlbumImage2 albumImage();

        boolean isSwipeable();
    }

    /** As BottomTouchCallback (right) sees it. */
    public interface AlbumViewHolder extends AlbumHolder {
        /**
         * Together with secondLayout, this lets a right swipe move the front layout over the wait
         * background rather than over backLayout, which is the reject one.
         */
        default ConstraintLayout firstLayout() { return frontLayout(); }

        default ConstraintLayout secondLayout() { return getWaitBackground(); }
    }

    /** As SimpleItemTopTouchCallback (left) and SimpleItemBottomTouchCallback (right) see it. */
    public interface ViewHolder extends AlbumHolder {
        default ConstraintLayout getFrontLayout() { return frontLayout(); }

        default ConstraintLayout getBackLayout() { return backLayout(); }

        /**
         * The swipe and action layouts repeat the front and wait layouts, so for these callbacks
         * getBackLayout (reject) and getActionLayout (wait) name different views.
         */
        default ConstraintLayout getSwipeLayout() { return frontLayout(); }

        default ConstraintLayout getActionLayout() { return getWaitBackground(); }

        default AlbumImage2 getAlbumImage() { return albumImage(); }

        default boolean isSwipeEnabled() { return isSwipeable(); }
    }

    /**
     * Implements both ViewHolder and AlbumViewHolder, which share AlbumHolder, so one set of five
     * methods serves every swipe callback through the interfaces' default methods.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, ViewHolder, AlbumViewHolder {
        private AlbumImage2 item;
        private ConstraintLayout rejectBackground;
        private ConstraintLayout waitBackground;
        /**
         * Reset to false at the start of every bind and set true only after a bitmap has been
         * shown; it is what isSwipeable reports.
         */
        private boolean imageLoaded;
        private ConstraintLayout foreground;

        public final boolean isImageLoaded() {
            return this.imageLoaded;
        }

        public final void setImageLoaded(boolean imageLoaded) {
            this.imageLoaded = imageLoaded;
        }

        public final ConstraintLayout getRejectBackground() {
            return this.rejectBackground;
        }

        /**
         * Also fulfils AlbumHolder.getWaitBackground, so secondLayout and getActionLayout both
         * read this field.
         */
        public final ConstraintLayout getWaitBackground() {
            return this.waitBackground;
        }

        public final ConstraintLayout getForeground() {
            return this.foreground;
        }

        public final AlbumImage2 getItem() {
            return this.item;
        }

        /**
         * A null item fails the Kotlin parameter check and throws before the field is touched.
         */
        public final void setItem(AlbumImage2 albumImage) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(albumImage, "item");
            this.item = albumImage;
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true marks a long press as consumed, so no further long-click handling
            // runs for it.
            return true;
        }

        public ConstraintLayout frontLayout() {
            return this.foreground;
        }

        public ConstraintLayout backLayout() {
            return this.rejectBackground;
        }

        public AlbumImage2 albumImage() {
            return this.item;
        }

        public boolean isSwipeable() {
            return this.imageLoaded;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Each view is looked up by id and parked in an adapter field; the lines below read
            // those fields back into this holder's own fields.
            setAlbumImage((ImageView) itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView));
            setRejectBackground((ConstraintLayout) itemView.findViewById(ViewIds.s_reject_background_constraint));
            setWaitBackground((ConstraintLayout) itemView.findViewById(ViewIds.s_wait_background_constraint));
            setForeground((ConstraintLayout) itemView.findViewById(ViewIds.s_foreground_constraint));
            // The holder takes over the views the adapter has just stored
            this.foreground = PredesignedSelectAdapter.this.getForeground();
            PredesignedSelectAdapter.this.getAlbumImage();
            this.rejectBackground = PredesignedSelectAdapter.this.getRejectBackground();
            this.waitBackground = PredesignedSelectAdapter.this.getWaitBackground();
        }
    }

    /**
     * Read by ItemViewHolder's constructor right after setForeground, to take over the view just
     * stored.
     */
    public final ConstraintLayout getForeground() {
        return this.foreground;
    }

    public final void setForeground(ConstraintLayout foreground) {
        this.foreground = foreground;
    }

    /**
     * Hand-off slots between each holder constructor's setters and getters; after construction
     * they belong to no particular row.
     */
    private ConstraintLayout rejectBackground;
    private ConstraintLayout foreground;

    private ConstraintLayout waitBackground;


    /**
     * Each bind resets the swipe flag, cancels any pending load and then picks a source for the
     * item. It tries the decrypted local file first, then the network when loading is on and the
     * URL is non-empty, and otherwise shows a message. The height cap runs last, outside the try.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        String message = null;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Any failure while binding leaves the item as it is
        try {
            // A recycled holder from a row that had loaded must not stay swipeable while its new
            // image is still on the way.
            holder.setImageLoaded(false);
            // A cancelled request never calls onSuccess, so a stale load can neither put an older
            // row's picture here nor mark this row as loaded.
            Picasso.get().cancelRequest((ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView));
            // A null item, as a paged list gives for a placeholder, skips all binding, so the row
            // keeps whatever views it last showed, but not swipeable.
            if (getItem(position) != null) {
                holder.setItem(getItem(position));
                AlbumImage2 product = getItem(position);
                StringBuilder mainDirStringBuilder = new StringBuilder();
                // If external storage is unavailable, message stays null and StringBuilder appends
                // the text "null", giving a path such as "null/<main folder>/", under which the
                // file will not be found.
                File externalFilesDir = this.context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    message = externalFilesDir.toString();
                }
                mainDirStringBuilder.append(message);
                mainDirStringBuilder.append("/");
                mainDirStringBuilder.append(this.context.getString(R.string.main_folder_name));
                mainDirStringBuilder.append("/");
                String mainDirectory = mainDirStringBuilder.toString();
                if (product == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                // The name and extension are joined directly; for example, "img1" and ".jpg" give
                // img1.jpg inside the main folder.
                File file = new File(mainDirectory, product.getFileName() + product.getFileExtension());
                AppLogger.INSTANCE.log("PDWaitImagesAdapter: ", "" + product);
                // A local copy wins whatever the loading flag says, so stored images show even
                // when offline.
                if (file.exists()) {
                    ((ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView)).setImageBitmap(EncryptAndDecryptFiles.INSTANCE.decryptToBitmap(file, this.context));
                    ImageView imageView = (ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView, "holder.itemView.adapter_…ed_select_album_imageView");
                    imageView.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.adapter_…t_images_message_textView");
                    textView.setVisibility(View.GONE);
                    // imageLoaded is set true only here and in onSuccess below.
                    holder.setImageLoaded(true);
                } else if (this.loading) {
                    // A null URL throws here, the outer catch absorbs it, and the row keeps its
                    // previous look.
                    CharSequence imageUrl = product.getImageUrl();
                    if (imageUrl == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                        throw null;
                    } else if (Boolean.valueOf(imageUrl.length() == 0).equals(Boolean.FALSE)) {
                        TextView textView2 = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.itemView.adapter_…t_images_message_textView");
                        textView2.setVisibility(View.GONE);
                        ImageView imageView2 = (ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView2, "holder.itemView.adapter_…ed_select_album_imageView");
                        imageView2.setVisibility(View.VISIBLE);
                        // The callback runs after this method returns; a later bind of this
                        // holder cancels the request first.
                        Picasso.get().load(product.getImageUrl()).into((ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView), new Callback() {
                            @Override
                            public void onError(Exception e) {
                                TextView messageTextView = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(messageTextView, "holder.itemView.adapter_…t_images_message_textView");
                                messageTextView.setVisibility(View.VISIBLE);
                                TextView loadingTextView = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(loadingTextView, "holder.itemView.adapter_…t_images_message_textView");
                                loadingTextView.setText(PredesignedSelectAdapter.this.getContext().getString(R.string.loading));
                                StringBuilder logBuilder = new StringBuilder().append("onBindViewHolder() Picasso : ");
                                if (e == null) {
                                    kotlin.jvm.internal.Intrinsics.throwNpe();
                                    throw null;
                                }
                                AppLogger.INSTANCE.log("PDWaitImagesAdapter: ", logBuilder.append(e.getMessage()).append(": ").append(e).toString());
                                PredesignedSelectAdapter.this.getListener().refreshImageUrl();
                            }

                            @Override
                            public void onSuccess() {
                                // The only place a network image makes the row swipeable, and it
                                // runs only if this request was not cancelled by a later bind.
                                holder.setImageLoaded(true);
                            }
                        });
                    } else {
                        // Empty URL: hides the image and shows the loading text instead of trying
                        // to fetch anything.
                        ImageView imageView3 = (ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView3, "holder.itemView.adapter_…ed_select_album_imageView");
                        imageView3.setVisibility(View.GONE);
                        TextView textView3 = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView3, "holder.itemView.adapter_…t_images_message_textView");
                        textView3.setVisibility(View.VISIBLE);
                        TextView textView4 = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView4, "holder.itemView.adapter_…t_images_message_textView");
                        textView4.setText(this.context.getString(R.string.loading));
                    }
                } else {
                    // With loading off and no local file, the row asks the user to connect rather
                    // than fetching.
                    ImageView imageView4 = (ImageView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_album_imageView);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView4, "holder.itemView.adapter_…ed_select_album_imageView");
                    imageView4.setVisibility(View.GONE);
                    TextView textView5 = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView5, "holder.itemView.adapter_…t_images_message_textView");
                    textView5.setVisibility(View.VISIBLE);
                    TextView textView6 = (TextView) holder.itemView.findViewById(ViewIds.adapter_predesigned_select_images_message_textView);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView6, "holder.itemView.adapter_…t_images_message_textView");
                    textView6.setText(this.context.getString(R.string.try_to_connect));
                }
            }
        } catch (Exception e) {
        }
        // This runs even when the item was null or binding threw, so every row in layout mode 1
        // gets the cap; for example, a maxHeight of 300.4 sets 300.
        if (this.layoutMode == 1) {
            ConstraintLayout constraintLayout = (ConstraintLayout) holder.itemView.findViewById(ViewIds.main_layout);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "holder.itemView.main_layout");
            constraintLayout.setMaxHeight(kotlin.math.MathKt.roundToInt(this.maxHeight));
        }
    }

    /**
     * Stores the context, listener, layout mode and height cap, and takes layoutMode3 as the
     * initial value of loading.
     */
    public PredesignedSelectAdapter(Context context, ImageRefreshListener listener, boolean layoutMode1, boolean layoutMode2, boolean layoutMode3, int layoutMode, float maxHeight) {
        super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumImage2>() {
            @Override
            public boolean areItemsTheSame(AlbumImage2 oldItem, AlbumImage2 newItem) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                // Rows are matched across page updates by id alone.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(AlbumImage2 oldItem, AlbumImage2 newItem) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                // Contents also count as the same whenever the ids match, so an item changed under
                // the same id is not rebound by the diff.
                return oldItem.getId() == newItem.getId();
            }
        });
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.listener = listener;
        this.loading = layoutMode3;
        this.layoutMode = layoutMode;
        this.maxHeight = maxHeight;
        new DbHelper(this.context);
        PelleviaDB.Companion.getInstance(this.context).albumImageDao();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view;
        // Any layoutMode other than 0 uses the after-edit layout, which must contain main_layout
        // for the height cap to apply when the mode is 1.
        if (this.layoutMode == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_select_images, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_predesigned_select_images_after_edit, parent, false);
        }
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ItemViewHolder(view);
    }

    /**
     * Affects only later binds; rows already on screen keep their state until they are bound
     * again.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }
}
