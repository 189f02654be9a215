/*
 * Gives any Activity typed access to the views of the pre-designed album layout. Each property is
 * a getter, so the view is looked up again on every read and nothing is cached. A read is only
 * meaningful once the activity's content view holds this layout. A read from an activity showing
 * another layout finds no such id. Callers that touch one view many times may keep it in a local
 * to avoid repeated tree searches.
 */
package kotlinx.android.synthetic.main.activity_pre_designed_album

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import `in`.pellevia.app.skphotography.R

/*
 * What the kotlin-android-extensions compiler plugin (Gradle only, gone since Kotlin 1.8)
 * generated for the layout activity_pre_designed_album: one property per view id that
 * PreDesignedAlbumActivity uses, each the activity's findViewById of that id.
 */

val Activity.activity_pre_designed_album_toolbar: Toolbar
    get() = findViewById(R.id.activity_pre_designed_album_toolbar)

val Activity.activity_pre_designed_album_scrollView: ScrollView
    get() = findViewById(R.id.activity_pre_designed_album_scrollView)

/**
 * The three list cards are fetched the same way. The layout must declare each id with a CardView,
 * because the generic lookup casts to the declared type.
 */
val Activity.selected_album_cardView: CardView
    get() = findViewById(R.id.selected_album_cardView)

val Activity.waited_album_cardView: CardView
    get() = findViewById(R.id.waited_album_cardView)

val Activity.rejected_album_cardView: CardView
    get() = findViewById(R.id.rejected_album_cardView)

/**
 * The three count texts pair with the three cards above, one count per list.
 */
val Activity.activity_pre_designed_album_total_select_images_count: TextView
    get() = findViewById(R.id.activity_pre_designed_album_total_select_images_count)

val Activity.activity_pre_designed_album_total_wait_images_count: TextView
    get() = findViewById(R.id.activity_pre_designed_album_total_wait_images_count)

val Activity.activity_pre_designed_album_total_reject_images_count: TextView
    get() = findViewById(R.id.activity_pre_designed_album_total_reject_images_count)

val Activity.note_textview: TextView
    get() = findViewById(R.id.note_textview)

val Activity.activity_predesigned_album_confirm_submit_button: Button
    get() = findViewById(R.id.activity_predesigned_album_confirm_submit_button)

/**
 * The warning layout, its image and its message are separate ids. Each is read on its own, so
 * showing or hiding one does not touch the others.
 */
val Activity.activity_pre_design_warning_layout: ConstraintLayout
    get() = findViewById(R.id.activity_pre_design_warning_layout)

val Activity.activity_pre_design_no_permission_gave: ImageView
    get() = findViewById(R.id.activity_pre_design_no_permission_gave)

val Activity.activity_pre_design_error_message: TextView
    get() = findViewById(R.id.activity_pre_design_error_message)
