/*
 * Abstract base for screens that show a two-tile account header: a card tile and a vault tile,
 * each with a balance and a progress bar, plus a card-status icon. onActivityCreated binds the
 * views and takes AccountViewModel and UnifiedTransactionViewModel from the host activity, so
 * sibling fragments share them. Depending on the logged-in role, it subscribes either to the
 * parent stream, which holds a list of children, or to the single-child stream. Each resource
 * update swaps progress bars and balances, enables or disables the tiles and renders the card
 * status. Taps passed to accountClickHandler open AccountFragment for the chosen account type.
 */
package com.pelvatix.visp.famoney.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.CardStatus;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activityfeed.AccountFragment;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.UnifiedTransactionViewModel;

import java.util.List;

import timber.log.Timber;

/**
 * Base fragment showing the card and vault account header with balances and card status.
 */
public abstract class AccountHeaderFragment extends BaseFragment {
    private AccountViewModel mAccountViewModel;
    private UnifiedTransactionViewModel mTransactionViewModel;
    private ConstraintLayout mAccountsLayout;
    private TextView mVaultBalance;
    private TextView mCardBalance;
    private ImageView mCardImage;
    private ImageView mCardImageThumb;
    private RelativeLayout mCardStatusLayout;
    private LinearLayout mCardAccountLayout;
    private LinearLayout mVaultAccountLayout;
    private ProgressBar mVaultProgressBar;
    private ProgressBar mCardProgressBar;
    /**
     * Captured from the inflated layout before any status styling, so updateCardStatus can restore
     * the original colour and pixel size after showing the inactive look.
     */
    private ColorStateList mCardBalanceDefaultColor;
    private float mCardBalanceDefaultSize;
    /**
     * Becomes false only when an INACTIVE card is rendered; LOADING and ERROR updates set it back
     * to true. It decides whether a card-tile tap opens details or shows the status message.
     */
    private boolean isCardActive = false;
    private String mCurrentFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because onActivityCreated runs after onCreateView, when
        // getView() returns the inflated layout; each subclass layout must contain all of these
        // ids.
        mAccountsLayout = getView().findViewById(R.id.account_header);
        mVaultBalance = getView().findViewById(R.id.available_cash);
        mCardBalance = getView().findViewById(R.id.piggybank);
        mCardBalanceDefaultColor = mCardBalance.getTextColors();
        mCardBalanceDefaultSize = mCardBalance.getTextSize();
        mVaultProgressBar = getView().findViewById(R.id.account_header_vault_progress);
        mCardProgressBar = getView().findViewById(R.id.account_header_card_progress);
        mCardImage = getView().findViewById(R.id.card_img);
        mCardImageThumb = getView().findViewById(R.id.card_img_thumb);
        mCardStatusLayout = getView().findViewById(R.id.card_inactive_msg_layout);
        mCardAccountLayout = getView().findViewById(R.id.card_account);
        mVaultAccountLayout = getView().findViewById(R.id.vault_account);
        mCurrentFragment = "";

        // get view model from shared or same activity
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        // The observer is registered with this fragment as lifecycle owner, so LiveData removes it
        // when the fragment is destroyed.
        subscribeAccEvents(mAccountViewModel);

        // try same activity for the fragments in tab layout
        mTransactionViewModel = ViewModelProviders.of(getActivity()).get(UnifiedTransactionViewModel.class);

        // A parent without a linked bank account sees the whole header at 30% opacity, kept in
        // place by a zero-duration AlphaAnimation with fillAfter. The same condition makes
        // accountClickHandler ignore taps.
        if (NicoPrefs.isLoggedAsParent()) {
            if (!NicoPrefs.isBankAccountLinked()) {
                AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                mAccountsLayout.startAnimation(alpha);
            }
        }
    }

    /**
     * First asks the shared transaction view model to refresh the selected account, then replaces
     * main_layout with AccountFragment, passing the AccountType as a serializable argument. The
     * class simple name serves as both the fragment tag and the back-stack entry name, so Back
     * returns to this header.
     */
    private void launchAccountDetails(AccountType accountType) {

        mTransactionViewModel.refreshAccountTransaction(accountType);

        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putSerializable("account_type", accountType);
        fragment.setArguments(args);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_layout, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Dispatches on the tapped view's id; ids other than vault_account and card_account are
     * ignored.
     */
    public void accountClickHandler(View view) {
        // Parents without a linked bank account get no navigation, which matches the dimmed
        // header.
        if (NicoPrefs.isLoggedAsParent()) {
            if (!NicoPrefs.isBankAccountLinked()) {
                return;
            }
        }

        switch (view.getId()) {
            case R.id.vault_account:
                launchAccountDetails(AccountType.VAULT);
                break;
            case R.id.card_account:
                if (isCardActive) {
                    launchAccountDetails(AccountType.CARD);
                } else {
                    // An inactive card shows a status message instead of details; the CardStatus
                    // is read from the tag, which updateCardStatus sets only in its INACTIVE case.
                    showCardStatusMessage((CardStatus) mCardAccountLayout.getTag());
                }
                break;
        }
    }

    /**
     * Method to show card status images
     * @param accountInfo
     */
    private void updateCardStatus(AccountInfo.ChildAccountInfo accountInfo) {

        // First resets the tile to the active look, so an earlier status does not leak into the
        // new one. For example, INACTIVE followed by ACTIVE brings back the default colour, full
        // opacity and the saved size; that size is in pixels because getTextSize returns pixels,
        // hence COMPLEX_UNIT_PX.
        isCardActive = true;
        mCardImage.setAlpha(1.0F);
        mCardBalance.setTextColor(mCardBalanceDefaultColor);
        mCardBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCardBalanceDefaultSize);

        switch (accountInfo.getCard().getCardStatus()) {
            // Only INACTIVE marks the card as not active, replaces the balance with a label in
            // dark grey at 15sp, and stores the status in the tile tag for the click handler.
            case INACTIVE:
                isCardActive = false;
                mCardImage.setAlpha(0.3F);
                mCardImageThumb.setBackgroundResource(R.drawable.waiting_xs);
                mCardBalance.setText(this.getText(R.string.inactive_card));
                mCardBalance.setTextColor(getResources().getColor(R.color.dark_grey));
                mCardBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mCardAccountLayout.setTag(accountInfo.getCard().getCardStatus());
                break;
            // The remaining statuses keep the card active and show the formatted balance,
            // differing only in the thumbnail icon and, for the two disabled cases, a dimmed card
            // image. formatAmount receives the text size read after the reset, that is, the
            // default pixel size.
            case ACTIVE_WITH_RESTRICTIONS:
                mCardImageThumb.setBackgroundResource(R.drawable.restrictions_xs);
                mCardBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accountInfo.getCard().getBalance()), mCardBalance.getTextSize()));
                break;
            case ACTIVE:
                mCardImageThumb.setBackgroundResource(R.drawable.transparent_subicon);
                mCardBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accountInfo.getCard().getBalance()), mCardBalance.getTextSize()));
                break;
            case LOCKED:
                mCardImageThumb.setBackgroundResource(R.drawable.locked_m);
                mCardBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accountInfo.getCard().getBalance()), mCardBalance.getTextSize()));
                break;
            case DISABLED_LOST_STOLEN:
                mCardImage.setAlpha(0.3F);
                mCardImageThumb.setBackgroundResource(R.drawable.attention_border_xs);
                mCardBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accountInfo.getCard().getBalance()), mCardBalance.getTextSize()));
                break;
            case DISABLED_CARD_REPLACED:
                mCardImage.setAlpha(0.3F);
                mCardImageThumb.setBackgroundResource(R.drawable.waiting_xs);
                mCardBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accountInfo.getCard().getBalance()), mCardBalance.getTextSize()));
                break;
        }
    }

    /**
     * Parents observe getAccountInfo, whose data holds a list of children; children observe
     * getChildAccountInfo, whose data is a single ChildAccountInfo. Both handlers map SUCCESS,
     * ERROR, LOADING and OFFLINE to matching view states.
     */
    private void subscribeAccEvents(AccountViewModel viewModel) {

        if (NicoPrefs.isLoggedAsParent()) {
            viewModel.getAccountInfo().observe(this, resource -> {
                // Skips updates that arrive while the fragment is not attached to an activity.
                if (!isAdded()) return;
                switch (resource.status) {
                    // Sets the view alpha back to full and renders balances only when the list has
                    // at least one child; a null or empty list leaves the previously shown text.
                    case SUCCESS:
                        enableCardVaultLayout();
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        mAccountsLayout.setAlpha(1.0F);

                        // get the child account info
                        if(resource.data != null && resource.data.getChildList() != null && resource.data.getChildList().size() > 0){
                            showParentAccountData(resource.data.getChildList());
                        }

                        break;
                    // An error still renders any cached children and keeps the tiles usable. With
                    // no children, the header drops to half opacity and both tiles stop taking
                    // taps. isCardActive is reset first, so only a freshly rendered INACTIVE card
                    // blocks the card tap.
                    case ERROR:
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        isCardActive = true;
                        if (resource.data != null) {
                            if (resource.data.getChildList() != null && resource.data.getChildList().size() > 0) {
                                showParentAccountData(resource.data.getChildList());
                                enableCardVaultLayout();
                            } else {
                                mAccountsLayout.setAlpha(0.5F);
                                disableCardVaultLayout();
                            }
                        } else {
                            mAccountsLayout.setAlpha(0.5F);
                            disableCardVaultLayout();
                        }
                        break;
                    // While loading, the progress bars take the place of both balances.
                    case LOADING:
                        mVaultProgressBar.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.VISIBLE);
                        isCardActive = true;
                        mVaultBalance.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.GONE);
                        break;
                    // Offline handling matches an error with cached data, except that isCardActive
                    // keeps its previous value.
                    case OFFLINE:
                        Timber.d("Account balance offline");
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        if (resource.data != null && resource.data.getChildList() != null && resource.data.getChildList().size() > 0) {
                            showParentAccountData(resource.data.getChildList());
                            enableCardVaultLayout();
                        } else {
                            mAccountsLayout.setAlpha(0.5F);
                            disableCardVaultLayout();
                        }
                        break;
                }
            });
        } else {
            viewModel.getChildAccountInfo().observe(this, resource -> {
                // Same state handling as the parent branch, but applied to one account record
                // instead of a list.
                switch (resource.status) {
                    case SUCCESS:
                        enableCardVaultLayout();
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        mAccountsLayout.setAlpha(1.0F);
                        showChildAccountData(resource.data);
                        break;
                    case ERROR:
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        isCardActive = true;
                        if (resource.data != null) {
                            showChildAccountData(resource.data);
                            enableCardVaultLayout();
                        } else {
                            mAccountsLayout.setAlpha(0.5F);
                            disableCardVaultLayout();
                        }
                        break;
                    case LOADING:
                        isCardActive = true;
                        mVaultProgressBar.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.VISIBLE);
                        mVaultBalance.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.GONE);
                        break;
                    case OFFLINE:
                        mVaultProgressBar.setVisibility(View.GONE);
                        mVaultBalance.setVisibility(View.VISIBLE);
                        mCardProgressBar.setVisibility(View.GONE);
                        mCardBalance.setVisibility(View.VISIBLE);
                        if (resource.data != null) {
                            showChildAccountData(resource.data);
                            enableCardVaultLayout();
                        } else {
                            mAccountsLayout.setAlpha(0.5F);
                            disableCardVaultLayout();
                        }
                        break;
                }
            });
        }
    }

    /**
     * Shows the parent related account information. This is a list of child info
     * @param accountBalance
     */
    private void showParentAccountData (List<AccountInfo.ChildAccountInfo> accountBalance) {
        // Children are rendered in list order into the same two tiles, so the last matching record
        // wins. With two children that each have a vault, the second child's balance is what stays
        // on screen.
        for (AccountInfo.ChildAccountInfo accInfo : accountBalance) {
            try {
                // The account type is compared case-insensitively with the AccountType value, so a
                // card record tagged with another type is not drawn in the card tile.
                if (accInfo.getCard() != null && AccountType.CARD.getValue().equalsIgnoreCase(accInfo.getCard().getAccountType())) {
                    updateCardStatus(accInfo); //card
                }

                if (accInfo.getVault() != null && AccountType.VAULT.getValue().equalsIgnoreCase(accInfo.getVault().getAccountType())) {
                    mVaultBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accInfo.getVault().getBalance()), mVaultBalance.getTextSize())); //vault
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Single-record form of showParentAccountData, with the same type checks and the same catch.
     */
    private void showChildAccountData (AccountInfo.ChildAccountInfo accInfo) {
        try {
            if (accInfo.getCard() != null && AccountType.CARD.getValue().equalsIgnoreCase(accInfo.getCard().getAccountType())) {
                updateCardStatus(accInfo); //card
            }

            if (accInfo.getVault() != null && AccountType.VAULT.getValue().equalsIgnoreCase(accInfo.getVault().getAccountType())) {
                mVaultBalance.setText(UiHelper.formatAmount(UiHelper.formatCurrency(accInfo.getVault().getBalance()), mVaultBalance.getTextSize())); //vault
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Clears both the clickable and enabled flags on each tile, so neither receives taps;
     * enableCardVaultLayout sets the same four flags back to true.
     */
    private void disableCardVaultLayout() {
        mVaultAccountLayout.setClickable(false);
        mVaultAccountLayout.setEnabled(false);
        mCardAccountLayout.setClickable(false);
        mCardAccountLayout.setEnabled(false);
    }

    private void enableCardVaultLayout() {
        mVaultAccountLayout.setClickable(true);
        mVaultAccountLayout.setEnabled(true);
        mCardAccountLayout.setClickable(true);
        mCardAccountLayout.setEnabled(true);
    }

    /**
     * Re-queries the stream that subscribeAccEvents observes for the current role; it does nothing
     * when called before onActivityCreated has set the view model.
     */
    public void refreshAccountView() {
        if (mAccountViewModel != null) {
            if (NicoPrefs.isLoggedAsParent()) {
                mAccountViewModel.refreshAccountInfo();
            } else {
                mAccountViewModel.refreshChildAccountInfo();
            }
        }
    }

    /**
     * Replaces the empty name set in onActivityCreated.
     */
    public void setCurrentFragment(String fragmentName) {
        mCurrentFragment = fragmentName;
    }
}
