/*
 * Wires the KYC error screen to its holder. A static id-to-slot table lets mapBindings gather
 * twelve views from the root into an array, and the private constructor casts each array slot into
 * its field. No variables or observed fields exist, so the dirty flag only records whether a
 * rebind has been requested. Running the bindings only resets that flag.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class KycErrorFragmentBindingImpl extends KycErrorFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root takes slot 0, the eleven ids take slots 1 to 11, and that gives the slot count
        // of 12 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.exit_button, 1);
        sViewsWithIds.put(R.id.img_ob_info_center_header_image, 2);
        sViewsWithIds.put(R.id.img_ob_info_center_header_image_card, 3);
        sViewsWithIds.put(R.id.kyc_title, 4);
        sViewsWithIds.put(R.id.textTop, 5);
        sViewsWithIds.put(R.id.resend_kyc_email, 6);
        sViewsWithIds.put(R.id.loading, 7);
        sViewsWithIds.put(R.id.loading_bg, 8);
        sViewsWithIds.put(R.id.progress, 9);
        sViewsWithIds.put(R.id.start, 10);
        sViewsWithIds.put(R.id.end, 11);
    }

    public KycErrorFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private KycErrorFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order rather than slot order, for example end comes from slot
        // 11 and start from slot 10; a mismatch between the two would only show up as a
        // ClassCastException or a swapped view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the root's tag so that setRootTag can then record this binding on it.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the single flag this binding uses.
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
        // Every variable id is reported as set, even though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because no field is observed; the zero local-field count passed to
        // super matches this.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
