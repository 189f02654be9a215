/*
 * Shows deleted events as check boxes and keeps its own copy of each event's ticked state.
 * setAlbums replaces that copy and redraws every row. A click first writes the box's new state
 * into the copy, then reports the event id to the RestoreCheckListener as either added or removed.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;

import in.pellevia.app.skphotography.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The deleted events, one box each, ticked as their AlbumsList says. A tap on a box tells the
 * listener; a list handed in later (all ticked, or what is left after a restore) replaces the rows.
 */
public final class DeletedAlbumsAdapter extends RecyclerView.Adapter<DeletedAlbumsAdapter.DeletedAlbumViewHolder> {
    /**
     * The adapter's own list. setAlbums empties it and copies the given elements in, so later
     * changes to the caller's list show only after another setAlbums or updateAlbums.
     */
    private final List<AlbumsList> albums = new ArrayList<>();
    private final RestoreCheckListener restoreCheckListener;

    public DeletedAlbumsAdapter(List<AlbumsList> albums, RestoreCheckListener restoreCheckListener) {
        this.restoreCheckListener = restoreCheckListener;
        setAlbums(albums);
    }

    public void setAlbums(List<AlbumsList> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        // Redraws every row because the new list may differ from the old one in length and order;
        // an empty list leaves no rows.
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as setAlbums.
     */
    public void updateAlbums(List<AlbumsList> albums) {
        setAlbums(albums);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public DeletedAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeletedAlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_deleted_albums, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeletedAlbumViewHolder holder, int position) {
        final AlbumsList album = albums.get(position);
        holder.checkBox.setText(album.getName());
        holder.checkBox.setChecked(album.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the click arrives, the box has already toggled itself, so isChecked below
                // gives its new state. A holder whose row was removed or not yet laid out reports
                // NO_POSITION and is ignored, so albums.set never gets -1.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // the row keeps its box as ticked when it is bound again
                albums.set(holder.getAdapterPosition(),
                        new AlbumsList(album.getEventId(), album.getName(), holder.checkBox.isChecked()));
                // For example, ticking the box of event 12 calls
                // addedToCheckedListForRestoreEvents(12), and clearing it again calls
                // removeUnCheckedRestoreDeletedEvents(12).
                if (holder.checkBox.isChecked()) {
                    restoreCheckListener.addedToCheckedListForRestoreEvents(album.getEventId());
                } else {
                    restoreCheckListener.removeUnCheckedRestoreDeletedEvents(album.getEventId());
                }
            }
        });
    }

    static final class DeletedAlbumViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        DeletedAlbumViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.adapter_deleted_albums_checkBox);
        }
    }
}
