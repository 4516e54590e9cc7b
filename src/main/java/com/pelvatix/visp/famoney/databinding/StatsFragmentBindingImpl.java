/*
 * Connects the stats screen layout to its views and to two included layouts, a toolbar and a
 * chart, and binds no expressions of its own. The static tables tell mapBindings which of 25 slots
 * each view or included binding fills. The private constructor hands those slots to the base class
 * in a fixed order and then registers the two includes. A dirty mask, guarded by synchronizing on
 * this, records pending work: invalidateAll and the include change callbacks set bits,
 * hasPendingBindings reads them, and executeBindings clears them and runs the includes' pending
 * work.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class StatsFragmentBindingImpl extends StatsFragmentBinding {

    /**
     * Slot table for included layouts: each setIncludes call gives the slot of the view that holds
     * the include, the include's layout name, the slot its binding will occupy and its layout
     * resource.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 25 to match the slot count passed to mapBindings below, so every slot index used
        // in these tables must stay below 25.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // The toolbar include sits inside the root view in slot 0, and its binding lands in slot
        // 5, which the constructor reads back as a SimpleToolbarLayoutBinding.
        sIncludes.setIncludes(0, 
            new String[] {"simple_toolbar_layout"},
            new int[] {5},
            new int[] {R.layout.simple_toolbar_layout});
        // The chart include sits inside the view in slot 2, and its binding goes to slot 6, which
        // the constructor casts to ChartLayoutBinding.
        sIncludes.setIncludes(2, 
            new String[] {"chart_layout"},
            new int[] {6},
            new int[] {R.layout.chart_layout});
        // Maps view ids to slots; slots 0, 1 and 2 are absent here because they are the views
        // whose tags the constructor clears after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362716, 3);
        sViewsWithIds.put(R.id.tran_chart, 4);
        sViewsWithIds.put(R.id.coordinatorLayout, 7);
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(R.id.collapsing_toolbar, 9);
        sViewsWithIds.put(R.id.family_selector, 10);
        sViewsWithIds.put(R.id.error_group, 11);
        sViewsWithIds.put(R.id.error_background, 12);
        sViewsWithIds.put(2131362366, 13);
        sViewsWithIds.put(R.id.try_again_btn, 14);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 15);
        sViewsWithIds.put(R.id.progress_bar, 16);
        sViewsWithIds.put(R.id.spend, 17);
        sViewsWithIds.put(R.id.spend_icon, 18);
        sViewsWithIds.put(R.id.chores_resume_container, 19);
        sViewsWithIds.put(R.id.kid_earn_title_skeleton, 20);
        sViewsWithIds.put(R.id.kid_earn_title, 21);
        sViewsWithIds.put(R.id.create_chore_button, 22);
        sViewsWithIds.put(R.id.kids_earnings_list, 23);
        sViewsWithIds.put(R.id.recent_spend, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the mask with 0x8.
     */
    private long mDirtyFlags = -1L;

    public StatsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the slot array once from the root view and passes it to the private constructor,
        // which picks views out of it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private StatsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, ids 0 and 1 in onFieldChange, one for each
        // include. The casts pick slots in the order the base constructor declares its parameters,
        // so reordering either side hands the wrong view to a field.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (android.widget.Button) bindings[22]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (com.pelvatix.visp.famoney.widget.FamilySelectorView) bindings[10]
            , (com.pelvatix.visp.famoney.databinding.ChartLayoutBinding) bindings[6]
            , (android.view.View) bindings[3]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (com.faltenreich.skeletonlayout.SkeletonLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[18]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
            , (android.view.View) bindings[4]
            , (android.widget.Button) bindings[14]
            );
        // Attaches each included binding to this one, so the include is rebound as part of this
        // binding's pass.
        setContainedBinding(this.includeChart);
        setContainedBinding(this.includeToolLayout);
        // Clears the tags of the three views located without ids, in slots 1, 0 and 2, once they
        // are mapped.
        this.llNestedScroll.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nestedScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is distinct from the include bits 0x1 and 0x2, and any nonzero value makes
                // hasPendingBindings return true.
                mDirtyFlags = 0x8L;
        }
        // The includes are invalidated outside the lock, then a single rebind is requested for the
        // whole tree.
        includeToolLayout.invalidateAll();
        includeChart.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flags are read under the lock, and the includes are checked afterwards, so
            // pending work in either include also counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeToolLayout.hasPendingBindings()) {
            return true;
        }
        if (includeChart.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the generated id of the "fragment" variable
        if (4 == variableId) {
            setFragment((com.pelvatix.visp.famoney.ui.stats.StatsFragment) variable);
        }
        else {
            // Any other id returns false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.pelvatix.visp.famoney.ui.stats.StatsFragment Fragment) {
        this.mFragment = Fragment;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both includes, so their observers follow one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeToolLayout.setLifecycleOwner(lifecycleOwner);
        includeChart.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the toolbar include and 1 is the chart include; any other id reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolLayout((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeIncludeChart((com.pelvatix.visp.famoney.databinding.ChartLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolLayout(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding IncludeToolLayout, int fieldId) {
        // Only fieldId 0 from the toolbar marks this binding dirty, and returning true tells the
        // caller that a change was recorded.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeChart(com.pelvatix.visp.famoney.databinding.ChartLayoutBinding IncludeChart, int fieldId) {
        // Example: with flags 0x0, a chart change ORs in 0x2 to give 0x2, and a later toolbar
        // change makes it 0x3 until executeBindings clears it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are reset before the includes run, so a change that arrives during their
            // execution sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // Runs the toolbar first, then the chart; this layout has no expressions of its own to
        // apply.
        executeBindingsOn(includeToolLayout);
        executeBindingsOn(includeChart);
    }
}
