/*
 * Keeps locally stored album images in step with album JSON from the server, writing either
 * through DbHelper or through Room's PelleviaDao. Each JSON payload is parsed with Gson, and each
 * image's file name is built as the image name plus an extension from getImageExtension. Whether
 * that file already exists in a local folder decides two 0/1 flag columns on the stored row. The
 * update passes read a per-image status (1, 2 or 3) and pick the matching insert, re-insert or
 * delete helper. Room work runs inside runBlocking on Dispatchers.IO, so every Room helper returns
 * only after its database call has finished.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import android.content.Context

import com.google.gson.Gson

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed.CompletedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumEntity2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper

import app.database.DbHelper

import `in`.pellevia.app.skphotography.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object InsertAlbums {

    /**
     * Builds the path as imageUrl plus imageExtension inside projectFolder and deletes it only if
     * it exists. The Boolean result of delete() is discarded, so a failed delete passes silently.
     * It takes the same steps as removeImageFile.
     */
    fun deleteImageFile(imageUrl: String, imageExtension: String, projectFolder: File) {
        val thumbImagePath = File(projectFolder, imageUrl + imageExtension)
        if (thumbImagePath.exists()) {
            thumbImagePath.delete()
        }
    }

    /**
     * Used before a row is written with both flags at 0 and before a row is deleted, so the folder
     * never keeps a file for such a row.
     */
    fun removeImageFile(imageUrl: String, imageExtension: String, projectFolder: File) {
        val coverImagePath = File(projectFolder, imageUrl + imageExtension)
        if (coverImagePath.exists()) {
            coverImagePath.delete()
        }
    }

    /**
     * Handles the "update" case (status 2) for DbHelper. It removes any local file first and then
     * writes the row with both flag columns at 0, so the new row never reports the old file as
     * present.
     */
    fun insertAlbumImage(
        imageId: Int, albumId: Int, name: String, image_url: String, imageExtension: String,
        imageVersion: Int, albumVersion: Int, dbHelper: DbHelper, projectFolder: File,
        imageOrder: Int
    ) {

        removeImageFile(image_url, imageExtension, projectFolder)

        dbHelper.insertAlbumImage(
            imageId, albumId, name, image_url, imageExtension,
            0, 0, imageOrder
        )
    }

    /**
     * Room counterpart of insertAlbumImage. The file is removed on the caller's thread. The insert
     * then runs on the IO dispatcher while runBlocking holds the caller until it returns.
     */
    fun insertAlbumImageIntoRoom(
        imageId: Int, albumId: Int, name: String, image_url: String, imageExtension: String,
        imageVersion: Int, albumVersion: Int, pelleviaDao: PelleviaDao, projectFolder: File,
        imageOrder: Int, originalSize: Long
    ) {

        removeImageFile(image_url, imageExtension, projectFolder)

        runBlocking {
            withContext(Dispatchers.IO) {

                // The image key comes from AppLogger.getImageKey(albumId, image_url). The two flag
                // arguments are 0 because the file was just removed.
                pelleviaDao.insertAlbumImageEntities(
                    AlbumImageEntity(
                        imageId, albumId, name, image_url, imageExtension,
                        AppLogger.getImageKey(albumId, image_url),
                        "", 0, 0, imageOrder, originalSize
                    )
                )

            }
        }
    }

    /**
     * Does not touch the file. It only checks it: when projectFolder holds image_url +
     * imageExtension (for example "abc.jpg" + ".jpeg"), both flags are 1, otherwise both are 0.
     */
    fun insertAlbumImageWithFileCheck(
        imageId: Int, albumId: Int, name: String, image_url: String, imageExtension: String,
        imageVersion: Int, albumVersion: Int, projectFolder: File, dbHelper: DbHelper,
        imageOrder: Int
    ) {

        val coverImagePath = File(projectFolder, image_url + imageExtension)
        val coverImageFileExists = coverImagePath.exists()

        dbHelper.insertAlbumImage(
            imageId, albumId, name, image_url, imageExtension,
            if (coverImageFileExists) 1 else 0,
            if (coverImageFileExists) 1 else 0,
            imageOrder
        )
    }

    /**
     * Room counterpart of insertAlbumImageWithFileCheck. The existence check runs on the IO
     * dispatcher, and the caller blocks until the insert completes.
     */
    fun insertAlbumImageIntoRoomWithFileCheck(
        imageId: Int, albumId: Int, name: String, image_url: String, imageExtension: String,
        imageVersion: Int, albumVersion: Int, projectFolder: File, pelleviaDao: PelleviaDao,
        imageOrder: Int, originalSize: Long
    ) {

        AppLogger.log(
            "insertAlbumsIntoRoomDb",
            AppLogger.getImageKey(albumId, image_url).toString()
        )

        runBlocking {
            withContext(Dispatchers.IO) {

                val coverImagePath = File(projectFolder, image_url + imageExtension)
                val coverImageFileExists = coverImagePath.exists()
                // The two branches differ only in the pair of flags passed to AlbumImageEntity:
                // 1,1 when the file exists and 0,0 when it does not.
                if (coverImageFileExists) {
                    pelleviaDao.insertAlbumImageEntities(
                        AlbumImageEntity(
                            imageId, albumId, name, image_url, imageExtension,
                            AppLogger.getImageKey(albumId, image_url),
                            "", 1, 1, imageOrder, originalSize
                        )
                    )
                } else {
                    pelleviaDao.insertAlbumImageEntities(
                        AlbumImageEntity(
                            imageId, albumId, name, image_url, imageExtension,
                            AppLogger.getImageKey(albumId, image_url),
                            "", 0, 0, imageOrder, originalSize
                        )
                    )
                }

            }
        }

    }

    /**
     * Removes the local file before the row, so a row deleted by imageId leaves no file of the
     * same name behind.
     */
    fun deleteAlbumImage(
        imageId: Int, image_url: String, imageExtension: String, dbHelper: DbHelper,
        projectFolder: File
    ) {
        removeImageFile(image_url, imageExtension, projectFolder)
        dbHelper.deleteAlbumImageByImageId(imageId)
    }

    /**
     * Room counterpart of deleteAlbumImage. The file deletion runs on the caller's thread and the
     * row deletion runs blocking on IO.
     */
    fun deleteAlbumImageFromRoom(
        imageId: Int, image_url: String, imageExtension: String, pelleviaDao: PelleviaDao,
        projectFolder: File
    ) {

        deleteImageFile(image_url, imageExtension, projectFolder)

        runBlocking {
            withContext(Dispatchers.IO) {

                pelleviaDao.deleteAlbumImageById(imageId)

            }
        }
    }

    /**
     * Writes every image of a completed album through DbHelper. Each image gets two flags: the
     * first is 1 when either the full file in the main folder or its thumbnail in the thumb
     * subfolder exists, and the second is 1 only when the full file exists.
     */
    fun insertCompletedAlbum(album: String, dbHelper: DbHelper, context: Context) {
        AppLogger.log("InsertAlbums :", "Completed : $album")
        val completedAlbum = Gson().fromJson(album, CompletedAlbum::class.java)
        val myMainFolder = File(
            context.getExternalFilesDir(null)?.absolutePath,
            context.getString(R.string.main_folder_name)
        )

        val coverImageFolder = File(
            context.getExternalFilesDir(null)?.absolutePath,
            context.getString(R.string.main_folder_name) + "/" + context.getString(R.string.thumb_folder_name)
        )

        val albumImages = completedAlbum.album_images

        val id = completedAlbum.pellevia_event.studio
        // An album with three or more images picks its second image, and a shorter one picks its
        // first. An empty album_images list throws here, before any row is written.
        val coverImage = if (albumImages.size >= 3) {
            albumImages[1]
        } else {
            albumImages[0]
        }
        val myImageName = coverImage.id
        for (albumImage in albumImages) {
            // The extension is the text after the last dot, or the whole name when there is no
            // dot. The checks are case-sensitive, so "IMG.JPG" falls through to the default
            // ".jpeg", while "a.png" gives ".png".
            val parts = albumImage.image.split(".")
            val extension = parts[parts.size - 1]

            val imageExtension = if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
                ".jpeg"
            } else if (extension.endsWith("png")) {
                ".png"
            } else if (extension.endsWith("webp")) {
                ".webp"
            } else {
                ".jpeg"
            }

            // The normalized extension is appended to the full image name, so "a.png" is looked up
            // as "a.png.png".
            val coverImagePath = File(myMainFolder, albumImage.image + imageExtension)
            val coverImageFileExists = coverImagePath.exists()

            var thumbImageFileExists = true

            // The thumbnail is checked only when the full file is missing. When the full file
            // exists, the first flag is 1 anyway.
            if (!coverImageFileExists) {
                val thumbImagePath = File(coverImageFolder, albumImage.image + imageExtension)
                thumbImageFileExists = thumbImagePath.exists()
            }
            dbHelper.insertAlbumImage(
                albumImage.id, completedAlbum.id, albumImage.name, albumImage.image,
                imageExtension,
                if (thumbImageFileExists || coverImageFileExists) 1 else 0,
                if (coverImageFileExists) 1 else 0,
                albumImage.imageOrder
            )
        }
    }

    /**
     * Writes a predesigned album and its images into Room only. The whole body runs blocking on
     * IO, and nothing is written when the album has no images.
     */
    fun insertPredesignedAlbum(
        album: String, dbHelper: DbHelper,
        context: Context
    ) {

        val pelleviaDao = PelleviaDB.getInstance(context).pelleviaDao()

        AppLogger.log("InsertAlbums :", "Predesigned : $album")
        // The stored login preference sets a field on the album entity: 0 when the user is logged
        // in and 1 otherwise.
        val isUserLogin = PreferenceHelper.getBoolean(context, "isUserLogin", false)

        val preDesignedAlbum = Gson().fromJson(album, PredesignedAlbum::class.java)
        val myMainFolder = File(
            context.getExternalFilesDir(null)?.absolutePath,
            context.getString(R.string.main_folder_name)
        )

        val albumImages = preDesignedAlbum.album_images
        val id = preDesignedAlbum.pellevia_event.studio

        runBlocking {
            withContext(Dispatchers.IO) {
                if (albumImages.isNotEmpty()) {

                    AppLogger.log("AddAlbum :", "Response : 1")

                    // The first image's id is stored as the album's image id on the entity. It is
                    // read with !!, so a null id throws before the album row is written.
                    val myImageName: Int? = albumImages[0].id

                    var preDesignedAlbumVisibleStatus = 0
                    var albumSize: Long = 0

                    // Keep the visible status and size of an album already stored in Room
                    val preDesignedInRoom = pelleviaDao.getAlbumEntityById(preDesignedAlbum.id)
                    // When no row exists yet, visible status and album size stay at 0.
                    if (null != preDesignedInRoom) {

                        AppLogger.log(
                            "AddAlbum(Predesigned): ", "preDesignedInRoom(): " +
                                    "preDesignedAlbumVisibleStatus: " + preDesignedInRoom.visibleStatus
                        )
                        AppLogger.log(
                            "AddAlbum(Predesigned): ", "image " +
                                    id.logo.image + " dumbCursor:" + preDesignedInRoom.visibleStatus
                        )

                        preDesignedAlbumVisibleStatus = preDesignedInRoom.visibleStatus
                        albumSize = preDesignedInRoom.albumSize

                    }

                    AppLogger.log(
                        "albumLastUpdatedAt: ", "image " +
                                preDesignedAlbum.pellevia_event.id + " -- " + preDesignedAlbum.pellevia_event.name
                    )

                    // The last-updated time is read back from Room before the insert, and null
                    // becomes 0. A new album therefore starts at 0, and an existing one keeps its
                    // stored time.
                    val albumLastUpdatedAt = pelleviaDao.getAlbumLastUpdatedAt(preDesignedAlbum.id)

                    AppLogger.log(
                        "AddAlbum(Predesigned): ", "preDesignedInRoom(): " +
                                "albumLastUpdatedAt: $albumLastUpdatedAt"
                    )

                    pelleviaDao.insertAlbumEntities(
                        AlbumEntity2(
                            preDesignedAlbum.id, preDesignedAlbum.pellevia_event.id,
                            id.studio_random_id, preDesignedAlbum.album_type.toInt(),
                            preDesignedAlbum.pellevia_event.date,
                            preDesignedAlbum.pellevia_event.name, myImageName!!,
                            preDesignedAlbum.pellevia_event.event_type,
                            albumLastUpdatedAt ?: 0,
                            id.name, id.address.district, id.logo.image, preDesignedAlbum.status,
                            preDesignedAlbumVisibleStatus, 0, if (isUserLogin) 0 else 1, albumSize
                        )

                    )

                    for (albumImage in albumImages) {
                        val imageExtension = getImageExtension(albumImage.image)

                        val imageList = pelleviaDao.getAlbumImagesById(albumImage.id)

                        // Only images whose id matches no rows or more than one row are written.
                        // An image already stored exactly once is skipped, and its row and flags
                        // stay as they were.
                        if (imageList.size != 1) {

                            val coverImagePath = File(myMainFolder, albumImage.image + imageExtension)
                            val coverImageFileExists = coverImagePath.exists()

                            // As in the other helpers, both flags are 1 only when the file named
                            // image + extension exists in the main folder.
                            if (coverImageFileExists) {

                                pelleviaDao.insertAlbumImage2s(
                                    AlbumImage2(
                                        albumImage.id, preDesignedAlbum.id,
                                        albumImage.name, albumImage.image, imageExtension,
                                        albumImage.selected_or_not, "", "", 1, 1,
                                        albumImage.original_size
                                    )
                                )

                            } else {

                                pelleviaDao.insertAlbumImage2s(
                                    AlbumImage2(
                                        albumImage.id, preDesignedAlbum.id,
                                        albumImage.name, albumImage.image, imageExtension,
                                        albumImage.selected_or_not, "", "", 0, 0,
                                        albumImage.original_size
                                    )
                                )
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Applies an incremental album update through DbHelper. It first updates the album name and
     * time (album status 1) and stores the album size. Then it handles each image by its status: 1
     * inserts with a file check, 2 re-inserts after removing the file, 3 deletes, and any other
     * status is ignored.
     */
    fun updateAlbumImages2(albumData: String, dbHelper: DbHelper, projectFolder: File) {
        AppLogger.log("InsertAlbums :", "inside updateAlbumImages() step 1")

        val eventAlbumImagesResult = Gson().fromJson(
            albumData,
            com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult::class.java
        )
        val edAlbum = eventAlbumImagesResult.data.album

        AppLogger.log("InsertAlbums :", "inside updateAlbumImages() step 2")

        if (edAlbum.status == 1) {

            AppLogger.log("InsertAlbums :", "inside updateAlbumImages() step 3")

            dbHelper.updateAlbumNameAndTime(
                edAlbum.id, edAlbum.data.name, edAlbum.data.last_updated_at
            )

        }

        AppLogger.log("InsertAlbums :", "inside updateAlbumImages() step 4")

        // sumOriginalSizes parses albumData a second time and counts only images with status 1 or
        // 2.
        val albumSize = sumOriginalSizes(albumData)
        // Integer division truncates. For example, 5,500,000 bytes becomes 5371 KB and then 5 MB,
        // and anything under 1 MB is stored as 0.
        val sizeInMb = albumSize / 1024 / 1024

        dbHelper.updateAlbumSize(sizeInMb.toInt(), edAlbum.id)

        for (edAlbumImage in edAlbum.data.images) {

            if (edAlbumImage.status == 1) {

                AppLogger.log(
                    "InsertAlbums :",
                    "inside updateAlbumImages() INSERT ${edAlbumImage.data.id}"
                )

                // An inserted image keeps a file that is already on disk, and its flags record
                // that.
                insertAlbumImageWithFileCheck(
                    edAlbumImage.data.id, edAlbum.id, edAlbumImage.data.name,
                    edAlbumImage.data.image,
                    getImageExtension(edAlbumImage.data.image), 0, 0, projectFolder, dbHelper,
                    edAlbumImage.data.image_order
                )
            }
            else if (edAlbumImage.status == 2) {

                AppLogger.log(
                    "InsertAlbums :",
                    "inside updateAlbumImages() UPDATE ${edAlbumImage.data.id}"
                )

                // An updated image loses any local file and is stored with both flags at 0.
                insertAlbumImage(
                    edAlbumImage.data.id, edAlbum.id, edAlbumImage.data.name,
                    edAlbumImage.data.image,
                    getImageExtension(edAlbumImage.data.image), 0, 0, dbHelper, projectFolder,
                    edAlbumImage.data.image_order
                )
            }
            else if (edAlbumImage.status == 3) {

                AppLogger.log(
                    "InsertAlbums :",
                    "inside updateAlbumImages() DELETE ${edAlbumImage.data.id}"
                )

                deleteAlbumImage(
                    edAlbumImage.data.id, edAlbumImage.data.image,
                    getImageExtension(edAlbumImage.data.image), dbHelper, projectFolder
                )
            }
        }
    }

    /**
     * The same flow as updateAlbumImages2, but against Room, with the whole pass blocking the
     * caller.
     */
    fun updateAlbumImagesInRoom(albumData: String, pelleviaDao: PelleviaDao, projectFolder: File) {
        // The parse, the album updates and the per-image loop all run on the IO dispatcher, and
        // the caller waits for the whole pass. Each helper called in the loop opens its own
        // runBlocking on top of that.
        runBlocking {
            withContext(Dispatchers.IO) {

                AppLogger.log("InsertAlbumsG:", "inside updateAlbumImages() step 1")

                val eventAlbumImagesResult = Gson().fromJson(
                    albumData,
                    com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult::class.java
                )
                val edAlbum = eventAlbumImagesResult.data.album

                AppLogger.log("InsertAlbumsG:", "inside updateAlbumImages() step 2")

                // Only an album status of 1 updates the name and last-updated time. The size below
                // is written for every status.
                if (edAlbum.status == 1) {

                    AppLogger.log("InsertAlbumsG :", "inside updateAlbumImages() step 3 " + edAlbum.id)

                    pelleviaDao.updateAlbumNameAndTime(
                        edAlbum.id, edAlbum.data.name, edAlbum.data.last_updated_at
                    )

                }

                AppLogger.log("InsertAlbumsG :", "inside updateAlbumImages() step 4")

                val albumSize = sumOriginalSizes(albumData)
                // The same truncating bytes-to-MB conversion as in updateAlbumImages2.
                val sizeInMb = albumSize / 1024 / 1024

                pelleviaDao.updateAlbumSize(sizeInMb.toInt(), edAlbum.id)

                for (edAlbumImage in edAlbum.data.images) {

                    if (edAlbumImage.status == 1) {
                        AppLogger.log(
                            "InsertAlbumsG :", "inside updateAlbumImages() INSERT " +
                                    edAlbumImage.data.id + " --" + edAlbumImage.data.name
                        )
                        // Unlike the DbHelper path, the Room rows also carry each image's
                        // original_size.
                        insertAlbumImageIntoRoomWithFileCheck(
                            edAlbumImage.data.id, edAlbum.id, edAlbumImage.data.name,
                            edAlbumImage.data.image,
                            getImageExtension(edAlbumImage.data.image), 0, 0, projectFolder,
                            pelleviaDao, edAlbumImage.data.image_order,
                            edAlbumImage.data.original_size
                        )
                    }
                    else if (edAlbumImage.status == 2) {

                        AppLogger.log(
                            "InsertAlbumsG :", "inside updateAlbumImages() UPDATE " +
                                    edAlbumImage.data.id
                        )

                        insertAlbumImageIntoRoom(
                            edAlbumImage.data.id, edAlbum.id, edAlbumImage.data.name,
                            edAlbumImage.data.image,
                            getImageExtension(edAlbumImage.data.image), 0, 0, pelleviaDao,
                            projectFolder, edAlbumImage.data.image_order,
                            edAlbumImage.data.original_size
                        )
                    }
                    else if (edAlbumImage.status == 3) {
                        AppLogger.log(
                            "InsertAlbumsG :", "inside updateAlbumImages() DELETE " +
                                    edAlbumImage.data.id
                        )

                        deleteAlbumImageFromRoom(
                            edAlbumImage.data.id,
                            edAlbumImage.data.image,
                            getImageExtension(edAlbumImage.data.image), pelleviaDao, projectFolder
                        )

                    }

                }
            }
        }
    }

    /**
     * Maps an image name to one of ".jpeg", ".png" or ".webp". With no dot, lastIndexOf gives -1,
     * so the whole name is tested. Examples: "x.jpg" becomes ".jpeg", "cover.webp" becomes
     * ".webp", and "scan.gif" falls back to ".jpeg".
     */
    fun getImageExtension(coverImage1: String): String {
        // Text after the last dot of the image name
        val extension = coverImage1.substring(coverImage1.lastIndexOf(".") + 1, coverImage1.length)

        return if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
            ".jpeg"
        } else if (extension.endsWith("png")) {
            ".png"
        } else if (extension.endsWith("webp")) {
            ".webp"
        } else {
            ".jpeg"
        }
    }

    /**
     * Computes the same filtered sum as sumOriginalSizes. It returns 0 when the album is null,
     * when its status is not 1 or 2, or when its image list is null.
     */
    fun sumImageSizes(album: String): Long {

        // Filter out the images with status 1 or 2 of an album with status 1 or 2
        val filteredImages = Gson().fromJson(
            album,
            com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult::class.java
        ).data.album?.takeIf { it.status == 1 || it.status == 2 }
            ?.data?.images?.filter { it.status == 1 || it.status == 2 }

        // Sum the original_size values of the filtered images
        return filteredImages?.sumOf {
            // size and image only feed the log line, and the returned value is original_size.
            val size = it.data.original_size
            val image = it.data.image
            AppLogger.log(
                "InsertAlbums: ",
                "getAlbumSize: $image: " + (size / 1024 / 1024) + " MB : " + (it.data.original_size / 1024) + " KB"
            )
            it.data.original_size
        } ?: 0

    }

    // The name GalleryCurlActivity asks by
    fun getAlbumImagesData(album: String) = sumOriginalSizes(album)

    /**
     * Sums the original_size of images with status 1 or 2 in an album with status 1 or 2. For
     * example, images of 3,145,728 bytes (status 1) and 1,048,576 bytes (status 3) give 3,145,728.
     * Callers then turn that into 3 MB.
     */
    fun sumOriginalSizes(album: String): Long {

        // Filter out the images with status 1 or 2 of an album with status 1 or 2
        val filteredImages = Gson().fromJson(
            album,
            com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult::class.java
        ).data.album?.takeIf { it.status == 1 || it.status == 2 }
            ?.data?.images?.filter { it.status == 1 || it.status == 2 }

        // Sum the original_size values of the filtered images
        return filteredImages?.sumOf {
            // The MB and KB figures in the log are truncated, and the sum itself stays in bytes.
            val size = it.data.original_size
            val image = it.data.image
            AppLogger.log(
                "InsertAlbums: ",
                "getAlbumSize: $image: " + (size / 1024 / 1024) + " MB : " + (it.data.original_size / 1024) + " KB"
            )
            it.data.original_size
        } ?: 0

    }

}
