/*
 * Serves a small PNG from a local HTTP server and seeds two Room image rows and one SQLite studio
 * image. It then queues three ImageDownloadTasks on the shared DownloadManager. The test checks
 * that only images with a real original URL are fetched and reported to the listener. It also
 * checks that the stored file is encrypted yet decrypts to the same picture, and that each
 * database marks the fetched image as downloaded.
 */
package app.download

import android.graphics.Bitmap
import android.graphics.Color
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ImageDownloadTaskTest {

    @Test
    fun albumImagesAreDownloadedFromTheirOriginalUrlsStoredEncryptedAndMarked() {
        val context = RuntimeEnvironment.getApplication()
        // A 4×3 red bitmap lets the decrypted file be checked by size and by one pixel.
        val picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 asks the system for a free port; the real one is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The context matches any path under this prefix, so the studio image's URL is served by
        // the same handler.
        server.createContext("/media/original/") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val dao = PelleviaDB.getInstance(context).pelleviaDao()
            val url = "http://127.0.0.1:${server.address.port}/media/original/page-1.png"
            dao.insertAlbumImages(AlbumImageEntity(11, 7, "Page 1", "page-1", ".png", "", url, 1, 0, 1, 0))
            // Row 12's original URL field holds "0". The final assertion expects no file for it.
            dao.insertAlbumImages(AlbumImageEntity(12, 7, "Page 2", "page-2", ".png", "", "0", 1, 0, 2, 0))
            // a studio album's image, in the SQLite database the album viewer reads
            val dbHelper = DbHelper(context)
            dbHelper.insertAlbumImage(31, 9, "Page 1", "studio-1", ".png", 1, 0, 1)
            // Gives the studio image its original URL with an empty thumb URL; only the original
            // is requested.
            dbHelper.updateImageUrls(31, url.replace("page-1", "studio-1"), "")
            val told = ArrayList<String>()
            val listener = object : ImageDownloadListener {
                override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
                    told.add(imageUrl)
                }
            }

            // Each task is named by image name plus extension. The listener records each name it
            // reports through setPercent.
            DownloadManager.getInstance().enqueue(ImageDownloadTask("page-2.png", 8, context, ImageDownloadCallback(listener)))
            DownloadManager.getInstance().enqueue(ImageDownloadTask("page-1.png", 8, context, ImageDownloadCallback(listener)))
            DownloadManager.getInstance().enqueue(ImageDownloadTask("studio-1.png", 2, context, ImageDownloadCallback(listener)))
            val deadline = System.currentTimeMillis() + 10_000
            // Results come back through the main looper, so it is idled between sleeps. The loop
            // stops at two reports or after 10 s.
            while (told.size < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }

            // Compared as sets because the order of finished downloads is not fixed.
            assertEquals(setOf("page-1.png", "studio-1.png"), told.toSet())
            val file = File(context.getExternalFilesDir(null), ".pellevia/page-1.png")
            // Stored bytes differ from the served PNG, which shows the file is written encrypted.
            assertFalse(file.readBytes().contentEquals(png))
            val stored = EncryptAndDecryptFiles.decryptToBitmap(file, context)!!
            assertEquals(listOf(4, 3, Color.RED), listOf(stored.width, stored.height, stored.getPixel(1, 1)))
            // Only image 11 is marked downloaded in Room; row 12 stays unmarked.
            assertEquals(listOf(11), dao.getDownloadedImages(7).map { it.imageId })
            assertEquals(1, dbHelper.getOriginalAlbumImages(9).count)
            assertTrue(File(context.getExternalFilesDir(null), ".pellevia/studio-1.png").exists())
            // the image with no original URL yet is not fetched
            assertFalse(File(context.getExternalFilesDir(null), ".pellevia/page-2.png").exists())
        } finally {
            // A delay of 0 stops the server at once, even when an assertion failed.
            server.stop(0)
        }
    }
}
