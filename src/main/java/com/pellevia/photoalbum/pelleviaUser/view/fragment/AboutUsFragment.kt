package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.database.DbHelper
import `in`.pellevia.app.skphotography.R

/**
 * The studio's "about us" paragraphs (title and text), as the contact details cached them in
 * DbHelper's about_us table; a line saying there are none yet when nothing is cached.
 */
class AboutUsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_about_us, container, false)
        val list = layout.findViewById<LinearLayout>(R.id.fragment_about_us_linearLayout)
        val cursor = DbHelper(requireContext()).aboutUs
        while (cursor.moveToNext()) {
            val item = inflater.inflate(R.layout.adapter_about_us, list, false)
            item.findViewById<TextView>(R.id.adapter_about_us_title_textView).text = cursor.getString(0)
            item.findViewById<TextView>(R.id.adapter_about_us_description_textView).text = cursor.getString(1)
            list.addView(item)
        }
        layout.findViewById<View>(R.id.fragment_about_us_no_data_textView).visibility =
            if (cursor.count == 0) View.VISIBLE else View.GONE
        cursor.close()
        return layout
    }
}
