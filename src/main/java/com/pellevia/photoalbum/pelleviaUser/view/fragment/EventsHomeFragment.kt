/*
 * Shows the cover, name and schedule of one event's invitation inside EventDetailsActivity, using
 * rows read from the local database. The factory stores the event id in the arguments, and
 * onCreateView reads it, loads both cursors and passes the lists to setInvitationDetails.
 * setInvitationDetails picks a layout based on which lists are empty. Tapping the cover either
 * reports missing data or, when online, opens a download screen or an image slider. Fields such as
 * viewFrag, eventId, invitationImages and imageExistOrNot carry state between these steps, so
 * loading must run after the view is inflated.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.base.config.AlbumClickGate
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.adapter.DurationDetailsAdapter
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.InvitationDetails
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ImageViewSliderActivity
import `in`.pellevia.app.skphotography.R
import java.io.File

class EventsHomeFragment : Fragment() {
    /**
     * Root view from onCreateView; every lookup in the later methods goes through it, so they are
     * only valid after inflation.
     */
    var viewFrag: View? = null;
    var mContext: Context? = null
    var dbHelper: DbHelper? = null
    var intent: Intent? = null
    var invitationBitmapImage: Bitmap? = null
    var eventDetailsActivity: EventDetailsActivity? = null
    var tmp: Bitmap? = null
    /**
     * Set true only by setInivitationView when the first invitation file is absent on disk; while
     * false, the cover click goes on to goToImageSliderActivity.
     */
    var imageExistOrNot = false
    var eventId: Int? = null
    /**
     * Ends up holding the invitation_name of the last invitation row read; it keeps its earlier
     * value when the cursor is empty.
     */
    var invitationName: String? = ""
    var getInvitationDetails: Cursor? = null;
    var getDurationDetails: Cursor? = null
    var file: File? = null


    var invitationDetails: ArrayList<InvitationDetails> = ArrayList()
    /**
     * File names (name plus extension) of every invitation image, filled in setInivitationView and
     * handed to the slider; it stays empty when that method never runs.
     */
    var invitationImages: ArrayList<String> = ArrayList()
    val durationDetails: ArrayList<DurationDetails> = ArrayList()

    companion object {
        // Builds the fragment with its event id under "eventId", the key onCreateView reads back.
        fun getEvenId(eventId: Int): EventsHomeFragment {
            val fragment = EventsHomeFragment()
            val bundle = Bundle()
            bundle.putInt("eventId", eventId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Keeps the context, because onCreateView needs it for DbHelper before any other use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE on the host window stops screenshots and display on non-secure screens while
        // this fragment is created.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        viewFrag = inflater.inflate(R.layout.fragment_event_home, container, false)
        dbHelper = DbHelper(mContext)

        // The host must be EventDetailsActivity, since its getDecryptedImageBitmap decodes the
        // cover; any other host throws here.
        eventDetailsActivity = activity as EventDetailsActivity

        val bundle = this.arguments
        if (bundle != null) {
            // Without arguments eventId stays null, and the eventId!! in loadInvitationDetails
            // then throws.
            eventId = bundle.getInt("eventId")
        }

        // Must follow inflation and DbHelper creation, because it both queries the database and
        // writes into viewFrag.
        loadInvitationDetails()

        viewFrag!!.findViewById<ImageView>(R.id.adapter_view_event_fragment_cover_imageView1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A missing cover file gives a toast; otherwise the tap leads to the slider or
                    // download flow.
                    if (imageExistOrNot) ToastUtils.toastMaker.show(
                        mContext!!, resources.getString(R.string.no_data_added)
                    ) else goToImageSliderActivity()
                }
            })


        return viewFrag;
    }

    /**
     * Reads invitation and duration rows for eventId into the two lists, closes both cursors and
     * passes the result to setInvitationDetails.
     */
    fun loadInvitationDetails() {
        getInvitationDetails = dbHelper!!.getInvitationImages(eventId!!)
        AppLogger.log2.log(
            "EventsHomeFragment :",
            "inside getInvitationDetails() Invitation " + DatabaseUtils.dumpCursorToString(
                getInvitationDetails
            )
        )
        getDurationDetails = dbHelper!!.getDurations(eventId!!)
        AppLogger.log2.log(
            "EventsHomeFragment :",
            "inside getInvitationDetails() Duration" + DatabaseUtils.dumpCursorToString(
                getDurationDetails
            )
        )

        // Clearing first keeps repeated calls from adding the same rows twice.
        invitationDetails.clear()
        durationDetails.clear()

        // The count check comes before moveToFirst, so the do-while body never runs on an empty
        // cursor.
        if (getInvitationDetails!!.count > 0) {
            getInvitationDetails!!.moveToFirst()
            do {

                invitationName =
                    getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("invitation_name"))
                val imageName =
                    getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("image"))
                val imageExtension =
                    getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("image_extension"))


                // Each row becomes one InvitationDetails; the name and extension are later joined
                // with no separator, for example "cover" and ".jpg" give "cover.jpg".
                invitationDetails.add(InvitationDetails(imageName, imageExtension))
            } while (getInvitationDetails!!.moveToNext())

        }

        if (getDurationDetails!!.count > 0) {
            getDurationDetails!!.moveToFirst()
            do {
                val durationName =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("name"))
                val durationDate =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("durations_date"))
                val fromTime =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("start_time"))
                val endTime =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("end_time"))

                val street =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("street"))
                val locality =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("locality"))
                val city =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("city"))
                val district =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("district"))
                val state =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("state"))
                val country =
                    getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("country"))
                // The pincode is read as an integer column, unlike the text fields around it.
                val pincode =
                    getDurationDetails!!.getInt(getDurationDetails!!.getColumnIndex("pincode"))

                durationDetails.add(
                    DurationDetails(
                        when_from = durationName,
                        when_from_date = durationDate,
                        when_from_time = fromTime,
                        when_to_time = endTime,
                        where_from_street = street,
                        where_from_locality = locality,
                        where_from_city = city,
                        where_from_district = district,
                        where_from_state = state,
                        where_from_country = country,
                        where_from_pincode = pincode.toInt()
                    )
                )
            } while (getDurationDetails!!.moveToNext())
        }
        // Both cursors are closed only after every row has been copied into the lists, so the
        // later UI code uses the lists and not the cursors.
        getInvitationDetails!!.close()
        getDurationDetails!!.close()

        setInvitationDetails(
            invitationName!!, invitationDetails, durationDetails
        )

    }

    /**
     * Shows the invitation block and hides the error text, then loads the first image as the
     * cover. Callers pass a non-empty invitation list, because element 0 is read without a check.
     */
    fun setInivitationView(
        invitationImage: ArrayList<InvitationDetails>,
        durationDetails: ArrayList<DurationDetails>
    ) {
        viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1)
            .visibility = View.VISIBLE
        viewFrag!!.findViewById<TextView>(R.id.fragment_event_home_invitation_error_message).visibility =
            View.GONE


        // The cover path is <external files dir>/<main_folder_name>/<name><extension>; only the
        // first image is checked for existence.
        val filesDir: File? = getContext()?.getExternalFilesDir(null)
        val path =
            getString(R.string.main_folder_name) + "/" + invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension
        file = File(filesDir, path)
        invitationImages.clear()
        for (i in 0 until invitationImage.size) {
            invitationImages.add(invitationImage[i].invitationImageName + invitationImage[i].invitationImageExtension)
        }
        // When the first file is present, the activity decrypts it into a bitmap for the cover and
        // the duration list is given its adapter. When the file is absent, the adapter is not set
        // and only the flag changes.
        if (file!!.exists()) {

            imageExistOrNot = false
            tmp = eventDetailsActivity!!.getDecryptedImageBitmap(
                invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension
            )
            // Bitmap.createBitmap on an existing bitmap may return the same object or a copy;
            // either way the result is what the ImageView shows.
            invitationBitmapImage = Bitmap.createBitmap(tmp!!)
            viewFrag!!.findViewById<ImageView>(R.id.adapter_view_event_fragment_cover_imageView1)
                .setImageBitmap(invitationBitmapImage)

            AppLogger.log2.log(
                "Invitation Images :",
                "File " + invitationImage[0].invitationImageName + invitationImage[0].invitationImageExtension + " exists"
            )

            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).adapter =
                DurationDetailsAdapter(mContext!!, durationDetails, eventId)


        } else {
            imageExistOrNot = true;
        }


    }

    /**
     * Needs a network. If the database reports non-original invitation images for this event, it
     * starts DownloadImagesActivity with page_status 1 and request code 1. Otherwise it opens the
     * slider with the name and file list, or shows a toast when the list is empty.
     */
    fun goToImageSliderActivity() {
        if (NetworkUtils.instance.isNetworkAvailable(mContext!!)) {

            val b = dbHelper?.hasNonOriginalInvitationImages(eventId!!)
            if (b!!) {
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 1)
                intent.putExtra("eventId", eventId)
                startActivityForResult(intent, 1)
            } else {
                if (invitationImages.isNotEmpty()) {
                    // This assigns the intent field, unlike the local intent used in the download
                    // branch above.
                    intent = Intent(mContext, ImageViewSliderActivity::class.java)
                    intent!!.putExtra(AlbumClickGate.Companion.nameKey(), invitationName)
                    intent!!.putExtra(AlbumClickGate.Companion.imagesKey(), invitationImages)
                    startActivity(intent)
                } else {
                    ToastUtils.toastMaker.show(mContext!!, "No Invitation Images")
                }
            }

        } else {
            showNetworkError()
        }
    }


    /**
     * Sets the title, then picks a layout. With both lists filled, or only images, it uses
     * setInivitationView. With only durations, it hides the invitation card and lists the
     * durations. With both lists empty, it shows only the error message.
     */
    fun setInvitationDetails(
        invitationName: String,
        invitationImage: ArrayList<InvitationDetails>,
        durationDetails: ArrayList<DurationDetails>
    ) {

        viewFrag!!.findViewById<TextView>(R.id.adapter_view_event_fragment_album_name_textView)
            .setText(invitationName)

        AppLogger.log2.log("invitationImage","$invitationImage -- $durationDetails")

        if (invitationImage.isEmpty() || durationDetails.isEmpty()) {

            if (invitationImage.isEmpty() && durationDetails.isNotEmpty()) {
                AppLogger.log2.log("invitationImage2","$invitationImage -- $durationDetails")
                // Here the duration adapter is set directly, because there is no cover image to
                // load first.
                viewFrag!!.findViewById<CardView>(R.id.home_fragment_invitation_cardView).visibility =
                    View.GONE
                viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1).visibility =
                    View.VISIBLE

                viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).layoutManager =
                    LinearLayoutManager(mContext)
                viewFrag!!.findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView).adapter =
                    DurationDetailsAdapter(mContext!!, durationDetails, eventId)


            } else if (invitationImage.isNotEmpty() && durationDetails.isEmpty()) {
                AppLogger.log2.log("invitationImage3","$invitationImage -- $durationDetails")
                setInivitationView(invitationImage, durationDetails)
            } else {
                // Both lists empty, for example an event with no rows in either table, leaves only
                // the error text visible.
                viewFrag!!.findViewById<ConstraintLayout>(R.id.fragment_event_home_constraintLayout1).visibility =
                    View.GONE
                viewFrag!!.findViewById<TextView>(R.id.fragment_event_home_invitation_error_message).visibility =
                    View.VISIBLE
            }
        } else {
            AppLogger.log2.log("invitationImage1","$invitationImage -- $durationDetails")
            setInivitationView(invitationImage, durationDetails)
        }
    }


    /**
     * An offline dialog that a touch outside does not close. Retry dismisses it only if the
     * network is back, then calls goToImageSliderActivity either way. If still offline, that call
     * opens a new copy of this dialog.
     */
    fun showNetworkError() {
        val alertDialog = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { dialog, which ->
                if (NetworkUtils.instance.isNetworkAvailable(mContext!!)) {
                    alertDialog.dismiss()
                }
                goToImageSliderActivity()
            })

        alertDialog.show()
    }
}
