/*
 * Concrete binding for message_icon_layout that turns the two thumbnail ints into image resources
 * on the thumb and thumbSmall views. Each setter stores its value, ORs one bit into mDirtyFlags
 * under the object's lock, and requests a rebind. executeBindings later copies the flags and
 * resets them to zero. It then updates only the views whose own bit, or the full-invalidation bit
 * 0x4, is set. The constructor locates the three views through mapBindings and calls
 * invalidateAll, so the first pass writes both images.
 */
package com.pelvatix.visp.famoney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MessageIconLayoutBindingImpl extends MessageIconLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  public MessageIconLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] root) {
    // The array has three slots, one per bound view; its order decides which cast in the private
    // constructor receives which view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private MessageIconLayoutBindingImpl(DataBindingComponent bindingComponent, View[] root,
      Object[] bindings) {
    super(bindingComponent, root[0], 0
        , (android.widget.ImageView) bindings[0]
        , (com.pelvatix.visp.famoney.widget.ProfileAvatarView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        );
    // These tags were only needed so mapBindings could find the views, so they are cleared once
    // the views are stored in fields.
    this.thumb.setTag(null);
    this.thumbProfile.setTag(null);
    this.thumbSmall.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 belongs to neither variable, but executeBindings tests the masks 0x5 and 0x6, so
        // this single value makes both image updates run.
        mDirtyFlags = 0x4l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 9 and 10 are the only variable ids this binding accepts; any other id returns false. The
    // cast unboxes the argument, so a null or non-Integer value throws.
    if (9 == variableId) {
      setThumbnailBackground((int) variable);
    }
    else if (10 == variableId) {
      setThumbnailForeground((int) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setThumbnailBackground(int ThumbnailBackground) {
    this.mThumbnailBackground = ThumbnailBackground;
    synchronized(this) {
      mDirtyFlags |= 0x1l;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  @Override
  public void setThumbnailForeground(int ThumbnailForeground) {
    this.mThumbnailForeground = ThumbnailForeground;
    synchronized(this) {
      mDirtyFlags |= 0x2l;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a setter that runs during the update
      // sets its bit again and gets another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int thumbnailBackground = mThumbnailBackground;
    int thumbnailForeground = mThumbnailForeground;
    // Example: if only setThumbnailBackground ran since the last pass, the flags are 0x1. Then 0x1
    // & 0x5 is nonzero and 0x1 & 0x6 is zero, so only thumb is updated.
    if ((dirtyFlags & 0x5l) != 0) {
        // read UiHelper.setImageResource(thumb, thumbnailBackground)
        com.pelvatix.visp.famoney.utils.UiHelper.setImageResource(this.thumb, thumbnailBackground);
    }
    if ((dirtyFlags & 0x6l) != 0) {
        // read UiHelper.setImageResource(thumbSmall, thumbnailForeground)
        com.pelvatix.visp.famoney.utils.UiHelper.setImageResource(this.thumbSmall, thumbnailForeground);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): thumbnailBackground
      flag 1 (0x2L): thumbnailForeground
      flag 2 (0x4L): null
    flag mapping end*/
}
