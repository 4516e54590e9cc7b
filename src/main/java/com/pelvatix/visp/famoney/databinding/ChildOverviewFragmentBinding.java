/*
 * Gives typed access to the views of the child_overview_fragment layout. These include a
 * swipe-to-refresh container and an overview list, and a kid status area with attention text and a
 * resend-invite button. There is also an error group with its background, title and retry button.
 * The toolbar is held as a nested SimpleToolbarLayoutBinding rather than as a view. Inflate and
 * bind factories create the binding from R.layout.child_overview_fragment, and the component-less
 * overloads supply DataBindingUtil's default component.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatix.visp.famoney.R;

public abstract class ChildOverviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView attentionText;

  @NonNull
  public final View errorBackground;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references in the
   * layout.
   */
  @NonNull
  public final Group errorGroup;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ConstraintLayout kidStatusLayout;

  @NonNull
  public final RecyclerView overviewListView;

  @NonNull
  public final Button resendInviteAction;

  /**
   * SwipeRefreshLayout reports pull-to-refresh gestures to a listener set on it and shows its own
   * spinner while refreshing is on.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * The binding of an included layout, not a View; its views are reached through that binding, and
   * its root through getRoot().
   */
  @NonNull
  public final SimpleToolbarLayoutBinding titleContainerArea;

  @NonNull
  public final Button tryAgainBtn;

  /**
   * _localFieldCount tells the base class how many observed local fields to track; a subclass with
   * a nested binding such as titleContainerArea can reserve one for it.
   */
  protected ChildOverviewFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView attentionText, View errorBackground, Group errorGroup,
      TextView errorTitle, ConstraintLayout kidStatusLayout, RecyclerView overviewListView,
      Button resendInviteAction, SwipeRefreshLayout swipeContainer,
      SimpleToolbarLayoutBinding titleContainerArea, Button tryAgainBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attentionText = attentionText;
    this.errorBackground = errorBackground;
    this.errorGroup = errorGroup;
    this.errorTitle = errorTitle;
    this.kidStatusLayout = kidStatusLayout;
    this.overviewListView = overviewListView;
    this.resendInviteAction = resendInviteAction;
    this.swipeContainer = swipeContainer;
    this.titleContainerArea = titleContainerArea;
    this.tryAgainBtn = tryAgainBtn;
  }

  @NonNull
  public static ChildOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ChildOverviewFragmentBinding>inflateInternal(inflater, R.layout.child_overview_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ChildOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildOverviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must attach the returned root itself.
    return ViewDataBinding.<ChildOverviewFragmentBinding>inflateInternal(inflater, R.layout.child_overview_fragment, null, false, component);
  }

  public static ChildOverviewFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildOverviewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from child_overview_fragment, since the
    // lookup is keyed by that layout id.
    return (ChildOverviewFragmentBinding)bind(component, view, R.layout.child_overview_fragment);
  }
}
