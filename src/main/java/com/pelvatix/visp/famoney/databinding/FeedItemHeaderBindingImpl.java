/*
 * Binds an ActivityFeed to a two-view feed header layout: a LinearLayout container and a message
 * TextView. setFeed or invalidateAll records a bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits under the object's lock. It then shows the
 * message only when the feed's message type equals HEADER, with text from
 * UiHelper.formatStatusCount applied to the feed's display message. Any other type hides the view
 * and empties its text.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FeedItemHeaderBindingImpl extends FeedItemHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * mapBindings fills a two-slot array from the inflated views; with no included layouts and no
     * id-only views, slot 0 is the container and slot 1 is the message.
     */
    public FeedItemHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FeedItemHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings matched on, and setRootTag then links the root view to
        // this binding; invalidateAll runs last so the first pass binds everything.
        this.feedHeaderContainer.setTag(null);
        this.message.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit; executeBindings tests 0x5, so it redraws on
                // either this bit or setFeed's 0x1.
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
        // Id 3 is the one setFeed announces through notifyPropertyChanged; unknown ids leave
        // variableSet false, so the caller learns the variable does not belong to this layout.
        if (3 == variableId) {
            setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
        }
        else if (8 == variableId) {
            setMsgType((com.pelvatix.visp.famoney.model.FeedItemMessageType) variable);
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
    public void setMsgType(@Nullable com.pelvatix.visp.famoney.model.FeedItemMessageType MsgType) {
        this.mMsgType = MsgType;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter that runs during binding
        // leaves its bit for the next pass rather than having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;
        int viewVisibilityBooleanViewVISIBLEViewGONE = 0;
        com.pelvatix.visp.famoney.model.FeedItemMessageType msgType = null;
        java.lang.CharSequence messageGetDisplayMessage = null;
        boolean msgTypeEqualsHEADER = false;

        if ((dirtyFlags & 0x5L) != 0) {



                if (feed != null) {
                    // read feed.messageType
                    msgType = feed.getMessageType();
                }

                        // A null feed or a null type leaves msgTypeEqualsHEADER false, so the
                        // message is hidden with empty text.
                        if (msgType != null) {
                            // read feed.messageType.equals(com.pelvatix.visp.famoney.model.FeedItemMessageType.HEADER)
                            msgTypeEqualsHEADER = msgType.equals(com.pelvatix.visp.famoney.model.FeedItemMessageType.HEADER);
                        }
                    if((dirtyFlags & 0x5L) != 0) {
                        // 0x40 records the HEADER branch and gates the formatStatusCount call
                        // below; 0x8 and 0x20 mark the other branch.
                        if(msgTypeEqualsHEADER) {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                                dirtyFlags |= 0x20L;
                        }
                    }
                        // read feed.messageType.equals(com.pelvatix.visp.famoney.model.FeedItemMessageType.HEADER) ? View.VISIBLE : View.GONE
                        viewVisibilityBooleanViewVISIBLEViewGONE = ((msgTypeEqualsHEADER) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
                if ((dirtyFlags & 0x40L) != 0) {

                    // read UiHelper.formatStatusCount(feed.displayMessage)
                    messageGetDisplayMessage = com.pelvatix.visp.famoney.utils.UiHelper.formatStatusCount(feed != null ? feed.getDisplayMessage() : null);
                }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // read feed.messageType.equals(com.pelvatix.visp.famoney.model.FeedItemMessageType.HEADER) ? UiHelper.formatStatusCount(feed.displayMessage) : ""
            messageGetDisplayMessage = ((msgTypeEqualsHEADER) ? (messageGetDisplayMessage) : (""));
            // Example: setFeed with a HEADER feed gives dirty 0x1, so 0x1 & 0x5 passes and 0x50 is
            // added; the formatted display message is set and the view becomes VISIBLE, while any
            // other type yields "" and GONE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, messageGetDisplayMessage);
            this.message.setVisibility(viewVisibilityBooleanViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
