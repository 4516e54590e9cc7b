/*
 * Implements the cancel dialog binding, which has no data to bind. The static block maps fourteen
 * view ids to slots 1 to 14, and slot 0 is the root, so mapBindings fills fifteen slots that the
 * constructor passes to the base class. No field is observed and executeBindings writes no views;
 * it only clears the dirty flags, so the binding reports pending work only between an invalidation
 * and the next pass.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FragmentCancelDialogBindingImpl extends FragmentCancelDialogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The value stored for each id is the slot index in the bindings array; for example group goes
    // to slot 1 and right_guideline to slot 14, and these must match the casts in the private
    // constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.group, 1);
    sViewsWithIds.put(R.id.progress_bar, 2);
    sViewsWithIds.put(R.id.loading_text, 3);
    sViewsWithIds.put(R.id.dialog_card_layout, 4);
    sViewsWithIds.put(R.id.btn_cancel, 5);
    sViewsWithIds.put(R.id.cancel_checkbox, 6);
    sViewsWithIds.put(R.id.exit_icon, 7);
    sViewsWithIds.put(R.id.success_image, 8);
    sViewsWithIds.put(R.id.dialog_title, 9);
    sViewsWithIds.put(R.id.dialog_description, 10);
    sViewsWithIds.put(R.id.dialog_plan_info, 11);
    sViewsWithIds.put(R.id.finish_flow_label, 12);
    sViewsWithIds.put(R.id.left_guideline, 13);
    sViewsWithIds.put(R.id.right_guideline, 14);
  }
  /**
   * Every bit is set until the constructor's invalidateAll replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentCancelDialogBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // 15 slots: the fourteen views found by id plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentCancelDialogBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Zero local fields because nothing is observed; for example slot 5 becomes btnCancel and slot
    // 0 becomes outerDialogLayout.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[5]
        , (android.widget.CheckBox) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[12]
        , (androidx.constraintlayout.widget.Group) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[13]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ProgressBar) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[14]
        , (android.widget.ImageView) bindings[8]
        );
    // Only the root's tag is cleared, because the other views were found by id rather than by tag.
    this.outerDialogLayout.setTag(null);
    setRootTag(root);
    // Marks the binding pending so the first scheduled pass runs and clears the flag.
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
