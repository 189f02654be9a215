/*
 * Screen for one predesigned album that shows its waiting, rejected or selected images in a
 * fragment chosen by the "name" intent extra. onCreate copies the album id, name, status and the
 * two download flags from the extras into fields. replaceFragment then packs those fields into the
 * fragment's arguments, so they must be set before it runs. The help icon opens a step-by-step
 * showcase whose hint texts depend on the same list name, and getModelList reads the album's
 * images from the database into models.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.album.predesigned.adapter.PredesignedSelectAdapter;
import app.database.DbHelper;

import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.shapes.ShowcaseBuilder;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RejectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SelectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.WaitedAlbumFragment;

import in.pellevia.app.skphotography.R;

import java.util.ArrayList;

public final class EditPredesignedAlbums extends AppCompatActivity {

    /**
     * These values are boxed so that an unset value stays null. Each is filled from the extras in
     * onCreate, and replaceFragment throws if albumId, albumName, status or either download flag
     * is still null.
     */
    private Integer albumId;
    private String albumName;

    /**
     * Looked up in onCreate; nothing in this class writes text to it.
     */
    private TextView countTextView;
    private RecyclerView.ViewHolder currentViewHolder;
    private ImageView helpImageView;
    private Boolean isAbleToDownload;
    private Boolean isPartiallyDownload;
    /**
     * This class never builds the adapter; it is only held through the accessors.
     */
    private PredesignedSelectAdapter predesignedAdapter;
    private Integer status;
    /**
     * getModelList replaces this list on every call, so a list taken earlier from the getter is
     * not updated.
     */
    private ArrayList<ViewSingleAlbumActivityModel> viewSingleAlbumActivityModelList;

    private final void setSwipe() {


    }

    /**
     * Builds the tutorial as one chain, where end closes a target's options and hands back the
     * builder. The swipe row gets a shape step and a highlight step, each with a delay of 1000 and
     * animation on. A second row gets an outline, and the last hint, on the information text view,
     * calls show. The two guide texts are passed with the showcase layout in setContent.
     */
    public final void displayTuto( String guideText1,  String guideText2) {
        ShowcaseBuilder builder = ShowcaseBuilder.companion.create(this);
        builder.setContent(R.layout.tuto_showcase_tuto_sample, guideText1, guideText2);
        builder.setCancelable(true);
        ShowcaseBuilder.ShowcaseOptions options = builder.target(R.id.swipable).addShape();
        options.setDelay(1000);
        options.setAnimated(true);
        builder = options.end();
        builder.setAnchor(R.id.display);
        builder = builder.target(R.id.swipable).addHint();
        builder.setOnClick(R.id.drawer_layout, null);
        options = builder.target(R.id.swipable).addHighlight();
        options.setDelay(1000);
        options.setAnimated(true);
        builder = options.end();
        // This outline step is not animated, unlike the two steps on the swipe row.
        options = builder.target(R.id.swipable1).addOutline();
        options.setAnimated(false);
        builder = options.end();
        // show is called only at the very end, after every step has been added.
        builder.target(R.id.tuto_showcase_tuto_sample_showInformationView_textView).addHint().show();
    }

    /**
     * Copies the five album fields into a new argument bundle and checks each for null first, so a
     * missing value throws before any transaction starts. A plain commit is fine because this is
     * called from onCreate, before the state is saved; after that point commit would throw
     * IllegalStateException.
     */
    private final void replaceFragment( Fragment fragment) {
        Bundle args = new Bundle();

        Integer intValue = this.albumId;
        if (intValue == null) {
            throw new NullPointerException();
        }

        args.putInt("albumId", intValue.intValue());
        String name = this.albumName;
        if (name == null) {
            throw new NullPointerException();
        }

        args.putString("albumName", name);
        intValue = this.status;
        if (intValue == null) {
            throw new NullPointerException();
        }

        args.putInt("status", intValue.intValue());
        Boolean flag = this.isAbleToDownload;
        if (flag == null) {
            throw new NullPointerException();
        }

        args.putBoolean("isAbleToDownload", flag.booleanValue());
        flag = this.isPartiallyDownload;
        if (flag == null) {
            throw new NullPointerException();
        }

        args.putBoolean("isPartiallyDownload", flag.booleanValue());
        // The arguments must be set before the fragment is attached, and the transaction below
        // does the attaching.
        fragment.setArguments(args);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_edit_predesigned_album_framelayout, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window=getWindow();
        // FLAG_SECURE: block screenshots and screen recording
        window.setFlags(8192, 8192);

        this.setContentView(R.layout.activity_edit_predesigned_albums);
        // Set after setContentView, on top of the secure flag set above.
        window=getWindow();
        // FLAG_FULLSCREEN
        window.setFlags(1024, 1024);
        this.setSupportActionBar((Toolbar) this.findViewById(ViewIds.activity_edit_pre_designed_album_toolbar));
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }



        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        }

            this.helpImageView = (ImageView) this.findViewById(ViewIds.activity_edit_predesigned_album_help_imageView);
            this.countTextView = (TextView) this.findViewById(ViewIds.activity_edit_predesigned_album_total_count_textview);
            Intent intent = this.getIntent();

            Bundle extras = intent.getExtras();
            // The activity must be started with extras, or this throws.
            if (extras == null) {
                throw new NullPointerException();
            }

            // getInt returns 0 for a missing key, and getBoolean below returns false, so the
            // number and flag fields are never null after onCreate.
            this.albumId = extras.getInt("albumId");
            intent = this.getIntent();

            extras = intent.getExtras();
            if (extras == null) {
                throw new NullPointerException();
            }

            // A missing albumName is stored as null, which makes replaceFragment throw once a list
            // name matches.
            this.albumName = extras.getString("albumName");
            intent = this.getIntent();

            extras = intent.getExtras();
            if (extras == null) {
                throw new NullPointerException();
            }

            this.status = extras.getInt("status");
            intent = this.getIntent();

            extras = intent.getExtras();
            if (extras == null) {
                throw new NullPointerException();
            }

            this.isAbleToDownload = extras.getBoolean("isAbleToDownload");
            intent = this.getIntent();

            extras = intent.getExtras();
            if (extras == null) {
                throw new NullPointerException();
            }

            this.isPartiallyDownload = extras.getBoolean("isPartiallyDownload");
            AppLogger.instance.log("EditPredesignedAlbum:", "id: " + this.albumId + ", name: " + this.albumName);
            intent = this.getIntent();

            extras = intent.getExtras();
            if (extras == null) {
                throw new NullPointerException();
            }

            // Final so the help click listener can read it. A null or unknown name shows no
            // fragment, leaves the title text as the layout set it, and makes the help icon do
            // nothing.
            final String fragmentName = extras.getString("name");
            Fragment selectedAlbumFragment;
            Fragment waitedAlbumFragment1;
            Fragment rejectedAlbumFragment1;
            TextView titleTextView;
            if (fragmentName != null) {
                // Each hash case is confirmed with equals, so another string with the same hash
                // code matches nothing. For example, "waited" sets the waiting-list title and
                // loads WaitedAlbumFragment.
                switch (fragmentName.hashCode()) {
                    case -795274028:
                        if (fragmentName.equals("waited")) {
                            titleTextView = (TextView) this.findViewById(ViewIds.activity_edit_predesigned_title_textView);

                            titleTextView.setText((CharSequence) this.getString(R.string.waiting_list_images));
                            waitedAlbumFragment1 = (Fragment) (new WaitedAlbumFragment());
                            this.replaceFragment(waitedAlbumFragment1);
                        }
                        break;
                    case -608496514:
                        if (fragmentName.equals("rejected")) {
                            titleTextView = (TextView) this.findViewById(ViewIds.activity_edit_predesigned_title_textView);

                            titleTextView.setText((CharSequence) this.getString(R.string.rejected_images));
                            rejectedAlbumFragment1 = (Fragment) (new RejectedAlbumFragment());
                            this.replaceFragment(rejectedAlbumFragment1);
                        }
                        break;
                    case 1191572123:
                        if (fragmentName.equals("selected")) {
                            titleTextView = (TextView) this.findViewById(ViewIds.activity_edit_predesigned_title_textView);

                            titleTextView.setText((CharSequence) this.getString(R.string.selected_images));
                            selectedAlbumFragment = (Fragment) (new SelectedAlbumFragment());
                            this.replaceFragment(selectedAlbumFragment);
                        }
                }
            }

            ImageView helpView = this.helpImageView;
            // The layout must contain the help image view, or this throws before the listener is
            // attached.
            if (helpView == null) {
                throw new NullPointerException();
            }

            helpView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick( View it) {
                    String name = fragmentName;
                    if (name != null) {
                        // "waited" and "selected" pass the same pair of swipe strings; "rejected"
                        // passes a different pair.
                        switch (name.hashCode()) {
                            case -795274028:
                                if (name.equals("waited")) {
                                    displayTuto(getString(R.string.swipe_left_reject), getString(R.string.swipe_right_select));
                                }
                                break;
                            case 1191572123:
                                if (name.equals("selected")) {
                                    displayTuto(getString(R.string.swipe_left_reject), getString(R.string.swipe_right_select));
                                }
                                break;
                            case -608496514:
                                if (name.equals("rejected")) {
                                    displayTuto(getString(R.string.swipe_left_select_image), getString(R.string.swipe_right_wait_image));
                                }
                        }
                    }

                }
            }));
        }

    /**
     * Finishes on the home arrow without calling super, and reports every item as handled.
     */
    public boolean onOptionsItemSelected( MenuItem item) {
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    public final Integer getAlbumId() {
        return this.albumId;
    }

    /**
     * The fragment's arguments were copied into their own bundle, so changing a field through a
     * setter after onCreate does not affect them; only a later replaceFragment would use the new
     * value.
     */
    public final void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumName() {
        return this.albumName;
    }

    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
    }



    public final TextView getCountTextView() {
        return this.countTextView;
    }

    public final void setCountTextView(TextView countTextView) {
        this.countTextView = countTextView;
    }

    public final RecyclerView.ViewHolder getCurrentViewHolder() {
        return this.currentViewHolder;
    }

    public final void setCurrentViewHolder(RecyclerView.ViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }

    public final ImageView getHelpImageView() {
        return this.helpImageView;
    }

    public final void setHelpImageView(ImageView helpImageView) {
        this.helpImageView = helpImageView;
    }

    /**
     * Returns null until onCreate has read the extras.
     */
    public final Boolean isAbleToDownload() {
        return this.isAbleToDownload;
    }

    public final void setAbleToDownload(Boolean isAbleToDownload) {
        this.isAbleToDownload = isAbleToDownload;
    }

    public final Boolean isPartiallyDownload() {
        return this.isPartiallyDownload;
    }

    public final void setPartiallyDownload(Boolean isPartiallyDownload) {
        this.isPartiallyDownload = isPartiallyDownload;
    }

    /**
     * Builds a new list on every call and replaces the stored one: one "Sample" model for each
     * image of the album. The extension is looked up by p_image_id, which runs one extra query per
     * row.
     */
    public final ArrayList<ViewSingleAlbumActivityModel> getModelList() {
        DbHelper dbHelper = new DbHelper(this);
        this.viewSingleAlbumActivityModelList = new ArrayList<>();
        Cursor cursor = dbHelper.getPredesignedAlbumImages(this.albumId);
        // An empty cursor skips the loop and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                ArrayList<ViewSingleAlbumActivityModel> modelList = this.viewSingleAlbumActivityModelList;
                if (modelList != null) {
                    String image = cursor.getString(cursor.getColumnIndex("p_image"));
                    String extension = dbHelper.getPredesignedImageExtension(cursor.getInt(cursor.getColumnIndex("p_image_id")));
                    // Reads the same p_image_id column that the extension lookup used.
                    int imageId = cursor.getInt(cursor.getColumnIndex("p_image_id"));
                    modelList.add(new ViewSingleAlbumActivityModel("Sample", image, extension, imageId));
                }
            } while (cursor.moveToNext());
        }
        // Closed only after every row has been read; the models hold the strings and ints copied
        // out of the cursor.
        cursor.close();

        return this.viewSingleAlbumActivityModelList;
    }

    public final PredesignedSelectAdapter getPredesignedAdapter() {
        return this.predesignedAdapter;
    }

    public final void setPredesignedAdapter(PredesignedSelectAdapter predesignedAdapter) {
        this.predesignedAdapter = predesignedAdapter;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns whatever the last getModelList call or setter stored, or null before either has run.
     */
    public final ArrayList<ViewSingleAlbumActivityModel> getViewSingleAlbumActivityModelList() {
        return this.viewSingleAlbumActivityModelList;
    }

    public final void setViewSingleAlbumActivityModelList(ArrayList<ViewSingleAlbumActivityModel> viewSingleAlbumActivityModelList) {
        this.viewSingleAlbumActivityModelList = viewSingleAlbumActivityModelList;
    }
}
