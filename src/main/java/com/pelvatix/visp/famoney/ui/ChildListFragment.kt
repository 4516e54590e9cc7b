/*
 * Lists the children from the parent profile in a RecyclerView and passes taps on them to the host
 * activity. Arguments give the screen's origin, the fund transfer mode and any preselected child
 * ids, and all of these go into ChildListAdapter once the activity is created. Profile updates
 * arrive through GetProfileViewModel's LiveData and are pushed into the adapter. When loading
 * fails, the error title becomes a retry control that refreshes both the profile and the account
 * info. The host activity must implement ChildListAdapter.ChildListItemClickListener, because
 * onAttach requires it and the adapter is built with it.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.ChildListAdapter
import com.pelvatix.visp.famoney.databinding.ChildListFragmentBinding
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment
import com.pelvatix.visp.famoney.utils.DividerDecorator
import com.pelvatix.visp.famoney.utils.TooltipUtils
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

class ChildListFragment : BaseFragment(), View.OnClickListener {

    private lateinit var childListFragmentBinding: ChildListFragmentBinding
    private lateinit var childListAdapter: ChildListAdapter
    /**
     * Set in onAttach, which runs before onActivityCreated builds the adapter with it.
     */
    private lateinit var childListItemClickListener: ChildListAdapter.ChildListItemClickListener
    /**
     * Compared with TaskCreateHostFragment's simple class name in onBackPressed to choose how the
     * screen closes.
     */
    private var mOrigin: String? = null
    private lateinit var profileViewModel: GetProfileViewModel
    private var transferMode: FundTransferMode = FundTransferMode.SEND
    /**
     * Taken from the arguments and handed to the adapter only after the adapter exists.
     */
    internal var mSelectedId: ArrayList<String>? = null

    private lateinit var accountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        childListFragmentBinding = DataBindingUtil.inflate(inflater,
                R.layout.child_list_fragment, container, false)
        return childListFragmentBinding.root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every key is optional. A missing transfer mode keeps SEND, and a missing origin leaves
        // mOrigin null, so back closes the activity.
        arguments?.let {
            mOrigin = it.getString("origin")
            if (it.containsKey("fund_transfer_mode")) {
                transferMode = it.getSerializable("fund_transfer_mode") as FundTransferMode
            }
            if (it.containsKey("selected_child_profile_ids")) {
                mSelectedId = it.getSerializable("selected_child_profile_ids") as ArrayList<String>
            }
        }
        profileViewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)

        // LiveData delivers values only once the view lifecycle is at least started, so the
        // adapter assigned below exists before the first callback.
        subscribeGetProfileEvent()
        childListAdapter = ChildListAdapter(childListItemClickListener, transferMode, mOrigin)
        childListFragmentBinding.overviewListView.adapter = childListAdapter
        childListFragmentBinding.overviewListView.layoutManager = LinearLayoutManager(activity)
        // A zero change duration makes updated rows redraw at once instead of cross-fading.
        childListFragmentBinding.overviewListView.itemAnimator?.changeDuration = 0
        childListFragmentBinding.overviewListView.addItemDecoration(DividerDecorator())
        childListFragmentBinding.errorTitle.setOnClickListener(this)
        // Applied after the adapter is created so the preselected ids reach it.
        mSelectedId?.let { childListAdapter.setSelectedChildList(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the listener fails at attach time instead of later in
        // the adapter.
        if (context is ChildListAdapter.ChildListItemClickListener) {
            childListItemClickListener = context
        } else {
            throw RuntimeException("$context must implement ChildListAdapter.ChildListItemClickListener")
        }
    }

    override fun onClick(view: View) {
        when (view) {
            // The error title acts as a retry button: it hides itself, shows progress and
            // refreshes both the profile and the account info.
            childListFragmentBinding.errorTitle -> {
                childListFragmentBinding.errorTitle.visibility = View.INVISIBLE
                childListFragmentBinding.progressBar.visibility = View.VISIBLE
                profileViewModel.refreshGetProfile()
                accountViewModel.refreshAccountInfo()
            }
            else -> {
                // The snackbar shown by the ERROR and OFFLINE branch routes its action here and
                // retries only the profile.
                if (view.id == R.id.snackbar_action) {
                    UiHelper.dismissSnackbar()
                    profileViewModel.refreshGetProfile()
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Opened from the task creation flow, back pops this fragment. From anywhere else it
        // finishes the activity. The event is always reported as consumed.
        if (mOrigin == TaskCreateHostFragment::class.java.simpleName) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            activity?.finish()
        }
        return true
    }

    private fun subscribeGetProfileEvent() {
        // If userProfile is null, no observer is registered and the list stays empty.
        profileViewModel.userProfile?.observe(viewLifecycleOwner, { response ->
            // Ignore updates once the fragment is no longer added.
            if (!isAdded) return@observe
            when (response?.status) {
                RequestStatus.SUCCESS -> {
                    childListFragmentBinding.progressBar.visibility = View.GONE
                    childListFragmentBinding.errorTitle.visibility = View.INVISIBLE
                    showProfileData(response)
                }
                // With cached data the list is still filled and a snackbar offers a retry. Without
                // data only the error title is shown. Other statuses leave the views as they are.
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    childListFragmentBinding.progressBar.visibility = View.GONE
                    if (response.data != null) {
                        childListFragmentBinding.errorTitle.visibility = View.INVISIBLE
                        showProfileData(response)
                        UiHelper.showSnackbar(childListFragmentBinding.overviewListView,
                                activity?.findViewById(R.id.snackbar_ancher_view), this,
                                "Profile", false)
                    } else {
                        childListFragmentBinding.errorTitle.text =
                                UiHelper.fromHtml(getString(R.string.network_error))
                        childListFragmentBinding.errorTitle.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * A response with null data leaves the adapter's current contents in place.
     */
    private fun showProfileData(listApiResponse: ApiResponse<ParentProfile>) {
        listApiResponse.data?.let {
            childListAdapter.setProfileData(it)
        }
    }

    /**
     * True only when the adapter's last row is the last visible one. For example, with 3 items and
     * last visible position 2 it returns true. NO_POSITION, as with an empty list, gives false.
     */
    private fun isUserSeenActiveKidTooltip() : Boolean {
        val layoutManager = childListFragmentBinding.overviewListView.layoutManager as LinearLayoutManager
        val pos = layoutManager.findLastVisibleItemPosition()
        return pos != RecyclerView.NO_POSITION && pos == childListFragmentBinding.overviewListView.adapter!!.itemCount - 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The check still works after super because the binding keeps the RecyclerView and its
        // layout manager.
        TooltipUtils.dismissCreateTaskWithMultipleChildrenToolTip(null, isUserSeenActiveKidTooltip())
    }
}
