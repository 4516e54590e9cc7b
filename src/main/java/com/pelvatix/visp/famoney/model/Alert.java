/*
 * Holds one alert as Gson maps it from JSON, with display values kept beside it. The exposed
 * fields cover the id, type, subtype, profile and child ids, deep link, creation time and a small
 * Content payload of name, type and recurrence. messageType, displayMessage, the two thumbnail
 * ints and isNew carry no annotations and get their values through setters. The class and its
 * Content are Serializable, so a whole alert can be written with Java serialization.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Alert implements Serializable {

  @Expose
  @SerializedName("_id")
  private String mId;

  private AlertMessageType messageType;

  public String getId() {
    return mId;
  }

  public AlertMessageType getMessageType() {
    return messageType;
  }

  public void setMessageType(AlertMessageType messageType) {
    this.messageType = messageType;
  }

  public void setId(String id) {
    this.mId = id;
  }

  @Expose
  @SerializedName("type")
  private String mType;

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }

  public void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }

  private String displayMessage;

  public String getSubType() {
    return mSubType;
  }

  public void setSubType(String subType) {
    this.mSubType = subType;
  }

  @Expose
  @SerializedName("subType")
  private String mSubType;

  private int thumbnailBackground;
  private int thumbnailForeground;

  @Expose
  @SerializedName("profileId")
  private String mProfileId;

  @Expose
  @SerializedName("deepLink")
  private String mDeepLink;

  @Expose
  @SerializedName("childId")
  private String mChildId;

  @Expose
  @SerializedName("createdAt")
  private String mCreatedAt;

  @Expose
  @SerializedName("content")
  private Content mContent;

  public String getProfileId() {
    return mProfileId;
  }

  public void setProfileId(String profileId) {
    this.mProfileId = profileId;
  }

  public String getDeepLink() {
    return mDeepLink;
  }

  public void setDeepLink(String deepLink) {
    this.mDeepLink = deepLink;
  }

  public String getChildId() {
    return mChildId;
  }

  public void setChildId(String childId) {
    this.mChildId = childId;
  }

  public String getCreatedAt() {
    return mCreatedAt;
  }

  public void setCreatedAt(String createdAt) {
    this.mCreatedAt = createdAt;
  }

  public int getThumbnailBackground() {
    return thumbnailBackground;
  }

  public void setThumbnailBackground(int thumbnailBackground) {
    this.thumbnailBackground = thumbnailBackground;
  }

  public int getThumbnailForeground() {
    return thumbnailForeground;
  }

  public void setThumbnailForeground(int thumbnailForeground) {
    this.thumbnailForeground = thumbnailForeground;
  }

  public Content getContent() {
    return mContent;
  }

  public void setContent(Content content) {
    this.mContent = content;
  }

  /**
   * Starts false and is read through getIsNew, not an is-prefixed getter.
   */
  private boolean isNew = false;

  public boolean getIsNew() {
    return isNew;
  }

  public void setIsNew(boolean aNew) {
    isNew = aNew;
  }

  /**
   * A non-static inner class, so Java serialization of a Content also writes the Alert that
   * encloses it.
   */
  public class Content implements Serializable {

    @Expose
    @SerializedName("recurrence")
    private String recurrence;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    public String getName() {
      return name;
    }

    /**
     * The parameter is named recurrence, but the value goes into name; recurrence is only changed
     * by setRecurrence.
     */
    public void setName(String recurrence) {
      this.name = recurrence;
    }

    public String getRecurrence() {
      return recurrence;
    }

    public void setRecurrence(String recurrence) {
      this.recurrence = recurrence;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

  }
}
