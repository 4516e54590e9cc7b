/*
 * Forwards a click to the fragment listener's alternate-login callback, if a listener is attached.
 */
package com.pelvatix.visp.famoney.ui

import android.view.View

internal class AlternateLoginClickListener(private val fragment: SignInFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.mListener?.onAlternateLoginBtnClicked()
    }
}
