/*
 * Holds typed references to the recurring-task selection sheet's exit and save buttons, its
 * description text, its tab row and two day lists. It also creates or attaches those bindings for
 * the recurring_task_selection_sheet layout. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated forms. Those forms call ViewDataBinding to
 * inflate or bind the layout.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvatix.visp.famoney.R;

/**
 * Binding for recurring_task_selection_sheet: the sheet that picks the days a task repeats on. It
 * declares no variables.
 */
public abstract class RecurringTaskSelectionSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView frequencySelectionDescription;

  /**
   * A Material TabLayout; this class only holds it and adds no tabs or listeners.
   */
  @NonNull
  public final TabLayout recurrenceTabs;

  /**
   * The month and week lists are separate RecyclerViews; which one is shown is left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerMonth;

  @NonNull
  public final RecyclerView recyclerWeek;

  /**
   * The six views come in alphabetical order after the local field count; each field is final and
   * set only here.
   */
  protected RecurringTaskSelectionSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnExit, Button btnSave,
      TextView frequencySelectionDescription, TabLayout recurrenceTabs, RecyclerView recyclerMonth,
      RecyclerView recyclerWeek) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.btnSave = btnSave;
    this.frequencySelectionDescription = frequencySelectionDescription;
    this.recurrenceTabs = recurrenceTabs;
    this.recyclerMonth = recyclerMonth;
    this.recyclerWeek = recyclerWeek;
  }

  @NonNull
  public static RecurringTaskSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the sheet view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecurringTaskSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.recurring_task_selection_sheet and returns its binding.
    return ViewDataBinding.<RecurringTaskSelectionSheetBinding>inflateInternal(inflater, R.layout.recurring_task_selection_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static RecurringTaskSelectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecurringTaskSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the sheet view detached.
    return ViewDataBinding.<RecurringTaskSelectionSheetBinding>inflateInternal(inflater, R.layout.recurring_task_selection_sheet, null, false, component);
  }

  public static RecurringTaskSelectionSheetBinding bind(@NonNull View view) {
    // Binds an already inflated sheet view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecurringTaskSelectionSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated recurring_task_selection_sheet layout.
    return (RecurringTaskSelectionSheetBinding)bind(component, view, R.layout.recurring_task_selection_sheet);
  }
}
