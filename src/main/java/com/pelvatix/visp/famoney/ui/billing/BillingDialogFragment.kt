/*
 * Shows a full-screen dialog card where a parent starts a monthly plan: it compares the wallet
 * balance with the plan fee and then asks the billing view model to charge. State arrives through
 * LiveData. Plan info sets billRate and the button texts, account info sets balance, and
 * chargeAndStartPlan responses drive purchaseStatus, which in turn slides the card and the
 * progress bar. Every slide goes through setCardAnimations, which toggles visibility, so hide and
 * show calls must stay paired; dialogWasClosed makes the slide's end dismiss the fragment. Results
 * reach the host through OnBillingDialogDismiss, and dismissing or cancelling resets the billing
 * status.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel
import java.lang.ref.WeakReference

/**
 * Serves as the click listener for the exit icon, the card, the outer layout and the purchase
 * button; onClick tells them apart by view id.
 */
class BillingDialogFragment : DialogFragment(), View.OnClickListener {
    private lateinit var outerDialogLayout: LinearLayout
    internal lateinit var dialogCardLayout: ConstraintLayout

    /**
     * Set only just before the closing slide starts; the transition listener reads it at the
     * slide's end and then calls dismiss().
     */
    private var dialogWasClosed = false
    /**
     * Cleared after onNotEnoughMoney fires, so the host hears that callback at most once per
     * fragment instance.
     */
    private var onBillingDismiss: OnBillingDialogDismiss? = null
    /**
     * Stays null until accountInfo delivers a SUCCESS with a wallet; the purchase button refuses
     * to charge while it is null.
     */
    private var balance: Float? = null
    /**
     * Filled from the plan's feeAmount on a SUCCESS response while in CHECKOUT; it is also
     * formatted into the not-enough-money message.
     */
    private var billRate: Float? = null

    private lateinit var accountViewModel: AccountViewModel
    internal lateinit var billingViewModel: BillingViewModel
    private lateinit var networkViewModel: NetworkViewModel
    private lateinit var planInfoViewModel: PlanInfoViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view models are fetched before setClickListeners runs, because onClick reads
        // billingViewModel as soon as any view is tapped.
        billingViewModel = getViewModelProvider().get(BillingViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        planInfoViewModel = getViewModelProvider().get(PlanInfoViewModel::class.java)

        val view = inflater.inflate(R.layout.fragment_billing_dialog, container, false)
        setClickListeners(view)
        return view
    }

    fun setOnDismissListener(listener: OnBillingDialogDismiss) {
        this.onBillingDismiss = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A refresh happens only when a plan response is already cached; a first load is left to
        // the observer registered later.
        if (planInfoViewModel.plan.value != null) {
            planInfoViewModel.refreshPricePlan()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        networkViewModel = getViewModelProvider().get(NetworkViewModel::class.java)

        //get accountInfo from the view model
        observeAccountInfo()
        // All observers use viewLifecycleOwner, so they must be registered after the view exists;
        // onActivityCreated runs after onViewCreated.
        observePricePlans()
        observePurchaseStatus()
        observePlanStatus()
    }

    override fun onStart() {
        super.onStart()
        // START_ANIMATIONS is the only what value AnimationsHandler acts on; without it the card
        // never slides in when the dialog opens.
        val animation = Message()
        animation.what = START_ANIMATIONS
        AnimationsHandler(this).sendMessage(animation)

        // Uses safe calls throughout, so if the dialog or its window is absent these window tweaks
        // are simply skipped.
        dialog?.window?.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.legal_dialog_background) })
        dialog?.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)

        // Called with true on each start, while dismiss and onCancel call it with false.
        billingViewModel.resetStatus(true)
    }

    private fun setClickListeners(view: View){
        view.findViewById<ImageView>(R.id.exit_icon).setOnClickListener(this)
        // The outer layout and the card are kept in fields because setCardAnimations and the
        // handler use them after inflation.
        outerDialogLayout = view.findViewById<LinearLayout>(R.id.outer_dialog_layout).apply { setOnClickListener(this@BillingDialogFragment) }
        dialogCardLayout = view.findViewById<ConstraintLayout>(R.id.dialog_card_layout).apply { setOnClickListener(this@BillingDialogFragment) }
        view.findViewById<Button>(R.id.btn_purchase).setOnClickListener(this)
    }

    /**
     * Each call flips the target's visibility once inside a bottom slide. A hidden card slides in
     * and a shown one slides out, so callers depend on the current state. For example, onStart
     * shows the card, LOADING hides it, and updateDialogInformation or showDialogAgain shows it
     * again.
     */
    fun setCardAnimations(viewForAnimation: View){
        //define slide transition animation
        val slideTransition = Slide(Gravity.BOTTOM).apply {
            duration = ANIMATION_DURATION
            addTarget(viewForAnimation)
        }

        //dismisses the dialog once it was closed, and shows the progress bar while a purchase is loading
        slideTransition.addListener(object : TransitionListenerAdapter(){
            // Runs after every slide, both in and out, so both checks below are made on each
            // transition end.
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                if (dialogWasClosed) {
                    dismiss()
                }

                // The card has just slid out for a pending purchase, so the progress bar is
                // flipped on in its place; the PLAN_ACTIVATED observer flips it back off.
                if (billingViewModel.purchaseStatus.value == BillingViewModel.PurchaseStatus.LOADING) toggleVisibility(requireView().findViewById<LinearLayout>(R.id.progress_bar_layout))
            }
        })

        // beginDelayedTransition must come before the visibility change, or the change would apply
        // without the slide.
        TransitionManager.beginDelayedTransition(outerDialogLayout, slideTransition)

        //toggle viewForAnimation visibility to trigger the transition
        toggleVisibility(viewForAnimation)
    }

    /**
     * Posts animation work onto a Handler and holds the fragment only weakly, so a queued message
     * does not keep a closed dialog in memory.
     */
    class AnimationsHandler(dialog: BillingDialogFragment): Handler() {
        private val weakReference: WeakReference<BillingDialogFragment> = WeakReference(dialog)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // check if there is already dialog created, as animations are done with handlers which could be run after the dialog has been destroyed
            val dialog = weakReference.get()

            // Messages that arrive after the fragment started removal or was detached are dropped.
            if (dialog != null && !dialog.isRemoving && !dialog.isDetached) {
                when (msg.what) {
                    START_ANIMATIONS -> dialog.setCardAnimations(dialog.dialogCardLayout)
                }
            }
        }

        fun showDialogAgain() {
            val dialog = weakReference.get()

            // The fragment is read from the weak reference now, but the null check runs after the
            // one-second delay. The post therefore sees the fragment as it was fetched at call
            // time.
            postDelayed({
                if (dialog != null) {
                    //hide the progress bar if it is still visible
                    if (dialog.requireView().findViewById<LinearLayout>(R.id.progress_bar_layout).visibility == View.VISIBLE) {
                        dialog.requireView().findViewById<LinearLayout>(R.id.progress_bar_layout).visibility = View.GONE
                    }

                    // Returning to CHECKOUT lets the purchase and exit clicks work again after a
                    // failed charge.
                    dialog.billingViewModel.purchaseStatus.value = BillingViewModel.PurchaseStatus.CHECKOUT

                    // The card was hidden when the status became LOADING, so this toggle slides it
                    // back in.
                    dialog.setCardAnimations(dialog.dialogCardLayout)

                    Commons.showToast(dialog.context, dialog.getString(R.string.toast_network_error))
                }
            }, 1000)
        }
    }

    /**
     * Toggles only between VISIBLE and GONE; an INVISIBLE view is treated as visible and becomes
     * GONE.
     */
    private fun toggleVisibility(view: View){
        if (view.visibility == View.GONE)
            view.visibility = View.VISIBLE
        else
            view.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        val purchaseStatus = billingViewModel.purchaseStatus.value

        when(v?.id) {
            // Taps on the exit icon or the card close the dialog only in CHECKOUT or
            // PLAN_ACTIVATED; during LOADING they are ignored, so a charge in progress cannot be
            // closed this way.
            R.id.exit_icon, R.id.dialog_card_layout -> {
                if (purchaseStatus == BillingViewModel.PurchaseStatus.PLAN_ACTIVATED ||
                        purchaseStatus == BillingViewModel.PurchaseStatus.CHECKOUT) {
                    dialogWasClosed = true
                    setCardAnimations(dialogCardLayout)
                }
            }
            R.id.btn_purchase -> {
                if (purchaseStatus == BillingViewModel.PurchaseStatus.CHECKOUT) {

                    // The charge is blocked until both the balance and the fee have arrived;
                    // meanwhile only a network-error toast appears.
                    if( balance == null || billRate == null ){
                        context?.let { Commons.showToast(it, getString(R.string.toast_network_error)) }
                    }else{
                        // For example, a balance of 5.0 with a billRate of 9.99 opens the
                        // add-money prompt and closes this dialog instead of charging.
                        if(balance!! < billRate!! ){
                            showNotEnoughMoneyDialog()
                            dismiss()
                        }else{
                            billingViewModel.onClick()
                        }
                    }
                } else if (purchaseStatus == BillingViewModel.PurchaseStatus.PLAN_ACTIVATED) {
                    dialogWasClosed = true
                    setCardAnimations(dialogCardLayout)
                }
            }
            R.id.snackbar_action -> UiHelper.dismissSnackbar()
        }
    }

    private fun observePricePlans() {
        planInfoViewModel.plan.observe(viewLifecycleOwner) { apiResponse ->
            when (apiResponse?.status) {
                // While a plan refresh is loading in checkout, the price button and rate are
                // hidden so a stale fee is not shown.
                RequestStatus.LOADING -> {
                    if (billingViewModel.purchaseStatus.value == BillingViewModel.PurchaseStatus.CHECKOUT) {
                        requireView().findViewById<Button>(R.id.btn_purchase).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.dialog_billing_rate).visibility = View.INVISIBLE
                    }
                }
                RequestStatus.SUCCESS -> {
                    apiResponse.data?.let { plan ->

                        val purchaseStatus = billingViewModel.purchaseStatus.value
                        if (purchaseStatus == BillingViewModel.PurchaseStatus.CHECKOUT) {
                            requireView().findViewById<Button>(R.id.btn_purchase).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.dialog_billing_rate).visibility = View.GONE

                            // The !! throws if a successful plan has no feeAmount.
                            this.billRate = plan.feeAmount!!
                            // Billing
                            requireView().findViewById<Button>(R.id.btn_purchase).text = getString(R.string.start_monthly_plan_button_text, billRate.toString())
                            requireView().findViewById<TextView>(R.id.dialog_billing_rate).text = getString(R.string.billing_rate, billRate.toString())
                            // The rate text is filled even though the line above keeps it GONE;
                            // only the button and description are shown.
                            requireView().findViewById<TextView>(R.id.dialog_description).text = String.format(getString(R.string.start_plan_invite_kids), billRate.toString())
                        }
                    }
                }
                RequestStatus.ERROR -> {
                    apiResponse.nmError?.let {
                        UiHelper.showSnackbar(activity?.findViewById(R.id.snackbar_container),
                                activity?.findViewById(R.id.snackbar_ancher_view),
                                this,
                                "show network error"
                        )
                    }

                    // Any plan error closes the dialog, whether or not nmError was present to show
                    // the snackbar.
                    dismiss()
                }
                else -> {
                }
            }
        }
    }

    private fun observePurchaseStatus() {
        billingViewModel.purchaseStatus.observe(viewLifecycleOwner, Observer { status ->
            if (status == BillingViewModel.PurchaseStatus.LOADING) {
                // LOADING slides the card out, and the transition listener then shows the progress
                // bar.
                setCardAnimations(dialogCardLayout)
            } else if (status == BillingViewModel.PurchaseStatus.PLAN_ACTIVATED) {
                // The progress bar was turned on at the end of the LOADING slide, so this toggle
                // hides it.
                toggleVisibility(requireView().findViewById<LinearLayout>(R.id.progress_bar_layout))
            }
        })
    }

    private fun observePlanStatus() {
        billingViewModel.chargeAndStartPlan.observe(viewLifecycleOwner, Observer { apiResponse ->
            when (apiResponse?.status) {
                RequestStatus.LOADING -> {
                    // Moves the flow into LOADING, which the purchaseStatus observer turns into
                    // the card slide-out.
                    billingViewModel.purchaseStatus.value = BillingViewModel.PurchaseStatus.LOADING
                }
                RequestStatus.SUCCESS -> {
                    apiResponse.data?.let { updateDialogInformation(it) }
                }
                RequestStatus.ERROR -> {
                    apiResponse.nmError?.let {

                        //Get current profile
                        val currentProfile = NicoPrefs.getCurrentLoggedInParentProfile()

                        //Get list of plans
                        val plansList = NicoPrefs.getPricePlans()

                        //Set default var to create event
                        var price = ""
                        // Both event values stay empty strings when no stored plan matches the
                        // profile's plan id or the profile has no bill date.
                        var nextBillDate = ""

                        //If these vars are not null, set value to the vars to create event
                        plansList.find { plan -> plan.id == currentProfile.pricePlanId }?.feeAmount?.let { feeAmount ->
                            price = feeAmount.toString()
                        }
                        currentProfile.billDate?.let { billDate -> nextBillDate = billDate}

                        //Create event
                        AnalyticsHelper.trackOnBoardingEvent("ParentNoPlanInTrial", mapOf("pricePlan" to price, "nextBillDate" to nextBillDate))

                        when(it.code) {
                            // not enough money
                            40704 -> {
                                showNotEnoughMoneyDialog()
                                dismiss()
                            }
                            // Opens the billing error dialog with the "activate" argument on the
                            // activity's fragment manager and closes this one; activity!! throws
                            // if the fragment is detached.
                            50001 -> {
                                BillingErrorDialogFragment.newInstance("activate")?.show(activity!!.supportFragmentManager, BillingErrorDialogFragment::class.java.simpleName)
                                dismiss()
                            }
                            else -> {
                                //Restore the checkout card and show a network error
                                if(this.context != null){
                                    // Any other error code brings the checkout card back after a
                                    // one-second delay, with a network-error toast.
                                    AnimationsHandler(this).showDialogAgain()
                                }
                            }
                        }
                    }
                }
                RequestStatus.OFFLINE -> {
                    // Offline gives only a toast; purchaseStatus is left unchanged here.
                    context?.let { Commons.showToast(it, getString(R.string.toast_network_error)) }
                }
                // Reset by resetStatus.
                null -> {
                }
            }
        })
    }

    private fun observeAccountInfo() {
        accountViewModel.accountInfo.observe(viewLifecycleOwner, Observer { apiResponse ->
            when (apiResponse?.status) {
                RequestStatus.SUCCESS -> {
                    apiResponse.data?.wallet?.let {
                        // Only SUCCESS responses with a wallet update the balance; other statuses
                        // keep the last known value, which may be null.
                        balance = it.balance
                    }
                }
                else -> return@Observer
            }
        })
    }

    private fun showNotEnoughMoneyDialog() {
        // onClick listener to indicate positive button was clicked
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // calling callback
                    onBillingDismiss?.onNotEnoughMoney()
                    onBillingDismiss = null
                }
            }
        }

        // The alert is built on the activity, so it stays on screen after the caller dismisses
        // this fragment right after showing it.
        activity?.let {
            val builder = AlertDialog.Builder(it, R.style.AppAlertDialogTheme)
            builder.apply {
                setPositiveButton(R.string.add_money, dialogClickListener)
                setNegativeButton(R.string.cancel, null)
                setTitle(getString(R.string.not_enough_money))
                setMessage(getString(R.string.make_sure_have_money, billRate.toString()))
            }

            val dialog = builder.create()

            dialog.setOnShowListener {
                // getButton returns the buttons only after the dialog is shown, so the bold
                // typeface is applied in the show listener.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            dialog.show()
        }
    }

    /**
     * Turns the checkout card into the activated state in place, logs the start event, slides the
     * card back in and tells the host.
     */
    private fun updateDialogInformation(parentProfileBilling: ParentProfileBilling) {

        val plansList = NicoPrefs.getPricePlans()

        var price = ""
        // The price is an empty string when the stored plans have no entry for the billed plan id
        // or it has no fee.
        plansList.find { plan -> plan.id == parentProfileBilling.pricePlanId }?.feeAmount?.let {
            price = it.toString()
        }

        AnalyticsHelper.trackOnBoardingEvent("ParentStartsPlanInTrial", mapOf("pricePlan" to price, "nextBillDate" to parentProfileBilling.billDate))

        requireView().findViewById<TextView>(R.id.dialog_title).text = getString(R.string.monthly_plan_activated)

        requireView().findViewById<ImageView>(R.id.success_image).setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green)
        requireView().findViewById<TextView>(R.id.dialog_description).text = getString(R.string.plan_renews_on, UiHelper.utcDateToFormat(parentProfileBilling.billDate, "EEEE, MMMM dd, yyyy"))
        requireView().findViewById<TextView>(R.id.dialog_billing_rate).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.dialog_bill_info).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_purchase).text = getString(R.string.billing_dialog_button_text)

        // The card was hidden during LOADING, so this toggle brings it back with the updated
        // content.
        setCardAnimations(dialogCardLayout)

        // calling callback
        onBillingDismiss?.onPlanActivated()
    }

    companion object {
        /**
         * The only message code AnimationsHandler.handleMessage handles.
         */
        const val START_ANIMATIONS = 0x001
        /**
         * Slide length in milliseconds for every card transition.
         */
        const val ANIMATION_DURATION = 500L
        @JvmStatic
        fun newInstance() = BillingDialogFragment()
    }

    interface OnBillingDialogDismiss {
        fun onPlanActivated()
        fun onNotEnoughMoney()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss(), so every close path, including dismissals from the observers
        // and click handlers, resets the billing status.
        billingViewModel.resetStatus(false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back presses and outside taps cancel without going through dismiss(), so the status is
        // reset here as well.
        billingViewModel.resetStatus(false)
    }
}
