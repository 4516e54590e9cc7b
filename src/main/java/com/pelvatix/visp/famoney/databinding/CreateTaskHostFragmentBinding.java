/*
 * Declares typed handles for create_task_host_fragment and static helpers to inflate or bind it.
 * The fields cover the next button, two RelativeLayouts, two FrameLayouts, a ConstraintLayout, an
 * ImageView, a TextView and a plain View. editTransferHeader is not a view but a
 * SimpleToolbarLayoutBinding, the nested binding of an included layout. Every inflate overload
 * ends in inflateInternal with R.layout.create_task_host_fragment. Every bind overload casts the
 * parent's bind result to this type. Overloads without a component pass the default component to
 * the deprecated ones that take it.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBinding;

/**
 * Binding for create_task_host_fragment: the task creation host: toolbar, content frames, next
 * button and tooltip. It declares no variables.
 */
public abstract class CreateTaskHostFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnTaskNext;

  /**
   * This field holds a whole binding object, so its own views are reached through it rather than
   * as fields of this class.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding editTransferHeader;

  @NonNull
  public final ConstraintLayout fundTransferHost;

  @NonNull
  public final RelativeLayout rlSendMoneyContentLayout;

  @NonNull
  public final FrameLayout sendMoneyCalculationAreaContainer;

  @NonNull
  public final FrameLayout sendMoneyContentLayout;

  @NonNull
  public final ImageView tip;

  @NonNull
  public final RelativeLayout tooltip;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final View vv;

  /**
   * The subclass supplies every argument, including the included layout's binding, and all
   * arguments are stored unchanged.
   */
  protected CreateTaskHostFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnTaskNext, SimpleToolbarLayoutBinding editTransferHeader,
      ConstraintLayout fundTransferHost, RelativeLayout rlSendMoneyContentLayout,
      FrameLayout sendMoneyCalculationAreaContainer, FrameLayout sendMoneyContentLayout,
      ImageView tip, RelativeLayout tooltip, TextView textView10, View vv) {
    // The parent is initialised first, as Java requires, and then each field is set exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTaskNext = btnTaskNext;
    this.editTransferHeader = editTransferHeader;
    this.fundTransferHost = fundTransferHost;
    this.rlSendMoneyContentLayout = rlSendMoneyContentLayout;
    this.sendMoneyCalculationAreaContainer = sendMoneyCalculationAreaContainer;
    this.sendMoneyContentLayout = sendMoneyContentLayout;
    this.tip = tip;
    this.tooltip = tooltip;
    this.textView10 = textView10;
    this.vv = vv;
  }

  @NonNull
  public static CreateTaskHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateTaskHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated view and does not
    // get it added as a child.
    return ViewDataBinding.<CreateTaskHostFragmentBinding>inflateInternal(inflater, R.layout.create_task_host_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CreateTaskHostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params on the layout's root have no parent to be resolved
    // against.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateTaskHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This passes null and false explicitly, matching the parentless form above.
    return ViewDataBinding.<CreateTaskHostFragmentBinding>inflateInternal(inflater, R.layout.create_task_host_fragment, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static CreateTaskHostFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CreateTaskHostFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated create_task_host_fragment layout.
    return (CreateTaskHostFragmentBinding)bind(component, view, R.layout.create_task_host_fragment);
  }
}
