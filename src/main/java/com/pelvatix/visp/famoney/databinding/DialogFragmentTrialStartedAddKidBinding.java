/*
 * Gives typed access to the dialog_fragment_trial_started_add_kid layout: an add-kid button, a
 * card icon, a "not now" text, a body text and a title. The concrete subclass passes these views
 * in through the protected constructor. Static inflate overloads create the layout: those without
 * a component use DataBindingUtil.getDefaultComponent() and forward to the deprecated variants,
 * which call inflateInternal with this layout id. bind instead wraps a view hierarchy that has
 * already been inflated.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class DialogFragmentTrialStartedAddKidBinding extends ViewDataBinding {
  @NonNull
  public final Button addKid;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView notNow;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * The view arguments are stored unchanged in the public final fields. _localFieldCount sizes the
   * base class's observed-field tracking.
   */
  protected DialogFragmentTrialStartedAddKidBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addKid, ImageView cardIcon, TextView notNow, TextView text,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addKid = addKid;
    this.cardIcon = cardIcon;
    this.notNow = notNow;
    this.text = text;
    this.title = title;
  }

  @NonNull
  public static DialogFragmentTrialStartedAddKidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentTrialStartedAddKidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Whether the result is attached depends on attachToRoot. root may be null, in which case
    // nothing is attached.
    return ViewDataBinding.<DialogFragmentTrialStartedAddKidBinding>inflateInternal(inflater, R.layout.dialog_fragment_trial_started_add_kid, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentTrialStartedAddKidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentTrialStartedAddKidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller decides where the dialog content
    // goes.
    return ViewDataBinding.<DialogFragmentTrialStartedAddKidBinding>inflateInternal(inflater, R.layout.dialog_fragment_trial_started_add_kid, null, false, component);
  }

  /**
   * Uses the default component, like the inflate overloads.
   */
  public static DialogFragmentTrialStartedAddKidBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFragmentTrialStartedAddKidBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this dialog layout, or the cast to this binding type will not hold.
    return (DialogFragmentTrialStartedAddKidBinding)bind(component, view, R.layout.dialog_fragment_trial_started_add_kid);
  }
}
