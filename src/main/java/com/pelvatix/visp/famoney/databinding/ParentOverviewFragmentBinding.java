/*
 * Gives typed, non-null access to twelve views of the parent_overview_fragment layout: toolbar and
 * title containers, notification and settings icons, a name label, a RecyclerView, a
 * SwipeRefreshLayout, and an error area. The error area is a background, a title, a retry button
 * and a ConstraintLayout Group. The fields are final and set once from the constructor arguments a
 * concrete subclass passes. inflate creates the tree from the layout id and bind wraps an existing
 * one. Overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads, which call ViewDataBinding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatix.visp.famoney.R;

public abstract class ParentOverviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View errorBackground;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing
   * errorGroup's visibility changes all its members at once.
   */
  @NonNull
  public final Group errorGroup;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ImageView leftButtonNotifications;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView overviewListView;

  @NonNull
  public final ImageView rightButtonSettings;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final RelativeLayout titleContainerArea;

  @NonNull
  public final RelativeLayout toolBar;

  @NonNull
  public final Button tryAgainBtn;

  @NonNull
  public final View view;

  /**
   * The argument order is fixed by the subclass's casts, so both must change together.
   */
  protected ParentOverviewFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View errorBackground, Group errorGroup, TextView errorTitle,
      ImageView leftButtonNotifications, TextView name, RecyclerView overviewListView,
      ImageView rightButtonSettings, SwipeRefreshLayout swipeContainer,
      RelativeLayout titleContainerArea, RelativeLayout toolBar, Button tryAgainBtn, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorBackground = errorBackground;
    this.errorGroup = errorGroup;
    this.errorTitle = errorTitle;
    this.leftButtonNotifications = leftButtonNotifications;
    this.name = name;
    this.overviewListView = overviewListView;
    this.rightButtonSettings = rightButtonSettings;
    this.swipeContainer = swipeContainer;
    this.titleContainerArea = titleContainerArea;
    this.toolBar = toolBar;
    this.tryAgainBtn = tryAgainBtn;
    this.view = view;
  }

  @NonNull
  public static ParentOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ParentOverviewFragmentBinding>inflateInternal(inflater, R.layout.parent_overview_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ParentOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the tree is built without parent-derived layout parameters and has to
    // be attached by the caller.
    return ViewDataBinding.<ParentOverviewFragmentBinding>inflateInternal(inflater, R.layout.parent_overview_fragment, null, false, component);
  }

  public static ParentOverviewFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ParentOverviewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a parent_overview_fragment tree; the result from
    // ViewDataBinding is cast to this type.
    return (ParentOverviewFragmentBinding)bind(component, view, R.layout.parent_overview_fragment);
  }
}
