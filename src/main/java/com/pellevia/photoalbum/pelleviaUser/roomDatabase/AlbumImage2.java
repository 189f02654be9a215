/*
 * A Room entity for one image row in predesigned_images. Its four getters return imageId, image,
 * extension and originalUrl unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One image of a pre-designed album. status is the customer's choice (0 waiting, 1 selected,
 * 2 rejected); original is 1 once image + extension is on disk under the main folder.
 */
@Entity(tableName = "predesigned_images")
public class AlbumImage2 {
    @PrimaryKey
    @ColumnInfo(name = "image_id")
    public int imageId;
    /**
     * Refers to album_id in predesigned_albums, but no foreign key is declared, so Room does not
     * enforce that the album exists.
     */
    @ColumnInfo(name = "album_id")
    public int albumId;
    public String name;
    public String image;
    public String extension;
    public int status;
    @ColumnInfo(name = "original_url")
    public String originalUrl;
    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;
    public int thumb;
    public int original;
    @ColumnInfo(name = "original_size")
    public long originalSize;

    /**
     * Parameter names match the fields one for one, so Room can build rows through this
     * constructor.
     */
    public AlbumImage2(int imageId, int albumId, String name, String image, String extension,
                       int status, String originalUrl, String thumbUrl, int thumb, int original,
                       long originalSize) {
        this.imageId = imageId;
        this.albumId = albumId;
        this.name = name;
        this.image = image;
        this.extension = extension;
        this.status = status;
        this.originalUrl = originalUrl;
        this.thumbUrl = thumbUrl;
        this.thumb = thumb;
        this.original = original;
        this.originalSize = originalSize;
    }

    public int getId() {
        return imageId;
    }

    /**
     * Returns only the base name; the file on disk is this followed by getFileExtension().
     */
    public String getFileName() {
        return image;
    }

    public String getFileExtension() {
        return extension;
    }

    /**
     * Returns originalUrl only; thumbUrl has no getter.
     */
    public String getImageUrl() {
        return originalUrl;
    }
}
