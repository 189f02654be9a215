package com.pellevia.photoalbum.pelleviaUser.appUtils.json

import android.content.Context
import android.database.Cursor
import app.database.DbHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao

/**
 * The images a screen still has to download, by its page status: 1 an event's invitation images
 * and album covers (id: the event), 2 a studio album's images (id: the album), 3 the covers of the
 * events list (the user's and the demo events), 5 a pre-designed album's images (Room), or with
 * id 0 the next studio gallery cover, 8 a gallery album's images (Room). Each image's type is the
 * one albums/image is asked with and ImageDownloadTask takes.
 */
object JsonBuilder {
    const val INVITATION = 1
    const val ALBUM = 2
    const val PREDESIGNED = 5
    const val GALLERY = 8

    /** One image to download: its id, type, and the name it is kept under (image + extension). */
    data class PageImage(val id: Int, val type: Int, val image: String, val extension: String) {
        val fileName get() = image + extension
    }

    /** The albums/image request for the page's images: {"image_ids": [{"id", "type"}]}. */
    @JvmStatic
    fun build(pageStatus: Int, id: Int, dbHelper: DbHelper, context: Context): JsonObject =
        build(undownloadedImages(pageStatus, id, dbHelper, context))

    /** The same request under the name GalleryCurlActivity builds it by (Room is read through PelleviaDB). */
    fun buildJsonObjectRequestBody(pageStatus: Int, id: Int, pelleviaDao: PelleviaDao, dbHelper: DbHelper, context: Context) =
        build(pageStatus, id, dbHelper, context)

    fun build(images: List<PageImage>): JsonObject {
        val imageIds = JsonArray()
        for (image in images) {
            val imageId = JsonObject()
            imageId.addProperty("id", image.id)
            imageId.addProperty("type", image.type)
            imageIds.add(imageId)
        }
        val json = JsonObject()
        json.add("image_ids", imageIds)
        return json
    }

    fun undownloadedImages(pageStatus: Int, id: Int, dbHelper: DbHelper, context: Context): List<PageImage> {
        val dao = PelleviaDB.getInstance(context).pelleviaDao()
        return when (pageStatus) {
            1 -> rows(dbHelper.getNonOriginalInvitationImages(id), INVITATION) +
                    rows(dbHelper.getNonOriginalAlbumImagesByEvent(id), ALBUM)
            2 -> rows(dbHelper.getNonOriginalImagesByAlbum(id), ALBUM)
            3 -> dbHelper.getNonOriginalType1And3Images().use { cursor ->
                generateSequence { if (cursor.moveToNext()) byName(cursor.getString(0), dbHelper) else null }.toList()
            }
            5 -> if (id == 0) {
                dbHelper.getThumbImagesOfTypeThree().use { cursor ->
                    if (!cursor.moveToFirst()) emptyList() else listOf(byName(cursor.getString(0), dbHelper))
                }
            } else {
                dao.getByAlbumIdAndStatus(id, 0).map { PageImage(it.imageId, PREDESIGNED, it.image, it.extension) }
            }
            8 -> dao.getOriginalImageUrls(id).filter { it.original == 0 }
                .map { PageImage(it.imageId, GALLERY, it.imageName, it.imageExtension) }
            else -> emptyList()
        }
    }

    /** An album image (a cover) found by its file name. */
    private fun byName(image: String, dbHelper: DbHelper): PageImage {
        val imageId = dbHelper.getImageId(image)
        return PageImage(imageId, ALBUM, image, dbHelper.getImageExtension(imageId))
    }

    private fun rows(cursor: Cursor, type: Int): List<PageImage> = cursor.use {
        val images = ArrayList<PageImage>()
        while (it.moveToNext()) {
            images.add(PageImage(it.getInt(it.getColumnIndexOrThrow("image_id")), type,
                it.getString(it.getColumnIndexOrThrow("image")), it.getString(it.getColumnIndexOrThrow("image_extension"))))
        }
        images
    }

    /** Keeps the fresh download URLs albums/image gave, each where its type is stored. */
    fun saveUrls(images: List<Image>, dbHelper: DbHelper, context: Context) {
        val dao = PelleviaDB.getInstance(context).pelleviaDao()
        for (image in images) {
            if (image.status != "success") continue
            val original = image.detail.original_url
            val thumb = image.detail.thumb_url
            when (image.type) {
                INVITATION -> dbHelper.updateInvitationOriginalUrl(image.id, original, thumb)
                PREDESIGNED -> dao.getAlbumImagesById(image.id).forEach {
                    it.originalUrl = original
                    it.thumbUrl = thumb
                    dao.update(it)
                }
                GALLERY -> dao.updateOriginalUrls(dao.getAllImages().filter { it.imageId == image.id }
                    .onEach { it.originalUrl = original })
                else -> dbHelper.updateImageUrls(image.id, original, thumb)
            }
        }
    }
}
