/*
 * Writes a gallery server response into the local Room database, then starts the album cover-image
 * download. Each event in the response is stored as an EventEntity of type 2. Each of its albums
 * and videos is then applied by status: 1 or 2 inserts the row, and 3 deletes it. Album cover
 * images get their own save, update or remove step. After every item is applied, each stored
 * type-2 event that has neither albums nor videos is deleted. All database work runs in one
 * launched child coroutine that is joined, so downloadGalleryAlbumCoverImages starts only after
 * the writes and cleanup finish.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.EventEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.VideoEntity
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * projectFolder is only passed on to the EventInsertHelper cover-image calls. Any pelleviaDao!!
 * call throws NullPointerException if pelleviaDao is null, and that exception leaves this
 * function.
 */
internal suspend fun GalleryFragment.onSuccess(
        result: HomeGalleryListModel,
        projectFolder: File
    ) {
        // coroutineScope rethrows a failure from the launched child, so an exception inside the
        // block skips the log and download after the scope.
        coroutineScope {
            launch {
                // Every event gets the same result.last_updated_at, and 2 is its type value, the
                // value getGalleryEvents(2) reads back below.
                result.data.forEach { data ->
                    pelleviaDao!!.insertEvents(
                        EventEntity(
                            data.id,
                            data.event_category_name,
                            0,
                            2,
                            "",
                            0,
                            "",
                            result.last_updated_at,
                            "",
                            "",
                            "",
                            "",
                            ",",
                            0,
                            0,
                            0,
                            0,
                            0,
                            0
                        )
                    )
                    data.albums.forEach { albumData ->
                        val coverImage = albumData.data.cover_image.data
                        AppLogger.Log2.log("GalleryFragment", albumData.status.toString())
                        // Album statuses other than 1, 2 and 3 match neither branch, so only the
                        // log above records them.
                        if (albumData.status == 1 || albumData.status == 2) {
                            AppLogger.Log2.log(
                                "GalleryFragment", "if ${albumData.status} ${albumData.id}");

                            // The size argument dereferences cover_image.data with !!, so an album
                            // with status 1 or 2 and no cover data throws and aborts the whole
                            // sync.
                            pelleviaDao!!.insertAlbums(
                                AlbumEntity(
                                    albumData.id,
                                    data.id,
                                    albumData.data.name,
                                    albumData.data.cover_image.id,
                                    albumData.data.album_type,
                                    "",
                                    0L,
                                    albumData.data.album_size.type,
                                    0,
                                    albumData.data.album_size.size,
                                    calculateAlbumSize(albumData.data.cover_image.data!!.original_size)
                                )
                            )
                            // The cover's own status selects save (1), update (2) or remove (3);
                            // any other value leaves the cover untouched.
                            if (albumData.data.cover_image.status == 1) {
                                EventInsertHelper.saveAlbumImageEntity(
                                    albumData.data.cover_image.id,
                                    albumData.id,
                                    coverImage!!.name,
                                    coverImage.image,
                                    InsertAlbums.getImageExtension(coverImage.image),
                                    0,
                                    0,
                                    projectFolder,
                                    pelleviaDao!!,
                                    coverImage.image_order,
                                    coverImage.original_size
                                )
                            } else if (albumData.data.cover_image.status == 2) {
                                EventInsertHelper.updateAlbumImageEntity(
                                    albumData.data.cover_image.id,
                                    albumData.id,
                                    coverImage!!.name,
                                    coverImage.image,
                                    InsertAlbums.getImageExtension(coverImage.image),
                                    0,
                                    0,
                                    projectFolder,
                                    pelleviaDao!!,
                                    coverImage.image_order,
                                    coverImage.original_size
                                )
                            } else if (albumData.data.cover_image.status == 3) {
                                EventInsertHelper.removeAlbumImageEntity(
                                    albumData.data.cover_image.id,
                                    coverImage!!.image,
                                    InsertAlbums.getImageExtension(coverImage.image),
                                    pelleviaDao!!,
                                    projectFolder
                                )
                            }


                        } else if(albumData.status == 3){

                            AppLogger.Log2.log(
                                "GalleryFragment", "else  ${albumData.status} ${albumData.id}");

                            deleteAlbumImagesFromLocalStorage(albumData.id)
                            pelleviaDao!!.deleteAlbumImages(albumData.id)
                            pelleviaDao!!.deleteAlbum(albumData.id)


                        }

                    }
                    // Videos follow the same 1/2 insert, 3 delete rule as albums but have no media
                    // step. This log prints the whole video list once per video.
                    data.videos.forEach { videoData ->
                        AppLogger.Log2.log("GAlleryREsponse4", data.videos.toString())
                        if (videoData.status == 1 || videoData.status == 2) {

                            pelleviaDao!!.insertVideos(
                                VideoEntity(
                                    videoData.id,
                                    data.id,
                                    videoData.data.name,
                                    videoData.data.url
                                )
                            )
                        } else if (videoData.status == 3) {

                            pelleviaDao!!.deleteVideo(videoData.id)
                        }
                    }
                }

                // Events left without albums and videos are removed
                val deleteEventsIds= ArrayList<Int>()
                // Cleanup runs after the response is fully applied, so it also checks type-2
                // events stored by earlier syncs.
                val existingEvents =pelleviaDao!!.getGalleryEvents(2)

                for (event in existingEvents) {
                    AppLogger.Log2.log("GalleryFragment: ", "onSuccess() getGalleryEvents id: ${event.id}")
                    // Videos are queried only when the event has no albums, so an event survives
                    // if it has at least one album or one video. For example, an event with 0
                    // albums and 1 video stays, while one with 0 albums and 0 videos is queued.
                    val eventAlbums = pelleviaDao!!.getAlbumsByEventId(event.id)

                    if (eventAlbums.isEmpty()) {
                        val eventVideos = pelleviaDao!!.getVideosByEventId(event.id)
                        if (eventVideos.isEmpty()) {
                            AppLogger.Log2.log("GalleryFragment: ", "onSuccess() getGalleryEvents id: if : ${event.id}")
                            deleteEventsIds.add(event.id)
                        }
                    }
                }

                // Ids are collected first and deleted in a second pass, after the scan over
                // existingEvents has finished.
                for (eventId in deleteEventsIds) {
                    AppLogger.Log2.log("GalleryFragment: ", "onSuccess() id: eventId : $eventId")

                    // This call uses ?. instead of !!, but a null DAO would already have thrown at
                    // getGalleryEvents above.
                    pelleviaDao?.deleteEvent(eventId)
                }

                AppLogger.Log2.log(
                    "GAlleryREsponse",
                    "insert 1 : $result"
                )
            }.join()
        }
        // Reached only after the joined child completes without an exception.
        AppLogger.Log2.log("GAlleryREsponse", "insert 2 : $result")
        // Runs once the database reflects this response, including the cover-image rows saved or
        // updated above.
        downloadGalleryAlbumCoverImages()
    }
