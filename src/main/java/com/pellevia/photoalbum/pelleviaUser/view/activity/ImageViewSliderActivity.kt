package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.common.base.config.AlbumClickGate
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * An invitation's images, one a screen, swiped sideways. EventsHomeFragment hands over the
 * invitation's name and its images' file names (name and extension under the main folder, where
 * they are stored encrypted).
 */
class ImageViewSliderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_image_view_slider)
        title = intent.getStringExtra(AlbumClickGate.nameKey())
        val folder = File(getExternalFilesDir(null), getString(R.string.main_folder_name))
        val images = ArrayList<Bitmap>()
        for (name in intent.getStringArrayListExtra(AlbumClickGate.imagesKey()).orEmpty()) {
            val file = File(folder, name)
            if (file.isFile) EncryptAndDecryptFiles.decryptImage(file, this)?.let { images.add(it) }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // The adapter's item is the album viewer's thumbnail; here each image fills the screen.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                (view as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        recyclerView.adapter = ImageSliderAdapter(this, images)
    }
}
