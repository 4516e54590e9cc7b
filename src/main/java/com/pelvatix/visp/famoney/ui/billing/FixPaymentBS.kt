/*
 * Offers two ways to fix a payment from a bottom sheet. One row opens the parent settings screen
 * and the other opens the wallet-load screen, and each passes an "origin" argument. Views and
 * listeners are wired in onActivityCreated, after the view exists. Each row dismisses the dialog
 * before starting its screen. A toast warns when the network is down as the sheet opens, but the
 * rows stay clickable.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment

class FixPaymentBS : BottomSheetDialogFragment() {
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fix_payment_bs, container, true)    }

    companion object {
        /**
         * Takes no arguments and builds a plain instance, so the sheet needs no setup before it is
         * shown.
         */
        fun newInstance(): FixPaymentBS {
            return FixPaymentBS()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view!!.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val btnExit = view!!.findViewById<ImageView>(R.id.btnExit)

        btnExit?.setOnClickListener {
            dialog?.dismiss()
        }

        view!!.findViewById<View>(R.id.addAccountView).setOnClickListener {
            dialog?.dismiss()
            val fragment = ParentOtherSettingsFragment().apply {
                arguments = Bundle().apply {
                    // Here "origin" carries the localized link-bank text, not a class name as the
                    // wallet row passes.
                    putString("origin", this@FixPaymentBS.resources.getString(R.string.link_bank))
                }
            }
            // Uses the host activity's fragment manager and tags the transaction with the
            // fragment's simple class name.
            UiHelper.launchFragment(activity!!.supportFragmentManager.beginTransaction(), fragment,
                fragment.javaClass.simpleName)
        }
        if (!TeenApplication.isNetworkConnected()) {
            Commons.showToast(context, getString(R.string.toast_network_error))
        }
        view!!.findViewById<View>(R.id.loadWalletView).setOnClickListener {
            dialog?.dismiss()
            val loadWalletFragment = LoadWalletFragment().apply {
                arguments = Bundle().apply {
                    putString("origin", FixPaymentBS::class.java.simpleName)
                }
            }
            replaceFragment(loadWalletFragment)
        }
    }

}
