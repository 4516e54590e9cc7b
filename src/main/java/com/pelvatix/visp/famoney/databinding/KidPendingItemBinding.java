/*
 * Defines the typed view holder for the kid_pending_item layout: a card row for a pending kid
 * account with a name, a status line, a resend-invite text, an arrow, two avatar images and a
 * disabling overlay. Callers get an instance through one of the static inflate methods, which
 * build the layout from R.layout.kid_pending_item, or through bind, which wraps a view that has
 * already been inflated from that layout. The constructor only stores the views it is given.
 * Concrete wiring, such as picking each view out of the layout, is done by a subclass that calls
 * this constructor.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

/**
 * Every public field is final and assigned once in the constructor, so a binding always points at
 * the same views for its whole life.
 */
public abstract class KidPendingItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView accountItemLayout;

  @NonNull
  public final View cardDisabled;

  @NonNull
  public final TextView kidName;

  @NonNull
  public final ConstraintLayout kidPendingAccountLayout;

  @NonNull
  public final TextView kidStatusText;

  @NonNull
  public final TextView resendInviteText;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final ProfileAvatarView thumb;

  @NonNull
  public final ImageView thumbSmall;

  /**
   * Takes the views in the order of the field list, not the order of the layout; a subclass must
   * pass them in exactly this parameter order or the casts will put the wrong view in a field.
   */
  protected KidPendingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView accountItemLayout, View cardDisabled, TextView kidName,
      ConstraintLayout kidPendingAccountLayout, TextView kidStatusText, TextView resendInviteText,
      ImageView rightArrow, ProfileAvatarView thumb, ImageView thumbSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemLayout = accountItemLayout;
    this.cardDisabled = cardDisabled;
    this.kidName = kidName;
    this.kidPendingAccountLayout = kidPendingAccountLayout;
    this.kidStatusText = kidStatusText;
    this.resendInviteText = resendInviteText;
    this.rightArrow = rightArrow;
    this.thumb = thumb;
    this.thumbSmall = thumbSmall;
  }

  @NonNull
  public static KidPendingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers that do not configure one get the same result
    // as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KidPendingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated row is added to root; when root is null, the row
    // gets no layout params from a parent.
    return ViewDataBinding.<KidPendingItemBinding>inflateInternal(inflater, R.layout.kid_pending_item, root, attachToRoot, component);
  }

  @NonNull
  public static KidPendingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which suits a row that an adapter will add to
    // its list later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static KidPendingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is fixed to null and attach to false, so this form never adds the row to any view
    // group.
    return ViewDataBinding.<KidPendingItemBinding>inflateInternal(inflater, R.layout.kid_pending_item, null, false, component);
  }

  public static KidPendingItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KidPendingItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must come from R.layout.kid_pending_item; the cast assumes that the base
    // lookup returns a binding for that layout.
    return (KidPendingItemBinding)bind(component, view, R.layout.kid_pending_item);
  }
}
