/*
 * Implements the feed row binding in two steps. setFeed stores the ActivityFeed, sets bit 0x1 in
 * mDirtyFlags and asks for a rebind; executeBindings later takes and clears the flags under the
 * object's lock, derives display values from the feed, and writes them into the views. The
 * constructor finds the eight views by their binding tags, clears those tags, and calls
 * invalidateAll so the first pass runs even before any feed is set. The status text is parsed as
 * HTML and hidden when empty, the new-item dot shows only for new feeds, the more-info pair shows
 * only for a pending sub type, and the bottom margin is one of two dimensions picked by
 * prevItemIsSameType.
 */
package com.pelvatix.visp.famoney.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.utils.UiHelper;

public class FeedItemTransactionBindingImpl extends FeedItemTransactionBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Null means no view is found by id alone; every slot is filled from a binding tag in the
   * layout.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 2. Only 0x1
   * (feed set) and 0x2 (full invalidation) are ever stored here; the higher bits exist only in
   * executeBindings' local copy.
   */
  private long mDirtyFlags = -1L;

  public FeedItemTransactionBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 8 is the number of slots, indexes 0 to 7, and slot 0 is the root RelativeLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FeedItemTransactionBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Zero local fields, because no observable field is watched, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (com.pelvatix.visp.famoney.widget.FeedItemView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        );
    // Clears the tags that mapBindings used to find each view, so the views keep no binding tags.
    this.feedItemView.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.message.setTag(null);
    this.moreInfo.setTag(null);
    this.moreInfoSep.setTag(null);
    this.newFeedIndicator.setTag(null);
    this.status.setTag(null);
    this.timestamp.setTag(null);
    // Records this binding on the root view so it can be found from that view later.
    setRootTag(root);
    // Marks everything dirty, so the first pass fills every view even if setFeed is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing: 0x2 alone already passes the 0x3 mask that gates all of
        // executeBindings.
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // With no child bindings, any nonzero flag is the only thing that makes bindings pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable)  {
    boolean variableSet = true;
    // 3 is the same id that setFeed passes to notifyPropertyChanged.
    if (3 == variableId) {
      setFeed((ActivityFeed) variable);
    }
    else {
      // Any other id returns false so the caller knows this layout has no such variable, and
      // nothing is changed.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFeed(@Nullable final ActivityFeed Feed) {
    // The field is written before the flag is set, so a pass that sees 0x1 reads this feed.
    this.mFeed = Feed;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    // Calls the superclass's requestRebind so the pass is scheduled rather than run here.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a setFeed during the pass sets fresh bits and
    // causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once, so the whole pass uses one feed. When it is null, every local keeps its default:
    // the flags are false and the strings null, so the new-item dot, the status and the more-info
    // pair end up GONE.
    ActivityFeed feed = mFeed;
    java.lang.String feedStatus = null;
    Spanned messageTextSpanned = null;
    java.lang.String feedSubtype = null;
    int feedIsNewVisibility = 0;
    java.lang.String feedTimestamp = null;
    java.lang.String messageText = null;
    boolean feedIsNew = false;
    float mboundView0Dimension = 0f;
    boolean feedStatusIsEmpty = false;
    boolean feedSubtypeIsEmpty = false;
    java.lang.String timestampText = null;
    int statusVisibility = 0;
    boolean feedSubtypeIsNotEmpty = false;
    boolean prevItemIsSameType = false;
    boolean feedSubtypeIsPending = false;
    Spanned feedStatusHtml = null;
    java.lang.CharSequence statusText = null;
    int moreInfoVisibility = 0;

    // 0x3 matches either setFeed (0x1) or invalidateAll (0x2); with no other stored bits, this
    // block runs on every pass that has work to do.
    if ((dirtyFlags & 0x3L) != 0) {
        if (feed != null) {
            // read feed.status
            feedStatus = feed.getStatus();
            // read feed.subType
            feedSubtype = feed.getSubType();
            // read feed.timestamp
            feedTimestamp = feed.getTimestamp();
            // read feed.new
            feedIsNew = feed.isNew();
            // read feed.displayMessage
            messageText = feed.getDisplayMessage();
            // read feed.prevItemIsSameType
            prevItemIsSameType = feed.isPrevItemIsSameType();
        }
        // The branch bits from 0x4 to 0x2000 go only into the local copy; only 0x800 and 0x1000
        // are read again, to gate the subtype comparison and the HTML parse further down.
        if ((dirtyFlags & 0x3L) != 0) {
            if(feedIsNew) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if(prevItemIsSameType) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

        // read TextUtils.isEmpty(feed.status)
        feedStatusIsEmpty = TextUtils.isEmpty(feedStatus);
        // read TextUtils.isEmpty(feed.subType)
        feedSubtypeIsEmpty = TextUtils.isEmpty(feedSubtype);
        // read UiHelper.alertTimestamp(context, feed.timestamp)
        timestampText = UiHelper.alertTimestamp(getRoot().getContext(), feedTimestamp);
        if(feedIsNew) {
            feedIsNewVisibility = View.VISIBLE;
        }
        else {
            feedIsNewVisibility = View.GONE;
        }
        // read UiHelper.getFeedItemTransactionMessage(feed.displayMessage)
        messageTextSpanned = UiHelper.getFeedItemTransactionMessage(messageText);
        // Picks same_type_feed when the previous item has the same type, otherwise
        // different_type_feed; the value is applied as the root's bottom margin.
        if(prevItemIsSameType) {
                mboundView0Dimension = mboundView0.getResources().getDimension(R.dimen.same_type_feed);
        }
        else {
                mboundView0Dimension = mboundView0.getResources().getDimension(R.dimen.different_type_feed);
        }
        if((dirtyFlags & 0x3L) != 0) {
            // An empty status sets 0x80 and 0x2000, and a non-empty one sets 0x40 and 0x1000; only
            // 0x1000 matters, since it allows the HTML parse.
            if(feedStatusIsEmpty) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000L;
            }
        }
        if(feedStatusIsEmpty) {
            statusVisibility = View.GONE;
        }
        else {
            statusVisibility = View.VISIBLE;
        }
        // read !TextUtils.isEmpty(feed.subType)
        feedSubtypeIsNotEmpty = !feedSubtypeIsEmpty;
        if((dirtyFlags & 0x3L) != 0) {
            // 0x800 is set only for a non-empty subtype, so the pending comparison never runs on
            // an empty or null subtype.
            if(feedSubtypeIsNotEmpty) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
    }

    // Compares ignoring case with the value of
    // ActivityMessageType.Transaction.TRANSACTION_PENDING; the null check also guards the call.
    if ((dirtyFlags & 0x800L) != 0 && feedSubtype != null) {
        // read feed.subType.equalsIgnoreCase(ActivityMessageType.Transaction.TRANSACTION_PENDING.getValue())
        feedSubtypeIsPending = feedSubtype.equalsIgnoreCase(ActivityMessageType.Transaction.TRANSACTION_PENDING.getValue());
    }
    // Parsing runs only for a non-empty status, so Html.fromHtml never gets null or an empty
    // string here.
    if ((dirtyFlags & 0x1000L) != 0) {
        // read Html.fromHtml(feed.status)
        feedStatusHtml = Html.fromHtml(feedStatus);
    }

    if ((dirtyFlags & 0x3L) != 0) {
        // a pending transaction only counts when a sub type is present
        if (!feedSubtypeIsNotEmpty) {
            feedSubtypeIsPending = false;
        }
        // An empty status keeps the raw value (null or empty) and a non-empty one uses the parsed
        // text; for example "<b>Paid</b>" sets 0x1000, is parsed to a bold span, and is shown
        // VISIBLE.
        statusText = feedStatusIsEmpty ? feedStatus : feedStatusHtml;
        if((dirtyFlags & 0x3L) != 0) {
            if(feedSubtypeIsPending) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        // The more-info text and its separator share one visibility, so they always appear or
        // vanish together.
        moreInfoVisibility = feedSubtypeIsPending ? View.VISIBLE : View.GONE;
    }

    if ((dirtyFlags & 0x3L) != 0) {
        // All views are written in one block, so each pass rewrites every view rather than only
        // the values that changed.
        UiHelper.feedItem(this.feedItemView, feed);
        // Applies the margin picked above to the root view, which changes the spacing between
        // consecutive rows.
        UiHelper.setBottomMargin(this.mboundView0, mboundView0Dimension);
        TextViewBindingAdapter.setText(this.message, messageTextSpanned);
        this.moreInfo.setVisibility(moreInfoVisibility);
        this.moreInfoSep.setVisibility(moreInfoVisibility);
        this.newFeedIndicator.setVisibility(feedIsNewVisibility);
        TextViewBindingAdapter.setText(this.status, statusText);
        this.status.setVisibility(statusVisibility);
        TextViewBindingAdapter.setText(this.timestamp, timestampText);
    }
  }
}
