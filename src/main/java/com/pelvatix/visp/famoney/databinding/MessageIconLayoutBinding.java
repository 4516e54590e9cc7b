/*
 * Gives typed access to the three image views of the message_icon_layout layout and holds two int
 * values, a background and a foreground thumbnail, that a concrete subclass pushes into those
 * views. Callers get an instance through inflate or bind. Each overload without a component
 * argument passes DataBindingUtil's default component to the overload that takes one, and that
 * overload hands the layout id to ViewDataBinding. The setters are abstract so the subclass can
 * record which value changed before rebinding, while the getters read the protected fields
 * directly.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

public abstract class MessageIconLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thumb;

  @NonNull
  public final ProfileAvatarView thumbProfile;

  @NonNull
  public final ImageView thumbSmall;

  /**
   * Protected so the subclass setter can write it; the getter returns the last value set, or zero
   * if none has been set.
   */
  @Bindable
  protected int mThumbnailBackground;

  @Bindable
  protected int mThumbnailForeground;

  protected MessageIconLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumb, ProfileAvatarView thumbProfile, ImageView thumbSmall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumb = thumb;
    this.thumbProfile = thumbProfile;
    this.thumbSmall = thumbSmall;
  }

  /**
   * The subclass must store the value and schedule a rebind; the value later reaches the thumb
   * view unchanged as its image resource.
   */
  public abstract void setThumbnailBackground(int ThumbnailBackground);

  public int getThumbnailBackground() {
    return mThumbnailBackground;
  }

  /**
   * The same contract as the background setter, but the value ends up on thumbSmall instead of
   * thumb.
   */
  public abstract void setThumbnailForeground(int ThumbnailForeground);

  public int getThumbnailForeground() {
    return mThumbnailForeground;
  }

  @NonNull
  public static MessageIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This overload does the actual inflating; with attachToRoot false, root only supplies layout
    // parameters and the views are not added to it.
    return ViewDataBinding.<MessageIconLayoutBinding>inflateInternal(inflater, R.layout.message_icon_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MessageIconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageIconLayoutBinding>inflateInternal(inflater, R.layout.message_icon_layout, null, false, component);
  }

  public static MessageIconLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageIconLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a message_icon_layout tree; the result from
    // ViewDataBinding is cast to this type.
    return (MessageIconLayoutBinding)bind(component, view, R.layout.message_icon_layout);
  }
}
