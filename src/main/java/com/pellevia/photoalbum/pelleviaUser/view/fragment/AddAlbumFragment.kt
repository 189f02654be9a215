package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.database.DbHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum.AddAlbum
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import `in`.pellevia.app.skphotography.R

/**
 * The "add album" screen (drawer position 1, and "frag" "1" once ReadQRCodeActivity has read a
 * code). It adds what the scanner stored, once: a link and passcode ("eventUrlFromSplash",
 * "eventUrlPwFromSplash") through albums, the album stored by InsertAlbums, then its event as a
 * link adds it; a short link ("eventShortUrlFromSplash") through pellevia-events/exist, the event
 * stored by EventInsertHelper.
 * Then the events are shown; a link the server refuses is a wrong QR code. The button opens the
 * scanner through MainActivity's camera permission.
 */
class AddAlbumFragment : Fragment(), ApiResponseListener {

    private var mActivity: MainActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as? MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_album, container, false)
        view.findViewById<View>(R.id.fragment_add_album_scan_button).setOnClickListener {
            mActivity?.getPermissionForQrcodeScanner()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val url = PreferenceHelper.getString(context, "eventUrlFromSplash", "")
        val passcode = PreferenceHelper.getString(context, "eventUrlPwFromSplash", "")
        val shortUrl = PreferenceHelper.getString(context, "eventShortUrlFromSplash", "")
        for (key in listOf("eventUrlFromSplash", "eventUrlPwFromSplash", "eventShortUrlFromSplash")) {
            PreferenceHelper.remove(context, key)
        }
        if (url.isNotEmpty()) {
            ApiRequestHelper(context).request("albums", hashMapOf("album_url" to url, "passcode" to passcode),
                AddAlbum::class.java, this, ADD_ALBUM, getString(R.string.add_albums), true)
        } else if (shortUrl.isNotEmpty()) {
            addEvent(context, JsonObject().apply { addProperty("short_url", shortUrl) })
        }
    }

    /** The event of a link (its short link, or its url and passcode) through pellevia-events/exist. */
    private fun addEvent(context: Context, body: JsonObject) {
        body.addProperty(AppConstants.EventIdKey.deviceIdKey(),
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        JsonApiRequestHelper(context).request("pellevia-events/exist", body, JsonObject::class.java, this, ADD_EVENT, true)
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        val context = context ?: return
        val dbHelper = DbHelper(context)
        if (requestCode == ADD_ALBUM) {
            val album = (response as AddAlbum).data.album
            if (album.album_images.isEmpty()) {
                ToastUtils.showToast(context, getString(R.string.no_images_available_in_album))
                return
            }
            InsertAlbums.insertCompletedAlbum(Gson().toJson(album), dbHelper, context)
            // then the album's event, as its link adds it; the event's albums come with its update
            val link = album.pellevia_event.url_protection
            addEvent(context, JsonObject().apply { addProperty("url", link.url); addProperty("passcode", link.passcode) })
        } else {
            val event = (response as JsonObject).getAsJsonObject("data").getAsJsonObject("pellevia_event")
            EventInsertHelper.insertEventDetails(event.toString(), 1, 0, dbHelper, context)
            mActivity?.goToEventFragment()
        }
    }

    override fun onFailure(requestCode: Int, response: Any) {
        context?.let { ToastUtils.showToast(it, getString(R.string.wrong_qr_code)) }
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    companion object {
        private const val ADD_ALBUM = 1
        private const val ADD_EVENT = 2
    }
}
