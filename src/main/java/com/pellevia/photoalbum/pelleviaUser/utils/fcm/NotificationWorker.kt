/*
 * Posts an album, video or update notification from a WorkManager job, using the type,
 * content_type, image_id and event_id values in its input data. doWork copies these into fields
 * first. showNotification later reads type, contentType and eventId from those fields to pick the
 * builder and the extras for MainActivity, so it depends on doWork having run. Types 1 to 3 go
 * through fetchImageAndNotify, which asks albums/image for the image URL, downloads the picture
 * with BitmapDecodeTask and falls back to the logo. Type 4 shows the logo directly, any other type
 * posts nothing, and doWork reports success either way.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import `in`.pellevia.app.skphotography.R
import java.net.HttpURLConnection
import java.net.URL

/**
 * Shared by every worker instance in the process and created on first use, so the sound object is
 * not rebuilt for each notification.
 */
private val shutterSound: MediaActionSound by lazy { MediaActionSound() }

class NotificationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    private var type = ""
    private var contentType = ""
    private var imageId = 0
    private var eventId = ""

    override fun doWork(): Result {
        Log.d("NotificationWorker", "Performing long running task in scheduled job")
        // type, content_type, event_name and event_id must all be present in the input data, since
        // a missing key makes !! throw before any notification is built. image_id instead defaults
        // to 0.
        type = inputData.getString("type")!!
        contentType = inputData.getString("content_type")!!
        val eventName = inputData.getString("event_name")!!
        imageId = inputData.getInt("image_id", 0)

        eventId = inputData.getString("event_id")!!
        AppLogger.log("EventIdResponse", "$eventId")

        // Title and content strings are chosen by type and content_type. For types 1 and 2,
        // content_type "1" means created and any other value means updated.
        when (type) {
            "1" -> {
                // Predesign album
                when (contentType) {
                    "1" -> {
                        // Predesign album created
                        fetchImageAndNotify(
                            applicationContext.resources.getString(R.string.notify_predesign_album_created_content),
                            applicationContext.resources.getString(R.string.notify_predesign_album_created_title)
                        )
                    }
                    else -> {
                        // Predesign album updated
                        fetchImageAndNotify(
                            applicationContext.resources.getString(R.string.predesign_album_updated_content),
                            applicationContext.resources.getString(R.string.predesign_album_updated_title)
                        )
                    }
                }
            }
            "2" -> {
                // Completed album
                when (contentType) {
                    "1" -> {
                        // completed album created
                        fetchImageAndNotify(
                            applicationContext.resources.getString(R.string.notify_completed_album_created_content),
                            applicationContext.resources.getString(R.string.notify_completed_album_created_title)
                        )
                    }
                    else -> {
                        // completed album updated
                        fetchImageAndNotify(
                            applicationContext.resources.getString(R.string.completed_album_updated_content),
                            applicationContext.resources.getString(R.string.completed_album_updated_title)
                        )
                    }
                }
            }
            "3" -> {
                fetchImageAndNotify(
                    applicationContext.resources.getString(R.string.video_added_content),
                    applicationContext.resources.getString(R.string.video_added_title)
                )
            }
            "4" -> {
                // Type 4 skips the network request and uses the bundled logo as its image.
                val bitmap = BitmapFactory.decodeResource(applicationContext.resources,
                    R.drawable.logo);
                showNotification(
                    bitmap,
                    applicationContext.resources.getString(R.string.update_information_1),
                    applicationContext.resources.getString(R.string.pellevia_update_title_1)
                )
            }
        }
            // No branch returns failure, so the job is marked successful whatever type it carried.
            return Result.success()
    }

    /**
     * Builds the plain layout used for type 4. The title comes from poss, the text from
     * contentTitlee, the large icon is the logo decoded here, and tapping opens the action and
     * auto-cancels.
     */
    private fun buildLogoNotification(
            channelId: String,
            soundUriPath: String,
            action: PendingIntent,
            bitmapp: Bitmap?,
            poss: String,
            contentTitlee: String
    ): NotificationCompat.Builder? {
        val mBuilder = NotificationCompat.Builder(
                applicationContext, channelId
        )
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(poss)
                .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                .setContentText(contentTitlee)
                .setAutoCancel(true)
                .setSound(Uri.parse(soundUriPath))
                .setContentIntent(action)
        val bitmap = BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo)
        mBuilder.setLargeIcon(bitmap)
        return mBuilder
    }

    /**
     * Uses the same base settings as buildLogoNotification, but the fetched bitmap becomes the
     * expanded big picture, the large icon and the expanded large icon.
     */
    private fun buildBigPictureNotification(
        channelId: String, soundUriPath: String, action: PendingIntent,
        bitmapp: Bitmap?, poss: String, contentTitlee: String
    ): NotificationCompat.Builder? {
         val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            applicationContext, channelId
        )
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(poss)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentText(contentTitlee)
            .setAutoCancel(true)
             .setSound(Uri.parse(soundUriPath))
            .setContentIntent(action)
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.bigPicture(bitmapp)
        bigPictureStyle.bigLargeIcon(bitmapp)
        mBuilder.setLargeIcon(bitmapp)
        mBuilder.setStyle(bigPictureStyle)
        return mBuilder
    }

    fun showNotification(imageBitmap: Bitmap, content: String, title: String) {
        // Because the id is fixed, each new notification from this worker replaces the one shown
        // before it.
        val notificationId = 0
        val channelId = applicationContext.getString(R.string.default_notification_channel_id)
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var soundUri = ""
       // The camera click file lives under /system/media up to API 28 and under
       // /system/product/media after that.
       soundUri = if (Build.VERSION.SDK_INT <= 28) {
            "file:///system/media/audio/ui/camera_click.ogg"
        } else {
            "file:///system/product/media/audio/ui/camera_click.ogg"
        }

        // audioManager is forced non-null here. The shutter click is played directly, apart from
        // the sound set on the notification.
        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        // Play the shutter sound only when the ringer is in normal mode
        if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            val player = shutterSound
            player.play(MediaActionSound.SHUTTER_CLICK)
        }

        val intent = Intent(applicationContext, MainActivity::class.java)
        AppLogger.log("NotificationWorker", type)
        when (type) {
            "1" -> {
                // The frag extra encodes type and contentType together, e.g. type "2" with
                // contentType "3" gives "8". A type outside 1 to 4 adds no frag.
                intent.putExtra("frag", when(contentType) {
                    "1" -> "5" // Predesign Album Created
                    else -> "6" // Predesign Album Updated
                })
            }
            "2" -> {
                intent.putExtra("frag", when(contentType) {
                    "1" -> "7"// Completed Album Created
                    else -> "8" // Completed Album Updated
                })
            }
            "3" -> {
                intent.putExtra("frag", "9")
            }
            "4" -> {
                intent.putExtra("frag", "10")
            }
        }
        // event_id must parse as a decimal integer, otherwise toInt throws NumberFormatException
        // and no notification is posted.
        intent.putExtra("eventId", eventId.toInt())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE stops the receiver from altering the intent, and FLAG_ONE_SHOT lets it
        // fire only once.
        val action = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // Only type 4 gets the logo layout. Every other type, unknown ones included, gets the
        // big-picture layout.
        val mBuilder  = if (type == "4") {
            buildLogoNotification(channelId,soundUri,action,imageBitmap,title,content)
        } else {
            buildBigPictureNotification(channelId,soundUri,action,imageBitmap,title,content)
        }
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating one whose id already exists keeps the settings
        // the user changed, so this can run on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                    NotificationChannel(channelId, "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notificationId, mBuilder?.build())
    }

    /**
     * Sends {"image_ids":[{"id":imageId,"type":0}]} to albums/image with the response parsed as
     * RefreshImageUrl. Every callback ends in showNotification: with the downloaded picture on
     * success, otherwise with the logo.
     */
    fun fetchImageAndNotify(content: String, title: String) {
        val parameters = JsonObject()
        val device_id = JsonArray()
        val object2 = JsonObject()
        object2.addProperty("id", imageId)
        object2.addProperty("type", 0)
        device_id.add(object2)
        parameters.add("image_ids", device_id)

        JsonApiRequestHelper(applicationContext).request("albums/image", parameters, RefreshImageUrl::class.java, object : ApiResponseListener {
            override fun onSuccess(
                responseCode: Int,
                response: Any
            ) {
                val responseImageUrl = response as RefreshImageUrl
                AppLogger.log("ResponseImageUrl", "lllll $responseImageUrl")
                // execute().get() blocks this callback's thread until the download ends. images[0]
                // throws if the response holds no images, and the logo fallback does not cover
                // that case.
                AppLogger.log("ResponseImageUrl", "${BitmapDecodeTask().execute(responseImageUrl.data.images[0].detail.original_url).get()}")
                // A null from BitmapDecodeTask, meaning the download or decode failed, falls back
                // to the logo.
                showNotification(
                    BitmapDecodeTask().execute(responseImageUrl.data.images[0].detail.original_url).get()
                        ?: BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo),
                    content,
                    title
                )
            }

            // Error responses and network failures both show the logo with the same title and
            // text.
            override fun onFailure(responseCode: Int, response: Any) {
                showNotification(
                    BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo),
                    content,
                    title)
            }

            override fun onNetworkFailure(responseCode: Int) {
                showNotification(
                    BitmapFactory.decodeResource(applicationContext.resources, R.drawable.logo),
                    content,
                    title)
            }
        }, 1, false)
    }

    /**
     * Downloads the URL in params[0] on a background thread and decodes it to a Bitmap. Any
     * exception, such as a malformed URL or a connection error, is logged and yields null, and
     * decodeStream also yields null for data it cannot decode.
     */
    class BitmapDecodeTask : AsyncTask<String, Int, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap? {
            return try {
                AppLogger.log("Url", "dsfds "+params[0])
                val connection = URL(params[0]).openConnection() as HttpURLConnection
                try {
                    connection.doInput = true
                    connection.connect()
                    connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
                } finally {
                    // Runs after both a decode and a failure, so the connection is released either
                    // way.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                AppLogger.log("BitmapConvertion catch", "$e")
                null
            }
        }

        /**
         * Adds nothing to the base class, because callers take the result through get().
         */
        override fun onPostExecute(bmp: Bitmap?) {
            super.onPostExecute(bmp)
        }
    }

}
