/*
 * A Room entity for one pre-designed album row in predesigned_albums. Fields without @ColumnInfo
 * keep their Java names as column names, such as eventId and studioName.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One pre-designed album, with the columns of DbHelper's p_albums table and the album size.
 * isDownloaded is set once all its images are on disk.
 */
@Entity(tableName = "predesigned_albums")
public class AlbumEntity2 {
    @PrimaryKey
    @ColumnInfo(name = "album_id")
    public int albumId;
    public int eventId;
    public String studioId;
    public int albumType;
    public String albumDate;
    public String albumName;
    @ColumnInfo(name = "cover_image_id")
    public int coverImageId;
    public String eventType;
    /**
     * An int here, unlike AlbumEntity's long updated_at.
     */
    @ColumnInfo(name = "updated_at")
    public int updatedAt;
    public String studioName;
    public String studioDistrict;
    public String studioLogo;
    public int status;
    public int visibleStatus;
    public int deletedStatus;
    public int isDemo;
    /**
     * A long, so sizes above Int's 2,147,483,647 still fit.
     */
    @ColumnInfo(name = "album_size")
    public long albumSize;
    /**
     * This has no constructor parameter, so a new entity starts with the Java default of false
     * until the field is set.
     */
    @ColumnInfo(name = "is_downloaded")
    public boolean isDownloaded;

    /**
     * Each parameter name matches a field, which lets Room build rows through this constructor;
     * Room then fills isDownloaded on the field itself.
     */
    public AlbumEntity2(int albumId, int eventId, String studioId, int albumType, String albumDate,
                        String albumName, int coverImageId, String eventType, int updatedAt,
                        String studioName, String studioDistrict, String studioLogo, int status,
                        int visibleStatus, int deletedStatus, int isDemo, long albumSize) {
        this.albumId = albumId;
        this.eventId = eventId;
        this.studioId = studioId;
        this.albumType = albumType;
        this.albumDate = albumDate;
        this.albumName = albumName;
        this.coverImageId = coverImageId;
        this.eventType = eventType;
        this.updatedAt = updatedAt;
        this.studioName = studioName;
        this.studioDistrict = studioDistrict;
        this.studioLogo = studioLogo;
        this.status = status;
        this.visibleStatus = visibleStatus;
        this.deletedStatus = deletedStatus;
        this.isDemo = isDemo;
        this.albumSize = albumSize;
    }
}
