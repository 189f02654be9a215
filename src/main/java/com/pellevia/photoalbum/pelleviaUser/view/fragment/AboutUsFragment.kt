/*
 * Shows the about-us rows kept in DbHelper. getContactUsDetails rebuilds the list from the table
 * and is also the ContactUsView callback, so onCreateView calls it once to show stored rows before
 * any fetch.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.database.DbHelper
import com.common.app.base.presenter.ContactUsPresenter
import com.common.app.base.view.ContactUsView
import `in`.pellevia.app.skphotography.R

/**
 * The studio's "about us" paragraphs (title and text), kept in DbHelper's about_us table with the
 * contact details; fetched with them (ContactUsPresenter) when none are kept yet.
 */
class AboutUsFragment : Fragment(), ContactUsView {

    private var layout: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = inflater.inflate(R.layout.fragment_about_us, container, false)
        getContactUsDetails()
        // A last-updated value of "0" means nothing has been fetched yet; otherwise no fetch
        // starts here.
        if (DbHelper(requireContext()).contactUsLastUpdatedAt == "0") {
            ContactUsPresenter(this, requireContext()).fetchContactUsDetails("0", true)
        }
        return layout!!
    }

    override fun getContactUsDetails() {
        val list = layout!!.findViewById<LinearLayout>(R.id.fragment_about_us_linearLayout)
        val noData = list.findViewById<View>(R.id.fragment_about_us_no_data_textView)
        // Clearing and then re-adding the no-data view lets each call rebuild the rows without
        // duplicates, with that view kept first.
        list.removeAllViews()
        list.addView(noData)
        val cursor = DbHelper(requireContext()).aboutUs
        while (cursor.moveToNext()) {
            val item = layoutInflater.inflate(R.layout.adapter_about_us, list, false)
            // Column 0 is read as the title and column 1 as the text.
            item.findViewById<TextView>(R.id.adapter_about_us_title_textView).text = cursor.getString(0)
            item.findViewById<TextView>(R.id.adapter_about_us_description_textView).text = cursor.getString(1)
            list.addView(item)
        }
        // The count is read before close.
        noData.visibility = if (cursor.count == 0) View.VISIBLE else View.GONE
        cursor.close()
    }
}
