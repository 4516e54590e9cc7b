/*
 * Declares typed handles to the views of the activity feed screen, plus one bindable variable that
 * holds an ActivityFeedFragment. Two of the handles are nested bindings, one for the toolbar
 * include and one for the account header include. A concrete subclass builds the object, fills
 * every final view field through the protected constructor and implements setFragment, so the
 * fragment decides the click wiring. The static inflate and bind factories all resolve to
 * R.layout.fragment_feed. The factories that take no component argument use the default binding
 * component.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment;
import com.pelvatix.visp.famoney.ui.activityfeed.ComposeMessageEditText;
import com.pelvatix.visp.famoney.widget.FamilySelectorView;

public abstract class FragmentFeedBinding extends ViewDataBinding {
  /**
   * This is a nested binding rather than a view. Its pending bindings and lifecycle owner are
   * handled through this parent.
   */
  @NonNull
  public final AccountsHeaderLayoutBinding accountHeader;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FamilySelectorView chatFamilySelector;

  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final ImageView closeChat;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView currentFilterIndicatorContainer;

  @NonNull
  public final FamilySelectorView familySelector;

  @NonNull
  public final RelativeLayout floating;

  @NonNull
  public final View floatingAlpha;

  /**
   * Typed only as View, like includeOfflineLayout and includeSetupComplete, unlike the two nested
   * bindings. Nothing inside these includes is bound through this class.
   */
  @NonNull
  public final View includeEmpty;

  @NonNull
  public final View includeOfflineLayout;

  @NonNull
  public final View includeSetupComplete;

  /**
   * The second nested binding. The subclass invalidates it, checks it for pending work and
   * executes it alongside accountHeader.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding includeToolLayout;

  @NonNull
  public final ComposeMessageEditText message;

  @NonNull
  public final RecyclerView recylerView;

  @NonNull
  public final RelativeLayout relParentLayout;

  @NonNull
  public final Button send;

  @NonNull
  public final RelativeLayout sendMessage;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final SwipeRefreshLayout swipeContainerSetup;

  @NonNull
  public final View viewBelowFlyselector;

  /**
   * Assigned through setFragment in the subclass, which also sets a dirty bit and requests a
   * rebind. Writing this field directly would skip that rebind.
   */
  @Bindable
  protected ActivityFeedFragment mFragment;

  /**
   * The base constructor receives the component, the root and the count of observed fields. The
   * twenty-two references are then stored in the order of the parameters.
   */
  protected FragmentFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccountsHeaderLayoutBinding accountHeader, AppBarLayout appBar,
      FamilySelectorView chatFamilySelector, CoordinatorLayout clayout, ImageView closeChat,
      CollapsingToolbarLayout collapsingToolbar, TextView currentFilterIndicatorContainer,
      FamilySelectorView familySelector, RelativeLayout floating, View floatingAlpha,
      View includeEmpty, View includeOfflineLayout, View includeSetupComplete,
      SimpleToolbarLayoutBinding includeToolLayout, ComposeMessageEditText message,
      RecyclerView recylerView, RelativeLayout relParentLayout, Button send,
      RelativeLayout sendMessage, SwipeRefreshLayout swipeContainer,
      SwipeRefreshLayout swipeContainerSetup, View viewBelowFlyselector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountHeader = accountHeader;
    this.appBar = appBar;
    this.chatFamilySelector = chatFamilySelector;
    this.clayout = clayout;
    this.closeChat = closeChat;
    this.collapsingToolbar = collapsingToolbar;
    this.currentFilterIndicatorContainer = currentFilterIndicatorContainer;
    this.familySelector = familySelector;
    this.floating = floating;
    this.floatingAlpha = floatingAlpha;
    this.includeEmpty = includeEmpty;
    this.includeOfflineLayout = includeOfflineLayout;
    this.includeSetupComplete = includeSetupComplete;
    this.includeToolLayout = includeToolLayout;
    this.message = message;
    this.recylerView = recylerView;
    this.relParentLayout = relParentLayout;
    this.send = send;
    this.sendMessage = sendMessage;
    this.swipeContainer = swipeContainer;
    this.swipeContainerSetup = swipeContainerSetup;
    this.viewBelowFlyselector = viewBelowFlyselector;
  }

  /**
   * Implementations store the fragment, flag it dirty and schedule a rebind. Null is accepted, and
   * it leaves the click views without a listener on the next pass.
   */
  public abstract void setFragment(@Nullable ActivityFeedFragment fragment);

  /**
   * Returns null until setFragment has been called with a fragment.
   */
  @Nullable
  public ActivityFeedFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFeedBinding>inflateInternal(inflater, R.layout.fragment_feed, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * container.
   */
  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFeedBinding>inflateInternal(inflater, R.layout.fragment_feed, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_feed, using the default component.
   */
  public static FragmentFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFeedBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFeedBinding)bind(component, view, R.layout.fragment_feed);
  }
}
