/*
 * Loads and holds the transaction lists for the card, vault and wallet accounts, each in its own
 * lazily created LiveData. The public getters decide from the last posted status and network state
 * whether to reload, and the refresh methods reload unconditionally. getTransactions serves card
 * and vault with the chosen child id, getWalletTransaction serves the wallet with no child id.
 * Each successful list is copied into a per-account cache, which is posted with offline and error
 * results so screens can keep showing the last data. Card results are narrowed by
 * filterTransaction to a fixed set of feed types; vault and wallet results are posted as received.
 */
package com.pelvatix.visp.famoney.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

import timber.log.Timber;

/**
 * View Model class for Unified Transaction, Handles both Vault, Card and Wallet transactions
 */
public class UnifiedTransactionViewModel extends ViewModel {
    /**
     * Created on first request and then reused, so observers keep the same object across reloads.
     */
    private MutableLiveData<ApiResponse<List<UnifiedTransaction>>> mCardTransactionList;
    private MutableLiveData<ApiResponse<List<UnifiedTransaction>>> mVaultTransactionList;
    private MutableLiveData<ApiResponse<List<UnifiedTransaction>>> mWalletTransactionList;

    /**
     * Copies of the last successful lists; null until a request for that account succeeds, and
     * sent as the data of offline and error responses.
     */
    private List<UnifiedTransaction> mCachedWalletTransactions;
    private List<UnifiedTransaction> mCachedVaultTransactions;
    private List<UnifiedTransaction> mCachedCardTransactions;
    /**
     * Child profile id sent with card and vault requests; stays null until setChildProfileId is
     * called.
     */
    private String mChildId = null;

    /**
     * Get all card transactions details
     *
     * @return TransactionList
     */
    public LiveData<ApiResponse<List<UnifiedTransaction>>> getCardTransactionDetails() {
        Timber.d(" Returned future response.. ");

        // First call creates the holder and fetches; an ERROR or OFFLINE last status retries; any
        // other status reloads only while offline, which just posts OFFLINE with the cached card
        // list.
        if (mCardTransactionList == null) {
            mCardTransactionList = new MutableLiveData<>();
            getTransactions(AccountType.CARD);
        } else if (mCardTransactionList.getValue().status == RequestStatus.ERROR ||
                mCardTransactionList.getValue().status == RequestStatus.OFFLINE) {
            getTransactions(AccountType.CARD);
        } else {
            if( mCardTransactionList != null && !TeenApplication.isNetworkConnected()){
                getTransactions(AccountType.CARD);
            }
        }

        return mCardTransactionList;
    }

    /**
     * Get all Wallet transactions details
     *
     * @return Unified-TransactionList
     */
    public LiveData<ApiResponse<List<UnifiedTransaction>>> getWalletTransactionDetails() {
        Timber.d(" Returned future response.. ");

        // Same first-call and retry rules as the card list, but in the remaining case it reloads
        // when the network is connected.
        if (mWalletTransactionList == null) {
            mWalletTransactionList = new MutableLiveData<>();
            getWalletTransaction();
        } else if (mWalletTransactionList.getValue().status == RequestStatus.ERROR ||
                mWalletTransactionList.getValue().status == RequestStatus.OFFLINE) {
            getWalletTransaction();
        } else {
            if (mWalletTransactionList != null && TeenApplication.isNetworkConnected()) {
                getWalletTransaction();
            }
        }

        return mWalletTransactionList;
    }

    /**
     * Get all vault transactions details
     *
     * @return Unified-TransactionList
     */
    public LiveData<ApiResponse<List<UnifiedTransaction>>> getVaultTransactionDetails() {
        Timber.d(" Returned future response.. ");

        // Same decision as the card list: create and fetch, retry after ERROR or OFFLINE,
        // otherwise reload only while offline.
        if (mVaultTransactionList == null) {
            mVaultTransactionList = new MutableLiveData<>();
            getTransactions(AccountType.VAULT);
        } else if (mVaultTransactionList.getValue().status == RequestStatus.ERROR ||
                mVaultTransactionList.getValue().status == RequestStatus.OFFLINE) {
            getTransactions(AccountType.VAULT);
        } else {
            if (mVaultTransactionList != null && !TeenApplication.isNetworkConnected()) {
                getTransactions(AccountType.VAULT);
            }
        }
        return mVaultTransactionList;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Timber.d("UnifiedTransactionViewModel Freeing up.");
    }

    /**
     * Get associated accounts transaction details
     *
     * @param accountType AccountType
     */
    private void getTransactions(final AccountType accountType) {
        // Creates the holder if needed, since refreshAccountTransaction and setChildProfileId can
        // reach here before any getter has run.
        switch (accountType) {
            case CARD:
                if (mCardTransactionList == null) {
                    mCardTransactionList = new MutableLiveData<>();
                }
                break;
            case VAULT:
                if (mVaultTransactionList == null) {
                    mVaultTransactionList = new MutableLiveData<>();
                }
                break;
        }

        // With no network no request is sent; OFFLINE is posted with the cached list, which may be
        // null.
        if (!TeenApplication.isNetworkConnected()) {
            switch (accountType) {
                case CARD:
                    mCardTransactionList.setValue(ApiResponse.offline(
                            mCachedCardTransactions));
                    break;
                case VAULT:
                    mVaultTransactionList.setValue(ApiResponse.offline(
                            mCachedVaultTransactions));
                    break;
            }
            return;
        } else {
            switch (accountType) {
                case CARD:
                    mCardTransactionList.setValue(ApiResponse.loading(null));
                    break;
                case VAULT:
                    mVaultTransactionList.setValue(ApiResponse.loading(null));
                    break;
            }
        }
        // Asks for this child's transactions of the given account type in "desc" order.
        Call<List<UnifiedTransaction>> call = RestClient.famMoneyWebService()
                .getUnifiedTransactions("Bearer " + NicoPrefs.getSSOAccessToken(),
                        mChildId,accountType.getValue(),
                        "desc");
        call.enqueue(new ApiCallback<List<UnifiedTransaction>>() {
            @Override
            public void onSuccess(List<UnifiedTransaction> unifiedTransactions) {
                switch (accountType) {
                    case CARD:
                        // Card results are filtered before caching and posting, so the cache holds
                        // only the kept entries.
                        List<UnifiedTransaction> transactions = filterTransaction(unifiedTransactions);
                        mCachedCardTransactions = new ArrayList<>(transactions);
                        mCardTransactionList.setValue(ApiResponse.success(transactions));
                        break;
                    case VAULT:
                        // Vault results are cached and posted without filtering.
                        mCachedVaultTransactions = new ArrayList<>(unifiedTransactions);
                        mVaultTransactionList.setValue(ApiResponse.success(unifiedTransactions));
                        break;
                }
            }

            @Override
            public void onFailure(NMError nmError) {
                Timber.d("Error: %s", nmError);
                // The error carries the last cached list so the screen can keep showing earlier
                // data.
                switch (accountType) {
                    case CARD:
                        mCardTransactionList.setValue(ApiResponse.error(nmError, mCachedCardTransactions));
                        break;
                    case VAULT:
                        mVaultTransactionList.setValue(ApiResponse.error(nmError, mCachedVaultTransactions));
                        break;
                }
            }
        });
    }

    private void getWalletTransaction() {
        if (mWalletTransactionList == null) {
            mWalletTransactionList = new MutableLiveData<>();
        }

        if (!TeenApplication.isNetworkConnected()) {
            mWalletTransactionList.setValue(ApiResponse.offline(
                    mCachedWalletTransactions));
            return;
        } else {
            mWalletTransactionList.setValue(ApiResponse.loading(null));
        }
        // Wallet requests pass a null child id and the fixed "wallet" account type.
        Call<List<UnifiedTransaction>> call = RestClient.famMoneyWebService()
                .getUnifiedTransactions("Bearer " +
                        NicoPrefs.getSSOAccessToken(), null,
                        "wallet","desc");
        call.enqueue(new ApiCallback<List<UnifiedTransaction>>() {
            @Override
            public void onSuccess(List<UnifiedTransaction> transactionList) {
                // The cache is a copy, so later changes to the posted list do not alter it.
                mCachedWalletTransactions = new ArrayList<>(transactionList);
                mWalletTransactionList.setValue(ApiResponse.success(transactionList));
            }

            @Override
            public void onFailure(NMError error) {
                mWalletTransactionList.setValue(ApiResponse.error(error,
                        mCachedWalletTransactions));
            }
        });

    }

    public void refreshWalletTransaction() {
        getWalletTransaction();
    }

    public void refreshAccountTransaction(AccountType accountType) {
        getTransactions(accountType);
    }

    /**
     * Filter the transaction list down to the whitelisted transaction types.
     *
     * @param transactionList unfiltered unifiedTransactionList
     * @return filtered unifiedTransactionList
     */
    private List<UnifiedTransaction> filterTransaction(List<UnifiedTransaction>
                                                               transactionList) {
        List<UnifiedTransaction> filteredList = new ArrayList<>();
        // A null or empty input returns a new empty list.
        if (transactionList != null && transactionList.size() > 0) {
            for (UnifiedTransaction transaction : transactionList) {
                // Entries with no transaction, no feed message or an empty subtype are skipped.
                if (transaction == null || transaction.getFeedMessage() == null) {
                    continue;
                }
                ActivityFeed feedMessage = transaction.getFeedMessage();
                if (feedMessage == null || TextUtils.isEmpty(feedMessage.getSubType())) {
                    continue;
                }
                try {
                    // Type "card_status" is matched without case; of card statuses only
                    // CARDRETURNED is kept.
                    if (feedMessage.getType().equalsIgnoreCase("card_status")) {
                        ActivityMessageType.CardStatus cardEnum =
                                ActivityMessageType.CardStatus.valueOf(feedMessage
                                        .getSubType()
                                        .toUpperCase(Locale.ROOT));
                        switch (cardEnum) {
                            case CARDRETURNED:
                                filteredList.add(transaction);
                                break;
                        }
                    } else {
                        // Any other type maps its upper-cased subtype to the Transaction enum,
                        // e.g. "transaction_approved" becomes TRANSACTION_APPROVED and is kept,
                        // while enum values not listed below are dropped.
                        ActivityMessageType.Transaction transactionEnum = ActivityMessageType
                                .Transaction.valueOf(feedMessage.getSubType().toUpperCase(Locale.ROOT));
                        switch (transactionEnum) {
                            case TRANSACTION_APPROVED:
                            case TRANSACTION_REJECTED:
                            case TRANSACTION_BLOCKED:
                            case LIMIT_REACHED:
                            case TRANSACTION_PENDING:
                            case TRANSACTION_EXPIRED:
                            case TRANSFER_FROM_VAULT_TO_CARD:
                            case TRANSFER_FROM_CARD_TO_VAULT:
                            case TRANSFER_FROM_CARD_TO_VAULT_P:
                            case TRANSFER_FROM_VAULT_TO_CARD_P:
                            case TRANSFER_VAULT_TO_WALLET:
                            case TRANSFER_CARD_TO_WALLET:
                            case ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET:
                            case APPROVED:
                            case ONETIME_COMPLETED_CARD:
                            case ONETIME_COMPLETED_VAULT:
                            case RECURRENT_COMPLETED_CARD:
                            case RECURRENT_COMPLETED_VAULT:
                            case REFUND_CARD_REPLACEMENT_FEE:
                            case REFUND_CARD_EXPEDITED_SHIPPING_FEE:
                            case REFUND_CARD_GENERIC:
                                filteredList.add(transaction);
                                break;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // valueOf throws for a subtype with no matching enum name; that entry is
                    // logged and skipped, and filtering goes on.
                    Timber.e("Received unknown subtype. ");
                }
            }
        }
        return filteredList;
    }

    /**
     * Reloads both card and vault lists so they use the new child id; the wallet list is not
     * reloaded.
     */
    public void setChildProfileId(String childProfileId) {
        mChildId = childProfileId;
        refreshAccountTransaction(AccountType.CARD);
        refreshAccountTransaction(AccountType.VAULT);
    }
}
