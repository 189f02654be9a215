/*
 * Runs Android runtime permission requests for an Activity-backed context, for one permission or a
 * group, and reports success through a PermissionCallback. A caller first runs checkPermission or
 * checkPermissions. These store the dialog title, message and request code in fields. If
 * everything is already granted they proceed at once; otherwise they show a rationale dialog, show
 * a settings dialog, or start the system request. A PreferenceHelper flag records that a request
 * was made, keyed by the permission name or by the array's string form. The Activity's result must
 * then go to handleSingleRequestResult or handleRequestResult, which reuse the stored fields, so
 * the matching check call has to come first.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import `in`.pellevia.app.skphotography.R
import java.util.Arrays

/**
 * The context is cast to Activity for every rationale check and every request, so it must be an
 * Activity instance or those casts throw ClassCastException.
 */
class PermissionHelper2(mContext: Context, listenser: PermissionCallback) {
    var context: Context = mContext
    /**
     * Only checkPermission sets this, and handleSingleRequestResult reads it with !!, so calling
     * that handler before checkPermission throws NullPointerException.
     */
    var permission: String? = null
    var callback: PermissionCallback
    /**
     * Title and message are kept so the result handlers can show the same explanation dialog again
     * after a denial.
     */
    private var dialogTitle: String? = null
    private var dialogMessage: String? = null
    /**
     * handleSingleRequestResult ignores results whose code differs from this value; both check
     * methods overwrite it.
     */
    private var requestCode :Int?=null

    /**
     * Set to true when the user takes the settings route in either check method.
     */
    private var isSettingsOpened: Boolean = false

    init {
        callback = listenser
    }

    /**
     * Function to check and request a single permission.
     * Shows an explanation first when one should be shown, and offers
     * callback.openSettings() when the permission was already asked for once.
     * Requests the permission otherwise.
     */

    @TargetApi(Build.VERSION_CODES.M)
    fun checkPermission(permission: String, title: String, message: String, requestCode: Int) {
        this.permission = permission
        dialogTitle = title
        dialogMessage = message
        this.requestCode=requestCode

        // When the permission is already granted, none of the dialogs runs and no preference flag
        // is written.
        if (ContextCompat.checkSelfPermission(
                context,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The platform returns true here after an earlier denial that was not marked "don't
            // ask again", so the explanation is shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)) {
                // Show an expanation asynchronously
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    context.getString(R.string.grant),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.cancel()
                            // The system request starts only after the user agrees; Cancel just
                            // closes the dialog and no callback runs.
                            requestPermissionInternal(permission, requestCode)
                        }
                    })
                val no :String=context.getString(R.string.cancel1)
                builder.setNegativeButton(
                    no,
                    DialogInterface.OnClickListener { di, i -> di.cancel() })
                builder.show()
            } else if (PreferenceHelper.get(context,permission, false)) {
                // Callback for never ask again
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                // This branch runs when no rationale is due but the stored flag says the
                // permission was asked for before. The code reads that as "don't ask again", where
                // a new system request would return at once, so the dialog sends the user to
                // settings through callback.openSettings.
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    context.getString(R.string.grant),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.cancel()
                            isSettingsOpened = true
                            callback.openSettings(requestCode)
                        }
                    })
                val no :String=context.getString(R.string.cancel1)
                builder.setNegativeButton(
                    no,
                    DialogInterface.OnClickListener { di, i -> di.cancel() })
                builder.show()
            } else {
                // A first request has no rationale due and no flag yet. The flag below is written
                // on all three branches, even before a dialog is answered, so the next call with
                // no rationale due opens the settings dialog.
                requestPermissionInternal(permission, requestCode)
            }
            // Remember that this permission has been asked for
            PreferenceHelper.put(context,permission, true)
        } else {
            // Right permission so proceed
            callback.proceedAfterPermission(requestCode)
        }
    }

    /**
     * Function to check and request several permissions at once,
     * in the same way as checkPermission.
     */

    fun checkPermissions(multiplePermission : Array<String>,title:String,message:String,requestCode: Int){

        // The permission field is not set here, so the results of this call belong in
        // handleRequestResult, not handleSingleRequestResult.
        dialogTitle = title
        dialogMessage = message
        this.requestCode=requestCode

        // Starts true and any ungranted entry clears it, so an empty array counts as granted and
        // proceeds at once.
        var permissionGiven = true
        for (permission in multiplePermission) {
            if (    ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionGiven = false
            }
        }

        if(permissionGiven) {
            // Right permission so proceed
            callback.proceedAfterPermission(requestCode)
        }
        else {


            // One permission in the group with a rationale due is enough to show the explanation
            // dialog for the whole group.
            var shouldShow = false
            for (permission in multiplePermission) {
                if(    ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity,
                        permission
                    )
                )
                    shouldShow = true
            }

            if (shouldShow) {
                // Show an expanation asynchronously
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    context.getString(R.string.grant),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.cancel()
                            requestPermissions(multiplePermission,requestCode)
                        }
                    })
                val no :String=context.getString(R.string.cancel1)
                builder.setNegativeButton(
                    no,
                    DialogInterface.OnClickListener { di, i -> di.cancel() })
                builder.show()

            }

            else if (PreferenceHelper.get(
                    context,
                    Arrays.toString(multiplePermission),
                    false
                )
            ) {
                // Callback for never ask again
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                // The flag key is Arrays.toString of the array, for example "[A, B]", so the same
                // permissions in another order are tracked under a separate key.
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    context.getString(R.string.grant),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.cancel()
                            isSettingsOpened = true
                            callback.openSettings(requestCode)
                        }
                    })
                val no :String=context.getString(R.string.cancel1)
                builder.setNegativeButton(
                    no,
                    DialogInterface.OnClickListener { di, i -> di.cancel() })
                builder.show()
            } else {
                // The whole array is requested, including entries that are already granted.
                requestPermissions(multiplePermission, requestCode)
            }

            // Remember that this set of permissions has been asked for
            PreferenceHelper.put(
                context,
                Arrays.toString(multiplePermission),
                true
            )

        }
    }

    /**
     * To handleRequestResult from other components
     * which uses requestPermissions method
     */

    fun handleRequestResult(requestCode: Int, multiplePermission: Array<String>, grantResults: IntArray) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted; for example, [0, -1] sums to -1. An empty array, as delivered for a
        // cancelled request, does not reach proceedAfterPermission.
        var resultSum = 0
        for (result in grantResults) {
            resultSum += result
        }
        // This handler does not compare requestCode with the stored one; it acts on whatever
        // result it is given.
        if (grantResults.isNotEmpty() && resultSum == 0) {
            callback.proceedAfterPermission(requestCode)
        }
        else {

            // After a denial, a rationale for any permission in the group means the user can still
            // be asked again from the app.
            var shouldShow = false
            for (permission in multiplePermission) {
                if( ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity,
                        permission
                    )
                )
                    shouldShow = true
            }

            // If no permission allows a rationale, every denied entry is treated as final and only
            // a Toast is shown.
            if (shouldShow == true) {
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                // The title and message come from the last check call, so they are null if no
                // check method ran first.
                builder.setTitle(dialogTitle)
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(
                    context.getString(R.string.grant),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.cancel()
                            // The repeat request uses the same code, so its result comes back to
                            // this handler and can loop through the dialog again.
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                multiplePermission,
                                requestCode
                            )
                        }
                    })
                val no = context.getString(R.string.cancel1)
                builder.setNegativeButton(
                    no,
                    DialogInterface.OnClickListener { di, i -> di.cancel() })
                builder.show()
            } else {
                Toast.makeText(context, "Unable to get permission", Toast.LENGTH_LONG)
                    .show()
            }

        }
    }

    /**
     * Wraps the single permission in a one-element array for the platform call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPermissionInternal(permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(
            context as Activity, arrayOf(permission),
            requestCode
        )
    }

    /**
     * Only the first grant result is checked, and the rationale check uses the stored permission
     * field, not the permissions argument.
     */
    fun handleSingleRequestResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (this.requestCode == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                callback.proceedAfterPermission(requestCode)
            } else {
                // Permission denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity,permission!!)) {
                    // The user can still be asked, so the stored explanation is shown with an
                    // option to request again under the same code.
                    val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    builder.setTitle(dialogTitle)
                    builder.setMessage(dialogMessage)
                    builder.setPositiveButton(
                        context.getString(R.string.grant),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.cancel()
                                ActivityCompat.requestPermissions(
                                    context as Activity,
                                    arrayOf(permission),
                                    requestCode
                                )
                            }
                        })
                    val no = context.getString(R.string.cancel1)
                    builder.setNegativeButton(
                        no,
                        DialogInterface.OnClickListener { di, i -> di.cancel() })
                    builder.show()
                } else {
                    // No rationale after a denial means the platform will not show the prompt
                    // again, so only a Toast is shown.
                    Toast.makeText(context, "Unable to get permission", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }



    /**
     * This helper needs no instance, so a PermissionCallback.openSettings implementation can call
     * it with its Activity.
     */
    companion object {
        /** Opens this app's page of the system settings, where the user grants permissions. */
        fun openSettings(activity: Activity) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }

    /**
     * Starts the system request directly, with no dialog and no preference flag; checkPermissions
     * uses it on both of its request paths.
     */
    fun requestPermissions(multiplePermission: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(
            context as Activity,
            multiplePermission,
            requestCode
        )
    }
}
