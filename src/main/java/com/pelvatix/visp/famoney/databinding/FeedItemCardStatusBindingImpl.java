/*
 * Binds one ActivityFeed to a status card row: it shows or hides the add-money button, the
 * new-item indicator and the sub-message, and sets the message, the timestamp and the row's bottom
 * margin. setFeed stores the feed, sets dirty bit 0x1 and requests a rebind. invalidateAll does
 * the same with bit 0x2. executeBindings later takes and clears those bits under the instance
 * lock, reads the feed once and writes every view. The mDirtyFlags field is the only state shared
 * between the setters and the binding pass, and every access to it holds synchronized(this).
 */
package com.pelvatix.visp.famoney.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.widget.FeedItemView;

public class FeedItemCardStatusBindingImpl extends FeedItemCardStatusBinding {

    /**
     * No included layouts, so mapBindings only walks this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views mapped by resource id rather than by binding tag; ll_timestamp lands in slot 7,
        // the LinearLayout handed to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_timestamp, 7);
    }

    /**
     * Root RelativeLayout from slot 0; executeBindings sets its bottom margin.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Bit 0x1 means the feed changed and 0x2 means invalidateAll. Starting at -1 sets every bit,
     * so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public FeedItemCardStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 1 to 6 are the tagged views and 7 is ll_timestamp.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FeedItemCardStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (Button) bindings[6]
                , (FeedItemView) bindings[1]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[2]
                , (ImageView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
        );
        // Clears the binding tags that mapBindings used to find each view.
        this.addMoney.setTag(null);
        this.feedItemView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newFeedIndicator.setTag(null);
        this.subMessage.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        // Queues the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces earlier bits; 0x2 alone is enough because executeBindings
            // tests the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the binding id of the feed variable
        if (3 == variableId) {
            setFeed((ActivityFeed) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFeed(@Nullable ActivityFeed Feed) {
        // The field is stored before the dirty bit is set, so the queued pass reads the new feed.
        this.mFeed = Feed;
        synchronized (this) {
            // OR keeps any bits already pending.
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
        synchronized (this) {
            // Copying and clearing under the lock means a setFeed that arrives after this point
            // sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActivityFeed feed = mFeed;
        String contentSubType = null;
        String contentTimestamp = null;
        boolean contentIsNewJavaLangBooleanFalse = false;
        boolean contentPrevItemIsSameTypeBoolean = false;
        String contentDisplayMessage = null;
        String contentDisplaySubMessage = null;
        boolean contentSubMessageIsEmpty = false;
        String alertTimestampContextContentTimestamp = null;
        // Bottom margin for the root, in pixels from getDimension.
        float contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed = 0.0F;
        int addMoneyVisibility = 0;
        int newFeedIndicatorVisibility = 0;
        int subMessageVisibility = 0;

        // Nothing is computed or written unless the feed was set or everything was invalidated.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null feed, the strings stay null and the booleans stay false. The indicator
            // is then GONE, the margin is different_type_feed and the sub-message is hidden.
            if (feed != null) {
                contentSubType = feed.getSubType();
                contentTimestamp = feed.getTimestamp();
                contentIsNewJavaLangBooleanFalse = feed.isNew();
                contentDisplayMessage = feed.getDisplayMessage();
                contentPrevItemIsSameTypeBoolean = feed.isPrevItemIsSameType();
                contentDisplaySubMessage = feed.getDisplaySubMessage();
            }

            // The branch bits set here and below only record which side each condition took; later
            // tests read only the 0x3 mask.
            if ((dirtyFlags & 0x3L) != 0) {
                if (contentIsNewJavaLangBooleanFalse) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (contentPrevItemIsSameTypeBoolean) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // contentSubType may be null here when the feed is null.
            boolean negativeBalance = UiHelper.isNeg_Bal(getRoot().getContext(), contentSubType);
            alertTimestampContextContentTimestamp = UiHelper.alertTimestamp(getRoot().getContext(), contentTimestamp);
            // For example, isNew() true gives VISIBLE and false gives GONE.
            newFeedIndicatorVisibility = (contentIsNewJavaLangBooleanFalse) ? (View.VISIBLE) : (View.GONE);
            // same_type_feed applies when the previous item has the same type; otherwise
            // different_type_feed applies.
            contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed = (contentPrevItemIsSameTypeBoolean) ? (mboundView0.getResources().getDimension(R.dimen.same_type_feed)) : (mboundView0.getResources().getDimension(R.dimen.different_type_feed));
            // TextUtils.isEmpty is true for both null and "", so a missing sub-message hides the
            // view.
            contentSubMessageIsEmpty = TextUtils.isEmpty(contentDisplaySubMessage);

            if ((dirtyFlags & 0x3L) != 0) {
                if (negativeBalance) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (contentSubMessageIsEmpty) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x400L;
                }
            }

            // The add-money button shows only for a negative-balance subtype.
            addMoneyVisibility = (negativeBalance) ? (View.VISIBLE) : (View.GONE);
            subMessageVisibility = (contentSubMessageIsEmpty) ? (View.GONE) : (View.VISIBLE);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.addMoney.setVisibility(addMoneyVisibility);
            // The whole feed, possibly null, is handed to the custom view.
            UiHelper.feedItem(this.feedItemView, feed);
            UiHelper.setBottomMargin(this.mboundView0, contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed);
            UiHelper.setTextMessage(this.message, contentDisplayMessage);
            this.newFeedIndicator.setVisibility(newFeedIndicatorVisibility);
            // An empty sub-message is written as "" rather than null, and the next line also sets
            // the view to GONE.
            TextViewBindingAdapter.setText(this.subMessage, contentSubMessageIsEmpty ? "" : contentDisplaySubMessage);
            this.subMessage.setVisibility(subMessageVisibility);
            TextViewBindingAdapter.setText(this.timestamp, alertTimestampContextContentTimestamp);
        }
    }
}
