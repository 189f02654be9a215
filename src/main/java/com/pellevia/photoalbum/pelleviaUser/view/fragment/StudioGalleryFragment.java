/*
 * Shows the studio's albums from the local database and keeps them in step with the server. On the
 * first visit (the isGetStudioGallery preference is false), it calls studio-album/show; response
 * code 1 stores each event, sets the preference and calls checkImages. Later visits call
 * checkImages at once and then post each type-three album's id and updated_at to albums/update.
 * Response code 2 checks free space for missing images, re-inserts the albums of type 3 and calls
 * checkImages again. checkImages either starts DownloadImagesActivity, whose result leads back
 * into checkImages, or fills the list, where a tap opens CurlActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DbHelper;

import app.ViewIds;
import app.core.common.base.config.AlbumClickGate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.adapter.ViewAlbumsAdapter2;
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.AlbumImageId;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.UpdateAlbumResult;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;

import in.pellevia.app.skphotography.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StudioGalleryFragment extends Fragment implements ApiResponseListener, ViewAlbumsAdapter2.AlbumClickListener {
    /**
     * Base folder that image names from the update response are resolved against when free space
     * is estimated. Only setProjectFolder assigns it.
     */
    private File projectFolder;
    private View rootView;
    private DbHelper dbHelper;
    private Context mContext;
    private boolean isCallApi;
    private ApiRequestHelper apiCall;

    /**
     * When at least one album row exists, the error text is hidden. Then either the
     * pending-download screen is started, if getThumbImagesOfTypeThree returns rows, or the list
     * is filled. With no album rows, only the error text is shown. Both cursors are closed on each
     * path.
     */
    private void checkImages() {
        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.fetchAlbumsCursor() : null;
        if (cursorgetallalbums != null && cursorgetallalbums.moveToFirst()) {
            TextView errorTextView = rootView.findViewById(ViewIds.activity_studio_gallery_error_textView);
            errorTextView.setVisibility(View.GONE);

            Cursor pending_download_images = dbHelper != null ? dbHelper.getThumbImagesOfTypeThree() : null;

            AppLogger.INSTANCE.log("StudioGalleryActivity :", DatabaseUtils.dumpCursorToString(pending_download_images));

            // The count is read before the cursor is closed, since a closed cursor can't be
            // queried.
            int imageCount = pending_download_images != null ? pending_download_images.getCount() : 0;
            if (pending_download_images != null) {
                pending_download_images.close();
            }
            if (imageCount > 0) {
                Intent intent = new Intent(getContext(), DownloadImagesActivity.class);
                intent.putExtra("page_status", 5);
                intent.putExtra("albumId", 0);
                // Request code 1 is matched in onActivityResult, which runs checkImages again on
                // RESULT_OK. The cycle therefore repeats until no pending thumbnails remain, and
                // then fillPage runs.
                startActivityForResult(intent, 1);
            } else {
                fillPage();
            }
        } else {
            TextView errorTextView = rootView.findViewById(ViewIds.activity_studio_gallery_error_textView);
            errorTextView.setVisibility(View.VISIBLE);

        }
        if (cursorgetallalbums != null) {
            cursorgetallalbums.close();
        }
    }

    private void downloadUpdatedImages() {
    }

    /**
     * Builds one model per row of fetchAlbumsCursor using column positions, so a change in that
     * query's column order silently shifts the fields. String.valueOf turns a null column into the
     * text "null", and column 11 is read as an int and passed on as text.
     */
    private List<ViewAlbumsFragmentModel> fillModelClass() {
        List<ViewAlbumsFragmentModel> viewAlbumsFragmentModels = new ArrayList<>();

        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.fetchAlbumsCursor() : null;

        AppLogger.INSTANCE.log("Dumping Errors in StudioGalleryActivity :", DatabaseUtils.dumpCursorToString(cursorgetallalbums));
        if (cursorgetallalbums.getCount() > 0) {
            // The cursor is moved to the first row before the do-while, because the loop body
            // reads the current row first. The count check guarantees that this row exists.
            cursorgetallalbums.moveToFirst();


            // one card a row
            do {
                Cursor c = cursorgetallalbums;
                viewAlbumsFragmentModels.add(new ViewAlbumsFragmentModel(c.getInt(0), c.getString(1), c.getInt(2), "",
                        String.valueOf(c.getString(7)), String.valueOf(c.getString(8)), String.valueOf(c.getString(9)),
                        String.valueOf(c.getString(12)), String.valueOf(c.getString(13)), c.getInt(3), String.valueOf(c.getString(4)),
                        String.valueOf(c.getString(5)), String.valueOf(c.getString(6)), String.valueOf(c.getString(10)), String.valueOf(c.getInt(11))));
            } while (cursorgetallalbums.moveToNext());
        }
        try {
            cursorgetallalbums.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  viewAlbumsFragmentModels;
    }


    /**
     * A new adapter is built on every call from a fresh query, with this fragment as the click
     * listener.
     */
    private void fillPage() {

        ((RecyclerView) rootView.findViewById(ViewIds.activity_studio_gallery_albums_recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));

        RecyclerView recyclerView = rootView.findViewById(ViewIds.activity_studio_gallery_albums_recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(new ViewAlbumsAdapter2(requireContext(), fillModelClass(), StudioGalleryFragment.this));
        }
    }




    /**
     * requireView throws if the fragment has no view yet, so this may only run after onCreateView
     * has returned.
     */
    private void setStudioGalleryAlbums()
    {

        ((RecyclerView) requireView().findViewById(ViewIds.activity_studio_gallery_albums_recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));

    }

    private void showStorageError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.unable_to_download));
        builder.setMessage(getString(R.string.unable_to_download_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shown when the images from the update response need more free space than the device has. In
     * that case no album is changed.
     */
    private void showUpdateRequiredError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.unable_to_download));
        builder.setMessage(getString(R.string.unable_to_download_updated_photos_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends a body such as {"albums":[{"id":12,"last_updated_at":1700}]} with one entry per album
     * from getTypeThreeAlbums. When the cursor is empty, {"albums":[]} is still sent.
     */
    private void updateStudioGallery() {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();

        DbHelper dbHelper = new DbHelper(getContext());
        Cursor cursorgetallcompletedalbums = null;
        cursorgetallcompletedalbums = dbHelper.getTypeThreeAlbums();

        if (cursorgetallcompletedalbums.getCount() > 0) {
            cursorgetallcompletedalbums.moveToFirst();
            do {
                JsonObject jsonObject1 = new JsonObject();
                // Columns here are looked up by name, unlike the positional reads in
                // fillModelClass.
                jsonObject1.addProperty("id", Integer.valueOf(cursorgetallcompletedalbums.getInt(cursorgetallcompletedalbums.getColumnIndex("album_id"))));
                jsonObject1.addProperty("last_updated_at", Integer.valueOf(cursorgetallcompletedalbums.getInt(cursorgetallcompletedalbums.getColumnIndex("updated_at"))));
                jsonArray.add(jsonObject1);
            } while (cursorgetallcompletedalbums.moveToNext());
        }
        jsonObject.add("albums", jsonArray);
        cursorgetallcompletedalbums.close();


        AppLogger.INSTANCE.log("ViewStudioAlbumActivity :", "ALBUMS JSON (STUDIO): " + jsonObject);

        // Request code 2 sends the reply to the second case of onSuccess.
        new JsonApiRequestHelper(requireContext()).request("albums/update", jsonObject, UpdateAlbumResult.class, this, 2, false);
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, whether a cancelled download or a different request code, sends the
        // user to MainActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            checkImages();
        } else {
            startActivity(new Intent(getContext(), MainActivity.class));
        }
    }

    @Override
    public void albumClickListener(int albumId, String title, int albumtype, int updatedat, String music, String orientation, String size) {
        if (AlbumClickGate.Companion.isAllowed()) {
            // The gate is closed before CurlActivity starts, so repeated taps open only one album.
            // onResume reopens it when the user is back.
            AlbumClickGate.Companion.setAllowed(false);

            Intent intent = new Intent(getContext(), CurlActivity.class);
            intent.putExtra("album_id", albumId);
            intent.putExtra("album_name", title);
            intent.putExtra("music", music);
            intent.putExtra("album_size", size);
            intent.putExtra("album_type", albumtype);
            intent.putExtra("updated_at", updatedat);
            intent.putExtra("orientation", orientation);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AlbumClickGate.Companion.setAllowed(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE applies to the host activity's whole window and keeps its content out of
        // screenshots.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        rootView = inflater.inflate(R.layout.activity_studio_gallery, container, false);



        // Both helpers must exist before the branch below, since checkImages and the request rely
        // on them.
        apiCall = new ApiRequestHelper(requireContext());
        dbHelper = new DbHelper(getContext());


        // The preference defaults to false, so the first visit takes the else branch and loads the
        // full gallery.
        if (PreferenceHelper.Companion.getBoolean(requireContext(), "isGetStudioGallery", Boolean.valueOf(false))) {
            AppLogger.INSTANCE.log("StudioGalleryActivity:", "inside if");
            checkImages();
            // checkImages first shows what is already stored. The update reply later re-inserts
            // changed albums and calls checkImages again.
            updateStudioGallery();
        } else {
            AppLogger.INSTANCE.log("StudioGalleryActivity:", "inside if else");

            HashMap<String, String> body = new HashMap();
            body.put("df", "df");
            if (apiCall != null) {
                // Request code 1 routes the GalleryResult to the first case of onSuccess.
                apiCall.request("studio-album/show", body, GalleryResult.class, this, 1,"", false);
            }
        }

        return rootView;
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // The cases match the request codes used in onCreateView (1) and updateStudioGallery (2).
        switch (requestCode) {
            case 1: {



                GalleryResult galleryResult = (GalleryResult) response;

                List<PelleviaEvent> galleryData = galleryResult.getData();
                //add the studio gallery results to db
                for (PelleviaEvent i : galleryData) {
                    // Each event is turned back into JSON with Gson and stored through
                    // EventInsertHelper using this fragment's dbHelper.
                    EventInsertHelper.insertEventDetails((new Gson().toJson(i)), 2, 0, dbHelper, mContext);
                }
                // From now on the albums' updates are asked for instead
                PreferenceHelper.Companion.putBoolean(requireContext(), "isGetStudioGallery", true);
                checkImages();
                break;
            }

            case 2:

                UpdateAlbumResult result = (UpdateAlbumResult) response;
                List<Album> albumList = result.getData().getAlbums();

                // Sums original and thumb sizes for each image whose file is absent from
                // projectFolder, in the units the API gives. For example, two missing images of
                // 2000+100 and 3000+150 give 5250, while images already on disk add nothing.
                long requiredDiskSpace = 0;
                for (Album album : albumList) {
                    for (AlbumImageId item : album.getAlbum_images()) {
                        File file = new File(projectFolder, item.getImage());

                        if (!file.exists()) {
                            requiredDiskSpace += item.getOriginal_size() + item.getThumb_size();
                        }
                    }
                }


                if (AppLogger.INSTANCE.hasEnoughStorage(requireContext(), requiredDiskSpace)) {
                    for (Album i : result.getData().getAlbums()) {
                        // album_type comes as text and is parsed, so a non-numeric value throws
                        // NumberFormatException. Only albums of type 3 are replaced: their image
                        // rows are deleted before the album is inserted again from its JSON, so
                        // old rows don't mix with the new set.
                        if (Integer.parseInt(i.getAlbum_type()) == 3) {
                            if (dbHelper != null) {
                                dbHelper.deleteAlbumImages(i.getId());
                            }
                            InsertAlbums.INSTANCE.insertCompletedAlbum((new Gson().toJson(i)), dbHelper, requireContext());
                        }
                    }

                    // Running checkImages now picks up the newly pending thumbnails and starts
                    // their download.
                    checkImages();

                } else {
                    showUpdateRequiredError();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object t) {

    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }

    public boolean isCallApi() {
        return isCallApi;
    }

    public void setCallApi(boolean callApi) {
        isCallApi = callApi;
    }

    public ApiRequestHelper getApiCall() {
        return apiCall;
    }

    public void setApiCall(ApiRequestHelper apiCall) {
        this.apiCall = apiCall;
    }

    public Context getMContext() {
        return mContext;
    }

    public void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public void setProjectFolder(File projectFolder) {
        this.projectFolder = projectFolder;
    }

    public View getRootView$app_release() {
        return rootView;
    }

    public void setRootView$app_release(View view) {
        this.rootView = view;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
}
