/*
 * Shows a parent's wallet screen: an account header with available and pending balances, and one
 * list that switches between wallet transactions and scheduled transfers through two tabs. Setup
 * runs across the lifecycle: arguments are read when the view is created, a local back-press
 * receiver is registered next, and view models, adapter, tabs and LiveData observers are wired
 * once the activity exists. Each observer stores its list in the shared adapter, then updates
 * loading, empty, error and retry views only while the adapter's filter matches that list. Opened
 * from the plan info screen, it becomes a payment history list with no header or tabs.
 */
package com.pelvatix.visp.famoney.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.adapter.TransactionListAdapter;
import com.pelvatix.visp.famoney.databinding.WalletLayoutBinding;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RecyclerCustomAnimation;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.NotificationViewModel;
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel;
import com.pelvatix.visp.famoney.viewmodel.UnifiedTransactionViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import timber.log.Timber;

import static com.pelvatix.visp.famoney.analytics.AnalyticsHelper.trackOverviewEvent;
import static com.pelvatix.visp.famoney.utils.RebrandingUtilsKt.changeTextAppearance;
import static com.pelvatix.visp.famoney.utils.RebrandingUtilsKt.setNormalTextToAllTabs;
import static com.pelvatix.visp.famoney.utils.UiHelper.dismissSnackbar;
import static com.pelvatix.visp.famoney.utils.UiHelper.formatCurrency;
import static com.pelvatix.visp.famoney.utils.UiHelper.showSnackbar;

/**
 * Acts as the click listener for the header buttons and the snackbar action, as the
 * swipe-to-refresh listener, and as the adapter's callback for edit clicks on scheduled transfer
 * rows.
 */
public class WalletFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, TransactionListAdapter.EditScheduleClickListener {
    /**
     * Created in onCreateView and reached by every other method, so any method that touches views
     * must run after the view exists.
     */
    private WalletLayoutBinding mWalletLayoutBinding;

    /**
     * All five view models come from the activity's provider in onActivityCreated, so they outlive
     * this fragment and are shared with other fragments of the same activity; the schedule model's
     * from-my-wallet flag depends on that sharing.
     */
    private AccountViewModel mAccountViewModel;
    private UnifiedTransactionViewModel mTransactionViewModel;
    private GetProfileViewModel mGetProfileViewModel;
    private NotificationViewModel notificationsViewModel;
    private ScheduleTransfersViewModel mScheduleTransfersViewModel;

    /**
     * Set in onAttach, which throws if the host does not implement the listener, so it is non-null
     * once the fragment is attached.
     */
    private WalletFragmentListener mListener;
    /**
     * Latest account info from a SUCCESS response, or from an ERROR or OFFLINE response that still
     * carries data; setWalletData reads it without a null check.
     */
    private AccountInfo mAccInfo;
    private BottomNavigationView mBottomNavigationView;

    private TransactionListAdapter mTaskListAdapter;
    /**
     * The hosting activity, captured in onActivityCreated; used for the fragment manager, toasts
     * and error dialogs.
     */
    private FragmentActivity mContext;
    /**
     * Counts network-error toasts since the last reset. Both error handlers toast only while it is
     * 0 and then increment it, so the transaction and schedule lists together show at most one
     * toast until onRefresh, a retry tap or onActivityCreated sets it back to 0.
     */
    private int mCount;
    /**
     * From the "show_schedule" argument; stays false when there are no arguments or the key is
     * absent.
     */
    private boolean mShowScheduleTab;
    private String mOriginFragment; // It is to get the origin fragment from which wallet fragment is opened
    /**
     * Last "flagVal" extra received by the back-press receiver; a true value switches the screen
     * to the scheduled tab.
     */
    private boolean mBackPressFromTransfer;

    /**
     * Each value is also a tab position: TRANSACTION is tab 0 and SCHEDULED is tab 1.
     * onTabSelected maps a position through values(), which uses declaration order, while
     * showScheduleTab uses getValue(), so both agree only while the values match the declaration
     * order and the order in which tabs are added.
     */
    public enum DataFilter {

        TRANSACTION(0), SCHEDULED(1);
        private final int value;

        DataFilter(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    /**
     * Listens for the local back-press action registered in onViewCreated; when the extra is true
     * it opens the scheduled tab, and a missing extra counts as false.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBackPressFromTransfer = intent.getBooleanExtra("flagVal", false);
            if (mBackPressFromTransfer && mWalletLayoutBinding.tabLayout != null) {
                showScheduleTab();
            }
        }
    };

    public WalletFragment() {
        // Required empty public constructor
    }

    /**
     * Host callback, implemented by the activity, for the toolbar's left action when no origin was
     * supplied.
     */
    public interface WalletFragmentListener {
        void onWalletCancelClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the data-bound layout, hands this fragment to the binding, and reads the launch
     * arguments that later steps depend on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mWalletLayoutBinding =
                DataBindingUtil.inflate(inflater, R.layout.wallet_layout, container, false);
        mWalletLayoutBinding.setContent(this);
        // Without arguments both fields keep their defaults, so mOriginFragment is null; with
        // arguments but no "origin" key it is "", and the toolbar click handler treats these two
        // cases differently.
        if (getArguments() != null) {
            mShowScheduleTab = getArguments().getBoolean("show_schedule", false);
            mOriginFragment = getArguments().getString("origin", "");
        }
        return mWalletLayoutBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is skipped for the payment history mode, so the scheduled tab cannot be
        // forced open there, where the tabs are hidden.
        if (mOriginFragment == null ||
                !mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                    new IntentFilter("com.pelvatix.visp.famoney.intent.action.BACKPRESS"));
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, matching registration in onViewCreated, so no broadcast
        // reaches a destroyed binding.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * Does the main wiring here because it needs the activity for view models and the bottom
     * navigation; mOriginFragment is already set by onCreateView, which showTopContainer relies
     * on.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mContext = (getActivity());
        mCount = 0;
        showTopContainer();
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        mTransactionViewModel = ViewModelProviders.of(getActivity()).get(UnifiedTransactionViewModel.class);
        mGetProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);
        notificationsViewModel = ViewModelProviders.of(getActivity()).get(NotificationViewModel.class);

        mScheduleTransfersViewModel =
                ViewModelProviders.of(getActivity()).get(ScheduleTransfersViewModel.class);

        // The error text is converted from HTML markup and starts hidden along with the retry
        // link; only the observers and tab logic reveal them.
        mWalletLayoutBinding.errorTitle
                .setText(Html.fromHtml(getString(R.string.rebranding_network_error)));
        mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
        mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
        // Retry resets the toast counter and restores the header, shows the loading panel, then
        // refreshes both lists whichever tab is selected.
        mWalletLayoutBinding.tapToRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //Tap to Retry
                mCount = 0;
                showTopContainer();
                mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                // With the loading panel visible, tab selection and showScheduleTab hide the
                // empty, error and retry views and return early instead of judging lists that are
                // still loading.
                mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).
                        setVisibility(View.VISIBLE);
                mTransactionViewModel.refreshWalletTransaction();
                mScheduleTransfersViewModel.refreshTransferList();
            }
        });
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mWalletLayoutBinding.transactions.setLayoutManager(mLayoutManager);
        mWalletLayoutBinding.transactions.setVisibility(View.VISIBLE);
        // Applies the bill-status rules to the add-money button now; the profile observer applies
        // them again whenever a fresh profile succeeds.
        setAddMoneyVisibility();
        mWalletLayoutBinding.includeWalletTopContainer.loadMoneyWallet.setOnClickListener(this);
        mWalletLayoutBinding.includeWalletHeader.toolbarLeftActionItem.setOnClickListener(this);
        if (mOriginFragment != null &&
                mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
            mWalletLayoutBinding.includeWalletHeader.toolbarTitle
                    .setText(getString(R.string.payment_history_title));
        } else {
            mWalletLayoutBinding.includeWalletHeader.toolbarTitle
                    .setText(getString(R.string.wallet_my_wallet));
        }

        // The activity's bottom navigation is hidden while this screen is shown; onResume hides it
        // again.
        mBottomNavigationView = getActivity().findViewById(R.id.navigation);
        mBottomNavigationView.setVisibility(View.GONE);

        // The adapter gets this fragment for edit clicks, and the header decoration gets the same
        // adapter, so both read the same list.
        mTaskListAdapter = new TransactionListAdapter(this);
        mWalletLayoutBinding.transactions.setItemAnimator(new RecyclerCustomAnimation());
        HeaderItemDecoration headerItemDecoration =
                new HeaderItemDecoration(mTaskListAdapter);
        mWalletLayoutBinding.transactions.addItemDecoration(headerItemDecoration);
        mWalletLayoutBinding.transactions.setAdapter(mTaskListAdapter);
        mWalletLayoutBinding.swipeContainer.setOnRefreshListener(this);
        // These two texts are the transaction tab's empty-state defaults; the deactivated
        // scheduled case changes them and the transaction tab restores them.
        mWalletLayoutBinding.swipeContainer.setColorSchemeResources(R.color.rb_black);

        ((TextView) mWalletLayoutBinding.emptyViewContainer.findViewById(R.id.title))
                .setText(R.string.no_activity_child);
        ((TextView) mWalletLayoutBinding.emptyViewContainer.findViewById(R.id.subTitle))
                .setText(R.string.no_activity_child_description);

        // Observers are attached only for a parent login; the payment history mode needs only
        // transactions. In every other case no data arrives and both adapter lists stay unset.
        if (NicoPrefs.isLoggedAsParent()) {
            if (mOriginFragment != null &&
                    mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
                subscribeTransactionEvents(mTransactionViewModel);
            } else {
                subscribeAccountEvents(mAccountViewModel);
                subscribeScheduleTransferEvents(mScheduleTransfersViewModel);
                subscribeTransactionEvents(mTransactionViewModel);
                subscribeGetProfileEvents(mGetProfileViewModel);
                subscribeNotificationsViewModel();
            }

        }

        // Tabs are added in DataFilter order, so tab positions line up with the enum values.
        mWalletLayoutBinding.tabLayout.addTab(mWalletLayoutBinding.tabLayout.newTab().setText(getString(R.string.tab_transaction)));
        mWalletLayoutBinding.tabLayout.addTab(mWalletLayoutBinding.tabLayout.newTab().setText(getString(R.string.tab_scheduled)));
        setNormalTextToAllTabs(mWalletLayoutBinding.tabLayout,1);
        // The listener is added after both tabs exist, so selecting the first tab during addTab
        // does not reach it.
        TabLayout.OnTabSelectedListener tabLayoutListener = setUpOnTabSelectedListener();
        mWalletLayoutBinding.tabLayout.addOnTabSelectedListener(tabLayoutListener);


        // Opens the scheduled tab when asked by argument or when the user returns from editing a
        // scheduled transfer; the shared flag is cleared so a later opening starts on
        // transactions.
        if (mShowScheduleTab || mScheduleTransfersViewModel.isFromMyWallet()) {
            mWalletLayoutBinding.tabLayout.getTabAt(DataFilter.SCHEDULED.getValue()).select();
            mScheduleTransfersViewModel.setFromMyWallet(false);
            showScheduleTab();
        }

        // In payment history mode the balance header and the tabs are hidden, leaving only the
        // filtered transaction list.
        if (mOriginFragment != null &&
                mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
            mWalletLayoutBinding.includeWalletTopContainer.accountItemContainer
                    .setVisibility(View.GONE);
            mWalletLayoutBinding.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the current tab when a TRANSACTION activity message arrives. The type is
     * upper-cased with the root locale before valueOf, so "transaction" maps to TRANSACTION; a
     * name with no matching constant throws, and the catch only logs it.
     */
    private void subscribeNotificationsViewModel() {
        notificationsViewModel.getMessage().observe(getViewLifecycleOwner(), receivedMessage -> {
            if (receivedMessage != null)
                if (receivedMessage.type != null) {
                    try {
                        if (ActivityMessageType.valueOf(receivedMessage.type.toUpperCase(Locale.ROOT)) == ActivityMessageType.TRANSACTION) {
                            onRefresh();
                        }
                    } catch (Exception exception) {
                        Timber.d(exception);
                    }
                }
        });
    }

    /**
     * Builds the tab listener that switches the adapter's filter and picks which of loading,
     * error, empty or list views to show for the new tab.
     */
    @NonNull
    private TabLayout.OnTabSelectedListener setUpOnTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // A pull-to-refresh spinner started on the previous tab belongs to the
                        // other list, so it is stopped before switching.
                        if(mWalletLayoutBinding.swipeContainer.isRefreshing()) {
                            mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                        }
                        changeTextAppearance(tab, R.style.text_style_tabs_layout_bold);
                        // Announces removal of the old tab's rows using the count taken before the
                        // filter changes, so the item animator sees the old rows leave.
                        mTaskListAdapter.notifyItemRangeRemoved(0, mTaskListAdapter.getItemCount());
                        // Uses the selected position as an index into DataFilter.values().
                        switch (DataFilter.values()[mWalletLayoutBinding.tabLayout.getSelectedTabPosition()]) {
                            case TRANSACTION:
                                mTaskListAdapter.setFilterType(
                                        TransactionListAdapter.FilterType.TRANSACTION);
                                // Restores the title and the normal subtitle that the deactivated
                                // scheduled state may have replaced with a bold message.
                                mWalletLayoutBinding.emptyViewContainer.findViewById(R.id.title)
                                        .setVisibility(View.VISIBLE);
                                TextView emptySubTitle = mWalletLayoutBinding.emptyViewContainer
                                        .findViewById(R.id.subTitle);
                                emptySubTitle.setText(R.string.no_activity_child_description);
                                emptySubTitle.setTypeface(
                                        Typeface.create(emptySubTitle.getTypeface(), Typeface.NORMAL));
                                // While the loading panel is showing, only the overlays are hidden
                                // and the method returns, skipping notifyDataSetChanged; the
                                // observer finishes the state when data arrives.
                                if (mWalletLayoutBinding.getRoot().
                                                findViewById(R.id.loadingPanel).getVisibility() ==
                                                View.VISIBLE) {
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                    return;
                                }
                                // A null list means no transaction data has reached the adapter,
                                // so the retry prompt is shown instead of an empty state.
                                if (null == mTaskListAdapter.getWalletTransactionList()) {
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.VISIBLE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.VISIBLE);
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    break;
                                }
                                // The item count is read after setFilterType, so it belongs to the
                                // newly selected tab.
                                if (null != mTaskListAdapter.getWalletTransactionList() &&
                                        mTaskListAdapter.getItemCount() > 0) {
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                    break;
                                }
                                // A list that exists but has no rows gets the empty view.
                                mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                                break;
                            case SCHEDULED:
                                // Follows the same loading, null, non-empty and empty order as the
                                // transaction branch, with one extra deactivated case before the
                                // empty view.
                                mTaskListAdapter.setFilterType(TransactionListAdapter.FilterType.SCHEDULED);
                                if (mWalletLayoutBinding.getRoot().
                                                findViewById(R.id.loadingPanel).getVisibility() ==
                                                View.VISIBLE) {
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                    return;
                                }
                                if (null == mTaskListAdapter.getScheduleTransferList()) {
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.VISIBLE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.VISIBLE);
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    break;
                                }
                                if (null != mTaskListAdapter.getScheduleTransferList() &&
                                        mTaskListAdapter.getItemCount() > 0) {
                                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                    mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                    mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                    break;
                                }

                                //Wallet deactivated scenario
                                if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() ==
                                        BillStatus.DEACTIVATE) {

                                    mWalletLayoutBinding.getRoot().
                                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                    mWalletLayoutBinding.emptyViewContainer.findViewById(R.id.title)
                                            .setVisibility(View.GONE);
                                    TextView subTitle = mWalletLayoutBinding.emptyViewContainer
                                            .findViewById(R.id.subTitle);
                                    subTitle.setText(R.string.wallet_scheduled_transfers_deactivated);
                                    subTitle.setTypeface(
                                            Typeface.create(subTitle.getTypeface(), Typeface.BOLD));
                                }
                                mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);

                                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Rebinds the rows for the new filter; the loading-panel early returns
                        // skip this.
                        mTaskListAdapter.notifyDataSetChanged();

                        mWalletLayoutBinding.executePendingBindings();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // Sets the tab that lost selection back to the helper's default text
                        // style, pairing with the bold style applied on selection.
                        changeTextAppearance(tab);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                };
    }

    /**
     * Enables the add-money button unless the bill status is GRACE1_ACH_PEND or DEACTIVATE; a null
     * status leaves it enabled. For example DEACTIVATE gives showAddFunds = false and also greys
     * both balance labels.
     */
    private void setAddMoneyVisibility() {
        BillStatus billStatus = NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus();

        boolean showAddFunds = !(billStatus == BillStatus.GRACE1_ACH_PEND ||
                                        billStatus == BillStatus.DEACTIVATE);
        // Logs "Not Exist" when the stored profile has no bill status.
        Timber.d("** setAddMoneyVisibility():" + ((billStatus==null)?"Not Exist": billStatus.getValue()) );
        mWalletLayoutBinding.includeWalletTopContainer.loadMoneyWallet
                .setEnabled(showAddFunds);
        // The grey labels are set only for DEACTIVATE; nothing here sets the colours back for
        // other statuses.
        if (billStatus == BillStatus.DEACTIVATE) {
            mWalletLayoutBinding.includeWalletTopContainer.cashAvailableText
                    .setTextColor(getContext().getResources().
                            getColor(R.color.rb_neutral3));
            mWalletLayoutBinding.includeWalletTopContainer.familyBalanceText
                    .setTextColor(getContext().getResources().
                            getColor(R.color.rb_neutral3));
        }
    }

    /**
     * Hides the bottom navigation again on each resume. Posting to the decor view makes the hide
     * run after messages already queued on the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mBottomNavigationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restarts the toast counter and header, then refreshes only the list behind the current
     * filter and turns the spinner on; with no view model the spinner is turned off instead.
     */
    @Override
    public void onRefresh() {
        mCount = 0;
        showTopContainer();
        switch (mTaskListAdapter.getFilterType()) {
            case TRANSACTION:
                if (mTransactionViewModel != null) {
                    mWalletLayoutBinding.swipeContainer.setRefreshing(true);
                    mTransactionViewModel.refreshWalletTransaction();
                } else {
                    mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                }
                break;
            case SCHEDULED:
                if (mScheduleTransfersViewModel != null) {
                    mWalletLayoutBinding.swipeContainer.setRefreshing(true);
                    mScheduleTransfersViewModel.refreshTransferList();
                } else {
                    mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                }
                break;
        }
    }

    /**
     * Before leaving for the edit screen, sets the shared flag so this screen reopens on the
     * scheduled tab, records an analytics event with the transfer's receiver, amount and
     * recurrence, and asks the landing activity to open the editor.
     */
    @Override
    public void onScheduleEditClick(ScheduleTransfer sch) {

        if (mScheduleTransfersViewModel != null) {
            mScheduleTransfersViewModel.setFromMyWallet(true);
        }
        // Analytics attributes for the edit event; "origin" marks the wallet overview as the
        // source.
        Map<String, String> maps = new HashMap<>();
        maps.put("kidNumber", sch.getReceiverProfileId());
        maps.put("loadAmount", sch.getAmount());
        maps.put("frequency", sch.getRecurrence());
        maps.put("origin", "walletOverview");
        trackOverviewEvent("ParentClicksEditScheduledAllowance", maps);
        ((LandingActivity) getActivity()).
                launchEditScheduleFragment(sch, WalletFragment.class.getSimpleName());

    }

    /**
     * In payment history mode the account header stays hidden. Otherwise the available label and
     * wallet icon are reset, the thumbnail is made invisible, and the header is shown again,
     * undoing hideTopContainer.
     */
    private void showTopContainer() {
        if (mOriginFragment != null &&
                mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
            mWalletLayoutBinding.includeWalletTopContainer.accountItemContainer.setVisibility(View.GONE);
        } else {
            mWalletLayoutBinding.includeWalletTopContainer.familyBalanceText
                    .setText(R.string.available_camel_case);
            mWalletLayoutBinding.includeWalletTopContainer.cardImgThumb.setVisibility(View.INVISIBLE);
            mWalletLayoutBinding.includeWalletTopContainer.cardImg.setBackgroundResource(R.drawable
                    .ic_rb_accounts_ic_wallet_56);
            mWalletLayoutBinding.includeWalletTopContainer.accountItemContainer
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the header's space in the layout while hiding it when account info is
     * missing.
     */
    private void hideTopContainer() {
        mWalletLayoutBinding.includeWalletTopContainer.accountItemContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the snackbar's action, the add-money button and the toolbar's left action, told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The offline snackbar is built with this fragment as its listener; its action
            // dismisses the snackbar and reloads only the list for the current tab.
            case R.id.snackbar_action:
                dismissSnackbar();
                switch (mTaskListAdapter.getFilterType()) {

                    case TRANSACTION:
                        if (mTransactionViewModel != null) {
                            mTransactionViewModel.refreshWalletTransaction();
                        }
                        break;
                    case SCHEDULED:
                        if (mScheduleTransfersViewModel != null) {
                            mScheduleTransfersViewModel.refreshTransferList();
                        }
                        break;
                }
                break;
            // Opens the load-wallet screen in the main container with this fragment's class name
            // as origin, and adds it to the back stack so back returns here.
            case R.id.load_money_wallet:
                trackOverviewEvent("ParentInitiatesWalletLoad", null, "WalletOverview",
                        null);
                Bundle bundle = new Bundle();
                bundle.putString("origin", WalletFragment.class.getSimpleName());
                LoadWalletFragment loadWalletFragment = new LoadWalletFragment();
                loadWalletFragment.setArguments(bundle);
                trackOverviewEvent("ParentInitiatesWalletLoadFromWalletDetails");
                mContext.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_layout, loadWalletFragment,
                                loadWalletFragment.getClass().getSimpleName())
                        .addToBackStack(loadWalletFragment.getClass().getSimpleName())
                        .commit();
                break;
            // The host listener is notified only when no arguments bundle was supplied, where
            // mOriginFragment is null; an empty origin string skips it. Back navigation then runs
            // in every case.
            case R.id.toolbar_left_action_item:
                if (mOriginFragment == null) {
                    mListener.onWalletCancelClicked();
                }
                onBackPressed();
                break;
        }
    }

    /**
     * The host context must implement WalletFragmentListener; anything else throws at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WalletFragmentListener) {
            mListener = (WalletFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement WalletFragmentListener");
        }
    }

    /**
     * Fills the header from mAccInfo; a missing wallet shows zero for both amounts. Adding 0f
     * makes both sums float arithmetic before formatCurrency.
     */
    private void setWalletData() {
        float availableBalance = 0f;
        float pendingBalance = 0f;
        if (null != mAccInfo.getWallet()) {
            availableBalance = mAccInfo.getWallet().getBalance() + 0f;
            pendingBalance = mAccInfo.getWallet().getPendingBalance() + 0f;
        }
        mWalletLayoutBinding.includeWalletTopContainer.cashAvailableText
                .setText(formatCurrency(availableBalance));
                TextView textCardStatus =
                        mWalletLayoutBinding.includeWalletTopContainer.cardStatusText;
                // Pending funds show a status line with the formatted pending amount and the
                // pending label; for example 12.5 shows the line, while 0 hides it and clears its
                // text.
                if (pendingBalance > 0f) {
                    textCardStatus.setVisibility(View.VISIBLE);
                    textCardStatus.setText(getString(R.string.wallet_card_status,
                            formatCurrency(pendingBalance), getString(R.string.text_pending)));

                } else {
                    textCardStatus.setVisibility(View.GONE);
                    textCardStatus.setText("");
                }

    }

    /**
     * Keeps the balance header in step with account info: success and cached data on error or
     * offline fill it, a response without data hides it, and loading blanks the amounts.
     */
    private void subscribeAccountEvents(AccountViewModel accountViewModel) {
        accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(),
                accountInfoApiResponse -> {
                    // LiveData may deliver after the fragment is detached; bailing out keeps calls
                    // such as getString from running without a host.
                    if(!isAdded()){
                        return;
                    }
                    if (accountInfoApiResponse != null) {
                        switch (accountInfoApiResponse.status) {
                            case SUCCESS:
                                Timber.d("Account Info success.");
                                mAccInfo = accountInfoApiResponse.data;
                                setWalletData();
                                break;
                            case ERROR:
                                Timber.d("Account Info error. ");
                                if (accountInfoApiResponse.data != null) {
                                    showTopContainer();
                                    mAccInfo = accountInfoApiResponse.data;
                                    setWalletData();
                                } else {
                                    hideTopContainer();
                                }
                                break;
                            // Loading clears both amounts so old balances are not shown while new
                            // ones are fetched.
                            case LOADING:
                                Timber.d("Account Info loading..");
                                mWalletLayoutBinding.includeWalletTopContainer.cashAvailableText
                                        .setText("");
                                mWalletLayoutBinding.includeWalletTopContainer.cardStatusText
                                        .setText("");
                                break;
                            // Offline is handled like error: cached data is shown if present,
                            // otherwise the header is hidden.
                            case OFFLINE:
                                Timber.d("Account Info offline..");
                                if (accountInfoApiResponse.data != null) {
                                    showTopContainer();
                                    mAccInfo = accountInfoApiResponse.data;
                                    setWalletData();
                                } else {
                                    hideTopContainer();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Passes the scheduled transfers to the adapter, which holds the list the scheduled tab reads.
     */
    private void setScheduleTransferList(ArrayList<ScheduleTransfer> mAllTransactions) {
        mTaskListAdapter.setScheduleTransferList(mAllTransactions);
    }

    /**
     * In payment history mode only entries whose subtype matches ONETIME_COMPLETED_REV are kept;
     * filtering an already filtered list again leaves it unchanged.
     */
    private void setWalletTransactionList(ArrayList<UnifiedTransaction> mAllTransactions) {
        if (mOriginFragment != null &&
                mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {

            ArrayList<UnifiedTransaction> mFilteredList = new ArrayList<>();
            for (UnifiedTransaction unifiedTransactions : mAllTransactions) {
                if (isValidTransactionSubtypePaymentHistory(unifiedTransactions.getSubType())) {
                    mFilteredList.add(unifiedTransactions);
                }
            }
            mTaskListAdapter.setWalletTransactionList(mFilteredList);
        } else {
            mTaskListAdapter.setWalletTransactionList(mAllTransactions);
        }

    }

    /**
     * Case-insensitive match against every ActivityMessageType.Transaction value; a null subtype
     * matches nothing and gives false.
     */
    public static boolean isValidTransactionSubtype(String checkValuie) {
        for (ActivityMessageType.Transaction pt : ActivityMessageType.Transaction.values()) {
            if (pt.getValue().equalsIgnoreCase(checkValuie)) return true;
        }
        return false;
    }

    /**
     * True only for the ONETIME_COMPLETED_REV subtype, ignoring case; a null subtype gives false.
     */
    public static boolean isValidTransactionSubtypePaymentHistory(String checkValue) {
        return ActivityMessageType.Transaction.ONETIME_COMPLETED_REV.getValue().
                equalsIgnoreCase(checkValue);
    }


    /**
     * Observes wallet transactions for a parent login, filters them by subtype, stores them in the
     * adapter, and updates the views only when the transaction tab is active.
     */
    private void subscribeTransactionEvents(UnifiedTransactionViewModel unifiedTransactionViewModel) {
        //noinspection ConstantConditions
        if (NicoPrefs.isLoggedAsParent())
            unifiedTransactionViewModel.getWalletTransactionDetails().observe(getViewLifecycleOwner(),
                    transactionDetails -> {
                        if(!isAdded()){
                            return;
                        }
                        switch (transactionDetails.status) {
                            case SUCCESS:
                                Timber.d("Get Transactions Success. ");
                                mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                                mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                                mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                // Non-empty data is filtered by subtype first: payment history
                                // keeps only ONETIME_COMPLETED_REV, the wallet keeps any
                                // Transaction subtype.
                                if (transactionDetails.data.size() > 0) {
                                    ArrayList<UnifiedTransaction> mFilteredList = new ArrayList<>();
                                    if (mOriginFragment != null && mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
                                        for (UnifiedTransaction unifiedTransactions : transactionDetails.data) {
                                            if (isValidTransactionSubtypePaymentHistory(unifiedTransactions.getSubType())) {
                                                mFilteredList.add(unifiedTransactions);
                                            }
                                        }
                                    } else {
                                        for (UnifiedTransaction unifiedTransactions : transactionDetails.data) {
                                            if (isValidTransactionSubtype(unifiedTransactions.getSubType())) {
                                                mFilteredList.add(unifiedTransactions);
                                            }
                                        }
                                    }

                                    // The adapter is given a fresh copy of the filtered list.
                                    setWalletTransactionList(new ArrayList<>(mFilteredList));
                                    if (TransactionListAdapter.FilterType.TRANSACTION == mTaskListAdapter.getFilterType()) {
                                        mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                                        mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                        mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                    }
                                    // Data can be non-empty yet filter to nothing; for example
                                    // three entries with no matching subtype leave an empty list,
                                    // and the empty view is shown.
                                    if(mFilteredList.isEmpty() && TransactionListAdapter.FilterType.TRANSACTION ==
                                            mTaskListAdapter.getFilterType()){
                                        mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // An empty response still replaces the adapter's list, so
                                    // stale rows from an earlier load disappear.
                                    setWalletTransactionList(new ArrayList<>(
                                            transactionDetails.data));
                                    if (TransactionListAdapter.FilterType.TRANSACTION ==
                                            mTaskListAdapter.getFilterType()) {
                                        mWalletLayoutBinding.emptyViewContainer
                                                .setVisibility(View.VISIBLE);
                                        mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).
                                                setVisibility(View.GONE);
                                        mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                    }
                                }
                                break;
                            case ERROR:
                                Timber.d("Get Transactions error. ");
                                mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                showWalletErrorData(transactionDetails, RequestStatus.ERROR);
                                break;
                            // The loading panel is shown only when no pull-to-refresh spinner is
                            // running and the transaction tab is active, so the two indicators
                            // never show together.
                            case LOADING:
                                Timber.d("Get Transactions loading..");
                                if (!mWalletLayoutBinding.swipeContainer.isRefreshing()) {
                                    if (TransactionListAdapter.FilterType.TRANSACTION ==
                                            mTaskListAdapter.getFilterType()) {
                                        mWalletLayoutBinding.getRoot().
                                                findViewById(R.id.loadingPanel).
                                                setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case OFFLINE:
                                Timber.d("Get Transactions offline..");
                                mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                showWalletErrorData(transactionDetails, RequestStatus.OFFLINE);
                                break;
                        }
                    });
    }

    private void subscribeGetProfileEvents(GetProfileViewModel getProfileViewModel) {
        getProfileViewModel.getUserProfile().observe(getViewLifecycleOwner(),
                parentProfileApiResponse -> {
                    if (!isAdded()) {
                        return;
                    }
                    if (parentProfileApiResponse.status == RequestStatus.SUCCESS) {
                        setAddMoneyVisibility();
                    }
                });
    }

    /**
     * Handles a failed or offline transaction load: any cached data is still shown, errors are
     * reported by kind, and with no data the retry prompt appears. Apart from storing the list,
     * nothing happens unless the transaction tab is active.
     */
    private void showWalletErrorData(ApiResponse<List<UnifiedTransaction>> transactionDetails, RequestStatus status) {
        if (transactionDetails.data != null) {
            setWalletTransactionList(new ArrayList<>(transactionDetails.data));
            if (TransactionListAdapter.FilterType.TRANSACTION ==
                    mTaskListAdapter.getFilterType()) {

                if (status == RequestStatus.ERROR) {

                    if (transactionDetails.nmError != null) {
                        // Error code 0, timeout and database errors count as network problems and
                        // get the one-time toast; any other code opens the generic error dialog
                        // with a formatted message, and a missing error object opens the plain
                        // dialog.
                        if (transactionDetails.nmError.getCode() == 0 ||
                                transactionDetails.nmError.getCode() ==
                                        Commons.TIMEOUT_ERROR ||
                                transactionDetails.nmError.getCode() == Commons.DATABASE_ERROR) {
                            if (mCount == 0) {
                                Commons.showToast(mContext, mContext.getString(R.string
                                        .toast_network_error));
                                mCount++;
                            }
                        } else {
                            Commons.showGenericErrorDialog(mContext, Commons
                                    .getFormattedErrorMessage(mContext, transactionDetails.nmError),
                                    transactionDetails.nmError);
                        }
                    } else {
                        Commons.showGenericErrorDialog(mContext);
                    }
                } else {
                    // The offline case shows a snackbar anchored to the activity's anchor view;
                    // its action comes back through onClick.
                    showSnackbar(mWalletLayoutBinding.swipeContainer, getActivity().
                            findViewById(R.id.snackbar_ancher_view), this, "Account");
                }
                // With cached rows the empty view is hidden; with zero rows it is shown and the
                // retry prompt stays hidden, since a list exists.
                if (transactionDetails.data.size() > 0) {
                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                } else {
                    mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                    mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                    mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                }
                mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mWalletLayoutBinding.swipeContainer.setRefreshing(false);
            }
        } else {

            // No cached data at all: only the error text and retry link are shown for the
            // transaction tab.
            if (TransactionListAdapter.FilterType.TRANSACTION ==
                    mTaskListAdapter.getFilterType()) {
                mWalletLayoutBinding.errorTitle.setVisibility(View.VISIBLE);
                mWalletLayoutBinding.tapToRetry.setVisibility(View.VISIBLE);

                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mWalletLayoutBinding.swipeContainer.setRefreshing(false);

            }
        }
    }

    /**
     * Observes scheduled transfers, stores them in the adapter, and updates loading, empty and
     * spinner views only while the scheduled tab is active.
     */
    private void subscribeScheduleTransferEvents(ScheduleTransfersViewModel scheduleTransfersViewModel) {
        scheduleTransfersViewModel.getScheduleTransfers().observe(getViewLifecycleOwner(),
                scheduleTransfer -> {
                    if(!isAdded()){
                        return;
                    }
                    switch (scheduleTransfer.status) {
                        case SUCCESS:
                            Timber.d("Get Schedule Transfer success..  ");
                            mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                            mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                            mWalletLayoutBinding.getRoot().
                                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            // Both branches store the same list; they differ only in whether the
                            // empty view is hidden or shown for the scheduled tab.
                            if (scheduleTransfer.data.size() > 0) {
                                setScheduleTransferList(new ArrayList<>(
                                        scheduleTransfer.data));
                                if (TransactionListAdapter.FilterType.SCHEDULED ==
                                        mTaskListAdapter.getFilterType()) {
                                    mWalletLayoutBinding.emptyViewContainer
                                            .setVisibility(View.GONE);
                                    mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).
                                            setVisibility(View.GONE);
                                    mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                }
                            } else {
                                setScheduleTransferList(new ArrayList<>(
                                        scheduleTransfer.data));
                                if (TransactionListAdapter.FilterType.SCHEDULED ==
                                        mTaskListAdapter.getFilterType()) {
                                    mWalletLayoutBinding.emptyViewContainer
                                            .setVisibility(View.VISIBLE);
                                    mWalletLayoutBinding.getRoot().
                                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                    mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                                }
                            }
                            break;
                        case ERROR:
                            Timber.d("Get schedule transfer error ");
                            mWalletLayoutBinding.swipeContainer.setRefreshing(false);

                            showScheduleErrorData(scheduleTransfer, RequestStatus.ERROR);

                            break;
                        // As with transactions, the loading panel appears only when no spinner is
                        // running and the scheduled tab is active.
                        case LOADING:
                            Timber.d("Get schedule transfer loading..");
                            if (!mWalletLayoutBinding.swipeContainer.isRefreshing()) {
                                if (TransactionListAdapter.FilterType.SCHEDULED ==
                                        mTaskListAdapter.getFilterType()) {
                                    mWalletLayoutBinding.getRoot().
                                            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case OFFLINE:
                            Timber.d("Get schedule transfer offline");
                            mWalletLayoutBinding.swipeContainer.setRefreshing(false);
                            showScheduleErrorData(scheduleTransfer, RequestStatus.OFFLINE);
                            break;
                    }
                });
    }

    /**
     * Mirrors showWalletErrorData for scheduled transfers, with one difference: when cached data
     * exists, the empty-view, loading-panel and spinner updates run whichever tab is active, while
     * messages appear only on the scheduled tab.
     */
    private void showScheduleErrorData(ApiResponse<List<ScheduleTransfer>> scheduleTransfer, RequestStatus status) {
        if (scheduleTransfer.data != null) {
            setScheduleTransferList(new ArrayList<>(scheduleTransfer.data));
            if (status == RequestStatus.ERROR) {
                if (TransactionListAdapter.FilterType.SCHEDULED ==
                        mTaskListAdapter.getFilterType()) {

                    if (scheduleTransfer.nmError != null) {
                        if (scheduleTransfer.nmError.getCode() == 0
                                || scheduleTransfer.nmError.getCode() ==
                                Commons.TIMEOUT_ERROR || scheduleTransfer.nmError.getCode() == Commons.DATABASE_ERROR) {
                            if (mCount == 0) {
                                Commons.showToast(mContext, mContext.getString(R.string
                                        .toast_network_error));
                                mCount++;
                            }
                        } else {
                            Commons.showGenericErrorDialog(mContext, Commons
                                    .getFormattedErrorMessage(mContext, scheduleTransfer.nmError),
                                    scheduleTransfer.nmError);
                        }
                    } else {
                        Commons.showGenericErrorDialog(mContext);
                    }
                }
            } else {
                if (TransactionListAdapter.FilterType.SCHEDULED ==
                        mTaskListAdapter.getFilterType()) {

                    showSnackbar(mWalletLayoutBinding.swipeContainer, getActivity().
                            findViewById(R.id.snackbar_ancher_view), this, "Account");
                }
            }
            // Zero cached transfers show the empty view with the retry prompt hidden; any rows
            // hide the empty view.
            if (scheduleTransfer.data.size() > 0) {
                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
            } else {
                mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
                mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
            }
            mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            mWalletLayoutBinding.swipeContainer.setRefreshing(false);
        } else {
            // Without cached data the retry prompt is shown, but only when the scheduled tab is
            // active.
            if (TransactionListAdapter.FilterType.SCHEDULED ==
                    mTaskListAdapter.getFilterType()) {
                mWalletLayoutBinding.errorTitle.setVisibility(View.VISIBLE);
                mWalletLayoutBinding.tapToRetry.setVisibility(View.VISIBLE);

                mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
                mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).
                        setVisibility(View.GONE);
                mWalletLayoutBinding.swipeContainer.setRefreshing(false);
            }
        }
    }

    /**
     * Forces the scheduled tab and then applies the same loading, null, non-empty and empty checks
     * as tab selection, without the deactivated message.
     */
    private void showScheduleTab() {

        // When a different tab was selected, this selection also runs the tab listener, which does
        // the same switch before the code below repeats it.
        mWalletLayoutBinding.tabLayout.getTabAt(DataFilter.SCHEDULED.getValue()).select();

        mTaskListAdapter.setFilterType(TransactionListAdapter.FilterType.SCHEDULED);
        // While loading, only the overlays are hidden; the schedule observer sets the final state
        // when data arrives.
        if (mWalletLayoutBinding.getRoot().findViewById(R.id.loadingPanel).getVisibility() ==
                        View.VISIBLE) {
            mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
            mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
            mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
            return;
        }
        if (null == mTaskListAdapter.getScheduleTransferList()) {
            mWalletLayoutBinding.errorTitle.setVisibility(View.VISIBLE);
            mWalletLayoutBinding.tapToRetry.setVisibility(View.VISIBLE);
            mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
        } else if (null != mTaskListAdapter.getScheduleTransferList() &&
                mTaskListAdapter.getItemCount() > 0) {
            mWalletLayoutBinding.emptyViewContainer.setVisibility(View.GONE);
            mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
            mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
        } else {
            mWalletLayoutBinding.errorTitle.setVisibility(View.GONE);
            mWalletLayoutBinding.tapToRetry.setVisibility(View.GONE);
            mWalletLayoutBinding.emptyViewContainer.setVisibility(View.VISIBLE);
        }
        mTaskListAdapter.notifyDataSetChanged();

        mWalletLayoutBinding.executePendingBindings();
    }

    /**
     * Payment history mode pops back to the previous screen immediately; otherwise the parent
     * overview replaces this screen, provided the fragment still has an activity. Returns true in
     * both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (mOriginFragment != null &&
                mOriginFragment.equalsIgnoreCase(PlanInfoFragment.class.getSimpleName())) {
            ((LandingActivity) getActivity()).getSupportFragmentManager().popBackStackImmediate();
        } else {
            if (getActivity() != null){
                ((LandingActivity) getActivity()).
                        replaceFragment(new ParentOverviewFragment(), R.id.main_layout, true);
            }
        }
        return true;
    }
}
