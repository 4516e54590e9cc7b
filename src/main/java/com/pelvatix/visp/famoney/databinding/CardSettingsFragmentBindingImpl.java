/*
 * Maps the 25 id'd views of a screen rooted in a ConstraintLayout onto the superclass fields, with
 * no bound expressions. The public constructor has mapBindings fill a 26-slot array from the root.
 * The private constructor hands slots 1 to 25 to the superclass in slot order, then clears the
 * root tag, records this binding on the root and invalidates. Rebind bookkeeping is the single bit
 * 0x1L in mDirtyFlags, read and written only under the instance lock. invalidateAll sets it,
 * hasPendingBindings reports it, and executeBindings clears it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardSettingsFragmentBindingImpl extends CardSettingsFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        // The views with ids take slots 1 to 25; the root is slot 0. The casts in the
        // constructor read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.blocked_cat_group, 1);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.blocked_cat_row, 2);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.blocked_categories_title, 3);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.btnExit, 4);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_img, 5);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_img_thumb, 6);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_img_thumb_anchor, 7);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_status_text, 8);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.card_type, 9);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.ll_container_text_toggle, 10);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.ll_container_texts, 11);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_arrow, 12);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.right_arrow_b, 13);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.row_separator_blocked_cat_row, 14);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.row_separator_lock_card_row, 15);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.row_separator_spending_limit_row, 16);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.secondary_icon_iv, 17);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.secondary_title_card, 18);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.secondary_title_card_ll, 19);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.secondarytitle, 20);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.spending_limit_row, 21);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.spending_limit_title, 22);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.spending_limit_value, 23);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.title, 24);
        sViewsWithIds.put(com.pelvatix.visp.famoney.R.id.togglebtn, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CardSettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 = root slot 0 plus the ids in slots 1 to 25. mapBindings sizes its array from this
        // number, so adding an id at slot 26 without raising it would put that index out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private CardSettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout. Slot 25 is a SwitchCompat, while
        // slots 2, 7, 14, 15, 16 and 21 are plain Views. A mismatch fails here with a
        // ClassCastException when the screen is inflated.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            );
        // The root is not among the superclass arguments, so it is kept in this private field to
        // clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with 0x1L, the one flag used here, before
                // asking for a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings there is nothing else to check; the answer rests on this
            // one word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any id without storing it; executeBindings reads no variable, so nothing
            // would change.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation (0 local fields), so no change callback arrives to
        // act on.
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
