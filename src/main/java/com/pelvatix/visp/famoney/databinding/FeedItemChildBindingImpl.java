/*
 * Fills a child feed row from an ActivityFeed: a formatted message, a timestamp, a new-alert
 * indicator, the custom feed view and the row's bottom margin. setFeed stores the feed, sets dirty
 * bit 0x1 and requests a rebind. invalidateAll sets 0x2 and does the same. executeBindings then
 * takes and clears mDirtyFlags under the instance lock and writes all five targets together
 * whenever either bit is set. Unlike the status card, the message comes from the feed's Content
 * object and goes through UiHelper.formatFeedItemMessage.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FeedItemChildBindingImpl extends FeedItemChildBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Both null: nothing is included and no view is looked up by id, so all four child views are
    // found by their binding tags.
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first pass.
   */
  private long mDirtyFlags = -1L;

  public FeedItemChildBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots: the root at 0 and the tagged views at 1 to 4, in constructor order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FeedItemChildBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The counts match the superclass: no observed fields, then the four views in declared order.
    super(bindingComponent, root, 0, (FeedItemView) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4]);
    this.feedItemView.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.message.setTag(null);
    this.newAlertIndicator.setTag(null);
    this.timestamp.setTag(null);
    // Attaches this binding to the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces all bits with 0x2; the binding pass treats it the same as a feed change through
      // the 0x3 mask.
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
    // 3 is the binding id of the feed variable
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
    // Stored before the dirty bit so the queued pass sees it.
    this.mFeed = Feed;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 3 hear about the new feed before the rebind runs.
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
      // Clearing inside the lock lets a concurrent setFeed set a new bit that triggers another
      // pass.
      mDirtyFlags = 0;
    }
    ActivityFeed feed = mFeed;
    String contentTimestamp = null;
    boolean contentIsNewJavaLangBooleanFalse = false;
    boolean contentPrevItemIsSameTypeBoolean = false;
    ActivityFeed.Content content = null;
    int contentIsNewJavaLangBooleanFalseViewVISIBLEViewGONE = 0;
    String alertTimestampContextContentTimestamp = null;
    float contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed = 0.0F;
    CharSequence formattedFeedItemMessage = null;

    // Both bit 0x1 (feed set) and bit 0x2 (invalidated) lead to a full recompute.
    if ((dirtyFlags & 0x3L) != 0) {

      // A null feed leaves content null, the flags false and the timestamp null.
      if (feed != null) {
        contentIsNewJavaLangBooleanFalse = feed.isNew();
        contentTimestamp = feed.getTimestamp();
        contentPrevItemIsSameTypeBoolean = feed.isPrevItemIsSameType();
        content = feed.getContent();
      }


      // These branch bits only record the chosen side; the final write tests just 0x3.
      if ((dirtyFlags & 0x3L) != 0) {
        if (contentIsNewJavaLangBooleanFalse) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (contentPrevItemIsSameTypeBoolean) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }


      // For example, a new item gives VISIBLE and an old one or a null feed gives GONE.
      contentIsNewJavaLangBooleanFalseViewVISIBLEViewGONE = (contentIsNewJavaLangBooleanFalse) ? (View.VISIBLE) : (View.GONE);
      alertTimestampContextContentTimestamp = UiHelper.alertTimestamp(getRoot().getContext(), contentTimestamp);
      // A previous item of the same type takes same_type_feed; otherwise, or with no feed,
      // different_type_feed applies.
      contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed = (contentPrevItemIsSameTypeBoolean) ? (mboundView0.getResources().getDimension(R.dimen.same_type_feed)) : (mboundView0.getResources().getDimension(R.dimen.different_type_feed));
      // A missing Content yields a null message rather than a call on null.
      String contentMessage = (content != null) ? (content.getMessage()) : (null);
      // The formatter receives null when there is no content.
      formattedFeedItemMessage = UiHelper.formatFeedItemMessage(getRoot().getContext(), contentMessage);
    }

    if ((dirtyFlags & 0x3L) != 0) {
      // The feed object itself, possibly null, goes to the custom view.
      UiHelper.feedItem(this.feedItemView, feed);
      UiHelper.setBottomMargin(this.mboundView0, contentPrevItemIsSameTypeBooleanMboundView0GetResourcesGetDimensionR_dimenSame_type_feedMboundView0GetResourcesGetDimensionR_dimenDifferent_type_feed);
      // A CharSequence is set so any styling from the formatter is kept.
      TextViewBindingAdapter.setText(this.message, formattedFeedItemMessage);
      this.newAlertIndicator.setVisibility(contentIsNewJavaLangBooleanFalseViewVISIBLEViewGONE);
      TextViewBindingAdapter.setText(this.timestamp, alertTimestampContextContentTimestamp);
    }
  }
}
