/*
 * Shows one child's money overview (account, scheduled transfers, tasks and profile) in a
 * RecyclerView and runs in one of two modes picked by NicoPrefs.isLoggedAsParent(): a parent
 * viewing the child named by profileId, or the kid viewing their own data. onCreateView fetches
 * the view models and reads the arguments. onActivityCreated builds the adapter and toolbar, picks
 * the profile, then subscribes four LiveData streams whose observers turn each RequestStatus into
 * an adapter view state. onRefresh and the snackbar retry trigger the view model refreshes, and
 * the adapter's click callbacks navigate to other fragments through replaceFragment or
 * LandingActivity. The adapter and profile must be set before the subscriptions, since observers
 * write to the adapter and the task subscription reads profile?.id.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.adapter.ChildOverviewContentAdapter
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.ChildOverviewFragmentBinding
import com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.AccountType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TagInfo
import com.pelvatix.visp.famoney.model.TutorialTypes
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activityfeed.AccountFragment
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment
import com.pelvatix.visp.famoney.ui.billing.DeactivatedKidDialog
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.ui.settings.SettingsKidFragment
import com.pelvatix.visp.famoney.ui.stats.StatsFragment
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment
import com.pelvatix.visp.famoney.ui.task.TaskFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.setInvertedStatusBar
import com.pelvatix.visp.famoney.utils.makeShadow
import com.pelvatix.visp.famoney.utils.TooltipUtils
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import timber.log.Timber

/**
 * The fragment itself is the listener for the toolbar, the retry button, the swipe container, the
 * adapter's item clicks and the error snackbar, so every such event ends in one of its overridden
 * methods.
 */
class ChildOverviewFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ChildOverviewContentAdapter.OverviewContentClickListener {

    /**
     * Assigned in onCreateView; every other method reaches views through it, so none of them may
     * run before onCreateView or after the binding's view is gone.
     */
    private lateinit var childOverviewFragmentBinding: ChildOverviewFragmentBinding
    private lateinit var profileViewModel: GetProfileViewModel
    private lateinit var scheduleTransfersViewModel: ScheduleTransfersViewModel
    /**
     * Nullable and used only in onEmptyTaskItemClick to clear the task before opening task
     * creation.
     */
    private var setTaskViewModel: SetTaskViewModel? = null
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Passed as the image argument of LandingActivity.showAlertDialog in onInActiveCardClick.
     */
    private var noneAlertDialogImage: Int = 0
    /**
     * Dialog type for the inactive-card alert; onNotActiveCardClick uses
     * headerAlertSpannedDialogType instead.
     */
    private val headerAlertDialogType: Int = 3
    private val headerAlertSpannedDialogType: Int = 2

    /**
     * Set from the "show_wc_screen" argument; when true, onActivityCreated shows the WELCOME
     * tutorial sheet.
     */
    private var welcomeScreen: Boolean = false
    private lateinit var  accountViewModel: AccountViewModel
    private lateinit var taskListViewModel: TaskListViewModel
    private lateinit var childOverviewContentAdapter: ChildOverviewContentAdapter
    /**
     * Assigned in onActivityCreated: in parent mode it is the selected child's profile, in kid
     * mode the logged-in profile. Its id scopes the task view model and its firstname fills alert
     * dialogs.
     */
    private var profile: ParentProfile? = null
    private var deactivatedKid: Boolean = false
    /**
     * Child id from "selected_child_profile_id"; in parent mode it selects the child's profile and
     * account info and filters scheduled transfers, and it is forwarded to settings and
     * resend-invite screens.
     */
    private var profileId: String? = null

    /**
     * Creates the instance of Fragment
     */
    fun newInstance(profileId: String): ChildOverviewFragment {
        // A member function, so it needs an existing instance to call; it writes only the profile
        // id, so "show_wc_screen" and "show_dk_dialog" read as false through Bundle.getBoolean's
        // default.
        val fragment = ChildOverviewFragment()
        val bundle = Bundle()
        bundle.putString("selected_child_profile_id", profileId)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        childOverviewFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.child_overview_fragment, container, false)
        // create instance of viewModels objects
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        // All six view models are fetched here, before onActivityCreated subscribes to them or
        // calls any refresh.
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        setTaskViewModel = getViewModelProvider().get(SetTaskViewModel::class.java)
        scheduleTransfersViewModel = getViewModelProvider().get(ScheduleTransfersViewModel::class.java)
        taskListViewModel = getViewModelProvider().get(TaskListViewModel::class.java)
        settingsViewModel = getViewModelProvider().get(SettingsViewModel::class.java)
        /* read the arguments passed to this fragment */
        arguments?.let {
            welcomeScreen = it.getBoolean("show_wc_screen") // one-time flag, removed after reading
            // Because the arguments Bundle stays with the fragment, a later onCreateView (for
            // example after returning from the back stack) reads false and the welcome sheet is
            // not shown a second time.
            it.remove("show_wc_screen")
            deactivatedKid = it.getBoolean("show_dk_dialog")
            it.remove("show_dk_dialog")
            // Unlike the two flags, the profile id is kept, so a recreated view still targets the
            // same child.
            profileId = it.getString("selected_child_profile_id")
        }
        // A parent viewing a child gets no bottom navigation; a kid sees tab 0 selected and
        // labelled as the current screen.
        if (NicoPrefs.isLoggedAsParent()) {
            (activity as LandingActivity).hideBottomNavigation()
        } else {
            (activity as LandingActivity).updateMenuSelection(0)
            (activity as LandingActivity).updateBottomNavigationText(0)
        }
        // The binding root becomes the fragment's view, on which the lifecycle calls below
        // operate.
        return childOverviewFragmentBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Parent mode uses the normal status bar and kid mode the inverted one, matching the
        // toolbar colours chosen in setupToolbar.
        if (NicoPrefs.isLoggedAsParent()) {
            setInvertedStatusBar(false)
        } else {
            setInvertedStatusBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume so that, after another screen changes the status bar style,
        // coming back to this screen restores the mode's style.
        if (NicoPrefs.isLoggedAsParent()) {
            setInvertedStatusBar(false)
        } else {
            setInvertedStatusBar(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Created before any subscribe call below, since each observer writes to this lateinit
        // adapter and reading it earlier would throw.
        childOverviewContentAdapter  = ChildOverviewContentAdapter(this)
        /*sets the adapter */
        childOverviewFragmentBinding.overviewListView.adapter = childOverviewContentAdapter

        // A vertical linear list: each overview section (profile, account, transfers, tasks) is
        // one row managed by the adapter.
        childOverviewFragmentBinding.overviewListView.layoutManager = LinearLayoutManager(activity)

        // With a zero change duration, item changes caused by the adapter's repeated state setters
        // redraw at once instead of cross-fading.
        childOverviewFragmentBinding.overviewListView.itemAnimator?.changeDuration = 0L

        childOverviewFragmentBinding.overviewListView.smoothScrollToPosition(0)

        // The retry button sits in errorGroup, shown by showErrorView; its click reaches the
        // try_again_btn branch of onClick.
        childOverviewFragmentBinding.tryAgainBtn.setOnClickListener(this)
        // toolbar related operations
        setupToolbar(childOverviewFragmentBinding.titleContainerArea)
        //swipe to refresh related functions
        childOverviewFragmentBinding.swipeContainer.setOnRefreshListener(this)
        // Sets the colour of the pull-to-refresh spinner; the pull itself calls onRefresh.
        childOverviewFragmentBinding.swipeContainer.setColorSchemeResources(R.color.rb_black)

        childOverviewContentAdapter.notifyDataSetChanged()

        // Only kid mode calls onRefresh here. In parent mode the child's profile is read from the
        // stored parent profile and the verification banner is set from it straight away, so the
        // observers below start from the values the view models already hold.
        if(NicoPrefs.isLoggedAsParent()) {
            profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), profileId)
            checkIsKidVerified(profile)
        } else {
            profile = NicoPrefs.getCurrentLoggedInParentProfile()
            onRefresh()
        }
        // Subscriptions run after profile is set because subscribeTaskEvents passes profile?.id to
        // the task view model.
        subscribeAccountEvents()
        subscribeScheduleTransferEvents()
        subscribeTaskEvents()
        subscribeProfileEvent()
        // Shown through the activity's fragment manager, so the sheet is not a child of this
        // fragment.
        if(welcomeScreen) {
            val fragment = TutorialBottomSheetFragment.newInstance(TutorialTypes.WELCOME)
            fragment.show(activity!!.supportFragmentManager, fragment.javaClass.simpleName)
        }

        // With no network only a toast appears; with network but a null profileId nothing happens,
        // because the analytics event and the sheet both need the child id.
        childOverviewFragmentBinding.resendInviteAction.setOnClickListener {
            if(TeenApplication.isNetworkConnected()) {
                profileId?.let { childId ->
                    AnalyticsHelper.trackOnBoardingEvent("ParentInitiatesResendInvite", AnalyticsHelper.getResendInviteExtraParams(childId, "Overview"))
                    val bottomSheet = ResendInviteDialogFragment.newInstance(childId)
                    bottomSheet.show(activity!!.supportFragmentManager, "ResendInviteBottomSheet")
                }
            } else {
                Commons.showToast(activity, getString(R.string.toast_network_error))
            }
        }
        // Tracked on every onActivityCreated, in both parent and kid mode.
        AnalyticsHelper.trackOverviewEvent("ParentVisitsOverview")
    }
    /**
     * Setup the toolbar with its Title, icons action listener and color of the text
     *
     */
    private fun setupToolbar(titleContainerArea: SimpleToolbarLayoutBinding?) {
        // With a null toolbar binding no listener, colour or icon is set.
        titleContainerArea?.apply {
            // The right item is clickable in both modes; onClick picks SettingsKidFragment or
            // SettingsFragment from the mode.
            toolbarRightActionItem.setOnClickListener(this@ChildOverviewFragment)
            // Parent mode: shadowed toolbar, black title, a visible left item that returns to the
            // overview, and an edit icon on the right.
            if(NicoPrefs.isLoggedAsParent()) {
                // set the shadow for the background
                toolbarRoot.makeShadow()
                toolbarTitle.setTextColor(ContextCompat.getColor(toolbarTitle.context, R.color.rb_black))
                toolbarLeftActionItem.visibility = View.VISIBLE
                toolbarRightActionItem.visibility = View.VISIBLE
                titleContainerArea.toolbarLeftActionItem.setOnClickListener(this@ChildOverviewFragment)
                titleContainerArea.toolbarRightActionItem.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_header_ic_edit_32_black, null))
                titleContainerArea.toolbarRightActionItem.contentDescription = resources.getString(R.string.accessibility_edit_button)
            } else {
                // Kid mode: patterned background, white title and a settings icon on the right.
                toolbarRoot.setBackgroundResource(R.drawable.ic_rb_newpattern)
                toolbarTitle.setTextColor(ContextCompat.getColor(toolbarTitle.context, R.color.rb_white))
                toolbarLeftActionItem.visibility = View.VISIBLE
                toolbarLeftActionItem.visibility = View.GONE
                toolbarRightActionItem.visibility = View.VISIBLE
                titleContainerArea.toolbarRightActionItem.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_header_ic_settings_32_white, null))

            }

        }
    }
    /**
     * Subscribes to the task LiveData taskStats
     *
     */
    fun subscribeTaskEvents() {
        // Must run before observing, so the task stats requested by refreshGetTasks belong to this
        // profile; a null profile passes a null id.
        taskListViewModel.setChildProfileId(profile?.id)
        // Bound to viewLifecycleOwner, so the observer is removed with the view and does not touch
        // a destroyed binding. The stats are handed to the adapter on every emission before the
        // state is chosen.
        taskListViewModel.taskStatsData.observe(viewLifecycleOwner, Observer { taskStats ->
            childOverviewContentAdapter.setTaskStats(taskStats)
            // LOADING shows a loading state and SUCCESS a done state; ERROR or OFFLINE show done
            // if cached data exists and fail otherwise, and both error cases post a "Tasks"
            // snackbar.
            when(taskStats.apiStatus.status) {
                RequestStatus.LOADING -> {
                    childOverviewContentAdapter.setTaskDataState(ChildOverviewContentAdapter.ViewState.TASKS_LOADING)
                }
                RequestStatus.SUCCESS -> {
                    childOverviewContentAdapter.setTaskDataState(ChildOverviewContentAdapter.ViewState.TASKS_LOADING_DONE)
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    // Example: offline with stats cached from an earlier load gives
                    // TASKS_LOADING_DONE plus a snackbar; offline with nothing cached gives
                    // TASKS_LOADING_FAIL plus a snackbar.
                    if(taskStats?.apiStatus?.data != null) {
                        childOverviewContentAdapter.setTaskDataState(ChildOverviewContentAdapter.ViewState.TASKS_LOADING_DONE)
                        showNetworkError("Tasks")
                    } else {
                        childOverviewContentAdapter.setTaskDataState(ChildOverviewContentAdapter.ViewState.TASKS_LOADING_FAIL)
                        showNetworkError("Tasks")
                    }
                }
            }

        })
    }

    /**
     * Subscribes to the accountInfo LiveData
     *
     */
    fun subscribeAccountEvents() {
        // A parent observes accountInfo and picks the child out of it; a kid observes
        // childAccountInfo, which already holds one child's data.
        if(NicoPrefs.isLoggedAsParent()) {
            accountViewModel.accountInfo.observe(viewLifecycleOwner, Observer { response ->
                when (response?.status) {
                    RequestStatus.LOADING -> {
                        childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING)
                    }
                    RequestStatus.SUCCESS -> {
                        // Picks the entry for profileId from the account data, so a parent with
                        // two children sees only the account of the child this screen was opened
                        // for.
                        val childAccountInfo = UiHelper.getChildAccountInfo(response?.data, profileId)
                        childOverviewContentAdapter?.setAccountInfo(childAccountInfo)
                        childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_DONE)
                        // Settings are refreshed after each successful account load, in both
                        // modes.
                        settingsViewModel.refreshSettings()
                    }
                    RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                        // Cached data is still rendered as done and only a snackbar reports the
                        // failure; without data the account section shows its fail state.
                        if(response?.data != null) {
                            val childAccountInfo = UiHelper.getChildAccountInfo(response?.data, profileId)
                            childOverviewContentAdapter?.setAccountInfo(childAccountInfo)
                            childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_DONE)
                            showNetworkError("Account")
                        } else {
                            childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_FAIL)
                            showNetworkError("Account")
                        }
                    }
                    // A null response or status leaves the account section unchanged.
                    null -> {}
                }
            })
        } else {
            accountViewModel.childAccountInfo.observe(viewLifecycleOwner, Observer { response ->
                when (response?.status) {
                    RequestStatus.LOADING -> {
                        childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING)
                    }
                    RequestStatus.SUCCESS -> {
                        // The cast throws if SUCCESS arrives with null data or a different
                        // AccountInfo subtype.
                        childOverviewContentAdapter?.setAccountInfo(response.data as AccountInfo.ChildAccountInfo)
                        childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_DONE)
                        settingsViewModel.refreshSettings()
                    }
                    RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                        if(response?.data != null) {
                            childOverviewContentAdapter?.setAccountInfo(response.data)
                            childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_DONE)
                            showNetworkError("Account")
                        } else {
                            childOverviewContentAdapter?.setAccountDataState(ChildOverviewContentAdapter.ViewState.ACCOUNT_LOADING_FAIL)
                            showNetworkError("Account")
                        }
                    }
                    null -> {}
                }
            })
        }
    }

    /**
     * Subscribes to the scheduledTransfer LiveData
     *
     */
    fun subscribeScheduleTransferEvents() {
        // When scheduleTransfers is null no observer is attached, and the transfer section keeps
        // the adapter's initial state.
        scheduleTransfersViewModel.scheduleTransfers?.observe(viewLifecycleOwner, Observer { response ->
            when(response?.status) {
                RequestStatus.LOADING -> {
                    childOverviewContentAdapter?.setTransferDataState(ChildOverviewContentAdapter.ViewState.TRANSFERS_LOADING)
                }
                RequestStatus.SUCCESS -> {
                    // SUCCESS with null data changes nothing, so the section stays in
                    // TRANSFERS_LOADING.
                    response?.data?.let { setScheduleData(it) }
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    if(response?.data != null) {
                        // Cached transfers are shown and marked done by setScheduleData, and a
                        // "Transfers" snackbar reports the failure.
                        response.data?.let { setScheduleData(it) }
                        showNetworkError("Transfers")
                    } else {
                        childOverviewContentAdapter?.setTransferDataState(ChildOverviewContentAdapter.ViewState.TRANSFERS_LOADING_FAIL)
                        showNetworkError("Transfers")
                    }
                }
                null -> {}
            }
        })
    }

    /**
     * Subscribes to the user profile LiveData
     *
     */
    fun subscribeProfileEvent() {
        // Skips emissions that arrive while the fragment is not added to its activity, where
        // getString and activity lookups would fail.
        profileViewModel.userProfile?.observe(viewLifecycleOwner, Observer { response ->
            if(!isAdded) {
                return@Observer
            }
            when(response?.status) {
                RequestStatus.LOADING -> {
                    // Loading brings the list back and hides errorGroup, so pressing retry from
                    // the error view returns to the list at once.
                    childOverviewFragmentBinding.overviewListView.visibility = View.VISIBLE
                    childOverviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
                }

                RequestStatus.SUCCESS -> {
                    Timber.d("Get Profile success. ")
                    // The spinner is stopped here as well as in onRefresh and showErrorView.
                    childOverviewFragmentBinding.swipeContainer.isRefreshing = false
                    childOverviewFragmentBinding.overviewListView.visibility = View.VISIBLE
                    childOverviewFragmentBinding.errorGroup.visibility = View.INVISIBLE
                    response?.data?.let { setProfileData(it) }
                    // Marks the profile section done even when the response carries no data.
                    childOverviewContentAdapter?.setProfileDataState(ChildOverviewContentAdapter.ViewState.PROFILE_LOADING_DONE)
                }

                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    // With cached data only a "Profile" snackbar appears; without it the whole
                    // list is replaced by the error view, since the screen has nothing to show.
                    if(response?.data != null) {
                        response.data?.let { setProfileData(it) }
                        showNetworkError("Profile")
                    } else {
                        showErrorView()
                    }
                }
                null -> {}
            }
        })
    }

    /**
     * Requests all four streams at once; each observer then updates its own section as results
     * arrive.
     */
    override fun onRefresh() {
        // Dismisses the manage-card tooltip so it is not left pointing at a row that is about to
        // redraw.
        TooltipUtils.dismissChildOverviewManageToolTip(null)
        profileViewModel.refreshGetProfile()
        if (NicoPrefs.isLoggedAsParent()) {
            accountViewModel.refreshAccountInfo()
        } else {
            accountViewModel.refreshChildAccountInfo()
        }
        scheduleTransfersViewModel.refreshTransferList()
        taskListViewModel.refreshGetTasks()
        // The spinner is hidden right after the requests start; progress is then shown through the
        // adapter's loading states instead.
        childOverviewFragmentBinding.swipeContainer.isRefreshing = false
    }
    /**
     * Updates the data of the child for the schedule transfer
     * If parent logged in then render the transfers for that child only
     *
     */
    private fun setScheduleData(sch: List<ScheduleTransfer>) {
        // Example: a parent viewing child "c1" with transfers to "c1" and "c2" keeps only the "c1"
        // transfer; a kid gets the whole list unfiltered.
        val list = if(NicoPrefs.isLoggedAsParent()) {
            sch.filter { scheduleTransfer ->
                scheduleTransfer.receiverProfileId.equals(profileId) }
        } else {
            sch
        }
        childOverviewContentAdapter.setScheduleTransferList(list)
        // Marks transfers done even when the filtered list is empty, so the adapter can show its
        // empty-schedule row (whose click reaches onEmptyScheduleItemClick).
        childOverviewContentAdapter.setTransferDataState(ChildOverviewContentAdapter.ViewState.TRANSFERS_LOADING_DONE)
    }

    /**
     * Updates the profile data shown in the list and the toolbar title
     *
     */
    private fun setProfileData(parentProfile: ParentProfile) {
        // The title text is updated below, but alpha stays 0 within this method, so the new text
        // is not visible through it.
        childOverviewFragmentBinding.titleContainerArea.toolbarTitle.alpha = 0f //makes the title as transparent
        if(NicoPrefs.isLoggedAsParent()) {
            // Re-checks the verification banner on every profile update, so it disappears once the
            // child becomes verified.
            val childProfile = UiHelper.getChildProfileInfo(parentProfile, profileId)
            checkIsKidVerified(childProfile)
            childOverviewContentAdapter.setProfileData(childProfile)
            // Parent mode titles the screen with the child's first and last name.
            childOverviewFragmentBinding.titleContainerArea.toolbarTitle.text  = String.format(getString(R.string.child_full_name), childProfile.firstname, childProfile.lastname)
        } else {
            childOverviewContentAdapter.setProfileData(parentProfile)
            // Kid mode titles the screen with a greeting built from the kid's own first name.
            childOverviewFragmentBinding.titleContainerArea.toolbarTitle.text  = String.format(getString(R.string.welcome_kid_text1), parentProfile.firstname)
        }
        childOverviewContentAdapter.setProfileDataState(ChildOverviewContentAdapter.ViewState.PROFILE_LOADING_DONE)
    }

    /*
     * hides the list and shows the error container to the user
     *
     */
    private fun showErrorView() {
        // Hides the list, stops the spinner and drops any snackbar, because showNetworkError shows
        // no new snackbar while errorGroup is visible.
        childOverviewFragmentBinding.overviewListView.visibility = View.INVISIBLE
        childOverviewFragmentBinding.swipeContainer.isRefreshing = false
        childOverviewFragmentBinding.errorGroup.visibility = View.VISIBLE
        UiHelper.dismissSnackbar()
    }
    /**
     * Handle the back press and navigate as per requirement
     *
     */
    override fun onBackPressed(): Boolean {
        // Checks the role of the profile held by the view model rather than NicoPrefs. A parent
        // goes back to the overview and the press counts as handled; for anyone else false is
        // returned and the default back handling applies.
        return if(profileViewModel.loggedInProfile.role == "parent") {
            (activity as LandingActivity).showOverview()
            true
        } else {
            false
        }

    }
    /**
     * Handles clicks on the toolbar, retry and snackbar action views
     *
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.try_again_btn -> {
                // After the profile request, the adapter is reset to its initial section states
                // before onRefresh requests every stream again.
                profileViewModel.refreshGetProfile()
                childOverviewContentAdapter.resetDataState()
                onRefresh()
            }
            R.id.toolbar_right_action_item -> {
                // The child id always goes to settings; in parent mode "origin" is added as "kid"
                // for SettingsKidFragment.
                val bundle = Bundle().also { bun ->
                    bun.putString("selected_child_profile_id", profileId)
                }
                var fragment: BaseFragment
                if(NicoPrefs.isLoggedAsParent()) {
                    AnalyticsHelper.trackOverviewEvent("ParentViewsKidSettings", profileId, "", null)
                    fragment = SettingsKidFragment()
                    bundle.putString("origin", "kid")
                } else {
                    AnalyticsHelper.trackOverviewEvent("KidViewsSettings")
                    fragment = SettingsFragment()
                }

                fragment.arguments = bundle
                replaceFragment(fragment)
            }
            // The left item is visible only in parent mode, so this branch is reached only by a
            // parent.
            R.id.toolbar_left_action_item -> {
                (activity as LandingActivity).showOverview()
            }

            // The snackbar view's TagInfo tags hold the section names passed to showNetworkError,
            // so only failed sections are reloaded. Example: tags "Account" and "Tasks" refresh
            // the account and tasks but not the transfers; a "Profile" tag refreshes nothing here.
            R.id.snackbar_action -> {
                UiHelper.dismissSnackbar()
                (v.tag as TagInfo)?.let {
                    if(it.tags.contains("Account")) {
                        if (NicoPrefs.isLoggedAsParent()) {
                            accountViewModel.refreshAccountInfo()
                        } else {
                            accountViewModel.refreshChildAccountInfo()
                        }
                    }
                    if(it.tags.contains("Transfers")) {
                        scheduleTransfersViewModel.refreshTransferList()
                    }
                    if(it.tags.contains("Tasks")) {
                        taskListViewModel.refreshGetTasks()
                    }
                }
            }
        }
    }

    /**
     * Shows the card-deactivated alert, using the first name of the profile chosen in
     * onActivityCreated.
     */
    override fun onInActiveCardClick(childProfileId: String) {
        (activity as LandingActivity).showAlertDialog(noneAlertDialogImage,  R.string.card_deactivated,
                R.string.card_deactivated_desc, R.string.child_walk_through_got_it, headerAlertDialogType, profile?.firstname)
    }

    /**
     * Analytics carry the child id only in parent mode. The account screen opens on the CARD
     * account of the given child.
     */
    override fun onSpendAccountClick(childProfileId: String) {
        AnalyticsHelper.trackOverviewEvent(if(NicoPrefs.isLoggedAsParent()) "ParentViewsCardActivity" else "KidViewsCardActivity", if(NicoPrefs.isLoggedAsParent()) childProfileId else null, null, null)
        val fragment = AccountFragment()
        val bundle = Bundle()
        bundle.putSerializable("account_type", AccountType.CARD)
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    /**
     * Card settings are opened through the activity using only the child id.
     */
    override fun onManageCardClick(childProfileId: String, toolTipLayout: ViewGroup) {
        (activity as LandingActivity).showCardSettingsFragment(childProfileId)
    }

    /**
     * Both modes use the same icon and header; only the description string differs between parent
     * and kid.
     */
    override fun onNotActiveCardClick(childProfileId: String) {
        if(NicoPrefs.isLoggedAsParent()) {
            (activity as LandingActivity).showAlertDialog(R.drawable.ic_rb_card_72, R.string.msg_parent_card_not_active_header,
                    R.string.msg_parent_card_not_active_desc_parent_login, R.string.got_it, headerAlertSpannedDialogType, profile?.firstname)
        } else {
            (activity as LandingActivity).showAlertDialog(R.drawable.ic_rb_card_72, R.string.msg_parent_card_not_active_header,
                    R.string.msg_parent_card_not_active_desc, R.string.got_it, headerAlertSpannedDialogType, profile?.firstname)
        }
    }

    /**
     * Same flow as onSpendAccountClick but opens the VAULT account.
     */
    override fun onVaultAccountClick(childProfileId: String) {
        AnalyticsHelper.trackOverviewEvent(if(NicoPrefs.isLoggedAsParent()) "ParentViewsVaultActivity" else "KidViewsVaultActivity", if(NicoPrefs.isLoggedAsParent()) childProfileId else null, null, null)
        val fragment = AccountFragment()
        val bundle = Bundle()
        bundle.putSerializable("account_type", AccountType.VAULT)
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    /**
     * With no scheduled transfers, a parent is taken to the transfer screen (tab 2) and may pick
     * another kid if UiHelper allows it; a kid goes to the activity feed with the chat window open
     * (tab 1).
     */
    override fun onEmptyScheduleItemClick(childProfileId: String) {
        val bundle = Bundle()
        var fragment: BaseFragment
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        var bottomPosition = 2
        if (NicoPrefs.isLoggedAsParent()) {
            bundle.putSerializable("origin", "from_child_overview")
            bundle.putBoolean("kid_selection_allowed", UiHelper.isKidSelectionAllowed())
            fragment = FundTransferHostFragment()
        } else {
            bottomPosition = 1
            bundle.putBoolean("showChatWindow", true)
            fragment = ActivityFeedFragment()
        }
        fragment.arguments = bundle
        replaceFragment(fragment)
        UiHelper.synchronizeBottomNavigation(this.activity as LandingActivity, bottomPosition)
    }

    /**
     * A parent is taken to task creation after clearing any task held by SetTaskViewModel (tab 3);
     * a kid goes to the activity feed chat (tab 1). The tab is set with updateMenuSelection, not
     * synchronizeBottomNavigation.
     */
    override fun onEmptyTaskItemClick(childProfileId: String) {
        val bundle = Bundle()
        var fragment: BaseFragment
        var bottomPosition = 3
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        if (NicoPrefs.isLoggedAsParent()) {
            setTaskViewModel?.setTask(null)
            fragment = TaskCreateHostFragment()
            fragment.arguments = bundle
            replaceFragment(fragment)
        } else {
            bottomPosition = 1
            bundle.putBoolean("showChatWindow", true)
            fragment = ActivityFeedFragment()
            fragment.arguments = bundle
            replaceFragment(fragment)
        }
        (activity as LandingActivity).updateMenuSelection(bottomPosition)
    }

    /**
     * The tracked event records the child id, amount, recurrence and origin of the schedule being
     * edited, and the activity launches the editor with this class name as the caller.
     */
    override fun onScheduleEditClick(childProfileId: String, sch: ScheduleTransfer, origin: String) {
        AnalyticsHelper.trackOverviewEvent("ParentClicksEditScheduledAllowance", mapOf("kidNumber" to childProfileId, "loadAmount" to sch.amount, "frequency" to sch.recurrence, "origin" to origin))
        (activity as LandingActivity).launchEditScheduleFragment(sch, ChildOverviewFragment::class.java.simpleName)
    }

    /**
     * Opens the child's task list and moves the bottom navigation to tab 3.
     */
    override fun onTaskInfoClick(childProfileId: String ) {
        AnalyticsHelper.trackOverviewEvent(if(NicoPrefs.isLoggedAsParent()) "ParentClicksOnAssignedJobs" else "KidClicksOnAssignedJobs", if(NicoPrefs.isLoggedAsParent()) childProfileId else null, null, null)
        val fragment = TaskFragment()
        val bundle = Bundle()
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        fragment.arguments = bundle
        replaceFragment(fragment)
        UiHelper.synchronizeBottomNavigation(activity as LandingActivity,3)
    }

    /**
     * Opens the child's stats screen and moves the bottom navigation to tab 4.
     */
    override fun onTaskStatsClick(childProfileId: String) {
        AnalyticsHelper.trackOverviewEvent(if(NicoPrefs.isLoggedAsParent()) "ParentClicksOnDoneJobs" else "KidClicksOnDoneJobs", if(NicoPrefs.isLoggedAsParent()) childProfileId else null, null, null)
        val fragment = StatsFragment()
        val bundle = Bundle()
        bundle.putSerializable("selected_child_profile_id", childProfileId)
        fragment.arguments = bundle
        replaceFragment(fragment)
        UiHelper.synchronizeBottomNavigation(activity as LandingActivity,4)
    }
    /**
     * Show the bottom sheet for cardInfo
     *
     */
    override fun onInfoClick() {
        // Shown through the activity's fragment manager, as the welcome sheet is.
        val fragment = TutorialBottomSheetFragment.newInstance(TutorialTypes.CARD_INFO)
        fragment.show(activity!!.supportFragmentManager, fragment.javaClass.simpleName)
    }

    override fun onDeactivatedStatusClick() {
        // Shown with this fragment's fragmentManager, which the non-null assertion requires to be
        // attached.
        val dialog = DeactivatedKidDialog()
        dialog.show(fragmentManager!!, dialog.javaClass.simpleName)
    }
    /**
     * Check whether kid is verified or not
     * If Kid not verified then show the verified banner to the parent
     *
     */
    private fun checkIsKidVerified(profile :ParentProfile?) {
        // A null profile leaves the banner as it is; otherwise a verified child hides it, and an
        // unverified child shows it with their first name in the message.
        profile?.run {
            if(isVerified) {
                childOverviewFragmentBinding.kidStatusLayout.visibility = View.GONE
            } else {
                childOverviewFragmentBinding.attentionText.text = String.format(getString(R.string.kid_signup_needed_msg, this.firstname))
                childOverviewFragmentBinding.kidStatusLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * While the full error view is visible no snackbar is added. The snackbar gets this fragment
     * as its click listener, and its action comes back through the snackbar_action branch of
     * onClick.
     */
    private fun showNetworkError(tagInfo: String) {
        if(childOverviewFragmentBinding.errorGroup.visibility != View.VISIBLE) {
            UiHelper.showSnackbar(childOverviewFragmentBinding.swipeContainer, activity?.findViewById<View>(R.id.snackbar_ancher_view), this, tagInfo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the manage-card tooltip together with the view, so it does not outlive the
        // list it points at.
        TooltipUtils.dismissChildOverviewManageToolTip(null)
    }

    /**
     * Custom Builder class to open the fragment based on the requirement.
     * @param welcomeScreen boolean, whether to show the welcome screen or not.
     * @param profileId String value
     * @param deactivatedDialog boolean, whether to show the dialog or not
     *
     */
    data class Builder(var welcomeScreen: Boolean = false, var profileId: String? = null, var deactivatedDialog: Boolean = false) {

        /**
         * Each setter returns the Builder itself, so calls can be chained before build().
         */
        fun welcomeScreen(shouldShowScreen: Boolean) = apply { welcomeScreen = shouldShowScreen }
        fun profileId(id: String) = apply { profileId = id }
        fun deactivatedKidDialog(shouldShowDialog: Boolean) = apply { deactivatedDialog = shouldShowDialog }

        /**
         * Writes all three argument keys, so a Builder with nothing set gives a false welcome
         * flag, a null profile id and a false deactivated flag. These are read and the two flags
         * removed in onCreateView.
         */
        fun build() = ChildOverviewFragment().apply {
            arguments = Bundle().also {
                it.putBoolean("show_wc_screen", this@Builder.welcomeScreen)
                it.putString("selected_child_profile_id", this@Builder.profileId)
                it.putBoolean("show_dk_dialog", this@Builder.deactivatedDialog)
            }
        }
    }
}
