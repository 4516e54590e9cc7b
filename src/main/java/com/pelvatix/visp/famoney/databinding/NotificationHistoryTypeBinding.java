/*
 * Binds the notification_history_type layout, giving callers a title text view and a separator
 * view as non-null fields, with no bindable variables. Instances come from inflate, which builds
 * the views from the layout id, or from bind, which wraps a tree already inflated from that
 * layout. Overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class NotificationHistoryTypeBinding extends ViewDataBinding {
  @NonNull
  public final View seprator;

  @NonNull
  public final TextView title;

  /**
   * seprator is typed as a plain View, so only View methods are available on it without a cast.
   */
  protected NotificationHistoryTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View seprator, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seprator = seprator;
    this.title = title;
  }

  @NonNull
  public static NotificationHistoryTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationHistoryTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the views join it only when attachToRoot is true.
    return ViewDataBinding.<NotificationHistoryTypeBinding>inflateInternal(inflater, R.layout.notification_history_type, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationHistoryTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationHistoryTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NotificationHistoryTypeBinding>inflateInternal(inflater, R.layout.notification_history_type, null, false, component);
  }

  public static NotificationHistoryTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationHistoryTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in should be the root of a notification_history_type tree; the result from
    // ViewDataBinding is cast to this type.
    return (NotificationHistoryTypeBinding)bind(component, view, R.layout.notification_history_type);
  }
}
