/*
 * Holds final references to every view of the fund_transfer_fragment layout that a caller can
 * reach. These include SkeletonLayout wrappers, CardViews, ProfileAvatarViews, Guidelines, a
 * ConstraintLayout Group, a SwitchCompat and the root ConstraintLayout.
 * FundTransferFragmentBindingImpl fills these fields by passing casts from its slot array to the
 * protected constructor by position. The static inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.fund_transfer_fragment, and they use
 * DataBindingUtil's default component when none is given.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

/**
 * Fields and constructor parameters are in case-sensitive alphabetical order, which is why
 * accSkeletonLayoutTwo comes before accountItemContainer. The Impl's positional casts depend on
 * that order.
 */
public abstract class FundTransferFragmentBinding extends ViewDataBinding {

  /**
   * These are SkeletonLayout views from the skeletonlayout library. The Impl fills them from slots
   * 10, 20, 43 and 51.
   */
  @NonNull
  public final SkeletonLayout accSkeletonLayout;

  @NonNull
  public final SkeletonLayout accSkeletonLayoutTwo;

  /**
   * This CardView is slot 1, the first entry in the Impl's id table.
   */
  @NonNull
  public final CardView accountItemContainer;

  @NonNull
  public final CardView accountTwoItemContainer;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final TextView changeKidLink;

  @NonNull
  public final TextView fromAccBalance;

  @NonNull
  public final ImageView fromAccIcon;

  @NonNull
  public final TextView fromAccName;

  @NonNull
  public final SkeletonLayout fromAccSkeletonLayout;

  @NonNull
  public final TextView fromAccText;

  @NonNull
  public final ImageView fromAccThumb;

  @NonNull
  public final View fromAccThumbAlpha;

  /**
   * This is the layout's root: the Impl fills it from slot 0 and clears its tag after
   * construction.
   */
  @NonNull
  public final ConstraintLayout fundTransferContainer;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final CardView kidFromCard;

  @NonNull
  public final ImageView kidRightArrow;

  @NonNull
  public final CardView kidToCard;

  /**
   * This is a ConstraintLayout Group, so a visibility or elevation set on it applies to each view
   * it references.
   */
  @NonNull
  public final Group kidTransferItemContainer;

  /**
   * Guidelines are not drawn. They only give constrained views a position, so changing their
   * position at runtime moves those views.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline leftTwoGuideline;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameTwo;

  @NonNull
  public final CardView recurringTransferInfo;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline rightTwoGuideline;

  @NonNull
  public final ImageView schEditArrow;

  @NonNull
  public final TextView schFrequency;

  @NonNull
  public final ImageView schIcon;

  /**
   * The name matches the id R.id.sch_tit1e, which the Impl maps to slot 24. Renaming one without
   * the other breaks the link.
   */
  @NonNull
  public final TextView schTit1e;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView statusTwo;

  /**
   * This is the layout's own ProfileAvatarView widget and not a platform view. The Impl fills it
   * from slot 4.
   */
  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbSmall;

  @NonNull
  public final ImageView thumbSmallTwo;

  @NonNull
  public final ProfileAvatarView thumbTwo;

  @NonNull
  public final TextView toAccBalance;

  @NonNull
  public final ImageView toAccIcon;

  @NonNull
  public final TextView toAccName;

  @NonNull
  public final SkeletonLayout toAccSkeletonLayout;

  @NonNull
  public final TextView toAccText;

  @NonNull
  public final ImageView toAccThumb;

  @NonNull
  public final TextView toText;

  @NonNull
  public final TextView toTextTwo;

  /**
   * This is a SwitchCompat from appcompat, filled from slot 26.
   */
  @NonNull
  public final SwitchCompat togglebtn;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final ImageView walletIcon;

  @NonNull
  public final CardView walletItemContainer;

  @NonNull
  public final Guideline walletLeftGuideline;

  @NonNull
  public final TextView walletName;

  @NonNull
  public final Guideline walletRightGuideline;

  @NonNull
  public final TextView walletToText;

  /**
   * Every parameter after _localFieldCount is stored exactly once. Adding, removing or reordering
   * one means changing the Impl's super call to match, or each later cast lands in the wrong field
   * or fails.
   */
  protected FundTransferFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SkeletonLayout accSkeletonLayout, SkeletonLayout accSkeletonLayoutTwo,
      CardView accountItemContainer, CardView accountTwoItemContainer, Button btnContinue,
      Button btnDelete, TextView changeKidLink, TextView fromAccBalance, ImageView fromAccIcon,
      TextView fromAccName, SkeletonLayout fromAccSkeletonLayout, TextView fromAccText,
      ImageView fromAccThumb, View fromAccThumbAlpha, ConstraintLayout fundTransferContainer,
      ImageView ivInfo, CardView kidFromCard, ImageView kidRightArrow, CardView kidToCard,
      Group kidTransferItemContainer, Guideline leftGuideline, Guideline leftTwoGuideline,
      TextView name, TextView nameTwo, CardView recurringTransferInfo, ImageView rightArrow,
      Guideline rightGuideline, Guideline rightTwoGuideline, ImageView schEditArrow,
      TextView schFrequency, ImageView schIcon, TextView schTit1e, TextView status,
      TextView statusTwo, ProfileAvatarView thumb, ImageView thumbSmall, ImageView thumbSmallTwo,
      ProfileAvatarView thumbTwo, TextView toAccBalance, ImageView toAccIcon, TextView toAccName,
      SkeletonLayout toAccSkeletonLayout, TextView toAccText, ImageView toAccThumb, TextView toText,
      TextView toTextTwo, SwitchCompat togglebtn, TextView walletBalance, ImageView walletIcon,
      CardView walletItemContainer, Guideline walletLeftGuideline, TextView walletName,
      Guideline walletRightGuideline, TextView walletToText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accSkeletonLayout = accSkeletonLayout;
    this.accSkeletonLayoutTwo = accSkeletonLayoutTwo;
    this.accountItemContainer = accountItemContainer;
    this.accountTwoItemContainer = accountTwoItemContainer;
    this.btnContinue = btnContinue;
    this.btnDelete = btnDelete;
    this.changeKidLink = changeKidLink;
    this.fromAccBalance = fromAccBalance;
    this.fromAccIcon = fromAccIcon;
    this.fromAccName = fromAccName;
    this.fromAccSkeletonLayout = fromAccSkeletonLayout;
    this.fromAccText = fromAccText;
    this.fromAccThumb = fromAccThumb;
    this.fromAccThumbAlpha = fromAccThumbAlpha;
    this.fundTransferContainer = fundTransferContainer;
    this.ivInfo = ivInfo;
    this.kidFromCard = kidFromCard;
    this.kidRightArrow = kidRightArrow;
    this.kidToCard = kidToCard;
    this.kidTransferItemContainer = kidTransferItemContainer;
    this.leftGuideline = leftGuideline;
    this.leftTwoGuideline = leftTwoGuideline;
    this.name = name;
    this.nameTwo = nameTwo;
    this.recurringTransferInfo = recurringTransferInfo;
    this.rightArrow = rightArrow;
    this.rightGuideline = rightGuideline;
    this.rightTwoGuideline = rightTwoGuideline;
    this.schEditArrow = schEditArrow;
    this.schFrequency = schFrequency;
    this.schIcon = schIcon;
    this.schTit1e = schTit1e;
    this.status = status;
    this.statusTwo = statusTwo;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
    this.thumbSmallTwo = thumbSmallTwo;
    this.thumbTwo = thumbTwo;
    this.toAccBalance = toAccBalance;
    this.toAccIcon = toAccIcon;
    this.toAccName = toAccName;
    this.toAccSkeletonLayout = toAccSkeletonLayout;
    this.toAccText = toAccText;
    this.toAccThumb = toAccThumb;
    this.toText = toText;
    this.toTextTwo = toTextTwo;
    this.togglebtn = togglebtn;
    this.walletBalance = walletBalance;
    this.walletIcon = walletIcon;
    this.walletItemContainer = walletItemContainer;
    this.walletLeftGuideline = walletLeftGuideline;
    this.walletName = walletName;
    this.walletRightGuideline = walletRightGuideline;
    this.walletToText = walletToText;
  }

  @NonNull
  public static FundTransferFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FundTransferFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, LayoutInflater adds the inflated view to root.
    // Otherwise root only supplies layout params.
    return ViewDataBinding.<FundTransferFragmentBinding>inflateInternal(inflater, R.layout.fund_transfer_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static FundTransferFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FundTransferFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the view is neither attached nor given the parent's
    // layout params.
    return ViewDataBinding.<FundTransferFragmentBinding>inflateInternal(inflater, R.layout.fund_transfer_fragment, null, false, component);
  }

  public static FundTransferFragmentBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FundTransferFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to come from fund_transfer_fragment for the cast of the base bind result to
    // apply.
    return (FundTransferFragmentBinding)bind(component, view, R.layout.fund_transfer_fragment);
  }
}
