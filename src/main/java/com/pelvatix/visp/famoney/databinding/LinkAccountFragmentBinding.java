/*
 * Defines the holder for the link_account_fragment screen, which has two exposed members: a
 * WebView and the nested binding of an included loading panel. Static inflate methods build the
 * screen from R.layout.link_account_fragment, and bind wraps an existing view. Because
 * loadingPanel is itself a binding, callers reach the panel's views through it, not through a
 * plain view field.
 */
package com.pelvatix.visp.famoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.R;

public abstract class LinkAccountFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LoadingScreenRebrandingBinding loadingPanel;

  /**
   * The layout contributes this WebView; this class does not set up or load it.
   */
  @NonNull
  public final WebView webview;

  /**
   * Takes the nested binding before the WebView; a subclass must keep this order.
   */
  protected LinkAccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingScreenRebrandingBinding loadingPanel, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingPanel = loadingPanel;
    this.webview = webview;
  }

  @NonNull
  public static LinkAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component for the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LinkAccountFragmentBinding>inflateInternal(inflater, R.layout.link_account_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LinkAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the screen is returned detached.
    return ViewDataBinding.<LinkAccountFragmentBinding>inflateInternal(inflater, R.layout.link_account_fragment, null, false, component);
  }

  public static LinkAccountFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinkAccountFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must hold R.layout.link_account_fragment for the cast to succeed.
    return (LinkAccountFragmentBinding)bind(component, view, R.layout.link_account_fragment);
  }
}
