/*
 * Gives typed access to the views of the link_bank_reminder layout: a continue button, an exit
 * icon, title and description text, and two ConstraintLayout guidelines. Inflating goes through
 * ViewDataBinding.inflateInternal with this layout's id, and wrapping an existing tree goes
 * through bind. Each overload without a component argument forwards DataBindingUtil's default
 * component.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class LinkBankReminderBinding extends ViewDataBinding {
  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView exitIcon;

  /**
   * Guidelines are never drawn, but holding them lets callers shift the content constrained to
   * them at runtime, for example through setGuidelinePercent.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView title;

  protected LinkBankReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnContinue, TextView description, ImageView exitIcon, Guideline leftGuideline,
      Guideline rightGuideline, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.description = description;
    this.exitIcon = exitIcon;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.title = title;
  }

  @NonNull
  public static LinkBankReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkBankReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LinkBankReminderBinding>inflateInternal(inflater, R.layout.link_bank_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static LinkBankReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkBankReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
    // itself. The root element's layout_ attributes get no parent layout params.
    return ViewDataBinding.<LinkBankReminderBinding>inflateInternal(inflater, R.layout.link_bank_reminder, null, false, component);
  }

  public static LinkBankReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects view to be the root of an inflated link_bank_reminder tree, since the base bind
   * resolves the binding by this layout id before the cast.
   */
  @Deprecated
  public static LinkBankReminderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LinkBankReminderBinding)bind(component, view, R.layout.link_bank_reminder);
  }
}
