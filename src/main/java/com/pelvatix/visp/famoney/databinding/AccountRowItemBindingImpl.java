/*
 * Implements the account row binding by forwarding one ActivityFeed into two included layouts.
 * setFeed stores the feed, sets dirty bit 0x4 and requests a rebind. executeBindings then
 * snapshots and clears the bits, pushes the feed's thumbnail background and foreground values into
 * iconLayout and the feed itself into messageContentLayout, and then runs each nested binding's
 * own pending work. invalidateAll, setLifecycleOwner and hasPendingBindings all cascade to both
 * nested bindings, and changes the nested bindings report through onFieldChange set bits 0x1 or
 * 0x2.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelvatix.visp.famoney.BR;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;

public class AccountRowItemBindingImpl extends AccountRowItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds two includes whose nested bindings land in slots 1 and 2;
        // mapBindings builds them from the named layouts.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"message_icon_layout", "message_content_layout"},
            new int[] {1, 2},
            new int[] {R.layout.message_icon_layout,
                R.layout.message_content_layout});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public AccountRowItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AccountRowItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives field 0 to messageContentLayout and field 1 to
        // iconLayout, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) bindings[1]
            , (com.pelvatix.visp.famoney.databinding.MessageContentLayoutBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers each nested binding as a contained binding, so its changes reach
        // onFieldChange.
        setContainedBinding(this.iconLayout);
        setContainedBinding(this.messageContentLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 stands for a full invalidation. It is one of the two bits
                // executeBindings tests with 0xc, so the next pass pushes the feed again even if
                // setFeed was never called.
                mDirtyFlags = 0x8L;
        }
        // Nested bindings need their own invalidation, or their views would keep their old values
        // after a full refresh.
        iconLayout.invalidateAll();
        messageContentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested binding counts, because executeBindings runs them too.
        if (iconLayout.hasPendingBindings()) {
            return true;
        }
        if (messageContentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the same id that setFeed passes to notifyPropertyChanged; any other id returns
        // false.
        if (3 == variableId) {
            setFeed((ActivityFeed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable ActivityFeed Feed) {
        // The field is written before the dirty bit is set, so the rebind pass reads the new feed.
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Nested bindings follow the same lifecycle owner as this one.
        iconLayout.setLifecycleOwner(lifecycleOwner);
        messageContentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageContentLayout((com.pelvatix.visp.famoney.databinding.MessageContentLayoutBinding) object, fieldId);
            case 1 :
                return onChangeIconLayout((com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageContentLayout(com.pelvatix.visp.famoney.databinding.MessageContentLayoutBinding MessageContentLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIconLayout(com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding IconLayout, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared under the lock, then used outside it. A change that arrives
        // during the pass sets new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int feedThumbnailBackground = 0;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        int feedThumbnailForeground = 0;

        // 0xc covers feed (0x4) and full invalidation (0x8). Example: after setFeed the snapshot
        // is 0x4, and 0x4 & 0xc is nonzero, so the feed is read. If only iconLayout changed, the
        // snapshot is 0x2, the test fails and nothing is pushed. A null feed leaves both thumbnail
        // values at 0.
        if ((dirtyFlags & 0xcL) != 0) {



                if (feed != null) {
                    // read feed.thumbnailBackground
                    feedThumbnailBackground = feed.getThumbnailBackground();
                    // read feed.thumbnailForeground
                    feedThumbnailForeground = feed.getThumbnailForeground();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.iconLayout.setThumbnailBackground(feedThumbnailBackground);
            this.iconLayout.setThumbnailForeground(feedThumbnailForeground);
            // messageContentLayout receives the feed as it is, including null.
            this.messageContentLayout.setFeed(feed);
        }
        // Runs whatever the bits are, so the nested bindings apply their own pending changes in
        // this same pass.
        executeBindingsOn(iconLayout);
        executeBindingsOn(messageContentLayout);
    }
    /* flag mapping
        flag 0 (0x1L): messageContentLayout
        flag 1 (0x2L): iconLayout
        flag 2 (0x4L): feed
        flag 3 (0x8L): null
    flag mapping end*/
}
