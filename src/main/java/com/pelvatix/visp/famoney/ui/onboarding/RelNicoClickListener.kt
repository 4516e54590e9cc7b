package com.pelvatix.visp.famoney.ui.onboarding

import android.view.View

/**
 * A tap anywhere on the family code box puts the cursor in the code field and brings up the
 * keyboard.
 */
internal class RelNicoClickListener(private val fragment: OnBoardingChildInviteFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.inviteCodeText?.let {
            it.requestFocus()
            it.setSelection(it.text.length)
        }
        fragment.openSoftKeyboard()
    }
}
