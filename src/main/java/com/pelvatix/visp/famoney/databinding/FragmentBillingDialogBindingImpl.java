/*
 * Implements the billing dialog binding, which has no data to bind. The static block maps twelve
 * view ids to slots 1 to 12, and slot 0 is the root, so mapBindings can fill thirteen slots that
 * the constructor passes to the base class. No field is observed and executeBindings writes no
 * views; it only clears the dirty flags, so hasPendingBindings is true from construction until the
 * first pass.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FragmentBillingDialogBindingImpl extends FragmentBillingDialogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The value stored for each id is the slot index in the bindings array, so these numbers must
    // match the casts in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progress_bar_layout, 1);
    sViewsWithIds.put(R.id.dialog_card_layout, 2);
    sViewsWithIds.put(R.id.left_guideline, 3);
    sViewsWithIds.put(R.id.right_guideline, 4);
    sViewsWithIds.put(R.id.exit_icon, 5);
    sViewsWithIds.put(R.id.success_image, 6);
    sViewsWithIds.put(R.id.dialog_title, 7);
    sViewsWithIds.put(R.id.dialog_description, 8);
    sViewsWithIds.put(R.id.dialog_billing_rate, 9);
    sViewsWithIds.put(R.id.dialog_bill_info, 10);
    sViewsWithIds.put(R.id.btn_purchase, 11);
    sViewsWithIds.put(R.id.dialog_loading, 12);
  }
  /**
   * Every bit is set until the constructor's invalidateAll replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentBillingDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 13 slots: the twelve views found by id plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FragmentBillingDialogBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Zero local fields because nothing is observed; for example slot 11 becomes btnPurchase and
    // slot 0 becomes outerDialogLayout.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ProgressBar) bindings[12]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (android.widget.ImageView) bindings[6]
        );
    // Only the root's tag is cleared, because the other views were found by id rather than by tag.
    this.outerDialogLayout.setTag(null);
    setRootTag(root);
    // Sets a pending flag and requests a rebind, which clears that flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero flag counts as pending; there are no child bindings to check.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no views to write, clearing the flags is the whole pass; after it hasPendingBindings
      // returns false.
      mDirtyFlags = 0;
    }
  }
}
