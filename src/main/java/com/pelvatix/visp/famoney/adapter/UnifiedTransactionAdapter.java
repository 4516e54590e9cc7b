/*
 * Turns a flat list of unified transactions into a RecyclerView list where a date header row comes
 * before each run of transactions that share a local date, and tells a sticky-header decoration
 * which rows are headers. replace() rebuilds the grouped list through makeGroupedTransactions()
 * and refreshes the view. Binding reads rows from that grouped list and picks the layout from each
 * row's type. When a parent is logged in, each row is matched to a child profile to show the
 * child's avatar and name. Card-returned messages get a clickable phone number and a button that
 * opens that child's profile editor.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.databinding.AccountRowItemBinding;
import com.pelvatix.visp.famoney.databinding.DateHeaderItemBinding;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.UnifiedTransactionDataWrapper;
import com.pelvatix.visp.famoney.model.UnifiedTransactionType;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.settings.EditProfileFragment;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import timber.log.Timber;

public class UnifiedTransactionAdapter extends RecyclerView.Adapter<UnifiedTransactionAdapter.UnifiedTransactionViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Used for header dates in the current year, so the year is left off; older dates use
     * PREVIOUS_YEARS_FORMAT, which adds it.
     */
    private static final String CURRENT_YEAR_FORMAT = "EEEE, MMM d";
    private static final String PREVIOUS_YEARS_FORMAT = "EEEE, MMM d, yyyy";
    private AccountType mAccountType;
    /**
     * The rows the adapter actually shows: headers and transactions mixed in display order. Every
     * position-based method indexes into this list.
     */
    private List<UnifiedTransactionDataWrapper> mGroupedResults = new ArrayList<>();
    private boolean isParentLoggedIn = false;
    private List<com.pelvatix.visp.famoney.model.UnifiedTransaction> mTransactionList;
    /**
     * Child profiles keyed by child id, filled only when the stored session is a parent's. Rows
     * whose child id is not found here are bound with an empty first name.
     */
    private Map<String, ParentProfile> mChildInfoMap = new HashMap<>();

    /**
     * The input list is copied, but no grouping is done here. getItemCount() stays 0 until
     * replace() is called.
     */
    public UnifiedTransactionAdapter(Context context, final List<com.pelvatix.visp.famoney.model.UnifiedTransaction> unifiedList, boolean isParentLoggedIn) {
        this.mTransactionList = new LinkedList<>(unifiedList);
        this.isParentLoggedIn = isParentLoggedIn;
        // This checks the stored session, not the isParentLoggedIn argument. If the flag is true
        // but the session is not a parent's, the map stays empty and every row takes the
        // no-profile path.
        if (NicoPrefs.isLoggedAsParent() && NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null
                && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0) {
            for (ParentProfile parentProfile : NicoPrefs.getCurrentLoggedInParentProfile().getChildren()) {
                mChildInfoMap.put(parentProfile.getId(), parentProfile);
            }
        }
    }

    @Override
    public final com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // values()[viewType] indexes by ordinal, so this relies on getItemViewType returning each
        // constant's ordinal through getValue().
        UnifiedTransactionType unifiedTransactionType = UnifiedTransactionType.values()[viewType];
        com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder viewHolder = null;
        switch (unifiedTransactionType) {
            case TRANSACTION:
                AccountRowItemBinding accountRowItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.account_row_item, parent, false);
                viewHolder = new com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder(accountRowItemBinding);
                break;
            case HEADER:
                DateHeaderItemBinding dateHeaderItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.date_header_item, parent, false);
                viewHolder = new com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder(dateHeaderItemBinding);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder holder, int position) {
        UnifiedTransactionType unifiedTransactionType = UnifiedTransactionType.values()[holder.getItemViewType()];
        switch (unifiedTransactionType) {
            case TRANSACTION:
                // Recycled holders may still show the button from a card-returned row, so it is
                // hidden first and shown again only by checkAddressListener.
                holder.accountRowItemBinding.messageContentLayout.checkAddress.setVisibility(View.GONE);
                if (isParentLoggedIn) {
                    // Only when the row's child id maps to a known child does the row get the
                    // avatar, the child's first name and the card-returned handling.
                    ParentProfile profile = mChildInfoMap.get(mGroupedResults.get(position).transaction.getChildId());
                    if (profile != null) {
                        ActivityFeed feedMessage = mGroupedResults.get(position).transaction.getFeedMessage();
                        holder.accountRowItemBinding.iconLayout.thumbProfile.profile = profile;
                        holder.accountRowItemBinding.iconLayout.thumbProfile.applyStroke = true;
                        holder.accountRowItemBinding.iconLayout.thumbProfile.initView();
                        holder.accountRowItemBinding.iconLayout.thumb.setVisibility(View.INVISIBLE);
                        holder.accountRowItemBinding.iconLayout.thumbProfile.setVisibility(View.VISIBLE);
                        holder.accountRowItemBinding.setFeed(UiHelper.populateAccountDetailItem(TeenApplication.getAppContext(), mGroupedResults.get(position).transaction, isParentLoggedIn, profile.getFirstname(), mAccountType));
                        // Flushing the binding here writes the bound message before the spannable
                        // version is set below, so the spannable text replaces it.
                        holder.accountRowItemBinding.executePendingBindings();
                        try {
                            // valueOf throws IllegalArgumentException for a subtype with no
                            // matching CardStatus constant. The catch below logs it, and the feed
                            // already bound above stays on screen.
                            if (feedMessage.getType().equalsIgnoreCase(ActivityMessageType.CARD_STATUS.getValue())
                                    && ActivityMessageType.CardStatus.valueOf(feedMessage.getSubType().toUpperCase(Locale.ROOT)).equals(ActivityMessageType.CardStatus.CARDRETURNED)) {
                                String messageClickable = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                                checkAddressListener(holder, profile);
                                // The number is made clickable only if the message contains the
                                // phone string from resources. Otherwise only the check-address
                                // button is added.
                                if (feedMessage.getDisplayMessage() != null && feedMessage.getDisplayMessage().contains(messageClickable)) {
                                    SpannableString spanableText = new SpannableString(feedMessage.getDisplayMessage());
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View textView) {
                                            // The dialer opens only if the resource string matches
                                            // Android's phone-number pattern. A tap on a
                                            // non-matching string does nothing.
                                            if (Patterns.PHONE.matcher(messageClickable).matches()) {
                                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messageClickable.toString()));
                                                // The activity is started from the application
                                                // context, not an Activity, so Android requires
                                                // FLAG_ACTIVITY_NEW_TASK.
                                                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                TeenApplication.getAppContext().startActivity(dialIntent);
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(final TextPaint textPaint) {
                                            textPaint.setColor(TeenApplication.getAppContext().getResources().getColor(R.color.black));
                                            textPaint.setUnderlineText(true);
                                        }
                                    };
                                    // The span covers only the first occurrence of the phone
                                    // string. For example, with the string at index 20 and 12
                                    // characters long, characters 20 to 32 become clickable.
                                    spanableText.setSpan(clickableSpan, feedMessage.getDisplayMessage().indexOf(messageClickable), feedMessage.getDisplayMessage().indexOf(messageClickable) + messageClickable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    holder.accountRowItemBinding.messageContentLayout.message.setText(spanableText);
                                    // Without LinkMovementMethod the TextView does not pass taps
                                    // to the ClickableSpan.
                                    holder.accountRowItemBinding.messageContentLayout.message.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else {
                                holder.accountRowItemBinding.setFeed(UiHelper.populateAccountDetailItem(TeenApplication.getAppContext(), mGroupedResults.get(position).transaction, isParentLoggedIn, profile.getFirstname(), mAccountType));
                            }
                        } catch (IllegalArgumentException iae) {
                            Timber.e("Received unknown subtype. ");
                        }
                    } else {
                        holder.accountRowItemBinding.setFeed(UiHelper.populateAccountDetailItem(TeenApplication.getAppContext(), mGroupedResults.get(position).transaction, isParentLoggedIn, "", mAccountType));
                    }
                } else {
                    holder.accountRowItemBinding.setFeed(UiHelper.populateAccountDetailItem(TeenApplication.getAppContext(), mGroupedResults.get(position).transaction, isParentLoggedIn, "", mAccountType));
                }
                holder.accountRowItemBinding.executePendingBindings();
                break;
            case HEADER:
                // Header rows hold no transaction, only the preformatted date label.
                holder.dateHeaderItemBinding.dateStr.setText(mGroupedResults.get(position).headerMessage);
                holder.dateHeaderItemBinding.executePendingBindings();
                break;
        }
    }

    /**
     * Shows the check-address button and makes a tap open EditProfileFragment for the given child.
     * The holder's context is cast to LandingActivity, so the adapter must be hosted by that
     * activity or the tap throws ClassCastException.
     */
    public void checkAddressListener(com.pelvatix.visp.famoney.adapter.UnifiedTransactionAdapter.UnifiedTransactionViewHolder holder, final ParentProfile childProfile) {
        holder.accountRowItemBinding.messageContentLayout.checkAddress.setVisibility(View.VISIBLE);
        holder.accountRowItemBinding.messageContentLayout.checkAddress.setOnClickListener(v -> {
            AnalyticsHelper.trackSettingsEvent("ParentClicksOnOwnProfile", null);
            final EditProfileFragment fragment = new EditProfileFragment();
            Bundle data = new Bundle();
            // These arguments open the editor on the selected child's profile, with no re-invite.
            data.putString("origin", "kid");
            data.putString("selected_child_profile_id", childProfile.getId());
            data.putBoolean("resend_invite", false);
            fragment.setArguments(data);
            final FragmentTransaction transaction = ((LandingActivity) holder.itemView.getContext()).getSupportFragmentManager().beginTransaction();
            UiHelper.launchFragment(transaction, fragment, fragment.getClass().getSimpleName());
        });
    }

    @Override
    public int getItemCount() {
        return mGroupedResults == null ? 0 : mGroupedResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mGroupedResults.get(position).type.getValue();
    }

    public void replace(List<com.pelvatix.visp.famoney.model.UnifiedTransaction> transactions) {
        if (transactions == null)
            return;

        if (this.mTransactionList == null) {
            this.mTransactionList = new LinkedList<>(transactions);
        } else {
            this.mTransactionList = transactions;
        }

        makeGroupedTransactions(mTransactionList);

        // The whole list is refreshed because headers are rebuilt, and positions can shift
        // anywhere.
        notifyDataSetChanged();
    }

    /**
     * Used only while binding and does not trigger a refresh, so rows already on screen keep the
     * previous account type until they are rebound.
     */
    public void setAccountType(AccountType accountType) {
        this.mAccountType = accountType;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int position;
        do {
            position = itemPosition;
            if (isHeader(position)) {
                return position;
            }
            itemPosition = position - 1;
        } while (position >= 0);
        return 0;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.date_header_item;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Guards against the decoration asking for a header position beyond the current list, for
        // example right after replace() shrinks it.
        if (mGroupedResults.size() > headerPosition) {
            ((TextView) header.findViewById(R.id.date_str)).setText(mGroupedResults.get(headerPosition).headerMessage);
            ((RelativeLayout) header.findViewById(R.id.headerContainer)).setBackgroundColor(header.getContext().getResources().getColor(R.color.light_silver_95_opacity));
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Positions outside the list count as not headers, which lets getHeaderPositionForItem
        // step to -1 without an exception.
        return mGroupedResults.size() > itemPosition && itemPosition >= 0 && mGroupedResults.get(itemPosition).type == UnifiedTransactionType.HEADER;
    }


    /**
     * Adds a header whenever a transaction's local date differs from the previous transaction's
     * date, so same-day items share one header only if they are next to each other in the input.
     * For example, with inputs dated today, today and an earlier day this year, the result is
     * Today, T, T, a date header, T.
     */
    private void makeGroupedTransactions(List<com.pelvatix.visp.famoney.model.UnifiedTransaction> transactions) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfCurrentYear = new SimpleDateFormat(CURRENT_YEAR_FORMAT);
        SimpleDateFormat sdfPreviousYears = new SimpleDateFormat(PREVIOUS_YEARS_FORMAT);
        // A new list is built rather than cleared, so earlier results never mix with the new ones.
        mGroupedResults = new ArrayList<>();
        Date tempDate = null;
        for (com.pelvatix.visp.famoney.model.UnifiedTransaction transaction : transactions) {
            try {
                // The "Today" label is used only when the first transaction is today, while
                // tempDate is still null. A later transaction from today gets a formatted date
                // header instead.
                if (DateUtils.isToday(UiHelper.getTimeFromString(transaction.getFeedMessage().getTimestamp())) && tempDate == null) {
                    tempDate = sdf.parse(UiHelper.getLocalDateFromUtcDate(transaction.getFeedMessage().getTimestamp()));
                    mGroupedResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, "Today", null));
                } else {
                    // The format is chosen per transaction, so headers for the current year leave
                    // off the year and older ones include it.
                    SimpleDateFormat currentSdf = sdfPreviousYears;
                    if (UiHelper.isCurrentYear(UiHelper.getTimeFromString(transaction.getFeedMessage().getTimestamp()))) {
                        currentSdf = sdfCurrentYear;
                    }
                    // For the first transaction on any day other than today, a header is added
                    // here. The comparison below then finds the same date, so no second header is
                    // added.
                    if (tempDate == null) {
                        tempDate = sdf.parse(UiHelper.getLocalDateFromUtcDate(transaction.getFeedMessage().getTimestamp()));
                        mGroupedResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, currentSdf.format(tempDate), null));
                    }
                    Date date = sdf.parse(UiHelper.getLocalDateFromUtcDate(transaction.getFeedMessage().getTimestamp()));
                    if (!date.equals(tempDate)) {
                        mGroupedResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.HEADER, currentSdf.format(date), null));
                    }
                }
                // Remembers this transaction's date so the next one is compared against it.
                tempDate = sdf.parse(UiHelper.getLocalDateFromUtcDate(transaction.getFeedMessage().getTimestamp()));
                mGroupedResults.add(new UnifiedTransactionDataWrapper(UnifiedTransactionType.TRANSACTION, "", transaction));
            } catch (ParseException e) {
                // If a timestamp cannot be parsed, that transaction is skipped with no row and no
                // header, and tempDate keeps the last good date.
                Timber.d("Parse Exception...");
            }
        }
    }

    /**
     * Only one of the two bindings is set, depending on the constructor used. onBindViewHolder
     * reads the one that matches the row's view type.
     */
    class UnifiedTransactionViewHolder extends RecyclerView.ViewHolder {

        private AccountRowItemBinding accountRowItemBinding;
        private DateHeaderItemBinding dateHeaderItemBinding;

        UnifiedTransactionViewHolder(AccountRowItemBinding binding) {
            super(binding.getRoot());
            accountRowItemBinding = binding;
        }

        UnifiedTransactionViewHolder(DateHeaderItemBinding binding) {
            super(binding.getRoot());
            dateHeaderItemBinding = binding;
        }
    }

}
