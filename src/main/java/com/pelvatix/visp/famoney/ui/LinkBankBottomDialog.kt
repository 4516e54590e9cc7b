/*
 * Shows a bottom sheet whose content depends on an integer state read from its arguments: a
 * bank-linking prompt for state 0, a welcome-trial notice for state 10, and an add-kid prompt for
 * any other value. The host context must implement LinkBankDialogFragmentListener, or attaching
 * throws. setupDialog inflates the binding, sizes the sheet, reads the arguments and then calls
 * initViews, which sets the texts, icon and visibilities. Clicks either open a further dialog or
 * report to the listener before dismissing, and newInstance hands out one shared instance whose
 * arguments are replaced on each call.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.LinkBankBottomDialogBinding
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.underline
import timber.log.Timber

class LinkBankBottomDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var infoDialog: Dialog? = null
    private var contentView: View? = null
    private var mName: String? = null
    private lateinit var closeBtn: ImageView
    private lateinit var mHeaderText: TextView
    private lateinit var mImageIcon: ImageView
    private lateinit var mSubHeaderText: TextView
    private lateinit var mButtonPositive: Button
    private lateinit var mButtonNegative: TextView
    private lateinit var mPlusImage: ImageView
    private lateinit var mTvExpriry: TextView
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var mListener: LinkBankDialogFragmentListener? = null
    private var fragmentBinding: LinkBankBottomDialogBinding? = null
    /**
     * Chooses both the layout in initViews and the click behaviour in onClick; it is set from the
     * STATE argument in setupDialog and stays 0 when that argument is absent.
     */
    private var mState = 0 // linkbank = 0 addkid = 1

    interface LinkBankDialogFragmentListener {
        fun addKidAccept()
        fun addKidReject()
    }

    /**
     * The context passed here becomes the listener, so addKidAccept and addKidReject go to
     * whatever object hosts this dialog; onDetach clears it so no calls reach a detached host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LinkBankDialogFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement LinkBankDialogFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Steps run in a fixed order: the binding must be inflated and set as content before its
     * parent container exists for the layout-param and behaviour lookups, and initViews needs both
     * the binding and mState set.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        val inflater = LayoutInflater.from(context)
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.link_bank_bottom_dialog, null, false)
        contentView = fragmentBinding?.root

        contentView?.let {
            dialog.setContentView(it)
        }

        infoDialog = dialog
        // The parent is the sheet container the dialog wraps the content in; the cast assumes it
        // sits inside a CoordinatorLayout.
        val params = (contentView!!.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val sheetContainer = (contentView!!.parent as View)
        bottomSheetBehavior = BottomSheetBehavior.from(contentView!!.parent as View)

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // When newInstance got a null state, STATE is missing and mState falls back to 0, giving
        // the bank-linking layout.
        if (arguments != null) {
            mName = arguments?.getString(NAME)
            mState = arguments?.getInt(STATE, 0) ?: 0
        }

        // Example: a display height of 2000 pixels gives a sheet height and peek height of 1600,
        // so the sheet opens at its full 80 percent height rather than partly collapsed.
        params.height = (height * 0.80).toInt()
        sheetContainer.setBackgroundColor(Color.TRANSPARENT)
        bottomSheetBehavior?.peekHeight = params.height
        sheetContainer.layoutParams = params

        initViews()
    }

    /**
     * Registers this fragment as click handler for the exit image, the positive button and the
     * not-now text, so onClick tells them apart by view id.
     */
    private fun initViews() {
        closeBtn = fragmentBinding!!.lbExitButton
        closeBtn.setOnClickListener(this)
        mHeaderText = fragmentBinding!!.lbHeaderText
        mSubHeaderText = fragmentBinding!!.lbSubHeaderText
        mImageIcon = fragmentBinding!!.lbBankImage
        mButtonPositive = fragmentBinding!!.btnLinkBank
        mButtonPositive.setOnClickListener(this)
        mButtonNegative = fragmentBinding!!.lbNotNow
        mButtonNegative.setOnClickListener(this)
        mPlusImage = fragmentBinding!!.plusImage
        mTvExpriry = fragmentBinding!!.tvDesc

        when (mState) {
            0 -> {
                mHeaderText.text = resources.getString(R.string.lb_h1, mName)
                mSubHeaderText.visibility = View.VISIBLE
                mImageIcon.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.bank) })
                mButtonPositive.setText(R.string.lb_link_bank)
                mButtonNegative.setText(R.string.action_enable_touch_id_cancel)
                mPlusImage.visibility = View.GONE
                mTvExpriry.visibility = View.GONE
            }
            // This branch hides the negative text, leaving the exit image and cancelling as the
            // only ways to close without the positive button.
            10 -> {
                mHeaderText.text = resources.getString(R.string.welcome_trail_title)
                mSubHeaderText.visibility = View.VISIBLE
                mSubHeaderText.text = resources.getString(R.string.welcome_trail_expiry_date, Commons.formatDateForWelcomeTrailDlg())
                mImageIcon.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_info_ic_addkid_56_black) })
                mButtonPositive.setText(R.string.welcome_trail_btn_add_kid_text)
                mButtonNegative.visibility = View.GONE
                mPlusImage.visibility = View.GONE
                mTvExpriry.visibility = View.VISIBLE
            }
            else -> {
                mHeaderText.text = resources.getString(R.string.add_more_kid)
                mSubHeaderText.visibility = View.GONE
                mImageIcon.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_rb_info_ic_addkid_56_black) })
                mButtonPositive.setText(R.string.add_now)
                mButtonNegative.setText(R.string.btn_later)
                mButtonNegative.underline(true)
                mPlusImage.visibility = View.GONE
                mTvExpriry.visibility = View.GONE
            }
        }
    }

    /**
     * Dismisses only while the stored dialog is showing, then drops the reference so later calls
     * do nothing.
     */
    fun hideBottomSheet() {
        if (infoDialog != null && infoDialog!!.isShowing) {
            dialog?.dismiss()
            infoDialog = null
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lb_exit_button, R.id.lb_not_now -> {
                hideBottomSheet()
                // Only state 1 reports a rejection; the bank-linking and welcome-trial states just
                // close.
                if (mState == 1) {
                    mListener?.addKidReject()
                }
            }
            R.id.btn_link_bank -> {
                if (mState == 0) {
                    // Example: bill status NEW with bank status "verified" opens PricingFragment;
                    // NEW with "unverified", or any other bill status, opens the link-bank
                    // reminder instead.
                    if (NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.NEW) {
                        if (NicoPrefs.getBankAccountStatus() != "unverified") {
                            val pricingFragment = PricingFragment()
                            pricingFragment.show(activity!!.supportFragmentManager, "PricingFragment")
                        } else {
                            val reminderDlg = LinkBankReminderDialogFragment.newInstance("ParentOverview")
                            reminderDlg.show(activity!!.supportFragmentManager, "LinkReminderDialog")
                        }
                    } else {
                        val reminderDlg = LinkBankReminderDialogFragment.newInstance("ParentOverview")
                        reminderDlg.show(activity!!.supportFragmentManager, "LinkReminderDialog")
                    }
                } else {
                    mListener?.addKidAccept()
                }
                // The sheet is dismissed after the next dialog has been shown or the listener has
                // been told.
                hideBottomSheet()
            }
        }
    }

    /**
     * Runs when the sheet is cancelled rather than dismissed from code, and applies the same
     * state-1 rule as the close buttons.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (mState == 1) {
            mListener?.addKidReject()
        }
    }

    companion object {

        /**
         * Held across calls, so every newInstance caller gets the same fragment object until the
         * process ends.
         */
        private var bankBottomDialog: LinkBankBottomDialog? = null

        // the fragment initialization parameters
        private const val NAME = "name"
        private const val STATE = "state"

        /**
         * Returns the shared instance of this dialog, creating it on first use,
         * with its arguments set to the provided parameters.
         *
         * @param name  string for name
         * @param state integer for state set 1 for addkid
         * @return the shared LinkBankBottomDialog instance.
         */
        @JvmStatic
        fun newInstance(name: String?, state: Int?): LinkBankBottomDialog {
            if (bankBottomDialog == null) {
                Timber.d("Getting new LinkBankBottomDialog Instance ")
                bankBottomDialog = LinkBankBottomDialog()
            }
            // A fresh Bundle replaces any earlier arguments, so values from a previous call never
            // carry over; a null state leaves STATE out.
            val args = Bundle()
            args.putString(NAME, name)
            if (state != null) {
                args.putInt(STATE, state)
            }
            bankBottomDialog?.arguments = args
            return bankBottomDialog!!
        }

    }
}
