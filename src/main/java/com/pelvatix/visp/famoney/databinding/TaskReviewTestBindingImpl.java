/*
 * Fills in the task review test binding from an inflated view tree and drives one included
 * toolbar, with no expressions of its own. A 33-slot array from mapBindings supplies every view to
 * the base constructor. After that, the toolbar include is attached and the two containers located
 * without ids have their tags cleared. A dirty mask guarded by synchronizing on this records
 * whether a rebind is due: invalidateAll and the toolbar's change callback set bits,
 * hasPendingBindings reads them along with the toolbar's state, and executeBindings clears them
 * and runs the toolbar.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelvatix.visp.famoney.R;

public class TaskReviewTestBindingImpl extends TaskReviewTestBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // 33 matches the slot count given to mapBindings, so every slot index in both tables must stay
    // below it.
    sIncludes = new ViewDataBinding.IncludedLayouts(33);
    // The include lives inside the ConstraintLayout in slot 1, and its binding object is placed in
    // slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"simple_toolbar_layout"},
            new int[] {2},
            new int[] {com.pelvatix.visp.famoney.R.layout.simple_toolbar_layout});
    // Slots 3 to 32 are found by id; slots 0 and 1 are absent because they are the root and the
    // container whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background_blue_image, 3);
    sViewsWithIds.put(R.id.task_review_title_h1, 4);
    sViewsWithIds.put(R.id.task_review_description_h2, 5);
    sViewsWithIds.put(2131363483, 6);
    sViewsWithIds.put(R.id.comment, 7);
    sViewsWithIds.put(R.id.task_review_h3, 8);
    sViewsWithIds.put(R.id.scheduled_cl, 9);
    sViewsWithIds.put(R.id.scheduled_label, 10);
    sViewsWithIds.put(R.id.scheduled_value, 11);
    sViewsWithIds.put(R.id.dividerView1, 12);
    sViewsWithIds.put(R.id.recurring_cl, 13);
    sViewsWithIds.put(R.id.recurring_label, 14);
    sViewsWithIds.put(R.id.recurring_value, 15);
    sViewsWithIds.put(R.id.dividerView2, 16);
    sViewsWithIds.put(R.id.cant_edit_disclaimer, 17);
    sViewsWithIds.put(R.id.task_review_confirm_new_task_btn, 18);
    sViewsWithIds.put(R.id.guideline, 19);
    sViewsWithIds.put(R.id.img_tx_to_1, 20);
    sViewsWithIds.put(R.id.img_transferred_from2, 21);
    sViewsWithIds.put(R.id.img_tx_to_2, 22);
    sViewsWithIds.put(R.id.img_transferred_from3, 23);
    sViewsWithIds.put(R.id.img_tx_to_3, 24);
    sViewsWithIds.put(R.id.img_transferred_from4, 25);
    sViewsWithIds.put(R.id.img_tx_to_4, 26);
    sViewsWithIds.put(R.id.img_transferred_from5, 27);
    sViewsWithIds.put(R.id.img_tx_to_5, 28);
    sViewsWithIds.put(R.id.guideline7, 29);
    sViewsWithIds.put(R.id.guideline8, 30);
    sViewsWithIds.put(R.id.guideline3, 31);
    sViewsWithIds.put(R.id.guideline4, 32);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  @NonNull
  private final ConstraintLayout mboundView1;

  /**
   * Starts with all bits set, and invalidateAll in the constructor narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public TaskReviewTestBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Maps the root's tree into 33 slots once and passes them to the private constructor, which
    // picks views by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
  }

  private TaskReviewTestBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the single local field, the toolbar include with id 0. The slot indices follow the
    // base constructor's parameter order, so guideline3 and guideline4 come from slots 31 and 32
    // even though they are passed near the front.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[17]
        , (android.widget.LinearLayout) bindings[7]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[16]
        , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[19]
        , (androidx.constraintlayout.widget.Guideline) bindings[31]
        , (androidx.constraintlayout.widget.Guideline) bindings[32]
        , (androidx.constraintlayout.widget.Guideline) bindings[29]
        , (androidx.constraintlayout.widget.Guideline) bindings[30]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.ImageView) bindings[27]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[20]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[22]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[24]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[26]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[28]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (androidx.legacy.widget.Space) bindings[6]
        , (android.widget.Button) bindings[18]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[4]
        );
    // Attaches the toolbar binding so it is executed as part of this binding's pass.
    setContainedBinding(this.editTransferHeader);
    // The root CoordinatorLayout and the ConstraintLayout holding the include have their tags
    // reset once they are mapped.
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is separate from the toolbar's 0x1 bit, and any nonzero value counts as pending.
      mDirtyFlags = 0x2L;
    }
    // The toolbar is invalidated before the single rebind request, so both are refreshed in one
    // pass.
    editTransferHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Checked outside the lock: pending work in the toolbar alone is enough to report true.
    if (editTransferHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so the toolbar's observers share this binding's lifecycle.
    editTransferHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only localFieldId 0, the toolbar, is observed, and any other id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeEditTransferHeader((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeEditTransferHeader(SimpleToolbarLayoutBinding EditTransferHeader,
      int fieldId) {
    // Only fieldId 0 sets the bit; for example, flags of 0x0 become 0x1, and executeBindings
    // clears them back to 0.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared before the toolbar runs, so a change that arrives during that run leaves a new bit
      // set.
      mDirtyFlags = 0;
    }
    // Runs the toolbar's pending bindings, since nothing else in this layout has expressions.
    executeBindingsOn(editTransferHeader);
  }
}
