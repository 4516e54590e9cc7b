/*
 * Binds one ActivityFeed to a purchase feed row made of the views the base class holds: a
 * FeedItemView, a message TextView, a new-feed ImageView and the root LinearLayout. setFeed and
 * invalidateAll only record a dirty bit and request a rebind. executeBindings then takes and
 * clears the bits under the lock, reads the feed once and writes every bound view in one pass.
 * mDirtyFlags is the only state shared between those calls, and each method that touches it does
 * so inside synchronized(this).
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FeedItemPurchaseBindingImpl extends FeedItemPurchaseBinding {

    /**
     * No layouts are included, so mapBindings has only this layout's own views to place.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The timestamp view is located by its id and stored in slot 4 of the bindings array; the
        // other slots are filled from the views' binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.timestamp, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FeedItemPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the length of the bindings array, slots 0 to 4, and must cover the highest index
        // the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FeedItemPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false. Slots map as 1 FeedItemView, 2 message, 3 newFeedIndicator
        // and 4 timestamp; a cast throws ClassCastException if a view's type in the layout no
        // longer matches.
        super(bindingComponent, root, 0
            , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The tags used to find the views are reset to null; timestamp keeps its tag because it
        // was found by id.
        this.feedItemView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newFeedIndicator.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests the first rebind, so all views are written even if
        // setFeed is never called. Until this runs, mDirtyFlags holds its all-ones start value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing also replaces the all-ones start value. Dropping a
                // pending 0x1 loses nothing, because 0x2 alone passes the 0x3 mask and the pass
                // rebinds from mFeed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones value the field holds until the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the only variable id this binding accepts; any other id returns false, so the
        // caller can tell this layout has no such variable. A non-null value that is not an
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
        // The field is stored before the bit is set, so whichever pass sees 0x1 reads the new
        // feed; notifyPropertyChanged(3) then informs callbacks registered on this binding.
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
        // Copying and zeroing in one lock means a setFeed that arrives mid-pass sets a fresh bit
        // and gets its own pass, rather than being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int componentFeedNewFeedIndicatorVisibility = 0;
        float androidDimenMboundView0SameTypeFeed = 0f;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        java.lang.String componentFeedTimestampAlertTimestampAndroidContentContext = null;
        boolean componentFeedIsNew = false;
        boolean componentFeedIsPrevItemIsSameType = false;
        java.lang.String componentFeedTimestamp = null;

        // 0x3 covers 0x1 (feed set) and 0x2 (invalidateAll). Either one recomputes every value
        // below; there is no narrower path for a single property.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null feed the defaults stand: timestamp is null, and prevItemIsSameType
                // and isNew are false. The row then gets the different_type_feed margin and a GONE
                // indicator.
                if (feed != null) {
                    // read feed.timestamp
                    componentFeedTimestamp = feed.getTimestamp();
                    // read feed.prevItemIsSameType
                    componentFeedIsPrevItemIsSameType = feed.isPrevItemIsSameType();
                        // read feed.isNew()
                        componentFeedIsNew = feed.isNew();
                }


                // The branch bits below go into the local copy only and record which side of each
                // conditional applies, as the mapping at the end lists.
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
                componentFeedNewFeedIndicatorVisibility = componentFeedIsNew ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.pelvatix.visp.famoney.utils.UiHelper.feedItem(this.feedItemView, feed);
            // Example: prevItemIsSameType true and isNew false give the same_type_feed bottom
            // margin and hide the indicator with GONE, so it takes no space. The message shows the
            // alertTimestamp string built from the feed's timestamp.
            com.pelvatix.visp.famoney.utils.UiHelper.setBottomMargin(this.mboundView0, androidDimenMboundView0SameTypeFeed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, componentFeedTimestampAlertTimestampAndroidContentContext);
            this.newFeedIndicator.setVisibility(componentFeedNewFeedIndicatorVisibility);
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
