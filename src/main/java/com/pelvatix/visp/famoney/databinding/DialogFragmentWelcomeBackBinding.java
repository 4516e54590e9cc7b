/*
 * Gives typed access to the dialog_fragment_welcome_back layout: a card icon, an exit icon, a next
 * button, a Space, a body text and a title. A subclass passes the resolved views to the protected
 * constructor, which stores them in public final fields. Inflation runs through overloads that
 * default the component with DataBindingUtil.getDefaultComponent() and then call inflateInternal
 * with this layout id. bind wraps a hierarchy that has already been inflated.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class DialogFragmentWelcomeBackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final ImageView exitIcon;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * The six views are taken in alphabetical order of field name, and each is kept unchanged.
   * _localFieldCount goes to the base class.
   */
  protected DialogFragmentWelcomeBackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cardIcon, ImageView exitIcon, Button nextButton, Space space,
      TextView text, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardIcon = cardIcon;
    this.exitIcon = exitIcon;
    this.nextButton = nextButton;
    this.space = space;
    this.text = text;
    this.title = title;
  }

  @NonNull
  public static DialogFragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. If it is not, attachToRoot decides whether the inflated dialog is added to
    // it.
    return ViewDataBinding.<DialogFragmentWelcomeBackBinding>inflateInternal(inflater, R.layout.dialog_fragment_welcome_back, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the dialog content with no parent and no attachment, leaving placement to the
    // caller.
    return ViewDataBinding.<DialogFragmentWelcomeBackBinding>inflateInternal(inflater, R.layout.dialog_fragment_welcome_back, null, false, component);
  }

  /**
   * Forwards with the default component.
   */
  public static DialogFragmentWelcomeBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFragmentWelcomeBackBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only for a view inflated from dialog_fragment_welcome_back. The result is cast to this
    // binding type.
    return (DialogFragmentWelcomeBackBinding)bind(component, view, R.layout.dialog_fragment_welcome_back);
  }
}
