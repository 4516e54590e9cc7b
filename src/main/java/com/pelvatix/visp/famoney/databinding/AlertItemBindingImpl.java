/*
 * Fills an alert_item row from an Alert. Its display message is passed through UiHelper.fromHtml
 * and shown in message. Its createdAt is formatted by UiHelper.alertTimestamp with the root view's
 * context and shown in timestamp. isNew switches the new-alert indicator, and the thumbnail values
 * go to the included iconLayout binding. setAlert sets bit 0x2 and requests a rebind;
 * executeBindings reads and clears mDirtyFlags under the lock and then always lets iconLayout run
 * its own pending bindings. The included binding is watched as field 0, so its changes set bit 0x1
 * here.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Alert;

public class AlertItemBindingImpl extends AlertItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Uses nine slots. The entry for slot 1, rliconLayout, says that it holds one include of
        // message_icon_layout, whose binding is stored in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"message_icon_layout"},
            new int[] {6},
            new int[] {com.pelvatix.visp.famoney.R.layout.message_icon_layout});
        // Only slots 7 and 8 are found by view id; the other slots come from view tags or from the
        // include entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.alert_cardview, 7);
        sViewsWithIds.put(R.id.btn_clear_alert, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AlertItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AlertItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for iconLayout, which matches the
        // case in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Links iconLayout to this binding as its container.
        setContainedBinding(this.iconLayout);
        // The root is slot 0 but has no base-class field, so it is kept here, mainly so that its
        // tag can be cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.newAlertIndicator.setTag(null);
        this.rliconLayout.setTag(null);
        this.scheduled.setTag(null);
        this.timestamp.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all bit. The child is invalidated as well, so a full rebind also
                // refreshes the icon.
                mDirtyFlags = 0x4L;
        }
        iconLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here, so callers that wait
        // for bindings also wait for the icon.
        if (iconLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only variable id accepted; any other id returns false.
        if (1 == variableId) {
            setAlert((Alert) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlert(@Nullable Alert Alert) {
        this.mAlert = Alert;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id, 1, as setVariable, so observers of the alert property are told before
        // the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so that both bindings use the same lifecycle owner.
        iconLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is iconLayout, as reserved in the constructor; any other field id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeIconLayout((com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIconLayout(com.pelvatix.visp.famoney.databinding.MessageIconLayoutBinding IconLayout, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Because that bit is outside the 0x6 mask used in
        // executeBindings, it leads only to executeBindingsOn(iconLayout).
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelvatix.visp.famoney.model.Alert alert = mAlert;
        java.lang.String alertDisplayMessage = null;
        java.lang.String alertCreatedAt = null;
        boolean alertIsNew = false;
        java.lang.CharSequence messageFromHtmlString = null;
        java.lang.String stringTimeValueDisplayMessageUtMlString = null;
        int alertIsNewViewVISIBLEViewGONE = 0;
        int alertThumbnailForegroundInt0 = 0;
        int alertThumbnailBackgroundInt0 = 0;

        // Mask 0x6 covers the alert bit and the all bit, so bit 0x1 on its own skips this block.
        // For example, setAlert leaves the flags at 0x2, and 0x2 & 0x6 = 2, so every value below
        // is computed again.
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null alert the defaults stay: null strings, false and zeros.
                // UiHelper.fromHtml and alertTimestamp are still called, with null arguments, and
                // the indicator ends up GONE.
                if (alert != null) {
                    // read alert.displayMessage
                    alertDisplayMessage = alert.getDisplayMessage();
                    // read alert.displayMessage
                    messageFromHtmlString = alertDisplayMessage;
                    // read alert.createdAt
                    alertCreatedAt = alert.getCreatedAt();
                    // read alert.thumbnailForeground
                    alertThumbnailForegroundInt0 = alert.getThumbnailForeground();
                    // read alert.thumbnailBackground
                    alertThumbnailBackgroundInt0 = alert.getThumbnailBackground();
                    // read alert.isNew
                    alertIsNew = alert.getIsNew();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(alertIsNew) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read UiHelper.fromHtml(alert.displayMessage)
                messageFromHtmlString = com.pelvatix.visp.famoney.utils.UiHelper.fromHtml(alertDisplayMessage);
                // read UiHelper.alertTimestamp(getRoot().getContext(), alert.createdAt)
                stringTimeValueDisplayMessageUtMlString = com.pelvatix.visp.famoney.utils.UiHelper.alertTimestamp(getRoot().getContext(), alertCreatedAt);
                // read alert.isNew ? View.VISIBLE : View.GONE
                alertIsNewViewVISIBLEViewGONE = ((alertIsNew) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Applies all the computed values in one pass. The tag of scheduled is set to the Alert
        // itself, or null when there is none, so that the Alert can be read back from the button
        // with getTag().
        if ((dirtyFlags & 0x6L) != 0) {

            this.iconLayout.setThumbnailBackground(alertThumbnailBackgroundInt0);
            this.iconLayout.setThumbnailForeground(alertThumbnailForegroundInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, messageFromHtmlString);
            // Uses GONE rather than INVISIBLE, so a hidden indicator takes up no space in the
            // layout.
            this.newAlertIndicator.setVisibility(alertIsNewViewVISIBLEViewGONE);
            this.scheduled.setTag(alert);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestamp, stringTimeValueDisplayMessageUtMlString);
        }
        // Runs on every pass, including passes where only iconLayout changed (bit 0x1), which the
        // blocks above skip.
        executeBindingsOn(iconLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iconLayout
        flag 1 (0x2L): alert
        flag 2 (0x4L): null
        flag 3 (0x8L): alert.isNew ? View.VISIBLE : View.GONE
        flag 4 (0x10L): alert.isNew ? View.VISIBLE : View.GONE
    flag mapping end*/
}
