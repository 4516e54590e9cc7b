/*
 * Shows the parent's billing plan screen. It merges the parent profile (cached in NicoPrefs,
 * refreshed through GetProfileViewModel) with the price plan from PlanInfoViewModel, and draws one
 * of several layouts chosen by the profile's BillStatus. Three LiveData observers, one each for
 * profile, plan and plan reactivation, share one lazily created loading dialog. Two flags make the
 * screen re-render only after both profile and plan have arrived. Dialogs opened from here
 * (billing, cancel, reactivate, fix payment) call back into this fragment through its listener
 * interfaces.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.ACHErrorCode
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ConnectionModel
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ParentProfileBilling
import com.pelvatix.visp.famoney.model.PricePlan
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.WalletFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.promocodes.PromoCodesFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel
import timber.log.Timber

/**
 * Besides being a fragment, it receives billing dialog callbacks (onNotEnoughMoney,
 * onPlanActivated), the cancel dialog callback (onCancelComplete), snackbar action clicks
 * (onClick) and swipe-to-refresh (onRefresh).
 */
class PlanInfoFragment : BaseFragment(), BillingDialogFragment.OnBillingDialogDismiss, CancelDialogFragment.OnCancelPlanListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private val DAYS_REMOVED = -1
    /**
     * The lateinit view models are only assigned in onActivityCreated. Reaching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PlanInfoViewModel
    private lateinit var profileViewModel: GetProfileViewModel
    private lateinit var reactivatePlanViewModel: ReactivatePlanViewModel
    /**
     * Seeded from NicoPrefs in onActivityCreated and replaced on each successful profile load.
     * setupUI and the cancelled and deactivated layouts read their dates and rates from it.
     */
    lateinit var parentProfile: ParentProfile

    private lateinit var networkViewModel: NetworkViewModel
    /**
     * One dialog shared by all three observers, onRefresh and the snackbar action. It is created
     * on first need, reused after that, and any of them may dismiss it.
     */
    var loadingDialog: Dialog? = null
    /**
     * Assigned only on a successful plan response. The profile observer reads it, and the OFFLINE
     * branch checks isInitialized before relying on it.
     */
    lateinit var pricePlanInfo: ApiResponse<PricePlan>
    /**
     * These two flags only ever move to true. Each observer sets its own flag when its request
     * finishes, so that whichever finishes second renders the screen.
     */
    var isPlanInfoLoaded = false
    var isProfileLoaded = false

    /**
     * Inflates without attaching to the container. All view lookups later go through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.plan_info_fragment, container, false)
    }

    companion object {
        fun newInstance(): PlanInfoFragment {
            return PlanInfoFragment()
        }
    }

    /**
     * Runs after the view exists, so requireView is safe here. It casts the host to
     * LandingActivity, so hosting this fragment in another activity throws ClassCastException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as LandingActivity).hideBottomNavigation()
        // Must come before setupUI below, because setupUI reads parentProfile's status and dates.
        parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
        //isPlanInfoLoaded flag is responsible of having both views loaded before to settingUp UI components
        networkViewModel = getViewModelProvider().get(NetworkViewModel::class.java)
        viewModel = getViewModelProvider().get(PlanInfoViewModel::class.java)
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        reactivatePlanViewModel = getViewModelProvider().get(ReactivatePlanViewModel::class.java)

        //If plan is stored before go to server --> setupUI
        setupUI(NicoPrefs.getPlanInfo())

        //If a plan was already loaded, refresh it from the server
        if (viewModel.plan.value != null) {
            viewModel.refreshPricePlan()
        }
        // Every network emission dismisses the shared dialog. When the connection is lost, a
        // snackbar appears with this fragment as its click listener, so its action ends up in
        // onClick. A null emission would throw at the !! below.
        networkViewModel.data?.observe(viewLifecycleOwner, object : Observer<ConnectionModel> {
            override fun onChanged(model: ConnectionModel?) {
                loadingDialog?.dismiss()
                if (!model!!.isConnected) {
                    val container = activity?.findViewById<View>(R.id.snackbar_container)
                    val anchorView = activity?.findViewById<View>(R.id.snackbar_ancher_view)
                    UiHelper.showSnackbar(container, anchorView, this@PlanInfoFragment, "show network error")
                }
            }
        })

        profileViewModel.userProfile.observe(viewLifecycleOwner,
                object : Observer<ApiResponse<ParentProfile>> {
                    override fun onChanged(response: ApiResponse<ParentProfile>?) {
                        // A null response only dismisses the dialog, and the when below then
                        // matches nothing that changes state.
                        dismissDialogIfNullResponse(response);
                        when (response?.status) {
                            RequestStatus.LOADING -> {
                                // The dialog is built lazily on the first LOADING and reused for
                                // later requests.
                                if (loadingDialog == null)
                                    loadingDialog = Dialog(activity as LandingActivity)
                                Commons.showProgressDialog(loadingDialog)
                            }
                            RequestStatus.SUCCESS -> {
                                // If data is null, the previous profile is kept, but the profile
                                // still counts as loaded.
                                response.data?.let {
                                    parentProfile = it
                                    NicoPrefs.setCurrentLoggedInParentProfile(it)
                                }
                                isProfileLoaded = true
                                Timber.d("Get Profile: Success")
                                if (isPlanInfoLoaded && isPlanInfoLoaded) {
                                    Timber.d("Get Profile: Completed && Get Price plan: Completed --> Loading Data")
                                    // isPlanInfoLoaded only becomes true where pricePlanInfo is
                                    // initialized: on plan SUCCESS, or on OFFLINE after an earlier
                                    // success. So reading pricePlanInfo here does not hit an
                                    // uninitialized lateinit.
                                    setupUI(pricePlanInfo.data)
                                    loadingDialog?.dismiss()
                                }

                            }
                            RequestStatus.ERROR -> {
                                // An error also counts as finished, so the dialog is released once
                                // the plan side is done too, instead of spinning forever.
                                isProfileLoaded = true
                                if (isPlanInfoLoaded && isProfileLoaded) { //if any of the domains has error, remove the loading dialog
                                    loadingDialog?.dismiss()
                                }
                            }
                            // OFFLINE and null leave the profile as it is; the plan observer shows
                            // the network snackbar.
                            else -> {
                            }
                        }
                    }
                })

        viewModel.plan.observe(viewLifecycleOwner,
                object : Observer<ApiResponse<PricePlan>> {
                    override fun onChanged(response: ApiResponse<PricePlan>?) {
                        // Deliveries that arrive while the fragment is detached are dropped,
                        // because the branches below need activity, resources and the view.
                        if (!isAdded) {
                            return
                        }
                        dismissDialogIfNullResponse(response);
                        when (response?.status) {
                            RequestStatus.LOADING -> {
                                if (loadingDialog == null)
                                    loadingDialog = Dialog(activity as LandingActivity)
                                // The spinner is shown only when the network view model reports a
                                // connection. With no connection value, or a false one, the dialog
                                // is created but not shown.
                                if (networkViewModel.data?.value?.isConnected == true) {
                                    Commons.showProgressDialog(loadingDialog)
                                }
                            }
                            RequestStatus.SUCCESS -> {
                                // Kept so that the profile observer can render with this plan if
                                // the profile arrives later.
                                pricePlanInfo = response
                                isPlanInfoLoaded = true
                                Timber.d("Get Price Plan: Success")
                                // For example, if the plan arrives first, the flag is set and
                                // rendering waits. The later profile SUCCESS then renders using
                                // the stored pricePlanInfo.
                                if (isPlanInfoLoaded && isProfileLoaded) {
                                    Timber.d("Get Profile: Completed && Get Price plan: Completed --> Loading Data")
                                    setupUI(response.data)
                                    loadingDialog?.dismiss()
                                }
                            }
                            RequestStatus.ERROR -> {
                                // The error snackbar appears only when the dialog was visible,
                                // meaning the error ended a load the user was watching. Otherwise
                                // the error passes silently.
                                if (loadingDialog?.isShowing == true) {
                                    loadingDialog?.dismiss()
                                    val container = activity?.findViewById<View>(R.id.snackbar_container)
                                    val anchorView = activity?.findViewById<View>(R.id.snackbar_ancher_view)
                                    UiHelper.showSnackbar(container, anchorView, this@PlanInfoFragment, "show network error")
                                }
                            }
                            RequestStatus.OFFLINE -> {
                                // Offline after an earlier success counts as loaded, so the old
                                // plan stays usable. Offline on a first load leaves the flag
                                // false, and the dialog then stays until a later result.
                                if (::pricePlanInfo.isInitialized) isPlanInfoLoaded = true
                                if (isPlanInfoLoaded && isProfileLoaded) {
                                    loadingDialog?.dismiss()
                                }
                                val container = activity?.findViewById<View>(R.id.snackbar_container)
                                val anchorView = activity?.findViewById<View>(R.id.snackbar_ancher_view)
                                UiHelper.showSnackbar(container, anchorView, this@PlanInfoFragment, "show network error")
                            }
                            // A null response is handled by dismissDialogIfNullResponse above.
                            null -> {
                            }
                        }
                    }
                })

        // Handles the result of a plan reactivation request. It shows progress, then a
        // confirmation sheet, an error dialog or a toast.
        reactivatePlanViewModel.planStatus.observe(viewLifecycleOwner, object : Observer<ApiResponse<ParentProfileBilling>> {
            override fun onChanged(response: ApiResponse<ParentProfileBilling>?) {
                dismissDialogIfNullResponse(response);
                when (response?.status) {
                    RequestStatus.LOADING -> {
                        if (loadingDialog == null)
                            loadingDialog = Dialog(activity as LandingActivity)
                        Commons.showProgressDialog(loadingDialog)
                    }
                    RequestStatus.SUCCESS -> {
                        loadingDialog?.dismiss()
                        onPlanActivated()
                        // An offset of 0 only reformats the returned bill date into the long
                        // weekday pattern.
                        var dateStr = UiHelper.addOrRemoveDaysToDate(response.data?.billDate, "EEEE, MMM dd, yyyy", 0)
                        // onPlanActivated runs first, so profile and plan are refetched and the
                        // screen re-renders behind the sheet.
                        ReactivatePlanBottomSheet.newInstance(dateStr).show(fragmentManager!!, ReactivatePlanBottomSheet::class.java.simpleName)
                    }
                    RequestStatus.ERROR -> {
                        loadingDialog?.dismiss()

                        // Error code 50001 opens the billing error dialog in its "reactivate"
                        // mode. Any other error still opens the reactivate sheet, built from the
                        // stored profile's bill date and rate, and also shows a network toast.
                        if (response?.nmError?.code == 50001) {
                            with(BillingErrorDialogFragment.newInstance("reactivate")) {
                                this?.show(this@PlanInfoFragment.activity!!.supportFragmentManager, BillingErrorDialogFragment::class.java.simpleName)
                            }
                        } else {
                            var dateStr = UiHelper.addOrRemoveDaysToDate(parentProfile.billDate, "EEEE, MMM dd, yyyy", 0)
                            ReactivatePlanBottomSheet.newInstance(dateStr, "${parentProfile.billRate}").show(fragmentManager!!, ReactivatePlanBottomSheet::class.java.simpleName)
                            context?.let {
                                Commons.showToast(it, getString(R.string.toast_network_error))
                            }
                        }
                    }
                    // Offline shows only a toast. No sheet opens.
                    RequestStatus.OFFLINE -> {
                        loadingDialog?.dismiss()
                        Commons.showToastCustomWithDescription(context,
                                getString(R.string.toast_network_error),
                                getString(R.string.toast_sub_network_error), Toast.LENGTH_SHORT)
                    }
                    // A null response is handled by dismissDialogIfNullResponse above.
                    null -> {
                    }
                }
            }

        })

        //Setup listener for Cancel Plan Button
        var cancelPlanButtonListener = object : View.OnClickListener {
            override fun onClick(item: View?) {
                AnalyticsHelper.trackBillingEvent("ParentInitiatesPlanCancelation")
                // Create and show the dialog.
                val newFragment = CancelDialogFragment.newInstance(parentProfile)
                newFragment.cancelListener = this@PlanInfoFragment
                newFragment.show(fragmentManager!!,
                        PlanInfoFragment::class.java.name);
            }
        }

        // Setup the cancel plan button
        requireView().findViewById<Button>(R.id.buttonCancelPlan).apply {
            this.setOnClickListener(cancelPlanButtonListener)
        }

        // Setup Toolbar Text
        requireView().findViewById<TextView>(R.id.toolbar_title).apply {
            this.text = getString(R.string.my_plan)
        }

        //toolbar elevation
        requireView().findViewById<View>(R.id.include_tool_layout).apply {
            this.elevation = resources.getDimension(R.dimen.toolbar_elevation)
        }

        //Set up buttons on toolbar
        requireView().findViewById<ImageView>(R.id.toolbar_left_action_item).apply {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(item: View?) {

                    activity?.let {
                        if (it.supportFragmentManager.backStackEntryCount > 1) {
                            it.supportFragmentManager.popBackStack()
                            return
                        }
                        val fragment = ParentOverviewFragment()
                        val bundle = Bundle()
                        bundle.putString("origin", this@PlanInfoFragment.javaClass.simpleName)
                        fragment.arguments = bundle
                        UiHelper.launchFragment((this@PlanInfoFragment.context as LandingActivity).supportFragmentManager.beginTransaction(), fragment, fragment.javaClass.simpleName)
                    }
                }
            })
        }

    }

    /**
     * Only redraws locally into the cancelled layout. No profile or plan refetch is started here.
     */
    override fun onCancelComplete() {
        setCancelledUi()
    }

    /**
     * Both buttons are re-enabled first, because the GRACE1_ACH_PEND layout disables them and a
     * later render with another status must undo that. Each status branch returns early. A null
     * status, or one not matched, falls through to the generic block at the end. A null plan skips
     * everything after the enabling.
     */
    private fun setupUI(pricePlanInfo: PricePlan?) {

        // View components disabling/enabling
        requireView().findViewById<Button>(R.id.buttonCancelPlan).setEnabled(true)
        requireView().findViewById<Button>(R.id.buttonCancelPlan).setClickable(true)

        requireView().findViewById<Button>(R.id.buttonStartPlan).setEnabled(true)
        requireView().findViewById<Button>(R.id.buttonStartPlan).setClickable(true)

        var dateStr: String?

        //View components setup
        pricePlanInfo?.apply {
            // Trial users see the trial end date. Every other status shows the bill date,
            // formatted with a single-digit day pattern.
            if (parentProfile.billStatus == BillStatus.IN_TRIAL_PP) {
                dateStr = UiHelper.utcDateToFormat(parentProfile.trialEndDate, "EEEE, MMM d, yyyy")

            } else {
                dateStr = UiHelper.utcDateToFormat(parentProfile.billDate, "EEEE, MMM d, yyyy")
            }
            requireView().findViewById<Button>(R.id.buttonStartPlan).text = getString(R.string.start_plan_button, "${pricePlanInfo.feeAmount}")
            requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.expire_info_date, dateStr)
            // Because this assignment comes after the plain-fee one, the button shows the
            // discounted amount from feeAmount.
            requireView().findViewById<Button>(R.id.buttonStartPlan).text = getString(R.string.start_plan_button, this@PlanInfoFragment.feeAmount(pricePlanInfo))

            // The status is read from NicoPrefs at click time. A trial opens the billing dialog,
            // whose dismiss callbacks come back to onNotEnoughMoney and onPlanActivated. GRACE1 or
            // GRACE1_ACH_PEND opens the fix-payment sheet. Any other status does nothing, unless
            // setCancelledUi has replaced this listener.
            requireView().findViewById<Button>(R.id.buttonStartPlan).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.IN_TRIAL_PP) {
                        val billingDialog = BillingDialogFragment.newInstance()
                        billingDialog.setOnDismissListener(this@PlanInfoFragment)
                        billingDialog.show(activity!!.supportFragmentManager, "BillingDialogFragment")
                    }
                    else if (NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.GRACE1 || NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.GRACE1_ACH_PEND) {
                        AnalyticsHelper.trackBillingEvent("ParentTriesPaymentFix")
                        FixPaymentBS.newInstance().show(activity!!.supportFragmentManager, FixPaymentBS::class.java.simpleName)
                    }
                }

            })

            // Listener for History Fees
            var historyTransactionsListener = object : View.OnClickListener {
                override fun onClick(item: View?) {
                    AnalyticsHelper.trackBillingEvent("ParentViewsPaymentHistory")
                    AnalyticsHelper.trackSettingsEvent("ParentSettingsPaymentHistory", null)
                    val bundle = Bundle()
                    bundle.apply {
                        this.putString("origin", PlanInfoFragment::class.java.simpleName)
                    }
                    val fragment = WalletFragment()
                    fragment.arguments = bundle
                    this@PlanInfoFragment.replaceFragment(fragment)
                }
            }

            requireView().findViewById<ImageView>(R.id.ivArrow).setOnClickListener(historyTransactionsListener)
            requireView().findViewById<TextView>(R.id.txtBillingHistory).setOnClickListener(historyTransactionsListener)
            requireView().findViewById<View>(R.id.rlBillingHistory).setOnClickListener(historyTransactionsListener)

            // Re-attached on every render. A later status therefore restores the promo-code clicks
            // that ACH-pending or deactivated layouts removed.
            requireView().findViewById<View>(R.id.rlPromoCodes).setOnClickListener(openPromoCodeFragment)
            requireView().findViewById<TextView>(R.id.txtPromoCodes).setOnClickListener(openPromoCodeFragment)

            var billStatus = parentProfile.billStatus
            billStatus?.apply {
                when (this) {
                    // The trial shows a price of 0. Its description carries the fee after any
                    // discount, and billing history is hidden.
                    BillStatus.IN_TRIAL_PP -> {
                        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.free_trial)
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.money_sign, 0.toString())
                        requireView().findViewById<TextView>(R.id.txt_plan_desc).text = String.format(getString(R.string.plan_info_txt), this@PlanInfoFragment.feeAmount(pricePlanInfo))
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).setTextColor(resources.getColor(R.color.rb_black))
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.expire_info_date, dateStr)
                        requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.VISIBLE
                        //Do not show the recent transactions for trial users
                        requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.cancel_group).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).text = getString(R.string.cancel_trial)
                        return
                    }
                    BillStatus.PRICE_PLAN, BillStatus.PRICE_PLAN_ACH_PEND -> {
                        // Delegates to setOnPlanUi, then hides the problem spacer and shows the
                        // price in black.
                        setOnPlanUi(pricePlanInfo, dateStr!!)
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).text = getString(R.string.cancel_plan)
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).setTextColor(resources.getColor(R.color.rb_black))
                        return
                    }
                    // A pending deactivation uses the cancelled layout but keeps the problem
                    // spacer visible.
                    BillStatus.DEACTIVATE_PEND -> {
                        setCancelledUi()
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).text = getString(R.string.cancel_plan)
                        return
                    }
                    // GRACE1 turns the check icon into an orange alert and the start button into
                    // "fix payment". ACH return codes R01 and R09 pick a different description
                    // from the other codes.
                    BillStatus.GRACE1 -> {
                        requireView().findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_rb_info_ic_alert_40_orange)
                        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.billing_problem_txt) + "."
                        requireView().findViewById<Button>(R.id.buttonStartPlan).text = getString(R.string.fix_payment_txt)
                        if(NicoPrefs.getCurrentLoggedInParentProfile().achReturnCode == ACHErrorCode.R01 || NicoPrefs.getCurrentLoggedInParentProfile().achReturnCode == ACHErrorCode.R09) {
                            requireView().findViewById<TextView>(R.id.txt_plan_desc).text = UiHelper.fromHtml(getString(R.string.plan_info_grace1_r01_r09_desc))
                        }
                        else{
                            requireView().findViewById<TextView>(R.id.txt_plan_desc).text = UiHelper.fromHtml(getString(R.string.plan_info_grace1_desc))
                        }
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.bill_rate_format, "${pricePlanInfo.feeAmount}")
                        requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).setTextColor(resources.getColor(R.color.rb_black))
                        requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.next_due_date, dateStr)
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.VISIBLE
                        //Show the recent transactions for current users
                        requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).text = getString(R.string.cancel_plan)
                        return
                    }
                    BillStatus.GRACE1_ACH_PEND -> {
                        //Same as Grace1 but cant cancel plan during ACH Pending
                        requireView().findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_rb_info_ic_alert_40_orange)
                        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.billing_problem_txt) + "."
                        requireView().findViewById<TextView>(R.id.txt_plan_desc).text = UiHelper.fromHtml(getString(R.string.plan_info_grace1_ach_desc))
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.bill_rate_format, "${pricePlanInfo.feeAmount}")
                        requireView().findViewById<TextView>(R.id.txtPlanPrice).setTextColor(resources.getColor(R.color.rb_black))
                        requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.next_due_date, dateStr)
                        requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.VISIBLE
                        //Show the recent transactions for current users
                        requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.VISIBLE
                        //"Parent can not cancel plan while ACH Transaction is Pending"
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).setEnabled(false)
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).setClickable(false)
                        requireView().findViewById<Button>(R.id.buttonCancelPlan).text = getString(R.string.cancel_plan)
                        requireView().findViewById<Button>(R.id.buttonStartPlan).text = getString(R.string.fix_payment_txt)
                        requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonStartPlan).setEnabled(false)
                        requireView().findViewById<Button>(R.id.buttonStartPlan).setClickable(false)
                        requireView().findViewById<View>(R.id.rlPromoCodes).setOnClickListener(null)
                        requireView().findViewById<TextView>(R.id.txtPromoCodes).setOnClickListener(null)
                        requireView().findViewById<TextView>(R.id.txtPromoCodes).setTextColor(requireView().findViewById<TextView>(R.id.txtPromoCodes).context.getColor(R.color.rb_neutral2))
                        return
                    }
                    BillStatus.DEACTIVATE -> {
                        // setDeactivatedUi draws the whole layout, so nothing else is set here.
                        setDeactivatedUi()
                        return
                    }
                    else -> {
                    }
                }
            }

            //Any other status
            requireView().findViewById<TextView>(R.id.txtPlanName).text = pricePlanInfo.title
            requireView().findViewById<TextView>(R.id.txtPlanPrice).text = "$" + pricePlanInfo.feeAmount
            requireView().findViewById<Space>(R.id.billing_problem_space).visibility = View.GONE
            requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.GONE
        }
    }

    /**
     * Draws the active-plan layout. The rate comes from the profile's billRate: 0.0 gives "0",
     * 9.99 gives "9.99". A null billRate falls back to the plan fee. A billRate of exactly 0.0
     * counts as a free promo plan.
     */
    private fun setOnPlanUi(pricePlan: PricePlan?, dateStr: String) {

        var billRateStr = if (parentProfile?.billRate != null) if (parentProfile.billRate == 0.0) "0" else "${parentProfile.billRate}" else "${pricePlan?.feeAmount}"
        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.bill_status_active)
        requireView().findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.bill_rate_format, billRateStr)
        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_check_bg_s)
        requireView().findViewById<Group>(R.id.cancel_group).visibility = View.VISIBLE
        val infoText = getString(R.string.bill_rate_format_monthly, billRateStr)
        // The info icon opens a sheet with the due date and the monthly rate text, captured when
        // this layout was drawn.
        requireView().findViewById<ImageView>(R.id.ivInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                WalletInfoBS.newInstance(dateStr, infoText).show(fragmentManager!!, WalletInfoBS::class.java.simpleName)
            }
        })

        //Validate free plan
        if (parentProfile?.billRate != null && parentProfile.billRate == 0.0) {
            Timber.d("Plan Info: Binding Free Promo code UI")
            requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtExpireInfo).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_plan_desc).text = UiHelper.fromHtml(getString(R.string.plan_info_free_promocode_text))
            requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.GONE
            requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.GONE

        } else {
            // In the paid case the description ends up empty and INVISIBLE, the start button GONE
            // and the history group visible.
            requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.next_due_date, dateStr)
            requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.GONE
            requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.GONE
            requireView().findViewById<Space>(R.id.space).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_plan_desc).text = ""
            requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.GONE
        }
    }

    /**
     * Shared by DEACTIVATE_PEND and onCancelComplete. It greys the price, shows when the plan
     * stays active until, hides cancelling, and turns the start button into a reactivate button.
     */
    private fun setCancelledUi() {

        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.canceled)
        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.bill_rate_format, "${parentProfile?.billRate}")
        requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
        // An offset of 0 only reformats billDate, here with a two-digit day pattern.
        var activeDate = UiHelper.addOrRemoveDaysToDate(parentProfile.billDate, "EEEE, MMM dd, yyyy", 0)
        requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.active_info_date, activeDate)
        requireView().findViewById<TextView>(R.id.txt_plan_desc).text = getString(R.string.plan_info_txt_cancel)
        requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtPlanPrice).setTextColor(resources.getColor(R.color.rb_neutral2))

        requireView().findViewById<Button>(R.id.buttonStartPlan).text = getString(R.string.reactivate_button)

        requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.buttonStartPlan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var dateStr = activeDate

                // The date was captured when the layout was drawn, but the amount is read when the
                // button is clicked. A profile refresh in between therefore changes only the
                // amount.
                var amount = this@PlanInfoFragment.parentProfile.billRate
                var reactivatePlanBottomSheet = ReactivatePlanBottomSheet.newInstance(dateStr, "$amount")
                reactivatePlanBottomSheet.show(fragmentManager!!, ReactivatePlanBottomSheet::class.java.simpleName)

            }
        })

        //Show the recent transactions for current users
        requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.cancel_group).visibility = View.GONE
        requireView().findViewById<Button>(R.id.buttonCancelPlan).visibility = View.GONE

    }

    /**
     * Shows the deactivated state, dated from billStatusUpdate. The price is hidden but keeps its
     * space, and promo codes are greyed with their listeners removed.
     */
    private fun setDeactivatedUi() {

        requireView().findViewById<TextView>(R.id.txtPlanName).text = getString(R.string.msg_deactivated_my_plan)
        requireView().findViewById<ImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_rb_info_ic_alert_40_orange)
        requireView().findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtPlanPrice).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ivInfo).visibility = View.GONE
        val dateStr = UiHelper.utcDateToFormat(parentProfile.billStatusUpdate, "EEEE, MMM d, yyyy")
        requireView().findViewById<TextView>(R.id.txtExpireInfo).text = getString(R.string.deactivated_bill_status_date, dateStr)
        requireView().findViewById<TextView>(R.id.txt_plan_desc).text = getString(R.string.deactivated_plan_description)
        requireView().findViewById<TextView>(R.id.txt_plan_desc).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.buttonStartPlan).visibility = View.GONE
        //Show the recent transactions for current users
        requireView().findViewById<Group>(R.id.billing_history_group).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.cancel_group).visibility = View.GONE
        requireView().findViewById<Button>(R.id.buttonCancelPlan).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtPromoCodes).setTextColor(ContextCompat.getColor(requireContext(), R.color.avatar_font_disabled))
        requireView().findViewById<View>(R.id.rlPromoCodes).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.txtPromoCodes).setOnClickListener(null)
    }


    /**
     * Built once when the fragment is constructed and reused by every render to open
     * PromoCodesFragment.
     */
    private val openPromoCodeFragment = object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val promoCodesFragment = PromoCodesFragment.newInstance()
            this@PlanInfoFragment.replaceFragment(promoCodesFragment)
        }

    }

    /**
     * Returns the fee after applying discountPercent, or "" when feeAmount is null. For example,
     * fee 10 with a 25 percent discount gives 10 - 25*10/100 = "7.50". With a null or zero
     * discount it gives the float's own text, "10.0".
     */
    private fun feeAmount(pricePlan: PricePlan): String {

        var amount = ""

        pricePlan.feeAmount?.apply {
            val fee = this.toFloat()

            if (pricePlan.discountPercent != null && (pricePlan.discountPercent != 0)) {
                return String.format("%.2f", (fee - ((pricePlan.discountPercent)!! * fee / 100)))
            }
            return fee.toString()
        }
        return amount
    }

    /**
     * Called from the billing dialog. It moves to LoadWalletFragment, with this fragment's name as
     * origin.
     */
    override fun onNotEnoughMoney() {

        //Move to the load wallet fragment
        val bundle = Bundle()
        bundle.putString("origin", PlanInfoFragment::class.java.getSimpleName())
        val loadWalletFragment = LoadWalletFragment()
        loadWalletFragment.setArguments(bundle)
        replaceFragment(loadWalletFragment)
    }

    /**
     * Refetches both plan and profile. Their observers re-render once both succeed. The cancel
     * button is made visible again because the cancelled layout hid it.
     */
    override fun onPlanActivated() {
        viewModel.refreshPricePlan()
        profileViewModel.refreshGetProfile()
        requireView().findViewById<Button>(R.id.buttonCancelPlan).visibility = View.VISIBLE
    }

    /**
     * Stops the swipe spinner at once and uses the shared dialog instead. Only the plan is
     * refetched. The profile is not.
     */
    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
        if (loadingDialog == null) {
            loadingDialog = activity?.let { Dialog(it) }!!
        }
        Commons.showProgressDialog(loadingDialog)
        viewModel.refreshPricePlan()
    }

    /**
     * Only the snackbar's action is handled. It repeats the plan refresh and then dismisses the
     * snackbar.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.snackbar_action -> {
                if (loadingDialog == null) {
                    loadingDialog = activity?.let { Dialog(it) }!!
                }
                Commons.showProgressDialog(loadingDialog)
                viewModel.refreshPricePlan()
                UiHelper.dismissSnackbar()
            }
        }
    }

    /**
     * Generic so that all three observers can use it, whatever their payload type.
     */
    private fun <T> dismissDialogIfNullResponse(response: ApiResponse<T>?) {
        if (response == null) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Clears UiHelper's snackbar-showing flag, so a snackbar raised from this screen is not
     * treated as still showing after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(UiHelper.isSnackBarShowing()){
            UiHelper.setIsSnackBarShowing(false)
        }
    }
}
