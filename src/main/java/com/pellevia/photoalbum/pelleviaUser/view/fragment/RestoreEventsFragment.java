/*
 * Lists event albums from the local database so the user can tick some and restore them. Ticked
 * event ids collect in toBeRestoreList, fed both by the adapter through the RestoreCheckListener
 * callbacks and by the select-all checkbox. The restore button resets the delete status of each
 * ticked id and reloads the list. onAttach must run before onCreateView, because the DbHelper is
 * built from the context it stores, and fillPage needs both the inflated layout and the DbHelper.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;

import app.database.DbHelper;

import com.pellevia.photoalbum.pelleviaUser.adapter.DeletedAlbumsAdapter;
import com.pellevia.photoalbum.pelleviaUser.adapter.RestoreCheckListener;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;

import in.pellevia.app.skphotography.R;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class RestoreEventsFragment extends Fragment implements RestoreCheckListener {
    private Context mContext;
    private View layout;
    private DbHelper dbHelper;
    private RecyclerView restoreRecyclerView;
    /**
     * Reads the rows from getEventAlbumList. When the result is empty, it hides the list container
     * and shows the no-data layout, but it still returns the empty list so the adapter gets valid
     * data. The restore button calls it again, so restoring the last event switches the screen to
     * the no-data view.
     */
    private ArrayList<AlbumsList> fillPage() {
        ArrayList<AlbumsList> cursorgetallcompletedalbums = dbHelper != null ? dbHelper.getEventAlbumList() : null;
        AppLogger.INSTANCE.log("cursorgetallDeltedEvents", String.valueOf(cursorgetallcompletedalbums));
        if (cursorgetallcompletedalbums.size() > 0) {
            return cursorgetallcompletedalbums;
        } else {
            ((ConstraintLayout) layout.findViewById(ViewIds.restore_list_constraintLayout)).setVisibility(View.GONE);
                ((ConstraintLayout) layout.findViewById(ViewIds.restore_list_no_data_availble_layout)).setVisibility(View.VISIBLE);


        }

        return  cursorgetallcompletedalbums;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set on the host activity's whole window, not just this fragment, so its
        // content is kept out of screenshots and non-secure displays.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        layout = inflater.inflate(R.layout.restore_events_fragment, container, false);

        dbHelper = new DbHelper(mContext);

        restoreRecyclerView = layout.findViewById(ViewIds.restore_listrecylerView);
        // Passing this as the RestoreCheckListener routes each row's tick and untick to
        // addedToCheckedListForRestoreEvents and removeUnCheckedRestoreDeletedEvents.
        final DeletedAlbumsAdapter adapter = new DeletedAlbumsAdapter( fillPage(), this);
        restoreRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        restoreRecyclerView.setAdapter(adapter);

        ((CheckBox) layout.findViewById(ViewIds.restore_list_item_imageCheck_checkBox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<AlbumsList> list;

                // Each click queries the database again and rebuilds every row with the same
                // checked flag, then replaces the adapter's data.
                if (((CheckBox) layout.findViewById(ViewIds.restore_list_item_imageCheck_checkBox)).isChecked()) {
                    list = new ArrayList<>();
                    // The list is cleared first so each id is held once even if some rows were
                    // already ticked one by one. For example, ticking 5 and then selecting all of
                    // 5 and 7 gives [5, 7], not [5, 5, 7].
                    toBeRestoreList.clear();
                    for (AlbumsList model : fillPage()) {
                        list.add(new AlbumsList(model.getEventId(), model.getName(), true));
                        toBeRestoreList.add(model.getEventId());
                    }

                } else {
                    list = new ArrayList<>();
                    for (AlbumsList model : fillPage()) {
                        list.add(new AlbumsList(model.getEventId(), model.getName(), false));
                        // Integer.valueOf makes the call remove(Object), so id 3 removes the value
                        // 3 and not the element at index 3. Only the first match is removed.
                        toBeRestoreList.remove(Integer.valueOf(model.getEventId()));
                    }

                }
                adapter.setAlbums(list);

            }
        });

        ((Button) layout.findViewById(ViewIds.restore_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For each ticked id, the event and predesigned delete statuses are set to 0. The
                // cover's image name, with its last extension cut off, is then passed to
                // updateAlbumImageOriginal with 0. For example, "cover.jpg" becomes "cover", and a
                // name with no dot becomes "".
                for (int model : toBeRestoreList) {
                    AppLogger.INSTANCE.log("upDateEventDeletedStatus", String.valueOf(model));
                    dbHelper.updateEventDeleteStatus(model,0);
                    dbHelper.updatePredesignedDeletedStatus(model,0);
                    // the delete removed the cover's file: the events list downloads it again
                    dbHelper.updateAlbumImageOriginal(0, StringsKt.substringBeforeLast(dbHelper.getEventCoverImage(model), ".", ""));


                }
                // The list is queried after all the updates so the adapter shows the database as
                // it now stands.
                adapter.updateAlbums(fillPage());


            }
        });

        return layout;
    }

    /**
     * Event ids picked for restore, shared by the row callbacks, the select-all box and the
     * restore button.
     */
    private ArrayList<Integer> toBeRestoreList = new ArrayList<>();

    @Override
    public void addedToCheckedListForRestoreEvents(int evendid) {
        // The id is appended without checking whether it is already in the list.
        toBeRestoreList.add(evendid);
        AppLogger.INSTANCE.log("toBeRestoreList", String.valueOf(toBeRestoreList));
    }

    @Override
    public void removeUnCheckedRestoreDeletedEvents(int eventid) {
        toBeRestoreList.remove(Integer.valueOf(eventid));
        AppLogger.INSTANCE.log("RemovedtoBeRestoreList", String.valueOf(toBeRestoreList));

    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public View getLayout() {
        return layout;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }

    public Context getMContext() {
        return mContext;
    }

    public void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public RecyclerView getRestoreRecyclerView() {
        return restoreRecyclerView;
    }

    public void setRestoreRecyclerView(RecyclerView restoreRecyclerView) {
        this.restoreRecyclerView = restoreRecyclerView;
    }

    public ArrayList<Integer> getToBeRestoreList() {
        return toBeRestoreList;
    }

    public void setToBeRestoreList(ArrayList<Integer> toBeRestoreList) {
        this.toBeRestoreList = toBeRestoreList;
    }

}
