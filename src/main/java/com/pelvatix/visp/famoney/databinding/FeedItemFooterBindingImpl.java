/*
 * Implements the footer binding. It locates the three views and accepts the feed and msgType
 * variables. Its setters only store the variables and never mark anything dirty, and
 * executeBindings just clears the flags. As a result, no view is ever written from the variables.
 * The root container is found by tag, while the footer text and progress bar are mapped by
 * resource id. mDirtyFlags is touched only under synchronized(this).
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;

public class FeedItemFooterBindingImpl extends FeedItemFooterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The footer and progress bar are found by id in slots 1 and 2; the progressBar id comes from
    // a library's R class, not the app's.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.footer, 1);
    sViewsWithIds.put(com.instabug.all.R.id.progressBar, 2);
  }

  /**
   * Starts with every bit set, so bindings count as pending until executeBindings first runs.
   */
  private long mDirtyFlags = -1L;

  public FeedItemFooterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root container at 0 and the two id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FeedItemFooterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TextView) bindings[1], (ProgressBar) bindings[2]);
    // Only the root carried a binding tag; the other two were found by id.
    this.feedHeaderContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // invalidateAll sets only 0x4, and executeBindings clears it without writing any view.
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
    // 3 and 8 are the binding ids of the feed and msgType variables
    if (3 == variableId) {
      setFeed((ActivityFeed) variable);
    }
    else if (8 == variableId) {
      setMsgType((FeedItemMessageType) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFeed(@Nullable ActivityFeed Feed) {
    // Only stores the value; no dirty bit is set and no rebind is requested.
    this.mFeed = Feed;
  }

  @Override
  public void setMsgType(@Nullable FeedItemMessageType MsgType) {
    // Likewise only stored, so the views stay as the layout defined them.
    this.mMsgType = MsgType;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting to 0 makes hasPendingBindings false; no view is updated.
      mDirtyFlags = 0;
    }
  }
}
