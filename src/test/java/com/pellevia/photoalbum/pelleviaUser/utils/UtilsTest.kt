/*
 * Checks three utilities under Robolectric. PermissionHelper2 must remember that a permission was
 * asked for. EncryptAndDecryptFiles must round-trip between plain bytes and encrypted files.
 * DiskLruImageCache must evict pages by size and recency. The tests share only the application
 * context. The encryption test must call generateSecretKey first, so that a key is stored before
 * any file is saved.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.config.AppConfig
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun permissionAskedOnceIsRememberedSoTheSecondAskOffersTheSettings() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val asked = mutableListOf<String>()
        val helper = PermissionHelper2(activity, object : PermissionCallback {
            override fun proceedAfterPermission(requestCode: Int) { asked += "proceed $requestCode" }
            override fun openSettings(requestCode: Int) { asked += "settings $requestCode" }
        })
        // The first ask shows no explanation dialog and records the permission in preferences as
        // already asked.
        helper.checkPermission(Manifest.permission.CAMERA, "Camera", "needed", 7)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(PreferenceHelper.get(context, Manifest.permission.CAMERA, false))

        // On the second ask a dialog appears, and its positive button must lead to openSettings
        // with the same request code 7; idling the main looper delivers the click.
        helper.checkPermission(Manifest.permission.CAMERA, "Camera", "needed", 7)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("settings 7"), asked)
    }

    @Test
    fun albumFileIsStoredEncryptedAndDecryptsToTheSameBytesAndImage() {
        EncryptAndDecryptFiles.generateSecretKey(context)
        assertFalse(PreferenceHelper.SharedPrefsHelper.get(context, AppConfig.prefKeys.secretKey(), "") == "")
        // A 4x3 bitmap with a single red pixel at (1, 2) lets the decoded image be checked by that
        // pixel and by its height.
        val image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { setPixel(1, 2, Color.RED) }
        val png = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val file = File(context.filesDir, "page.png")

        EncryptAndDecryptFiles.saveEncrypted(file, png, context)
        // The bytes on disk must differ from the PNG, while decryptBytes must return the PNG
        // exactly.
        assertFalse(file.readBytes().contentEquals(png))
        assertArrayEquals(png, EncryptAndDecryptFiles.decryptBytes(file, context))
        val decoded = EncryptAndDecryptFiles.decryptToBitmap(file, context)!!
        assertEquals(Color.RED, decoded.getPixel(1, 2))
        assertEquals(3, decoded.height)
    }

    @Test
    fun diskCacheDropsTheLeastRecentlyUsedPagesBeyondItsSize() {
        // Both caches are built from the same Builder in .images/test under the cache dir, so the
        // second cache finds the first cache's file.
        val params = DiskLruImageCache.Builder(context, ".images/test")
        val folder = File(context.cacheDir, ".images/test")
        val page = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        DiskLruImageCache(params).put("a", page)
        // The limit is set to twice the size of one stored page, so two pages fit and a third
        // forces an eviction.
        params.cacheSize = folder.listFiles()!!.single().length() * 2
        val cache = DiskLruImageCache(params)
        cache.put("b", page)
        // With every file given the same old modification time, the read of a is the only thing
        // that makes it more recent than b.
        folder.listFiles()!!.forEach { it.setLastModified(1000) }
        cache.getBitmap("a")
        cache.put("c", page)
        // b, the least recently used page, was evicted, and getBitmap throws IllegalStateException
        // for it while a and c still load at 64 pixels wide.
        assertThrows(IllegalStateException::class.java) { cache.getBitmap("b") }
        assertEquals(64, cache.getBitmap("a")!!.width)
        assertEquals(64, cache.getBitmap("c")!!.width)
    }
}
