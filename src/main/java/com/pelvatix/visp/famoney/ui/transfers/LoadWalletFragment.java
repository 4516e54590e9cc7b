/*
 * Loads money from a linked bank account into the parent's wallet. The account observer fills a
 * bank chooser from an activity-scoped account ViewModel. A child calculation fragment reports the
 * amount through updateDollarValue. A two-tap confirm in a second bottom sheet then posts an F2W
 * transfer to the web service. The fields mAccInfo, mBankAccounts and bankSelected are shared by
 * the observers, the click handler and the transfer code, and they all index the same fund list
 * order. Both transfer outcomes open a completion fragment, and a profile observer can mark this
 * as the first wallet load, which gates the onboarding analytics.
 */
package com.pelvatix.visp.famoney.ui.transfers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.DropDownBankAdapter;
import com.pelvatix.visp.famoney.adapter.FundAccountVerifyType;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.DropDownBankItem;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.PlaidLinkToken;
import com.pelvatix.visp.famoney.model.PlaidUpdateObject;
import com.pelvatix.visp.famoney.model.TransferFundInfo;
import com.pelvatix.visp.famoney.model.TransferFundResponse;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.ui.CalculationAreaFragment;
import com.pelvatix.visp.famoney.ui.LinkAccountFragment;
import com.pelvatix.visp.famoney.ui.OverviewNotificationFragment;
import com.pelvatix.visp.famoney.ui.WalletFragment;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.billing.FixPaymentBS;
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment;
import com.pelvatix.visp.famoney.ui.onboarding.LinkAccountSuccessFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.settings.AccountStatusInfoFragment;
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment;
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements OnClickListener, so one onClick routes every button, sheet, toolbar and snackbar tap,
 * either by view id or by comparing against stored fields. onBackPressed returns true on the paths
 * where it closed a sheet or popped the back stack itself.
 */
public class LoadWalletFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity mContext;
    private TextView mError;
    private Button mContinueBtn;
    /**
     * Simple class name of the screen that opened this one, read from the "origin" argument. It
     * drives analytics and back navigation, and it stays null when no origin was passed.
     */
    private String mOriginFrag;
    /**
     * Starts from the "isFirstTime" argument. getProfileData can later set it to true but never
     * back to false.
     */
    private boolean mIsFirstTime;
    private TextView mTransfer;
    private TextView mFromfield;
    /**
     * True between expandBottomSheet and hideBottomSheet. onBackPressed reads it so that back
     * closes an open sheet before leaving the screen.
     */
    private boolean mIsSheetExpanded;
    private CardView mRelFrom;
    private ConstraintLayout mRelTo;
    private View mView, mStartView, mEndView;
    private LinearLayout mConfirmLinear;
    private TextView mConfirmText, mTvConfirmPmtAmount;
    /**
     * Amount in dollars. It starts at 30 and is replaced whenever the calculation child calls
     * updateDollarValue.
     */
    private double mDollarAmount = 30;
    private CalculationAreaFragment mCalculationAreaFragment;
    private AccountViewModel mAccountViewModel;
    /**
     * Latest account payload. Its fund list is looped in the same order that builds mBankAccounts,
     * so bankSelected indexes both lists.
     */
    private AccountInfo mAccInfo;
    private TextView mWalletBalance;
    /**
     * Progress dialog shared by the relink-token request and the transfer request. A new Dialog is
     * created for each request, and the matching callback or observer dismisses it.
     */
    private Dialog mDialog;
    private TransfersViewModel mTransferViewModel;
    private GetProfileViewModel mGetProfileViewModel;
    private ArrayList<String> mCompletedSteps;
    private ParentProfile mParentProfile;
    private Button mBtnConfirmPmtAmount;
    /**
     * Two-tap confirm state: false means the next tap on the confirm button only arms it, true
     * means the next tap sends the transfer. Cancel, back and transfer failure reset it to false.
     */
    private boolean mPaymentFlag;

    private ImageView mBtnTransferCancelFromSheet;
    private ConstraintLayout mBottomTransferFromLayout;
    private ListView mLvTransferToFrom;
    private DropDownBankAdapter mAdapterFrom;
    /**
     * Rows for the bank chooser, rebuilt on each SUCCESS response that has funds. It stays null
     * until the first such response.
     */
    private ArrayList<DropDownBankItem> mBankAccounts;
    /**
     * mCurrentBottomSheet is the sheet that expandBottomSheet and hideBottomSheet act on. It is
     * set to the confirm sheet at startup and switched to the chooser only when the chooser is
     * opened.
     */
    private BottomSheetBehavior mCurrentBottomSheet, mConfirmLayout, mTransferFromLayout;
    private TextView mAccountType;
    private ImageView imageViewIcon;
    private Button relinkButton;
    private LinearLayout bgView;
    /**
     * Index into both mBankAccounts and the fund list. It is set to the default fund's position
     * when accounts load and to the tapped row in the chooser.
     */
    private int bankSelected = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the layout from resizing under the keyboard while this screen exists.
        // onDestroy switches the window back to ADJUST_RESIZE.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.wallet_load_layout, container, false);

        // Both arguments are optional: origin stays null when absent, and isFirstTime defaults to
        // false.
        if (getArguments() != null) {
            if (getArguments().getString("origin") != null) {
                mOriginFrag = getArguments().getString("origin");
            }
            mIsFirstTime = getArguments().getBoolean("isFirstTime", false);
        }
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        mIsSheetExpanded = false;

        // Starts the "ParentOnWalletLoad" event. The toolbar back branch in onClick ends it
        // through trackEndTimedEvents with "back".
        AnalyticsHelper.trackOnBoardingEvent("ParentOnWalletLoad");

        mRelFrom = mView.findViewById(R.id.kid_from_cash_card_layout);
        mRelFrom.setOnClickListener(this);
        mRelTo = mView.findViewById(R.id.kid_to_vault_layout);
        mStartView = mView.findViewById(R.id.view);
        mEndView = mView.findViewById(R.id.separator_view);
        mTransfer = mView.findViewById(R.id.transfer_text);
        mError = mView.findViewById(R.id.tv_error);
        mError.setVisibility(View.GONE);
        mError.setText(Html.fromHtml(getString(R.string.network_error)));
        // Tapping the error text is a retry. It restores the normal UI and asks the ViewModel for
        // fresh account info, which the account observer then renders. Like the subscription
        // itself, it only acts for parent logins.
        mError.setOnClickListener(v -> {
            if (NicoPrefs.isLoggedAsParent()) {
                showUIElements();
                mAccountViewModel.refreshAccountInfo();
            }
        });

        // The child fragment is created first because showUIElements and hideUIElements call it,
        // and the account observer can trigger either of them.
        addCalculationAreaFragment();

        // These ViewModels are scoped to the activity, so refreshes made here are seen by other
        // fragments that get the same instances.
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        mTransferViewModel = ViewModelProviders.of(getActivity()).get(TransfersViewModel.class);

        mGetProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);
        subscribeGetProfileEvent();

        // Only parents get the account observer. For other logins the bank header and chooser are
        // never filled.
        if (NicoPrefs.isLoggedAsParent()) {
            subscribeAccountEvents(mAccountViewModel);
        }
        mFromfield = mView.findViewById(R.id.account_type_cash);
        mAccountType = mView.findViewById(R.id.account_type);
        imageViewIcon = mView.findViewById(R.id.imageicon_unverified);
        relinkButton = mView.findViewById(R.id.relink_bank_acc_button);
        relinkButton.setOnClickListener(this);
        mTvConfirmPmtAmount = mView.findViewById(R.id.tv_confirm_pmt_amount);
        mBottomTransferFromLayout = mView.findViewById(R.id.transfer_from_sheet);
        RelativeLayout confirmSheetLayout = mView.findViewById(R.id.bottom_sheet_layout);
        // Both sheets get a peek height of 0, so the collapsed state leaves them fully off screen.
        mConfirmLayout = BottomSheetBehavior.from(confirmSheetLayout);
        mTransferFromLayout = BottomSheetBehavior.from(mBottomTransferFromLayout);
        setBottomSheetBehaviour(mConfirmLayout);
        setBottomSheetBehaviour(mTransferFromLayout);
        bgView = mView.findViewById(R.id.bgView);
        // Tapping a sheet's own background closes whichever sheet is current, not necessarily the
        // one that was tapped.
        confirmSheetLayout.setOnClickListener(v -> hideBottomSheet());
        mBottomTransferFromLayout.setOnClickListener(v -> hideBottomSheet());
        mCurrentBottomSheet = mConfirmLayout;
        mLvTransferToFrom = mBottomTransferFromLayout.findViewById(R.id.lv_transfer_to_from);
        // The tapped position selects the row in mBankAccounts and, through bankSelected, the fund
        // sent in the transfer.
        mLvTransferToFrom.setOnItemClickListener((parent, view, position, id) -> {

            // find selected bank account index
            bankSelected = position;

            // The adapter exists only when there is more than one fund. The chooser only opens in
            // that case, because the mRelFrom click checks the same size.
            updateBankAccountListState(bankSelected);
            mFromfield.setText(mBankAccounts.get(bankSelected).getBankName());

            // Verified rows show their subtitle as it is. Unverified rows wrap it in the
            // settings_bank_unverified HTML string with the word "Unverified".
            if (!mBankAccounts.get(bankSelected).getStatus().equals("unverified")) {
                mAccountType.setText(mBankAccounts.get(bankSelected).getSubtitle());
            } else {
                mAccountType.setText(Html.fromHtml(getResources().getString(R.string.settings_bank_unverified, mBankAccounts.get(bankSelected).getSubtitle(), "Unverified")));
            }

            // Badge for unverified, rejected (ACH return codes other than R01 and R09) and unlinked banks
            if (mBankAccounts.get(bankSelected).getStatus().equals("unverified") && imageViewIcon != null) {
                // For an unverified row the badge depends on the fund's verify type: auto shows
                // the pending badge and any other type shows the alert badge. The relink button
                // stays hidden in both cases.
                imageViewIcon.setVisibility(View.VISIBLE);
                relinkButton.setVisibility(View.GONE);
                // The verify type is read from mAccInfo rather than from the row, which depends on
                // both lists sharing the same order.
                if(mAccInfo.getFundList().get(bankSelected).getFundAccountVerifyType().equalsIgnoreCase(String.valueOf(FundAccountVerifyType.auto))) {
                    imageViewIcon.setImageResource(R.drawable.ic_rb_badges_ic_pending_badge_24_white);
                } else { //it will be manual Flow
                    imageViewIcon.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                }
            } else if (mBankAccounts.get(position).getACHReturnCode() != null && (!mBankAccounts.get(position).getACHReturnCode().equals("R01") && !mBankAccounts.get(position).getACHReturnCode().equals("R09"))) {
                // Reached only when the row is not unverified and its ACH return code is set and
                // is neither R01 nor R09. Such a row gets the reject badge and no relink button.
                imageViewIcon.setImageResource(R.drawable.ic_badges_ic_reject_badge_24_white);
                imageViewIcon.setVisibility(View.VISIBLE);
                relinkButton.setVisibility(View.GONE);
            } else if (mBankAccounts.get(bankSelected).getRequiresRelink()) {
                imageViewIcon.setImageResource(R.drawable.ic_badges_ic_unlinked_badge_24_white);
                imageViewIcon.setVisibility(View.VISIBLE);
                relinkButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's layout space. The continue branch of onClick later
                // reads this visibility to decide whether the confirm sheet shows a badge.
                imageViewIcon.setVisibility(View.INVISIBLE);
                relinkButton.setVisibility(View.GONE);
            }

            hideBottomSheet();
        });
        mBtnTransferCancelFromSheet = mBottomTransferFromLayout.findViewById(R.id.btn_transfer_cancel);
        mBtnTransferCancelFromSheet.setOnClickListener(this);

        // The confirm button starts in its first-tap state.
        mPaymentFlag = false;

        // These reward, tax, divider and savings views belong to the shared layout and are not
        // used on this screen. tv_confirm_pmt_amount is the same view as mTvConfirmPmtAmount.
        TextView totalRewards = mView.findViewById(R.id.total_rewards);
        totalRewards.setVisibility(View.GONE);
        TextView taxAmount = mView.findViewById(R.id.tv_confirm_pmt_amount);
        taxAmount.setVisibility(View.GONE);
        View topView2 = mView.findViewById(R.id.top_view2);
        topView2.setVisibility(View.GONE);
        LinearLayout savingsLayout = mView.findViewById(R.id.savings_layout_id);
        savingsLayout.setVisibility(View.GONE);

        ImageView btnCancel = mView.findViewById(R.id.btn_confirm_cancel);
        btnCancel.setOnClickListener(this);

        mContinueBtn = mView.findViewById(R.id.btn_continue);
        mContinueBtn.setOnClickListener(this);

        mBtnConfirmPmtAmount = mView.findViewById(R.id.btn_confirm_pmt_amount);
        mBtnConfirmPmtAmount.setOnClickListener(this);

        // The right toolbar item acts as the back or cancel action in onClick. The toolbar image
        // next to it opens the account status info dialog.
        ImageView ivBack = mView.findViewById(R.id.toolbar_right_action_item);
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(View.VISIBLE);
        ImageView img = mView.findViewById(R.id.toolbar_cl_img);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.ic_icheadericinfo32black);
        img.setOnClickListener(this);
        TextView title = mView.findViewById(R.id.toolbar_cl_subtitle);
        title.setText(getResources().getString(R.string.load_wallet_header));
        mWalletBalance = mView.findViewById(R.id.vault_available);

        mConfirmText = mView.findViewById(R.id.confirm);
        mConfirmLinear = mView.findViewById(R.id.ll_confirm);

        ((LandingActivity) getActivity()).hideBottomNavigation();
    }

    /**
     * Clears the selected flag on every row, sets it on one, and pushes the list to the adapter.
     * It expects mAdapterFrom to exist and the index to be within mBankAccounts.
     */
    private void updateBankAccountListState(int bankSelected) {
        //This will update state isSelected for UI drop down display
        for (DropDownBankItem item : mBankAccounts) {
            item.setSelected(false);
        }
        mBankAccounts.get(bankSelected).setSelected(true);
        mAdapterFrom.updateBankList(mBankAccounts);
    }

    /**
     * Builds the amount entry child from the host's simple name and 200, and commits it through
     * the child fragment manager so it is tied to this fragment. commit() only schedules the
     * transaction, but the reference is stored at once for later calls.
     */
    private void addCalculationAreaFragment() {
        mCalculationAreaFragment = CalculationAreaFragment.newInstance(LoadWalletFragment.class.getSimpleName(), 200);
        getChildFragmentManager().beginTransaction().replace(R.id.load_wallet_calculation_area_container, mCalculationAreaFragment, CalculationAreaFragment.class.getSimpleName()).commit();
    }

    /**
     * Undoes hideUIElements and enables continue without checking the current amount. The
     * calculation child is also switched back to its normal UI.
     */
    private void showUIElements() {
        mError.setVisibility(View.GONE);
        mRelFrom.setVisibility(View.VISIBLE);
        mRelTo.setVisibility(View.VISIBLE);
        mTransfer.setVisibility(View.VISIBLE);
        mStartView.setVisibility(View.VISIBLE);
        mEndView.setVisibility(View.VISIBLE);
        activateNextButton();
        mCalculationAreaFragment.setNormalUI();
    }

    /**
     * Used when an ERROR or OFFLINE account response carries no cached data, so there is nothing
     * to show. It also disables continue and puts the calculation child into its error UI.
     */
    private void hideUIElements() {
        // show error
        mError.setVisibility(View.VISIBLE);
        // hide all other uis
        mRelFrom.setVisibility(View.GONE);
        mRelTo.setVisibility(View.GONE);
        mTransfer.setVisibility(View.GONE);
        mStartView.setVisibility(View.GONE);
        mEndView.setVisibility(View.GONE);
        deactivateNextButton();
        mCalculationAreaFragment.setErrorUI();
    }

    /**
     * Registers two observers: one turns account responses into the bank header, the chooser rows
     * and the balance, and the other turns update-mode token results into a bank relink or verify
     * flow.
     */
    private void subscribeAccountEvents(AccountViewModel accountViewModel) {

        // Observed with the view lifecycle as owner. The ViewModel comes from the activity, so it
        // outlives this fragment.
        accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), new Observer<ApiResponse<AccountInfo>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<AccountInfo> accountInfoApiResponse) {

                // LOADING changes nothing, so the previous values stay on screen until a result
                // arrives.
                switch (accountInfoApiResponse.status) {
                    case LOADING:

                        break;

                    case SUCCESS:
                        if (accountInfoApiResponse.data != null) {
                            mAccInfo = accountInfoApiResponse.data;
                            // An empty or null fund list leaves mBankAccounts and the header
                            // unchanged, and only the balance below is refreshed.
                            if (mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) {
                                String fullAccName = "";
                                String status = "";
                                mBankAccounts = new ArrayList<>();
                                // The counter advances for every fund, not only FUND-type ones, so
                                // bankSelected is a true position in both lists.
                                int i = 0;
                                for (AccountInfo.Fund m : mAccInfo.getFundList()) {
                                    // The row subtitle is the capitalized sub type, or the
                                    // not_applicable string when that is null, followed by " *"
                                    // and the mask. For mask 1234 the result is "<sub type>
                                    // *1234".
                                    fullAccName = String.format("%s *%s",
                                            (m.getAccSubType() != null ? Commons.capitalizeName(m.getAccSubType()) : getString(R.string.not_applicable)),
                                            m.getMask());
                                    // Only a FUND-type default account updates the stored bank
                                    // prefs, the header text and bankSelected. Every fund still
                                    // gets a row below.
                                    if (AccountType.FUND.getValue().equalsIgnoreCase(m.getAccountType())) {
                                        if (m.isIsDefault()) {
                                            NicoPrefs.setBankAccountLinked(true);
                                            NicoPrefs.setBankAccountName(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));
                                            NicoPrefs.setBankAccountStatus(m.getStatus() != null ? m.getStatus() : "");
                                            mFromfield.setText(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));
                                            // The default_title suffix is added only inside this
                                            // FUND default branch, so a default that is not
                                            // FUND-type gets a row without it.
                                            if (m.isIsDefault())
                                                fullAccName += " (" + getString(R.string.default_title) + ")";
                                            // Uses the same badge order as the row-click handler
                                            // (unverified, then rejected ACH code, then update
                                            // required, else none), but reads the flags from the
                                            // fund itself.
                                            if ("unverified".equals(m.getStatus())) {
                                                mAccountType.setText(Html.fromHtml(getResources().getString(R.string.settings_bank_unverified, fullAccName, "Unverified")));
                                                if (imageViewIcon != null) {
                                                    imageViewIcon.setVisibility(View.VISIBLE);
                                                }
                                                relinkButton.setVisibility(View.GONE);
                                                if(m.getFundAccountVerifyType().equalsIgnoreCase(String.valueOf(FundAccountVerifyType.auto))) {
                                                    imageViewIcon.setImageResource(R.drawable.ic_rb_badges_ic_pending_badge_24_white);
                                                } else { //it will be manual Flow
                                                    imageViewIcon.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                                                }
                                            } else if (m.getAchReturnCode() != null && (!m.getAchReturnCode().equals("R01") && !m.getAchReturnCode().equals("R09"))) {
                                                mAccountType.setText(fullAccName);
                                                imageViewIcon.setImageResource(R.drawable.ic_badges_ic_reject_badge_24_white);
                                                imageViewIcon.setVisibility(View.VISIBLE);
                                                relinkButton.setVisibility(View.GONE);
                                            } else if (m.isFundUpdateRequired()) {
                                                mAccountType.setText(fullAccName);
                                                imageViewIcon.setImageResource(R.drawable.ic_badges_ic_unlinked_badge_24_white);
                                                imageViewIcon.setVisibility(View.VISIBLE);
                                                relinkButton.setVisibility(View.VISIBLE);
                                            } else {
                                                mAccountType.setText(fullAccName);
                                                imageViewIcon.setVisibility(View.INVISIBLE);
                                                relinkButton.setVisibility(View.GONE);
                                            }
                                            // When several funds are defaults, the last one wins.
                                            // When none is, bankSelected keeps its previous value,
                                            // which starts at 0.
                                            bankSelected = i;
                                        }
                                    }
                                    // A null status becomes "", so the rows never carry a null
                                    // status.
                                    status = m.getStatus() != null ? m.getStatus() : "";
                                    // Every row starts unselected, and the block below marks the
                                    // default one.
                                    mBankAccounts.add(new DropDownBankItem(m.getId(), m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank), fullAccName, status, m.isIsDefault(), false, m.getAchReturnCode(), m.isFundUpdateRequired()));
                                    i++;
                                }

                                // With two or more funds, the default row is marked and the
                                // chooser adapter is created. With exactly one, the dropdown arrow
                                // is hidden and mAdapterFrom stays unset.
                                if (mAccInfo.getFundList().size() > 1) {
                                    //This will set default selection state
                                    mBankAccounts.get(bankSelected).setSelected(true);

                                    mAdapterFrom = new DropDownBankAdapter(getActivity(), mBankAccounts);
                                    mLvTransferToFrom.setAdapter(mAdapterFrom);
                                } else {
                                    ImageView drawerBtn = mView.findViewById(R.id.select_arrow);
                                    drawerBtn.setVisibility(View.GONE);
                                }
                            }
                            if (mAccInfo != null && mAccInfo.getWallet() != null) {
                                // The balance goes through UiHelper.formatCurrency and the
                                // acc_funds_available format string.
                                mWalletBalance.setText(String.format(getString(R.string.acc_funds_available), UiHelper.formatCurrency(mAccInfo.getWallet().getBalance())));
                            }
                        }
                        break;

                    // ERROR with cached data shows the first FUND-type account rather than the
                    // default, using the bare sub type with no mask. mBankAccounts is not rebuilt,
                    // so the chooser keeps its previous rows.
                    case ERROR:

                        if (accountInfoApiResponse.data != null) {
                            mAccInfo = accountInfoApiResponse.data;

                            if (mAccInfo != null && mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) {
                                for (AccountInfo.Fund m : mAccInfo.getFundList()) {
                                    if (AccountType.FUND.getValue().equalsIgnoreCase(m.getAccountType())) {
                                        NicoPrefs.setBankAccountLinked(true);
                                        NicoPrefs.setBankAccountName(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));
                                        NicoPrefs.setBankAccountStatus(m.getStatus() != null ? m.getStatus() : "");
                                        mFromfield.setText(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));

                                        mAccountType.setText(m.getAccSubType() != null ? Commons.capitalizeName(m.getAccSubType()) : getString(R.string.not_applicable));
                                        break;
                                    }
                                }
                            }

                            if (mAccInfo != null && mAccInfo.getWallet() != null) {
                                mWalletBalance.setText(String.format(getString(R.string.acc_funds_available), UiHelper.formatCurrency(mAccInfo.getWallet().getBalance())));
                            }

                            // Error code 0, the timeout code and the database code get the retry
                            // snackbar. Every other error opens the generic dialog, using the
                            // server message when an error object exists.
                            if (accountInfoApiResponse.nmError != null
                                    && (accountInfoApiResponse.nmError.getCode() == 0
                                    || accountInfoApiResponse.nmError.getCode() == Commons.TIMEOUT_ERROR
                                    || accountInfoApiResponse.nmError.getCode() == Commons.DATABASE_ERROR)) {
                                UiHelper.showSnackbar(mBtnConfirmPmtAmount, getActivity().findViewById(R.id.snackbar_ancher_view));
                            } else {
                                // show generic error message
                                if (accountInfoApiResponse.nmError != null) {
                                    Commons.showGenericErrorDialog(mContext,
                                            Commons.getFormattedErrorMessage(mContext, accountInfoApiResponse.nmError),
                                            accountInfoApiResponse.nmError);
                                } else {
                                    Commons.showGenericErrorDialog(mContext);
                                }
                            }
                        } else {
                            // Show error UI
                            hideUIElements();
                        }
                        break;

                    // OFFLINE mirrors the ERROR handling of cached data but always ends with the
                    // snackbar instead of a dialog.
                    case OFFLINE:

                        if (accountInfoApiResponse.data != null) {
                            mAccInfo = accountInfoApiResponse.data;

                            if (mAccInfo != null && mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) {
                                for (AccountInfo.Fund m : mAccInfo.getFundList()) {
                                    if (AccountType.FUND.getValue().equalsIgnoreCase(m.getAccountType())) {
                                        NicoPrefs.setBankAccountLinked(true);
                                        NicoPrefs.setBankAccountName(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));
                                        NicoPrefs.setBankAccountStatus(m.getStatus() != null ? m.getStatus() : "");
                                        mFromfield.setText(m.getBankName() != null ? m.getBankName() : getActivity().getResources().getString(R.string.wallet_my_bank));

                                        mAccountType.setText(m.getAccSubType() != null ? Commons.capitalizeName(m.getAccSubType()) : getString(R.string.not_applicable));
                                        break;
                                    }
                                }
                            }

                            if (mAccInfo != null && mAccInfo.getWallet() != null) {
                                mWalletBalance.setText(String.format(getString(R.string.acc_funds_available), UiHelper.formatCurrency(mAccInfo.getWallet().getBalance())));
                            }

                            UiHelper.showSnackbar(mBtnConfirmPmtAmount, getActivity().findViewById(R.id.snackbar_ancher_view));
                        } else {
                            // Show error UI
                            hideUIElements();
                        }
                        break;
                }
            }
        });

        // Handles the result of the relink request made from onClick, which opened mDialog first.
        // On success it passes the token to LandingActivity, or an empty string when the body is
        // null, together with the fund id and relink flag.
        mAccountViewModel.onUpdateModeTokenGenerated().observe(getViewLifecycleOwner(), new Observer<PlaidUpdateObject>() {

            @Override
            public void onChanged(PlaidUpdateObject plaidUpdateObject) {
                if (plaidUpdateObject != null) {
                    String linkToken = "";
                    if (plaidUpdateObject.getResponse().isSuccessful()) {
                        if (mDialog != null)
                            mDialog.dismiss();
                        if (plaidUpdateObject.getResponse().body() != null) {
                            linkToken = ((PlaidLinkToken) plaidUpdateObject.getResponse().body()).getPlaidLinkToken();
                        }
                        ((LandingActivity) getActivity()).verifyBankAccount(linkToken, plaidUpdateObject.getFundId(), plaidUpdateObject.isRelink());
                        // Setting mPlaidUpdateToken to null ends this flow. A null value is
                        // skipped by the guard at the top of this observer.
                        mAccountViewModel.mPlaidUpdateToken.setValue(null);
                    } else {
                        if (mDialog != null)
                            mDialog.dismiss();
                        // On a failed response the progress dialog is closed and only a long toast
                        // is shown. The screen state is left unchanged.
                        Toast.makeText(getActivity(), R.string.verify_bank_error_message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Entry point for the calculation child. It stores the amount and enables or disables continue
     * from the caller's validity flag, while the continue click still checks the 20 to 250 range
     * itself.
     */
    public void updateDollarValue(double dollarAmount, boolean isValidAmount) {
        mDollarAmount = dollarAmount;
        LogicForNextButton(isValidAmount);
    }


    @Override
    public void onClick(View v) {

        // Runs before any branch, so the confirm sheet's "from" line always shows the current
        // header bank and account text.
        TextView bankInfoView = mView.findViewById(R.id.confirm_transfer_from);
        bankInfoView.setText(mFromfield.getText() + " - " + mAccountType.getText());

        // This branch handles the snackbar action that manageLoadWallet registers with this
        // fragment as listener, so retry runs the transfer again.
        if (v.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar();
            manageLoadWallet();
            return;
        }
        if (v.getId() == R.id.toolbar_right_action_item) {

            // Analytics amount such as "30.00" for the default amount. The "$" replace leaves a
            // plain number.
            String transferAmount = String.format("%.2f", mDollarAmount).replace("$", "");
            // A first-time visit logs the onboarding cancel event while the screen pref is still
            // unset. The same event is logged when coming from LinkAccountSuccessFragment, and
            // other origins also get the load-wallet cancel event.
            if (mIsFirstTime && NicoPrefs.getBoolean("firstTimeWalletLoadScreen", true)) {
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsFirstWalletLoad");
            } else {
                if (mOriginFrag != null && mOriginFrag.equals(LinkAccountSuccessFragment.class.getSimpleName())) {
                    AnalyticsHelper.trackOnBoardingEvent("ParentCancelsFirstWalletLoad");
                } else {
                    trackOnboardingEvent(transferAmount, "ParentCancelsFirstWalletLoad");
                    AnalyticsHelper.trackLoadWalletEvents("ParentCancelsWalletLoad", mAccInfo == null || mAccInfo.getFundList().get(bankSelected) == null ? null : "fund", AccountType.WALLET.getValue(), transferAmount);

                }
            }
            // After any back from this screen, later visits no longer count as the first wallet
            // load screen.
            NicoPrefs.putBoolean("firstTimeWalletLoadScreen", false);
            AnalyticsHelper.trackEndTimedEvents("ParentOnWalletLoad", "back");

            // Coming from link account or link success replaces the main content with the
            // overview. Origins listed in shouldPopBackStack, and FixPaymentBS, pop one entry, and
            // any other origin gets no navigation here.
            if ((mOriginFrag != null && mOriginFrag.equals(LinkAccountFragment.class.getSimpleName()))
                    || getArguments() != null && LinkAccountSuccessFragment.class.getSimpleName().equals(getArguments().getString("origin"))) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout,
                        new ParentOverviewFragment(), ParentOverviewFragment.class.getSimpleName()).commit();
            } else {
                if (shouldPopBackStack())
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                else {
                    if (mOriginFrag != null && mOriginFrag.equals(FixPaymentBS.class.getSimpleName())) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }

            // Bottom navigation, hidden in onActivityCreated, is restored only when returning
            // toward link success or the overview.
            if (getArguments() != null && (LinkAccountSuccessFragment.class.getSimpleName().equals(getArguments().getString("origin"))
                    || ParentOverviewFragment.class.getSimpleName().equals(getArguments().getString("origin"))))
                ((BottomNavigationView) mContext.findViewById(R.id.navigation)).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.toolbar_cl_img) {
            AccountStatusInfoFragment statusInfoFragment = new AccountStatusInfoFragment();
            statusInfoFragment.show(getActivity().getSupportFragmentManager(), statusInfoFragment.getClass().getSimpleName());

        } else if (v == mContinueBtn) {

            // An unverified selected bank blocks the transfer and offers to open verification in
            // settings instead. Only a verified or unloaded selection goes on to amount
            // validation.
            if (mBankAccounts != null && mBankAccounts.size() > 0
                    && mBankAccounts.get(bankSelected).getStatus().equals("unverified")) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
                builder.setTitle(R.string.verify_bank_dialog_title);
                // Subtitles built in subscribeAccountEvents always contain " *". For "Checking
                // *1234 (Default)" the substring is "*1234 (Default)".
                int index = mBankAccounts.get(bankSelected).getSubtitle().indexOf("*");
                builder.setMessage(getResources().getString(R.string.verify_bank_dialog_description,
                        mBankAccounts.get(bankSelected).getBankName() + " " + mBankAccounts.get(bankSelected).getSubtitle().substring(index)));
                // Opens ParentOtherSettingsFragment with the link_bank origin on the back stack,
                // so back returns here.
                builder.setPositiveButton(R.string.verify_bank_now, (dialog, which) -> {
                    AnalyticsHelper.trackSettingsEvent("ParentClicksOnLinkedBank", null);
                    ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                    Bundle data = new Bundle();
                    data.putString("origin", getResources().getString(R.string.link_bank));
                    parentOtherSettingsFragment.setArguments(data);
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout,
                                parentOtherSettingsFragment, parentOtherSettingsFragment.getClass().getSimpleName()).
                                addToBackStack(parentOtherSettingsFragment.getClass().getSimpleName()).commit();
                    }
                });
                // Later just dismisses the dialog and keeps the current selection.
                builder.setNegativeButton(R.string.btn_later, null);
                builder.show();
            } else if (validateTransferAmount(mDollarAmount)) {
                // A valid amount opens the confirm sheet in its first-tap state, with the button
                // and amount text set from mDollarAmount.
                mCurrentBottomSheet = mConfirmLayout;
                mConfirmText.setText(getString(R.string.transfer_confirm_msg_1));
                mConfirmLinear.setVisibility(View.VISIBLE);
                mBtnConfirmPmtAmount.setText(getString(R.string.load_wallet_btn_txt, UiHelper.formatCurrency(mDollarAmount)));

                mTvConfirmPmtAmount.setText(UiHelper.formatCurrency(mDollarAmount));
                expandBottomSheet();
                mView.findViewById(R.id.bank_icon).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.wallet_icon).setVisibility(View.VISIBLE);
                // An unverified bank never gets this far, so a visible header badge means either
                // relink, which shows the unlinked badge, or a rejected ACH code, which shows the
                // reject badge.
                if (imageViewIcon.getVisibility() == View.VISIBLE) {
                    ImageView imageView = mView.findViewById(R.id.image_icon_unverified);
                    imageView.setVisibility(View.VISIBLE);

                    if (mBankAccounts.get(bankSelected).getRequiresRelink()) {
                        imageView.setImageResource(R.drawable.ic_badges_ic_unlinked_badge_24_white);
                    } else {
                        imageView.setImageResource(R.drawable.ic_badges_ic_reject_badge_24_white);
                    }
                } else {
                    mView.findViewById(R.id.image_icon_unverified).setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.btn_confirm_cancel) {
            // Cancel disarms the two-tap confirm so that reopening the sheet starts from the first
            // tap.
            mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.btn_primary_rb_background);
            mPaymentFlag = false;

            String transferAmount = String.format(Locale.getDefault(), "%.2f", mDollarAmount).replace("$", "");
            trackOnboardingEvent(transferAmount, "ParentCancelsFirstWalletLoad");
            NicoPrefs.putBoolean("firstTimeWalletLoadScreen", false);
            // Unlike the toolbar branch, this reads the fund list without checking mAccInfo for
            // null.
            AnalyticsHelper.trackLoadWalletEvents("ParentCancelsWalletLoad", mAccInfo.getFundList().get(bankSelected) == null ? null : "fund", AccountType.WALLET.getValue(), transferAmount);
            hideBottomSheet();
        } else if (v == mBtnConfirmPmtAmount) {
            // The first tap arms the confirm: the text changes to confirm_payment, the button
            // turns green and reads press_confirm. The second tap calls manageLoadWallet.
            if (!mPaymentFlag) {
                mPaymentFlag = true;
                mConfirmText.setText(R.string.confirm_payment);
                mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.green_rounded);
                mBtnConfirmPmtAmount.setText(getString(R.string.press_confirm));
            } else {
                manageLoadWallet();
            }
        } else if (v == mRelFrom) {
            // The chooser opens only with more than one fund, which is also the only case where
            // its adapter exists.
            if (mAccInfo != null && mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 1) {
                ((LandingActivity) getActivity()).hideBottomNavigation();
                mCurrentBottomSheet = mTransferFromLayout;
                TextView tvTransferTitle = mBottomTransferFromLayout.findViewById(R.id.tv_transfer_title);
                tvTransferTitle.setText(getString(R.string.select_bank_account));
                expandBottomSheet();
            }
        } else if (v == mBtnTransferCancelFromSheet) {
            // mCurrentBottomSheet is assigned in onActivityCreated and only ever replaced with a
            // sheet, so bottom navigation stays hidden after the chooser closes.
            hideBottomSheet();
            if (mCurrentBottomSheet != null)
                ((LandingActivity) getActivity()).hideBottomNavigation();
            else
                ((LandingActivity) getActivity()).showBottomNavigation();
        } else if (v.getId() == R.id.relink_bank_acc_button) {
            ((LandingActivity) getActivity()).hideBottomNavigation();
            // Shows progress and asks for an update-mode token for the selected fund with relink
            // set to true. The token observer in subscribeAccountEvents dismisses the dialog and
            // continues the flow.
            mDialog = new Dialog(getActivity());
            Commons.showProgressDialog(mDialog);
            mAccountViewModel.getUpdateModeToken(mAccInfo.getFundList().get(bankSelected).getId(), true);
        }
    }

    /**
     * Accepts 20 through 250 inclusive. For example 15 shows the minimum toast built from "20.0"
     * and returns false, 300 returns false with no message, and 20 or 250 returns true.
     */
    private boolean validateTransferAmount(double mDollarAmount) {

        if (mDollarAmount >= 20.0 && mDollarAmount <= 250.0) {
            //validated

            return true;
        } else {
            //not validated
            if (mDollarAmount < 20.0) {
                Commons.showToastCustom(mContext, getString(R.string.add_money_alert_lower, String.valueOf(20.0F)), Toast.LENGTH_SHORT);
            }

        }
        return false;
    }

    /**
     * Lists the origins whose back action is a single pop. A null origin returns false.
     */
    private boolean shouldPopBackStack() {
        if (mOriginFrag == null) {
            return false;
        } else {
            return mOriginFrag.equals(SettingsFragment.class.getSimpleName())
                    || mOriginFrag.equals(PlanInfoFragment.class.getSimpleName())
                    || mOriginFrag.equals(ParentOverviewFragment.class.getSimpleName())
                    || mOriginFrag.equals(WalletFragment.class.getSimpleName())
                    || mOriginFrag.equals(OverviewNotificationFragment.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The sheet cannot be hidden while it is open, and bgView dims the screen behind it.
     */
    private void expandBottomSheet() {
        bgView.setVisibility(View.VISIBLE);
        mIsSheetExpanded = true;
        mCurrentBottomSheet.setHideable(false);
        mCurrentBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The sheet becomes hideable again and collapses. With a peek height of 0, collapsed means
     * fully out of view.
     */
    private void hideBottomSheet() {
        bgView.setVisibility(View.GONE);
        mIsSheetExpanded = false;
        mCurrentBottomSheet.setHideable(true);
        mCurrentBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Peek is forced to 0 on every collapse. A drag snaps the sheet back to expanded, so it closes
     * only through hideBottomSheet.
     */
    private void setBottomSheetBehaviour(BottomSheetBehavior layout) {
        layout.setPeekHeight(0);
        layout.setHideable(true);

        layout.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    layout.setPeekHeight(0);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    layout.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Sends the transfer only when the network is connected. Otherwise it shows a snackbar whose
     * action comes back through onClick.
     */
    private void manageLoadWallet() {
        if (TeenApplication.isNetworkConnected()) {
            TextView bankInfoView = mView.findViewById(R.id.confirm_transfer_from);
            bankInfoView.setText(mFromfield.getText() + " - " + mAccountType.getText());
            mConfirmText.setText(R.string.confirm_payment);
            mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.btn_primary_rb_background);
            TransferFundInfo transfer = new TransferFundInfo();
            transfer.setMessage("Transfer Money");
            // F2W is sent lowercased as the transfer type, with a fixed message text.
            transfer.setType(TransferType.F2W.getValue().toLowerCase());

            // Normalizes the amount for Float.parseFloat. In a comma-decimal locale 45.5 formats
            // as "45,50", becomes "45.50" and parses to 45.5f.
            String transferAmount = String.format(Locale.getDefault(), "%.2f", mDollarAmount).replace("$", "").replace(",", ".");
            transfer.setAmount(Float.parseFloat(transferAmount));

            // The fund id comes from the same bankSelected index shown in the header, so the money
            // moves from the bank the parent sees.
            transfer.setFundAccount(mAccInfo.getFundList().get(bankSelected).getId());
            trackOnboardingEvent(transferAmount, "ParentConfirmsFirstWalletLoad");
            AnalyticsHelper.trackLoadWalletEvents("ParentConfirmsWalletLoad", mAccInfo.getFundList().get(bankSelected) != null ? "fund" : null, AccountType.WALLET.getValue(), transferAmount);


            // Only the onboarding flow from link success logs the first-time success event. Every
            // other origin logs the overview finish event.
            if (mOriginFrag.equals(LinkAccountSuccessFragment.class.getSimpleName())) {
                if (getArguments() != null && getArguments().getString("key_flow") != null) {
                    if (getArguments().getString("key_flow").equalsIgnoreCase("onboarding_flow"))
                        AnalyticsHelper.trackOnBoardingEvent("ParentWalletLoadSuccessFirstTime");
                }
            } else {
                AnalyticsHelper.trackOverviewEvent("ParentFinishesWalletLoad");
            }
            // Marks the screen pref so the first-time initiate event is sent at most once.
            if (mIsFirstTime && NicoPrefs.getBoolean("firstTimeWalletLoadScreen", true)) {
                NicoPrefs.putBoolean("firstTimeWalletLoadScreen", false);
                AnalyticsHelper.trackOnBoardingEvent("ParentInitiatesFirstWalletLoad");
            }

            // A fresh progress dialog that both transfer callbacks dismiss.
            mDialog = new Dialog(getActivity());
            Commons.showProgressDialog(mDialog);
            loadWallet(transfer);
        } else {
            // Passes this fragment as the click listener with "Account", and onClick's
            // snackbar_action branch runs this method again.
            UiHelper.showSnackbar(mBtnConfirmPmtAmount, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
        }
    }

    /**
     * Sends an onboarding event with amount, from and to accounts only on a first-time load. It is
     * gated by its own "firstTimeWalletLoad" pref, which it then clears, so only the first call
     * across visits sends anything.
     */
    private void trackOnboardingEvent(String transferAmount, String event) {
        if (mIsFirstTime && NicoPrefs.getBoolean("firstTimeWalletLoad", true)) {
            Map<String, String> map = new HashMap<>();
            map.put("loadAmount", transferAmount);
            map.put("fromAccount", mAccInfo != null && mAccInfo.getFundList().get(bankSelected) != null ? "fund" : null);
            map.put("toAccount", AccountType.WALLET.getValue());
            AnalyticsHelper.trackOnBoardingEvent(event, map);
            NicoPrefs.putBoolean("firstTimeWalletLoad", false);
        }
    }

    /**
     * Posts the transfer with a Bearer header built from the stored SSO token. ApiCallback reports
     * either a transfer result or an error object, and both paths dismiss mDialog.
     */
    private void loadWallet(TransferFundInfo transferFundInfo) {
        RestClient.famMoneyWebService().transferFund("Bearer " + NicoPrefs.getSSOAccessToken(), transferFundInfo).enqueue(new ApiCallback<TransferFundResponse.Transfer>() {
            @Override
            public void onFailure(NMError nmError) {

                //error
                mDialog.dismiss();
                // Every failure first closes the confirm sheet and disarms the two-tap confirm,
                // whatever the error.
                AnalyticsHelper.trackOnBoardingEvent("ParentWalletLoadFail");
                hideBottomSheet();
                mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.btn_primary_rb_background);
                mPaymentFlag = false;
                if (nmError != null) {
                    // Any failure re-arms the two-tap confirm. A network error offers a retry snackbar. The
                    // codes excluded below get no screen change beyond closing the sheet.
                    if (nmError.getCode() == 0) {
                        //network error
                        mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.btn_primary_rb_background);
                        mPaymentFlag = false;
                        UiHelper.showSnackbar(mBtnConfirmPmtAmount, getActivity().findViewById(R.id.snackbar_ancher_view));
                    } else if (nmError.getCode() != 50108 && nmError.getCode() != 40097 &&
                            nmError.getCode() != 40099 && nmError.getCode() != 50110 && nmError.getCode() != 50152 && nmError.getCode() != 50109) {

                        // Code 40201 shows the server's own message in a snackbar with an alert
                        // icon. Any other code not excluded above opens the completion screen in
                        // failure mode.
                        if (nmError.getCode() == 40201) {
                            UiHelper.showSnackbarMessage(nmError.getMessage(), "", R.drawable.ic_rb_info_ic_alert_40_orange, getContext(), null, null);
                        } else {
                            // The failure screen gets only the type and origin. Unlike success, it
                            // has no amount.
                            WalletTransferCompleteFragment walletTransferCompleteFragment = new WalletTransferCompleteFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle args = new Bundle();
                            args.putString("type", "failure");
                            args.putString("origin", mOriginFrag);
                            walletTransferCompleteFragment.setArguments(args);
                            if (fragmentTransaction != null) {
                                try {
                                    // commit() throws IllegalStateException once the activity
                                    // state is saved. Here the exception is logged and the failure
                                    // screen is not shown.
                                    fragmentTransaction.replace(R.id.main_layout, walletTransferCompleteFragment,
                                            walletTransferCompleteFragment.getClass().getSimpleName())
                                            .addToBackStack(walletTransferCompleteFragment.getClass().getSimpleName()).commit();
                                } catch (IllegalStateException e) {
                                    Timber.e("onFailure:IllegalStateException ignored" + e);
                                }

                            }

                        }
                    }

                } else {
                    // api error, show snackbar
                    Commons.showSnackBar(getContext(), getActivity().findViewById(R.id.snackbar_ancher_view), getString(R.string.sorry_there_was_problem_try_again));
                }
            }

            @Override
            public void onSuccess(TransferFundResponse.Transfer response) {
                //success
                mDialog.dismiss();
                // A first load refreshes the profile, whose completed steps feed getProfileData,
                // and the account info.
                if (mIsFirstTime) {
                    mGetProfileViewModel.refreshGetProfile();
                    mAccountViewModel.refreshAccountInfo();
                    AnalyticsHelper.trackOnBoardingEvent("ParentFinishesFirstWalletLoad");
                }

                // The timed initiate event is ended only for overview and wallet detail origins.
                if (!TextUtils.isEmpty(mOriginFrag)) {
                    if (mOriginFrag.equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                        AnalyticsHelper.trackWalletLoadEndTimedEvents("ParentInitiatesWalletLoad", "Overview");
                    } else if (mOriginFrag.equalsIgnoreCase(WalletFragment.class.getSimpleName())) {
                        AnalyticsHelper.trackWalletLoadEndTimedEvents("ParentInitiatesWalletLoadFromWalletDetails", "walletDetail");
                    }
                }

                // analytics
                Map<String, String> map = new HashMap<>();
                // The event has no "fromAccount" key when the selected fund entry is null, unlike
                // trackOnboardingEvent, which puts a null value.
                if (mAccInfo.getFundList().get(bankSelected) != null) {
                    map.put("fromAccount", "fund");
                }
                map.put("toAccount", AccountType.WALLET.getValue());
                map.put("loadAmount", String.format("%.2f", mDollarAmount).replace("$", ""));
                AnalyticsHelper.trackOnBoardingEvent("ParentFinishesWalletLoad", map);

                //refresh account
                hideBottomSheet();
                // Account info and the transfer list are refreshed so that other screens sharing
                // these ViewModels pick up the new balance and transfer.
                mAccountViewModel.refreshAccountInfo();

                //refresh transfer
                mTransferViewModel.refreshTransferList();

                //go to next screen
                WalletTransferCompleteFragment walletTransferCompleteFragment = new WalletTransferCompleteFragment();
                // The success screen gets the origin, the formatted amount and the type.
                // instantCash is added only when the response has a non-null value.
                Bundle args = new Bundle();
                args.putString("origin", mOriginFrag);
                args.putString("amount", UiHelper.formatCurrency(mDollarAmount));
                args.putString("type", "success");
                if (response.isInstantCash() != null) {
                    args.putBoolean("instantCash", response.isInstantCash());
                }
                walletTransferCompleteFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Unlike on failure, this commit allows state loss, so the completion screen is
                // still shown after the activity state is saved.
                if (fragmentTransaction != null) {
                    try {
                        fragmentTransaction.replace(R.id.main_layout, walletTransferCompleteFragment,
                                walletTransferCompleteFragment.getClass().getSimpleName())
                                .addToBackStack(walletTransferCompleteFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        Timber.e("onSuccess:IllegalStateException ignored" + e);
                    }
                }
            }
        });

    }

    /**
     * Maps the validity flag from updateDollarValue onto the continue button.
     */
    private void LogicForNextButton(boolean valid) {
        if (valid)
            activateNextButton();
        else
            deactivateNextButton();
    }

    /**
     * Sets both enabled and clickable, so the button looks disabled and also ignores taps.
     */
    private void activateNextButton() {
        mContinueBtn.setEnabled(true);
        mContinueBtn.setClickable(true);
    }

    private void deactivateNextButton() {
        mContinueBtn.setEnabled(false);
        mContinueBtn.setClickable(false);
    }

    /**
     * Copies the profile's completed steps and stores the profile, name, email and first child in
     * prefs. It expects mParentProfile to be non-null.
     */
    private void getProfileData() {

        if (mParentProfile.getCompletedSteps() != null) {
            mCompletedSteps = new ArrayList<>(mParentProfile.getCompletedSteps());
        }
        // Missing the loaded_wallet step makes this a first load. A null steps list, or one that
        // has the step, leaves mIsFirstTime unchanged.
        if (mCompletedSteps != null && !mCompletedSteps.contains(getString(R.string.loaded_wallet))) {
            mIsFirstTime = true;
        }

        NicoPrefs.setCurrentLoggedInParentProfile(mParentProfile);
        NicoPrefs.setParentName(mParentProfile.getFirstname());
        NicoPrefs.setParentEmail(mParentProfile.getEmail());
        List<ParentProfile> children = mParentProfile.getChildren();
        if (children != null && children.size() > 0) {
            // Only the first child is stored. An empty or null children list leaves the stored
            // child unchanged.
            NicoPrefs.setChild(children.get(0));
        }
    }

    private void subscribeGetProfileEvent() {
        // Bound to the view lifecycle, so it stops when this fragment's view is destroyed. The
        // isAdded check below drops any events on a detached fragment.
        mGetProfileViewModel.getUserProfile().observe(getViewLifecycleOwner(), new Observer<ApiResponse<ParentProfile>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<ParentProfile> listApiResponse) {

                if (isAdded() == false) {
                    return;
                }
                // LOADING only logs. SUCCESS always applies the data, while ERROR and OFFLINE
                // apply cached data only when it is present.
                switch (listApiResponse.status) {
                    case LOADING:
                        Timber.d("Get Profile loading..");
                        break;

                    case SUCCESS:
                        Timber.d("Get Profile success. ");
                        mParentProfile = listApiResponse.data;
                        getProfileData();
                        break;

                    case ERROR:
                    case OFFLINE:
                        Timber.d("Get Profile error/offline. ");
                        if (listApiResponse.data != null) {
                            mParentProfile = listApiResponse.data;
                            getProfileData();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores resize mode for the screens that follow, undoing the pan mode set in onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onBackPressed() {

        FragmentManager fm = getFragmentManager();

        // An open sheet is closed and the confirm disarmed first, and that consumes the press.
        if (mIsSheetExpanded) {
            mBtnConfirmPmtAmount.setBackgroundResource(R.drawable.btn_primary_rb_background);
            mPaymentFlag = false;
            hideBottomSheet();
            return true;
        }
        // Bottom navigation comes back only for overview and completion origins.
        if (mOriginFrag.equals(ParentOverviewFragment.class.getSimpleName()) ||
                mOriginFrag.equals(WalletTransferCompleteFragment.class.getSimpleName())) {
            ((LandingActivity) mContext).showBottomNavigation();
        }

        // These origins pop one entry and report the press as handled.
        if (mOriginFrag.equals(LinkAccountFragment.class.getSimpleName()) ||
                mOriginFrag.equals(SettingsFragment.class.getSimpleName()) ||
                mOriginFrag.equals(FixPaymentBS.class.getSimpleName())) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        } else if (mOriginFrag.equals(LinkAccountSuccessFragment.class.getSimpleName())) {
            // Pops every entry above the first. For a stack A, B, C, D, this pops B, C and D and
            // leaves A.
            getActivity().getSupportFragmentManager().popBackStackImmediate(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Link success, and origins not listed above, report the press as not handled, even after
        // the pop done for link success.
        return false;
    }

}
