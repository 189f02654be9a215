package com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner whose choices open in a dialog with a search field: typing narrows the list to the
 * items that begin with the text (or have a word that does), and tapping one selects it in the
 * spinner. Items the adapter disables are left out.
 */
class SearchableSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    override fun performClick(): Boolean {
        val items = adapter ?: return super.performClick()
        val positions = (0 until items.count).filter { (items as? ListAdapter)?.isEnabled(it) ?: true }
        val shown = ArrayAdapter(context, android.R.layout.simple_list_item_1, positions.map { items.getItem(it).toString() })
        val search = EditText(context)
        val list = ListView(context)
        list.adapter = shown
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(search)
        content.addView(list)
        val dialog = AlertDialog.Builder(context).setView(content).create()
        list.setOnItemClickListener { _, _, position, _ ->
            setSelection(positions.first { items.getItem(it).toString() == shown.getItem(position) })
            dialog.dismiss()
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = shown.filter.filter(s)
        })
        dialog.show()
        return true
    }
}
