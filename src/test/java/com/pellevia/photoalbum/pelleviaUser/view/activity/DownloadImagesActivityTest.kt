/*
 * Runs DownloadImagesActivity for three page_status values with data already in DbHelper. Value 2
 * downloads an album's images, 1 an event's invitation pages, and 3 the events list's covers.
 * download builds the activity from the given extras, waits for it to finish and requires
 * RESULT_OK. Each test then checks that no rows are left non-original and that the stored files
 * decrypt to bitmaps.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.Intent
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.addAlbum
import com.pellevia.photoalbum.pelleviaUser.addEvent
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadImagesActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Created with each test instance and stopped after each test, so the tests do not share a
     * server.
     */
    private val server = startStudioServer(context)

    @After
    fun stop() = server.stop()

    private fun download(extras: Intent): Activity {
        // The extras are copied into an explicit intent, so callers pass only the extras.
        val activity = Robolectric.buildActivity(DownloadImagesActivity::class.java,
            Intent(context, DownloadImagesActivity::class.java).putExtras(extras)).setup().get()
        // The activity finishes itself when its downloads end; waitFor polls for that.
        waitFor { activity.isFinishing }
        // RESULT_OK is what the screens that start this activity for a result receive.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return activity
    }

    @Test
    fun albumAndInvitationImagesAreDownloadedStoredEncryptedAndMarkedDownloaded() {
        val dbHelper = DbHelper(context)
        // the album a guest adds with its link and passcode, stored as the QR screen stores it
        addAlbum(context, dbHelper, "anna-ravi-album", "7310")
        // All eight images of album 201 start non-original; after the download none should be
        // left.
        assertEquals(8, dbHelper.getNonOriginalImagesByAlbum(201).count)

        download(Intent().putExtra("page_status", 2).putExtra("albumId", 201).putExtra("frag", "viewAlbum"))
        assertEquals(0, dbHelper.getNonOriginalImagesByAlbum(201).count)
        assertEquals(0, dbHelper.getNonOriginalAlbumImages(201).count)
        // Stored files keep the image name with .png appended again.
        val file = File(context.getExternalFilesDir(null), ".pellevia/anna-ravi-wedding-01.png.png")
        // kept encrypted: no PNG signature on disk, a picture once decrypted
        assertTrue(file.readBytes().take(4) != listOf<Byte>(0x89.toByte(), 0x50, 0x4E, 0x47))
        assertNotNull(EncryptAndDecryptFiles.decryptToBitmap(file, context))

        // an event's invitation page, as the event screens open it
        dbHelper.insertInvitationImage(301, 101, "Wedding invitation", 1011, "Page 1", "anna-ravi-invite-01.png", ".png", 0, 0)
        download(Intent().putExtra("page_status", 1).putExtra("eventId", 101))
        assertEquals(0, dbHelper.getNonOriginalInvitationImages(101).count)
        assertNotNull(EncryptAndDecryptFiles.decryptToBitmap(File(file.parentFile, "anna-ravi-invite-01.png.png"), context))
    }

    @Test
    fun theEventsListsCoversAreDownloaded() {
        val dbHelper = DbHelper(context)
        addEvent(context, "AR23", dbHelper)
        addEvent(context, "SK24", dbHelper)
        // The two added events leave two type 1 or 3 images waiting, the covers that page_status 3
        // downloads.
        assertEquals(2, dbHelper.nonOriginalType1And3Images.count)

        download(Intent().putExtra("page_status", 3))
        assertEquals(0, dbHelper.nonOriginalType1And3Images.count)
        // The cover file name is read back from DbHelper for event 101 rather than spelled out.
        val cover = File(context.getExternalFilesDir(null), ".pellevia/" + dbHelper.getEventCoverImage(101))
        assertNotNull(EncryptAndDecryptFiles.decryptToBitmap(cover, context))
    }
}
