/*
 * Ties the pricing screen layout to its nine views with ids under a FrameLayout root. The public
 * constructor gathers ten slots from the view tree. The private constructor reorders them to match
 * the parent's parameter list, which differs from slot order. The constructor then requests the
 * first rebind. After that, the only work is keeping the dirty flag, which is guarded by the
 * object's lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PricingFragmentBindingImpl extends PricingFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 9; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the order here, not the field order: the scroll view is 1, while the promo
        // button, the first constructor argument, is 8.
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.pricing_fragment_scroll_view, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.img_close, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.txt_welcome_user, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.info_recycler, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.terms_checkbox, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.terms_text, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.button_trial_link_bank, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.button_promo_code, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.loading_screen, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public PricingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the FrameLayout root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PricingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot for its parameter, for example buttonPromoCode reads slot 8 and
        // buttonTrialLinkBank reads slot 7; swapping an index would fail or bind the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.view.View) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root; its tag is cleared and this binding is stored on it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 0x1 and schedules executeBindings, which sets it back to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true without storing anything, since no variables are declared.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change starts a rebind.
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
