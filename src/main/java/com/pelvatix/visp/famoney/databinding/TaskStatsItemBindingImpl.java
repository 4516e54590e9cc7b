/*
 * Wraps an inflated view tree of one root and 24 views with ids as typed fields, and runs a rebind
 * cycle that has nothing to bind. The public constructor lets mapBindings walk the tree into a
 * 25-slot array, using sViewsWithIds to place each view in its slot. The private constructor casts
 * every slot and passes it to the superclass. invalidateAll then marks the binding dirty and
 * schedules a rebind, and executeBindings later clears mDirtyFlags, so hasPendingBindings turns
 * false. mDirtyFlags is the only mutable state, and each method here reads or writes it under the
 * instance lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view fields, including cardRoot, come from the superclass. This class only fills them and
 * tracks the dirty flag.
 */
public class TaskStatsItemBindingImpl extends TaskStatsItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. mapBindings consults it while walking
     * the tree, and a view whose id is absent here gets no slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 24; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        // Every slot number must stay below the 25 passed to mapBindings. Adding an id means
        // raising that count and adding a matching cast in the constructor.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.allowance_empty_icon, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.alpha_empty_list, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.alpha_tasks_list, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.amount_earned_title, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.amount_earned_value, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.assigned_task, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.assigned_task_count, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_icon, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_item_action, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.empty_item_tit1e, 10);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.item_title, 11);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.pending_balance_layout, 12);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.relative_layout2, 13);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_arrow, 14);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.sk_bottom, 15);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.sk_middle, 16);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.sk_top, 17);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.skeleton_layout_acc, 18);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.skeleton_layout_container, 19);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.task_earning_info_layout, 20);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.task_list_empty_view, 21);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.task_stats_info, 22);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.task_stats_info_alpha, 23);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.view_btn_parent, 24);
    }

    /**
     * The slot count 25 is the 24 id'd views plus the root at slot 0. It must be at least one more
     * than the highest slot in sViewsWithIds.
     */
    public TaskStatsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array. Slot 0 holds the root view itself, which is why bindings[0]
     * appears among the arguments.
     */
    private TaskStatsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so the root from slot 0
        // arrives eighth, between slots 7 and 8. Each cast must match the inflated view's class or
        // construction throws ClassCastException. The leading 0 means no observable fields are
        // tracked, which matches onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.view.View) bindings[23]
            , (android.widget.ImageView) bindings[24]
            );
        // Clears the tag the root carried from inflation. setRootTag then stores this binding on
        // the root so the binding can be found again from the view.
        this.cardRoot.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, because it schedules the rebind. The field
        // initializer ran right after super() and left mDirtyFlags all ones; this call replaces
        // that with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock pairs with the ones in hasPendingBindings and executeBindings. A rebind can be
        // requested from any thread while the scheduled pass runs on the UI thread.
        synchronized(this) {
                // Only bit 0 exists, as the flag mapping below shows, so this marks everything
                // dirty.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock. It schedules a later pass that ends in executeBindings rather
        // than binding right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts. After construction this stays true until the scheduled
            // pass has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are handled, so the id and value are ignored and the call reports
        // success for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock keeps the cleared value visible to hasPendingBindings on other
        // threads.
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
