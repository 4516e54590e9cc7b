/*
 * Binds an ActivityFeed to the feed_item_parent row, whose root is a RelativeLayout. setFeed marks
 * bit 0x1 and invalidateAll marks bit 0x2. executeBindings takes and clears the bits under the
 * object's lock; if either is set, it reads the feed's new flag, timestamp, same-type flag and
 * content. It then passes the feed to UiHelper.feedItem and sets the root's bottom margin. It
 * writes the formatted content message and formatted timestamp into their text views and shows the
 * new-alert indicator only for new items.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FeedItemParentBindingImpl extends FeedItemParentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id: all five views are found through binding tags, so
        // sViewsWithIds stays null.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FeedItemParentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root, 1 the message, 2 the indicator, 3 the timestamp and 4 the
        // FeedItemView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FeedItemParentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.feedItemView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after tags are cleared and the root is tagged, so the first
        // pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; together with setFeed's 0x1 it forms the 0x3 mask
                // tested in executeBindings.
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
        // Id 3 is the only variable this layout takes; any other id returns false.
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
        // Taking a copy and zeroing mDirtyFlags under one lock means a setFeed during binding sets
        // a fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        java.lang.String feedTimestamp = null;
        float mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed = 0f;
        int viewVisibilityBooleanViewVISIBLEViewGONE = 0;
        boolean feedIsNew = false;
        java.lang.String feedContentMessage = null;
        boolean feedIsPrevItemIsSameType = false;
        com.pelvatix.visp.famoney.model.ActivityFeed.Content feedContent = null;
        java.lang.CharSequence formattedFeedContentMessage = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null feed leaves every value false or null, so the indicator is GONE, the
                // margin is different_type_feed and both UiHelper formatters receive null.
                if (feed != null) {
                    // read feed.new
                    feedIsNew = feed.isNew();
                    // read feed.timestamp
                    feedTimestamp = feed.getTimestamp();
                    // read feed.prevItemIsSameType
                    feedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                    // read feed.content
                    feedContent = feed.getContent();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // 0x8 and 0x4 mark the new and not-new branches, and 0x20 and 0x10 the same-type
                // branches, in the local copy only.
                if(feedIsNew) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(feedIsPrevItemIsSameType) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read feed.new ? View.VISIBLE : View.GONE
                viewVisibilityBooleanViewVISIBLEViewGONE = ((feedIsNew) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(context, feed.timestamp)
                feedTimestamp = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), feedTimestamp);


                // read feed.prevItemIsSameType ? @dimen/same_type_feed : @dimen/different_type_feed
                mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed = mboundView0.getResources().getDimension((feedIsPrevItemIsSameType) ? (R.dimen.same_type_feed) : (R.dimen.different_type_feed));


                // feed.content may itself be null; then formatFeedItemMessage is called with a
                // null message rather than skipped.
                if (feedContent != null) {
                    // read feed.content.message
                    feedContentMessage = feedContent.getMessage();
                }
                    // read com.pelvatix.visp.famoney.utils.UiHelper.formatFeedItemMessage(context, feed.content.message)
                    formattedFeedContentMessage = com.pelvatix.visp.famoney.utils.UiHelper.formatFeedItemMessage(getRoot().getContext(), feedContentMessage);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a new feed whose previous item is of another type shows the indicator and
            // gets the different_type_feed margin; message and timestamp are filled from the two
            // UiHelper formatters.
            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, mboundView0Androidx_databinding_adapters_ViewBinding_getDimensionFeedIsPrevItemIsSameTypeJavaLangObjectR_dimenSame_type_feedR_dimenDifferent_type_feed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, formattedFeedContentMessage);
            this.newAlertIndicator.setVisibility(viewVisibilityBooleanViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, feedTimestamp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
