/*
 * Runs a staged plan-cancellation dialog whose card content follows CancelPlanViewModel's
 * cancelStatus through CANCELLING, DOUBLE_CHECK, LOADING and PLAN_CANCELED. A user action first
 * sets a flag and slides the card out with the shared Slide transition. When that transition ends,
 * animationListener either dismisses the dialog, or advances the flow and reports the card's
 * visibility to the view model. The isShowing observer then slides the card back in for
 * DOUBLE_CHECK or shows the loading group for LOADING. The cancel request's result updates and
 * stores the profile and brings the card back, or shows an error dialog or toast.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel
import kotlinx.android.synthetic.main.fragment_cancel_dialog.*
import java.lang.ref.WeakReference

/**
 * Acts as the click listener for the exit icon, both card layouts, the bottom label and
 * btn_cancel, all registered in setClickListeners.
 */
class CancelDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Receives onCancelComplete whenever the status observer handles PLAN_CANCELED; onDetach sets
     * it back to null.
     */
    var cancelListener:OnCancelPlanListener?= null
    private lateinit var views: View
    private var networkViewModel: NetworkViewModel? = null
    /**
     * Obtained in onCreateView; it holds the profile that all status branches read and the
     * LiveData that drive this dialog.
     */
    internal lateinit var cancelPlanViewModel: CancelPlanViewModel
    private lateinit var outerDialogLayout: ConstraintLayout
    private lateinit var dialogCardLayout: ConstraintLayout
    /**
     * A single Slide is shared by every startCardAnimation call; its target, duration and listener
     * are attached in setCardAnimations.
     */
    private val transition = Slide(Gravity.BOTTOM)
    /**
     * Set by every close action before the card slides out, so that onTransitionEnd dismisses
     * instead of advancing the flow.
     */
    private var dialogWasClosed = false
    /**
     * Marks that the slide-out came from btn_cancel in CANCELLING or DOUBLE_CHECK; it is cleared
     * at the first transition end, so the later slide-in does not advance the flow a second time.
     */
    private var buttonWasClicked = false
    /**
     * Assigned only by the cancelStatus observer; as a lateinit, reading it in onClick or in the
     * listener before the first emission throws.
     */
    internal lateinit var status: CancelPlanViewModel.CancelStatus

    /**
     * Fires at the end of every card slide, both out and back in; the card's visibility at that
     * moment tells the two cases apart.
     */
    private val animationListener = object: TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            super.onTransitionEnd(transition)
            when {
                // This check comes before the status checks, so a close in any state ends in
                // dismiss once the card has slid away.
                dialogWasClosed -> dismiss()
                status == CancelPlanViewModel.CancelStatus.CANCELLING
                        || status == CancelPlanViewModel.CancelStatus.DOUBLE_CHECK -> {
                    // Example: btn_cancel tapped in CANCELLING sets the flag and slides the card
                    // to GONE; at the end the flag is cleared, updateCancellationFlow runs, and
                    // updateShowingState posts false after 200 ms.
                    if (buttonWasClicked) {
                        buttonWasClicked = false
                        cancelPlanViewModel.updateCancellationFlow()
                    }
                    updateShowingState()
                }
            }

        }
    }

    /**
     * Reports to the view model whether the card is on screen: GONE reports false after a 200 ms
     * delay, any other visibility reports true at once. The false value is what makes the
     * isShowing observer bring the next view in.
     */
    private fun updateShowingState() {
        if (dialogCardLayout.visibility == View.GONE) { // delay when bottom dialog is closed
            AnimationsHandler(this).postDelayed({ cancelPlanViewModel.setShowingState(false) }, 200)
        } else {
            cancelPlanViewModel.setShowingState(true)
        }
    }

    /**
     * Inflates the layout, fetches the view model and looks up the card layouts before anything
     * can animate, then picks the profile.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        views = inflater.inflate(R.layout.fragment_cancel_dialog, container, false)
        cancelPlanViewModel = getViewModelProvider().get(CancelPlanViewModel::class.java)
        setClickListeners(views)
        // When arguments exist, the "cancelPlanDialogProfile" entry must be a ParentProfile,
        // because the cast throws otherwise; only a null bundle falls back to the logged-in
        // profile in NicoPrefs.
        arguments?.let { args ->
            (args["cancelPlanDialogProfile"] as ParentProfile).let {
                cancelPlanViewModel.setProfile(it)
            }
        } ?: cancelPlanViewModel.setProfile(NicoPrefs.getCurrentLoggedInParentProfile())
        return views
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the network error toast each time the observed connection reports not connected.
        networkViewModel = getViewModelProvider().get(NetworkViewModel::class.java)
        networkViewModel?.data?.observe(this,
            Observer { connnection -> if (!connnection.isConnected) Commons.showToastCustomWithDescription(context, getString(R.string.toast_network_error), getString(R.string.toast_sub_network_error), 0) })
        observePlanCancellation()
    }

    /**
     * Registers three observers with this fragment as lifecycle owner: the status, the showing
     * flag and the cancel request result.
     */
    private fun observePlanCancellation() {
        cancelPlanViewModel.cancelStatus.observe(this, object : Observer<CancelPlanViewModel.CancelStatus> {
            override fun onChanged(cancelStatus: CancelPlanViewModel.CancelStatus?) {
                // A null status emission throws here, so the view model must only post non-null
                // values.
                status = cancelStatus!!
                when (status) {
                    CancelPlanViewModel.CancelStatus.CANCELLING -> {
                        val profile = cancelPlanViewModel.profile
                        // The word inserted into the strings is the trial string when the bill
                        // status is IN_TRIAL_PP, and the plan string in every other case.
                        val plan = if (profile.billStatus == com.pelvatix.visp.famoney.model.BillStatus.IN_TRIAL_PP) getString(R.string.trial) else getString(R.string.plan)
                        dialog_title.text = getString(R.string.dialog_cancel_title,plan)
                        btn_cancel.text = getString(R.string.dialog_cancel_button, plan)
                        finish_flow_label.text = UiHelper.fromHtml(getString(R.string.double_confirmation_bottom_label,plan))
                        finish_flow_label.contentDescription = UiHelper.fromHtml(getString(R.string.accessibility_double_confirmation_bottom_label,plan))
                        finish_flow_label.invalidate()
                        // Only a rate of exactly 0.0 takes the free-promo text and hides the plan
                        // info; a null rate or any other value shows the day count and the
                        // formatted bill date.
                        if (profile.billRate != null && profile.billRate == 0.0) {
                            dialog_description.text = UiHelper.fromHtml(getString(R.string.dialog_cancel_free_promo_info))
                            dialog_plan_info.visibility = View.GONE
                        } else {
                            val calculateDays =  cancelPlanViewModel.calculateDays()
                            dialog_description.text = UiHelper.fromHtml(getString(R.string.dialog_cancel_description,calculateDays))
                            // The pattern gives the full weekday name, abbreviated month,
                            // two-digit day and four-digit year of the UTC bill date.
                            dialog_plan_info.text = UiHelper.fromHtml(getString(R.string.dialog_cancel_info,
                                UiHelper.utcDateToFormat(profile.billDate, "EEEE, MMM dd, yyyy"),
                                plan))
                        }
                    }
                    CancelPlanViewModel.CancelStatus.DOUBLE_CHECK -> {
                        val profile = cancelPlanViewModel.profile
                        val billDate = UiHelper.utcDateToFormat(profile.billDate, "EEEE, MMM dd, yyyy")
                        val plan = if (profile.billStatus == com.pelvatix.visp.famoney.model.BillStatus.IN_TRIAL_PP) getString(R.string.trial) else getString(R.string.plan)
                        dialog_title.text = getString(R.string.double_confirmation_cancel_title)
                        dialog_description.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

                        if (profile.billRate != null && profile.billRate == 0.0) {
                            dialog_description.text = getString(R.string.double_confirmation_cancel_dialog_free_promo_description)
                            dialog_plan_info.visibility = View.GONE
                        } else {
                            dialog_description.text = getString(R.string.double_confirmation_cancel_dialog_description,billDate)
                            dialog_plan_info.text = getString(R.string.double_confirmation_cancel_dialog_info)
                            dialog_plan_info.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        }
                        cancel_checkbox.visibility = View.VISIBLE
                        // Gates btn_cancel on the checkbox. When ticked, the button gets full
                        // alpha, this fragment as listener, enabled state and black text. When
                        // unticked, it gets half alpha, no listener, disabled state and neutral
                        // text. The text appearance is applied first because it sets a text color,
                        // so the color set afterward is the one shown.
                        val gate = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                            TextViewCompat.setTextAppearance(btn_cancel, R.style.cancel_plan_button_style)
                            when (isChecked) {
                                true -> {
                                    btn_cancel.alpha = 1.0f
                                    btn_cancel.setOnClickListener(this@CancelDialogFragment)
                                    btn_cancel.isEnabled = true
                                    btn_cancel.isClickable = true
                                    btn_cancel.isFocusable = true
                                    btn_cancel.setBackgroundResource(R.drawable.btn_secondary_rb_background)
                                    context?.let {
                                        btn_cancel.setTextColor(ContextCompat.getColor(it, R.color.rb_black))
                                    }
                                }
                                false -> {
                                    btn_cancel.alpha = 0.5f
                                    btn_cancel.setOnClickListener(null)
                                    btn_cancel.isEnabled = false
                                    btn_cancel.isClickable = false
                                    btn_cancel.isFocusable = false
                                    btn_cancel.setBackgroundResource(R.drawable.btn_secondary_rb_background)
                                    context?.let {
                                        btn_cancel.setTextColor(ContextCompat.getColor(it, R.color.rb_neutral2))
                                    }
                                }
                            }

                        }
                        cancel_checkbox.setOnCheckedChangeListener(gate)
                        // Resets the box on each entry into this state, and applies the unticked
                        // state, as the listener fires only if the value actually changes.
                        cancel_checkbox.isChecked = false
                        gate.onCheckedChanged(cancel_checkbox, false)
                        finish_flow_label.text = UiHelper.fromHtml(getString(R.string.double_confirmation_bottom_label,plan))
                        finish_flow_label.contentDescription = UiHelper.fromHtml(getString(R.string.accessibility_double_confirmation_bottom_label,plan))
                        finish_flow_label.invalidate()
                    }
                    // Turns the card into a confirmation with a success image and a primary Done
                    // button; a tap on that button falls to onClick's else branch and closes the
                    // dialog.
                    CancelPlanViewModel.CancelStatus.PLAN_CANCELED -> {
                        val profile = cancelPlanViewModel.profile
                        AnalyticsHelper.trackBillingEvent("ParentCancelsPlan")
                        AnalyticsHelper.trackEndTimedEvents("ParentCancelsPlan","next")
                        val billDate = UiHelper.utcDateToFormat(profile.billDate, "EEEE, MMM dd, yyyy")
                        val constraintSet = ConstraintSet()
                        val plan = if (profile.billStatus == com.pelvatix.visp.famoney.model.BillStatus.IN_TRIAL_PP) getString(R.string.trial) else getString(R.string.plan)
                        dialog_title.text = getString(R.string.dialog_cancel_confirm_title,plan)
                        dialog_description.visibility = View.GONE
                        success_image.visibility = View.VISIBLE
                        dialog_plan_info.text = UiHelper.fromHtml(getString(R.string.dialog_cancel_confirm_dialog_info, billDate))
                        cancel_checkbox.visibility = View.GONE
                        TextViewCompat.setTextAppearance(btn_cancel, R.style.text_style_body)
                        btn_cancel.setBackgroundResource(R.drawable.btn_primary_rb_background)
                        context?.let {
                            btn_cancel.setTextColor(ContextCompat.getColor(it, R.color.rb_white))
                        }
                        btn_cancel.text=getString(R.string.done)
                        finish_flow_label.visibility = View.GONE
                        cancelListener?.onCancelComplete()
                    }
                    // LOADING changes nothing on the card; the loading view follows isShowing.
                    else -> {
                    }
                }

            }
        })

        // Acts only on false, which updateShowingState reports after a slide-out. In DOUBLE_CHECK
        // the card slides back in with its new content. In LOADING the loading group is toggled,
        // which shows it only if it is GONE at that moment.
        cancelPlanViewModel.isShowing().observe(this, Observer { isShowing ->
            if (isShowing != null) {
                if (!isShowing) {
                    if (status == CancelPlanViewModel.CancelStatus.DOUBLE_CHECK) {
                        startCardAnimation()
                    } else if (status == CancelPlanViewModel.CancelStatus.LOADING) {
                        val loadingGroup: Group = views.findViewById(R.id.group)
                        toggleVisibility(loadingGroup)
                    }
                }
            }
        })

        // A null response or status is ignored. SUCCESS copies a non-null bill status into the
        // profile, saves it, hides the loading group and slides the card back in for the next
        // status. ERROR code 50001 dismisses and opens BillingErrorDialogFragment; any other error
        // restores the card and shows a toast.
        cancelPlanViewModel.getCancelPricePlan().observe(this, Observer<ApiResponse<ParentProfileBilling>> {
            if (it?.status != null) {
                if (it.status == RequestStatus.SUCCESS) {
                    AnalyticsHelper.trackBillingEvent("ParentCancelPlan")
                    it.data?.let {
                        it.billStatus?.let { updatedBillStatus ->
                            cancelPlanViewModel.profile.billStatus = updatedBillStatus
                        }
                    }
                    NicoPrefs.setCurrentLoggedInParentProfile(cancelPlanViewModel.profile)
                    val loadingGroup: Group = views.findViewById(R.id.group)
                    toggleVisibility(loadingGroup)
                    startCardAnimation()
                } else if (it.status == RequestStatus.ERROR) {
                    if (it.nmError != null && it.nmError!!.code == 50001) {
                        // dismiss runs first, which through the override below also resets the
                        // view model values before the error dialog opens.
                        dismiss()
                        val errorDialog = BillingErrorDialogFragment.newInstance("cancel")
                        // activity!! throws if the fragment is no longer attached to an activity
                        // when this error arrives.
                        errorDialog?.show(this.activity!!.supportFragmentManager, BillingErrorDialogFragment::class.java.simpleName)
                    } else {
                        val loadingGroup: Group = views.findViewById(R.id.group)
                        toggleVisibility(loadingGroup)
                        startCardAnimation()
                        Commons.showToastCustomWithDescription(context, getString(R.string.toast_network_error), getString(R.string.toast_sub_network_error), 0)
                    }
                }
            }
        })
    }

    /**
     * The START_ANIMATIONS message goes to a Handler on the current looper, so it runs on a later
     * pass, after the window background, full-screen size and outside-touch cancel below have been
     * applied.
     */
    override fun onStart() {
        super.onStart()
        AnimationsHandler(this).sendMessage(Message().apply { what = START_ANIMATIONS })
        dialog?.window?.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.legal_dialog_background) })
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Configures the shared transition, then makes the first toggle, which flips the card from the
     * visibility it was inflated with.
     */
    private fun setCardAnimations() {
        transition.apply {
            duration = ANIMATION_DURATION
            addTarget(dialogCardLayout)
            addListener(animationListener)
        }
        startCardAnimation()
    }


    /**
     * beginDelayedTransition records the current state, so the visibility flip right after is
     * animated as a slide from or to the bottom, and its end reaches animationListener.
     */
    private fun startCardAnimation() {
        TransitionManager.beginDelayedTransition(outerDialogLayout, transition)
        toggleVisibility(dialogCardLayout)
    }

    /**
     * Only GONE counts as hidden: VISIBLE and INVISIBLE both become GONE.
     */
    private fun toggleVisibility(view: View) {
        if (view.visibility == View.GONE) view.visibility = View.VISIBLE
        else view.visibility = View.GONE
    }


    /**
     * The view model values are reset whether the dialog is dismissed from code or cancelled by
     * the system, since onCancel does the same reset.
     */
    override fun dismiss() {
        super.dismiss()
        cancelPlanViewModel.resetValues()
    }

    /**
     * Runs on back press or on a touch outside the window, which onStart enables.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelPlanViewModel.resetValues()
    }

    /**
     * Besides registering clicks, this assigns dialogCardLayout and outerDialogLayout, which every
     * animation needs, so it must run before onStart posts START_ANIMATIONS.
     */
    private fun setClickListeners(views: View?) {
        views?.let {
            it.findViewById<ImageView>(R.id.exit_icon).setOnClickListener(this)
            dialogCardLayout = it.findViewById(R.id.dialog_card_layout)
            dialogCardLayout.setOnClickListener(this)
            outerDialogLayout = it.findViewById(R.id.outer_dialog_layout)
            outerDialogLayout.setOnClickListener(this)
            it.findViewById<TextView>(R.id.finish_flow_label).setOnClickListener(this)
            it.findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        }
    }

    /**
     * btn_cancel advances in CANCELLING always and in DOUBLE_CHECK only when the network is
     * connected. Offline, it shows a toast and returns without sliding. In any other status it
     * closes. Every path except the offline return ends in a slide-out.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_cancel -> {
                when (status) {
                    CancelPlanViewModel.CancelStatus.CANCELLING -> {
                        buttonWasClicked = true
                    }
                    CancelPlanViewModel.CancelStatus.DOUBLE_CHECK -> {
                        if (TeenApplication.isNetworkConnected()) {
                            buttonWasClicked = true
                        } else {
                            Commons.showToastCustomWithDescription(context, getString(R.string.toast_network_error), getString(R.string.toast_sub_network_error), 0)
                            return
                        }
                    }
                    else -> {
                        dialogWasClosed = true
                    }
                }
                startCardAnimation()
            }
            // The exit icon and the card itself close the dialog in every status except LOADING,
            // where taps are ignored.
            R.id.exit_icon,R.id.dialog_card_layout -> {
                when (status) {
                    CancelPlanViewModel.CancelStatus.CANCELLING,
                    CancelPlanViewModel.CancelStatus.DOUBLE_CHECK,
                    CancelPlanViewModel.CancelStatus.PLAN_CANCELED -> {
                        Commons.dissmissCustomToast()
                        dialogWasClosed = true
                        startCardAnimation()
                        AnalyticsHelper.trackEndTimedEvents("ParentCancelsPlan","back")
                    }
                    else -> {
                    }
                }
            }
            // Taps outside the card close only in CANCELLING and DOUBLE_CHECK; in PLAN_CANCELED
            // and LOADING they are ignored here.
            R.id.outer_dialog_layout -> {
                when (status) {
                    CancelPlanViewModel.CancelStatus.CANCELLING,
                    CancelPlanViewModel.CancelStatus.DOUBLE_CHECK -> {
                        dialogWasClosed = true
                        startCardAnimation()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        cancelListener?.let {
            cancelListener = null
        }
    }


    interface OnCancelPlanListener {
        fun onCancelComplete()
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep it alive.
     */
    class AnimationsHandler(dialog: CancelDialogFragment): Handler(){
        private val weakReference =  WeakReference(dialog)


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = weakReference.get()
            // A cleared reference gives null, which is not equal to false, so the message is
            // skipped; the message is also skipped while the fragment is being removed or is
            // detached.
            if(fragment?.run { isRemoving || isDetached } == false){
                when(msg.what){
                    START_ANIMATIONS->{
                        fragment.setCardAnimations()
                    }
                }

            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(profile: ParentProfile): CancelDialogFragment {
            return CancelDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("cancelPlanDialogProfile", profile)
                }
            }
        }

        const val START_ANIMATIONS = 1
        /**
         * Length in milliseconds of every card slide; the 200 ms wait in updateShowingState comes
         * on top of it.
         */
        const val ANIMATION_DURATION = 500L
    }
}
