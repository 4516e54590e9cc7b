/*
 * Fills one feed row from an ActivityFeed. setFeed stores the feed, sets a dirty bit and requests
 * a rebind. executeBindings then reads the feed's messages, timestamp, new flag and same-type
 * flag, and writes all of them into the views in one pass. There are two dirty bits: 0x1 for a new
 * feed and 0x2 for invalidateAll. Either bit makes executeBindings rewrite every bound view. The
 * flags are read and cleared while holding the instance lock, but mFeed itself is assigned outside
 * it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

/**
 * Binds a feed to the task row. message and subMessage go through UiHelper.setTextMessage, the
 * timestamp goes through alertTimestamp, and jobDetail carries the feed as its tag for
 * LandingActivity.onTaskDetailClick.
 */
public class FeedItemTaskBindingImpl extends FeedItemTaskBinding {

    /**
     * This layout has no include tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only views without a binding expression need id entries. Slots 1 to 6 are the bound
        // views listed in the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        // topLayout and taskImg have no binding expression and are found by id in slots 7 and 8.
        sViewsWithIds.put(R.id.top_layout, 7);
        sViewsWithIds.put(R.id.task_img, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FeedItemTaskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: 0 root, 1 feedItemView, 2 message, 3 subMessage, 4 newAlertIndicator, 5
        // timestamp, 6 jobDetail, 7 topLayout, 8 taskImg.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The parent's order differs from slot order. jobDetail (slot 6) is second, taskImg (slot 8)
     * is sixth, and topLayout (slot 7) is last.
     */
    private FeedItemTaskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            );
        this.feedItemView.setTag(null);
        // jobDetail's tag is cleared because executeBindings stores the feed in it.
        this.jobDetail.setTag(null);
        // The root RelativeLayout is kept here because executeBindings sets its bottom margin.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        this.subMessage.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 rather than ORing it. An earlier pending 0x1 is dropped, which is
                // harmless because 0x2 alone passes the 0x3 test and every view is still
                // rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while either bit is set, meaning until the next executeBindings takes the
        // flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.feed is accepted, and any other id returns false with nothing changed. A value
        // that is not an ActivityFeed makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (com.pelvatix.visp.famoney.BR.feed == variableId) {
            setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners watching BR.feed are told about the new value before the rebind is requested.
        notifyPropertyChanged(com.pelvatix.visp.famoney.BR.feed);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed together under the lock. A setFeed that arrives during
        // the pass sets a fresh bit and gets its own rebind instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain in place when feed is null.
        int feedIsNewViewVISIBLEViewGONE = 0;
        float androidDimenMboundView0SameTypeFeed = 0f;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        java.lang.String feedDisplaySubMessage = null;
        boolean feedIsNew = false;
        java.lang.String feedTimestampAlertTimestamp = null;
        boolean feedIsPrevItemIsSameType = false;
        java.lang.String feedDisplayMessage = null;
        java.lang.String feedTimestamp = null;

        // Either bit (0x1 feed, 0x2 full invalidate) triggers the same full recomputation. There
        // is no finer-grained update.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null feed the messages and the timestamp are passed on as null, the
                // indicator is GONE and the different_type_feed margin applies.
                if (feed != null) {
                    // read feed.displaySubMessage
                    feedDisplaySubMessage = feed.getDisplaySubMessage();
                    // read feed.displayMessage
                    feedDisplayMessage = feed.getDisplayMessage();
                    // read feed.timestamp
                    feedTimestamp = feed.getTimestamp();
                    // read feed.prevItemIsSameType
                    feedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                    // read feed.isNew()
                    feedIsNew = feed.isNew();
                }
                // read feed.timestamp.alertTimestamp(context)
                feedTimestampAlertTimestamp = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), feedTimestamp);
                // read feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
                androidDimenMboundView0SameTypeFeed = mboundView0.getResources().getDimension(feedIsPrevItemIsSameType ? R.dimen.same_type_feed : R.dimen.different_type_feed);
                // read feed.isNew() ? View.VISIBLE : View.GONE
                feedIsNewViewVISIBLEViewGONE = feedIsNew ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // All values are computed before any view is touched. The same test then writes them all,
        // even values that did not change.
        if ((dirtyFlags & 0x3L) != 0) {

            // feedItem receives the feed object itself, so it may be null here.
            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            // The tag carries the current feed, or null, to whatever reads jobDetail's tag when it
            // is clicked.
            this.jobDetail.setTag(feed);
            // getDimension returns pixels as a float. For example, prevItemIsSameType true selects
            // same_type_feed, and false selects different_type_feed.
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, androidDimenMboundView0SameTypeFeed);
            com.pelvatix.visp.famoney.utils.UiHelper.setTextMessage(this.message, feedDisplayMessage);
            this.newAlertIndicator.setVisibility(feedIsNewViewVISIBLEViewGONE);
            com.pelvatix.visp.famoney.utils.UiHelper.setTextMessage(this.subMessage, feedDisplaySubMessage);
            // The timestamp text is the string that alertTimestamp returned for the root's
            // context.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, feedTimestampAlertTimestamp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
    flag mapping end*/
}
