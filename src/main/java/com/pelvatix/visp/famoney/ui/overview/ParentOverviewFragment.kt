/*
 * Shows the parent's home screen: a pull-to-refresh list fed by ParentOverviewContentAdapter,
 * filled from profile, account, scheduled-transfer, alert and price-plan LiveData observed on view
 * models fetched in onActivityCreated. Each observer either pushes data or a ViewState into the
 * adapter, writes parts of the profile and bank state into NicoPrefs, and chooses between a retry
 * snackbar tagged with the failed source and a full-screen error view. The adapter calls back
 * through ParentOverviewContentClickListener, and those callbacks open other fragments or dialogs.
 * Launch arguments read in onCreate decide one-shot popups (welcome, add-kids, pricing, wallet
 * load), and onResume refetches all three data sources every time the screen returns.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.ParentOverviewContentAdapter
import com.pelvatix.visp.famoney.adapter.ParentOverviewContentAdapter.ViewState
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.ParentOverviewFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.MarketingOptInStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment
import com.pelvatix.visp.famoney.ui.LinkBankBottomDialog
import com.pelvatix.visp.famoney.ui.OverviewNotificationFragment
import com.pelvatix.visp.famoney.ui.WalletFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.billing.BillingDialogFragment
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment
import com.pelvatix.visp.famoney.ui.billing.PlanInfoViewModel
import com.pelvatix.visp.famoney.ui.billing.PricingFragment
import com.pelvatix.visp.famoney.ui.billing.PricingViewModel
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.FlurryUtils
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.TooltipUtils
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.AlertViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.UpdateParentProfileViewModel
import timber.log.Timber

/**
 * The host must implement ParentOverviewFragmentListener, which onAttach checks, and must also be
 * a LandingActivity, because several methods hard-cast activity to that type.
 */
class ParentOverviewFragment : BaseFragment(),
    View.OnClickListener, ParentOverviewContentAdapter.ParentOverviewContentClickListener, SwipeRefreshLayout.OnRefreshListener,
    AddChildInviteNotificationFragment.KidInviteDialogDismissListener, BillingDialogFragment.OnBillingDialogDismiss {

    private var mShowWelcomePopup = false
    /**
     * Asks for the add-kids bottom sheet on the next successful profile response. It is set from
     * arguments or from a rise in the child count, and showAddKidsPopup clears it.
     */
    private var mAddKidsPopup: Boolean = false
    /**
     * Copy of the NicoPrefs child-added-after-link-bank flag, taken on each profile success. It
     * forces the add-kids sheet and makes onPause clear the stored flag.
     */
    private var addKidPopupFromLinkedBank = false
    /**
     * Only a sign-in launch shows the welcome sheet. showWelcomePopup and onDestroyView reset this
     * flag so the sheet appears once.
     */
    private var mFromSignIn: Boolean = false
    /**
     * Keeps the add-kids sheet from showing (unless the linked-bank flag is set) and enables the
     * verify-bank dialog check in showAccountData. onDestroyView resets it.
     */
    private var mFromLogIn: Boolean = false
    /**
     * When true, onActivityCreated opens PricingFragment once and then clears the flag.
     */
    private var mFromOnboardLaunchPriceFragment: Boolean = false
    private lateinit var overviewFragmentBinding: ParentOverviewFragmentBinding
    private lateinit var parentOverviewContentAdapter: ParentOverviewContentAdapter
    private lateinit var profileViewModel: GetProfileViewModel
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var scheduleTransfersViewModel: ScheduleTransfersViewModel
    private lateinit var alertViewModel: AlertViewModel
    private var backPressFromSettings: Boolean = false
    private lateinit var profileUpdate: UpdateParentProfileViewModel
    /**
     * Size of the last fund list received. It is handed to ParentChecklistDialogFragment before
     * the checklist opens.
     */
    private var mBankAdded: Int = 0
    private lateinit var pricingViewModel: PricingViewModel
    private var overviewFragmentListener: ParentOverviewFragmentListener? = null
    /**
     * Child count recorded when the add-child path runs; -1 means no comparison is pending.
     * Example: it is 1 before adding, the next profile has 2 children, and the kids limit is 5, so
     * 2 > 1 and 2 < 5 set mAddKidsPopup, then this resets to -1.
     */
    private var kidsAdded = -1

    /**
     * The back-press receiver is registered here and unregistered in onDestroy, so it stays active
     * for the fragment's whole life, not only while the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                    mMessageReceiver, IntentFilter("com.pelvatix.visp.famoney.intent.action.BACKPRESS")
            )
        }


        // Arguments are read once per fragment instance. fromSignIn is removed from the bundle so
        // the same bundle cannot trigger the welcome sheet a second time.
        arguments?.let {
            mShowWelcomePopup = it.getBoolean("showWelcomePopup", false)
            mAddKidsPopup = it.getBoolean("showAddKidsPopUp", false)
            mFromSignIn = it.getBoolean("fromSignIn", false)
            mFromLogIn = it.getBoolean("fromLogIn")
            mFromOnboardLaunchPriceFragment = it.getBoolean("fromOnboard", false)
            it.remove("fromSignIn")
            // The same origin key can hold a string (see subscribeAccountEvents).
            // Bundle.getBoolean returns false when the stored value is not a boolean.
            if (it.containsKey("origin")) {
                isFromChildOverview = it.getBoolean("origin")
            }
            // When set, onActivityCreated refreshes account info, and snackbar retries refetch
            // nothing.
            if (it.containsKey("fromLinkAccount")) {
                isFromLinkAccountSuccessFlow = it.getBoolean("fromLinkAccount")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        overviewFragmentBinding = DataBindingUtil.inflate<ParentOverviewFragmentBinding>(inflater, R.layout.parent_overview_fragment, container, false)
        return overviewFragmentBinding.root
    }

    /**
     * Setup order matters: view models first, then the adapter, then the observers, because every
     * subscribe method reads the view-model fields and every observer writes into the adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as LandingActivity).showBottomNavigation()
        (activity as LandingActivity).updateBottomNavigationText(0)

        val planInfoViewModel = getViewModelProvider().get(PlanInfoViewModel::class.java)
        // Observers attached below are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and are attached again when the view is recreated.
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        scheduleTransfersViewModel = getViewModelProvider().get(ScheduleTransfersViewModel::class.java)
        alertViewModel = getViewModelProvider().get(AlertViewModel::class.java)
        profileUpdate = getViewModelProvider().get(UpdateParentProfileViewModel::class.java)
        pricingViewModel = getViewModelProvider().get(PricingViewModel::class.java)
        // One-shot pricing sheet after onboarding. The field is cleared so a view recreated within
        // the same fragment instance does not open it again.
        if (mFromOnboardLaunchPriceFragment) {
            val args = Bundle()
            args.putBoolean("fromOnboard", mFromOnboardLaunchPriceFragment)
            val pricingFragment = PricingFragment()
            pricingFragment.arguments = args
            pricingFragment.show(activity!!.supportFragmentManager, PricingFragment::class.java.simpleName)
            mFromOnboardLaunchPriceFragment = false
        }
        parentOverviewContentAdapter = ParentOverviewContentAdapter(this)
        overviewFragmentBinding.overviewListView.apply {
            adapter = parentOverviewContentAdapter
            layoutManager = LinearLayoutManager(activity)
            // A change duration of 0 removes the change animation, so the frequent updates from
            // the observers redraw items directly.
            itemAnimator?.changeDuration = 0
            setOnClickListener(this@ParentOverviewFragment)
        }

        overviewFragmentBinding.rightButtonSettings.setOnClickListener(this@ParentOverviewFragment)
        overviewFragmentBinding.leftButtonNotifications.setOnClickListener(this@ParentOverviewFragment)
        overviewFragmentBinding.tryAgainBtn.setOnClickListener(this@ParentOverviewFragment)


        parentOverviewContentAdapter.notifyDataSetChanged()
        // Each subscribe call attaches one observer. LiveData hands its latest value to a newly
        // active observer, so cached results reach the adapter once the view lifecycle starts,
        // before the onResume refreshes complete.
        subscribeGetProfileEvent()
        subscribeAccountEvents()
        subscribeScheduleTransferEvents()
        subscribeAlertEvents()
        subscribeParentProfileEvents()
        alertViewModel.checkForNewAlerts()
        UiHelper.manageTitleTextAnimation(overviewFragmentBinding.overviewListView, overviewFragmentBinding.name, "parent")
        overviewFragmentBinding.swipeContainer.setOnRefreshListener(this)
        overviewFragmentBinding.swipeContainer.setColorSchemeResources(R.color.rb_black)
        // Spinner offset: scaling on, starting 1px and ending 100px from the top.
        overviewFragmentBinding.swipeContainer.setProgressViewOffset(true, 1, 100)
        val loggedInParent = NicoPrefs.getCurrentLoggedInParentProfile()
        // loggedInParent can be null here, in which case the completion percent passed to
        // analytics is null.
        AnalyticsHelper.trackOverviewEvent("ParentVisitsOverview", FlurryUtils.constructEventParamsForOverview(loggedInParent?.completedPercent?.toString()))

        // The marketing opt-in dialog is offered only to a parent who is logged in, not
        // deactivated, and whose stored opt-in status is UNKNOWN.
        if (NicoPrefs.isLoggedAsParent() && !Commons.isUserDeactivated()) {
            val marketingStatus = NicoPrefs.getCurrentLoggedInParentProfile().marketingOptIn
            if (marketingStatus?.status == MarketingOptInStatus.UNKNOWN) {
                showOptInDialog()
            }
        }
        // Unless opened from the child overview, the list is forced visible and the error group
        // hidden before any data arrives.
        if (isFromChildOverview.not()) {
            overviewFragmentBinding.overviewListView.visibility = View.VISIBLE
            overviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
        }
        if (isFromLinkAccountSuccessFlow) {
            accountViewModel.refreshAccountInfo()
        }
        // Both focus and the accessibility focus event go to the notifications button, so screen
        // readers start from it.
        overviewFragmentBinding.leftButtonNotifications.requestFocus()
        overviewFragmentBinding.leftButtonNotifications.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Fails at attach time when the host lacks the listener, because onAddChildClick calls it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        overviewFragmentListener = if (context is ParentOverviewFragmentListener) {
            context
        } else {
            throw RuntimeException("$context must implement ParentOverviewFragmentListener")
        }
    }


    override fun onDestroy() {
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mMessageReceiver) }
        super.onDestroy()
    }


    /**
     * With a network, refreshes profile, account and transfers. The spinner stops later in
     * showProfileData or showErrorView, both driven by the profile result. Offline, the spinner is
     * stopped here and a Profile-tagged snackbar is shown.
     */
    override fun onRefresh() {
        if (TeenApplication.isNetworkConnected()) {
            // The active-kid tooltip is dismissed first; the second argument reports whether the
            // add-kid row is on screen.
            TooltipUtils.dismissParentOverviewActiveKidTooltip(null, isUserSeenActiveKidTooltip())

            profileViewModel.refreshGetProfile()
            accountViewModel.refreshAccountInfo()
            scheduleTransfersViewModel.refreshTransferList()
        } else {
            overviewFragmentBinding.swipeContainer.isRefreshing = false
            showNetworkError("Profile")
        }
    }

    /**
     * Views are matched by identity against binding views. Any other view counts as the snackbar
     * action only if its id is snackbar_action.
     */
    override fun onClick(view: View) {
        when (view) {
            overviewFragmentBinding.rightButtonSettings -> {
                replaceFragment(SettingsFragment())
                AnalyticsHelper.trackOverviewEvent("ParentViewsSettings")
            }
            overviewFragmentBinding.leftButtonNotifications -> {
                replaceFragment(OverviewNotificationFragment())
                AnalyticsHelper.trackOverviewEvent("ParentViewsNotifications")
            }
            overviewFragmentBinding.tryAgainBtn -> {
                // The error group is hidden before refreshing because showNetworkError shows
                // nothing while that group is visible, so a later failure could not raise a
                // snackbar otherwise.
                overviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
                onRefresh()
            }

            else -> {
                if (view.id == R.id.snackbar_action) {
                    UiHelper.dismissSnackbar()
                    setSnackbarActions(view)
                }
            }
        }
    }

    /**
     * The action view's tag must be a TagInfo; any other tag type throws ClassCastException. Each
     * tag name triggers its own fetch, so tags containing both Account and Profile refresh both
     * sources.
     */
    private fun setSnackbarActions(view: View) {
        if (TeenApplication.isNetworkConnected()) {
            if (!isFromLinkAccountSuccessFlow) {
                val info = view.tag as TagInfo
                if (info.tags.contains("Account")) accountViewModel.refreshAccountInfo()
                if (info.tags.contains("Profile")) profileViewModel.refreshGetProfile()
                if (info.tags.contains("pricePlan")) pricingViewModel.fetchPricePlans()
            }
        } else {
            overviewFragmentBinding.swipeContainer.isRefreshing = false
            showNetworkError("Profile")
        }
    }

    /**
     * Finishes the activity when the bottom-most back-stack entry is named after this class,
     * compared ignoring case. Otherwise, including an empty back stack, it returns false so the
     * caller handles Back.
     */
    override fun onBackPressed(): Boolean {
        val manager = fragmentManager
        if (manager != null && manager.backStackEntryCount > 0) {
            val firstFragmentTag = manager.getBackStackEntryAt(0).name
            if (firstFragmentTag != null && firstFragmentTag.equals(ParentOverviewFragment::class.java.simpleName, ignoreCase = true)) {
                activity?.finish()
                return true
            }
        }
        return false
    }

    private fun subscribeParentProfileEvents() {
        // On an image change, the adapter is reloaded from the profile cached in NicoPrefs rather
        // than from a fresh response.
        profileUpdate.isProfileImageChanged().observe(viewLifecycleOwner, Observer { isImageUpdated ->
            if (isImageUpdated) {
                parentOverviewContentAdapter.setProfileData(NicoPrefs.getCurrentLoggedInParentProfile())
            }
        })
    }

    private fun subscribeAlertEvents() {
        // Switches the notifications icon between the badged and the plain drawable.
        alertViewModel.pendingAlert.observe(viewLifecycleOwner, Observer { hasUnreadAlerts ->
            overviewFragmentBinding.leftButtonNotifications.setImageResource(
                    if (hasUnreadAlerts)
                        R.drawable.ic_rb_header_ic_alerts_32_black_notification
                    else
                        R.drawable.ic_rb_header_ic_alerts_32_black)
        })
    }


    private fun subscribeScheduleTransferEvents() {
        // Skips delivery once the fragment is detached. Error and offline responses still render
        // any data they carry; loading and other states leave the list unchanged.
        scheduleTransfersViewModel.scheduleTransfers?.observe(viewLifecycleOwner, Observer<ApiResponse<List<ScheduleTransfer>>> { listApiResponse ->
            if (!this@ParentOverviewFragment.isAdded) return@Observer
            when (listApiResponse?.status) {
                RequestStatus.SUCCESS -> {
                    listApiResponse.data?.let { parentOverviewContentAdapter.setScheduleTransferList(it) }
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    listApiResponse.data?.let { parentOverviewContentAdapter.setScheduleTransferList(it) }
                }
                else -> {
                }
            }
        })
    }

    private fun subscribeGetProfileEvent() {
        // Drives whole-screen state. Success renders the profile and, for NEW bill status, starts
        // price-plan observation. An error with cached data renders that data and shows a retry
        // snackbar; an error without data replaces the list with the error view. Loading shows the
        // list again.
        profileViewModel.userProfile?.observe(viewLifecycleOwner, Observer<ApiResponse<ParentProfile>> { listApiResponse ->
            if (!this@ParentOverviewFragment.isAdded) return@Observer
            when (listApiResponse?.status) {
                RequestStatus.SUCCESS -> {
                    showProfileData(listApiResponse)
                    // Runs after showProfileData has marked the profile done; it still does
                    // nothing if account data is loading.
                    showSetupFinishedTooltip()
                    if (listApiResponse.data?.billStatus == BillStatus.NEW) {
                        subscribeToPricePlanEvents()
                    }
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    if (listApiResponse.data != null) {
                        showProfileData(listApiResponse)
                        showNetworkError("Profile")
                    } else
                        showErrorView()

                }
                RequestStatus.LOADING -> {
                    overviewFragmentBinding.overviewListView.visibility = View.VISIBLE
                    overviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
                }
                else -> {
                }
            }
        })
    }

    private fun subscribeToPricePlanEvents() {
        // Called on every successful profile response with NEW bill status. Removing earlier
        // observers first keeps duplicate observers from stacking on the same LiveData.
        pricingViewModel.pricePlans?.removeObservers(viewLifecycleOwner)
        pricingViewModel.pricePlans?.observe(viewLifecycleOwner, Observer<ApiResponse<List<PricePlans>>> { listApiResponse ->
            when (listApiResponse?.status) {
                // When nmError is set, the failure gets a pricePlan-tagged snackbar whose action
                // refetches plans; otherwise the full error view is shown.
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    if (listApiResponse.nmError != null)
                        showNetworkError("pricePlan")
                    else
                        showErrorView()
                }
                RequestStatus.SUCCESS -> {
                    parentOverviewContentAdapter.pricingDataState = ViewState.PRICING_LOADING_DONE
                }
                else -> {
                }
            }
        })
    }

    /**
     * Set from the boolean origin argument. When true, onActivityCreated leaves list and error
     * visibility as the layout defines them.
     */
    private var isFromChildOverview: Boolean = false
    private var isFromLinkAccountSuccessFlow: Boolean = false

    /**
     * Renders a profile response and then persists it. Later lines read the profile back from
     * NicoPrefs, so the writes to NicoPrefs must come before the child-count and bill-status
     * checks.
     */
    private fun showProfileData(listApiResponse: ApiResponse<ParentProfile>) {
        parentOverviewContentAdapter.profileDataState = ViewState.PROFILE_LOADING_DONE
        overviewFragmentBinding.swipeContainer.isRefreshing = false
        overviewFragmentBinding.overviewListView.visibility = View.VISIBLE
        overviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
        listApiResponse.data?.let { parentProfile ->
            parentOverviewContentAdapter.setProfileData(parentProfile)
            overviewFragmentBinding.name.alpha = 0f
            overviewFragmentBinding.name.text = getString(R.string.welcome_kid_text1).format(parentProfile.firstname)
            NicoPrefs.setCurrentLoggedInParentProfile(parentProfile)
            NicoPrefs.setParentName(parentProfile.firstname)
            NicoPrefs.setParentEmail(parentProfile.email)
            val completedSteps = parentProfile.completedSteps
            // This path sets the linked-bank flag to true when completedSteps contains the
            // linked_bank string; nothing in this class sets it back to false.
            if (completedSteps != null && completedSteps.contains(getString(R.string.linked_bank))) {
                NicoPrefs.setBankAccountLinked(true)
            }
            addKidPopupFromLinkedBank = NicoPrefs.getIsChildAddedAfterLinkBank()
            val currentSize = NicoPrefs.getCurrentLoggedInParentProfile()?.children?.size ?: 0
            // A request that came from arguments is kept. Otherwise it is derived from the count
            // recorded in kidsAdded; see that field for a worked case.
            if (mAddKidsPopup.not())
                mAddKidsPopup =
                        kidsAdded != -1 && currentSize > kidsAdded && currentSize < Commons.getKidsLimit()
            kidsAdded = -1
            // Sign-in shows only the welcome sheet. Otherwise, because && binds tighter than ||,
            // the add-kids sheet shows either when requested outside sign-in and log-in, or
            // whenever the linked-bank flag is set.
            if (mFromSignIn) {
                showWelcomePopup(parentProfile.firstname)
            } else if (mAddKidsPopup && mFromSignIn.not() && mFromLogIn.not() || addKidPopupFromLinkedBank) {
                showAddKidsPopup()
            }
            // The trial dialog is requested on every successful profile response while the bill
            // status is IN_TRIAL_PP.
            if (NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.IN_TRIAL_PP) {
                (activity as LandingActivity).showTrialDialog()
            }
        }
    }

    /**
     * Passes this fragment as the click listener and the tag naming the failed source. onClick
     * later reads a TagInfo from the action view. Nothing is shown while the full error view is
     * visible.
     */
    private fun showNetworkError(tagInfo: String) {
        if (overviewFragmentBinding.errorGroup.visibility != View.VISIBLE) {
            UiHelper.showSnackbar(overviewFragmentBinding.swipeContainer, activity?.findViewById<View>(R.id.snackbar_ancher_view), this@ParentOverviewFragment, tagInfo)
        }
    }

    /**
     * Called after both profile and account success. It returns while either adapter state is its
     * loading value, so when both are loading, the tooltip waits for the second response.
     */
    private fun showSetupFinishedTooltip() {
        if (parentOverviewContentAdapter.accountDataState == ViewState.ACCOUNT_LOADING ||
                parentOverviewContentAdapter.profileDataState == ViewState.PROFILE_LOADING)
            return

        val isBankAccountLinked = NicoPrefs.isBankAccountLinked()
        val hasInactiveChild = HelperFunctions().isParentHasInactiveKids()
        (activity as LandingActivity).apply {
            TooltipUtils.showParentOverviewSetupFinishedTooltip(isBankAccountLinked, hasInactiveChild, setupFinishedTooltip)
        }
    }

    private fun subscribeAccountEvents() {
        // Unlike a profile failure, an account failure never switches to the error view. It only
        // updates the adapter's account section and shows a snackbar.
        accountViewModel.accountInfo?.observe(viewLifecycleOwner, Observer<ApiResponse<AccountInfo>> { accountResponse ->
            when (accountResponse?.status) {
                RequestStatus.SUCCESS -> {
                    showAccountData(accountResponse)
                    val arguments = arguments
                    // When opened with the add-money origin string, the wallet load screen is
                    // pushed once account data has arrived. The origin is removed once consumed,
                    // so Back to this screen does not push it again.
                    if (arguments != null && arguments.containsKey("origin")) {
                        if (arguments["origin"] == getString(R.string.add_money)) {
                            arguments.remove("origin")
                            val fragment = LoadWalletFragment()
                            fragment.arguments = Bundle().apply { putString("origin", ParentOverviewFragment::class.java.simpleName) }
                            AnalyticsHelper.trackOverviewEvent("ParentInitiatesWalletLoadFromWalletDetails")
                            activity?.supportFragmentManager
                                    ?.beginTransaction()
                                    ?.replace(R.id.main_layout, fragment, fragment.javaClass.simpleName)
                                    ?.addToBackStack(fragment.javaClass.simpleName)
                                    ?.commit()
                        }
                    }
                    showSetupFinishedTooltip()
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    if (accountResponse.data != null) {
                        showAccountData(accountResponse)
                        showNetworkError("Account")
                    } else {
                        // With no cached data, only the account section is marked failed while the
                        // list stays visible.
                        parentOverviewContentAdapter.accountDataState = ViewState.ACCOUNT_LOADING_FAIL
                        showNetworkError("Account")
                    }
                }
                RequestStatus.LOADING -> {
                    // Puts the account section into its loading state while the request runs.
                    parentOverviewContentAdapter.accountDataState = ViewState.ACCOUNT_LOADING
                }
                else -> {
                }
            }
        })
    }

    /**
     * Swaps the list for the error group and stops the spinner; the try-again button leads back
     * through onRefresh.
     */
    private fun showErrorView() {
        overviewFragmentBinding.overviewListView.visibility = View.INVISIBLE
        overviewFragmentBinding.swipeContainer.isRefreshing = false
        overviewFragmentBinding.errorGroup.visibility = View.VISIBLE
    }

    /**
     * Shows LinkBankBottomDialog in mode 0 with the parent's first name, then clears mFromSignIn
     * so later profile responses fall through to the add-kids check.
     */
    private fun showWelcomePopup(name: String?) {
        val fragmentManager = activity?.supportFragmentManager
        val bottomSheetDialogFragment = LinkBankBottomDialog.newInstance(name, 0)
        if (bottomSheetDialogFragment.isAdded) {
            bottomSheetDialogFragment.dismiss()
        }
        bottomSheetDialogFragment.show(fragmentManager!!, "in_app_notification")
        mFromSignIn = false
    }

    /**
     * Same sheet in mode 1 with an empty name. It clears both the in-memory request and the stored
     * linked-bank flag so the next profile response does not show it again.
     */
    private fun showAddKidsPopup() {
        val fragmentManager = activity?.supportFragmentManager

        val bottomSheetDialogFragment =
                LinkBankBottomDialog.newInstance("", 1)
        if (bottomSheetDialogFragment.isAdded) {
            bottomSheetDialogFragment.dismiss()
        }
        bottomSheetDialogFragment.show(fragmentManager!!, "in_app_notification")
        mAddKidsPopup = false
        NicoPrefs.setIsChildAddedAfterLinkBank(false)
    }

    /**
     * Does nothing when the response has no data. Otherwise it marks account data done, scans
     * funds for verification and the default bank, and hands accountInfo to the adapter last.
     */
    private fun showAccountData(accountInfoApiResponse: ApiResponse<AccountInfo>) {
        accountInfoApiResponse.data?.let { accountInfo ->
            parentOverviewContentAdapter.accountDataState = ViewState.ACCOUNT_LOADING_DONE
            accountInfo.fundList?.let { fundList ->
                mBankAdded = fundList.size
                // True if any fund's status equals "verified" exactly, with case mattering.
                var isVerified = false
                for (it in fundList) {
                    if ("verified".equals(it.status)) {
                        isVerified = true
                    }
                }
                // The verify prompt is considered after log-in, or when the per-user trial flag in
                // NicoPrefs is set; that flag's key embeds the IDP user name.
                if (mFromLogIn || NicoPrefs.getBoolean(java.lang.String.format("trial_%s_show_verify_bank_dialog", NicoPrefs.getIdpUserName()))) {
                    var fundToConfirm: AccountInfo.Fund? = null
                    fundList.apply {
                        // Walks from the end, so the last unverified fund is chosen. Example:
                        // statuses [unverified A, verified B, unverified C] pick C.
                        val iter = listIterator(size)
                        while (iter.hasPrevious()) {
                            val fund = iter.previous()
                            when {
                                "unverified" == fund.status -> {
                                    fundToConfirm = fund
                                    break
                                }
                            }
                        }
                    }
                    fundToConfirm?.apply {
                        // Shown only for NEW bill status or trial, and only when no fund is
                        // verified. In the example above B is verified, so no dialog appears.
                        if ((Commons.getCurrentUserBillStatus() == BillStatus.NEW || Commons.isUserInTrial()) && isVerified.not() && fundList.isNotEmpty() && "unverified" == this.status) {
                            (activity as LandingActivity).showVerifyBankDialog(fundAccountVerifyType)
                        }
                    }
                }
                // Remember the first default funding account as the linked bank
                if (fundList.size > 0) {
                    // The first fund of FUND type (compared ignoring case) that is also the
                    // default wins. If none match, the stored bank name and status keep their
                    // previous values.
                    for (fund in fundList) {
                        if (AccountType.FUND.value.equals(fund.accountType, true) && fund.isIsDefault) {
                            NicoPrefs.setBankAccountLinked(true)
                            NicoPrefs.setBankAccountName(fund.bankName)
                            NicoPrefs.setBankAccountStatus(fund.status)
                            break
                        }
                    }
                }
            }

            parentOverviewContentAdapter.setAccountData(accountInfo)
        }
    }

    /**
     * The origin argument tells LoadWalletFragment it was opened from this screen.
     * onNotEnoughMoney reuses this method with a throwaway View.
     */
    override fun onAddMoneyClick(v: View) {
        AnalyticsHelper.trackOverviewEvent("ParentInitiatesWalletLoad", null, "ParentOverview", null)
        val loadWalletFragment = LoadWalletFragment()
        val bundle = Bundle()
        bundle.putString("origin", ParentOverviewFragment::class.java.simpleName)
        loadWalletFragment.arguments = bundle
        replaceFragment(loadWalletFragment)

    }

    /**
     * Requires a profile cached in NicoPrefs. NEW bill status without a pending unverified bank
     * opens pricing, and only when online; every other case opens the link-bank reminder.
     */
    override fun onLinkBankClick(v: View) {
        val loggedInParent = NicoPrefs.getCurrentLoggedInParentProfile()!!
        if (loggedInParent.billStatus == BillStatus.NEW && NicoPrefs.getBankAccountStatus() != "unverified") {
            if(TeenApplication.isNetworkConnected()) {
                val pricingFragment = PricingFragment()
                pricingFragment.show(activity!!.supportFragmentManager, "PricingFragment")
            } else {
                showNetworkError("Profile")
            }
        } else {
            val linkBankReminderDialogFragment = LinkBankReminderDialogFragment.newInstance("ParentOverview")
            linkBankReminderDialogFragment.show(activity!!.supportFragmentManager, "LinkReminderDialog")
        }
    }

    /**
     * Opens other settings with the link_bank string as its origin argument.
     */
    override fun onVerifyBankClick(v: View) {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnLinkedBank", null)
        val parentOtherSettingsFragment = ParentOtherSettingsFragment()
        val bundle = Bundle()
        bundle.apply { putString("origin", resources.getString(R.string.link_bank)) }
        parentOtherSettingsFragment.arguments = bundle
        replaceFragment(parentOtherSettingsFragment)
    }

    override fun onVerifyingBankClick(v: View) {
        // Non-cancelable information dialog; only its button closes it.
        val builder = AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)
        builder.setTitle(R.string.verifying_your_account)
                .setMessage(R.string.verifying_your_account_content)
                .setPositiveButton(R.string.got_it) { dialog, _ -> dialog.dismiss() }

        builder.setCancelable(false)
        builder.create().apply {
            show()
        }
    }

    /**
     * The clicked view's tag is compared with the kids limit; equality means the limit is reached.
     * Trial users are offered the billing dialog, with this fragment notified on dismiss; all
     * others get a max-kids message.
     */
    override fun onAddChildClick(v: View) {
        val isTrail = NicoPrefs.getCurrentLoggedInParentProfile().billStatus == BillStatus.IN_TRIAL_PP

        if (v.tag == Commons.getKidsLimit()) {
            // Show billing popup
            if (isTrail)
                BillingDialogFragment.newInstance().apply {
                    setOnDismissListener(this@ParentOverviewFragment)
                }.show(activity!!.supportFragmentManager, "BillingDialogFragment")
            else {
                val builder = AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)
                builder.setTitle(" ")
                        .setMessage(getString(R.string.max_kids_added, Commons.getKidsLimit()))
                        .setPositiveButton(R.string.got_it) { dialog, _ -> dialog.dismiss() }

                builder.setCancelable(false)
                with(builder.create()) {
                    show()
                    // Message styling comes after show(), because the dialog's message TextView is
                    // looked up from the shown dialog.
                    val textView = findViewById<TextView>(android.R.id.message)
                    textView.textSize = 17f
                    textView.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_nico))
                    textView.gravity = Gravity.CENTER
                }
            }

        } else {
            // Records the child count before the add flow so the next profile success can detect a
            // new child. No profile or no children list gives -1 and an empty list gives 0; both
            // are below 1, so consent is requested first.
            kidsAdded = NicoPrefs.getCurrentLoggedInParentProfile()?.children?.size ?: -1
            if (kidsAdded < 1)
                (activity as LandingActivity).showCoppaConsent()
            else
                overviewFragmentListener?.onAddKidClicked(ParentOverviewFragment::class.java.simpleName)
        }
    }


    override fun kidInviteAlertDismissed() {

    }

    /**
     * The stored linked-bank flag is cleared on pause when this screen read it as set, so it
     * drives the add-kids sheet at most until the screen is left.
     */
    override fun onPause() {
        super.onPause()
        Timber.e("Clearing popup flag")
        if (addKidPopupFromLinkedBank) {
            NicoPrefs.setIsChildAddedAfterLinkBank(false)
        }
    }

    override fun onNotEnoughMoney() {
        onAddMoneyClick(View(this.context))
    }

    /**
     * Offline, a snackbar is shown only if none is already visible.
     */
    override fun onResendInviteClick(profileId: String) {
        if (TeenApplication.isNetworkConnected()) {
            AnalyticsHelper.trackOnBoardingEvent("ParentInitiatesResendInvite", AnalyticsHelper.getResendInviteExtraParams(profileId, "Overview"))
            ResendInviteDialogFragment.newInstance(profileId).show(activity!!.supportFragmentManager, "ResendInviteBottomSheet")
        } else if (!UiHelper.isSnackBarShowing()) {
            showNetworkError("Profile")
        }

    }

    /**
     * A null profile id is ignored; otherwise the child's overview replaces this screen.
     */
    override fun onChildItemClick(profileId: String?) {
        profileId?.let {
            AnalyticsHelper.trackOverviewEvent("ParentVisitsKidsOverview", it, null, null)
            replaceFragment(ChildOverviewFragment().newInstance(it))
        }

    }

    override fun onWalletLoadClick(v: View) {
        AnalyticsHelper.trackOverviewEvent("ParentViewsWalletTransactions")
        replaceFragment(WalletFragment())
    }

    /**
     * The bank count is passed through a class-level field on ParentChecklistDialogFragment, so it
     * must be set before getInstance().show.
     */
    override fun onProfileProgressClick() {
        AnalyticsHelper.trackOverviewEvent("ParentClicksOnChecklist")
        ParentChecklistDialogFragment.mBankAdded = mBankAdded
        ParentChecklistDialogFragment.getInstance().show(activity!!.supportFragmentManager, "ParentChecklistSheet")
    }

    /**
     * True only when the last adapter row is at least partly on screen and its view is tagged
     * addKid. With 6 items, a last visible position of 5 qualifies and 4 does not.
     */
    private fun isUserSeenActiveKidTooltip(): Boolean {
        val lastVisiblePosition = (overviewFragmentBinding.overviewListView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val itemCount = overviewFragmentBinding.overviewListView.adapter!!.itemCount

        if (lastVisiblePosition == itemCount - 1) {
            // That's Last item is visible
            val holderView = overviewFragmentBinding.overviewListView.layoutManager?.findViewByPosition(lastVisiblePosition)
            if (holderView?.tag == "addKid")
                return true
        }
        return false
    }

    /**
     * Clears the sign-in and log-in flags so a view rebuilt from the back stack does not repeat
     * their one-shot prompts, then dismisses both tooltips.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFromLogIn = false
        mFromSignIn = false
        TooltipUtils.dismissParentOverviewActiveKidTooltip(null, isUserSeenActiveKidTooltip())
        (activity as LandingActivity).apply {
            TooltipUtils.dismissParentOverviewSetupFinishedTooltip((activity as LandingActivity).setupFinishedTooltip)
        }
    }

    /**
     * Hides the bottom navigation and the billing-problem dialog before launching plan info.
     */
    override fun onBillingProblemClick() {
        (activity as LandingActivity).hideBottomNavigation()
        UiHelper.dismissBillingProblemDialog((activity as LandingActivity).findViewById(R.id.snackbar_container))
        val planInfoFragment = PlanInfoFragment()
        UiHelper.launchFragment(activity!!.supportFragmentManager.beginTransaction(), planInfoFragment, planInfoFragment.javaClass.simpleName)
    }

    /**
     * Non-cancelable, so the parent must pick. Each choice sends the opt-in update and logs the
     * value as a string.
     */
    private fun showOptInDialog() {
        val builder = AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)
        builder.setTitle(R.string.opt_in_dialog_title)
                .setMessage(R.string.opt_in_dialog_description)
                .setPositiveButton(R.string.text_agree) { dialog, _ ->
                    profileUpdate.updateOptIn(true)
                    AnalyticsHelper.trackOnBoardingEvent("ParentOptInPopUp", mapOf("optInValue" to true.toString()))
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.text_decline) { dialog, _ ->
                    profileUpdate.updateOptIn(false)
                    AnalyticsHelper.trackOnBoardingEvent("ParentOptInPopUp", mapOf("optInValue" to false.toString()))
                    dialog.dismiss()
                }
        builder.setCancelable(false)
        builder.create().run {
            show()
        }
    }

    override fun onPlanActivated() {
        // Not in use for ParentOverviewFragment
    }

    override fun onPlanInfoClick() {
        val planInfoFragment = PlanInfoFragment()
        UiHelper.launchFragment(activity!!.supportFragmentManager.beginTransaction(), planInfoFragment, planInfoFragment.javaClass.simpleName)
    }

    /**
     * Listens for the BACKPRESS action registered in onCreate and keeps its emailInviteFlag extra,
     * defaulting to false.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            backPressFromSettings = intent.getBooleanExtra("emailInviteFlag", false)
        }
    }

    /**
     * Implemented by the host activity. It is called with this class's simple name when a parent
     * who already has at least one child adds another.
     */
    interface ParentOverviewFragmentListener {
        fun onAddKidClicked(fragment: String)
    }

    /**
     * Card deactivation from the adapter is handled by showing the message for that card status.
     */
    override fun onDeactivationClick(cardStatus: CardStatus) {
        showCardStatusMessage(cardStatus)
    }

    /**
     * Refetches every time the screen resumes, including on return from the back stack; the
     * observers then update the adapter.
     */
    override fun onResume() {
        super.onResume()
        refreshAfterOnboardingKid()
    }

    private fun refreshAfterOnboardingKid() {
        profileViewModel.refreshGetProfile()
        accountViewModel.refreshAccountInfo()
        scheduleTransfersViewModel.refreshTransferList()
    }
}
