/*
 * Finds the toolbar views in an inflated tree and passes them to the parent constructor. A static
 * table maps six view ids to slots 1 to 6, mapBindings fills a 7-slot array with the Toolbar root
 * in slot 0, and each slot is cast to its field type. No data is bound, so the dirty flag set by
 * invalidateAll is simply cleared by executeBindings.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class SimpleToolbarLayoutBindingImpl extends SimpleToolbarLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each entry decides a slot; for example, toolbar_title maps to 5, and the constructor hands
    // bindings[5] to toolbarTitle as a TextView.
    sViewsWithIds.put(R.id.toolbar_constraint_layout, 1);
    sViewsWithIds.put(R.id.toolbar_left_action_item, 2);
    sViewsWithIds.put(R.id.toolbar_avatar_view, 3);
    sViewsWithIds.put(R.id.toolbar_rounded_image, 4);
    sViewsWithIds.put(R.id.toolbar_title, 5);
    sViewsWithIds.put(R.id.toolbar_right_action_item, 6);
  }

  public SimpleToolbarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 slots cover the root at 0 plus the six mapped ids; an added id entry needs this count
    // raised.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SimpleToolbarLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A slot holding a different widget type than its cast fails with a ClassCastException when
    // the binding is built.
    super(bindingComponent, root, 0
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[0]
        , (com.pelvatix.visp.famoney.widget.RoundedImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    // Removes the layout marker tag from the Toolbar root before setRootTag stores this binding on
    // it.
    this.toolbarRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    // Returns true for any id without keeping the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flag is reset; no view is written, so hasPendingBindings turns false after this
      // pass.
      mDirtyFlags = 0;
    }
  }
}
