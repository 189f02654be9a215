package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The customer's latest choice for one pre-designed image (status 0 waiting, 1 selected,
 * 2 rejected), kept until it is sent to the server.
 */
@Entity(tableName = "album_photos")
public class AlbumPhoto {
    @PrimaryKey
    public int imageId;
    public int albumId;
    public int status;

    public AlbumPhoto(int imageId, int albumId, int status) {
        this.imageId = imageId;
        this.albumId = albumId;
        this.status = status;
    }
}
