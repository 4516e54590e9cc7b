/*
 * Concrete binding for parent_header_item whose only job is to hand the nine views to its parent
 * class; it has no variables, so binding passes change nothing on screen. A static table assigns
 * slots 1 to 8 to view ids, and the root constraint layout takes slot 0. The constructor then
 * casts each slot into the parent's matching field.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class ParentHeaderItemBindingImpl extends ParentHeaderItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Example: the view with id thumb lands in slot 8 and is passed as the RoundedImageView
    // argument, and warning_icon in slot 7 becomes the ImageView argument.
    sViewsWithIds.put(R.id.skeletonLayout, 1);
    sViewsWithIds.put(R.id.item_tit, 2);
    sViewsWithIds.put(R.id.item_title, 3);
    sViewsWithIds.put(R.id.item_des, 4);
    sViewsWithIds.put(R.id.percentage, 5);
    sViewsWithIds.put(R.id.progress_bar_bottom, 6);
    sViewsWithIds.put(R.id.warning_icon, 7);
    sViewsWithIds.put(R.id.thumb, 8);
  }

  public ParentHeaderItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 is slot 0 for the root plus the eight slots mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ParentHeaderItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ProgressBar) bindings[6]
        , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[1]
        , (com.pelvatix.visp.famoney.widget.RoundedImageView) bindings[8]
        , (android.widget.ImageView) bindings[7]
        );
    // Only the root's tag is cleared; the other views were found through the id table.
    this.accountItemLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single flag marks the binding as needing a pass, even though executeBindings has
        // nothing to apply.
        mDirtyFlags = 0x1l;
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
      // Reports every variable id as set, although nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole pass, so hasPendingBindings turns false afterwards.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
