/*
 * Feeds a RecyclerView either a flat list of scheduled transfers or a date-grouped list of wallet
 * transactions, chosen by the filter type. setWalletTransactionList copies its input and flattens
 * it into mGroupedTransactionResults, where a header row comes before each day's transactions.
 * getItemViewType, getItemCount, onBindViewHolder and the sticky-header callbacks all index that
 * one list, so their positions must agree. setScheduleTransferList fills the schedule list, but
 * leaves it empty unless a logged-in parent profile exists whose bill status is not DEACTIVATE.
 * Child profiles are cached by id at construction to label rows and draw avatars, and the view
 * model is taken from the host activity when the adapter is attached.
 */
package com.pelvatix.visp.famoney.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.databinding.DateHeaderItemBinding;
import com.pelvatix.visp.famoney.databinding.WalletOverviewSchTransferItemBinding;
import com.pelvatix.visp.famoney.databinding.WalletTransactionsBinding;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.model.UnifiedTransTypes;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.model.UnifiedTransactionDataWrapper;
import com.pelvatix.visp.famoney.model.UnifiedTransactionType;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.ActivityViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import kotlin.text.StringsKt;

import timber.log.Timber;

/**
 * Implements the sticky-header interface so HeaderItemDecoration can ask which row heads an item
 * and bind the pinned copy of that header.
 */
public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Weekday name, abbreviated month and day, used for headers in the current year; rows from any
     * other year use the pattern below, which adds the year.
     */
    private static final String CURRENT_YEAR_FORMAT = "EEEE, MMM d";
    private static final String PREVIOUS_YEARS_FORMAT = "EEEE, MMM d, yyyy";

    private EditScheduleClickListener mListener;
    private List<ScheduleTransfer> mScheduleTransferList;
    private List<UnifiedTransaction> mWalletTransactionList;
    /**
     * Header and transaction rows in display order, rebuilt on every setWalletTransactionList
     * call; it starts empty so the transaction view has zero rows before data arrives.
     */
    private List<UnifiedTransactionDataWrapper> mGroupedTransactionResults = new ArrayList<>();
    /**
     * Keyed by child profile id and filled only in the constructor, so lookups return null for
     * unknown ids or non-parent logins.
     */
    private Map<String, ParentProfile> mChildInfoMap = new HashMap<>();
    private FilterType mFilterType = FilterType.TRANSACTION;
    /**
     * Set lazily on attach and used in onBindViewHolder to process feed messages.
     */
    private ActivityViewModel mActivityViewModel;

    /**
     * The map is filled only for a parent login with at least one child; otherwise it stays empty
     * and rows fall back to a blank name and the generic icon.
     */
    public TransactionListAdapter(EditScheduleClickListener listener) {
        mListener = listener;
        if (NicoPrefs.isLoggedAsParent() && NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null
                && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0) {
            for (ParentProfile profile : NicoPrefs.getCurrentLoggedInParentProfile().getChildren()) {
                mChildInfoMap.put(profile.getId(), profile);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The null check keeps the same instance across re-attachments; the cast requires the
        // RecyclerView's context to be a FragmentActivity, and the ViewModel is scoped to that
        // activity.
        if (mActivityViewModel == null) {
            mActivityViewModel = ViewModelProviders.of((FragmentActivity) recyclerView.getContext())
                    .get(ActivityViewModel.class);
        }
    }

    /**
     * Called from the edit button of a scheduled row with the transfer bound to that row.
     */
    public interface EditScheduleClickListener {
        void onScheduleEditClick(ScheduleTransfer scheduleTransfer);
    }


    /**
     * viewType is used as an index into UnifiedTransactionType.values(), while getItemViewType
     * returns getValue(), so each constant's value must equal its position; a type outside the
     * three handled cases returns a null holder.
     */
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        TransactionViewHolder viewHolder = null;
        UnifiedTransactionType transactionType = UnifiedTransactionType.values()[viewType];
        switch (transactionType) {
            case HEADER:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.date_header_item, parent, false);
                viewHolder = new TransactionViewHolder((DateHeaderItemBinding) binding);
                break;
            case TRANSACTION:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.wallet_transactions, parent, false);
                viewHolder = new TransactionViewHolder((WalletTransactionsBinding) binding);
                break;
            case SCHEDULED:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.wallet_overview_sch_transfer_item, parent, false);
                viewHolder = new TransactionViewHolder((WalletOverviewSchTransferItemBinding) binding);
                break;
        }
        return viewHolder;
    }

    /**
     * For HEADER and TRANSACTION rows position indexes mGroupedTransactionResults; for SCHEDULED
     * rows it indexes mScheduleTransferList, matching getItemCount.
     */
    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        UnifiedTransactionType transactionType = UnifiedTransactionType.values()[holder.getItemViewType()];
        switch (transactionType) {
            case HEADER:
                holder.dateHeaderItemBinding.dateStr.setText(mGroupedTransactionResults.get(position).headerMessage);
                holder.dateHeaderItemBinding.executePendingBindings();
                break;
            case TRANSACTION:
                UnifiedTransaction transaction = mGroupedTransactionResults.get(position).transaction;
                if (transaction != null) {
                    if (transaction.getChildId() != null) {
                        ParentProfile profile = mChildInfoMap.get(transaction.getChildId());
                        // An unknown child id passes an empty first name.
                        UiHelper.populateWalletTransactionInfo(transaction, profile != null ? profile.getFirstname() : "");
                        if (transaction.getFeedMessage() != null) {
                            ActivityFeed feed = null;
                            // The processed feed's sub-message and header are written back onto
                            // the transaction's own feed object, so the change persists in the
                            // list.
                            feed = mActivityViewModel.processTasksFeedItem(transaction.getFeedMessage(), true);
                            if (feed != null) {
                                transaction.getFeedMessage().setDisplayMessage(feed.getDisplaySubMessage());
                                transaction.getFeedMessage().setStatus(feed.getDisplayMessageHeader());
                            }
                            ActivityFeed feedMessage = transaction.getFeedMessage();
                            String subType = feedMessage.getSubType();
                            // True only when the sub-type equals CANCELLED_BANK or FAILED_BANK,
                            // ignoring case; a null or empty sub-type gives false.
                            boolean isTransactionFail = !TextUtils.isEmpty(subType) && (subType.equalsIgnoreCase(UnifiedTransTypes.CANCELLED_BANK.getValue()) ||
                                    subType.equalsIgnoreCase(UnifiedTransTypes.FAILED_BANK.getValue()));
                            holder.walletTransactionsBinding.setFeed(feedMessage);
                            holder.walletTransactionsBinding.setIsDeletedOrFailed(isTransactionFail);
                        }

                        // Reset on every bind because holders are recycled; only the
                        // account-closed refund case below sets it back to true.
                        holder.walletTransactionsBinding.setIsAccountEvent(false);
                        if (transaction.getAccountEvent() != null) {
                            // The sub-type must name an ActivityMessageType.Transaction constant,
                            // otherwise valueOf throws.
                            ActivityMessageType.Transaction type = ActivityMessageType.Transaction.valueOf(transaction.getSubType().toUpperCase(Locale.ROOT));
                            switch (type) {
                                case ACCOUNT_CLOSED_REFUND_PROCESSED:
                                    // A synthetic feed replaces any feed bound above: the transfer
                                    // amount string is parsed as a float and formatted as currency
                                    // into the refund message.
                                    ActivityFeed feed = new ActivityFeed();
                                    feed.setThumbnailBackground(R.drawable.ic_rb_info_ic_logo_40_circle);
                                    feed.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                                    feed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet_from_card_account_closed_refund),
                                            UiHelper.formatCurrency(Float.valueOf(transaction.getTransfer().getAmount()).floatValue())));
                                    feed.setTimestamp(transaction.getCreatedAt());
                                    holder.walletTransactionsBinding.setFeed(feed);
                                    holder.walletTransactionsBinding.setIsAccountEvent(true);
                                    break;
                            }

                        }

                        // The child's avatar replaces the generic thumbnail only when the child is
                        // known and the sub-type is set and is not completed, pending or cancelled
                        // bank; INVISIBLE keeps the hidden view's space so the layout does not
                        // shift.
                        if (profile != null && transaction.getSubType() != null
                                && !transaction.getSubType().equalsIgnoreCase(UnifiedTransTypes.COMPLETED_BANK.getValue())
                                && !transaction.getSubType().equalsIgnoreCase(UnifiedTransTypes.PENDING_BANK.getValue())
                                && !transaction.getSubType().equalsIgnoreCase(UnifiedTransTypes.CANCELLED_BANK.getValue())) {
                            holder.walletTransactionsBinding.iconLayout.thumbProfile.profile = profile;
                            holder.walletTransactionsBinding.iconLayout.thumbProfile.applyStroke = true;
                            holder.walletTransactionsBinding.iconLayout.thumbProfile.initView();
                            holder.walletTransactionsBinding.iconLayout.thumb.setVisibility(View.INVISIBLE);
                            holder.walletTransactionsBinding.iconLayout.thumbProfile.setVisibility(View.VISIBLE);
                        } else {
                            holder.walletTransactionsBinding.iconLayout.thumb.setVisibility(View.VISIBLE);
                            holder.walletTransactionsBinding.iconLayout.thumbProfile.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                holder.walletTransactionsBinding.executePendingBindings();
                break;
            case SCHEDULED:
                // Scheduled rows have no headers, so position maps directly onto the schedule
                // list.
                ScheduleTransfer scheduleTransfer = mScheduleTransferList.get(position);
                holder.scheduleTransferItemBinding.scheduleTime
                        .setText(UiHelper.formatScheduleTimestamp(TeenApplication.getAppContext(), scheduleTransfer.getDayOfWeek(),
                                scheduleTransfer.getDayOfMonth(), scheduleTransfer.getRecurrence()));
                // The amount string is parsed as a double before formatting, so it must be
                // numeric.
                holder.scheduleTransferItemBinding.scheduleAmount.setText(
                        String.format(TeenApplication.getAppContext().getString(R.string.amount_recurrence),
                                UiHelper.formatCurrency(Double.valueOf(scheduleTransfer.getAmount()).doubleValue()), scheduleTransfer.getRecurrence()));
                holder.scheduleTransferItemBinding.editSchedule.setVisibility(View.VISIBLE);
                // When the receiver id is unknown, the destination text is not set on this bind
                // and the avatar gets a null profile.
                ParentProfile profile = mChildInfoMap.get(scheduleTransfer.getReceiverProfileId());
                if (profile != null) {
                    // The transfer type must name a TransferType constant, otherwise valueOf
                    // throws.
                    TransferType type = TransferType.valueOf(scheduleTransfer.getType().toUpperCase(Locale.ROOT));
                    String firstName = profile.getFirstname();
                    // Names of 25 or more characters become their first 20 characters plus "...",
                    // e.g. 30 characters turn into 23; names of 21 to 24 characters are kept
                    // whole.
                    if (profile.getFirstname().length() >= 25) {
                        firstName = profile.getFirstname().substring(0, 20) + "...";
                    }
                    // Only W2C and W2V set the destination text; any other type leaves it as it
                    // was.
                    switch (type) {
                        case W2C:
                            holder.scheduleTransferItemBinding.scheduleInto.setText(
                                    TeenApplication.getAppContext().getString(R.string.wallet_to_kid_card,
                                            StringsKt.capitalize(scheduleTransfer.getRecurrence()), firstName));
                            break;
                        case W2V:
                            holder.scheduleTransferItemBinding.scheduleInto.setText(
                                    TeenApplication.getAppContext().getString(R.string.wallet_to_kid_vault,
                                            StringsKt.capitalize(scheduleTransfer.getRecurrence()), firstName));
                            break;
                    }
                }
                // A new listener is set on every bind, capturing this row's transfer and replacing
                // the one from the holder's previous use.
                holder.scheduleTransferItemBinding.editSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onScheduleEditClick(scheduleTransfer);
                        }
                    }
                });
                holder.scheduleTransferItemBinding.thumbSmallAvatar.profile = profile;
                holder.scheduleTransferItemBinding.thumbSmallAvatar.applyStroke = true;
                holder.scheduleTransferItemBinding.thumbSmallAvatar.initView();
                holder.scheduleTransferItemBinding.editSchedule.setTag(scheduleTransfer);
                holder.scheduleTransferItemBinding.executePendingBindings();
                break;
        }

    }

    /**
     * The initial HEADER value is overwritten for both filter types: every row is SCHEDULED in the
     * schedule view, and in the transaction view the row's own type is returned.
     */
    @Override
    public int getItemViewType(int position) {

        int type = UnifiedTransactionType.HEADER.getValue();

        switch (mFilterType) {

            case SCHEDULED:
                type = UnifiedTransactionType.SCHEDULED.getValue();
                break;
            case TRANSACTION:
                type = mGroupedTransactionResults.get(position).type.getValue();
                break;
        }
        return type;
    }

    /**
     * Each holder carries only the binding for its view type; the other two fields stay null.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {

        private DateHeaderItemBinding dateHeaderItemBinding;
        private WalletTransactionsBinding walletTransactionsBinding;
        private WalletOverviewSchTransferItemBinding scheduleTransferItemBinding;

        TransactionViewHolder(DateHeaderItemBinding dateHeaderItemBinding) {
            super(dateHeaderItemBinding.getRoot());
            this.dateHeaderItemBinding = dateHeaderItemBinding;
        }

        TransactionViewHolder(WalletOverviewSchTransferItemBinding scheduleTransferItemBinding) {
            super(scheduleTransferItemBinding.getRoot());
            this.scheduleTransferItemBinding = scheduleTransferItemBinding;
        }

        TransactionViewHolder(WalletTransactionsBinding walletTransactionsBinding) {
            super(walletTransactionsBinding.getRoot());
            this.walletTransactionsBinding = walletTransactionsBinding;
        }
    }

    /**
     * Returns the adapter's own list, null until setScheduleTransferList has accepted a non-null
     * list.
     */
    public List<ScheduleTransfer> getScheduleTransferList() {
        return mScheduleTransferList;
    }

    /**
     * Returns the ungrouped copy kept by setWalletTransactionList, null before the first call.
     */
    public List<UnifiedTransaction> getWalletTransactionList() {
        return mWalletTransactionList;
    }

    /**
     * The count follows the filter type: schedule entries, or grouped rows including headers; a
     * null list counts as zero.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;

        switch (mFilterType) {

            case SCHEDULED:
                if (mScheduleTransferList == null) {
                    return 0;
                }
                itemCount = mScheduleTransferList.size();
                break;
            case TRANSACTION:
                if (mGroupedTransactionResults == null) {
                    return 0;
                }
                itemCount = mGroupedTransactionResults.size();

        }
        return itemCount;
    }

    /**
     * This method does not call notifyDataSetChanged.
     */
    public void setFilterType(FilterType filterType) {
        this.mFilterType = filterType;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    /**
     * Each constant carries a display string returned by getValue.
     */
    public enum FilterType {
        TRANSACTION("Transaction"), SCHEDULED("Scheduled");

        private final String value;

        FilterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A null list is ignored and the previous one kept; the copy means later changes to the
     * caller's list do not reach the adapter.
     */
    public void setScheduleTransferList(ArrayList<ScheduleTransfer> transferList) {
        if (transferList == null) {
            return;
        }
        ParentProfile profile = NicoPrefs.getCurrentLoggedInParentProfile();
        if (profile != null && profile.getBillStatus() != BillStatus.DEACTIVATE) {
            this.mScheduleTransferList = new LinkedList<>(transferList);
        } else {
            this.mScheduleTransferList = new LinkedList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; otherwise the copy is regrouped into header and transaction rows
     * before the view is refreshed.
     */
    public void setWalletTransactionList(ArrayList<UnifiedTransaction> transactionList) {
        if (transactionList == null) {
            return;
        }
        this.mWalletTransactionList = new LinkedList<>(transactionList);
        makeGroupedTransactions(mWalletTransactionList);
        notifyDataSetChanged();
    }

    /**
     * Groups the transactions by their local date, inserting a date header item
     * before the first transaction of each day ("Today" for the current day).
     * @param transactionList transactions to group
     */
    private void makeGroupedTransactions(List<UnifiedTransaction> transactionList) {
        // Reduces each timestamp to its local calendar day, so comparing parsed Dates compares
        // days, not times; all three formatters use the default locale and time zone.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CURRENT_YEAR_FORMAT);
        SimpleDateFormat simpleDateFormatAlternative = new SimpleDateFormat(PREVIOUS_YEARS_FORMAT);
        // Day of the previous row, null until the first row is added.
        Date date = null;

        mGroupedTransactionResults = new ArrayList<>();
        for (UnifiedTransaction item : transactionList) {
            try {
                // Stays empty when the item has neither a feed message nor an account event.
                String transferTime = "";
                if (item.getFeedMessage() != null) {
                    transferTime = item.getFeedMessage().getTimestamp();
                } else if (item.getAccountEvent() != null) {
                    transferTime = item.getAccountEvent().getTimestamp();
                }
                // "Today" is used only for the very first row; for a list starting today the first
                // item gets "Today", a second item of the same day matches the stored date and
                // gets no header, and the next day's item gets a formatted header.
                if (DateUtils.isToday(UiHelper.getTimeFromString(transferTime)) && date == null) {
                    date = dateFormatter.parse(UiHelper.getLocalDateFromUtcDate(transferTime));
                    mGroupedTransactionResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, "Today", null));
                } else {
                    SimpleDateFormat sdf = simpleDateFormat;
                    // The year check uses the row's own time, so the year shows only for rows
                    // outside the current year.
                    if (!isCurrentYear(UiHelper.getTimeFromString(transferTime))) {
                        sdf = simpleDateFormatAlternative;
                    }
                    if (date == null) {
                        date = dateFormatter.parse(UiHelper.getLocalDateFromUtcDate(transferTime));
                        mGroupedTransactionResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, sdf.format(date), null));
                    }
                    Date currentDate = dateFormatter.parse(UiHelper.getLocalDateFromUtcDate(transferTime));
                    // A header is added only when the day differs from the previous row's, so each
                    // day's transactions must be contiguous; otherwise the same day gets more than
                    // one header.
                    if (!currentDate.equals(date)) {
                        mGroupedTransactionResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, sdf.format(currentDate), null));
                    }
                }
                // Stores this row's day for the next comparison.
                date = dateFormatter.parse(UiHelper.getLocalDateFromUtcDate(transferTime));
                mGroupedTransactionResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.TRANSACTION, "", item));
            } catch (ParseException e) {
                Timber.d("Parse Exception...");
            }
        }
    }

    /**
     * Compares the calendar year of the epoch-millisecond time with the current year, both in the
     * device's default time zone.
     */
    private boolean isCurrentYear(final Long when) {
        final Time time = new Time();
        time.set(when);

        final int thenYear = time.year;

        time.set(System.currentTimeMillis());
        return (thenYear == time.year);
    }


    /**
     * Walks backward to the nearest header at or before the item, returning 0 if none is found;
     * e.g. for rows [H, T, T, H, T], item 4 gives 3 and item 2 gives 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        while (!isHeader(itemPosition)) {
            itemPosition--;
            if (itemPosition < 0) {
                itemPosition = 0;
                break;
            }
        }
        return itemPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.date_header_item;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {

        // Scheduled rows have no headers, so nothing is bound; the size check covers positions
        // beyond the list, such as 0 on an empty list.
        if (FilterType.SCHEDULED != mFilterType) {
            if (mGroupedTransactionResults.size() > headerPosition) {

                //Bind the date text of the sticky header at this position

                ((TextView) header.findViewById(R.id.date_str)).setText(mGroupedTransactionResults.get(headerPosition).headerMessage);
                ((RelativeLayout) header.findViewById(R.id.headerContainer)).setBackgroundColor(header.getContext().getResources()
                        .getColor(R.color.light_silver_95_opacity));
            }
        }
    }

    /**
     * Outside the list, and always in the schedule view, a position is not a header.
     */
    @Override
    public boolean isHeader(int itemPosition) {

        if (FilterType.SCHEDULED != mFilterType) {
            return mGroupedTransactionResults.size() > itemPosition && itemPosition >= 0 &&
                    mGroupedTransactionResults.get(itemPosition).type == UnifiedTransactionType.HEADER;
        }
        return false;
    }
}
