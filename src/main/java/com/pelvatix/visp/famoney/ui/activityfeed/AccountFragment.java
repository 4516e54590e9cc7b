/*
 * Shows one account of a child, either the card or the vault, with a balance header on top and a
 * transaction list below; the same screen serves a parent viewing a chosen child and a child
 * viewing their own account. The fragment arguments supply the account type and optional child
 * profile id, and onActivityCreated reads them before anything else. It then wires the views and
 * subscribes to two activity-scoped view models: one feeds the balance and card status header, the
 * other feeds the card or vault transaction list. Every refresh path (swipe, tap to retry,
 * snackbar action) calls refreshAccountTransaction with the same mAccountType. New results come
 * back through the observers, which toggle the loading panel, swipe spinner, empty view, error
 * views and snackbar.
 */
package com.pelvatix.visp.famoney.ui.activityfeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.databinding.AccountFragmentBinding;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.RecyclerCustomAnimation;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.UnifiedTransactionViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Shows details like account balance and transaction history of a card or vault account
 * for parent and child profile.
 */

public class AccountFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onCreateView; every other method reaches views through it, so none of them may
     * run before the view exists.
     */
    private AccountFragmentBinding mAccountFragmentBinding;
    /**
     * Becomes true only in onActivityCreated for a parent login and is passed to the adapter when
     * the adapter is built a few lines later.
     */
    private boolean isParentLoggedIn = false;
    /**
     * Set by the snackbar retry action so that the LOADING emission which follows does not also
     * show the full-screen loading panel; the LOADING branch clears it again, so it covers one
     * emission only.
     */
    private boolean isRetryClicked=false;

    private UnifiedTransactionAdapter mUnifiedTransactionAdapter;

    private UnifiedTransactionViewModel mTransactionViewModel;
    private AccountViewModel mAccountViewModel;
    /**
     * Read from the "account_type" argument; setUiInfo, subscribeTransactionEvents and
     * getEventName all switch on it, so the argument has to be present before onActivityCreated
     * reaches them.
     */
    private AccountType mAccountType;
    /**
     * Stays null unless the "selected_child_profile_id" argument is given; in parent mode it picks
     * the matching child out of the AccountInfo child list and is forwarded to the transfer screen
     * and analytics.
     */
    private String mChildProfileId = null;
    /**
     * For a parent this is the selected child's profile looked up from the parent profile; for a
     * child login it is the logged-in profile itself; only the toolbar title in setUiInfo reads
     * it.
     */
    private ParentProfile childProfile;
    /**
     * Holds the label's original colors so a non-negative balance can restore them after a
     * negative balance has tinted the text orange.
     */
    private ColorStateList mCashAvailableTextColors;

    public AccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // to the container itself.
        mAccountFragmentBinding = DataBindingUtil
                .inflate(inflater, R.layout.account_fragment, container, false);
        // Captured before any balance update changes the color, so this is the layout's own
        // default.
        mCashAvailableTextColors = mAccountFragmentBinding.accContainer.cashAvailableText.getTextColors();
        return mAccountFragmentBinding.getRoot();
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the balance header visible at start, in case an earlier error had hidden it.
        showTopHeader();

        // Both arguments are optional here; a missing child id simply leaves mChildProfileId null
        // and skips the profile lookup below.
        if (getArguments() != null) {
            if (null != getArguments().getSerializable("account_type")) {
                mAccountType = (AccountType) getArguments().getSerializable("account_type");
            }

            if (getArguments().containsKey("selected_child_profile_id")) {
                mChildProfileId = getArguments().getString("selected_child_profile_id");
            }
        }

        // Scoped to the activity, not the fragment, so other fragments in the same activity share
        // this instance; the child id is pushed into it before any refresh is requested.
        mTransactionViewModel = ViewModelProviders.of(getActivity()).get(UnifiedTransactionViewModel.class);
        if (null != mChildProfileId) {
            mTransactionViewModel.setChildProfileId(mChildProfileId);
            // A parent must resolve the child out of their own profile, while for a child the
            // logged-in profile already is the account owner.
            if (NicoPrefs.isLoggedAsParent()) {
                childProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mChildProfileId);
            } else {
                childProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            }

        }
        // setUiInfo has to run after mAccountType and childProfile are set, because it switches on
        // the type and builds the title from the profile; parent and child calls differ only in
        // the card label.
        if (NicoPrefs.isLoggedAsParent()) {
            isParentLoggedIn = true;
            setUiInfo(getString(R.string.account_type_card), getString(R.string.account_type_vault)
                            , getString(R.string.no_activity_child)
                            , getString(R.string.no_activity_child_description));
        } else {
            setUiInfo(getString(R.string.child_spend_card), getString(R.string.account_type_vault)
                            , getString(R.string.no_activity_child)
                            , getString(R.string.no_activity_child_description));
        }

        // Also activity-scoped; its observers drive the balance header through showParentData or
        // showChildData.
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        subscribeAccountEvents(mAccountViewModel);

        mAccountFragmentBinding.swipeContainer.setOnRefreshListener(this);
        mAccountFragmentBinding.swipeContainer.setColorSchemeResources(R.color.rb_black);

        mAccountFragmentBinding.accHeader.toolbarLeftActionItem.setOnClickListener(this);
        mAccountFragmentBinding.accHeader.toolbarRoot.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        // For a deactivated user the add-money button loses its listener and click state and is
        // greyed, and the saved label colors are captured again so later restores keep the grey
        // instead of the layout default.
        if (Commons.isUserDeactivated()) {
            mAccountFragmentBinding.accContainer.loadMoneyWallet.setOnClickListener(null);
            mAccountFragmentBinding.accContainer.loadMoneyWallet.setClickable(false);
            if (NicoPrefs.isLoggedAsParent()) {
                mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(getResources().getColor(R.color.rb_neutral2));
            } else {
                mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(getResources().getColor(R.color.rb_neutral3));
            }
            mCashAvailableTextColors = mAccountFragmentBinding.accContainer.cashAvailableText.getTextColors();
            mAccountFragmentBinding.accContainer.familyBalanceText.setTextColor(getResources().getColor(R.color.rb_neutral3));
            mAccountFragmentBinding.accContainer.loadMoneyWallet.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.chat_floating_button_deactivated));
        } else {
            mAccountFragmentBinding.accContainer.loadMoneyWallet.setOnClickListener(this);
        }
        // The adapter starts with an empty list and is filled only by
        // handleAccountDetailsResponse; the header decoration is built on the same adapter
        // instance.
        mUnifiedTransactionAdapter = new UnifiedTransactionAdapter(getActivity(),new ArrayList<>(), isParentLoggedIn);
        // Nested scrolling is switched off for the list.
        mAccountFragmentBinding.recylerView.setNestedScrollingEnabled(false);
        mAccountFragmentBinding.recylerView.setVisibility(View.VISIBLE);
        mAccountFragmentBinding.recylerView.setItemAnimator(new RecyclerCustomAnimation());
        HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(mUnifiedTransactionAdapter);
        mAccountFragmentBinding.recylerView.addItemDecoration(headerItemDecoration);
        mAccountFragmentBinding.recylerView.setAdapter(mUnifiedTransactionAdapter);

        // The full-screen error title and retry link start hidden and appear only when an error or
        // offline result has no data at all.
        mAccountFragmentBinding.errorTitle.setVisibility(View.GONE);
        mAccountFragmentBinding.tapToRetry.setVisibility(View.GONE);
        // Tap to retry hides the error views, restores the header and shows the loading panel
        // before asking for fresh transactions; the view model was assigned above, so the non-null
        // branch is the one taken here.
        mAccountFragmentBinding.tapToRetry.setOnClickListener(view -> {
            mAccountFragmentBinding.tapToRetry.setVisibility(View.GONE);
            mAccountFragmentBinding.errorTitle.setVisibility(View.GONE);
            showTopHeader();
            if (mTransactionViewModel != null) {
                mAccountFragmentBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                mTransactionViewModel.refreshAccountTransaction(mAccountType);
            }else {
                mAccountFragmentBinding.swipeContainer.setRefreshing(false);
            }
        });
        // Subscribed last because the observer writes into the adapter, loading panel and error
        // views, which all have to be set up first.
        subscribeTransactionEvents(mTransactionViewModel, mAccountType);
        ((LandingActivity) getActivity()).hideBottomNavigation();
    }



    /**
     * One listener serves three sources: the snackbar action, matched by id because that view is
     * not part of the binding, the add-money button and the toolbar back icon.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.snackbar_action) {
            // Marks this refresh as a snackbar retry so the LOADING branch in
            // handleAccountDetailsResponse does not cover the list with the loading panel.
            isRetryClicked=true;
            UiHelper.dismissSnackbar();
            mTransactionViewModel.refreshAccountTransaction(mAccountType);
        } else if (view== mAccountFragmentBinding.accContainer.loadMoneyWallet){
            ((LandingActivity)getActivity()).showBottomNavigation();
            ((LandingActivity)getActivity()).setViewPager(2);
            // The transfer screen gets the account type and an origin marker, and the child id
            // only in parent mode; it replaces the main layout and goes onto the back stack under
            // its class simple name, so toolbar back can pop to this screen.
            FundTransferHostFragment fundTransferFragment = new FundTransferHostFragment();
            Bundle bundle = new Bundle();
            if (NicoPrefs.isLoggedAsParent()) {
                bundle.putString("selected_child_profile_id", mChildProfileId);
            }
            bundle.putSerializable("selected_account_type",mAccountType);
            bundle.putSerializable("origin","from_account_details");
            fundTransferFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().
                    beginTransaction().replace(R.id.main_layout, fundTransferFragment ,
                    fundTransferFragment.getClass().getSimpleName()).
                    addToBackStack(fundTransferFragment.getClass().getSimpleName()).
                    commit();
            // The child id is sent only for a parent; for a child it is null.
            AnalyticsHelper.trackOverviewEvent(getEventName(), NicoPrefs.isLoggedAsParent()?mChildProfileId:null, null, null);
        }else if(view == mAccountFragmentBinding.accHeader.toolbarLeftActionItem) {
            ((LandingActivity)getActivity()).showBottomNavigation();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Maps the account type and login role to one of four event names, e.g. parent plus VAULT
     * gives "ParentClicksAddMoneyVault"; any other type returns the empty string.
     */
    private String getEventName() {
        String eventName = "";
        switch (mAccountType) {
            case CARD:
                eventName = NicoPrefs.isLoggedAsParent() ? "ParentClicksAddMoneyCard" : "KidClicksAddMoneyCard";
                break;
            case VAULT:
                eventName = NicoPrefs.isLoggedAsParent() ? "ParentClicksAddMoneyVault" : "KidClicksAddMoneyVault";
                break;
        }
        return eventName;
    }

    /**
     * The bottom navigation is hidden as soon as the fragment attaches; toolbar back, add money
     * and onBackPressed show it again.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((LandingActivity)getActivity()).hideBottomNavigation();
    }

    /**
     * Fills the empty-state texts and sets the header image, label and toolbar title for the
     * account type; types other than CARD and VAULT only get the empty-state texts.
     */
    private void setUiInfo(String cardtype, String vaultType, String emptyTitle, String emptyDescription) {
        TextView emptyTitleTextView = mAccountFragmentBinding.emptyViewContainer.findViewById(R.id.title);
        emptyTitleTextView.setText(emptyTitle);
        TextView emptyDescriptionTextView = mAccountFragmentBinding.emptyViewContainer.findViewById(R.id.sub_title);
        emptyDescriptionTextView.setText(emptyDescription);
        switch (mAccountType) {
            case CARD:
                // The card image is resized to the card dimension here, and the VAULT branch
                // applies the vault icon size to the same view.
                mAccountFragmentBinding.accContainer.cardImg.getLayoutParams().height = (int) TeenApplication.appContext.getResources().getDimension(R.dimen.card_img_size_89);
                mAccountFragmentBinding.accContainer.cardImg.getLayoutParams().width = (int) TeenApplication.appContext.getResources().getDimension(R.dimen.card_img_size_89);
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_card_89);
                // The deactivated image replaces the normal card image set just above.
                if (Commons.isUserDeactivated()) {
                    mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_89);
                }
                // A parent with a resolved child gets a title built from the account_title string,
                // the child's possessive name and the card label; otherwise the card label alone
                // is the title.
                if (NicoPrefs.isLoggedAsParent() && null != childProfile) {
                    mAccountFragmentBinding.accHeader.toolbarTitle.setText(getString(R.string.account_title, RebrandingUtilsKt.possessiveFormat(childProfile), cardtype));
                } else {
                    mAccountFragmentBinding.accHeader.toolbarTitle.setText(cardtype);
                }
                break;
            // The vault has no card status, so the status text is removed and the thumb is made
            // invisible, and the balance label switches to the saved-funds text.
            case VAULT:
                mAccountFragmentBinding.accContainer.cardImg.getLayoutParams().height = (int) TeenApplication.appContext.getResources().getDimension(R.dimen.my_wallet_vault_icon_size);
                mAccountFragmentBinding.accContainer.cardImg.getLayoutParams().width = (int) TeenApplication.appContext.getResources().getDimension(R.dimen.my_wallet_vault_icon_size);
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_ic_vault_56);
                mAccountFragmentBinding.accContainer.familyBalanceText.setText(getString(R.string.saved_fund));
                mAccountFragmentBinding.accContainer.cardStatusText.setVisibility(View.GONE);
                mAccountFragmentBinding.accContainer.cardImgThumb.setVisibility(View.INVISIBLE);
                // Same title rule as for the card, using the vault label.
                if (NicoPrefs.isLoggedAsParent() && null != childProfile) {
                    mAccountFragmentBinding.accHeader.toolbarTitle.setText(getString(R.string.account_title, RebrandingUtilsKt.possessiveFormat(childProfile), vaultType));
                } else {
                    mAccountFragmentBinding.accHeader.toolbarTitle.setText(vaultType);
                }
                break;
        }
    }

    /**
     * The spinner is switched on here, before the request, so the following LOADING emission sees
     * isRefreshing and does not also show the loading panel.
     */
    @Override
    public void onRefresh() {
        showTopHeader();
        if (mTransactionViewModel != null) {
            mAccountFragmentBinding.swipeContainer.setRefreshing(true);
            mTransactionViewModel.refreshAccountTransaction(mAccountType);
        }else {
            mAccountFragmentBinding.swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Makes the balance header container visible.
     */
    private void showTopHeader() {
        mAccountFragmentBinding.accContainer.accountItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, not GONE, so the header keeps its space while hidden.
     */
    private void hideTopHeader() {
        mAccountFragmentBinding.accContainer.accountItemContainer.setVisibility(View.INVISIBLE);
    }


    /**
     * Observes only the LiveData for the given account type, with this fragment's view lifecycle
     * as owner. The observer is removed when the view is destroyed. The type must
     * be CARD or VAULT; any other value subscribes to nothing, and a null value throws
     * NullPointerException on the switch.
     */
    private void subscribeTransactionEvents(UnifiedTransactionViewModel transactionViewModel, AccountType selectedAccountType) {
        switch (selectedAccountType) {
            case CARD:
                // The card and vault observers differ only in which LiveData they watch; both hand
                // every emission to handleAccountDetailsResponse.
                transactionViewModel.getCardTransactionDetails().observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<UnifiedTransaction>>>() {
                    @Override
                    public void onChanged(final ApiResponse<List<UnifiedTransaction>> transactionDetails) {
                        handleAccountDetailsResponse(transactionDetails);
                        }
                });
                break;
            case VAULT:
                transactionViewModel.getVaultTransactionDetails().observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<UnifiedTransaction>>>() {
                    @Override
                    public void onChanged(final ApiResponse<List<UnifiedTransaction>> transactionDetails) {
                        handleAccountDetailsResponse(transactionDetails);
                        }
                });
                break;
        }

    }

    /**
     * Turns one transaction response into list and view-state changes; the status decides the
     * branch, and the branches for final statuses always hide the loading panel and stop the swipe
     * spinner.
     */
    private void handleAccountDetailsResponse(ApiResponse<List<UnifiedTransaction>> transactionDetails) {
        // If a result arrives while this fragment is not attached, touching views or resources
        // would fail, so the update is dropped.
        if (!isAdded()) {//if fragment is not attached
            return;
        }

        switch (transactionDetails.status) {
            case SUCCESS:
                // Only a non-empty list goes to the adapter, with the account type set just before
                // the list is replaced; an empty list only shows the empty view.
                if (transactionDetails.data.size() > 0) {
                    mUnifiedTransactionAdapter.setAccountType(mAccountType);
                    mUnifiedTransactionAdapter.replace(transactionDetails.data);
                    mAccountFragmentBinding.emptyViewContainer.setVisibility(View.GONE);
                }else {
                    mAccountFragmentBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                }
                // The loading panel is looked up by id from the root view rather than through a
                // binding field.
                mAccountFragmentBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mAccountFragmentBinding.swipeContainer.setRefreshing(false);
                mAccountFragmentBinding.errorTitle.setVisibility(View.GONE);
                mAccountFragmentBinding.tapToRetry.setVisibility(View.GONE);
                break;
            // ERROR has three cases: data with items shows the list plus a retry snackbar; an
            // empty list shows the empty view plus the snackbar; null data shows the full-screen
            // error title and tap to retry.
            case ERROR:
                if ((transactionDetails.data != null) && (transactionDetails.data.size() > 0)) {
                    mUnifiedTransactionAdapter.setAccountType(mAccountType);
                    mUnifiedTransactionAdapter.replace(transactionDetails.data);
                    // The snackbar is only shown while the full-screen error is not visible; the
                    // fragment is passed as its listener, so its action comes back to onClick with
                    // the snackbar_action id.
                    if(mAccountFragmentBinding.errorTitle!=null && mAccountFragmentBinding.errorTitle.getVisibility()!=View.VISIBLE) {
                        UiHelper.showSnackbar(mAccountFragmentBinding.swipeContainer, getActivity().findViewById(R.id.snackbar_ancher_view),  this, "Account");
                    }
                }else if ((transactionDetails.data != null) && (transactionDetails.data.size() == 0)) {
                    mAccountFragmentBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                    if(mAccountFragmentBinding.errorTitle!=null && mAccountFragmentBinding.errorTitle.getVisibility()!=View.VISIBLE) {
                        UiHelper.showSnackbar(mAccountFragmentBinding.swipeContainer, getActivity().findViewById(R.id.snackbar_ancher_view),  this, "Account");
                    }
                }
                else{
                    mAccountFragmentBinding.errorTitle.setVisibility(View.VISIBLE);
                    mAccountFragmentBinding.tapToRetry.setVisibility(View.VISIBLE);
                }
                mAccountFragmentBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mAccountFragmentBinding.swipeContainer.setRefreshing(false);
                break;
            // The loading panel appears only for a load that is neither a swipe refresh nor a
            // snackbar retry; the retry flag is cleared on every LOADING, so it affects one load
            // only.
            case LOADING:
                if (!mAccountFragmentBinding.swipeContainer.isRefreshing() && !isRetryClicked) {
                    mAccountFragmentBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                }
                isRetryClicked=false;
                break;

            // OFFLINE follows exactly the same three cases as ERROR: items with snackbar, empty
            // view with snackbar, or the full-screen error with tap to retry.
            case OFFLINE:
                if ((transactionDetails.data != null) && (transactionDetails.data.size() > 0)) {
                    mUnifiedTransactionAdapter.setAccountType(mAccountType);
                    mUnifiedTransactionAdapter.replace(transactionDetails.data);
                    if(mAccountFragmentBinding.errorTitle!=null && mAccountFragmentBinding.errorTitle.getVisibility()!=View.VISIBLE) {
                        UiHelper.showSnackbar(mAccountFragmentBinding.swipeContainer, getActivity().findViewById(R.id.snackbar_ancher_view),  this, "Account");
                    }

                }else if ((transactionDetails.data != null) && (transactionDetails.data.size() == 0)) {
                    mAccountFragmentBinding.emptyViewContainer.setVisibility(View.VISIBLE);
                    if(mAccountFragmentBinding.errorTitle!=null && mAccountFragmentBinding.errorTitle.getVisibility()!=View.VISIBLE) {
                        UiHelper.showSnackbar(mAccountFragmentBinding.swipeContainer, getActivity().findViewById(R.id.snackbar_ancher_view),  this, "Account");
                    }
                }
                else{
                    mAccountFragmentBinding.errorTitle.setVisibility(View.VISIBLE);
                    mAccountFragmentBinding.tapToRetry.setVisibility(View.VISIBLE);
                }
                mAccountFragmentBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mAccountFragmentBinding.swipeContainer.setRefreshing(false);
                break;
        }
    }

    /**
     * For a parent: sets the header image for the account type, then finds the child whose profile
     * id matches mChildProfileId and shows that child's card or vault balance.
     */
    private void showParentData(AccountInfo data) {
        if (null != mAccountType) {
            switch (mAccountType) {
                case CARD:
                    mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_card_89);
                    if (Commons.isUserDeactivated()) {
                        mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_89);
                    }
                    break;
                case VAULT:
                    mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_ic_vault_56);
                    break;
                // Types other than CARD and VAULT get the wallet icon.
                default:
                    mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_ic_wallet_56);
            }
        }


        // A null AccountInfo or an empty child list leaves the balance text untouched.
        if (null != data && null != data.getChildList() && data.getChildList().size() > 0) {
            List<AccountInfo.ChildAccountInfo> childAccountList = data.getChildList();

            // The loop does not stop at the first match, so each entry with the selected id is
            // applied in order.
            for (AccountInfo.ChildAccountInfo child : childAccountList) {

                if (null != child && child.getProfileId().equals(mChildProfileId)) {
                    // An IllegalStateException here is swallowed; Fragment.getString and similar
                    // calls throw it when the fragment is no longer attached, so a late emission
                    // does not crash the screen.
                    try {
                        // The balance is only shown when the account's own type string equals the
                        // expected type value, ignoring case, and not merely when the card object
                        // exists.
                        if (mAccountType == AccountType.CARD && null != child.getCard() && AccountType.CARD.getValue().equalsIgnoreCase(child.getCard().getAccountType())) {
                            updateCardStatusInfo(child);
                            // A negative balance turns the label orange, e.g. -5 gives orange
                            // text; zero or more restores the saved colors, so an earlier orange
                            // does not remain after the balance recovers.
                            if (child.getCard().getBalance() < 0)
                                mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                            else
                                mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(mCashAvailableTextColors);
                            // The balance is always passed through UiHelper.formatCurrency before
                            // it is shown.
                            mAccountFragmentBinding.accContainer.cashAvailableText.setText(UiHelper.formatCurrency(child.getCard().getBalance()));
                        }

                        // The vault branch only sets the text and leaves the label color
                        // unchanged.
                        if (mAccountType == AccountType.VAULT && null != child.getVault() && AccountType.VAULT.getValue().equalsIgnoreCase(child.getVault().getAccountType())) {
                            mAccountFragmentBinding.accContainer.cashAvailableText.setText(UiHelper.formatCurrency(child.getVault().getBalance()));
                        }
                    } catch (java.lang.IllegalStateException ignored) {

                    }
                }
            }
        }
    }

    /**
     * Shows the card status line and hides the thumb; a deactivated user short-circuits with the
     * deactivated image and message, and otherwise the card status selects the image and text,
     * while statuses without a case leave both unchanged.
     */
    private void updateCardStatusInfo(AccountInfo.ChildAccountInfo child) {
        mAccountFragmentBinding.accContainer.cardStatusText.setVisibility(View.VISIBLE);
        mAccountFragmentBinding.accContainer.cardImgThumb.setVisibility(View.GONE);
        if (Commons.isUserDeactivated()) {
            mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_89);
            mAccountFragmentBinding.accContainer.cardStatusText.setText(getString(R.string.msg_deactivated_card));
            mAccountFragmentBinding.accContainer.cardStatusText.setTextColor(ContextCompat.getColor(mAccountFragmentBinding.accContainer.cardStatusText.getContext(), R.color.rb_neutral3));
            return;
        }
        switch (child.getCard().getCardStatus()) {
            case ACTIVE:
                // An active card only changes the text; the image set earlier stays.
                mAccountFragmentBinding.accContainer.cardStatusText.setText(R.string.card_active);
                break;
            case ACTIVE_WITH_RESTRICTIONS:
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_active_restrictions_89);
                mAccountFragmentBinding.accContainer.cardStatusText.setText(String.format(getString(R.string.msg_placeholder), getString(R.string.msg_card_active_with_restriction)));
                break;
            case DISABLED_CARD_REPLACED:
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_replacement_no_active_89);
                if (NicoPrefs.isLoggedAsParent()) {
                    // The phone number comes from resources and becomes the clickable part of the
                    // replacement message, so that message must contain the number verbatim or
                    // indexOf returns -1 and setSpan fails.
                    String phone = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Only a string accepted by Patterns.PHONE opens the dialer;
                            // ACTION_DIAL shows the number without calling, and NEW_TASK is
                            // required because the activity is started from the application
                            // context.
                            if (Patterns.PHONE.matcher(phone).matches()) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + phone.toString()));
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TeenApplication.getAppContext().startActivity(callIntent);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull final TextPaint ds) {
                            // The link is drawn in the neutral color with an underline instead of
                            // the default link style.
                            ds.setColor(TeenApplication.getAppContext().getResources().getColor(R.color.rb_neutral2));
                            ds.setUnderlineText(true);
                        }
                    };
                    SpannableString ss = new SpannableString(getString(R.string.msg_card_replacement_settings));
                    ss.setSpan(clickableSpan, getString(R.string.msg_card_replacement_settings).indexOf(phone), getString(R.string.msg_card_replacement_settings).indexOf(phone) + phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mAccountFragmentBinding.accContainer.cardStatusText.setText(ss);
                    // LinkMovementMethod is what delivers taps to the ClickableSpan; without it
                    // the text is shown but the click does nothing.
                    mAccountFragmentBinding.accContainer.cardStatusText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // A child sees the same replacement message parsed as HTML, with no clickable
                    // number.
                    mAccountFragmentBinding.accContainer.cardStatusText.setText(Html.fromHtml(String.format(getString(R.string.msg_placeholder), getString(R.string.msg_card_replacement_settings))));
                }
                break;
            case DISABLED_LOST_STOLEN:
                // Alpha is set back to full before the lost or stolen image is applied.
                mAccountFragmentBinding.accContainer.cardImg.setAlpha(1f);
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_lost_89);
                mAccountFragmentBinding.accContainer.cardStatusText.setText(String.format(getString(R.string.msg_placeholder), getString(R.string.msg_card_lost_or_stolen)));
                break;
            case LOCKED:
                mAccountFragmentBinding.accContainer.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_locked_89);
                // When the locker value equals the literal checked here, ignoring case, a
                // secondary message line and icon are added; any other locker value gets the plain
                // locked text and the secondary line is hidden.
                if (child.getCard().getLocker().equalsIgnoreCase("cst")) {
                    mAccountFragmentBinding.accContainer.cardStatusTextSecondary.setVisibility(View.VISIBLE);
                    mAccountFragmentBinding.accContainer.secondaryIconIv.setVisibility(View.VISIBLE);
                    mAccountFragmentBinding.accContainer.cardStatusText.setText(String.format(getString(R.string.msg_placeholder), getString(R.string.cst_lock_card_error_parent)));
                    if (NicoPrefs.isLoggedAsParent()) {
                        String phone = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                        // The secondary message is parsed from HTML first, so the number's
                        // position is searched in its plain text; the click, bold and orange spans
                        // then all cover that same range.
                        final Spanned messageClickable = UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent_login));
                        SpannableString ss = new SpannableString(messageClickable);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull final View widget) {
                                if (Patterns.PHONE.matcher(phone).matches()) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + phone.toString()));
                                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TeenApplication.getAppContext().startActivity(callIntent);
                                }

                            }

                        };

                        ss.setSpan(clickableSpan, messageClickable.toString().indexOf(phone), messageClickable.toString().indexOf(phone) + phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), messageClickable.toString().indexOf(phone), messageClickable.toString().indexOf(phone) + phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rb_orange1)), messageClickable.toString().indexOf(phone), messageClickable.toString().indexOf(phone) + phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        mAccountFragmentBinding.accContainer.cardStatusTextSecondary.setText(ss);
                        // As with the replacement message, the movement method is needed for the
                        // number to react to taps.
                        mAccountFragmentBinding.accContainer.cardStatusTextSecondary.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // A child gets the parent-facing secondary text without any clickable
                        // span.
                        mAccountFragmentBinding.accContainer.cardStatusTextSecondary.setText(UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent)));
                    }

                } else {
                    // Hiding the secondary line here keeps the text from a previous locked state
                    // from being left on screen.
                    mAccountFragmentBinding.accContainer.cardStatusText.setText(String.format(getString(R.string.msg_placeholder), getString(R.string.msg_card_locked)));
                    mAccountFragmentBinding.accContainer.cardStatusTextSecondary.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * The child's counterpart of the balance part of showParentData, applied straight to the
     * child's own record: same type check, negative-balance tint and swallowed
     * IllegalStateException.
     */
    private void showChildData(AccountInfo.ChildAccountInfo data) {
        try {
            if (mAccountType == AccountType.CARD && null != data.getCard() && AccountType.CARD.getValue().equalsIgnoreCase(data.getCard().getAccountType())) {
                updateCardStatusInfo(data);
                if (data.getCard().getBalance() < 0)
                    mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                else
                    mAccountFragmentBinding.accContainer.cashAvailableText.setTextColor(mCashAvailableTextColors);

                mAccountFragmentBinding.accContainer.cashAvailableText.setText(UiHelper.formatCurrency(data.getCard().getBalance()));
            }

            if (mAccountType == AccountType.VAULT && null != data.getVault() && AccountType.VAULT.getValue().equalsIgnoreCase(data.getVault().getAccountType())) {
                mAccountFragmentBinding.accContainer.cashAvailableText.setText(UiHelper.formatCurrency(data.getVault().getBalance()));
            }
        } catch (java.lang.IllegalStateException ignored) {

        }
    }

    /**
     * A parent watches the full AccountInfo and filters it to the selected child, while a child
     * watches only their own ChildAccountInfo; both observers follow the same status rules.
     */
    private void subscribeAccountEvents(AccountViewModel accountViewModel) {

        if (NicoPrefs.isLoggedAsParent()) {
            accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), new Observer<ApiResponse<AccountInfo>>() {
                @Override
                public void onChanged(ApiResponse<AccountInfo> data) {

                    // SUCCESS just shows the data; ERROR and OFFLINE show the header with any
                    // cached data, or hide it when there is none. LOADING only logs. SUCCESS does
                    // not show the header again, so a hidden header returns through onRefresh or
                    // tap to retry.
                    switch (data.status) {
                        case SUCCESS:
                            Timber.d("Account Balance success. ");
                            showParentData(data.data);
                            break;
                        case ERROR:
                            Timber.d("Account Balance error. ");
                            if (data.data != null) {
                                showTopHeader();
                                showParentData(data.data);
                            } else {
                                hideTopHeader();
                            }
                            break;
                        case LOADING:
                            Timber.d("Account Balance loading..");
                            break;
                        case OFFLINE:
                            Timber.d("Account Balance offline..");
                            if (data.data != null) {
                                showTopHeader();
                                showParentData(data.data);
                            } else {
                                hideTopHeader();
                            }
                            break;
                    }
                }
            });
        } else {
            // Same status handling as the parent branch, feeding showChildData instead of
            // showParentData.
            accountViewModel.getChildAccountInfo().observe(getViewLifecycleOwner(), new Observer<ApiResponse<AccountInfo.ChildAccountInfo>>() {
                @Override
                public void onChanged(ApiResponse<AccountInfo.ChildAccountInfo> data) {

                    switch (data.status) {
                        case SUCCESS:
                            Timber.d("Account Balance success. ");
                            showChildData(data.data);
                            break;
                        case ERROR:
                            Timber.d("Child Account Balance error. ");
                            if (data.data != null) {
                                showTopHeader();
                                showChildData(data.data);
                            } else {
                                hideTopHeader();
                            }
                            break;
                        case LOADING:
                            Timber.d("Child Account Balance loading..");
                            break;
                        case OFFLINE:
                            Timber.d("Child Account Balance offline..");
                            if (data.data != null) {
                                showTopHeader();
                                showChildData(data.data);
                            } else {
                                hideTopHeader();
                            }
                            break;
                    }
                }
            });
        }
    }


    /**
     * Only a null or empty list is checked; after flushing pending bindings it scrolls to the
     * adapter's last item, e.g. 12 items scrolls to position 11.
     */
    public void updateUi(List<ActivityFeed> messages) {
        if (null == messages || messages.size() == 0) {
            return;
        }
        mAccountFragmentBinding.executePendingBindings();
        mAccountFragmentBinding.recylerView.smoothScrollToPosition(mAccountFragmentBinding.recylerView.getAdapter().getItemCount() - 1);

    }

    /**
     * Shows the bottom navigation again, since it was hidden on attach, and returns false in every
     * case.
     */
    @Override
    public boolean onBackPressed() {
        if (null != getActivity())
            ((LandingActivity) getActivity()).showBottomNavigation();
        return false;
    }
}
