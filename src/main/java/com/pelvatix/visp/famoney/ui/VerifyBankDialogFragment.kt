/*
 * Bottom-anchored, full-screen dialog that explains the state of a bank account verification,
 * chosen by the FundAccountVerifyType name passed to newInstance. onCreateView fills the header,
 * sub-header, badge and main button for the auto and manual types, and leaves the layout text as
 * it is for any other type. showNow skips showing when a dialog under this class's name is already
 * present. onStart sizes and styles the window once the dialog exists.
 */
package com.pelvatix.visp.famoney.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.FundAccountVerifyType
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.utils.Commons
import kotlin.jvm.JvmStatic
import timber.log.Timber

class VerifyBankDialogFragment : DialogFragment() {


    companion object {

        /**
         * One shared instance is handed out by every newInstance call, and each call replaces its
         * arguments with the new type.
         */
        private var verifyBankDialogFragment: VerifyBankDialogFragment? = null

        private const val FUND_ACCOUNT_TYPE: String = "FUND_ACCOUNT_TYPE"

        @JvmStatic
        fun newInstance(fundAccountVerifyType: String?): VerifyBankDialogFragment {
            if (verifyBankDialogFragment == null) {
                verifyBankDialogFragment = VerifyBankDialogFragment()
            }
            val args = Bundle()
            args.putString(FUND_ACCOUNT_TYPE, fundAccountVerifyType)
            verifyBankDialogFragment?.arguments = args
            return verifyBankDialogFragment!!
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.verify_bank_dialog_fragment, container, false)

        // A missing key or null value skips all type-specific setup, so only the exit button gets
        // a listener.
        if (arguments != null && arguments?.containsKey(FUND_ACCOUNT_TYPE)!!) {

            val type  = arguments?.getString(FUND_ACCOUNT_TYPE)

            // valueOf needs the exact constant name and throws IllegalArgumentException for any
            // other non-null string.
            val fundAccountVerifyType = type?.let { FundAccountVerifyType.valueOf(it) }

            if (fundAccountVerifyType != null) {
                when (fundAccountVerifyType) {
                    FundAccountVerifyType.auto -> {
                        (view.findViewById(R.id.lb_header_text) as TextView).text = getString(R.string.title_verifying_your_account)
                        // The sub-header wording depends on whether the user is currently in a
                        // trial.
                        if (Commons.isUserInTrial()) {
                            (view.findViewById(R.id.lb_sub_header_text) as TextView).text = getString(R.string.auto_verification_bank_in_trial_detail_message)
                        } else {
                            (view.findViewById(R.id.lb_sub_header_text) as TextView).text = getString(R.string.auto_verification_bank_trial_detail_message)
                        }

                        (view.findViewById(R.id.plus_image) as ImageView).setImageDrawable(resources.getDrawable(R.drawable.ic_rb_badges_ic_pending_badge_24_white))
                        (view.findViewById(R.id.plus_image) as ImageView).visibility = View.VISIBLE
                        (view.findViewById(R.id.btn_link_bank) as Button).text = getString(R.string.done_dialog)
                        (view.findViewById(R.id.btn_link_bank) as Button).setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                    FundAccountVerifyType.manual -> {
                        (view.findViewById(R.id.lb_header_text) as TextView).text = getString(R.string.verify_bank_title)
                        if (Commons.isUserInTrial()) {
                            (view.findViewById(R.id.lb_sub_header_text) as TextView).text = getString(R.string.manual_bank_in_trial_message)
                        } else {
                            (view.findViewById(R.id.lb_sub_header_text) as TextView).text = getString(R.string.manual_bank_in_trial_message)

                        }

                        (view.findViewById(R.id.btn_link_bank) as Button).setOnClickListener {
                            (activity as LandingActivity).hideBottomNavigation()
                            // A click hides the bottom navigation, dismisses the dialog, then
                            // opens the settings screen in main_layout with origin set to the
                            // link-bank string. The host must be a LandingActivity, or the cast
                            // above throws.
                            dialog?.dismiss()
                            val parentOtherSettingsFragmentFragment = ParentOtherSettingsFragment()
                            val bundle = Bundle()
                            bundle.putString("origin", resources.getString(R.string.link_bank))
                            parentOtherSettingsFragmentFragment.arguments = bundle
                            // The fragment is tagged with ParentOtherSettingsFragment's simple
                            // name but pushed on the back stack under LinkAccountFragment's simple
                            // name.
                            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.main_layout,  parentOtherSettingsFragmentFragment, ParentOtherSettingsFragment::class.java.simpleName)?.addToBackStack(LinkAccountFragment::class.java.simpleName)?.commit()
                        }


                    }
                    // instant needs no verification message, so the layout defaults stay.
                    else -> {
                    }
                }
            }
        }

        (view.findViewById(R.id.lb_exit_button) as ImageView).setOnClickListener { dialog?.dismiss() }

        reposition()
        return view
    }


    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            // The lookup uses the class's simple name, not the tag argument, so it only catches a
            // dialog shown under that name. isAdded stops this same shared instance from being
            // shown twice.
            if (manager.findFragmentByTag(VerifyBankDialogFragment::class.java.simpleName) != null || isAdded) return
            super.showNow(manager, tag)
        } catch (e: Exception) {
            // Any exception from showing is logged at debug level and not rethrown.
            Timber.d(e)
        }

    }


    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.legal_dialog_background) })
        }
        // Sizing happens here because the dialog's window exists by onStart. The window fills both
        // dimensions, and a touch outside the content cancels the dialog.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)

    }

    /**
     * The cast to Window throws if the dialog or its window is null when onCreateView calls this.
     */
    private fun reposition() {
        (dialog?.window as Window).setGravity(Gravity.BOTTOM)
    }

}
