/*
 * Shows the predesigned albums stored in the local database as a vertical list, or a message when
 * there are none. onAttach stores the context; onCreateView then builds a DbHelper from it and
 * calls fillPage, which queries the albums once only to count them and closes that cursor. When
 * rows exist, fillPage calls fillModelClass, which runs the query again and reads each row, plus
 * its cover image URL and extension, into ViewPredesignedAlbum objects for
 * ViewPredesignedAlbumsPageAdapter. Tapping an album starts PreDesignedAlbumActivity with the
 * album id, name and status as extras.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.database.DbHelper;
import app.album.core.common.listener.AlbumClickListener;

import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity;

import in.pellevia.app.skphotography.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ViewPredesignedAlbumFragment extends Fragment {
    private View rootView;
    private DbHelper dbHelper;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in ViewAlbumBaseFragment, this marks the hosting activity's whole window secure.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        rootView = inflater.inflate(R.layout.fragment_view_predesigned_album, container, false);
        // DbHelper is built from the context stored in onAttach, and it must exist before fillPage
        // runs its queries.
        dbHelper = new DbHelper(Objects.requireNonNull(mContext));
        fillPage();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * function will fetch album from database and fill into model class
     * @return list of PreDesignedAlbum details
     */

    private List<ViewPredesignedAlbum> fillModelClass() {

        // If the cursor has no rows, this list is returned empty.
        ArrayList<ViewPredesignedAlbum> packs = new ArrayList<>();
        // This is a fresh query, separate from the count cursor in fillPage, and it is closed
        // after all rows are read.
        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.getPredesignedAlbums() : null;
        // Writes every row of the cursor to the log through Log2 before the rows are read.
        AppLogger.INSTANCE.Log2("Dumping Errors in ViewPredesignedAlbum",
                DatabaseUtils.dumpCursorToString(cursorgetallalbums));
        // The count check prevents moveToFirst and the reads on an empty cursor; after that, the
        // do-while reads each row once until moveToNext returns false.
        if (cursorgetallalbums.getCount() > 0) {
            cursorgetallalbums.moveToFirst();
            do {

                String albumName = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_album_name"));
                String albumDate = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_album_date"));
                String eventType = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_event_type"));
                int albumType = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_album_type"));
                int coverId = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_cover_image_id"));
                // The cover URL and extension are looked up by the same p_cover_image_id already
                // read into coverId; requireNonNull makes a missing value end the load with a
                // NullPointerException instead of adding an album with a null cover.
                String coverImageUrl = dbHelper != null ? dbHelper.getPredesignedImageUrl(cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_cover_image_id"))) : null;
                Objects.requireNonNull(coverImageUrl);
                String coverImageExtension = dbHelper != null ? dbHelper.getPredesignedImageExtension(cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_cover_image_id"))) : null;
                Objects.requireNonNull(coverImageExtension);
                int albumId = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_albums_id"));
                int updatedTime = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("p_updated_at"));
                String studioId = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("studio_id"));
                String studioName = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_studio_name"));
                String studioDistrict = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_studio_district"));
                String studioLogo = cursorgetallalbums.getString(cursorgetallalbums
                        .getColumnIndex("p_studio_logo"));
                int status = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("status"));
                int visibleStatus = cursorgetallalbums.getInt(cursorgetallalbums
                        .getColumnIndex("visible_status"));

                // Arguments are passed by position, and many share a type (String or int), so
                // their order must match the ViewPredesignedAlbum constructor; a swap would still
                // compile.
                packs.add(new ViewPredesignedAlbum(
                        albumName,
                        albumDate,
                        eventType,
                        albumType,
                        coverId,
                        coverImageUrl,
                        coverImageExtension,
                        albumId,
                        updatedTime,
                        studioId,
                        studioName,
                        studioDistrict,
                        studioLogo,
                        status,
                        visibleStatus
                ));
            } while (cursorgetallalbums.moveToNext());

        }

        // A failure while closing is only printed, so the list built above is still returned.
        try {
            cursorgetallalbums.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packs;
    }

    /**
     * function will fetch the Predesigned Album count and display according to it
     */

    private void fillPage() {
        // This cursor is used only for getCount and is closed right away; fillModelClass reads the
        // rows again.
        Cursor predesignedAlbums = dbHelper != null ? dbHelper.getPredesignedAlbums() : null;
        // noAlbums is true only for a non-null cursor with zero rows, so a null cursor takes the
        // list branch.
        boolean noAlbums = predesignedAlbums != null && predesignedAlbums.getCount() == 0;
        if (predesignedAlbums != null) {
            predesignedAlbums.close();
        }
        if (noAlbums) {
            // In the empty case the list is hidden, and the warning layout is shown with its
            // no-images view and the message text, while the no-permission view stays hidden.
            rootView.findViewById(ViewIds.rv_view_my_predesigned_lbum).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.warning_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.viewPredesignedAlbum_no_permission_gave).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.viewPredesignedAlbumno_images_available).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(ViewIds.viewPredesignedAlbum_fragment_error_message))
                    .setText(getString(R.string.you_dont_have_any_predesigned_album));
        } else {
            rootView.findViewById(ViewIds.rv_view_my_predesigned_lbum).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.warning_layout).setVisibility(View.GONE);
            ((RecyclerView) rootView.findViewById(ViewIds.rv_view_my_predesigned_lbum))
                    .setLayoutManager(new LinearLayoutManager(mContext));

            // fillModelClass runs only in this branch, after the count showed rows exist.
            ViewPredesignedAlbumsPageAdapter stringAdapter =
                    new ViewPredesignedAlbumsPageAdapter(Objects.requireNonNull(mContext), fillModelClass());
            stringAdapter.setAlbumClickListener(new AlbumClickListener() {
                @Override
                public void albumClickListener(int albumId, String albumName, int updatedAt, int deviceType, int status) {
                    // Only albumId, albumName and status are passed on; updatedAt and deviceType
                    // are received but not forwarded.
                    Intent intent = new Intent(getMContext(), PreDesignedAlbumActivity.class);
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("albumName", albumName);
                    intent.putExtra("status", status);
                    startActivity(intent);
                }
            });
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ViewIds.rv_view_my_predesigned_lbum);
            // The adapter is attached only if the list view was found in the inflated layout.
            if (recyclerView != null) {
                recyclerView.setAdapter(stringAdapter);
            }
        }
    }

    public final DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * onCreateView assigns a new DbHelper, so a helper set before that call is replaced.
     */
    public final void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final View getView1() {
        return rootView;
    }

    public final void setView1(View view1) {
        this.rootView = view1;
    }
}
