/*
 * Drives a RecyclerView feed of ActivityFeed items, with scheduled transfers shown in their place
 * in SCHEDULED mode. The adapter keeps a private full list (mFeedList) and a displayed list
 * (mFilteredFeedList). FeedItemFilter builds the displayed list from the full list off the UI
 * thread and inserts date header items, and publishResults appends a "Load More" footer item when
 * another page exists. Each item's message type number picks the layout and data binding in
 * onCreateViewHolder, and onBindViewHolder fills the one binding its holder carries.
 * setActivityFilterType must run before the list is shown, because count, view type and header
 * binding all switch on the filter type.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.databinding.FeedItemCardStatusBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemChildBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemFooterBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemHeaderBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemInsightBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemParentBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemPurchaseBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemScheduledBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemSystemBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemTaskBinding;
import com.pelvatix.visp.famoney.databinding.FeedItemTransactionBinding;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedAdapter.ActivityFeedViewHolder> implements Filterable, HeaderItemDecoration.StickyHeaderInterface {
    /**
     * Set through nextPageData and read only in publishResults; as a boxed Boolean, a null passed
     * to nextPageData would fail when it is unboxed there.
     */
    private Boolean isDataAvailableInNextPage = false;
    /**
     * Unfiltered source for FeedItemFilter; the adapter holds its own LinkedList copy, so later
     * changes to the caller's list do not reach it.
     */
    private List<ActivityFeed> mFeedList;
    /**
     * The list the feed shows, header and footer items included. It is the same list object handed
     * to the constructor, so publishResults clears and refills the caller's list too, and the
     * HEADER bind case may replace entries in it.
     */
    private List<ActivityFeed> mFilteredFeedList;
    /**
     * Read only in SCHEDULED mode; it stays null until replaceScheduleList runs, and while null
     * the count is zero.
     */
    private List<ScheduleTransfer> mScheduleFeedList;
    private FeedItemFilter mFeedItemFilter;
    private FilterStatusListener mFilterStatusListener;
    private NegBalanceAddMoneyListener mNegBalanceAddMoneyListener;
    private LoadMoreClickListener loadMoreClickListener;

    private String mChildId;
    /**
     * Null until setActivityFilterType runs; getItemCount and getItemViewType switch on it and
     * bindHeaderData calls getValue on it, so all three throw while it is null.
     */
    private ActivityFilterType mActivityFilterType = null;
    /**
     * Turns true on the first updateChatProfileImages call and never resets; from then on, chat
     * and task rows get the stored URLs on each bind.
     */
    private boolean isProfileImagesChanged = false;

    // Parent's and child user Image urls from Chat
    private String mParentImageUrl;
    private String mChildImageURL;
    /**
     * Receiver name for scheduled rows when findChildProfile finds no profile for the transfer's
     * receiver id; passed to UiHelper with isParentLoggedIn.
     */
    private String mChildName = "";
    private boolean isParentLoggedIn = false;

    /**
     * The fragment is cast to both FilterStatusListener and NegBalanceAddMoneyListener, so it must
     * implement both or construction throws ClassCastException. Until a filter run publishes, the
     * displayed list is the caller's items as given, with no date headers or footer.
     */
    public ActivityFeedAdapter(Fragment context, List<ActivityFeed> items, boolean isParentLoggedIn, String childName, LoadMoreClickListener loadMoreClickListener) {
        this.mFeedList = new LinkedList<>(items);
        this.mFilteredFeedList = items;
        this.isParentLoggedIn = isParentLoggedIn;
        this.mChildName = childName;
        this.mFilterStatusListener = (FilterStatusListener) context;
        this.mNegBalanceAddMoneyListener = (NegBalanceAddMoneyListener) context;
        this.loadMoreClickListener = loadMoreClickListener;
    }

    /**
     * Only stores the flag; it takes effect the next time a filter run publishes its results.
     */
    public void nextPageData(Boolean isAvailable) {
        this.isDataAvailableInNextPage = isAvailable;
    }

    public void replace(@NonNull List<ActivityFeed> update) {
        if (update == null) return;
        mFeedList = new LinkedList<>(update);
        notifyDataSetChanged();
    }

    /**
     * Unlike replace, this list is read directly in SCHEDULED mode, so the notify shows the new
     * transfers at once.
     */
    public void replaceScheduleList(@NonNull List<ScheduleTransfer> scheduleTransfers) {
        if (scheduleTransfers == null) return;
        mScheduleFeedList = new LinkedList<>(scheduleTransfers);
        notifyDataSetChanged();
    }

    public List<ScheduleTransfer> getScheduleList() {
        return mScheduleFeedList;
    }

    public List<ActivityFeed> getMessageList() {
        return mFeedList;
    }

    /**
     * Returns the same live list as getFilteredFeedList; changes a caller makes to it appear in
     * the feed on the next notify.
     */
    public List<ActivityFeed> getTransactionMessageList() {
        return mFilteredFeedList;
    }

    public List<ActivityFeed> getFilteredFeedList() {
        return mFilteredFeedList;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused; the filter reads adapter.mChildId at each run, so a child id
        // set later through setActivityFilterType still applies.
        if (mFeedItemFilter == null) {
            mFeedItemFilter = new FeedItemFilter(this, mChildId);
        }
        return mFeedItemFilter;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {

        // Walks back from the item until a HEADER item is found. With headers at 0 and 5, item 7
        // gives 5 and item 3 gives 0; if no header is found the loop ends at -1, which is clamped
        // to 0 below.
        int headerPosition = itemPosition;
        do {
            if (this.isHeader(headerPosition)) {
                break;
            }
            headerPosition--;
        } while (headerPosition >= 0);
        if (headerPosition < 0) {
            headerPosition = 0;
        }
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.feed_item_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Headers are bound only in the four modes listed; INSIGHTS, SCHEDULED and FOOTER hide the
        // sticky header view instead.
        if (mActivityFilterType.getValue().equals(ActivityFilterType.ALL.getValue())
                || mActivityFilterType.getValue().equals(ActivityFilterType.TRANSACTION.getValue())
                || mActivityFilterType.getValue().equals(ActivityFilterType.MESSAGES.getValue())
                || mActivityFilterType.getValue().equals(ActivityFilterType.TASK.getValue())) {
            // The size check covers a header position past the end of a list that a later filter
            // run shrank. An empty display message leaves the header's earlier text in place.
            if (mFilteredFeedList != null && mFilteredFeedList.size() > headerPosition) {
                TextView header_text = header.findViewById(R.id.message);

                if (mFilteredFeedList.get(headerPosition) != null) {
                    if (!TextUtils.isEmpty(mFilteredFeedList.get(headerPosition).getDisplayMessage())) {
                        header_text.setText(mFilteredFeedList.get(headerPosition).getDisplayMessage());
                    }
                }
                LinearLayout container = header.findViewById(R.id.feedHeaderContainer);
                container.setBackgroundColor(header.getContext().getResources().getColor(R.color.light_silver_95_opacity));
            }

        } else {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Out-of-range positions and null entries count as non-headers, so
        // getHeaderPositionForItem can probe any position without a bounds error.
        if (mFilteredFeedList.size() > itemPosition
                && mFilteredFeedList.get(itemPosition) != null
                && mFilteredFeedList.get(itemPosition).getMessageType() == FeedItemMessageType.HEADER) {

            return true;
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public final ActivityFeedAdapter.ActivityFeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        // The number from getItemViewType is a FeedItemMessageType value, used here as an index
        // into values(). Each type's value must therefore equal its ordinal, or the wrong layout
        // is inflated.
        FeedItemMessageType feedItemMessageType = FeedItemMessageType.values()[itemViewType];

        ActivityFeedViewHolder activityFeedViewHolder = null;
        // Each case inflates one data-binding layout and wraps it with the holder constructor for
        // that binding type, so only that binding field of the holder is set.
        switch (feedItemMessageType) {
            case TRANSACTION:
                FeedItemTransactionBinding transactionBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_transaction, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(transactionBinding);
                break;
            case PURCHASE:
                FeedItemPurchaseBinding purchaseBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_purchase, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(purchaseBinding);
                break;
            case CARD_STATUS:
                FeedItemCardStatusBinding feedItemCardStatusBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_card_status, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(feedItemCardStatusBinding);
                break;
            case CHAT_OUTBOUND:
                FeedItemParentBinding parentBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_parent, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(parentBinding);
                break;
            case SYSTEM:
                FeedItemSystemBinding feedItemSystemBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_system, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(feedItemSystemBinding);
                break;
            case CHAT_INBOUND:
                FeedItemChildBinding childBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_child, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(childBinding);
                break;
            case INSIGHT:
                FeedItemInsightBinding insightBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_insight, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(insightBinding);
                break;
            case TASK:
                FeedItemTaskBinding taskBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_task, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(taskBinding);
                break;
            case SCHEDULED:
                FeedItemScheduledBinding scheduledBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_scheduled, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(scheduledBinding);
                break;
            case HEADER:
                FeedItemHeaderBinding headerBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_header, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(headerBinding);
                break;
            case FOOTER:
                FeedItemFooterBinding footerBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                                , R.layout.feed_item_footer, parent, false);
                activityFeedViewHolder = new ActivityFeedViewHolder(footerBinding);
                break;
        }
        return activityFeedViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityFeedViewHolder holder, final int position) {
        // Recovers the type the same way as onCreateViewHolder. Each case may touch only the
        // binding its holder was built with, since the other binding fields are null. SCHEDULED
        // reads mScheduleFeedList by position; every other case reads mFilteredFeedList.
        FeedItemMessageType viewType = FeedItemMessageType.values()[holder.getItemViewType()];

        switch (viewType) {
            case TRANSACTION:

                holder.transactionBinding.setFeed(mFilteredFeedList.get(position));
                holder.transactionBinding.executePendingBindings();
                break;
            case PURCHASE:
                holder.purchaseBinding.setFeed(mFilteredFeedList.get(position));
                holder.purchaseBinding.executePendingBindings();
                break;
            case CARD_STATUS: {
                holder.cardStatusBinding.setFeed(mFilteredFeedList.get(position));
                holder.cardStatusBinding.executePendingBindings();
                ActivityFeed feed = mFilteredFeedList.get(position);
                // The phone span is added only when NicoPrefs.isLoggedAsParent() is true and the
                // sub message contains the phone string resource. The first occurrence found by
                // indexOf sets the range for both the bold span and the click span.
                if (NicoPrefs.isLoggedAsParent()) {
                    String messageClickable = TeenApplication.getAppContext().getResources().getString(R.string.phone);
                    if (feed.getDisplaySubMessage() != null && feed.getDisplaySubMessage().contains(messageClickable)) {

                        SpannableString spannableString = new SpannableString(feed.getDisplaySubMessage());
                        ClickableSpan myCS = new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                // The dial intent starts only if the resource text itself matches
                                // Android's phone pattern; otherwise a tap does nothing.
                                if (Patterns.PHONE.matcher(messageClickable).matches()) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messageClickable));
                                    // The activity is started from the application context, which
                                    // is not an Activity, so Android requires
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TeenApplication.getAppContext().startActivity(intent);
                                }
                            }
                        };
                        // The subtype is compared with the CardStatus names, ignoring case.
                        if (ActivityMessageType.CardStatus.REPLACEMENTSHIPPED.name().equalsIgnoreCase(feed.getSubType())
                                || ActivityMessageType.CardStatus.NEWCARDSHIPPED.name().equalsIgnoreCase(feed.getSubType())
                                || ActivityMessageType.CardStatus.CARDRETURNED.name().equalsIgnoreCase(feed.getSubType())) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), feed.getDisplaySubMessage().indexOf(messageClickable),
                                    feed.getDisplaySubMessage().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        spannableString.setSpan(myCS, feed.getDisplaySubMessage().indexOf(messageClickable),
                                feed.getDisplaySubMessage().indexOf(messageClickable) + messageClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // This text is set after executePendingBindings, so the spannable replaces
                        // whatever the binding wrote to subMessage. LinkMovementMethod lets the
                        // ClickableSpan receive taps.
                        holder.cardStatusBinding.subMessage.setText(spannableString);
                        holder.cardStatusBinding.subMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                // This check compares the subtype with the CARDRETURNED value rather than its
                // name, unlike the bold check above.
                if (ActivityMessageType.CardStatus.CARDRETURNED.getValue().equalsIgnoreCase(feed.getSubType())) {
                    holder.cardStatusBinding.addMoney.setText(R.string.check_address);
                }
                // When Commons.isUserDeactivated() is true, the button is disabled and dimmed with
                // an alpha from a dimen resource. getValue with resolveRefs set to true follows
                // resource references, and getFloat reads the result as a float.
                if (Commons.isUserDeactivated()) {
                    holder.cardStatusBinding.addMoney.setOnClickListener(null);
                    holder.cardStatusBinding.addMoney.setEnabled(false);
                    holder.cardStatusBinding.addMoney.setClickable(false);
                    TypedValue outValue = new TypedValue();
                    Context ctx = holder.cardStatusBinding.addMoney.getContext();
                    if (ctx != null) {
                        ctx.getResources().getValue(R.dimen.deactivated_alpha_no_view_on_top, outValue, true);
                        holder.cardStatusBinding.addMoney.setAlpha(outValue.getFloat());
                    }
                } else {
                    // The lambda captures this row's feed, so a tap reports the item bound here to
                    // the host fragment.
                    holder.cardStatusBinding.addMoney.setOnClickListener(v -> {
                        if (mNegBalanceAddMoneyListener != null) {
                            mNegBalanceAddMoneyListener.onAddMoneyClick(feed);
                        }
                    });
                }
                break;
            }
            case CHAT_OUTBOUND: {
                ActivityFeed feed = mFilteredFeedList.get(position);
                // Puts any updated chat image URLs on the feed object itself before binding, so
                // the binding reads the new URLs.
                updateProfileImageInFeedItem(feed);
                holder.parentBinding.setFeed(feed);
                holder.parentBinding.executePendingBindings();
                break;
            }
            case SYSTEM:
                holder.systemBinding.setFeed(mFilteredFeedList.get(position));
                holder.systemBinding.executePendingBindings();
                break;
            case CHAT_INBOUND: {
                ActivityFeed feed = mFilteredFeedList.get(position);
                updateProfileImageInFeedItem(feed);
                holder.childBinding.setFeed(feed);
                holder.childBinding.executePendingBindings();
                break;
            }
            case INSIGHT:
                holder.insightBinding.setFeed(mFilteredFeedList.get(position));
                holder.insightBinding.executePendingBindings();
                break;
            case TASK:
                updateProfileImageInFeedItem(mFilteredFeedList.get(position));
                holder.taskBinding.setFeed(mFilteredFeedList.get(position));
                holder.taskBinding.executePendingBindings();
                break;
            case SCHEDULED:
                // The receiver's first name comes from the profile findChildProfile returns for
                // the transfer's receiver id; when it returns null, mChildName is used.
                ParentProfile receiver = new HelperFunctions().findChildProfile(mScheduleFeedList.get(position).getReceiverProfileId());
                holder.scheduledBinding.setFeed(UiHelper.getScheduleTransferItem(mScheduleFeedList.get(position), receiver != null ? receiver.getFirstname() : mChildName, isParentLoggedIn, "ParentClicksEditScheduledActivity"));
                holder.scheduledBinding.executePendingBindings();
                break;
            case HEADER:
                // A header whose display message fails isDate is replaced in the displayed list by
                // the item getClosestDate returns for it, so binding changes the list itself.
                if (!RebrandingUtilsKt.isDate(mFilteredFeedList.get(position).getDisplayMessage())) {
                    mFilteredFeedList.set(position, RebrandingUtilsKt.getClosestDate(mFilteredFeedList.get(position)));
                }
                holder.headerBinding.setFeed(mFilteredFeedList.get(position));
                holder.headerBinding.executePendingBindings();
                break;
            case FOOTER:
                // The footer is made visible on each bind because its click handler hides it. A
                // click swaps the footer for the progress bar and passes the footer's position to
                // the load-more listener.
                holder.footerBinding.footer.setVisibility(View.VISIBLE);
                holder.footerBinding.footer.setOnClickListener(v -> {
                    holder.footerBinding.footer.setVisibility(View.GONE);
                    holder.footerBinding.progressBar.setVisibility(View.VISIBLE);
                    loadMoreClickListener.onLoadMoreClicked(position);
                });
                holder.footerBinding.executePendingBindings();
                break;
        }
        holder.itemView.requestLayout();
        // A holder marked not recyclable is kept out of RecyclerView's recycled pool, so a holder
        // carrying spans, listeners, alpha or a hidden footer is not handed to another position.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The feed modes count the displayed list, header and footer items included. SCHEDULED
        // counts the schedule list. FOOTER has no case and gives 0, and so does a null list.
        switch (mActivityFilterType) {
            case ALL:
            case TRANSACTION:
            case MESSAGES:
            case TASK:
            case INSIGHTS:
                if (mFilteredFeedList != null) {
                    itemCount = mFilteredFeedList.size();
                }
                break;
            case SCHEDULED:
                if (mScheduleFeedList != null) {
                    itemCount = mScheduleFeedList.size();
                }
                break;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (mActivityFilterType) {
            case ALL:
            case TRANSACTION:
            case MESSAGES:
            case TASK:
            case INSIGHTS:
                // A null entry falls back to type 0. The footer item that publishResults appends
                // carries the FOOTER type, so it gets the footer layout through this branch.
                if (mFilteredFeedList.get(position) != null) {
                    viewType = mFilteredFeedList.get(position).getMessageType().getValue();
                }
                break;
            case SCHEDULED:
                viewType = FeedItemMessageType.SCHEDULED.getValue();
                break;
            case FOOTER:
                viewType = FeedItemMessageType.FOOTER.getValue();
                break;
        }
        return viewType;
    }

    private void updateProfileImageInFeedItem(ActivityFeed activityFeed) {

        // Nothing changes until updateChatProfileImages has run; an empty or null stored URL
        // leaves the feed's own URL as it is.
        if (isProfileImagesChanged) {
            if (!TextUtils.isEmpty(mParentImageUrl)) {
                activityFeed.setParentImageUrl(mParentImageUrl);
            }

            if (!TextUtils.isEmpty(mChildImageURL)) {
                activityFeed.setChildImageUrl(mChildImageURL);
            }

        }

    }

    public void updateChatProfileImages(String parentImageUrl, String childImageUrl) {
        // Only stores the URLs and issues no notify, so rows already on screen keep their old
        // images until they are bound again.
        this.isProfileImagesChanged = true;
        this.mParentImageUrl = parentImageUrl;
        this.mChildImageURL = childImageUrl;

    }

    /**
     * Neither filters nor notifies; the new mode takes effect on the next count, bind or filter
     * run.
     */
    public void setActivityFilterType(ActivityFilterType activityFilterType, String childId) {
        mActivityFilterType = activityFilterType;
        mChildId = childId;
    }

    /**
     * bindHeaderData compares these string values. FOOTER is only a view-type mode, and
     * FeedItemFilter starts each run from ALL.
     */
    public enum ActivityFilterType {
        ALL("All"),
        TRANSACTION("Transaction"),
        SCHEDULED("Scheduled"),
        MESSAGES("Messages"),
        TASK("Task"),
        INSIGHTS("Insights"),
        FOOTER("Footer");

        public String getValue() {
            return value;
        }

        private final String value;

        ActivityFilterType(String value) {
            this.value = value;
        }
    }

    /**
     * Called when the card-status button is tapped, with that row's feed.
     */
    public interface NegBalanceAddMoneyListener {
        void onAddMoneyClick(ActivityFeed activityFeed);
    }

    /**
     * Called from publishResults after each filter run, before the adapter is notified.
     */
    public interface FilterStatusListener {
        void onFilterComplete(ActivityFilterType activityFilterType);
    }

    /**
     * Receives the footer's adapter position when "Load More" is tapped.
     */
    public interface LoadMoreClickListener {
        void onLoadMoreClicked(int pos);
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread.
     * performFiltering builds new lists from the full list, and the displayed list is rewritten in
     * publishResults.
     */
    class FeedItemFilter extends Filter {
        private final ActivityFeedAdapter adapter;
        private ActivityFilterType filterType = ActivityFilterType.ALL;
        private List<ActivityFeed> filteredList;
        private String childId;

        private FeedItemFilter(ActivityFeedAdapter adapter, String childId) {
            super();
            this.adapter = adapter;
            this.filteredList = new ArrayList<>();
            this.childId = childId;
        }

        /**
         * The constraint selects the mode. Empty shows the feed for the child id; anything else
         * must be a FeedItemMessageType value written in decimal. For example, the CHAT_OUTBOUND
         * value as text selects chats in both directions.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<ActivityFeed> transactionList = new ArrayList<>();
            // Created on each run because SimpleDateFormat keeps mutable state, so runs never
            // share instances. comparatorDateFormat turns local day strings into Dates that are
            // compared by day. The header formats give weekday, short month and day, and the
            // second one adds the year.
            SimpleDateFormat comparatorDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            SimpleDateFormat headerFormat = new SimpleDateFormat("EEEE, MMM d");
            SimpleDateFormat headerFormatYear = new SimpleDateFormat("EEEE, MMM d, yyyy");
            Date prevActivityFeedDate = null;

            // Each run builds a new list and returns it in results.values, so publishResults
            // copies a list that no later run changes.
            List<ActivityFeed> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // Nothing else assigns filterType, so onFilterComplete always receives ALL.
            filterType = ActivityFilterType.ALL;

            if (constraint.length() == 0) {
                // An empty child id copies the whole full list unchanged, with no date headers and
                // no flags reset. A null child id takes the else branch, where equals(null) never
                // matches, so the result is empty.
                if (adapter.mChildId != null && adapter.mChildId.isEmpty()) {
                    filteredList.addAll(adapter.mFeedList);
                } else {
                    // A non-empty child id keeps only feeds whose recipient or sender id equals
                    // it, and passes each one through getActivityFeedList to add day headers.
                    for (ActivityFeed feed : adapter.mFeedList) {
                        if (((feed.getRecipientId() != null && feed.getRecipientId().equals(adapter.mChildId)) || (feed.getSenderId() != null && feed.getSenderId().equals(adapter.mChildId)))) {
                            prevActivityFeedDate = getActivityFeedList(transactionList, comparatorDateFormat, headerFormat, headerFormatYear, prevActivityFeedDate, feed);
                        }
                    }
                    filteredList.addAll(transactionList);
                }
            } else {
                // Trimming lets a constraint padded with spaces still parse as a number.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (ActivityFeed feed : adapter.mFeedList) {
                    // parseInt throws NumberFormatException, a subclass of
                    // IllegalArgumentException, so a non-numeric constraint is caught and logged
                    // once per feed and leaves the result empty.
                    try {
                        boolean isMatch = false;
                        // The CHAT_OUTBOUND number matches chats in both directions. The
                        // TRANSACTION number also matches tasks whose subtype equals the APPROVED
                        // or AUTO_APPROVED value, ignoring case. Any other number needs an exact
                        // type match.
                        if (Integer.parseInt(filterPattern) == FeedItemMessageType.CHAT_OUTBOUND.getValue()) {
                            if (feed.getMessageType().getValue() == FeedItemMessageType.CHAT_OUTBOUND.getValue() || feed.getMessageType().getValue() == FeedItemMessageType.CHAT_INBOUND.getValue()) {
                                isMatch = true;
                            }
                        } else if (Integer.parseInt(filterPattern) == FeedItemMessageType.TRANSACTION.getValue()) {
                            if (feed.getMessageType().getValue() == Integer.parseInt(filterPattern) || ((FeedItemMessageType.TASK.getValue() == feed.getMessageType().getValue() && (ActivityMessageType.Task.APPROVED.getValue().equalsIgnoreCase(feed.getSubType()) || ActivityMessageType.Task.AUTO_APPROVED.getValue().equalsIgnoreCase(feed.getSubType()))))) {
                                isMatch = true;
                            }
                        } else {
                            if (feed.getMessageType().getValue() == Integer.parseInt(filterPattern)) {
                                isMatch = true;
                            }
                        }

                        if (isMatch) {
                            // Unlike the empty-constraint branch, a feed with a null sender or
                            // recipient id passes here whatever the child id is, and an empty
                            // child id passes every match.
                            if ("".equals(adapter.mChildId) || feed.getRecipientId() == null || feed.getSenderId() == null || feed.getRecipientId().equals(adapter.mChildId) || feed.getSenderId().equals(adapter.mChildId)) {
                                prevActivityFeedDate = getActivityFeedList(transactionList, comparatorDateFormat, headerFormat, headerFormatYear, prevActivityFeedDate, feed);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Timber.e("Activity feed received unknown subtype. ");
                    }
                }
                filteredList.addAll(transactionList);
            }
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        /**
         * Builds a new one-item list on each call; the footer item has only its message and the
         * FOOTER type set.
         */
        private List<ActivityFeed> addFooter() {
            List<ActivityFeed> filteredList = new ArrayList<>();
            ActivityFeed af = new ActivityFeed();
            af.setDisplayMessage("Load More");
            af.setMessageType(FeedItemMessageType.FOOTER);
            filteredList.add(af);
            return filteredList;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is cleared first, so a null results value leaves the feed empty. The footer
            // is added only to a non-empty result, so an empty page shows no "Load More" even when
            // another page exists.
            adapter.mFilteredFeedList.clear();
            if (results.values != null) {
                adapter.mFilteredFeedList.addAll((ArrayList<ActivityFeed>) results.values);
                if (adapter.mFilteredFeedList.size() > 0 && isDataAvailableInNextPage) {
                    adapter.mFilteredFeedList.addAll(addFooter());
                }
            }

            // The listener runs before notifyDataSetChanged, when the new rows are already in the
            // list but not yet redrawn.
            if (mFilterStatusListener != null) {
                mFilterStatusListener.onFilterComplete(filterType);
            }

            adapter.notifyDataSetChanged();
        }
    }

    // Adds a date header item when the feed starts a new day, then adds the feed itself
    private Date getActivityFeedList(ArrayList<ActivityFeed> transactionList, SimpleDateFormat comparatorDateFormat,
                                     SimpleDateFormat headerFormat, SimpleDateFormat headerFormatYear, Date prevActivityFeedDate,
                                     ActivityFeed feed) {
        // Called once per kept feed, in list order, with the date the previous call returned (null
        // for the first feed of a run). Trace: feeds A and B dated today, then C from an earlier
        // day this year. A adds the today header, then A. B has the same day, so only B is added.
        // C's day differs, so a weekday, month and day header goes in before C.
        try {
            // Read before any header is added. Each successful call ends by adding its feed, so
            // this is normally the run's previous feed, and its flag compares types across a date
            // header too.
            ActivityFeed prevFeed = transactionList.isEmpty() ? null : transactionList.get(transactionList.size() - 1);
            // The today string resource is used only for the first feed of a run. A feed dated
            // today that arrives after prevActivityFeedDate is set goes through the else branch
            // and gets a formatted date header if its day differs.
            if (DateUtils.isToday(UiHelper.getTimeFromString(feed.getTimestamp())) && prevActivityFeedDate == null) {
                transactionList.add(UiHelper.getHeaderFeedItem(TeenApplication.getAppContext().getString(R.string.today)));
            } else {
                // For a first feed not dated today, the header comes from its local date string,
                // and the year is added only when isCurrentYear is false. prevActivityFeedDate is
                // set here, so the equality check below adds no second header for that feed.
                if (prevActivityFeedDate == null) {
                    prevActivityFeedDate = comparatorDateFormat.parse(UiHelper.getLocalDateFromUtcDate(feed.getTimestamp()));
                    if (!DateUtils.isToday(prevActivityFeedDate.getTime())) {
                        if (UiHelper.isCurrentYear(prevActivityFeedDate.getTime())) {
                            transactionList.add(UiHelper.getHeaderFeedItem(headerFormat.format(prevActivityFeedDate)));
                        } else {
                            transactionList.add(UiHelper.getHeaderFeedItem(headerFormatYear.format(prevActivityFeedDate)));
                        }
                    }
                }
                Date currentAFDate = comparatorDateFormat.parse(UiHelper.getLocalDateFromUtcDate(feed.getTimestamp()));

                // Later feeds get a header only when their local day differs from the previous
                // feed's; here the year check uses Calendar rather than isCurrentYear.
                if (!currentAFDate.equals(prevActivityFeedDate)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentAFDate);
                    int year = calendar.get(Calendar.YEAR);
                    Calendar now = Calendar.getInstance();
                    if (year == (now.get(Calendar.YEAR))) {
                        transactionList.add(UiHelper.getHeaderFeedItem(headerFormat.format(currentAFDate)));
                    } else {
                        transactionList.add(UiHelper.getHeaderFeedItem(headerFormatYear.format(currentAFDate)));
                    }
                }
            }
            // As in ActivityViewModel, the flag (the row's bottom margin) says whether the item
            // below has the same type.
            if (prevFeed != null) {
                prevFeed.setPrevItemIsSameType(feed.getType().equals(prevFeed.getType()));
            }
            // Set to false because this feed is the last so far; the next call sets it once the
            // following feed's type is known.
            feed.setPrevItemIsSameType(false);
            // Parsed again so the returned date is this feed's local day, which the caller passes
            // back in for the next feed.
            prevActivityFeedDate = comparatorDateFormat.parse(UiHelper.getLocalDateFromUtcDate(feed.getTimestamp()));
            transactionList.add(feed);

        } catch (ParseException e) {
            // A parse failure skips the add above, so the feed is left out, though a header added
            // earlier in this call stays. The returned date is the last one set before the
            // failure.
            Timber.e(e.getMessage());
        }

        return prevActivityFeedDate;
    }

    /**
     * Each holder is built with exactly one binding, chosen by constructor overload; the other ten
     * binding fields stay null.
     */
    class ActivityFeedViewHolder extends RecyclerView.ViewHolder {
        private FeedItemTransactionBinding transactionBinding;

        private FeedItemPurchaseBinding purchaseBinding;
        private FeedItemSystemBinding systemBinding;
        private FeedItemCardStatusBinding cardStatusBinding;

        private FeedItemParentBinding parentBinding;


        private FeedItemChildBinding childBinding;

        private FeedItemInsightBinding insightBinding;

        private FeedItemTaskBinding taskBinding;

        private FeedItemScheduledBinding scheduledBinding;

        private FeedItemHeaderBinding headerBinding;

        private FeedItemFooterBinding footerBinding;

        ActivityFeedViewHolder(@NonNull FeedItemSystemBinding binding) {
            super(binding.getRoot());
            systemBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemHeaderBinding binding) {
            super(binding.getRoot());
            headerBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemCardStatusBinding binding) {
            super(binding.getRoot());
            cardStatusBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemTransactionBinding binding) {
            super(binding.getRoot());
            transactionBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemPurchaseBinding binding) {
            super(binding.getRoot());
            purchaseBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemParentBinding binding) {
            super(binding.getRoot());
            parentBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemChildBinding binding) {
            super(binding.getRoot());
            childBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemInsightBinding binding) {
            super(binding.getRoot());
            insightBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemTaskBinding binding) {
            super(binding.getRoot());
            taskBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemScheduledBinding binding) {
            super(binding.getRoot());
            scheduledBinding = binding;
        }

        ActivityFeedViewHolder(@NonNull FeedItemFooterBinding binding) {
            super(binding.getRoot());
            footerBinding = binding;
        }
    }
}
