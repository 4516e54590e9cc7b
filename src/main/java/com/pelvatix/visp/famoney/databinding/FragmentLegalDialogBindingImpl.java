/*
 * Connects an inflated legal dialog layout to the view fields of FragmentLegalDialogBinding. A
 * static table gives each view id a slot, mapBindings fills a 16-slot array from the root view,
 * and the private constructor casts those slots into the parent constructor in the parent's
 * parameter order. No variables or observed fields are handled, so a dirty flag is the only state:
 * invalidateAll sets it and requests a rebind, and executeBindings only clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class FragmentLegalDialogBindingImpl extends FragmentLegalDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are declared, so mapBindings gets null for them.
        sIncludes = null;
        // Keys are view ids and values are slots in the array that mapBindings returns. Listed
        // slots run from 1 to 15, and slot 0, which holds the root LinearLayout, is left out.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.left_guideline, 2);
        sViewsWithIds.put(R.id.right_guideline, 3);
        sViewsWithIds.put(R.id.toolbar_exit, 4);
        sViewsWithIds.put(R.id.toolbar_title, 5);
        sViewsWithIds.put(R.id.legal_webview, 6);
        sViewsWithIds.put(R.id.alternate_background, 7);
        sViewsWithIds.put(R.id.loading_state, 8);
        sViewsWithIds.put(R.id.offline_text, 9);
        sViewsWithIds.put(R.id.offline_button, 10);
        sViewsWithIds.put(R.id.offline_group, 11);
        sViewsWithIds.put(R.id.seprator, 12);
        sViewsWithIds.put(R.id.btn_agree, 13);
        sViewsWithIds.put(R.id.btn_disagree, 14);
        sViewsWithIds.put(R.id.action_layout, 15);
    }

    public FragmentLegalDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the 15 listed slots plus the root at slot 0, so adding a view id needs both a new
        // table entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentLegalDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 is the count of observed local fields. The casts follow the parent's
        // parameter order, not slot order; for example, slot 7 (alternate_background) goes first
        // as a plain View and slot 13 (btn_agree) goes second as a Button.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (com.pelvatix.visp.famoney.ui.LegalWebView) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.Button) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.view.View) bindings[12]
            );
        this.outerDialogLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no per-field changes are tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this reports true until executeBindings
            // first sets it to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, because the binding holds no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing needs writing to the views, so clearing the flag under the lock is the whole
            // pass, and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
