/*
 * Shows a bottom sheet in one of two modes, picked by a boolean argument: a form for typing a
 * promo code, or a confirmation of an applied code with its price plan. newInstance stores the
 * flag in the arguments, plus the serialized plan in success mode only. onCreate reads them back,
 * onActivityCreated sets up the views for the chosen mode, and onClick sends taps to the listener
 * given through setListener. A layout listener records the keyboard height in toastPosition, which
 * goes out with each action-button callback. The host calls setPromoErrorVisibility to show or
 * clear an input error, and promoWatcher keeps the submit button in step with the text.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.ui.settings.CustomTextInputLayout
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.toDp
import com.pelvatix.visp.famoney.utils.UiHelper

import java.util.Locale

import timber.log.Timber

/**
 * A class for promo code bott sheet
 */
class PromoCodeBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var mView: View
    /**
     * Keyboard height in dp, measured by the global layout listener and passed to the listener on
     * every action click.
     */
    private var toastPosition: Int = 0
    /**
     * Mode switch read from the arguments: false shows the input form, true shows the confirmation
     * view.
     */
    private var isPromoSuccess: Boolean = false
    /**
     * Only set when isPromoSuccess is true, and only the success-mode paths read it,
     * calculateDiscountedAmount included.
     */
    private lateinit var mPricePlan: PricePlans

    /**
     * Lateinit, so setListener must run before btnAction or tvRemovePromoCode is tapped, or the
     * click throws.
     */
    private lateinit var listener: OnClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.promoBottomSheet)

        arguments?.let {
            isPromoSuccess = it.getBoolean(KEY_IS_PROMO_SUCCESS, false)
            if (isPromoSuccess) {
                // Read only when the flag is true, matching newInstance, which stores the plan
                // only in that case.
                mPricePlan = it.getSerializable(KEY_PRICE_PLAN) as PricePlans
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // On show, the sheet is forced to STATE_EXPANDED so it does not stay at its collapsed peek
        // height. The zero-delay post defers this until after the show callback returns.
        dialog?.setOnShowListener {
            Handler().postDelayed({
                val bottomSheet =
                    dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
                BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
            }, 0L)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.promocode, container, false)

        // Runs on every layout pass. Keyboard height is the screen height minus the visible frame
        // height: a 2000 px screen with a 1200 px visible frame gives 800 px, which toDp converts.
        mView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            view?.rootView?.getWindowVisibleDisplayFrame(r)
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.getDefaultDisplay()?.getMetrics(displayMetrics)
            val screenHeight = displayMetrics.heightPixels
            val keyboardHeight = screenHeight - (r.bottom - r.top)

            // Updates only while the stored value is under 100 dp. Small readings taken before the
            // keyboard opens get replaced, and the first reading of 100 or more stays fixed.
            if (toastPosition < 100) {
                toastPosition = keyboardHeight.toDp()
            }

        }

        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<ImageView>(R.id.btnExit).setOnClickListener(this@PromoCodeBottomSheet)


        // Input mode shows the entry form and header, hides the success block, and labels the
        // action button "submit".
        if (!isPromoSuccess) {
            requireView().findViewById<LinearLayout>(R.id.llPromoInput).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.rlPromoCodeHeader).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.llPromoSuccess).setVisibility(View.GONE)

            requireView().findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.promo_code_got_txt)
            requireView().findViewById<Button>(R.id.btnAction).text =
                    getString(R.string.submit)

            requireView().findViewById<EditText>(R.id.etPromoInput).addTextChangedListener(promoWatcher)
            // Submit starts disabled, and promoWatcher enables it once text is present.
            enableSubmitButton(false)

            // Posted so focus and the soft keyboard request run once the field is attached and
            // laid out.
            requireView().findViewById<EditText>(R.id.etPromoInput).post {
                requireView().findViewById<EditText>(R.id.etPromoInput).requestFocusFromTouch()
                val inputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    requireView().findViewById<EditText>(R.id.etPromoInput),
                    InputMethodManager.SHOW_IMPLICIT
                )

            }
        } else {
            // Success mode cannot be dismissed by back or outside taps, and btnExit is hidden
            // below. That leaves the action button or the remove link as the ways out.
            dialog?.setCancelable(false)

            // Upper-cased code goes to analytics, and the timed "ParentAppliesPromo" event ends
            // with "next", the counterpart of "back" in the exit path.
            val promoCode = mPricePlan.promoCode?.toUpperCase(Locale.getDefault())
            AnalyticsHelper.setPromoCode(promoCode)
            AnalyticsHelper.trackBillingEvent("ParentUsesPromoCode")
            AnalyticsHelper.trackEndTimedEvents("ParentAppliesPromo", "next")


            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides any keyboard still open from the earlier input step.
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)

            requireView().findViewById<LinearLayout>(R.id.llPromoInput).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.rlPromoCodeHeader).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.llPromoSuccess).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvPromoCode).text =
                mPricePlan.promoCode?.toUpperCase(Locale.getDefault())
            requireView().findViewById<ImageView>(R.id.btnExit).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.promo_code_added_txt)
            requireView().findViewById<Button>(R.id.btnAction).text =
                getString(R.string.continue_text)

            // An exact 100.0 discount picks the free-plan text. Any other value fills the string
            // with the whole-month trial length and the discounted fee.
            if (mPricePlan.discountPercent == 100.0) {
                requireView().findViewById<TextView>(R.id.tvPromoDesc)?.text =
                    UiHelper.fromHtml(getString(R.string.promo_code_desc_100_percent_desc))
            } else {
                // toInt drops any fraction of the trial length, and a null length passes null into
                // the format arguments.
                val monthText = mPricePlan.freeTrialLength?.toInt()
                requireView().findViewById<TextView>(R.id.tvPromoDesc)?.text = UiHelper.fromHtml(
                    getString(
                        R.string.promo_code_desc,
                        monthText,
                        calculateDiscountedAmount()
                    )
                )
            }
            requireView().findViewById<TextView>(R.id.tvRemovePromoCode)
                .setOnClickListener(this@PromoCodeBottomSheet)
        }
        // Set in both modes, so onClick receives the action tap either way.
        requireView().findViewById<Button>(R.id.btnAction).setOnClickListener(this@PromoCodeBottomSheet)
    }

    /**
     * Returns fee minus fee times percent over 100, formatted to two decimals in the default
     * locale. For example, a fee of 9.99 with 20 percent gives 9.99 - 1.998 = 7.992, shown as
     * "7.99". A null fee or percent throws through !!.
     */
    private fun calculateDiscountedAmount(): String {
        var discountedAmount =
            mPricePlan.feeAmount!! - ((mPricePlan.feeAmount!! * mPricePlan.discountPercent!!) / 100)

        return String.format("%.2f", discountedAmount)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAction -> {
                // Sends the mode, the current text of the input field and toastPosition, then asks
                // for the keyboard on the input field again.
                listener.onActionBtnClick(
                    isPromoSuccess,
                    requireView().findViewById<EditText>(R.id.etPromoInput).text.toString(),
                    toastPosition
                )

                val inputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    requireView().findViewById<EditText>(R.id.etPromoInput),
                    InputMethodManager.SHOW_IMPLICIT
                )

            }
            R.id.btnExit -> {
                // Ends the timed promo event with "back", hides the keyboard, then dismisses the
                // sheet.
                AnalyticsHelper.trackEndTimedEvents("ParentAppliesPromo", "back")
                val inputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)

                dialog?.dismiss()
            }

            R.id.tvRemovePromoCode -> {
                // Removal is requested only while TeenApplication reports a connection. Otherwise
                // a network-error toast shows and the listener is not called.
                if (TeenApplication.isNetworkConnected()) {
                    listener.onRemovePromoCode()
                } else {
                    Commons.showToastCustomWithDescription(
                        requireContext(),
                        getString(R.string.toast_network_error),
                        getString(R.string.toast_sub_network_error),
                        Toast.LENGTH_SHORT
                    )
                }
            }

        }

    }

    private val promoWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Enables submit only for non-empty text; a null Editable counts as empty.
            enableSubmitButton(s?.let { !TextUtils.isEmpty(s) } ?: false)

            // While an error is shown, any edit clears it and enables submit, even when the edit
            // left the field empty.
            if (requireView().findViewById<CustomTextInputLayout>(R.id.til_promo_code).isErrorEnabled) {
                setPromoErrorVisibility(false)
                enableSubmitButton(true)
            }
        }

    }

    /**
     * Called by the host with the validation result. false restores the normal field look, and
     * true shows errorMsg, disables submit, gives the field the red background and refocuses it
     * with the keyboard. The watcher is removed before being added back, so it stays registered
     * once instead of twice.
     */
    fun setPromoErrorVisibility(isPromoCodeError: Boolean, errorMsg: String = "") {
        if (!isPromoCodeError) {
            Timber.d("Promo Success")
            requireView().findViewById<CustomTextInputLayout>(R.id.til_promo_code).isErrorEnabled = false
            requireView().findViewById<EditText>(R.id.etPromoInput).background =
                resources.getDrawable(R.drawable.edittext_bg_selector)

        } else {
            requireView().findViewById<CustomTextInputLayout>(R.id.til_promo_code).error = errorMsg
            requireView().findViewById<CustomTextInputLayout>(R.id.til_promo_code).isErrorEnabled = true
            requireView().findViewById<EditText>(R.id.etPromoInput)?.removeTextChangedListener(promoWatcher)
            enableSubmitButton(false)
            requireView().findViewById<EditText>(R.id.etPromoInput).requestFocus()
            requireView().findViewById<EditText>(R.id.etPromoInput).background =
                resources.getDrawable(R.drawable.bg_alert_red)
            requireView().findViewById<EditText>(R.id.etPromoInput)?.addTextChangedListener(promoWatcher)

            requireView().findViewById<EditText>(R.id.etPromoInput).post {
                requireView().findViewById<EditText>(R.id.etPromoInput).requestFocusFromTouch()
                val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    requireView().findViewById<EditText>(R.id.etPromoInput),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
    }

    /**
     * Sets both enabled and clickable so the button ignores taps while disabled.
     */
    private fun enableSubmitButton(isEnabled: Boolean) {
        requireView().findViewById<Button>(R.id.btnAction).apply {
            this.isEnabled = isEnabled
            this.isClickable = isEnabled
        }
    }

    /**
     * Host callbacks: the action tap with mode, typed code and keyboard offset, and the request to
     * remove the applied code.
     */
    interface OnClickListener {
        fun onActionBtnClick(
            isPromoSuccess: Boolean,
            promoCode: String = "",
            toastPosition: Int
        )

        fun onRemovePromoCode()
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    companion object {

        /**
         * Response codes the host can match promo results against when choosing an error message.
         */
        const val PROMO_RESP_CODE_NOT_FOUND = 40400
        const val PROMO_RESP_CODE_WRONG_CODE = 40701
        const val PROMO_RESP_CODE_EXPIRED = 40703
        const val PROMO_RESP_CODE_EXHAUSTED = 40702

        private const val KEY_IS_PROMO_SUCCESS = "key_promo_success"
        private const val KEY_PRICE_PLAN = "obj_price_plan"

        /**
         * Builds the sheet with its arguments. With isPromoSuccess true, a plan must be passed,
         * because onCreate casts the stored value to a non-null PricePlans.
         */
        fun newInstance(
            isPromoSuccess: Boolean = false,
            pricePlan: PricePlans? = null
        ): PromoCodeBottomSheet {
            val dialog = PromoCodeBottomSheet()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_PROMO_SUCCESS, isPromoSuccess)
            if (isPromoSuccess)
                bundle.putSerializable(KEY_PRICE_PLAN, pricePlan)
            dialog.arguments = bundle
            return dialog
        }
    }

}
