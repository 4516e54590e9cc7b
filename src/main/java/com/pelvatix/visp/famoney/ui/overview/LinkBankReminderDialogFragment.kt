/*
 * Bottom sheet prompting the parent to link a bank account, with the current bill rate in an HTML
 * description whose links are tappable. setupDialog reads an optional "origin" argument, builds
 * the views and expands the sheet over a transparent container. Continue logs that origin to
 * analytics. When online it then opens either PricingFragment or LinkAccountFragment; the sheet
 * dismisses in every case. newInstance stores the origin as a Serializable, and setupDialog casts
 * it back to String.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.LinkBankReminderBinding
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.ui.LinkAccountFragment
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper

class LinkBankReminderDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var linkBankBinding: LinkBankReminderBinding
    /**
     * Assigned in setupDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var parentProfile: ParentProfile
    /**
     * Kept when the sheet is created without an "origin" argument.
     */
    private var actionFrom = "ParentOverview"

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        if (arguments != null) {
            if (arguments!!.containsKey("origin")) {
                // A non-String value under "origin" makes this cast throw ClassCastException.
                actionFrom = arguments!!.get(("origin")) as String
            }
        }

        linkBankBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.link_bank_reminder, null, false)
        dialog.setContentView(linkBankBinding.root)

        parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()

        linkBankBinding.title.text = getString(R.string.add_new_bank_acc_txt)

        // Reads the stored profile again rather than the parentProfile field; the rate is shown
        // through its toString.
        val fullServiceFee = NicoPrefs.getCurrentLoggedInParentProfile().billRate
        linkBankBinding.description.text = UiHelper.fromHtml(getString(R.string.add_new_bank_bs_desc, fullServiceFee.toString()))

        linkBankBinding.btnContinue.text = getString(R.string.add_bank_account_btn)
        linkBankBinding.description.movementMethod = LinkMovementMethod.getInstance()

        linkBankBinding.exitIcon.setOnClickListener(this)
        linkBankBinding.btnContinue.setOnClickListener(this)

        // After setContentView the binding root has a parent, the sheet container. This block
        // depends on that order and would fail if run before it.
        linkBankBinding.root.parent.run {
            (this as View).setBackgroundColor(Color.TRANSPARENT)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            val behaviour = BottomSheetBehavior.from(this)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED

            // Inside this block rootView resolves through the container cast to View, so the
            // window's top view gets the tinted colour behind the transparent container.
            this@LinkBankReminderDialogFragment.context?.run {
                ContextCompat.getColor(this, R.color.rb_neutral1_opacity_85).apply {
                    rootView.setBackgroundColor(this)
                }
            }

        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_continue -> {
                AnalyticsHelper.trackOnBoardingEvent(
                        "ParentInitiatesAccountLinking",
                        linkedMapOf("origin" to actionFrom)
                )

                if (TeenApplication.isNetworkConnected()) {
                    activity?.run {
                        // Example: billStatus NEW with bank status "verified" opens
                        // PricingFragment. NEW with "unverified", or any other bill status, opens
                        // LinkAccountFragment instead.
                        if (parentProfile.billStatus == BillStatus.NEW && NicoPrefs.getBankAccountStatus() !=
                                "unverified") {
                            PricingFragment().apply {
                                show(supportFragmentManager, "PricingFragment")
                            }
                        } else {
                            LinkAccountFragment().apply {
                                arguments = Bundle().apply {
                                    // Passes "LinkBankReminderDialogFragment" as the origin for
                                    // the next screen.
                                    putString("origin", this@LinkBankReminderDialogFragment::class.java.simpleName)
                                }
                                show(supportFragmentManager, "linkBank")
                            }
                        }
                    }
                } else {
                    // Offline, only a toast is shown, yet the sheet still dismisses below.
                    Commons.showToast(activity, getString(R.string.toast_network_error))
                }
                dismiss()
            }
            R.id.exit_icon -> {
                dismiss()
            }
            else -> {
            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(actionFrom: String): LinkBankReminderDialogFragment {
            val fragment = LinkBankReminderDialogFragment()
            val argument = Bundle()
            // Stored with putSerializable, but read back in setupDialog as a String.
            argument.putSerializable("origin", actionFrom)
            fragment.arguments = argument

            return fragment
        }
    }
}
