/*
 * Typed handle to the 25 views of the card_settings_fragment layout, exposed as final fields so
 * callers avoid id lookups. Among them are a card image and its thumbnail, status and type texts,
 * a toggle switch, rows with separators, and a ConstraintLayout Group. The constructor assigns
 * every field once from arguments supplied by a concrete subclass. The static overloads without a
 * component resolve DataBindingUtil's default component and delegate to deprecated overloads.
 * Those pass R.layout.card_settings_fragment to ViewDataBinding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class CardSettingsFragmentBinding extends ViewDataBinding {
  /**
   * Setting visibility on a ConstraintLayout Group applies it to every view the Group references,
   * so blocked-category views are best shown or hidden through it rather than one by one.
   */
  @NonNull
  public final Group blockedCatGroup;

  /**
   * Rows, anchors and separators are plain View, so only View methods such as setOnClickListener
   * work on them without a cast.
   */
  @NonNull
  public final View blockedCatRow;

  @NonNull
  public final TextView blockedCategoriesTitle;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final ImageView cardImg;

  @NonNull
  public final ImageView cardImgThumb;

  /**
   * Also a plain View; its name pairs it with cardImgThumb, but the field itself carries no layout
   * rule.
   */
  @NonNull
  public final View cardImgThumbAnchor;

  @NonNull
  public final TextView cardStatusText;

  @NonNull
  public final TextView cardType;

  @NonNull
  public final LinearLayout llContainerTextToggle;

  @NonNull
  public final LinearLayout llContainerTexts;

  /**
   * rightArrow and rightArrowB are separate ImageViews, so changing one leaves the other as it is.
   */
  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final ImageView rightArrowB;

  @NonNull
  public final View rowSeparatorBlockedCatRow;

  @NonNull
  public final View rowSeparatorLockCardRow;

  @NonNull
  public final View rowSeparatorSpendingLimitRow;

  @NonNull
  public final ImageView secondaryIconIv;

  @NonNull
  public final TextView secondaryTitleCard;

  @NonNull
  public final LinearLayout secondaryTitleCardLl;

  /**
   * secondarytitle, secondaryTitleCard and secondaryTitleCardLl are three distinct views whose
   * names differ only in case and suffix; check which one is meant before editing.
   */
  @NonNull
  public final TextView secondarytitle;

  @NonNull
  public final View spendingLimitRow;

  @NonNull
  public final TextView spendingLimitTitle;

  @NonNull
  public final TextView spendingLimitValue;

  @NonNull
  public final TextView title;

  /**
   * On a SwitchCompat, setChecked fires any registered OnCheckedChangeListener, so setting the
   * state from code may trigger the same handler a user tap would.
   */
  @NonNull
  public final SwitchCompat togglebtn;

  /**
   * All 25 view arguments are positional, with long runs of the same type (View, TextView,
   * ImageView, LinearLayout). A misordered call compiles but binds the wrong views.
   */
  protected CardSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group blockedCatGroup, View blockedCatRow,
      TextView blockedCategoriesTitle, ImageView btnExit, ImageView cardImg, ImageView cardImgThumb,
      View cardImgThumbAnchor, TextView cardStatusText, TextView cardType,
      LinearLayout llContainerTextToggle, LinearLayout llContainerTexts, ImageView rightArrow,
      ImageView rightArrowB, View rowSeparatorBlockedCatRow, View rowSeparatorLockCardRow,
      View rowSeparatorSpendingLimitRow, ImageView secondaryIconIv, TextView secondaryTitleCard,
      LinearLayout secondaryTitleCardLl, TextView secondarytitle, View spendingLimitRow,
      TextView spendingLimitTitle, TextView spendingLimitValue, TextView title,
      SwitchCompat togglebtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blockedCatGroup = blockedCatGroup;
    this.blockedCatRow = blockedCatRow;
    this.blockedCategoriesTitle = blockedCategoriesTitle;
    this.btnExit = btnExit;
    this.cardImg = cardImg;
    this.cardImgThumb = cardImgThumb;
    this.cardImgThumbAnchor = cardImgThumbAnchor;
    this.cardStatusText = cardStatusText;
    this.cardType = cardType;
    this.llContainerTextToggle = llContainerTextToggle;
    this.llContainerTexts = llContainerTexts;
    this.rightArrow = rightArrow;
    this.rightArrowB = rightArrowB;
    this.rowSeparatorBlockedCatRow = rowSeparatorBlockedCatRow;
    this.rowSeparatorLockCardRow = rowSeparatorLockCardRow;
    this.rowSeparatorSpendingLimitRow = rowSeparatorSpendingLimitRow;
    this.secondaryIconIv = secondaryIconIv;
    this.secondaryTitleCard = secondaryTitleCard;
    this.secondaryTitleCardLl = secondaryTitleCardLl;
    this.secondarytitle = secondarytitle;
    this.spendingLimitRow = spendingLimitRow;
    this.spendingLimitTitle = spendingLimitTitle;
    this.spendingLimitValue = spendingLimitValue;
    this.title = title;
    this.togglebtn = togglebtn;
  }

  @NonNull
  public static CardSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; the four-argument overload does
    // the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated layout to root; with false, root only contributes layout
    // parameters.
    return ViewDataBinding.<CardSettingsFragmentBinding>inflateInternal(inflater, R.layout.card_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CardSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false produce a detached view with no parent layout parameters, for the
    // caller to attach.
    return ViewDataBinding.<CardSettingsFragmentBinding>inflateInternal(inflater, R.layout.card_settings_fragment, null, false, component);
  }

  @NonNull
  public static CardSettingsFragmentBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static CardSettingsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a card_settings_fragment layout, since the layout id
    // passed here selects the binding type.
    return (CardSettingsFragmentBinding)bind(component, view, R.layout.card_settings_fragment);
  }
}
