/*
 * Fills the message card from an ActivityFeed: header text and colour, the message body, a
 * timestamp line, and whether moreInfo is shown. setFeed and invalidateAll set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock, reads
 * the feed once, and adds derived bits that select which branches compute text. Bit 0x1 marks a
 * new feed and 0x2 a full invalidation, and either one recomputes all bound values.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class MessageContentLayoutBindingImpl extends MessageContentLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Only check_address is looked up by id. The other views carry binding tags that mapBindings
    // reads for slots 1 to 4, and the constructor clears those tags afterwards.
    sViewsWithIds.put(R.id.check_address, 5);
  }

  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  /**
   * roots[0] becomes the binding root, and 6 is the size of the slot array, indices 0 to 5.
   */
  public MessageContentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }
  private MessageContentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 0
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    this.header.setTag(null);
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.message.setTag(null);
    this.moreInfo.setTag(null);
    this.timestamp.setTag(null);
    setRootTag(roots);
    // Sets 0x2 so that the first pass binds every view even before a feed is supplied.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // 3 is the id of the feed variable
    if (3 == variableId) {
      setFeed((com.pelvatix.visp.famoney.model.ActivityFeed) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * The flag is set under the lock, so a concurrent executeBindings either picks it up now or
   * leaves it for its next pass. notifyPropertyChanged(3) then informs observers of the feed
   * property.
   */
  public void setFeed(@Nullable com.pelvatix.visp.famoney.model.ActivityFeed Feed) {
    this.mFeed = Feed;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshots and clears the flags in one step. A setFeed that arrives while the views are
        // being set raises 0x1 again and gets its own pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String feedStatus = null;
    java.lang.String feedSubType = null;
    java.lang.String feedDisplayMessage = null;
    java.lang.String feedTimestamp = null;
    java.lang.String feedDisplayMessageHeader = null;
    java.lang.String contentParamsPurchaseSubType = null;
    com.pelvatix.visp.famoney.model.ActivityFeed.Content feedContent = null;
    com.pelvatix.visp.famoney.model.ActivityFeed.Params contentParams = null;
    boolean emptyStatus = false;
    boolean emptySubType = false;
    boolean hasSubType = false;
    boolean emptyDisplayMessage = false;
    boolean emptyDisplayMessageHeader = false;
    boolean purchaseSubTypeIsFee = false;
    boolean subTypeIsPending = false;
    java.lang.String uiHelperAlertTimestamp = null;
    android.text.Spanned feedStatusHtml = null;
    java.lang.CharSequence displayMessageText = null;
    java.lang.CharSequence displayMessageHeaderText = null;
    java.lang.CharSequence headerText = null;
    int headerTextColor = 0;
    int moreInfoVisibility = 0;
    com.pelvatix.visp.famoney.model.ActivityFeed feed = mFeed;

    if ((dirtyFlags & 0x3L) != 0) {
        if (feed != null) {
            // read feed.status, feed.timestamp, feed.subType, feed.displayMessage
            feedStatus = feed.getStatus();
            feedTimestamp = feed.getTimestamp();
            feedSubType = feed.getSubType();
            feedDisplayMessage = feed.getDisplayMessage();
        }

        // TextUtils.isEmpty treats null as empty, so a null feed gives an empty status, sub-type
        // and message, and drives each branch below to its empty case.
        emptyStatus = android.text.TextUtils.isEmpty(feedStatus);
        uiHelperAlertTimestamp = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), feedTimestamp);
        emptySubType = android.text.TextUtils.isEmpty(feedSubType);
        emptyDisplayMessage = android.text.TextUtils.isEmpty(feedDisplayMessage);
        // The derived bits record which values later branches need. 0x4 and 0x10 mean a status
        // exists, and 0x8 and 0x20 mean the header must come from displayMessageHeader. 0x400 or
        // 0x800 split on the message, and 0x8000 or 0x4000 on the sub-type.
        if (emptyStatus) {
                dirtyFlags |= 0x8L;
                dirtyFlags |= 0x20L;
        }
        else {
                dirtyFlags |= 0x4L;
                dirtyFlags |= 0x10L;
        }
        if (emptyDisplayMessage) {
                dirtyFlags |= 0x800L;
        }
        else {
                dirtyFlags |= 0x400L;
        }
        hasSubType = !emptySubType;
        if (hasSubType) {
                dirtyFlags |= 0x8000L;
        }
        else {
                dirtyFlags |= 0x4000L;
        }
    }

    if ((dirtyFlags & 0x24L) != 0) {
        // the header falls back to feed.displayMessageHeader when feed.status is empty
        if ((dirtyFlags & 0x20L) != 0) {
            if (feed != null) {
                feedDisplayMessageHeader = feed.getDisplayMessageHeader();
            }
            emptyDisplayMessageHeader = android.text.TextUtils.isEmpty(feedDisplayMessageHeader);
            if (emptyDisplayMessageHeader) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }
        // The colour depends on content.params.purchaseSubType only when a status is shown. Any
        // null link in that chain leaves purchaseSubTypeIsFee false.
        if ((dirtyFlags & 0x4L) != 0) {
            if (feed != null) {
                feedContent = feed.getContent();
            }
            if (feedContent != null) {
                contentParams = feedContent.getParams();
            }
            if (contentParams != null) {
                contentParamsPurchaseSubType = contentParams.getPurchaseSubType();
            }
            if (contentParamsPurchaseSubType != null) {
                purchaseSubTypeIsFee = contentParamsPurchaseSubType.equalsIgnoreCase("fee");
            }
        }
    }

    if ((dirtyFlags & 0x8000L) != 0 && feedSubType != null) {
        // moreInfo is shown only when the sub-type matches the pending-transaction value, ignoring
        // case.
        subTypeIsPending = feedSubType.equalsIgnoreCase(com.pelvatix.visp.famoney.model.ActivityMessageType.Transaction.TRANSACTION_PENDING.getValue());
    }

    if ((dirtyFlags & 0x400L) != 0) {
        displayMessageText = android.text.Html.fromHtml(feedDisplayMessage);
    }
    if ((dirtyFlags & 0x10L) != 0) {
        feedStatusHtml = android.text.Html.fromHtml(feedStatus);
    }

    if ((dirtyFlags & 0x3L) != 0) {
        // An empty status forces the neutral colour, because the header then shows
        // displayMessageHeader. For example, status "Declined" with purchaseSubType "FEE" gives
        // rb_neutral2, while the same status with no params gives rb_orange1.
        if (emptyStatus) {
            purchaseSubTypeIsFee = true;
        }
        if (emptyDisplayMessage) {
            displayMessageText = "";
        }
        if (!hasSubType) {
            subTypeIsPending = false;
        }
        headerTextColor = getColorFromResource(this.header, purchaseSubTypeIsFee ? R.color.rb_neutral2 : R.color.rb_orange1);
        moreInfoVisibility = subTypeIsPending ? View.VISIBLE : View.GONE;
    }

    if ((dirtyFlags & 0x40L) != 0) {
        displayMessageHeaderText = android.text.Html.fromHtml(feedDisplayMessageHeader);
    }
    if ((dirtyFlags & 0x20L) != 0 && emptyDisplayMessageHeader) {
        displayMessageHeaderText = "";
    }

    if ((dirtyFlags & 0x3L) != 0) {
        // With status "Paid" the header shows that status parsed as HTML. With an empty status it
        // shows the parsed displayMessageHeader, or "" when that is empty too.
        headerText = emptyStatus ? displayMessageHeaderText : feedStatusHtml;

        // All five view updates sit under one flag test, so a feed change or an invalidation
        // always rewrites them together.
        this.header.setTextColor(headerTextColor);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.header, headerText);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, displayMessageText);
        this.moreInfo.setVisibility(moreInfoVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, uiHelperAlertTimestamp);
    }
  }

  /**
   * No observable fields are tracked, since the local field count is 0, so field changes never
   * trigger a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
