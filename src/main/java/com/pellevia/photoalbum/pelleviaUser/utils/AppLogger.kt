package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.StatFs
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's logger: every screen writes its debug lines through it. The callers reach the same
 * object under several names (Log2, log2, logger, log, instance), and a few small helpers about
 * storage space, toasts and image keys hang on it too.
 */
object AppLogger {

    /** The same logger under the names that the callers use. */
    @JvmField
    val Log2: AppLogger = this

    @JvmField
    val log2: AppLogger = this

    @JvmField
    val logger: AppLogger = this

    @JvmField
    val log: AppLogger = this

    @JvmField
    val instance: AppLogger = this

    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    fun Log2(tag: String?, message: String?) = log(tag, message)

    @JvmStatic
    fun log2(tag: String?, message: String?) = log(tag, message)

    fun write(tag: String?, message: String?) = log(tag, message)

    fun info(tag: String?, message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmStatic
    fun e(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    @JvmStatic
    fun log_e(tag: String?, message: String?) = e(tag, message)

    fun logActivity(activity: Activity) = log("Activity", activity.localClassName)

    /** Today's date; the daily update check compares the stored date with it. */
    @JvmStatic
    val currentDate: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

    /** The version code, sent to the server's update check. */
    @JvmStatic
    fun appVersion(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return (if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()).toString()
    }

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.toString()

    /** True when the storage that holds the album files has at least [size] bytes free. */
    @JvmStatic
    fun hasEnoughStorage(context: Context, size: Long): Boolean {
        val folder = context.getExternalFilesDir(null) ?: context.filesDir
        return StatFs(folder.path).availableBytes >= size
    }

    @JvmStatic
    fun isStorageAvailable(context: Context, size: Long) = hasEnoughStorage(context, size)

    @JvmStatic
    fun hasFreeSpace(context: Context, size: Long) = hasEnoughStorage(context, size)

    @JvmStatic
    fun isAvailableExternalMemorySize(context: Context, size: Long) = hasEnoughStorage(context, size)

    @JvmStatic
    fun showToast(context: Context, message: String?) = ToastUtils.showToast(context, message)

    @JvmStatic
    fun showMessage(context: Context, message: String?) = ToastUtils.showToast(context, message)

    /** The icon font the social profile glyphs are drawn with. */
    @JvmStatic
    fun getTypeface(context: Context): Typeface =
        Typeface.createFromAsset(context.assets, "fonts/fontawesome.ttf")

    /** The key an album image is stored under: its album id and its file name. */
    @JvmStatic
    fun buildImagePath(albumId: Int, imageUrl: String?): String = "$albumId/$imageUrl"

    @JvmStatic
    fun getImageKey(albumId: Int, imageUrl: String?) = buildImagePath(albumId, imageUrl)
}
