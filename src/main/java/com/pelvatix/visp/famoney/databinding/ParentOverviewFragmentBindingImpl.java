/*
 * Ties the parent overview screen layout to its twelve views with ids: an error area, a toolbar
 * with notification and settings buttons, a name, and a swipe-to-refresh list. The public
 * constructor fills a thirteen-slot array from the root, and the private constructor casts slots 1
 * to 12 in order for the parent class. The constructor then tags the root and requests the first
 * rebind. All later state is the single dirty flag, shared under the object's lock by
 * invalidateAll, hasPendingBindings and executeBindings.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ParentOverviewFragmentBindingImpl extends ParentOverviewFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 12; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.error_background, 1);
        // Slot 2 must be a constraint Group and slot 8 a SwipeRefreshLayout; a different view type
        // at either id makes the cast below fail.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.error_group, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.error_title, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.left_button_notifications, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.name, 5);
        // Slot 6 is the RecyclerView; this binding holds the reference only and sets no adapter.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.overview_list_view, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_button_settings, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.swipe_container, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.title_container_area, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.tool_bar, 10);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.try_again_btn, 11);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.view, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ParentOverviewFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0 plus ids 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ParentOverviewFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, then one view per slot from 1 to 12, in the order the parent
        // constructor takes them.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.view.View) bindings[12]
            );
        // The root ConstraintLayout sits in slot 0 and has no id entry; its tag is cleared before
        // the binding is stored on it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Until this call, mDirtyFlags still holds the all-ones starting value; after it, only bit
        // 0x1 is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit covers the whole layout because there are no expressions to
                // track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id and value are accepted and dropped, and the result is always true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field because the binding observes none.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
