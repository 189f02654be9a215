/*
 * Room generates a subclass that runs the SQL declared on each abstract method; toCoverImageData
 * is the only method with a body. Each insert uses REPLACE, so a row whose primary key is already
 * stored is overwritten rather than rejected. Both image tables track downloads in an original
 * column, which the counts and true/false checks read and the file-name methods at the end set to
 * 1. Apart from the paged factory, each method runs its statement on the caller's thread and
 * returns when it is done.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl;

import java.util.List;

/**
 * The queries on the gallery (events, albums, album_images, videos) and on the pre-designed
 * albums (predesigned_albums, predesigned_images, album_photos). Several callers reach one query
 * under their own names; those methods carry the same SQL.
 */
@Dao
public abstract class PelleviaDao {

    // Gallery events, albums and videos

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEvents(EventEntity event);

    /**
     * The whole stored row is replaced by the passed entity, so no column keeps its previous
     * value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbums(AlbumEntity album);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertVideos(VideoEntity video);

    @Query("SELECT * FROM events WHERE eventType = :eventType")
    public abstract List<EventEntity> getGalleryEvents(int eventType);

    @Query("SELECT * FROM events WHERE eventType = :eventType")
    public abstract List<EventEntity> getInitialEvents(int eventType);

    @Query("SELECT * FROM albums WHERE event_id = :eventId")
    public abstract List<AlbumEntity> getAlbumsByEventId(int eventId);

    @Query("SELECT * FROM videos WHERE eventId = :eventId")
    public abstract List<VideoEntity> getVideosByEventId(int eventId);

    @Query("DELETE FROM events WHERE id = :eventId")
    public abstract void deleteEvent(int eventId);

    @Query("DELETE FROM albums WHERE album_id = :albumId")
    public abstract void deleteAlbum(int albumId);

    @Query("DELETE FROM videos WHERE videoId = :videoId")
    public abstract void deleteVideo(int videoId);

    /**
     * This only updates. If albumId has no row, nothing changes and nothing is inserted.
     */
    @Query("UPDATE albums SET album_name = :albumName, updated_at = :updatedAt WHERE album_id = :albumId")
    public abstract void updateAlbumNameAndTime(int albumId, String albumName, int updatedAt);

    /**
     * The size comes first and the album id second, the reverse order of the other album methods.
     */
    @Query("UPDATE albums SET album_size = :size WHERE album_id = :albumId")
    public abstract void updateAlbumSize(int size, int albumId);

    /**
     * The result is an Integer, so an album with no row gives null rather than 0.
     */
    @Query("SELECT updated_at FROM albums WHERE album_id = :albumId")
    public abstract Integer getLastUpdatedAt(int albumId);

    /**
     * Only the events table is emptied. Albums, images and videos keep their rows.
     */
    @Query("DELETE FROM events")
    public abstract void deleteFolders();

    @Query("DELETE FROM albums")
    public abstract void deleteAlbums();

    // Gallery album images; original is 1 once the file is on disk

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumImages(AlbumImageEntity... images);

    /**
     * Any number of rows can be passed in one call. Each replaces a stored row with the same
     * image_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumImageEntities(AlbumImageEntity... images);

    /**
     * Each passed row is matched by image_id and all of its columns are overwritten. Rows whose id
     * is not stored are skipped, not inserted.
     */
    @Update
    public abstract void updateOriginalUrls(List<AlbumImageEntity> images);

    @Query("DELETE FROM album_images WHERE image_id = :imageId")
    public abstract void deleteAlbumImage(int imageId);

    @Query("DELETE FROM album_images WHERE image_id = :imageId")
    public abstract void deleteAlbumImageById(int imageId);

    /**
     * This removes every image of one album, but the albums row itself stays.
     */
    @Query("DELETE FROM album_images WHERE album_id = :albumId")
    public abstract void deleteAlbumImages(int albumId);

    @Query("DELETE FROM album_images")
    public abstract void deleteImages();

    @Query("DELETE FROM album_images")
    public abstract void deleteAllInvitationImages();

    /** Marks the image stored under imagePath as downloaded (1) or not (0). */
    @Query("UPDATE album_images SET original = :original WHERE image_path = :imagePath")
    public abstract void deleteImage(int original, String imagePath);

    @Query("SELECT * FROM album_images")
    public abstract List<AlbumImageEntity> getAllImages();

    /**
     * Returns whole rows for every image of the album, whether downloaded or not.
     */
    @Query("SELECT * FROM album_images WHERE album_id = :albumId")
    public abstract List<AlbumImageEntity> getOriginalImageUrls(int albumId);

    @Query("SELECT * FROM album_images WHERE album_id = :albumId AND original = 1")
    public abstract List<AlbumImageEntity> getDownloadedImages(int albumId);

    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId")
    public abstract int getAlbumImagesCount(int albumId);

    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId")
    public abstract int countImages(int albumId);

    /**
     * This count is a long, while the other counts are int. For an album of 40 images with 10
     * downloaded, it gives 10 and getCountOfUndownloadedImages gives 40, so progress is 10 * 100 /
     * 40 = 25.
     */
    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId AND original = 1")
    public abstract long countDownloadedImages(int albumId);

    /**
     * Only rows whose original is exactly 0 are counted. A row holding any value other than 0 or 1
     * is counted neither here nor in countDownloadedImages.
     */
    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId AND original = 0")
    public abstract int getUndownloadedImagesCount(int albumId);

    /** All the album's images, downloaded or not (the name is the caller's): its progress is downloaded * 100 / this. */
    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId")
    public abstract int getCountOfUndownloadedImages(int albumId);

    /**
     * A nonzero result means the album still has images to download.
     */
    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId AND original = 0")
    public abstract int isOriginalsDownloadInSingleAlbum(int albumId);

    /**
     * Returns true for an album with no images at all, because its undownloaded count is then 0.
     */
    @Query("SELECT COUNT(*) = 0 FROM album_images WHERE album_id = :albumId AND original = 0")
    public abstract boolean allImagesDownloadedCheck(int albumId);

    /**
     * Returns false for an empty album. It returns true as soon as one image is downloaded, even
     * if others are not.
     */
    @Query("SELECT COUNT(*) > 0 FROM album_images WHERE album_id = :albumId AND original = 1")
    public abstract boolean isAlbumAvailableOffline(int albumId);

    /**
     * The match is on the text '0'. A null original_url is not counted.
     */
    @Query("SELECT COUNT(*) FROM album_images WHERE album_id = :albumId AND original_url = '0'")
    public abstract Integer countTemporaryUrls(int albumId);

    /**
     * This counts pages, not images. Three images with orders 1, 1 and 2 give 2.
     */
    @Query("SELECT COUNT(DISTINCT list_order) FROM album_images WHERE album_id = :albumId")
    public abstract int getCountOfTotalAlbumPages(int albumId);

    /**
     * Rows come back sorted by list_order; rows with the same order have no set order among
     * themselves.
     */
    @Query("SELECT image, image_extension, name, list_order FROM album_images WHERE album_id = :albumId ORDER BY list_order")
    public abstract List<ClickedAlbumImagesList> getClickedAlbumImagesList(int albumId);

    @Query("SELECT image, image_extension, name, list_order FROM album_images WHERE album_id = :albumId ORDER BY list_order")
    public abstract List<ClickedAlbumImagesList> getClickedAlbumImages(int albumId);

    /**
     * Returns only the images not yet downloaded, as name and extension. Joined together, these
     * form the file name that markGalleryImageDownloaded matches.
     */
    @Query("SELECT image, image_extension FROM album_images WHERE album_id = :albumId AND original = 0")
    public abstract List<SingleAlbumOriginalPhotoUrl> getSingleAlbumOriginalPhotoUrl(int albumId);

    /**
     * Returns one entry per image, so the size of the list is the album's image count.
     */
    @Query("SELECT original_url FROM album_images WHERE album_id = :albumId")
    public abstract List<OriginalImagesCount> getOriginalImagesCount(int albumId);

    /**
     * Returns the covers of all albums at once. An image that covers several albums still comes
     * back once, because IN matches each row once.
     */
    @Query("SELECT * FROM album_images WHERE image_id IN (SELECT cover_image_id FROM albums)")
    public abstract List<AlbumImageEntity> getCoverImage();

    /**
     * Returns null when the album has no row, no cover id, or a cover that is not among the stored
     * images.
     */
    @Query("SELECT * FROM album_images WHERE image_id = (SELECT cover_image_id FROM albums WHERE album_id = :albumId)")
    public abstract AlbumImageEntity getCoverImage(int albumId);

    /** The album's images other than its cover. */
    @Query("SELECT image, image_extension FROM album_images WHERE album_id = :albumId AND image_id != (SELECT cover_image_id FROM albums WHERE album_id = :albumId)")
    public abstract List<SingleAlbumOriginalPhotoUrl> getDecodedImage(int albumId);

    /** The cover's file name; empty when the album has no stored cover. */
    public SingleAlbumOriginalPhotoUrl toCoverImageData(AlbumImageEntity coverImage) {
        // Callers always get an object back, never null, so they can build a file name without a
        // null check.
        return coverImage == null ? new SingleAlbumOriginalPhotoUrl("", "")
                : new SingleAlbumOriginalPhotoUrl(coverImage.imageName, coverImage.imageExtension);
    }

    // Pre-designed albums

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumEntities(AlbumEntity2 album);

    /**
     * Returns null when no predesigned_albums row has this id.
     */
    @Query("SELECT * FROM predesigned_albums WHERE album_id = :albumId")
    public abstract AlbumEntity2 getAlbumEntityById(int albumId);

    @Query("SELECT * FROM predesigned_albums WHERE album_id = :albumId")
    public abstract AlbumEntity2 findAlbumById(int albumId);

    @Query("SELECT updated_at FROM predesigned_albums WHERE album_id = :albumId")
    public abstract Integer getAlbumLastUpdatedAt(int albumId);

    @Query("SELECT updated_at FROM predesigned_albums WHERE album_id = :albumId")
    public abstract Integer lastUpdatedAt(int albumId);

    /**
     * Returns null when the album has no row.
     */
    @Query("SELECT album_size FROM predesigned_albums WHERE album_id = :albumId")
    public abstract Integer getAlbumSize(int albumId);

    /**
     * Several albums can share one cover, so the result is a list.
     */
    @Query("SELECT album_id FROM predesigned_albums WHERE cover_image_id = :coverImageId")
    public abstract List<Integer> getAlbumIdsByCoverId(int coverImageId);

    /**
     * isDownloaded is written as given; nothing limits it to 0 or 1.
     */
    @Query("UPDATE predesigned_albums SET is_downloaded = :isDownloaded WHERE album_id = :albumId")
    public abstract void markDownloaded(int albumId, int isDownloaded);

    /**
     * This only updates. For a new album id, insert(int) must run first, or nothing is saved.
     */
    @Query("UPDATE predesigned_albums SET albumName = :albumName, updated_at = :updatedAt, album_size = :albumSize WHERE album_id = :albumId")
    public abstract void insertAlbum(int albumId, String albumName, int updatedAt, int albumSize);

    @Query("DELETE FROM predesigned_albums WHERE album_id = :albumId")
    public abstract void delete(int albumId);

    @Query("DELETE FROM predesigned_albums")
    public abstract void deleteAllAlbums();

    @Query("SELECT * FROM predesigned_albums")
    public abstract List<AlbumEntity2> getPredesignedAlbums();

    /** The row of an album known only by its id, until its data is saved; nothing when it exists. */
    @Query("INSERT OR IGNORE INTO predesigned_albums (album_id, eventId, albumType, cover_image_id, updated_at, status, visibleStatus, deletedStatus, isDemo, album_size, is_downloaded) VALUES (:albumId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)")
    public abstract void insert(int albumId);

    /** 1 once the album's selection is sent to design. */
    @Query("UPDATE predesigned_albums SET status = :status WHERE album_id = :albumId")
    public abstract int updateAlbumStatus(int albumId, int status);

    // Pre-designed album images; status is the customer's choice, original the file on disk

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumImage2s(AlbumImage2 image);

    /**
     * This overloads insert(int), which writes to predesigned_albums instead of this table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AlbumImage2 image);

    /**
     * Matches by primary key and changes nothing when the image is not stored.
     */
    @Update
    public abstract void update(AlbumImage2 image);

    @Query("SELECT * FROM predesigned_images WHERE image_id = :imageId")
    public abstract List<AlbumImage2> getAlbumImagesById(int imageId);

    /**
     * Returns only downloaded copies: rows with this image name and original = 1, from any album.
     */
    @Query("SELECT * FROM predesigned_images WHERE image = :image AND original = 1")
    public abstract List<AlbumImage2> getCoverImagesByName(String image);

    @Query("SELECT * FROM predesigned_images")
    public abstract List<AlbumImage2> getAllAlbumImages();

    @Query("SELECT * FROM predesigned_images WHERE album_id = :albumId AND status = :status")
    public abstract List<AlbumImage2> getAlbumImages(int albumId, int status);

    @Query("SELECT * FROM predesigned_images WHERE album_id = :albumId AND status = :status")
    public abstract List<AlbumImage2> getImagesByAlbum(int albumId, int status);

    @Query("SELECT * FROM predesigned_images WHERE album_id = :albumId AND status = :status")
    public abstract List<AlbumImage2> getImagesByStatus(int albumId, int status);

    /**
     * The second argument is compared with original, not with status.
     */
    @Query("SELECT * FROM predesigned_images WHERE album_id = :albumId AND original = :original")
    public abstract List<AlbumImage2> getByAlbumIdAndStatus(int albumId, int original);

    @Query("SELECT COUNT(*) FROM predesigned_images WHERE album_id = :albumId")
    public abstract int countByAlbumId(int albumId);

    /**
     * Only status changes and original stays as it is, so a choice and a download are tracked
     * separately.
     */
    @Query("UPDATE predesigned_images SET status = :status WHERE image_id = :imageId")
    public abstract void updateStatus(int imageId, int status);

    @Query("UPDATE predesigned_images SET status = :status WHERE image_id = :imageId")
    public abstract void updateImageStatus(int imageId, int status);

    /**
     * Returns a paging factory instead of rows. The query runs when a page loads, and the data
     * source is invalidated when predesigned_images changes.
     */
    @Query("SELECT * FROM predesigned_images WHERE album_id = :albumId AND status = :status")
    public abstract DataSource.Factory<Integer, AlbumImage2> getPagedImagesByStatus(int albumId, int status);

    /** The image's download URLs from albums/image; empty when it could not be had. */
    @Query("UPDATE predesigned_images SET original_url = :originalUrl, thumb_url = :thumbUrl WHERE image_id = :imageId")
    public abstract void updateImageUrls(int imageId, String originalUrl, String thumbUrl);

    @Query("DELETE FROM predesigned_images WHERE image_id = :imageId")
    public abstract void deletePredesignedImage(int imageId);

    @Query("DELETE FROM predesigned_images")
    public abstract void deleteAllAlbumImages();

    // The choices waiting to be sent

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(AlbumPhoto photo);

    /**
     * album_photos holds one row per imageId. A new choice for the same image replaces the earlier
     * one, so only the latest status waits to be sent.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAlbumPhotos(AlbumPhoto photo);

    /**
     * Returns an empty list when nothing is waiting for the album.
     */
    @Query("SELECT * FROM album_photos WHERE albumId = :albumId")
    public abstract List<AlbumPhoto> getPhotosByAlbumId(int albumId);

    @Query("SELECT * FROM album_photos WHERE albumId = :albumId")
    public abstract List<AlbumPhoto> getImagesForAlbum(int albumId);

    /** The album's choices once the server has them. */
    @Query("DELETE FROM album_photos WHERE albumId = :albumId")
    public abstract void deletePhotosByAlbumId(int albumId);

    // One downloaded image (app.download.ImageDownloadTask), found by the name it is kept under

    @Query("SELECT original_url FROM album_images WHERE image || image_extension = :fileName")
    public abstract String getGalleryImageUrl(String fileName);

    /**
     * image and image_extension are joined with no separator, so "abc" plus ".jpg" matches
     * "abc.jpg". If either column is null the joined value is null and nothing matches. Every
     * matching row in any album is marked.
     */
    @Query("UPDATE album_images SET original = 1 WHERE image || image_extension = :fileName")
    public abstract void markGalleryImageDownloaded(String fileName);

    /**
     * Returns null when no pre-designed image has this file name.
     */
    @Query("SELECT original_url FROM predesigned_images WHERE image || extension = :fileName")
    public abstract String getPredesignedImageUrl(String fileName);

    /**
     * Marks every matching row, so a file name shared by two albums is marked in both.
     */
    @Query("UPDATE predesigned_images SET original = 1 WHERE image || extension = :fileName")
    public abstract void markPredesignedImageDownloaded(String fileName);
}
