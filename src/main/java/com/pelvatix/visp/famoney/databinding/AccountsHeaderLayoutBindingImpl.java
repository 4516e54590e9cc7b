/*
 * Binds the accounts header: it finds the layout's views, then keeps the click listeners of the
 * two account rows in step with the current AccountHeaderFragment. Setting the listener, directly
 * or through setVariable, sets a dirty bit and requests a rebind. executeBindings later reads and
 * clears the bits under the object's lock, then attaches one shared OnClickListenerImpl that
 * forwards clicks to the fragment's accountClickHandler. mDirtyFlags is the state shared between
 * the setters and executeBindings: bit 0x1 means the listener changed and 0x2 means rebind
 * everything.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.AccountHeaderFragment;

public class AccountsHeaderLayoutBindingImpl extends AccountsHeaderLayoutBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the 16-entry bindings array. Slots 0 to 2 are not in
        // this map, so mapBindings fills them from the views' binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_layout, 3);
        sViewsWithIds.put(R.id.vault_img, 4);
        sViewsWithIds.put(R.id.available_cash_text, 5);
        sViewsWithIds.put(R.id.available_cash, 6);
        sViewsWithIds.put(R.id.account_header_vault_progress, 7);
        sViewsWithIds.put(R.id.right_arrow, 8);
        sViewsWithIds.put(R.id.piggybank_text, 9);
        sViewsWithIds.put(R.id.piggybank, 10);
        sViewsWithIds.put(R.id.account_header_card_progress, 11);
        sViewsWithIds.put(R.id.card_inactive_msg_layout, 12);
        sViewsWithIds.put(R.id.not_active_txt, 13);
        sViewsWithIds.put(R.id.attention, 14);
        sViewsWithIds.put(R.id.right_arrow_card, 15);
    }
    // listeners
    private OnClickListenerImpl mListenerAccountClickHandlerAndroidViewViewOnClickListener;

    public AccountsHeaderLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is one more than the highest slot index, 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AccountsHeaderLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable objects are watched, which is why
        // onFieldChange always returns false. Slots are cast in the order the base constructor
        // expects; for example, bindings[0] is the root ConstraintLayout.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the tags of the three views that mapBindings found by tag, now that they have
        // been read.
        this.cardAccount.setTag(null);
        this.constraintVaultCard.setTag(null);
        this.vaultAccount.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings run with the all bit set, so the click listeners are
        // applied even if setListener is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 already covers the listener bit.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 7 is the only variable id this binding accepts. Any other id returns false and changes
        // nothing.
        if (7 == variableId) {
            setListener((com.pelvatix.visp.famoney.ui.AccountHeaderFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.pelvatix.visp.famoney.ui.AccountHeaderFragment Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id, 7, as setVariable, so observers of that property are told before the
        // rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the lock, so that bits a setter sets during
        // this pass cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.ui.AccountHeaderFragment listener = mListener;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;

        // Mask 0x3 covers the listener bit and the all bit. For example, after setListener alone
        // the flags are 0x1, and 0x1 & 0x3 = 1, so the listener is rebuilt; after invalidateAll
        // the flags are 0x2, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null listener the local variable stays null, so both rows get a null
                // click listener below.
                if (listener != null) {
                    // read listener::accountClickHandler
                    androidViewViewOnClickListener = (((mListenerAccountClickHandlerAndroidViewViewOnClickListener == null) ? (mListenerAccountClickHandlerAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerAccountClickHandlerAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both rows share the same listener instance, so a click on either one calls the same
            // handler.
            this.cardAccount.setOnClickListener(androidViewViewOnClickListener);
            this.vaultAccount.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that clicks are forwarded to; setValue replaces it on each rebind.
         */
        private AccountHeaderFragment value;
        @Override
        public void onClick(android.view.View arg0) {
            // Reached only after setValue was given a non-null value, because only then is this
            // instance returned and attached.
            value.accountClickHandler(arg0); 
        }

        /**
         * Returns null for a null value, so the caller then installs no click listener. For a
         * non-null value it returns this same reused instance.
         */
        public OnClickListenerImpl setValue(AccountHeaderFragment value) {
            this.value = value;
            return value == null ? null : this;}
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
