/*
 * Room entity for the album_images table, holding one row per gallery image keyed by image_id.
 * PelleviaDao filters these rows by album_id and reads the original column as the download flag,
 * counting 1 as downloaded and 0 as not. The file-name lookups match image and image_extension
 * joined together.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One image of a gallery album. Its file on disk is image + image_extension under the main
 * folder; original is 1 once that file is there.
 */
@Entity(tableName = "album_images")
public class AlbumImageEntity {
    /**
     * Room does not generate this key; the caller's id is stored as given. Inserting an id that is
     * already stored replaces that row under the DAO's REPLACE strategy.
     */
    @PrimaryKey
    @ColumnInfo(name = "image_id")
    public int imageId;
    @ColumnInfo(name = "album_id")
    public int albumId;
    public String name;
    @ColumnInfo(name = "image")
    public String imageName;
    @ColumnInfo(name = "image_extension")
    public String imageExtension;
    @ColumnInfo(name = "image_path")
    public String imagePath;
    @ColumnInfo(name = "original_url")
    public String originalUrl;
    public int thumb;
    public int original;
    /**
     * Images that share a list_order count as a single page in getCountOfTotalAlbumPages.
     */
    @ColumnInfo(name = "list_order")
    public int listOrder;
    @ColumnInfo(name = "original_size")
    public long originalSize;

    public AlbumImageEntity(int imageId, int albumId, String name, String imageName,
                            String imageExtension, String imagePath, String originalUrl, int thumb,
                            int original, int listOrder, long originalSize) {
        this.imageId = imageId;
        this.albumId = albumId;
        this.name = name;
        this.imageName = imageName;
        this.imageExtension = imageExtension;
        this.imagePath = imagePath;
        this.originalUrl = originalUrl;
        this.thumb = thumb;
        this.original = original;
        this.listOrder = listOrder;
        this.originalSize = originalSize;
    }
}
