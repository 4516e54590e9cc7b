/*
 * Wires the child_overview_fragment binding and keeps the nested toolbar binding in step with it.
 * The static tables tell mapBindings where each view goes in a 12-slot array, including the
 * toolbar layout that is included under slot 1 and stored in slot 2. The constructor passes those
 * slots to the parent and registers the toolbar as a contained binding. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to the toolbar binding,
 * so it is rebound along with this one.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.pelvatix.visp.famoney.R;

public class ChildOverviewFragmentBindingImpl extends ChildOverviewFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 12 matches the binding array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The include sits inside the view at slot 1, the inner ConstraintLayout. Its binding is
        // inflated from simple_toolbar_layout and stored in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"simple_toolbar_layout"},
            new int[] {2},
            new int[] {R.layout.simple_toolbar_layout});
        // Slots 3 to 11 come from view ids. Slots 0 and 1 are read directly in the constructor as
        // the root and its inner layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeContainer, 3);
        sViewsWithIds.put(R.id.overview_list_view, 4);
        sViewsWithIds.put(R.id.kid_status_layout, 5);
        sViewsWithIds.put(R.id.attention_text, 6);
        sViewsWithIds.put(R.id.resend_invite_action, 7);
        sViewsWithIds.put(R.id.error_group, 8);
        sViewsWithIds.put(R.id.error_background, 9);
        sViewsWithIds.put(R.id.error_title, 10);
        sViewsWithIds.put(R.id.try_again_btn, 11);
    }
    /**
     * Root CoordinatorLayout and inner ConstraintLayout, which have no public field and are kept
     * here so their tags can be cleared.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * Starts at -1 so every bit reads as dirty until invalidateAll sets the real starting state.
     */
    private long mDirtyFlags = -1L;

    public ChildOverviewFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ChildOverviewFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed local field, id 0, which onFieldChange routes to
        // titleContainerArea.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.Button) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[2]
            , (android.widget.Button) bindings[11]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Makes this binding the container of the toolbar binding, so the toolbar's rebind
        // requests are routed through this one.
        setContainedBinding(this.titleContainerArea);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is this binding's own bit; 0x1 is set by onChangeTitleContainerArea when the
                // toolbar changes.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated too, so both are rebound on the next pass.
        titleContainerArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here even when this binding's own flags
        // are clear.
        if (titleContainerArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the toolbar binding so both follow one lifecycle.
        titleContainerArea.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleContainerArea((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleContainerArea(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding TitleContainerArea, int fieldId) {
        // fieldId 0 is the whole-object change id (BR._all). It sets bit 0x1, and returning true
        // lets the base class request a rebind.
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
            // Clears the flags before running the toolbar's bindings, so a change raised meanwhile
            // sets fresh bits instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleContainerArea);
    }
}
