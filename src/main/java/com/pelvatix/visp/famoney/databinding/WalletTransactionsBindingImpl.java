/*
 * Binds the wallet_transactions views and updates them incrementally, using bits in mDirtyFlags to
 * track which inputs changed. Each setter stores its value, sets its own bit, notifies listeners
 * and requests a rebind. executeBindings takes the flags and clears them under a lock. It then
 * adds branch bits for deleted or failed, account event, empty status and empty message. Only the
 * texts and colors whose inputs changed are written. The included icon binding is invalidated,
 * given the lifecycle owner, and executed together with this one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class WalletTransactionsBindingImpl extends WalletTransactionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots; the root at index 0 includes message_icon_layout, whose binding is
        // placed at index 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"message_icon_layout"},
            new int[] {4},
            new int[] {R.layout.message_icon_layout});
        // scheduled has no expression, but its id puts it in slot 5 so the constructor can hand it
        // to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scheduled, 5);
    }
    /**
     * Root RelativeLayout from slot 0; kept only to clear its tag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public WalletTransactionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills the six-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WalletTransactionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included icon binding (local field id 0 in onFieldChange). Slot
        // order: 3 date, 2 description, 4 iconLayout, 5 scheduled, 1 status.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout tags that mapBindings used to locate these views.
        this.date.setTag(null);
        this.description.setTag(null);
        // Registers the included binding as a contained binding so its change notifications reach
        // onFieldChange.
        setContainedBinding(this.iconLayout);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.status.setTag(null);
        // Tags the root view with this binding so a later bind on that view can find it.
        setRootTag(root);
        // Forces a full first pass so every bound view is filled before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 belongs to both masks 0x14 and 0x1a in executeBindings, so this single
                // bit re-runs every branch. Assigning it rather than OR-ing it loses nothing.
                mDirtyFlags = 0x10L;
        }
        iconLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this binding has dirty bits or the included icon binding
            // reports its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iconLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setIsDeletedOrFailed((boolean) variable);
        }
        else if (3 == variableId) {
            setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
        }
        else if (5 == variableId) {
            setIsAccountEvent((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsDeletedOrFailed(boolean IsDeletedOrFailed) {
        // Sets bit 0x2 only. requestRebind schedules a pass, so several setters called in a row
        // collapse into one executeBindings.
        this.mIsDeletedOrFailed = IsDeletedOrFailed;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIsAccountEvent(boolean IsAccountEvent) {
        this.mIsAccountEvent = IsAccountEvent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same owner, so any LiveData it observes follows this
        // binding's lifecycle.
        iconLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included icon binding; changes from other local fields are
                // ignored.
                return onChangeIconLayout((com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIconLayout(com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding IconLayout, int fieldId) {
        // Only field id 0 marks bit 0x1; other field ids report no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot and clears the flags under the lock, so a setter called during this
        // pass sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isDeletedOrFailed = mIsDeletedOrFailed;
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        boolean isAccountEvent = mIsAccountEvent;
        java.lang.String timestamp = null;
        int done = 0;
        int Colorful = 0;
        boolean isStatusEmpty = false;
        java.lang.String statusLiveData = null;
        int thumbnailBackground = 0;
        int thumbnailForeground = 0;
        android.text.Spanned displayMessageSpannedHtml = null;
        java.lang.String displayMessageLiveData = null;
        android.text.Spanned statusSpannedHtml = null;
        boolean isDescriptionEmpty = false;
        android.text.Spanned statusLiveDataSpannedHtml = null;
        java.lang.String feedDisplayMessageHeader = null;
        java.lang.CharSequence descriptionText = null;
        android.text.Spanned statusText = null;

        // Mask 0x1a covers the isDeletedOrFailed, isAccountEvent and invalidate bits. Bit 0x400 or
        // 0x200 records which color branch to compute below.
        if ((dirtyFlags & 0x1aL) != 0) {
                if (isDeletedOrFailed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
        }

        // Feed reads run only on a feed change or a full invalidate. With a null feed the strings
        // stay null and the ints stay 0, so both emptiness checks are true.
        if ((dirtyFlags & 0x14L) != 0) {
                if (feed != null) {
                    // read feed.status
                    statusLiveData = feed.getStatus();
                    // read feed.timestamp
                    timestamp = feed.getTimestamp();
                    // read feed.thumbnailBackground
                    thumbnailBackground = feed.getThumbnailBackground();
                    // read feed.thumbnailForeground
                    thumbnailForeground = feed.getThumbnailForeground();
                    // read feed.display_message
                    displayMessageLiveData = feed.getDisplayMessage();
                }


                // read TextUtils.isEmpty(feed.status)
                isStatusEmpty = android.text.TextUtils.isEmpty(statusLiveData);
                // read UiHelper.alertTimestamp(getRoot().getContext(),feed.timestamp)
                timestamp = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), timestamp);
                // read TextUtils.isEmpty(feed.display_message)
                isDescriptionEmpty = android.text.TextUtils.isEmpty(displayMessageLiveData);
            if((dirtyFlags & 0x14L) != 0) {
                // An empty status selects bit 0x100 (parse the header), and a non-empty one
                // selects 0x80 (parse the status).
                if(isStatusEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                // An empty message selects 0x40, and the description becomes an empty string. A
                // non-empty one selects 0x20, which parses it as HTML.
                if(isDescriptionEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Only the message that will be shown is parsed, so an empty message never reaches
            // Html.fromHtml.
            displayMessageSpannedHtml = android.text.Html.fromHtml(displayMessageLiveData);
        }
        if ((dirtyFlags & 0x200L) != 0) {
                // Color for a status that is neither deleted nor failed: black for account events,
                // rb_neutral2 otherwise, resolved through the status view's context.
                if (isAccountEvent) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                // read isAccountEvent ? @color/black : @color/rb_neutral2
                done = isAccountEvent ? R.color.black : R.color.rb_neutral2;
                // read the status view's color for that resource
                Colorful = getColorFromResource(this.status, done);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // The header is read only when the status is empty, because it serves solely as the
            // status fallback.
            if (feed != null) {
                // read feed.display_message_header
                feedDisplayMessageHeader = feed.getDisplayMessageHeader();
            }
            statusSpannedHtml = android.text.Html.fromHtml(feedDisplayMessageHeader);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            statusLiveDataSpannedHtml = android.text.Html.fromHtml(statusLiveData);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // read TextUtils.isEmpty(feed.display_message) ? "" : Html.fromHtml(feed.display_message)
                descriptionText = isDescriptionEmpty ? "" : displayMessageSpannedHtml;
                // read TextUtils.isEmpty(feed.status) ? Html.fromHtml(feed.display_message_header) : Html.fromHtml(feed.status)
                statusText = isStatusEmpty ? statusSpannedHtml : statusLiveDataSpannedHtml;
        }
        int statusColor = 0;
        if ((dirtyFlags & 0x1aL) != 0) {

                // read isDeletedOrFailed ? @color/rb_orange1 : the account event color
                statusColor = isDeletedOrFailed ? getColorFromResource(this.status, R.color.rb_orange1) : Colorful;
        }
        // The view writes use the same masks as the computations. For example, setIsAccountEvent
        // alone sets only 0x8, so the status color is rewritten while the texts and thumbnails
        // stay as they are.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, timestamp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, descriptionText);
            this.iconLayout.setThumbnailBackground(thumbnailBackground);
            this.iconLayout.setThumbnailForeground(thumbnailForeground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, statusText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.status.setTextColor(statusColor);
        }
        // Runs the included binding's own pending work after its thumbnail setters have marked it
        // dirty.
        executeBindingsOn(iconLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iconLayout
        flag 1 (0x2L): isDeletedOrFailed
        flag 2 (0x4L): feed
        flag 3 (0x8L): isAccountEvent
        flag 4 (0x10L): null
        flag 5 (0x20L): feed.display_message not empty
        flag 6 (0x40L): feed.display_message empty
        flag 7 (0x80L): feed.status not empty
        flag 8 (0x100L): feed.status empty
        flag 9 (0x200L): !isDeletedOrFailed
        flag 10 (0x400L): isDeletedOrFailed
        flag 11 (0x800L): !isAccountEvent
        flag 12 (0x1000L): isAccountEvent
    flag mapping end*/
}
