/*
 * Binds the active kid item. A static table maps each view id to a slot, mapBindings fills 13
 * slots from the inflated tree, and the constructor casts them into the parent's fields. There are
 * no variables or observed objects, so the dirty flag only marks that the first pass is still due,
 * and executeBindings just clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class KidActiveItemBindingImpl extends KidActiveItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // This layout has no include tags, so the lookup uses view ids only.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 12 come from ids; slot 0 is the root card, which has no id entry.
    sViewsWithIds.put(R.id.skeletonLayout, 1);
    sViewsWithIds.put(R.id.kid_active_account_layout, 2);
    sViewsWithIds.put(R.id.kid_name, 3);
    sViewsWithIds.put(R.id.kid_total_balance, 4);
    sViewsWithIds.put(R.id.card_balance_title, 5);
    sViewsWithIds.put(R.id.card_balance, 6);
    sViewsWithIds.put(R.id.card_balance_icon, 7);
    sViewsWithIds.put(R.id.vault_balance_title, 8);
    sViewsWithIds.put(R.id.vault_balance, 9);
    sViewsWithIds.put(R.id.thumb, 10);
    sViewsWithIds.put(R.id.thumb_small, 11);
    sViewsWithIds.put(R.id.right_arrow, 12);
  }

  public KidActiveItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private KidActiveItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means nothing is observed, which is why onFieldChange has no cases.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[0]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[12]
        , (android.view.View) bindings[1]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        );
    // Clears the tag on the root card once it has been mapped.
    this.accountItemLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag; setting it makes hasPendingBindings true until executeBindings
        // runs.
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate, so clearing the flag is the whole bind.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
