/*
 * A clickable text span that opens the phone dialer with its stored text when that text matches
 * Android's phone number pattern, starting it from the application context. It draws its text
 * underlined in the rb_neutral2 color.
 */
package com.pelvatix.visp.famoney.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication

class PhoneClickableSpan : ClickableSpan {
    private var message: String? = null

    constructor(messageClickable: String?) {
        message = messageClickable
    }

    override fun onClick(widget: View) {
        // Opens the dialer only when the clicked text is a phone number
        if (Patterns.PHONE.matcher(message!!).matches()) {
            // The tel: scheme puts the number into the dialer without placing a call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$message"))
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TeenApplication.appContext.startActivity(intent)
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = TeenApplication.appContext.resources
            .getColor(R.color.rb_neutral2)
        textPaint.isUnderlineText = true
    }
}
