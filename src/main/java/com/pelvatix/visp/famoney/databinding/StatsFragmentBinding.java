/*
 * Collects the views of the stats_fragment screen: an app bar and collapsing toolbar, a
 * swipe-refresh container, a family selector, an earnings list with a skeleton placeholder, spend
 * labels, a progress bar, and an error group with a retry button. Two included layouts arrive as
 * their own bindings, includeChart and includeToolLayout, so their inner views are reached through
 * those objects; includeSetupComplete is only a plain View. Besides the views, the binding carries
 * one bindable variable, the StatsFragment that owns it. Setting that variable is left to a
 * concrete subclass, while getFragment only reads it back.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.stats.StatsFragment;
import com.pelvatix.visp.famoney.widget.FamilySelectorView;

public abstract class StatsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout choresResumeContainer;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button createChoreButton;

  @NonNull
  public final View errorBackground;

  @NonNull
  public final ConstraintLayout errorGroup;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final FamilySelectorView familySelector;

  /**
   * Typed as a nested binding rather than a View, so the chart layout's own fields are reached as
   * members of includeChart.
   */
  @NonNull
  public final ChartLayoutBinding includeChart;

  /**
   * Typed as a plain View, so unlike the two included bindings its inner views are not exposed
   * here and have to be found by id.
   */
  @NonNull
  public final View includeSetupComplete;

  /**
   * The toolbar layout's binding, which gives this screen every toolbar field that
   * SimpleToolbarLayoutBinding declares.
   */
  @NonNull
  public final SimpleToolbarLayoutBinding includeToolLayout;

  @NonNull
  public final TextView kidEarnTitle;

  @NonNull
  public final SkeletonLayout kidEarnTitleSkeleton;

  @NonNull
  public final RecyclerView kidsEarningsList;

  @NonNull
  public final LinearLayout llNestedScroll;

  @NonNull
  public final ConstraintLayout nestedScroll;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView recentSpend;

  @NonNull
  public final TextView spend;

  @NonNull
  public final View spendIcon;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final View tranChart;

  @NonNull
  public final Button tryAgainBtn;

  @Bindable
  protected StatsFragment mFragment;

  /**
   * Takes 24 arguments in alphabetical order of field name, two of them nested bindings rather
   * than views; _localFieldCount is the number of observed fields the subclass declares.
   */
  protected StatsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ConstraintLayout choresResumeContainer,
      CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinatorLayout,
      Button createChoreButton, View errorBackground, ConstraintLayout errorGroup,
      TextView errorTitle, FamilySelectorView familySelector, ChartLayoutBinding includeChart,
      View includeSetupComplete, SimpleToolbarLayoutBinding includeToolLayout,
      TextView kidEarnTitle, SkeletonLayout kidEarnTitleSkeleton, RecyclerView kidsEarningsList,
      LinearLayout llNestedScroll, ConstraintLayout nestedScroll, ProgressBar pb,
      TextView recentSpend, TextView spend, View spendIcon, SwipeRefreshLayout swipeContainer,
      View tranChart, Button tryAgainBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.choresResumeContainer = choresResumeContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.createChoreButton = createChoreButton;
    this.errorBackground = errorBackground;
    this.errorGroup = errorGroup;
    this.errorTitle = errorTitle;
    this.familySelector = familySelector;
    this.includeChart = includeChart;
    this.includeSetupComplete = includeSetupComplete;
    this.includeToolLayout = includeToolLayout;
    this.kidEarnTitle = kidEarnTitle;
    this.kidEarnTitleSkeleton = kidEarnTitleSkeleton;
    this.kidsEarningsList = kidsEarningsList;
    this.llNestedScroll = llNestedScroll;
    this.nestedScroll = nestedScroll;
    this.pb = pb;
    this.recentSpend = recentSpend;
    this.spend = spend;
    this.spendIcon = spendIcon;
    this.swipeContainer = swipeContainer;
    this.tranChart = tranChart;
    this.tryAgainBtn = tryAgainBtn;
  }

  /**
   * Declared abstract, so storing the fragment and any rebind that follows are up to the concrete
   * subclass.
   */
  public abstract void setFragment(@Nullable StatsFragment fragment);

  @Nullable
  public StatsFragment getFragment() {
    // Returns null until a subclass's setFragment has stored a fragment, or after it was given
    // null.
    return mFragment;
  }

  @NonNull
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot decides whether the screen is added
    // to root at once or only takes its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StatsFragmentBinding>inflateInternal(inflater, R.layout.stats_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation: the returned root has no parent layout parameters and the caller must
    // attach it.
    return ViewDataBinding.<StatsFragmentBinding>inflateInternal(inflater, R.layout.stats_fragment, null, false, component);
  }

  public static StatsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StatsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a root inflated from stats_fragment fits this cast, since the lookup is keyed on that
    // layout id.
    return (StatsFragmentBinding)bind(component, view, R.layout.stats_fragment);
  }
}
