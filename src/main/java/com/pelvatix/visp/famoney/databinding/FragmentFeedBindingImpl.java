/*
 * Concrete binding for the feed layout. It wires the ActivityFeedFragment's clickHandler onto four
 * views and drives the nested toolbar and account header bindings. A dirty-flag word records what
 * changed: 0x1 for the account header, 0x2 for the toolbar, 0x4 for the fragment and 0x8 for
 * invalidate-all. Setters and change callbacks set bits and request a rebind. executeBindings
 * takes and clears the bits, reapplies the listeners only when the fragment or invalidate-all bit
 * is set, then executes both nested bindings. Each method here that reads or writes the flags
 * holds the instance lock.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvatix.visp.famoney.R;

public class FragmentFeedBindingImpl extends FragmentFeedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are twenty-three binding slots. The entry for slot 1 says the view in that slot
        // contains two includes, with the toolbar layout bound into slot 11 and the account header
        // layout into slot 12.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, 
            new String[] {"simple_toolbar_layout", "accounts_header_layout"},
            new int[] {11, 12},
            new int[] {com.pelvatix.visp.famoney.R.layout.simple_toolbar_layout,
                com.pelvatix.visp.famoney.R.layout.accounts_header_layout});
        // The slots listed here are found by view id. Slots 0 to 7 are absent, and they are the
        // same views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362712, 8);
        sViewsWithIds.put(2131362716, 9);
        sViewsWithIds.put(R.id.include_offline_layout, 10);
        sViewsWithIds.put(R.id.app_bar, 13);
        sViewsWithIds.put(R.id.collapsing_toolbar, 14);
        sViewsWithIds.put(2131362413, 15);
        sViewsWithIds.put(R.id.current_filter_indicator_container, 16);
        sViewsWithIds.put(2131363563, 17);
        sViewsWithIds.put(R.id.recyler_view, 18);
        sViewsWithIds.put(R.id.close_chat, 19);
        sViewsWithIds.put(R.id.chatFamilySelector, 20);
        sViewsWithIds.put(R.id.view_below_flyselector, 21);
        sViewsWithIds.put(R.id.message, 22);
    }
    /**
     * Holds the view in slot 2, for which the parent class has no field.
     */
    @NonNull
    private final android.widget.RelativeLayout boundView2;
    /**
     * Null until the first rebind with a non-null fragment. From then on, one instance serves all
     * four click views.
     */
    @Nullable
    private FragmentFeedBindingImpl.OnClickListenerImpl mFragmentClickHandlerAndroidViewViewOnClickListener;

    public FragmentFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 2 matches the two nested bindings handled in onFieldChange, where local
        // id 0 is accountHeader and local id 1 is includeToolLayout.
        super(bindingComponent, root, 2
            , (com.pelvatix.visp.famoney.databinding.AccountsHeaderLayoutBinding) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[13]
            , (com.pelvatix.visp.famoney.widget.FamilySelectorView) bindings[20]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[19]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (com.pelvatix.visp.famoney.widget.FamilySelectorView) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) bindings[11]
            , (com.pelvatix.visp.famoney.ui.activityfeed.ComposeMessageEditText) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (android.view.View) bindings[21]
            );
        setContainedBinding(this.accountHeader);
        this.clayout.setTag(null);
        this.floating.setTag(null);
        this.floatingAlpha.setTag(null);
        setContainedBinding(this.includeToolLayout);
        this.boundView2 = (android.widget.RelativeLayout) bindings[2];
        this.boundView2.setTag(null);
        this.relParentLayout.setTag(null);
        this.send.setTag(null);
        this.sendMessage.setTag(null);
        this.swipeContainerSetup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit. Both nested bindings are invalidated too, so the
                // coming rebind refreshes them as well.
                mDirtyFlags = 0x8L;
        }
        includeToolLayout.invalidateAll();
        accountHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested binding also counts, even when this binding's own flags
        // are clear.
        if (includeToolLayout.hasPendingBindings()) {
            return true;
        }
        if (accountHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the fragment variable, the same id that setFragment passes to
        // notifyPropertyChanged. Any other id is ignored and returns false.
        if (4 == variableId) {
            setFragment((com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // OR-ing keeps any bits already set by earlier changes that have not yet been
            // executed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner down, so both nested bindings use the same lifecycle owner as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        includeToolLayout.setLifecycleOwner(lifecycleOwner);
        accountHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccountHeader((com.pelvatix.visp.famoney.databinding.AccountsHeaderLayoutBinding) object, fieldId);
            case 1 :
                return onChangeIncludeToolLayout((com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccountHeader(com.pelvatix.visp.famoney.databinding.AccountsHeaderLayoutBinding AccountHeader, int fieldId) {
        // Only field id 0 sets the header bit; any other id is reported as unhandled by returning
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeToolLayout(com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding IncludeToolLayout, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one locked block means that changes made during
            // binding set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment fragment = mFragment;
        FragmentFeedBindingImpl.OnClickListenerImpl fragmentClickHandlerAndroidViewViewOnClickListener = null;

        // 0xc is 0x4 | 0x8, so listeners are recomputed only after setFragment or invalidateAll.
        // For example, flags 0x4 give 0x4 & 0xc = 0x4, and the views are rewired. Flags 0x1 from a
        // header change give 0x1 & 0xc = 0, and the listeners stay as they are.
        if ((dirtyFlags & 0xcL) != 0) {
                if (fragment != null) {
                    // the listener object is reused across rebinds
                    if (mFragmentClickHandlerAndroidViewViewOnClickListener == null) {
                        mFragmentClickHandlerAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the shared listener for a non-null fragment. With a null
                    // fragment this block is skipped, and the local variable stays null.
                    fragmentClickHandlerAndroidViewViewOnClickListener = mFragmentClickHandlerAndroidViewViewOnClickListener.setValue(fragment);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // With a null fragment, all four views receive a null listener, which removes any
            // listener set earlier.
            this.floating.setOnClickListener(fragmentClickHandlerAndroidViewViewOnClickListener);
            this.floatingAlpha.setOnClickListener(fragmentClickHandlerAndroidViewViewOnClickListener);
            this.send.setOnClickListener(fragmentClickHandlerAndroidViewViewOnClickListener);
            this.sendMessage.setOnClickListener(fragmentClickHandlerAndroidViewViewOnClickListener);
        }
        // The nested bindings execute on every pass, including passes where none of this binding's
        // own bits were set.
        executeBindingsOn(includeToolLayout);
        executeBindingsOn(accountHeader);
    }
    /**
     * A single listener object forwards each click, together with the clicked view, to the
     * fragment most recently stored by setValue.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment value;
        public OnClickListenerImpl setValue(com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller set no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Expects value to be non-null. executeBindings hands this instance out only after
            // storing a non-null fragment in it.
            this.value.clickHandler(arg0);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that value with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountHeader
        flag 1 (0x2L): includeToolLayout
        flag 2 (0x4L): fragment
        flag 3 (0x8L): null
    flag mapping end*/
}
