/*
 * Builds server-shaped event JSON from small string helpers and walks one event through its
 * lifecycle in SQLite. First the event details are stored, then syncAlbumsAndVideos fills albums,
 * videos, durations and the invitation. Next updateAlbumImages2 stores an album's images. A last
 * sync with album status 3 must remove the album's rows and its files while keeping the event.
 * Each step depends on the rows the one before stored, so the order matters.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync

import android.database.Cursor
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A server event with an album, its images, a video, a schedule and an invitation, stored in SQLite. */
@RunWith(RobolectricTestRunner::class)
class EventInsertHelperTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Created when the test class is built, so files can be written into it before any helper
     * runs.
     */
    private val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name)).apply { mkdirs() }

    /**
     * Reads column 0 of each row after the cursor's current position. A cursor already on a row
     * loses that row unless reset first.
     */
    private fun strings(cursor: Cursor): List<String> =
        generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()

    /**
     * The id, status and data envelope that the server wraps around every item.
     */
    private fun item(id: Int, status: Int, data: String) = """{"id":$id,"status":$status,"data":$data}"""
    /**
     * The name is the file name up to its first dot, for example "cover7.jpg" gives "cover7".
     */
    private fun image(id: Int, image: String, order: Int) =
        """{"id":$id,"image":"$image","name":"${image.substringBefore('.')}","original_size":2097152,"selected_or_not":0,"thumb_size":1024,"image_order":$order}"""

    /**
     * The album item's status comes from albumStatus. Status 1 stores album 21 at the first sync,
     * and status 3 removes it at the last one.
     */
    private fun albumsAndVideos(albumStatus: Int) = """{"data":{"last_updated_at":1700000100,"pellevia_event":{"id":7,"status":2,"data":{
        "detail":{"id":7,"name":"Asha and Ravi","status":2},
        "cover_image":[${item(70, 1, image(70, "cover7.jpg", 0))}],
        "albums":[${item(21, albumStatus, """{"name":"Wedding day","album_type":2,"music":"song.mp3","last_updated_at":1700000000,
            "album_size":{"size":"12x36","type":"landscape"},"cover_image":${item(210, 1, image(210, "c21.jpg", 0))}}""")}],
        "durations":[${item(5, 1, """{"id":5,"name":"Reception","date":"2024-02-10","start_time":"18:00:00","end_time":"22:00:00",
            "location":[{"id":1,"street":"Main road","locality":"Fort","city":"Kochi","district":"Ernakulam","state":"Kerala","country":"India","pincode":682001}]}""")}],
        "videos":[${item(9, 1, """{"name":"Highlights","url":"https://videos.example/v9"}""")}],
        "invitation":${item(3, 1, """{"name":"Invitation","type":1,"album_images":[${item(31, 1, image(31, "inv1.jpg", 0))}]}""")}}}}}"""

    @Test
    fun eventWithAlbumImagesIsStoredReadBackAndTheAlbumDeleted() {
        val dbHelper = DbHelper(context)
        val event = """{"id":7,"name":"Asha and Ravi","event_category_name":"Wedding","last_updated_at":0,"login_required":1,
            "visibility_count":3,"photo_selection_status":0,"cover_image":[${image(70, "cover7.jpg", 0)}],
            "studio":{"id":1,"name":"Lens Studio","description":"","random_url":"ls","studio_random_id":"ST1"},
            "url_protection":{"passcode":4321,"pellevia_event_random_id":"EV7","url":"https://studio.example/e/EV7"}}"""
        EventInsertHelper.insertEventDetails(event, 1, 0, dbHelper, context)
        val details = dbHelper.getEventDetailsCursor(7)
        // Read without a move, so getEventDetailsCursor returns its cursor already on the row. EV7
        // and 4321 come from url_protection.
        assertEquals("EV7", details.getString(0))
        assertEquals(4321, details.getInt(1))
        // The stored cover name gets ".jpeg" appended to the server's file name, giving
        // "cover7.jpg.jpeg".
        assertEquals("cover7.jpg.jpeg", dbHelper.getEventCoverImage(7))

        EventInsertHelper.instance.syncAlbumsAndVideos(albumsAndVideos(1), dbHelper, folder, context)
        // Reset to before the first row, so strings does not skip the row the cursor already sits
        // on.
        assertEquals(listOf("21"), strings(dbHelper.getCustomAlbumsByEvent(7).apply { moveToPosition(-1) }))
        assertEquals(listOf("Highlights"), strings(dbHelper.getVideosByEvent(7)))
        assertEquals(listOf("Reception"), strings(dbHelper.getDurations(7)))
        assertEquals(listOf("Invitation"), strings(dbHelper.getInvitationImages(7)))
        // Taken from the outer data's last_updated_at, not from the album's own timestamp.
        assertEquals(1700000100, dbHelper.getEventLastUpdatedAt(7))
        // a delta whose cover did not change carries no cover entry and still moves the event forward
        EventInsertHelper.instance.syncAlbumsAndVideos(albumsAndVideos(1).replace("1700000100", "1700000150")
            .replace("\"cover_image\":[${item(70, 1, image(70, "cover7.jpg", 0))}]", "\"cover_image\":[]"), dbHelper, folder, context)
        assertEquals(1700000150, dbHelper.getEventLastUpdatedAt(7))

        // The album's images: one is already on disk, one is not yet downloaded
        File(folder, "p1.jpg.jpeg").writeText("x")
        val images = """{"data":{"album":${item(21, 1, """{"name":"Wedding day","number_of_half_image":0,"last_updated_at":1700000200,
            "images":[${item(1, 1, """{"id":211,"image":"p1.jpg","name":"1a","original_size":3145728,"selected_or_not":0,"thumb_size":1,"image_order":1}""")},
                      ${item(2, 1, """{"id":212,"image":"p2.png","name":"1b","original_size":2097152,"selected_or_not":0,"thumb_size":1,"image_order":1}""")}]}""")}}}"""
        InsertAlbums.updateAlbumImages2(images, dbHelper, folder)
        // Only p1.jpg counts as original, because its file is already on disk.
        assertEquals(listOf("p1.jpg"), strings(dbHelper.getOriginalAlbumImages(21)))
        // The album cover 210 and the undownloaded image 212 both count as not yet original.
        assertEquals(listOf("210", "212"), strings(dbHelper.getNonOriginalAlbumImages(21)))
        // 5 is the two images' original sizes in MiB: 3145728 / 1048576 = 3, plus 2097152 /
        // 1048576 = 2.
        assertEquals(5, dbHelper.getAlbumSize(21))
        assertEquals(2, dbHelper.getAlbumImageGroupCount(21))

        // Album status 3 in this sync must delete album 21.
        EventInsertHelper.instance.syncAlbumsAndVideos(albumsAndVideos(3), dbHelper, folder, context)
        assertFalse(dbHelper.hasAlbumsForEvent(7))
        // Deleting the album also removes its image rows and the p1 file stored for it.
        assertEquals(0, dbHelper.getAlbumImagesWithExtension(21).count)
        assertFalse(File(folder, "p1.jpg.jpeg").exists())
        // The event row itself stays after its only album is deleted.
        assertTrue(dbHelper.hasEvents())
    }
}
