package com.pelvatix.visp.famoney.ui

import android.view.View
import android.widget.EditText

/**
 * OnClickListener that keeps the cursor at the end of the money input when it is clicked
 */
internal class DollarMoneyClickListener(private val etMoney: EditText?) : View.OnClickListener {


    override fun onClick(view: View) {
        // Putting the cursor after the last character keeps typed digits appended.
        etMoney?.let { it.setSelection(it.text.length) }
    }

}
