/*
 * Shows the spending breakdown for one category that another screen selected. An observer on the
 * activity-scoped StatsDataViewModel delivers a Category, and setUiData splits its SETL and ADJ
 * transactions into spends and refunds and groups each by transaction name. It then feeds a
 * header-separated list to LatestTransactionsAdapter, along with the total spent and the
 * transaction count. Tapping a grouped row filters the raw transactions for that name, publishes
 * them through the same view model and opens MerchantTransactionFragment on the back stack.
 * onCreate reads the month, year and profile arguments before the view exists, and the toolbar
 * back action pops this screen.
 */
package com.pelvatix.visp.famoney.ui.stats;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.adapter.LatestTransactionsAdapter;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.Header;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TransactionType;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel;
import com.pelvatix.visp.famoney.viewmodel.StatsDataViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CategoryDetailFragment extends BaseFragment implements View.OnClickListener, LatestTransactionsAdapter.ClickInterface {

    /**
     * Category last delivered by the view model observer; setUiData reads its name and transaction
     * list from it.
     */
    private Category transactions;
    private View mView;
    private RecyclerView rvTransactions;
    /**
     * Running sum of the zero or negative SETL/ADJ values, so it never goes above zero; it is
     * shown negated as the amount spent.
     */
    private Float totalValue;
    /**
     * Count of SETL and ADJ transactions, refunds included, used for the singular or plural
     * summary text.
     */
    private int noTransactions;
    private String dateText;
    private int year;
    private LatestTransactionsAdapter latestTransactionsAdapter;
    private StatsDataViewModel statsDataViewModel;
    /**
     * Groups keyed by transaction name, spends and refunds kept apart; each Category holds the
     * summed value and the transactions that share that name.
     */
    private HashMap<String, Category> groupedTransactions, groupedRefunds;
    /**
     * Ungrouped refund and spend transactions, kept so that a tapped row can be expanded back into
     * its individual entries.
     */
    private ArrayList<Category.Transactions> refundTransactions, merchantDetailList;
    private NetworkViewModel networkViewModel;
    private BottomNavigationView bottomNavigationView;

    /**
     * Profile chosen in onCreate; its id is forwarded to the merchant screen.
     */
    private ParentProfile mChildProfile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.category_layout, container, false);
        // setToolBar runs here, before onActivityCreated, because it only needs the inflated view.
        setToolBar();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity so that the category set by the previous screen is visible here.
        statsDataViewModel = ViewModelProviders.of(getActivity()).get(StatsDataViewModel.class);
        subscribeStatsDataEvents(statsDataViewModel);

        totalValue = 0f;
        noTransactions = 0;

        rvTransactions = mView.findViewById(R.id.rv_transactions);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvTransactions.setLayoutManager(mLayoutManager);
        rvTransactions.setNestedScrollingEnabled(true);

        // setUiData adds to these collections and to the totals above, so they must exist before
        // the observer first delivers data.
        groupedTransactions = new HashMap<>();
        groupedRefunds = new HashMap<>();
        refundTransactions = new ArrayList<>();
        merchantDetailList = new ArrayList<>();

        networkViewModel = ViewModelProviders.of(getActivity()).get(NetworkViewModel.class);
        subscribeNetworkEvents();
    }

    private void subscribeStatsDataEvents(StatsDataViewModel statsDataViewModel) {
        Observer<Category> observer = statsData -> {
            transactions = statsData;
            setUiData();
        };
        statsDataViewModel.getCategoryData().observe(getViewLifecycleOwner(), observer);
    }

    private void subscribeNetworkEvents() {
        networkViewModel.getNetwork().observe(getViewLifecycleOwner(), connectionModel -> {
            if (!connectionModel.getIsConnected()) {
                // Posted so the toast runs after the current dispatch; isAdded guards against the
                // fragment having been detached by then.
                new Handler().post(() -> {
                    if (isAdded()) {
                        Commons.showToast(getActivity(), getString(R.string.toast_network_error));
                    }
                });
            }
        });
    }

    private void setUiData() {
        TextView title = mView.findViewById(R.id.right_icon);
        title.setText(String.format("%s %s", transactions.getName(), getString(R.string.summary)));

        ArrayList<Category.Transactions> allTransactions = new ArrayList<>(transactions.getTransactionList());

        for (Category.Transactions details : allTransactions) {
            // Only settlement and adjustment entries count; any other type is ignored entirely and
            // is neither counted nor summed.
            if (details.getType().equals(TransactionType.SETL.getValue()) || details.getType().equals(TransactionType.ADJ.getValue())) {
                noTransactions = noTransactions + 1;

                // Positive values are refunds; zero or negative values are spends. Example: SETL
                // "-5.00" and "-3.00" both named Shop give one Shop group worth -8.0 and a
                // totalValue of -8.0.
                if (Float.parseFloat(details.getValue()) > 0) {
                    refundTransactions.add(details);
                    Category category;
                    if (groupedRefunds.containsKey(details.getName())) {
                        category = groupedRefunds.get(details.getName());
                        List<Category.Transactions> transactionsList = category.getTransactionList();
                        category.setValue(category.getValue() + Float.parseFloat(details.getValue()));
                        transactionsList.add(details);
                        category.setTransactionList(transactionsList);

                    } else {
                        // The first entry for a name starts a new group that carries that
                        // transaction's category.
                        category = new Category();
                        List<Category.Transactions> transactionsList = new ArrayList<>();
                        category.setName(details.getName());
                        category.setValue(Float.valueOf(details.getValue()));
                        category.setCategory(details.getCategory());
                        transactionsList.add(details);

                        category.setTransactionList(transactionsList);
                    }

                    // Putting the same object back is harmless for an existing key and stores the
                    // new group otherwise.
                    groupedRefunds.put(details.getName(), category);

                } else {
                    merchantDetailList.add(details);
                    totalValue += Float.parseFloat(details.getValue());
                    Category category = null;
                    if (groupedTransactions.containsKey(details.getName())) {
                        category = groupedTransactions.get(details.getName());
                        List<Category.Transactions> transactionsList = category.getTransactionList();
                        category.setValue(category.getValue() + Float.parseFloat(details.getValue()));
                        transactionsList.add(details);
                        category.setTransactionList(transactionsList);

                    } else {
                        category = new Category();
                        List<Category.Transactions> transactionsList = new ArrayList<>();
                        category.setName(details.getName());
                        category.setValue(Float.valueOf(details.getValue()));
                        category.setCategory(details.getCategory());
                        transactionsList.add(details);

                        category.setTransactionList(transactionsList);
                    }

                    groupedTransactions.put(details.getName(), category);
                }
            }
        }

        ArrayList<Category> transactionsList = new ArrayList<>(groupedTransactions.values());
        ArrayList<Category> creditTransactionsList = new ArrayList<>();

        // Ascending order on negative spend values puts the largest spend first, e.g. -20 before
        // -5; a null value compares equal.
        Collections.sort(transactionsList, (t1, t2) -> {
            if (t1.getValue() != null && t2.getValue() != null) {
                return (t1.getValue().compareTo(t2.getValue()));
            }
            return 0;
        });

        ArrayList<Object> transactionsData = new ArrayList<>();
        ArrayList<Object> feesList = new ArrayList<Object>();

        if(transactionsList.size() > 0) {

            Header mTransHeader = new Header();
            mTransHeader.setHeader(getString(R.string.stores));

            Header mCardFeeHeader = new Header();
            mCardFeeHeader.setHeader(getString(R.string.card_fees));

            boolean isHeaderAdded = false;
            for (Category data : transactionsList) {
                // Groups whose name matches either card-fee label, ignoring case, are pulled out
                // into their own section.
                if (data.getName().equalsIgnoreCase(getString(R.string.card_fees_expedited)) || (data.getName().equalsIgnoreCase(getString(R.string.card_fees_replacement)))) {
                    creditTransactionsList.add(data);
                } else {
                    if (!isHeaderAdded) {
                        // Inserted once, before the first store group; the list is still empty at
                        // that point, so index 0 is also its end.
                        transactionsData.add(0, mTransHeader);
                        isHeaderAdded = true;
                    }
                    transactionsData.add(data);
                }
            }

            if (creditTransactionsList.size() > 0) {

                // Add Card Fees header to top of list
                creditTransactionsList.add(0, mCardFeeHeader);

                // The Card Fees list should be displayed first on the list.
                feesList.addAll(creditTransactionsList);

                if (transactionsData.size() > 0) {
                    // The transactions list should be added after the creditTransactionsList
                    feesList.addAll(transactionsData);
                }
            } else {
                feesList.addAll(transactionsData);
            }
        }

        if (refundTransactions.size() > 0) {


            Header mHeader = new Header();
            mHeader.setHeader(getString(R.string.refunds));
            // Refunds always come last, after the card fees and the stores.
            feesList.add(mHeader);

            ArrayList<Category> refundTransactionsList = new ArrayList<>(groupedRefunds.values());

            // Refund values are positive, so ascending order lists the smallest refund first.
            Collections.sort(refundTransactionsList, (t1, t2) -> {
                if (t1.getValue() != null && t2.getValue() != null) {
                    return (t1.getValue().compareTo(t2.getValue()));
                }
                return 0;
            });

            feesList.addAll(refundTransactionsList);
        }


        latestTransactionsAdapter = new LatestTransactionsAdapter(getActivity(), feesList, 3);
        latestTransactionsAdapter.setOnClickListener(this);
        rvTransactions.setAdapter(latestTransactionsAdapter);

        mView.findViewById(R.id.see_transactions).setVisibility(View.GONE);
        TextView familyBalanceText = mView.findViewById(R.id.family_balance_text);
        // dateText and year come from the arguments read in onCreate.
        familyBalanceText.setText(getString(R.string.stats_summary_spent_month, dateText, year));

        TextView cashAvailableText = mView.findViewById(R.id.cash_available_text);
        // totalValue is zero or negative, so negating it shows spending as a positive amount, e.g.
        // -8.0 becomes 8.0.
        Float amount = -1 * totalValue;
        cashAvailableText.setText(UiHelper.formatCurrency(amount));

        TextView pendingBalanceText = mView.findViewById(R.id.pending_balance_text);
        // Picks the singular word only for exactly one transaction; zero uses the plural.
        String linkType = (noTransactions == 1) ? "transaction" : "transactions";
        pendingBalanceText.setText(getString(R.string.stats_summary_number_of_transactions, noTransactions, linkType));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClick(String merchantName, int viewType) {
        MerchantTransactionFragment merchantTransactionFragment = new MerchantTransactionFragment();
        Bundle bundle = new Bundle();
        // The tapped name is sent under both the name and merchant keys, and year goes as an int
        // here.
        bundle.putString("name", merchantName);

        String childProfileId = null;
        if (mChildProfile != null) {
            childProfileId = mChildProfile.getId();
        }

        bundle.putString("selected_child_profile_id", childProfileId);
        // The filtered rows travel through the shared view model rather than through the bundle.
        ArrayList<Object> filteredTransactions = filterMerchantTransactions(merchantName, viewType);
        statsDataViewModel.setObjectData(filteredTransactions);

        bundle.putString("month", dateText);
        bundle.putInt("year", year);
        bundle.putString("merchant", merchantName);
        merchantTransactionFragment.setArguments(bundle);
        // Replaces this screen in main_layout and adds the new one to the back stack, so back
        // returns here.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_layout, merchantTransactionFragment, merchantTransactionFragment.getClass().getSimpleName())
                .addToBackStack(merchantTransactionFragment.getClass().getSimpleName())
                .commit();

    }

    private ArrayList<Object> filterMerchantTransactions(String merchantName, int viewType) {

        ArrayList<Object> filteredTransactionsData = new ArrayList<>();
        // CATEGORY_TRANSACTIONS selects the refund list; any other value selects the spend list.
        ArrayList<Category.Transactions> transactions = (viewType == LatestTransactionsAdapter.CATEGORY_TRANSACTIONS) ? refundTransactions : merchantDetailList;
        // Sorts the chosen field list itself, newest timestamp first; a null timestamp compares
        // equal.
        Collections.sort(transactions, (t1, t2) -> {
            if (t1.getTransactionTimestamp() != null && t2.getTransactionTimestamp() != null) {
                return t2.getTransactionTimestamp().compareTo(t1.getTransactionTimestamp());
            }
            return 0;
        });

        String headerLabel = (viewType == LatestTransactionsAdapter.CATEGORY_TRANSACTIONS) ? getString(R.string.refunds) : getString(R.string.trans);
        Header mHeader = new Header();
        mHeader.setHeader(headerLabel);
        // The header always comes first, so the result is never empty even when no name matches.
        filteredTransactionsData.add(mHeader);

        for (Category.Transactions transaction : transactions) {
            // Exact, case-sensitive match on the transaction name, the same key that setUiData
            // used for grouping.
            if (transaction.getName().equals(merchantName)) {
                filteredTransactionsData.add(transaction);
            }
        }

        return filteredTransactionsData;
    }

    private void setToolBar() {

        final View mToolbarRightActionItem = mView.findViewById(R.id.toolbar_right_action_item);
        mToolbarRightActionItem.setVisibility(View.GONE);

        final View mToolbarContainer = mView.findViewById(R.id.toolbar_container);
        mToolbarContainer.setVisibility(View.VISIBLE);
        mToolbarContainer.setElevation(getResources().getDimension(R.dimen.card_elevation));

        final ImageView mToolbarBackAction = mView.findViewById(R.id.toolbarbackaction);
        mToolbarBackAction.setVisibility(View.VISIBLE);
        mToolbarBackAction.setOnClickListener(v -> {
            // Looks up StatsFragment by its class-name tag; when found, its analytics flag is
            // cleared before leaving.
            StatsFragment statsFragment = (StatsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(StatsFragment.class.getSimpleName());

            if (statsFragment != null) {
                statsFragment.analyticsFlag(false);
            }

            // The bottom navigation comes back only when the origin argument is StatsFragment's
            // class name; CategorySeeAllFragment passes its own name, so from there it stays
            // hidden.
            if (getArguments() != null && StatsFragment.class.getSimpleName().equals(getArguments().getString("origin"))) {
                showBottomNavigation();
            }

            getActivity().getSupportFragmentManager().popBackStackImmediate();
        });
    }

    private void showBottomNavigation() {
        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dateText = getArguments().getString("month");
            // year arrives as a string and must be numeric; Integer.parseInt throws
            // NumberFormatException on null or other text.
            year = Integer.parseInt(getArguments().getString("year"));


            String childId = getArguments().getString("selected_child_profile_id");

            // A parent viewing a specific child gets that child's profile, and anyone else gets
            // the logged-in profile; without arguments these fields all stay unset.
            if ((childId != null) && NicoPrefs.isLoggedAsParent()) {
                mChildProfile = new HelperFunctions().findChildProfile(childId);
            } else {
                mChildProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // Unlike the toolbar back action, this always restores the bottom navigation, whatever the
        // origin.
        showBottomNavigation();
        return false;
    }

}
