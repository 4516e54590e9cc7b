/*
 * Binds one ActivityFeed to a scheduled-transfer feed row: the root RelativeLayout, a
 * FeedItemView, an HTML message, a new-alert icon, a scheduled button and a timestamp naming the
 * next transfer. setFeed and invalidateAll set a bit in mDirtyFlags under the lock and request a
 * rebind. executeBindings later takes and clears those bits, reads the feed and its
 * ScheduleTransfer once, and writes all six views together. On each pass the scheduled button also
 * receives the feed as its tag.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FeedItemScheduledBindingImpl extends FeedItemScheduledBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id map, each of the six slots is filled from a binding tag, which is why the
        // constructor clears the tag of every view.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FeedItemScheduledBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the bindings array length, slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FeedItemScheduledBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: newAlertIndicator comes from slot 4 and
        // scheduled from slot 3. A local field count of 0 means nothing observable is watched, so
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.feedItemView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        this.scheduled.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        // Forces a full first bind and also requests that first rebind; without it nothing would
        // be written until setFeed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with the invalidate bit. 0x2 alone passes
                // the 0x3 mask, so a pending 0x1 is still covered.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any set bit, including the all-ones value held before the constructor
            // finishes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted and other ids return false. A non-null value that is not an
        // ActivityFeed throws ClassCastException.
        if (3 == variableId) {
            setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed) {
        // The feed is stored before the bit is set so the next pass reads it; property 3 is then
        // notified to callbacks on this binding.
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one lock means a setFeed during the pass sets a new bit and
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int componentFeedIsNewNewAlertIndicatorVisibility = 0;
        float androidDimenMboundView0SameTypeFeed = 0f;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        java.lang.String componentFeedScheduleTransferFormattedTimestamp = null;
        int componentFeedIsShowPositiveActionScheduledVisibility = 0;
        java.lang.String timestampAndroidStringNextSchTransferComponentFeedScheduleTransferNextTransfer = null;
        boolean componentFeedIsPrevItemIsSameType = false;
        java.lang.CharSequence componentFeedDisplayMessageFromHtml = null;
        boolean componentFeedIsShowPositiveAction = false;
        int componentFeedScheduleTransferDayOfWeek = 0;
        boolean componentFeedIsNew = false;
        int componentFeedScheduleTransferDayOfMonth = 0;
        com.pelvatix.visp.famoney.model.ScheduleTransfer componentFeedScheduleTransfer = null;
        java.lang.String componentFeedScheduleTransferRecurrence = null;
        java.lang.String componentFeedDisplayMessage = null;

        // Any 0x1 or 0x2 bit recomputes every value; there is no narrower path for a single
        // property.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null feed leaves the defaults: a null message and scheduleTransfer, and false
                // for isNew, prevItemIsSameType and showPositiveAction. That gives an INVISIBLE
                // indicator, a GONE scheduled button and the different_type_feed margin.
                if (feed != null) {
                    // read feed.displayMessage
                    componentFeedDisplayMessage = feed.getDisplayMessage();
                    // read feed.prevItemIsSameType
                    componentFeedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                    // read feed.showPositiveAction
                    componentFeedIsShowPositiveAction = feed.isShowPositiveAction();
                    // read feed.scheduleTransfer
                    componentFeedScheduleTransfer = feed.getScheduleTransfer();
                        // read feed.isNew()
                        componentFeedIsNew = feed.isNew();
                }


                // These branch bits are set on the local copy only and record the chosen side of
                // each conditional, per the mapping at the end.
                if((dirtyFlags & 0x3L) != 0) {
                    if(componentFeedIsNew) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(componentFeedIsPrevItemIsSameType) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // After these branches the visibilities and the margin are derived. isNew maps to
            // VISIBLE or INVISIBLE, so the indicator keeps its space; showPositiveAction maps to
            // VISIBLE or GONE.
            if((dirtyFlags & 0x3L) != 0) {
                if(componentFeedIsShowPositiveAction) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read feed.isNew() ? View.VISIBLE : View.INVISIBLE
                componentFeedIsNewNewAlertIndicatorVisibility = componentFeedIsNew ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                // read Html.fromHtml(feed.displayMessage)
                componentFeedDisplayMessageFromHtml = android.text.Html.fromHtml(componentFeedDisplayMessage);
                // read feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
                androidDimenMboundView0SameTypeFeed = mboundView0.getResources().getDimension(componentFeedIsPrevItemIsSameType ? R.dimen.same_type_feed :R.dimen.different_type_feed);
                // read feed.showPositiveAction ? View.VISIBLE : View.GONE
                componentFeedIsShowPositiveActionScheduledVisibility = componentFeedIsShowPositiveAction ? android.view.View.VISIBLE : android.view.View.GONE;

            // visit feed.scheduleTransfer
            if (componentFeedScheduleTransfer != null) {
                // read feed.scheduleTransfer.recurrence
                componentFeedScheduleTransferRecurrence = componentFeedScheduleTransfer.getRecurrence();
                // read feed.scheduleTransfer.dayOfWeek
                componentFeedScheduleTransferDayOfWeek = componentFeedScheduleTransfer.getDayOfWeek();
                // read feed.scheduleTransfer.dayOfMonth
                componentFeedScheduleTransferDayOfMonth = componentFeedScheduleTransfer.getDayOfMonth();
            }
            // read feed.scheduleTransfer.dayOfWeek, feed.scheduleTransfer.dayOfMonth, feed.scheduleTransfer.recurrence
            componentFeedScheduleTransferFormattedTimestamp = com.pelvatix.visp.famoney.utils.UiHelper.formatScheduleTimestamp(getRoot().getContext(), componentFeedScheduleTransferDayOfWeek, componentFeedScheduleTransferDayOfMonth, componentFeedScheduleTransferRecurrence);
            // read @string/next_sch_transfer + " " + formatted schedule timestamp
            timestampAndroidStringNextSchTransferComponentFeedScheduleTransferNextTransfer = timestamp.getResources().getString(R.string.next_sch_transfer) + " " + componentFeedScheduleTransferFormattedTimestamp;
        }
        // By here the timestamp text is @string/next_sch_transfer, a space, and then
        // formatScheduleTimestamp of dayOfWeek, dayOfMonth and recurrence. With no feed or no
        // scheduleTransfer those arguments are 0, 0 and null, and they are still passed.
        if ((dirtyFlags & 0x3L) != 0) {

            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, androidDimenMboundView0SameTypeFeed);
            // The message is displayMessage parsed by Html.fromHtml, so any markup in it renders
            // as styled text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, componentFeedDisplayMessageFromHtml);
            this.newAlertIndicator.setVisibility(componentFeedIsNewNewAlertIndicatorVisibility);
            // The button carries the current feed as its tag; the tag is replaced on every pass
            // and is null when no feed is set.
            this.scheduled.setTag(feed);
            this.scheduled.setVisibility(componentFeedIsShowPositiveActionScheduledVisibility);
            // Example: showPositiveAction true and isNew false show the button and set the
            // indicator to INVISIBLE, so it keeps its place in the layout.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, timestampAndroidStringNextSchTransferComponentFeedScheduleTransferNextTransfer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
        flag 2 (0x4L): feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
        flag 3 (0x8L): feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
        flag 4 (0x10L): feed.showPositiveAction ? View.VISIBLE : View.GONE
        flag 5 (0x20L): feed.showPositiveAction ? View.VISIBLE : View.GONE
        flag 6 (0x40L): feed.isNew() ? View.VISIBLE : View.INVISIBLE
        flag 7 (0x80L): feed.isNew() ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
