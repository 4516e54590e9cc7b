/*
 * Holds final references to the seven views of the frequency_selection_sheet layout: an exit
 * image, a save button, a title, a TabLayout with a separator view below it, and two
 * RecyclerViews. The references are supplied once through the protected constructor. The static
 * inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.frequency_selection_sheet, and they use DataBindingUtil's default component when none
 * is passed.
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

public abstract class FrequencySelectionSheetBinding extends ViewDataBinding {

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView frequencySelectionTitle;

  @NonNull
  public final TabLayout recurrenceTabs;

  @NonNull
  public final View recurrenceTabsSeparator;

  @NonNull
  public final RecyclerView recyclerMonth;

  @NonNull
  public final RecyclerView recyclerWeek;

  /**
   * A subclass passes each view here once, and the final fields then never change.
   * _localFieldCount goes to ViewDataBinding to size its table of observed fields.
   */
  protected FrequencySelectionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnExit, Button btnSave, TextView frequencySelectionTitle, TabLayout recurrenceTabs,
      View recurrenceTabsSeparator, RecyclerView recyclerMonth, RecyclerView recyclerWeek) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.btnSave = btnSave;
    this.frequencySelectionTitle = frequencySelectionTitle;
    this.recurrenceTabs = recurrenceTabs;
    this.recurrenceTabsSeparator = recurrenceTabsSeparator;
    this.recyclerMonth = recyclerMonth;
    this.recyclerWeek = recyclerWeek;
  }

  @NonNull
  public static FrequencySelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrequencySelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, LayoutInflater adds the new view to root. With
    // it false, root is used only to build layout params.
    return ViewDataBinding.<FrequencySelectionSheetBinding>inflateInternal(inflater, R.layout.frequency_selection_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FrequencySelectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrequencySelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because there is no parent, the layout's root element gets no layout params from one until a
    // caller adds it to a container.
    return ViewDataBinding.<FrequencySelectionSheetBinding>inflateInternal(inflater, R.layout.frequency_selection_sheet, null, false, component);
  }

  public static FrequencySelectionSheetBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrequencySelectionSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must come from this layout. The result of the base bind is cast to this
    // type.
    return (FrequencySelectionSheetBinding)bind(component, view, R.layout.frequency_selection_sheet);
  }
}
