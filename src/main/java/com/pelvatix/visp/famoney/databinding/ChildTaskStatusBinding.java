/*
 * Exposes the toolbar, the texts, the image views, the comment input and the save button of
 * child_task_status as final fields, and builds bindings for that layout. Callers either inflate
 * it or bind an existing root through the static factories. The overloads without a component pull
 * DataBindingUtil's default component and defer to the deprecated overloads, which pass the layout
 * id to ViewDataBinding.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.pelvatix.visp.famoney.R;

/**
 * Binding for child_task_status: the kid's task completion screen. It declares no variables.
 */
public abstract class ChildTaskStatusBinding extends ViewDataBinding {
  /**
   * Typed as a LinearLayout, not an ImageView, so only container and View methods are available on
   * it.
   */
  @NonNull
  public final LinearLayout cameraImg;

  @NonNull
  public final TextInputEditText etCreateTaskComment;

  @NonNull
  public final TextView jobDescription;

  @NonNull
  public final TextView price;

  /**
   * Only the view is exposed; this class binds no click handling to it.
   */
  @NonNull
  public final Button save;

  @NonNull
  public final ImageView taskImage;

  @NonNull
  public final TextView title;

  /**
   * An AppCompat Toolbar, so it can be handed to an AppCompatActivity's setSupportActionBar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView trash;

  /**
   * The nine views follow the base arguments in alphabetical order of field name, from cameraImg
   * to trash. A subclass must pass them in exactly this order, because most neighbouring types
   * differ only by cast.
   */
  protected ChildTaskStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cameraImg, TextInputEditText etCreateTaskComment, TextView jobDescription,
      TextView price, Button save, ImageView taskImage, TextView title, Toolbar toolbar,
      ImageView trash) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraImg = cameraImg;
    this.etCreateTaskComment = etCreateTaskComment;
    this.jobDescription = jobDescription;
    this.price = price;
    this.save = save;
    this.taskImage = taskImage;
    this.title = title;
    this.toolbar = toolbar;
    this.trash = trash;
  }

  @NonNull
  public static ChildTaskStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildTaskStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates child_task_status using root for layout params; when attachToRoot is true, the
    // inflated tree is also added to root.
    return ViewDataBinding.<ChildTaskStatusBinding>inflateInternal(inflater, R.layout.child_task_status, root, attachToRoot, component);
  }

  @NonNull
  public static ChildTaskStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChildTaskStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is supplied, so the caller must add getRoot() to a container or set it as content
    // itself.
    return ViewDataBinding.<ChildTaskStatusBinding>inflateInternal(inflater, R.layout.child_task_status, null, false, component);
  }

  public static ChildTaskStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChildTaskStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated child_task_status layout.
    return (ChildTaskStatusBinding)bind(component, view, R.layout.child_task_status);
  }
}
