/*
 * Binds one ActivityFeed to a system feed row: the root RelativeLayout, a FeedItemView, message
 * and subMessage text, a new-alert icon, an insight button and an alert-style timestamp. setFeed
 * and invalidateAll set a dirty bit under the lock and request a rebind. executeBindings takes and
 * clears the bits, reads the feed once and writes every bound view in one pass. The insight button
 * is given the feed as its tag; llIndicator is looked up but not written by the binding pass.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FeedItemSystemBindingImpl extends FeedItemSystemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // llIndicator is found by its id and stored in slot 7; the other slots come from binding
        // tags.
        sViewsWithIds.put(R.id.llIndicator, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FeedItemSystemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array length, slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FeedItemSystemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map as 1 FeedItemView, 2 message, 3 subMessage, 4 newAlertIndicator, 5 timestamp,
        // 6 insight and 7 llIndicator. A local field count of 0 means no observable fields, hence
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Tags of the views found by tag are reset to null; llIndicator's tag is left alone
        // because it was found by id.
        this.feedItemView.setTag(null);
        this.insight.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        this.subMessage.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        // Requests the first full bind, so views are written even if setFeed is never called;
        // until then mDirtyFlags holds all ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value. 0x2 passes the 0x3 mask on its own, so any
                // pending 0x1 is covered.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted, and its value must be an ActivityFeed or null; other ids return
        // false.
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
        // The feed is stored before the bit, so the pass that sees 0x1 reads it; property 3 is
        // then notified.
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
            // Copying and clearing under one lock means a setFeed during the pass schedules
            // another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int componentFeedIsNewNewAlertIndicatorAndroidVisibilityVISIBLENewAlertIndicatorAndroidVisibilityGONE = 0;
        float androidDimenMboundView0SameTypeFeed = 0f;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        java.lang.String componentFeedDisplaySubMessage = null;
        boolean componentFeedIsNew = false;
        java.lang.String componentFeedTimestampAlertTimestampAndroidContentContext = null;
        boolean componentFeedIsPrevItemIsSameType = false;
        java.lang.String componentFeedDisplayMessage = null;
        java.lang.String componentFeedTimestamp = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null feed all texts stay null and both booleans stay false, so the row
                // gets the different_type_feed margin and a GONE indicator.
                if (feed != null) {
                    // read feed.displaySubMessage
                    componentFeedDisplaySubMessage = feed.getDisplaySubMessage();
                    // read feed.displayMessage
                    componentFeedDisplayMessage = feed.getDisplayMessage();
                    // read feed.timestamp
                    componentFeedTimestamp = feed.getTimestamp();
                    // read feed.prevItemIsSameType
                    componentFeedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                        // read feed.isNew()
                        componentFeedIsNew = feed.isNew();
                }


                // Branch bits go to the local copy only and record the chosen side of each
                // conditional, as listed in the mapping.
                if((dirtyFlags & 0x3L) != 0) {
                    if(componentFeedIsNew) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(componentFeedIsPrevItemIsSameType) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read feed.timestamp.alertTimestamp(context)
                componentFeedTimestampAlertTimestampAndroidContentContext = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), componentFeedTimestamp);
                // read feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
                androidDimenMboundView0SameTypeFeed = mboundView0.getResources().getDimension(componentFeedIsPrevItemIsSameType ? R.dimen.same_type_feed :R.dimen.different_type_feed);
                // read feed.isNew() ? View.VISIBLE : View.GONE
                componentFeedIsNewNewAlertIndicatorAndroidVisibilityVISIBLENewAlertIndicatorAndroidVisibilityGONE = componentFeedIsNew ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            this.insight.setTag(feed);
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, androidDimenMboundView0SameTypeFeed);
            // message and subMessage go through UiHelper.setTextMessage, while the timestamp is
            // set directly from the alertTimestamp string.
            com.pelvatix.visp.famoney.utils.UiHelper.setTextMessage(this.message, componentFeedDisplayMessage);
            // Example: isNew false gives GONE, so unlike the scheduled row's INVISIBLE the
            // indicator here takes no space.
            this.newAlertIndicator.setVisibility(componentFeedIsNewNewAlertIndicatorAndroidVisibilityVISIBLENewAlertIndicatorAndroidVisibilityGONE);
            com.pelvatix.visp.famoney.utils.UiHelper.setTextMessage(this.subMessage, componentFeedDisplaySubMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, componentFeedTimestampAlertTimestampAndroidContentContext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
        flag 2 (0x4L): feed.isNew() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): feed.isNew() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
        flag 5 (0x20L): feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
    flag mapping end*/
}
