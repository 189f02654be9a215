/*
 * A Room entity for one row of the albums table. Room reads and writes the public fields under
 * their @ColumnInfo names; music has no annotation, so its column keeps the field name.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One album of a gallery event, with the same columns as DbHelper's albums table.
 */
@Entity(tableName = "albums")
public class AlbumEntity {
    @PrimaryKey
    @ColumnInfo(name = "album_id")
    public int albumId;
    @ColumnInfo(name = "event_id")
    public int eventId;
    @ColumnInfo(name = "album_name")
    public String albumName;
    @ColumnInfo(name = "cover_image_id")
    public int coverImageId;
    @ColumnInfo(name = "album_type")
    public int albumType;
    public String music;
    /**
     * A long here, while AlbumEntity2 keeps its updated_at as an int.
     */
    @ColumnInfo(name = "updated_at")
    public long updatedAt;
    @ColumnInfo(name = "album_orientation_type")
    public String orientationType;
    @ColumnInfo(name = "number_of_half_images")
    public int numberOfHalfImages;
    @ColumnInfo(name = "album_image_size")
    public String albumImageSize;
    /**
     * A long, so sizes above Int's 2,147,483,647 still fit.
     */
    @ColumnInfo(name = "album_size")
    public long albumSize;

    /**
     * Room can build rows through this constructor because each parameter name matches a field
     * name.
     */
    public AlbumEntity(int albumId, int eventId, String albumName, int coverImageId, int albumType,
                       String music, long updatedAt, String orientationType,
                       int numberOfHalfImages, String albumImageSize, long albumSize) {
        this.albumId = albumId;
        this.eventId = eventId;
        this.albumName = albumName;
        this.coverImageId = coverImageId;
        this.albumType = albumType;
        this.music = music;
        this.updatedAt = updatedAt;
        this.orientationType = orientationType;
        this.numberOfHalfImages = numberOfHalfImages;
        this.albumImageSize = albumImageSize;
        this.albumSize = albumSize;
    }
}
