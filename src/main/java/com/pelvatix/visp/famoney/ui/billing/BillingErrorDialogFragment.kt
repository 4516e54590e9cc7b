/*
 * Shows a bottom-sheet error dialog whose texts and close behaviour depend on an error kind stored
 * in its arguments under FROM_ERROR. onCreate copies FROM_ERROR and ORIGINFRAGMENT into fields,
 * with "" when absent. onViewCreated then picks the title and description, and onStart styles the
 * dialog window. The exit icon and the go-back button share one dismissal path: link-account
 * errors return to the origin screen through launchGoBackFrgament, and kid-account errors finish
 * the activity. newInstance puts only FROM_ERROR into the bundle; ORIGINFRAGMENT is read from the
 * same bundle but newInstance does not set it.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.utils.UiHelper
import kotlin.jvm.JvmStatic

class BillingErrorDialogFragment : BottomSheetDialogFragment() {
    /**
     * Both lateinit fields are assigned only inside the arguments block in onCreate, so the
     * fragment needs an arguments bundle, as newInstance provides.
     */
    private lateinit var mOriginFragment: String
    private lateinit var from_error: String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_default_error_dialog, container, false)

        // The dialog is dismissed first and navigation follows; error kinds other than the two
        // checked only dismiss.
        view.findViewById<ImageView>(R.id.exit_icon).setOnClickListener {
            dialog?.dismiss()
            if(from_error.equals(LINKACCOUNTFRAGMENT)){
                launchGoBackFrgament()
            } else if (from_error.equals(KIDACCOUNTCREATION)){
                activity!!.finish()
            }
        }

        // Same behaviour as the exit icon.
        view.findViewById<Button>(R.id.goback).setOnClickListener {
            dialog?.dismiss()
            if(from_error.equals(LINKACCOUNTFRAGMENT)){
                launchGoBackFrgament()
            } else if (from_error.equals(KIDACCOUNTCREATION)){
                activity!!.finish()
            }
        }
        return view
    }

    /**
     * Compares mOriginFragment, ignoring case, with class simple names. For ParentOverviewFragment
     * it shows the bottom navigation and launches that screen without a back-stack entry. For
     * SettingsFragment it hides the navigation, launches settings, then pops the top back-stack
     * entry at once. An empty or unmatched origin does nothing. The host must be a
     * LandingActivity, since it is cast to one.
     */
    private fun launchGoBackFrgament() {
        if (!TextUtils.isEmpty(mOriginFragment) && mOriginFragment.equals(ParentOverviewFragment::class.java.simpleName, true)) {
            (activity as LandingActivity).showBottomNavigation()
            UiHelper.launchFragmentNoBackStack(activity!!.supportFragmentManager.beginTransaction(),
                ParentOverviewFragment(), ParentOverviewFragment::class.java.simpleName)

            return
        }

        if (!TextUtils.isEmpty(mOriginFragment) && mOriginFragment.equals(SettingsFragment::class.java.simpleName, true)) {
            (activity as LandingActivity).hideBottomNavigation()
            val fragment = SettingsFragment()
            UiHelper.launchFragmentNoBackStack(getActivity()!!.getSupportFragmentManager().beginTransaction(),
                fragment, fragment.javaClass.simpleName)
            //Pop the top entry from the back stack
            activity!!.supportFragmentManager.popBackStackImmediate()
        }

    }


    /**
     * FROM_ERROR and ORIGINFRAGMENT are argument keys. The remaining constants are error-kind
     * values, which are matched against from_error with case-sensitive equals.
     */
    companion object {
        const val FROM_ERROR = "FROM_ERROR"
        const val ACTIVATE = "activate"
        const val REACTIVATE = "reactivate"
        const val CANCEL = "cancel"
        const val PROMOCODE = "promocode"
        const val LINKACCOUNTFRAGMENT = "linkaccountfragment"
        const val WALLETCREATIONFAILURE = "walletcreationfailure"
        const val KIDACCOUNTCREATION = "kidaccountcreation"
        const val ORIGINFRAGMENT = "originfragment"



        /**
         * Example: newInstance(PROMOCODE) stores "promocode" under FROM_ERROR. onCreate then sets
         * from_error to "promocode" and mOriginFragment to "". onViewCreated hides the keyboard
         * and shows the promo-code title.
         */
        @JvmStatic
        fun newInstance(from_error: String): BillingErrorDialogFragment {

            val fragment = BillingErrorDialogFragment()
            val args = Bundle()
            args.putString(FROM_ERROR,from_error)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the title view is missing, nothing is changed. Unmatched kinds, including "" from a
        // missing key, keep the layout's default texts.
        if (view!!.findViewById<TextView>(R.id.Error_title) != null) {
            if (from_error.equals(CANCEL)) {
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.billing_default_server_cancel_error_title)
            } else if(from_error.equals(ACTIVATE)){
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.billing_default_server_activate_error_title)
            } else if (from_error.equals(REACTIVATE)){
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.billing_default_server_reactivate_error_title)
            } else if (from_error.equals(PROMOCODE)){
                // For promo-code errors the soft keyboard is hidden through this view's window
                // token before the title is set.
                val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.billing_default_server_promo_error_title)
            } else if (from_error.equals(KIDACCOUNTCREATION)){
                // Kid-account, link-account and wallet-failure errors also replace the
                // description, and all three use link_bank_account_error_desc; the other kinds
                // change only the title.
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.kid_account_creation_error)
                view.findViewById<TextView>(R.id.error_desc).text =
                    resources.getString(R.string.link_bank_account_error_desc)
            } else if (from_error.equals(LINKACCOUNTFRAGMENT)){
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.link_bank_account_error)
                view.findViewById<TextView>(R.id.error_desc).text =
                    resources.getString(R.string.link_bank_account_error_desc)
            } else if (from_error.equals(WALLETCREATIONFAILURE)){
                view.findViewById<TextView>(R.id.Error_title).text =
                    resources.getString(R.string.wallet_creation_failure)
                view.findViewById<TextView>(R.id.error_desc).text =
                    resources.getString(R.string.link_bank_account_error_desc)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { fragment ->
            from_error = fragment.getString(FROM_ERROR,"")
            mOriginFragment = fragment.getString(ORIGINFRAGMENT,"")
        }

    }

    /**
     * Runs once the dialog exists. It sets the window background drawable and clears the parent
     * container's colour so that drawable shows through. It then stretches the window to full
     * screen and lets a touch outside cancel the dialog.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setBackgroundDrawable(context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.legal_dialog_background
            )
        })
        (view!!.parent as View).setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        dialog?.setCanceledOnTouchOutside(true)
    }


}
