/*
 * Holds typed references to the error title, overview list and progress bar of the
 * child_list_fragment layout, with static factories that inflate the layout or attach to a view
 * already inflated from it. The overloads without a component argument pass DataBindingUtil's
 * default component. All inflation goes through ViewDataBinding.inflateInternal with
 * R.layout.child_list_fragment.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;

public abstract class ChildListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final RecyclerView overviewListView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A subclass supplies the three located views; the two TextView and RecyclerView parameters
   * differ in type, so a misordered call fails to compile.
   */
  protected ChildListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorTitle, RecyclerView overviewListView, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorTitle = errorTitle;
    this.overviewListView = overviewListView;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ChildListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ChildListFragmentBinding>inflateInternal(inflater, R.layout.child_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ChildListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must place the returned root in a hierarchy.
    return ViewDataBinding.<ChildListFragmentBinding>inflateInternal(inflater, R.layout.child_list_fragment, null, false, component);
  }

  public static ChildListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from child_list_fragment, since the lookup
    // is keyed by that layout id.
    return (ChildListFragmentBinding)bind(component, view, R.layout.child_list_fragment);
  }
}
