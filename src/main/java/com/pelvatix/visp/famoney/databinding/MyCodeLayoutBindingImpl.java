/*
 * Concrete binding for my_code_layout that only locates views; it has no variables, so
 * executeBindings just clears the dirty flags. The static table maps seven view ids to array slots
 * 1 to 7. The root, outerDialogLayout, takes slot 0 and completes the eight-slot array that the
 * constructor unpacks into the parent's fields.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class MyCodeLayoutBindingImpl extends MyCodeLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers are indexes into the bindings array, so changing one here needs the matching
    // change in the constructor's casts.
    sViewsWithIds.put(R.id.layout_activate_child_my_code, 1);
    sViewsWithIds.put(R.id.code_exit_icon, 2);
    sViewsWithIds.put(R.id.ob_child_code, 3);
    sViewsWithIds.put(R.id.code_header, 4);
    sViewsWithIds.put(R.id.text_email_header, 5);
    sViewsWithIds.put(R.id.img_ob_code, 6);
    sViewsWithIds.put(R.id.text_invited_header, 7);
  }

  public MyCodeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 covers slot 0 for the root plus the seven slots mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private MyCodeLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[7]
        );
    // Only the root's tag is cleared here; the other seven views are found through the id table.
    this.outerDialogLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // Returns true for every variableId and stores nothing.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to apply, so clearing the flags is the whole pass; afterwards
      // hasPendingBindings reports false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
