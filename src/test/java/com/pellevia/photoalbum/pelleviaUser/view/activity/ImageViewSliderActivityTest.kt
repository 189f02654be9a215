/*
 * Writes two PNGs of different widths, encrypted, into the app's main folder with
 * EncryptAndDecryptFiles. It then starts ImageViewSliderActivity with the invitation name and the
 * file names under AlbumClickGate's keys. The checks cover the title, one page per file, and the
 * first page's decoded bitmap and width. The widths 30 and 40 let the first page's bitmap be told
 * from the second's.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.base.config.AlbumClickGate
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File

/** An invitation's downloaded (encrypted) images shown one a screen under the invitation's name. */
@RunWith(RobolectricTestRunner::class)
class ImageViewSliderActivityTest {

    @Test
    fun showsTheInvitationsImages() {
        val context = RuntimeEnvironment.getApplication()
        // mkdirs makes the folder first, since the encrypted files are written straight into it.
        val folder = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name)).apply { mkdirs() }
        for ((name, width) in listOf("inv1.png" to 30, "inv2.png" to 40)) {
            val png = ByteArrayOutputStream()
            // Each picture is 20 pixels high; PNG is lossless, so the quality of 100 does not
            // change the output.
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
            EncryptAndDecryptFiles.saveEncrypted(File(folder, name), png.toByteArray(), context)
        }
        val intent = Intent(context, ImageViewSliderActivity::class.java)
            .putExtra(AlbumClickGate.nameKey(), "Wedding invitation")
            .putStringArrayListExtra(AlbumClickGate.imagesKey(), arrayListOf("inv1.png", "inv2.png"))
        val activity = Robolectric.buildActivity(ImageViewSliderActivity::class.java, intent).setup().get()

        assertEquals("Wedding invitation", activity.title)
        val pages = activity.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        assertEquals(2, pages.adapter!!.itemCount)
        // After setup the list is laid out, so its first child is the first page.
        val first = pages.getChildAt(0) as ImageView
        assertEquals(30, (first.drawable as BitmapDrawable).bitmap.width)
        assertTrue(pages.width > 0)
        // The page fills the list's width, so the 30-pixel bitmap is stretched rather than shown
        // at its own size.
        assertEquals(pages.width, first.width)
    }
}
