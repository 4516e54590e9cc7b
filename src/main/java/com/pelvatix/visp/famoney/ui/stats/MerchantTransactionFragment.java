/*
 * Shows the transactions for one merchant in a given month, with a summary giving the month, the
 * total spent and a transaction count. The month, year and merchant name come from the fragment
 * arguments in onCreate. setToolBar reads the merchant name while the view is being inflated, so
 * onCreate must run first. When the activity is ready, the fragment subscribes to the
 * activity-scoped StatsDataViewModel. Each emitted list is rescanned to rebuild the transaction
 * sublist and total, and setUiData then rebuilds the adapter and summary texts from that state. A
 * separate network observer shows a toast whenever the connection is reported lost.
 */
package com.pelvatix.visp.famoney.ui.stats;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.adapter.MerchantTransactionAdapter;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel;
import com.pelvatix.visp.famoney.viewmodel.StatsDataViewModel;

import java.util.ArrayList;

public class MerchantTransactionFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private RecyclerView mRvTransactions;
    private ArrayList<Object> mTransactions;
    /**
     * Holds only the Category.Transactions items from mTransactions, and its size drives the count
     * text. mTransactions itself may hold other objects and is what the adapter receives.
     */
    private ArrayList<Category.Transactions> mTrans;
    private String mMonth;
    private int mYear;
    /**
     * Sum of the transaction values from the latest emission. It is reset to zero in onCreate and
     * at the start of each emission, so a total never carries over between lists.
     */
    private Float mTotalValue;
    private String mMerchantName;
    private StatsDataViewModel mStatsDataViewModel;
    private NetworkViewModel mNetworkViewModel;
    private MerchantTransactionAdapter mMTAdapter;
    private ParentProfile mChildProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.category_layout, container, false);

        // Reads mMerchantName, which onCreate filled from the arguments; the fragment lifecycle
        // runs onCreate before onCreateView.
        setToolBar();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModels come from the activity, so this fragment sees data that other parts of
        // the same activity put there. The observer is bound to the view lifecycle and stops with
        // the view.
        StatsDataViewModel statsDataViewModel = ViewModelProviders.of(getActivity()).get(StatsDataViewModel.class);
        subscribeStatsDataEvents(statsDataViewModel);
        mStatsDataViewModel = statsDataViewModel;

        mRvTransactions = mView.findViewById(R.id.rv_transactions);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvTransactions.setLayoutManager(layoutManager);
        mRvTransactions.setNestedScrollingEnabled(true);

        mNetworkViewModel = ViewModelProviders.of(getActivity()).get(NetworkViewModel.class);
        subscribeNetworkEvents();
    }

    private void setUiData() {

        // A new adapter is built on every emission rather than updating the old one, so the list
        // always shows exactly the latest data.
        MerchantTransactionAdapter merchantTransactionAdapter = new MerchantTransactionAdapter(mTransactions);
        mRvTransactions.setAdapter(merchantTransactionAdapter);
        mMTAdapter = merchantTransactionAdapter;

        mView.findViewById(R.id.see_transactions).setVisibility(View.GONE);

        String total = getString(R.string.stats_summary_spent_month, mMonth, mYear);
        TextView monthText = mView.findViewById(R.id.family_balance_text);
        monthText.setText(total);

        // Spending is stored as negative values, so the sign is flipped for display
        TextView spendText = mView.findViewById(R.id.cash_available_text);
        // Any ASCII '-' left in the formatted text is shown as '+'. A total of -15 is passed as
        // 15. A total of 3 is passed as -3, and its minus sign becomes a plus.
        spendText.setText(UiHelper.formatCurrency(mTotalValue * -1).replace('-', '+'));

        TextView transactionText = mView.findViewById(R.id.pending_balance_text);
        String str = "transaction";
        // The singular is used only for exactly one item; zero and two or more both use the plural
        // word.
        if (mTrans.size() != 1) {
            str = "transactions";
        }
        // The formatted string is parsed as HTML before it is set, so markup in the resource text
        // is rendered rather than shown literally.
        transactionText.setText(Html.fromHtml(getString(R.string.stats_summary_number_of_transactions, mTrans.size(), str)));
    }

    private void subscribeNetworkEvents() {
        mNetworkViewModel.getNetwork().observe(getViewLifecycleOwner(), connectionModel -> {
            if (!connectionModel.getIsConnected()) {
                // The toast is posted to run after the current callback. isAdded is checked again
                // at that point because the fragment may have been detached by then.
                new Handler().post(() -> {
                    if (isAdded()) {
                        Commons.showToast(getActivity(), getString(R.string.toast_network_error));
                    }
                });
            }
        });
    }

    private void subscribeStatsDataEvents(StatsDataViewModel statsDataViewModel) {

        statsDataViewModel.getObjectData().observe(getViewLifecycleOwner(), statsData -> {

            mTransactions = statsData;
            mTrans = new ArrayList<>();
            mTotalValue = 0f;
            // Example: an emission of one non-transaction object plus two transactions valued
            // -10.5 and -4.5 gives mTrans a size of 2 and mTotalValue of -15, while the adapter
            // still gets all three items.
            for (Object obj : mTransactions) {
                if (obj instanceof Category.Transactions) {
                    Category.Transactions cT = (Category.Transactions) obj;
                    mTrans.add(cT);
                    mTotalValue = mTotalValue + Float.valueOf(cT.getValue());
                }
            }

            setUiData();
        });
    }

    private void setToolBar() {

        mView.findViewById(R.id.toolbar_right_action_item).setVisibility(View.GONE);

        TextView heading = mView.findViewById(R.id.top_action_title);
        // The two card-fee merchant names are matched case-insensitively against string resources
        // and replaced by their display titles; any other name is shown as given.
        if (mMerchantName.equalsIgnoreCase(getString(R.string.card_fees_expedited)))
            heading.setText(getString(R.string.title_card_fees_expedited));
        else if (mMerchantName.equalsIgnoreCase(getString(R.string.card_fees_replacement)))
            heading.setText(getString(R.string.title_card_replacement_fee));
        else
            heading.setText(mMerchantName);

        View toolbar = mView.findViewById(R.id.toolbar_layout);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setElevation(getResources().getDimension(R.dimen.card_elevation));

        ImageView imgBack = mView.findViewById(R.id.toolbar_back_action_item);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(v -> {
            // Pops this fragment off the back stack synchronously, before the click handler
            // returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTotalValue = 0f;
        if (getArguments() != null) {
            mMonth = getArguments().getString("month");
            mYear = getArguments().getInt("year");
            mMerchantName = getArguments().getString("merchant");
            // A selected child's profile is looked up only when a parent is logged in and a child
            // id was passed; otherwise the logged-in profile is used. With no arguments, every
            // field set here stays null.
            if (getArguments().getString("selected_child_profile_id") != null && NicoPrefs.isLoggedAsParent()) {
                String profileId = getArguments().getString("selected_child_profile_id");
                mChildProfile = new HelperFunctions().findChildProfile(profileId);
            } else {
                mChildProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
