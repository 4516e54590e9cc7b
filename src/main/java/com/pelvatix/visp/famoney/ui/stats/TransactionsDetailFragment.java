/*
 * Lists a profile's transactions newest first, grouped under month headings, with pull-to-refresh.
 * The first list comes from the activity-scoped StatsDataViewModel and shows every transaction
 * except adjustments. Results from TransactionViewModel are ignored until the user pulls to
 * refresh, which sets isEnabled. From then on, each success, and each error or offline response
 * that still carries data, rebuilds the list from only settled transactions and approved
 * authorizations. Both paths sort in place, insert a heading whenever the month changes, and hand
 * the mixed list to bindDataToList, which installs a new adapter and header decoration or shows an
 * empty state.
 */
package com.pelvatix.visp.famoney.ui.stats;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.LatestTransactionsAdapter;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.ConnectionModel;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TransactionData;
import com.pelvatix.visp.famoney.model.TransactionType;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel;
import com.pelvatix.visp.famoney.viewmodel.StatsDataViewModel;
import com.pelvatix.visp.famoney.viewmodel.TransactionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

import timber.log.Timber;

public class TransactionsDetailFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private RecyclerView mRvTransactions;
    private ArrayList<TransactionData.Transaction> mStatsTransactions;
    /**
     * Copy of the latest TransactionViewModel list, sorted in place by populateDataInUI.
     */
    private ArrayList<TransactionData.Transaction> mAllTransactions;
    private ArrayList<TransactionData.Transaction> mAllTransactionsFiltered;
    private LatestTransactionsAdapter mLatestTransactionsAdapter;
    private ProgressBar mProgress;
    private StatsDataViewModel mStatsDataViewModel;
    private TransactionViewModel mTransactionViewModel;
    private NetworkViewModel mNetworkViewModel;
    private String mChildId;
    private ParentProfile mChildProfile;
    private BottomNavigationView mBottomNavigationView;
    private FragmentActivity mContext;
    /**
     * False until the first pull to refresh, and never set back to false in this class, so after
     * one refresh every later TransactionViewModel emission updates the list.
     */
    private boolean isEnabled;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise each
     * rebind would stack another decoration on the list.
     */
    private HeaderItemDecoration mHeaderItemDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.all_trans_layout, container, false);

        // getArguments() must be non-null here. mChildId is set only for a parent with a selected
        // child and otherwise stays null. A logged-in child gets its own profile, while a parent
        // without a selection gets null.
        if (getArguments().getString("selected_child_profile_id") != null && NicoPrefs.isLoggedAsParent()) {
            mChildId = getArguments().getString("selected_child_profile_id");
            mChildProfile = new HelperFunctions().findChildProfile(mChildId);
        } else {
            mChildProfile = !NicoPrefs.isLoggedAsParent() ? NicoPrefs.getCurrentLoggedInParentProfile() : null;
        }

        setToolBar();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        // Starts disabled so that responses delivered before any refresh do not replace the list
        // built from the stats data.
        isEnabled = false;
        mProgress = mView.findViewById(R.id.pbLoading);
        mProgress.setVisibility(View.VISIBLE);

        mRvTransactions = mView.findViewById(R.id.rv_transactions);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRvTransactions.setLayoutManager(mLayoutManager);
        mRvTransactions.setNestedScrollingEnabled(true);

        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_container_trans);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnabled = true;
                mSwipeRefreshLayout.setRefreshing(true);
                if (TeenApplication.isNetworkConnected()) {
                    // A null child id is sent as an empty string. The swipe indicator is cleared
                    // later by the response handlers.
                    mTransactionViewModel.refreshTransactionList(mChildId != null ? mChildId : "");
                } else {
                    Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                    // No request is made while offline, so the indicator is stopped here; no
                    // response will arrive to stop it.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // set color scheme
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_nico);

        // The observers below use mProgress, mSwipeRefreshLayout and the RecyclerView, so those
        // views are looked up first. mTransactionViewModel is assigned after subscribing, and the
        // refresh listener reads it only when the user pulls.
        StatsDataViewModel statsDataViewModel = ViewModelProviders.of(getActivity()).get(StatsDataViewModel.class);
        subscribeStatsDataEvents(statsDataViewModel);
        mStatsDataViewModel = statsDataViewModel;

        TransactionViewModel transactionViewModel = ViewModelProviders.of(getActivity()).get(TransactionViewModel.class);
        subscribeTransactionEvents(transactionViewModel);
        mTransactionViewModel = transactionViewModel;

        mNetworkViewModel = ViewModelProviders.of(getActivity()).get(NetworkViewModel.class);
        subscribeNetworkEvents();

    }

    private void subscribeStatsDataEvents(StatsDataViewModel statsDataViewModel) {

        statsDataViewModel.getData().observe(this, statsData -> {

            // The cast does not copy, so sortTransactions reorders the very list the view model
            // emitted.
            mStatsTransactions = (ArrayList<TransactionData.Transaction>) statsData;
            sortTransactions(mStatsTransactions);

            String monthName = null;
            ArrayList<Object> transactions = new ArrayList();
            for (TransactionData.Transaction transaction : mStatsTransactions) {
                // Adjustments are skipped before the month check, so a month holding only
                // adjustments gets no heading.
                if (TransactionType.ADJ.getValue().equals(transaction.getType())) {
                    continue;
                }
                // Because the list is sorted newest first, each month's items are contiguous and
                // the key changes once per month. Two transactions from one month followed by one
                // from the month before produce heading, t1, t2, heading, t3.
                if (monthName == null || !monthName.equals(transaction.getTransactionTimestamp().toString("MM-YYYY"))) {
                    monthName = transaction.getTransactionTimestamp().toString("MM-YYYY");
                    transactions.add(UiHelper.getHeaderItem(transaction.getTransactionTimestamp().toString("MMMM yyyy")));
                }
                transactions.add(transaction);
            }

            // The progress bar shown at start is hidden only here, when stats data arrives;
            // refresh results clear the swipe indicator instead.
            mProgress.setVisibility(View.GONE);
            mView.findViewById(R.id.see_transactions).setVisibility(View.GONE);
            bindDataToList(transactions);
        });
    }

    private void subscribeNetworkEvents() {
        mNetworkViewModel.getNetwork().observe(this, new Observer<ConnectionModel>() {
            @Override
            public void onChanged(ConnectionModel connectionModel) {
                if (!connectionModel.getIsConnected()) {
                    new Handler().post(() -> {
                        if (isAdded()) {
                            Commons.showToast(getActivity(), getString(R.string.toast_network_error));
                        }
                    });
                }
            }
        });
    }

    private void subscribeTransactionEvents(TransactionViewModel mTransactionViewModel) {
        // The fragment's view is the lifecycle owner, so this observer is removed with the view.
        // isAdded guards against late calls.
        mTransactionViewModel.getTransactions(mChildId).observe(getViewLifecycleOwner(), new Observer<ApiResponse<TransactionData>>() {
            @Override
            public void onChanged(ApiResponse<TransactionData> transactionDataApiResponse) {
                if (!isAdded()) {
                    return;
                }
                // LOADING only logs, and the swipe indicator stays on until SUCCESS, ERROR or
                // OFFLINE arrives.
                switch (transactionDataApiResponse.status) {
                    case LOADING:
                        Timber.d("Get Transactions loading..");
                        break;

                    case SUCCESS:
                        if (isEnabled) {
                            Timber.d("Get Transactions success. ");
                            // The list is copied so the in-place sort does not reorder the
                            // response's own list.
                            mAllTransactions = new ArrayList<>(transactionDataApiResponse.data.getTransactionList());
                            populateDataInUI();
                        }
                        break;

                    case ERROR:
                        if (isEnabled) {
                            Timber.d("Get Transactions error. ");
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Error code 0 is handled like OFFLINE: a network toast is shown, then
                            // any data the response still carries is displayed.
                            if (transactionDataApiResponse.nmError != null && transactionDataApiResponse.nmError.getCode() == 0) {//offline
                                Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                                if (transactionDataApiResponse.data != null) {
                                    mAllTransactions = new ArrayList<>(transactionDataApiResponse.data.getTransactionList());
                                    populateDataInUI();
                                }
                            } else {
                                // Every other error, including one with a null nmError, goes to
                                // handleAPIErrors.
                                handleAPIErrors(transactionDataApiResponse);
                            }
                        }
                        break;

                    case OFFLINE:
                        if (isEnabled) {
                            Timber.d("Get Transactions offline");
                            mSwipeRefreshLayout.setRefreshing(false);
                            Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
                            if (transactionDataApiResponse.data != null) {
                                mAllTransactions = new ArrayList<>(transactionDataApiResponse.data.getTransactionList());
                                populateDataInUI();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Acts only when the response carries data. The data is shown first, then a message is chosen
     * by error: codes 50003 and 50005 give the network toast, any other nmError gives a dialog
     * with its formatted message, and no nmError gives a generic dialog. With data null, the
     * method makes no UI change.
     */
    private void handleAPIErrors(ApiResponse<TransactionData> transactionDataApiResponse) {
        if (transactionDataApiResponse.data != null) {
            mAllTransactions = new ArrayList<>(transactionDataApiResponse.data.getTransactionList());
            populateDataInUI();
            if (transactionDataApiResponse.nmError != null && (transactionDataApiResponse.nmError.getCode() == 50003
                    || transactionDataApiResponse.nmError.getCode() == 50005)) {
                Commons.showToast(mContext, mContext.getString(R.string.toast_network_error));
            } else if (transactionDataApiResponse.nmError != null) {
                Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, transactionDataApiResponse.nmError), transactionDataApiResponse.nmError);
            } else {
                Commons.showGenericErrorDialog(mContext);
            }
        }
    }


    /**
     * Unlike the stats path, which drops only adjustments, this keeps just SETL transactions and
     * AUTH transactions whose auth type equals the approve string. An AUTH with another auth type,
     * or an ADJ, is left out. Headings are inserted the same way, at each month change over the
     * sorted list.
     */
    private void populateDataInUI() {
        sortTransactions(mAllTransactions);
        String monthName = null;
        ArrayList<Object> transactions = new ArrayList();
        for (int i = 0; i < mAllTransactions.size(); i++) {
            DateTime transactionDate = mAllTransactions.get(i).getTransactionTimestamp();
            DateTime currentDate = new DateTime();
            int thisMonth = transactionDate.getMonthOfYear();
            int thisYear = transactionDate.getYear();

            TransactionData.Transaction transaction = mAllTransactions.get(i);
            if (transaction.getType().equals(TransactionType.SETL.getValue()) || (transaction.getType().equals(TransactionType.AUTH.getValue()) && transaction.getAuthType().equals(mContext.getString(R.string.auth_approve)))) {
                if (monthName == null || !monthName.equals(transaction.getTransactionTimestamp().toString("MM-YYYY"))) {
                    monthName = (transaction.getTransactionTimestamp().toString("MM-YYYY"));
                    transactions.add(UiHelper.getHeaderItem(transaction.getTransactionTimestamp().toString("MMMM yyyy")));
                }
                transactions.add(mAllTransactions.get(i));
            }
        }

        // Stops the swipe indicator whether or not any transaction passed the filter.
        mSwipeRefreshLayout.setRefreshing(false);
        mView.findViewById(R.id.see_transactions).setVisibility(View.GONE);
        bindDataToList(transactions);
    }


    private void bindDataToList(ArrayList<Object> transactions) {

        // With items, a fresh adapter and header decoration replace the old ones. With none, the
        // empty-state texts are shown and the RecyclerView keeps whatever adapter it had.
        if (transactions.size() > 0) {
            mView.findViewById(R.id.empty_stats_items).setVisibility(View.GONE);

            // Mode 1 is used when a child id was passed or the user is not a parent; mode 0 is
            // used only for a parent viewing without a selected child.
            if (getArguments().getString("selected_child_profile_id") != null || !NicoPrefs.isLoggedAsParent())
                mLatestTransactionsAdapter = new LatestTransactionsAdapter(getActivity(), transactions, 1);
            else
                mLatestTransactionsAdapter = new LatestTransactionsAdapter(getActivity(), transactions, 0);

            // The decoration is built from the new adapter, so the old one, built from the
            // previous adapter, is removed before the new one is added.
            HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(mLatestTransactionsAdapter);
            if (mHeaderItemDecoration != null)
                mRvTransactions.removeItemDecoration(mHeaderItemDecoration);
            mHeaderItemDecoration = headerItemDecoration;
            mRvTransactions.addItemDecoration(headerItemDecoration);
            mRvTransactions.setAdapter(mLatestTransactionsAdapter);

        } else {
            mView.findViewById(R.id.empty_stats_items).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.empty_stats_items).findViewById(R.id.title)).setText(getString(R.string.stats_all_transactions_empty_title));
            ((TextView) mView.findViewById(R.id.empty_stats_items).findViewById(R.id.desc)).setText(getString(R.string.stats_all_transactions_empty_desc));
        }
    }

    private void showBottomNavigation() {
        // The view is looked up in the activity rather than in this fragment's view, so the
        // activity layout must contain R.id.navigation.
        mBottomNavigationView = getActivity().findViewById(R.id.navigation);
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    private void setToolBar() {
        mView.findViewById(R.id.toolbar_right_action_item).setVisibility(View.GONE);
        View toolbar = mView.findViewById(R.id.toolbar_layout);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setElevation(getResources().getDimension(R.dimen.card_elevation));
        ImageView imgBack = mView.findViewById(R.id.toolbar_back_action_item);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(v -> {
            // StatsFragment is found by a tag equal to its simple class name. When none is
            // registered under that tag, the analytics call is skipped and the screen still
            // closes.
            StatsFragment statsFragment = (StatsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(StatsFragment.class.getSimpleName());
            if (statsFragment != null)
                statsFragment.analyticsFlag(false);

            showBottomNavigation();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        });

        TextView heading = mView.findViewById(R.id.top_action_title);
        heading.setText(getString(R.string.all_trans));
        // Tapping the title scrolls the list back to the newest item at the top.
        heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvTransactions.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sorts in place, newest timestamp first. A null list is ignored, and any pair in which either
     * timestamp is null compares as equal.
     */
    private void sortTransactions(ArrayList<TransactionData.Transaction> transactions) {

        if (transactions == null)
            return;
        Collections.sort(transactions, new Comparator<TransactionData.Transaction>() {
            @Override
            public int compare(TransactionData.Transaction t1, TransactionData.Transaction t2) {
                if (t1.getTransactionTimestamp() != null && t2.getTransactionTimestamp() != null)
                    return t2.getTransactionTimestamp().compareTo(t1.getTransactionTimestamp());
                else
                    return 0;
            }
        });
    }

    /**
     * Restores the bottom navigation like the toolbar arrow does, but does not call
     * StatsFragment.analyticsFlag or pop the back stack here.
     */
    @Override
    public boolean onBackPressed() {
        showBottomNavigation();
        return false;
    }
}
