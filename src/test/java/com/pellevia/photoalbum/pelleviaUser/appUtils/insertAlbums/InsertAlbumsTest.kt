/*
 * Stores albums from server JSON into the Room database through InsertAlbums and
 * EventInsertHelper, then reads the results back through the DAO. Two private builders produce the
 * album-update payload: image entries are wrapped in album 21's update body. Image files written
 * into the album folder before an import line up with the images the assertions expect to be
 * marked downloaded. All tests share the DAO taken from the PelleviaDB singleton. The After hook
 * closes that database and clears its cached instance, so the next test opens a fresh one instead
 * of reusing a closed one.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Gallery and pre-designed albums from server JSON into Room, read back through PelleviaDao. */
@RunWith(RobolectricTestRunner::class)
class InsertAlbumsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Files on disk are named image plus extension, so c21.jpg with .jpeg is written as
     * c21.jpg.jpeg; mkdirs makes sure the folder exists before any file is written into it.
     */
    private val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name)).apply { mkdirs() }
    /**
     * Taken once per test instance from the singleton, so it must not be used after the After hook
     * closes the database.
     */
    private val dao = PelleviaDB.getInstance(context).pelleviaDao()

    @After
    fun closeDatabase() {
        PelleviaDB.getInstance(context).close()
        // Setting the private static field to null by reflection makes getInstance build a new
        // database for the next test rather than hand back the closed one.
        PelleviaDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Builds one image entry as the update nests it, with the id repeated inside data; image_order
     * is id mod 10, so id 211 gets order 1 and 212 gets order 2.
     */
    private fun image(id: Int, status: Int, image: String, name: String) =
        """{"id":$id,"status":$status,"data":{"id":$id,"image":"$image","name":"$name","original_size":2097152,"selected_or_not":0,"thumb_size":1,"image_order":${id % 10}}}"""

    /**
     * Every payload targets album 21 and carries last_updated_at 1700000200, which
     * getLastUpdatedAt must return after the import.
     */
    private fun albumUpdate(vararg images: String) = """{"data":{"album":{"id":21,"status":1,"data":{"name":"Wedding day",
        "number_of_half_image":0,"last_updated_at":1700000200,"images":[${images.joinToString(",")}]}}}}"""

    @Test
    fun galleryAlbumImagesKeepTheirDownloadStateAndTheAlbumIsDeleted() {
        // Album 21 is tied to event 7, which is how getAlbumsByEventId(7) finds it, or no longer
        // finds it, at the end.
        dao.insertAlbums(AlbumEntity(21, 7, "Wedding day", 210, 2, "", 0L, "landscape", 0, "12x36", 0))
        File(folder, "c21.jpg.jpeg").writeText("x")
        // Image 210 is saved directly with its file already on disk; after the update it is still
        // listed first among the downloaded images and serves as the cover.
        EventInsertHelper.saveAlbumImageEntity(210, 21, "cover", "c21.jpg", ".jpeg", 0, 0, folder, dao, 0, 1024L)
        File(folder, "p1.jpg.jpeg").writeText("x")
        // p1.jpg has a file on disk and p2.png does not, so afterwards images 210 and 211 count as
        // downloaded and only 212 is left to fetch.
        InsertAlbums.updateAlbumImagesInRoom(albumUpdate(image(211, 1, "p1.jpg", "1a"), image(212, 1, "p2.png", "1b")), dao, folder)

        assertEquals(listOf(210, 211), dao.getDownloadedImages(21).map { it.imageId })
        assertEquals(1, dao.getUndownloadedImagesCount(21))
        assertFalse(dao.allImagesDownloadedCheck(21))
        // The single original still to download is p2.png; name and stored extension are joined
        // here, giving p2.png.png.
        assertEquals("p2.png.png", dao.getSingleAlbumOriginalPhotoUrl(21).single().let { it.image + it.image_extension })
        assertEquals(listOf("cover", "1a", "1b"), dao.getClickedAlbumImagesList(21).map { it.name })
        assertEquals("c21.jpg", dao.toCoverImageData(dao.getCoverImage(21)).image)
        assertEquals(1700000200, dao.getLastUpdatedAt(21))
        // An original image path is the album id and the image name, so image 211 gets 21/p1.jpg.
        assertEquals("21/p1.jpg", dao.getOriginalImageUrls(21).single { it.imageId == 211 }.imagePath)

        // Status 3 for image 211 removes both its row and its file, leaving images 210 and 212.
        InsertAlbums.updateAlbumImagesInRoom(albumUpdate(image(211, 3, "p1.jpg", "1a")), dao, folder)
        assertFalse(File(folder, "p1.jpg.jpeg").exists())
        assertEquals(2, dao.getAlbumImagesCount(21))

        // Once the images and the album row are deleted, event 7 lists no albums and album 21
        // counts no images.
        dao.deleteAlbumImages(21)
        dao.deleteAlbum(21)
        assertTrue(dao.getAlbumsByEventId(7).isEmpty())
        assertEquals(0, dao.getAlbumImagesCount(21))
    }

    @Test
    fun predesignedAlbumIsStoredWithItsImagesOnDiskAndNot() {
        // Only s1.jpg has a file, and the status lookups below split the two images the same way:
        // 401 has status 1 and 402 has status 0.
        File(folder, "s1.jpg.jpeg").writeText("x")
        // The pre-designed album carries its event and studio inline; after the import, the stored
        // album holds the studio name.
        val album = """{"id":40,"album_type":"3","description":"","music":"","last_updated_at":1700000300,"status":1,
            "album_images":[{"id":401,"image":"s1.jpg","name":"s1","selected_or_not":0,"original_size":1048576,"thumb_size":1},
                            {"id":402,"image":"s2.jpg","name":"s2","selected_or_not":1,"original_size":1048576,"thumb_size":1}],
            "pellevia_event":{"id":7,"date":"2024-02-10","event_type":"Wedding","name":"Asha and Ravi",
                "studio":{"name":"Lens Studio","description":"","studio_random_id":"ST1","address":{"district":"Ernakulam"},
                          "logo":{"id":1,"image":"logo.png","name":"logo"}}}}"""
        // Stored through DbHelper but read back through the DAO below, so both must reach the same
        // database.
        InsertAlbums.insertPredesignedAlbum(album, DbHelper(context), context)

        val stored = dao.getAlbumEntityById(40)
        assertEquals("Lens Studio", stored.studioName)
        // The first image, 401, becomes the cover, and getCoverImagesByName finds exactly one
        // cover row by its image name.
        assertEquals(401, stored.coverImageId)
        assertEquals(listOf(401), dao.getByAlbumIdAndStatus(40, 1).map { it.id })
        assertEquals(listOf(402), dao.getByAlbumIdAndStatus(40, 0).map { it.id })
        // This lookup follows selected_or_not, and only 402 was sent with 1.
        assertEquals(listOf(402), dao.getImagesByStatus(40, 1).map { it.id })
        assertEquals(1, dao.getCoverImagesByName("s1.jpg").size)
    }
}
