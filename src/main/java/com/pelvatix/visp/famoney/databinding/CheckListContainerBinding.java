/*
 * Holds the list and the close icon of the check_list_container layout and creates bindings for
 * it. The short factories resolve DataBindingUtil's default component and delegate to the
 * deprecated ones. bind casts whatever ViewDataBinding builds for the given root.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;

/**
 * Binding for check_list_container: the parent's setup checklist sheet. It declares no variables.
 */
public abstract class CheckListContainerBinding extends ViewDataBinding {
  /**
   * Found by its id when the binding is created; this class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView checklistListView;

  /**
   * Only the view is exposed; any click listener has to be attached by the caller.
   */
  @NonNull
  public final ImageView exitIcon;

  /**
   * Both views arrive already cast. The local field count is zero because nothing observable is
   * bound.
   */
  protected CheckListContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView checklistListView, ImageView exitIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checklistListView = checklistListView;
    this.exitIcon = exitIcon;
  }

  @NonNull
  public static CheckListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's root and attach flag and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CheckListContainerBinding>inflateInternal(inflater, R.layout.check_list_container, root, attachToRoot, component);
  }

  @NonNull
  public static CheckListContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with attachToRoot false, so the returned root stands alone until the
    // caller adds it somewhere.
    return ViewDataBinding.<CheckListContainerBinding>inflateInternal(inflater, R.layout.check_list_container, null, false, component);
  }

  public static CheckListContainerBinding bind(@NonNull View view) {
    // DataBindingUtil's default component is null unless the app has set one through
    // setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckListContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated check_list_container layout.
    return (CheckListContainerBinding)bind(component, view, R.layout.check_list_container);
  }
}
