/*
 * Holds typed references to the views of one settings_row_item row, so code filling the row can
 * set text, images and visibility without repeated view lookups. The row keeps several views side
 * by side for each role: four title views, three profile image views and three action views.
 * Nothing here chooses which of them is shown. Instances come only from the static inflate or bind
 * methods, each passing the settings_row_item layout id to the data-binding library, and all 22
 * views are fixed in the constructor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class SettingsRowItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView billStatusIndicator;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final View cardDisabled;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView infoIndicator;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ConstraintLayout middleContainer;

  @NonNull
  public final ProfileAvatarView profileImg;

  @NonNull
  public final CircleImageView profileImgCl;

  @NonNull
  public final ImageView profileImgThumb;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final View separatorView;

  @NonNull
  public final ImageView settingImg;

  @NonNull
  public final TextView settingSubTitle;

  @NonNull
  public final TextView settingTitle;

  @NonNull
  public final TextView settingTitleNoImage;

  @NonNull
  public final TextView settingTitleOne;

  @NonNull
  public final TextView textAction;

  @NonNull
  public final TextView txtAction;

  @NonNull
  public final TextView txtVersion;

  /**
   * Parameters follow the alphabetical order of the field names, not the layout order. The
   * subclass passes each one cast from its slot in the mapped view array, so reordering parameters
   * without changing that call would put views in the wrong fields or make the casts fail.
   */
  protected SettingsRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView billStatusIndicator, Button btnAction, View cardDisabled,
      ConstraintLayout contentLayout, Guideline guideline5, ImageView infoIndicator,
      Guideline leftGuideline, ConstraintLayout middleContainer, ProfileAvatarView profileImg,
      CircleImageView profileImgCl, ImageView profileImgThumb, ImageView rightArrow,
      Guideline rightGuideline, View separatorView, ImageView settingImg,
      TextView settingSubTitle, TextView settingTitle, TextView settingTitleNoImage,
      TextView settingTitleOne, TextView textAction, TextView txtAction, TextView txtVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.billStatusIndicator = billStatusIndicator;
    this.btnAction = btnAction;
    this.cardDisabled = cardDisabled;
    this.contentLayout = contentLayout;
    this.guideline5 = guideline5;
    this.infoIndicator = infoIndicator;
    this.leftGuideline = leftGuideline;
    this.middleContainer = middleContainer;
    this.profileImg = profileImg;
    this.profileImgCl = profileImgCl;
    this.profileImgThumb = profileImgThumb;
    this.rightArrow = rightArrow;
    this.rightGuideline = rightGuideline;
    this.separatorView = separatorView;
    this.settingImg = settingImg;
    this.settingSubTitle = settingSubTitle;
    this.settingTitle = settingTitle;
    this.settingTitleNoImage = settingTitleNoImage;
    this.settingTitleOne = settingTitleOne;
    this.textAction = textAction;
    this.txtAction = txtAction;
    this.txtVersion = txtVersion;
  }

  @NonNull
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root at once; with false, root only supplies
    // layout parameters and the caller adds the row itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the parentless variant below, so both must carry the
    // settings_row_item id; if the ids differed, the overloads would build different layouts.
    return ViewDataBinding.<SettingsRowItemBinding>inflateInternal(inflater, R.layout.settings_row_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attachment, so the row gets no layout parameters from a parent
    // and the caller must attach it.
    return ViewDataBinding.<SettingsRowItemBinding>inflateInternal(inflater, R.layout.settings_row_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from settings_row_item instead of inflating a new one; the
   * default component is filled in as for inflate.
   */
  public static SettingsRowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsRowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed on settings_row_item, so a root from any other
    // layout must not be passed.
    return (SettingsRowItemBinding)bind(component, view, R.layout.settings_row_item);
  }
}
