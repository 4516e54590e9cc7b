/*
 * Shows one child's accounts and profile in a list, fed by two view models. Setup runs in
 * onActivityCreated. The arguments give the child id, whether the kid may be changed and, when a
 * transfer object is passed, the schedule being edited. These values go into the adapter when it
 * is built. Two LiveData observers then push profile and account responses into the adapter, while
 * the progress bar and error title follow the profile request. Tapping the error title retries
 * both requests, and the host activity must implement the adapter's item click listener.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.ChildAccountsAdapter
import com.pelvatix.visp.famoney.databinding.ChildAccountsFragmentBinding
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

class ChildAccountsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var profileViewModel: GetProfileViewModel
    private lateinit var accountViewModel: AccountViewModel
    private lateinit var childAccountsFragmentBinding: ChildAccountsFragmentBinding
    private lateinit var accountListItemClickListener: ChildAccountsAdapter.AccountListItemClickListener
    private lateinit var childAccountsAdapter: ChildAccountsAdapter
    private var profileId: String? = null
    /**
     * Starts as SEND and becomes EDIT only when the arguments carry a transfer object.
     */
    private var transferMode: FundTransferMode = FundTransferMode.SEND
    private var scheduleTransferInfo: ScheduleTransfer? = null
    private var editScheduleFromScreen: String? = null
    /**
     * Read from the arguments. It decides how back is handled and is passed to the adapter at
     * construction.
     */
    private var isKidSelectionAllowed: Boolean = false
    private var mOriginFragment: String? = null
    /**
     * Set only when the origin argument equals from_child_overview.
     */
    private var isFromChildOverview: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        childAccountsFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.child_accounts_fragment, container, false)
        return childAccountsFragmentBinding.root
    }

    /**
     * The listener is taken from the host activity, so the activity must implement the adapter's
     * click interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChildAccountsAdapter.AccountListItemClickListener) {
            accountListItemClickListener = context
        } else {
            // Throws here rather than leave the lateinit listener unset, which would only fail
            // later when the adapter is built.
            throw RuntimeException(context.toString() + " must implement accountListItemClickListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        if (args != null) {
            profileId = args.getString("selected_child_profile_id")
            isKidSelectionAllowed = args.getBoolean("kid_selection_allowed")
            if (args.containsKey("origin")) {
                mOriginFragment = args.getString("origin")
                if ("from_child_overview" == mOriginFragment) {
                    isFromChildOverview = true
                }
            }
            // When opened from the transfer host with an account type and no kid selection,
            // control goes straight to the activity's child selection in MOVE mode. The cast
            // assumes the host is a LandingActivity.
            if (args.containsKey("selected_account_type")
                    && mOriginFragment == FundTransferHostFragment::class.java.simpleName && !isKidSelectionAllowed) {
                (activity as LandingActivity).onChildSelect(profileId, isKidSelectionAllowed, FundTransferMode.MOVE, ChildAccountsFragment::class.java.simpleName)
            }
            // A transfer object switches to editing an existing schedule, and backStack_origin
            // records where the edit began. Without one, arriving from the child overview still
            // records that origin for the adapter.
            if (args.containsKey("transfer_obj")) {
                transferMode = FundTransferMode.EDIT
                scheduleTransferInfo = args.getSerializable("transfer_obj") as ScheduleTransfer
                editScheduleFromScreen = args.getString("backStack_origin")
            } else if (isFromChildOverview) {
                editScheduleFromScreen = "from_child_overview"
            }
        }

        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        // Built only after the arguments are read, because the kid-selection flag, schedule and
        // origin are fixed at construction.
        childAccountsAdapter = ChildAccountsAdapter(accountListItemClickListener, isKidSelectionAllowed, scheduleTransferInfo, editScheduleFromScreen)
        childAccountsFragmentBinding.accountsListView.adapter = childAccountsAdapter
        childAccountsFragmentBinding.accountsListView.layoutManager = LinearLayoutManager(activity)
        // A zero change duration redraws updated rows at once, with no change animation, as
        // responses keep arriving.
        childAccountsFragmentBinding.accountsListView.itemAnimator?.changeDuration = 0
        childAccountsFragmentBinding.errorTitle.setOnClickListener(this)

        // The observers use viewLifecycleOwner, so they are registered only once the view exists.
        subscribeGetProfileEvent()
        subscribeAccountEvents()
        checkFirstTimeTransferVisit()
    }

    /**
     * Handles both the error-title retry and the snackbar action, because this fragment is passed
     * as the snackbar's click listener.
     */
    override fun onClick(view: View) {
        if (view == childAccountsFragmentBinding.errorTitle) {
            childAccountsFragmentBinding.errorTitle.visibility = View.INVISIBLE
            childAccountsFragmentBinding.progressBar.visibility = View.VISIBLE
            // Both requests are refreshed, so the profile and account observers each receive new
            // responses.
            profileViewModel.refreshGetProfile()
            accountViewModel.refreshAccountInfo()
        }
        if (view.id == R.id.snackbar_action) {
            UiHelper.dismissSnackbar()
        }
    }

    /**
     * Returning true consumes back. With kid selection on, back switches to choosing another kid.
     * Otherwise a parent with exactly one child finishes the whole activity, while a null list or
     * any other count returns false so the default back handling runs.
     */
    override fun onBackPressed(): Boolean {
        if (isKidSelectionAllowed) {
            accountListItemClickListener.onChangeKidSelected()
            return true
        } else {
            val children = NicoPrefs.getCurrentLoggedInParentProfile().children
            if (children != null && children.size == 1) {
                activity?.finish()
                return true
            }
            return false
        }
    }

    private fun subscribeAccountEvents() {
        // ERROR or OFFLINE that still carries cached data shows that data and marks loading done.
        // Only a response with no data at all sets the fail state, and a null status falls into
        // the empty branch.
        accountViewModel.getAccountInfo()?.observe(viewLifecycleOwner, Observer<ApiResponse<AccountInfo>> { listApiResponse ->
            when (listApiResponse?.status) {
                RequestStatus.SUCCESS -> {
                    showAccountData(listApiResponse)
                    childAccountsAdapter.accountDataState = ChildAccountsAdapter.ViewState.ACCOUNT_LOADING_DONE
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    if (listApiResponse?.data != null) {
                        showAccountData(listApiResponse)
                        childAccountsAdapter.accountDataState = ChildAccountsAdapter.ViewState.ACCOUNT_LOADING_DONE
                    } else {
                        childAccountsAdapter.accountDataState = ChildAccountsAdapter.ViewState.ACCOUNT_LOADING_FAIL
                    }
                }
                RequestStatus.LOADING -> {
                    childAccountsAdapter.accountDataState = ChildAccountsAdapter.ViewState.ACCOUNT_LOADING
                }
                else -> {
                }
            }
        })
    }

    /**
     * Picks this child's entry by profileId. If nothing matches, the adapter keeps the account
     * data it already had.
     */
    private fun showAccountData(accountInfoApiResponse: ApiResponse<AccountInfo>) {
        accountInfoApiResponse.data?.let { accountInfo ->
            val childAccountInfo = UiHelper.getChildAccountInfo(accountInfo, profileId)
            childAccountInfo?.let {
                childAccountsAdapter.setAccountData(childAccountInfo)
            }
        }
    }

    private fun subscribeGetProfileEvent() {
        profileViewModel.getUserProfile()?.observe(viewLifecycleOwner, Observer<ApiResponse<ParentProfile>> { listApiResponse ->
            if (!isAdded) {
                return@Observer
            }
            when (listApiResponse?.status) {
                RequestStatus.SUCCESS -> {
                    childAccountsFragmentBinding.progressBar.visibility = View.GONE
                    childAccountsFragmentBinding.errorTitle.visibility = View.INVISIBLE
                    showProfileData(listApiResponse)
                }
                RequestStatus.LOADING -> {
                    childAccountsFragmentBinding.progressBar.visibility = View.VISIBLE
                }
                // The progress bar is hidden on failure whether or not cached data exists.
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    childAccountsFragmentBinding.progressBar.visibility = View.GONE
                    if (listApiResponse?.data != null) {
                        // TO show old data but show snackbar error
                        showProfileData(listApiResponse)
                        // Old profile data stays visible with a snackbar. Its action click comes
                        // back to this fragment's onClick.
                        UiHelper.showSnackbar(childAccountsFragmentBinding.accountsListView, activity?.findViewById(R.id.snackbar_ancher_view), this, "Profile")
                    } else {
                        // With nothing to show, the error title appears, and tapping it retries
                        // both requests.
                        childAccountsFragmentBinding.errorTitle.text = UiHelper.fromHtml(getString(R.string.network_error))
                        childAccountsFragmentBinding.errorTitle.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Picks this child's profile by profileId. If no child matches, the adapter's profile data is
     * left unchanged.
     */
    private fun showProfileData(listApiResponse:ApiResponse<ParentProfile>){
        listApiResponse.data?.let { parentProfile ->
            val childProfileInfo = UiHelper.getChildProfileInfo(parentProfile, profileId)
            childProfileInfo?.let {
                childAccountsAdapter.setProfileData(childProfileInfo)
            }
        }
    }

}
