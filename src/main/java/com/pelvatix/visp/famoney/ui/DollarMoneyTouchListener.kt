package com.pelvatix.visp.famoney.ui

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * OnTouchListener that passes the touch to the money input and keeps the cursor at its end
 */
internal class DollarMoneyTouchListener(private val etMoney: EditText?) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        etMoney!!.onTouchEvent(event)
        etMoney?.let { it.setSelection(it.text.length) }
        // Returning true consumes the event, so v's own touch handling does not run.
        return true
    }
}
