/*
 * Builds the settings row binding by finding its views in an inflated tree and handing them to the
 * parent constructor. A static table maps each view id to a slot, mapBindings fills a 22-slot
 * array from the tree, and the constructor casts each slot into its field. Nothing is bound to
 * data, so the cycle of invalidateAll, requestRebind and executeBindings only sets and clears a
 * dirty flag and never writes to a view.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public class SettingsRowItemBindingImpl extends SettingsRowItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts at -1 so every bit reads dirty; the constructor then narrows it to 1 through
   * invalidateAll, and executeBindings clears it to 0.
   */
  private long mDirtyFlags = -1L;

  static {
    // There are no included layouts, so this table stays null. Slot 0 is not in the id table
    // because it holds the root, contentLayout, which the constructor reads from bindings[0].
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each entry sends the view with that id to the given slot. For example, bill_status_indicator
    // goes to slot 15, and the constructor passes bindings[15] as the first view argument,
    // billStatusIndicator.
    sViewsWithIds.put(R.id.left_guideline, 1);
    sViewsWithIds.put(R.id.right_guideline, 2);
    sViewsWithIds.put(R.id.profile_img, 3);
    sViewsWithIds.put(R.id.profile_img_cl, 4);
    sViewsWithIds.put(R.id.setting_img, 5);
    sViewsWithIds.put(R.id.profile_img_thumb, 6);
    sViewsWithIds.put(R.id.middle_container, 7);
    sViewsWithIds.put(R.id.setting_title, 8);
    sViewsWithIds.put(R.id.setting_sub_title, 9);
    sViewsWithIds.put(R.id.btn_action, 10);
    sViewsWithIds.put(R.id.text_action, 11);
    sViewsWithIds.put(R.id.setting_title_no_image, 12);
    sViewsWithIds.put(R.id.setting_title_one, 13);
    sViewsWithIds.put(R.id.info_indicator, 14);
    sViewsWithIds.put(R.id.bill_status_indicator, 15);
    sViewsWithIds.put(R.id.right_arrow, 16);
    sViewsWithIds.put(R.id.txt_action, 17);
    sViewsWithIds.put(R.id.txt_version, 18);
    sViewsWithIds.put(R.id.separator_view, 19);
    sViewsWithIds.put(R.id.card_disabled, 20);
    sViewsWithIds.put(R.id.guideline5, 21);
  }

  public SettingsRowItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 22 is the slot count: the root at 0 plus the 21 mapped ids in slots 1 to 21. Adding an id
    // entry above means raising this number to make room for it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private SettingsRowItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast assumes its slot holds that widget type, so a layout change that swaps a view's
    // type fails here with a ClassCastException when the row is created. The leading 0 tells the
    // base class there are no observed fields.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[15]
        , (android.widget.Button) bindings[10]
        , (android.view.View) bindings[20]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.Guideline) bindings[21]
        , (android.widget.ImageView) bindings[14]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[3]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[4]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[16]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (android.view.View) bindings[19]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        );
    // Clears the layout's marker tag from the root before setRootTag stores this binding on it, so
    // code that reads the root's plain tag gets null.
    this.contentLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a pass, so hasPendingBindings reports true until that
    // pass runs.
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change notification never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag under the same lock that invalidateAll uses is the whole pass;
    // hasPendingBindings then returns false until the next invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
