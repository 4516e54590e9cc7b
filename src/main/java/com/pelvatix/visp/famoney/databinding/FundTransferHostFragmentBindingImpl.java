/*
 * Binds the fund transfer host layout. It maps the inflated tree into a 13-slot array, casts each
 * slot into the parent's fields and wires the included toolbar as a child binding. A single long
 * of dirty bits records pending work: invalidateAll and toolbar changes set bits, and
 * hasPendingBindings reads them together with the toolbar's own state. executeBindings clears the
 * bits and runs the toolbar's pending bindings, since no variables are stored here.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelvatix.visp.famoney.R;

public class FundTransferHostFragmentBindingImpl extends FundTransferHostFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Sized to the same 13 slots as mapBindings. Inside the view at slot 1, the
    // simple_toolbar_layout include is bound into slot 3, which becomes the toolbar field.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(1, 
            new String[] {"simple_toolbar_layout"},
            new int[] {3},
            new int[] {R.layout.simple_toolbar_layout});
    sViewsWithIds = new SparseIntArray();
    // This key is a literal id rather than an R.id constant; the view that carries it lands in
    // slot 2 and becomes includeSetupComplete.
    sViewsWithIds.put(2131362716, 2);
    sViewsWithIds.put(R.id.fund_transfer_top_view, 4);
    sViewsWithIds.put(R.id.tabs, 5);
    sViewsWithIds.put(R.id.tabs_background, 6);
    sViewsWithIds.put(R.id.send_money_calculation_area_container, 7);
    sViewsWithIds.put(R.id.wallet_balance, 8);
    sViewsWithIds.put(R.id.skeleton_layout, 9);
    sViewsWithIds.put(R.id.wallet_balance_sk, 10);
    sViewsWithIds.put(R.id.send_money_content_layout, 11);
    sViewsWithIds.put(R.id.view, 12);
  }

  public FundTransferHostFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FundTransferHostFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves observer slot 0 for the toolbar, which onFieldChange
    // relies on. Slot 0 is the coordinator root and slot 1 is the constraint layout that holds the
    // include.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[2]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.FrameLayout) bindings[11]
        , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[9]
        , (com.google.android.material.tabs.TabLayout) bindings[5]
        , (android.view.View) bindings[6]
        , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[3]
        , (android.view.View) bindings[12]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[10]
        );
    // These two slots have no id entry, so they are found by tag; their tags are cleared once
    // mapping is done.
    this.fundTransferHost.setTag(null);
    this.fundTransferHostRoot.setTag(null);
    // Registers toolbar as a contained binding, so its rebind requests are routed through this
    // binding.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    // Replaces the all-ones start value of mDirtyFlags with bit 0x2 and schedules the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // Invalidates the toolbar too, so a full rebind refreshes both bindings.
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the toolbar counts as pending here, because executeBindings is what runs it.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored, and any variable id gets true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so the toolbar observes the same lifecycle.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Slot 0 is the toolbar; any other slot reports no change.
      case 0 :
        return onChangeToolbar((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding Toolbar, int fieldId) {
    // Only field id 0 dirties the binding. For example, fieldId 0 turns flags 0x0 into 0x1 and
    // returns true, while fieldId 5 leaves them alone and returns false.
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
      // Flags are cleared under the lock before the toolbar runs, so a change reported during that
      // run sets a fresh bit for the next pass.
      mDirtyFlags = 0;
    }
    executeBindingsOn(toolbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
