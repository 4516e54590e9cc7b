/*
 * Binds the message_content_layout layout, a card showing an ActivityFeed entry, and holds
 * references to its five views plus the bindable feed variable. setFeed is left to the subclass,
 * which stores the value and schedules the views to be refreshed from it. The static inflate and
 * bind overloads create or wrap the view tree through ViewDataBinding with this layout id, using
 * DataBindingUtil's default component where none is given.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.ActivityFeed;

public abstract class MessageContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button checkAddress;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView moreInfo;

  @NonNull
  public final TextView timestamp;

  /**
   * Read by the subclass's executeBindings. null is allowed and yields empty header and message
   * text and a hidden moreInfo.
   */
  @Bindable
  protected ActivityFeed mFeed;

  protected MessageContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button checkAddress, TextView header, TextView message, TextView moreInfo,
      TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkAddress = checkAddress;
    this.header = header;
    this.message = message;
    this.moreInfo = moreInfo;
    this.timestamp = timestamp;
  }

  /**
   * Implementations must request a rebind after storing the value, because the views read mFeed
   * only when the bindings execute.
   */
  public abstract void setFeed(@Nullable ActivityFeed feed);

  /**
   * Returns the same reference last passed to setFeed, which may be null.
   */
  @Nullable
  public ActivityFeed getFeed() {
    return mFeed;
  }

  @NonNull
  public static MessageContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageContentLayoutBinding>inflateInternal(inflater, R.layout.message_content_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MessageContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageContentLayoutBinding>inflateInternal(inflater, R.layout.message_content_layout, null, false, component);
  }

  public static MessageContentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageContentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (MessageContentLayoutBinding)bind(component, view, R.layout.message_content_layout);
  }
}
