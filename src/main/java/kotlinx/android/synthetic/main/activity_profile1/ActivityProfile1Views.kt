/*
 * Exposes the profile layout's views to any Activity as extension properties. Each getter runs
 * findViewById on every read. The declared type of a property must match the view class the layout
 * gives that id. findViewById's generic result is cast only when the property is read, so a
 * mismatch surfaces there as a ClassCastException rather than at inflation. The values are valid
 * only after the activity has set this layout as its content.
 */
package kotlinx.android.synthetic.main.activity_profile1

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellevia.photoalbum.pelleviaUser.utils.CustomCicularImageView.CircleImageView
import `in`.pellevia.app.skphotography.R

/*
 * What the kotlin-android-extensions compiler plugin (Gradle only, gone since Kotlin 1.8)
 * generated for the layout activity_profile1: one property per view id that ProfileActivity
 * uses, each the activity's findViewById of that id.
 */

val Activity.activity_profile_toolbar1: Toolbar
    get() = findViewById(R.id.activity_profile_toolbar1)

val Activity.activity_profile_backgroung_imageView: ImageView
    get() = findViewById(R.id.activity_profile_backgroung_imageView)

/**
 * Typed as the app's own CircleImageView, so the layout must use that class for this id.
 */
val Activity.edit_profile_userPofile_imageView: CircleImageView
    get() = findViewById(R.id.edit_profile_userPofile_imageView)

val Activity.activity_profile_edit_profile_imageView: ImageView
    get() = findViewById(R.id.activity_profile_edit_profile_imageView)

val Activity.activity_profile_user_name: TextView
    get() = findViewById(R.id.activity_profile_user_name)

val Activity.activity_profile_edit_button: Button
    get() = findViewById(R.id.activity_profile_edit_button)

val Activity.activity_profile_cancel_button: Button
    get() = findViewById(R.id.activity_profile_cancel_button)

val Activity.activity_profile_save_button: Button
    get() = findViewById(R.id.activity_profile_save_button)

/**
 * The first name has both a read-only text and an edit field under separate ids. Toggling between
 * them is up to the caller.
 */
val Activity.activity_profile_firstname_textView: TextView
    get() = findViewById(R.id.activity_profile_firstname_textView)

/**
 * An EditText here lets callers read the typed text without a cast.
 */
val Activity.activity_profile_firstname_editText: EditText
    get() = findViewById(R.id.activity_profile_firstname_editText)

val Activity.email_textView: TextView
    get() = findViewById(R.id.email_textView)

val Activity.activity_profile_email_textView: TextView
    get() = findViewById(R.id.activity_profile_email_textView)

/**
 * Typed as plain View, so any view class in the layout satisfies this getter.
 */
val Activity.email_view: View
    get() = findViewById(R.id.email_view)

val Activity.activity_profile_phonenumber_textView: TextView
    get() = findViewById(R.id.activity_profile_phonenumber_textView)

val Activity.activity_profile_completed_album_textView: TextView
    get() = findViewById(R.id.activity_profile_completed_album_textView)

val Activity.activity_profile_predesigned_album_textView: TextView
    get() = findViewById(R.id.activity_profile_predesigned_album_textView)

/**
 * A ConstraintLayout is needed here, since a different container class for this id fails the cast
 * on read.
 */
val Activity.profile_acitivity_getYourAlbums_constraintLayout: ConstraintLayout
    get() = findViewById(R.id.profile_acitivity_getYourAlbums_constraintLayout)
