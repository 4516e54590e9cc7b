/*
 * Binds an ActivityFeed to the feed_item_insight row: a FeedItemView, an insight button, a message
 * text, a new-item indicator and the row's own bottom margin. setFeed marks bit 0x2 and
 * invalidateAll marks bit 0x4. executeBindings takes and clears the bits under lock; when either
 * is set, it reads the feed's new flag, timestamp and same-type flag. It then hands the feed to
 * UiHelper.feedItem, tags the button with the feed and sets the margin from a dimension resource.
 * It writes the alertTimestamp result into the message view and shows the indicator only for new
 * items.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FeedItemInsightBindingImpl extends FeedItemInsightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // llIndicator and timestamp carry ids instead of binding tags, so mapBindings places them
        // at slots 5 and 6 by id; slots 0 to 4 are the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llIndicator, 5);
        sViewsWithIds.put(R.id.timestamp, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FeedItemInsightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * The root LinearLayout at slot 0 is kept as mboundView0 because its bottom margin is bound;
     * llIndicator and timestamp get no tag clearing since they were found by id.
     */
    private FeedItemInsightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.feedItemView.setTag(null);
        this.insight.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (4 == variableId) {
            setFragment((com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment) variable);
        }
        else if (3 == variableId) {
            setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment Fragment) {
        // Only stores the fragment; no dirty bit is set, and executeBindings does not read it.
        this.mFragment = Fragment;
    }
    @Override
    public void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            // 0x2 joins 0x4 from invalidateAll in the 0x6 mask that executeBindings tests.
            mDirtyFlags |= 0x2L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        float mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed = 0f;
        java.lang.String feedTimestamp = null;
        int viewVisibilityBooleanViewVISIBLEViewGONE = 0;
        boolean feedIsNew = false;
        boolean feedIsPrevItemIsSameType = false;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null feed all three values stay false or null: the indicator is GONE, the
                // margin uses different_type_feed, and alertTimestamp receives null.
                if (feed != null) {
                    // read feed.new
                    feedIsNew = feed.isNew();
                    // read feed.timestamp
                    feedTimestamp = feed.getTimestamp();
                    // read feed.prevItemIsSameType
                    feedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                }
            if((dirtyFlags & 0x6L) != 0) {
                // 0x10 and 0x8 record whether the new-item branch was taken, and 0x40 and 0x20 do
                // the same for the same-type branch, in the local copy only.
                if(feedIsNew) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(feedIsPrevItemIsSameType) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read feed.new ? View.VISIBLE : View.GONE
                viewVisibilityBooleanViewVISIBLEViewGONE = ((feedIsNew) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(context, feed.timestamp)
                feedTimestamp = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), feedTimestamp);


                // read feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
                mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed = mboundView0.getResources().getDimension((feedIsPrevItemIsSameType) ? (R.dimen.same_type_feed) : (R.dimen.different_type_feed));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            // The button's tag is replaced with the current feed, null included, on every pass.
            this.insight.setTag(feed);
            // Example: a feed with isPrevItemIsSameType true resolves R.dimen.same_type_feed to
            // pixels through the root's resources, and that float becomes the root's bottom
            // margin; false uses different_type_feed.
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, feedTimestamp);
            this.newAlertIndicator.setVisibility(viewVisibilityBooleanViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
