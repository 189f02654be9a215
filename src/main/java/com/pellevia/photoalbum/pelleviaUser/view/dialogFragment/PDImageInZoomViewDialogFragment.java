/*
 * Shows one album image full screen in a zoomable view, with screenshots blocked.
 * setImageInBitmap, or both setters, must be called before the view is created, because
 * onCreateView reads the image record and the isLoaded flag. onCreateView first looks for a local
 * file under the external files directory and, if found, shows its decrypted bitmap. Otherwise,
 * when isLoaded is true, a network is available and the image URL is non-empty, Picasso loads the
 * URL. onStart makes the window fill the screen, and onResume and onConfigurationChanged then set
 * its width to the display width through setView.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.ViewIds;

import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.pellevia.app.skphotography.R;

import java.io.File;

public final class PDImageInZoomViewDialogFragment extends DialogFragment {

    /**
     * Must be non-null by the time onCreateView runs, since the file path and URL are both taken
     * from it.
     */
    private AlbumImage2 preDesignedAlbumImages;
    private View view1;
    /**
     * A Boolean object rather than a boolean. It is read only when no local file exists, and a
     * null value at that point throws a NullPointerException.
     */
    private Boolean isLoaded;

    public final AlbumImage2 getPreDesignedAlbumImages() {
        return this.preDesignedAlbumImages;
    }

    public final void setPreDesignedAlbumImages(AlbumImage2 preDesignedAlbumImages) {
        this.preDesignedAlbumImages = preDesignedAlbumImages;
    }

    public final View getView1() {
        return this.view1;
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }

    public final Boolean isLoaded() {
        return this.isLoaded;
    }

    public final void setLoaded(Boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the window width for the new orientation before the superclass call.
        this.setView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        RelativeLayout view = new RelativeLayout(activity);
        view.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        // The dialog is built with the fragment's context. A null context throws before any dialog
        // exists.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException();
        } else {
            // A color value of 0 is fully transparent, so the image appears on the layout's own
            // background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window = dialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return dialog;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException();
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            this.view1 = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false);
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable. A null parent makes the File below resolve the relative path on its
            // own.
            File filesDir = null;
            Context context = this.getContext();
            if (context != null) {
                filesDir = context.getExternalFilesDir(null);
            }

            // The path is "<main_folder_name>/" + file name + extension, where the album's images
            // are kept. For example, file "img1" and extension ".jpg" give "<main>/img1.jpg".
            StringBuilder pathBuilder = new StringBuilder()
                    .append(getString(R.string.main_folder_name))
                    .append("/");

            AlbumImage2 albumImage = this.preDesignedAlbumImages;
            if (albumImage == null) {
                throw new NullPointerException();
            }
            pathBuilder.append(albumImage.getFileName());

            albumImage = this.preDesignedAlbumImages;
            if (albumImage == null) {
                throw new NullPointerException();
            }

            String imagePath = pathBuilder.append(albumImage.getFileExtension()).toString();

            File imageFile = new File(filesDir, imagePath);
            // A local file takes priority, so the network is never consulted for an image that is
            // already stored.
            if (imageFile.exists()) {
                // The image is stored locally in encrypted form
                if (this.view1 == null) {
                    throw new NullPointerException();
                }
                TouchImageView imageView = this.view1.findViewById(ViewIds.zoomableImageView);
                EncryptAndDecryptFiles encryptAndDecryptFiles = EncryptAndDecryptFiles.INSTANCE;
                Context imageContext = this.getContext();
                if (imageContext == null) {
                    throw new NullPointerException();
                } else {
                    // decryptToBitmap reads the encrypted file using the context, and its bitmap
                    // is set directly on the zoomable view.
                    Bitmap bitmap = encryptAndDecryptFiles.decryptToBitmap(imageFile, imageContext);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                Boolean loaded = this.isLoaded;
                if (loaded == null) {
                    throw new NullPointerException();
                }

                // When isLoaded is false and there is no local file, no image is loaded and the
                // view keeps what the layout defines.
                if (loaded) {
                    NetworkUtils networkUtils = NetworkUtils.INSTANCE;
                    Context networkContext = this.getContext();
                    if (networkContext == null) {
                        throw new NullPointerException();
                    }

                    if (networkUtils.isNetworkAvailable(networkContext)) {
                        albumImage = this.preDesignedAlbumImages;
                        if (albumImage == null) {
                            throw new NullPointerException();
                        }

                        CharSequence imageUrl = albumImage.getImageUrl();
                        // A null or empty URL skips Picasso entirely.
                        if (!(imageUrl == null || imageUrl.length() == 0)) {
                            Picasso picasso = Picasso.get();

                            albumImage = this.preDesignedAlbumImages;
                            if (albumImage == null) {
                                throw new NullPointerException();
                            }

                            RequestCreator requestCreator = picasso.load(albumImage.getImageUrl());
                            // The logo is shown until the download completes.
                            requestCreator.placeholder(R.drawable.logo);
                            if (this.view1 == null) {
                                throw new NullPointerException();
                            }
                            requestCreator.into((ImageView) this.view1.findViewById(ViewIds.zoomableImageView), new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                        }
                    }
                }

            }

            if (this.view1 == null) {
                throw new NullPointerException();
            }
            // The close icon only dismisses the dialog, with no other clean-up.
            this.view1.findViewById(ViewIds.fragment_image_in_zoom_view_close_icon)
                    .setOnClickListener((new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            dismiss();
                        }
                    }));

            View result = this.view1;
            return result;
        }
    }

    @Override
    public void onResume() {
        this.setView();
        super.onResume();
    }

    @Override
    public void onStart() {
        // Runs after super.onStart has shown the dialog, which fills the screen in both
        // directions. onResume, which follows, narrows the width to the display width through
        // setView.
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                throw new NullPointerException();
            }

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * The primitive boolean is autoboxed, so after this call isLoaded is never null.
     */
    public final void setImageInBitmap(AlbumImage2 preDesignedAlbumImages, boolean isLoaded) {
        this.preDesignedAlbumImages = preDesignedAlbumImages;
        this.isLoaded = isLoaded;
    }

    /**
     * Throws if there is no dialog yet, so it may only run while the dialog exists, as it does
     * from onResume and onConfigurationChanged.
     */
    public final void setView() {
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            throw new NullPointerException();
        } else {
            Window window = dialog.getWindow();
            Point size = new Point();
            if (window == null) {
                throw new NullPointerException();
            } else {
                int width = 1;
                WindowManager wm = window.getWindowManager();
                wm.getDefaultDisplay().getSize(size);
                // The width is the display width times 1. A display reported 1080 pixels wide
                // gives a window 1080 wide and the full height, centered.
                width = size.x * width;
                window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
        }
    }

}
