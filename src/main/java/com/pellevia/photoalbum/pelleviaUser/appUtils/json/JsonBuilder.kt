package com.pellevia.photoalbum.pelleviaUser.appUtils.json

import android.content.Context
import app.database.DbHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Request bodies built from what the app stores.
 */
object JsonBuilder {

    /**
     * The albums/image body that asks for fresh URLs of the album's images not yet downloaded:
     * {"image_ids":[{"id":1101,"type":2}, ...]}, each image with the given type.
     */
    fun build(type: Int, albumId: Int, dbHelper: DbHelper, context: Context): JsonObject {
        val imageIds = JsonArray()
        dbHelper.getNonOriginalImagesByAlbum(albumId).use { cursor ->
            while (cursor.moveToNext()) {
                val image = JsonObject()
                image.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                image.addProperty("type", type)
                imageIds.add(image)
            }
        }
        val json = JsonObject()
        json.add("image_ids", imageIds)
        return json
    }
}
