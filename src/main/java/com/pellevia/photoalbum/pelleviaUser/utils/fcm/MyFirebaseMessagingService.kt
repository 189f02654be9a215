package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the studio's Firebase data messages and hands each to NotificationWorker, which builds
 * and posts the notification: "type", "content_type", "event_name" and "event_id" as they come,
 * "image_id" as the Int the worker reads.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val inputData = Data.Builder()
            .putString("type", data["type"])
            .putString("content_type", data["content_type"])
            .putString("event_name", data["event_name"])
            .putString("event_id", data["event_id"])
            .putInt("image_id", data["image_id"]?.toIntOrNull() ?: 0)
            .build()
        WorkManager.getInstance(applicationContext)
            .enqueue(OneTimeWorkRequest.Builder(NotificationWorker::class.java).setInputData(inputData).build())
    }
}
