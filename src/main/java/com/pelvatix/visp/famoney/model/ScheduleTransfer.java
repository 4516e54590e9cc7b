/*
 * Describes a scheduled transfer between two profiles. It holds the id, amount, sender and
 * receiver profile ids, type and recurrence as Strings, and a day of week and a day of month as
 * ints. It implements Serializable, so an object can be written with Java serialization. Every
 * field is @Expose for Gson.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleTransfer implements Serializable {

  public ScheduleTransfer() {

  }

  @Expose
  @SerializedName("_id")
  private String mId;

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  @Expose
  @SerializedName("amount")
  private String mAmount;

  public String getSenderProfileId() {
    return mSenderProfileId;
  }

  public void setSenderProfileId(String senderProfileId) {
    this.mSenderProfileId = senderProfileId;
  }

  @Expose
  @SerializedName("senderProfileId")
  private String mSenderProfileId;

  public String getReceiverProfileId() {
    return mReceiverProfileId;
  }

  public void setReceiverProfileId(String receiverProfileId) {
    this.mReceiverProfileId = receiverProfileId;
  }

  @Expose
  @SerializedName("receiverProfileId")
  private String mReceiverProfileId;

  @Expose
  @SerializedName("type")
  private String mType;

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public String getAmount() {
    return mAmount;
  }

  public void setAmount(String amount) {
    this.mAmount = amount;
  }

  @Expose
  @SerializedName("recurrence")
  private String mRecurrence;

  public String getRecurrence() {
    return mRecurrence;
  }

  public void setRecurrence(String recurrence) {
    this.mRecurrence = recurrence;
  }

  /**
   * Both day fields are plain ints with no null state, so a key absent from the JSON reads as 0.
   * Nothing here checks the day against the recurrence.
   */
  @Expose
  @SerializedName("dayOfWeek")
  private int mDayOfWeek;

  public int getDayOfWeek() {
    return mDayOfWeek;
  }

  public void setDayOfWeek(int dayOfWeek) {
    this.mDayOfWeek = dayOfWeek;
  }

  @Expose
  @SerializedName("dayOfMonth")
  private int mDayOfMonth;

  public int getDayOfMonth() {
    return mDayOfMonth;
  }

  public void setDayOfMonth(int dayOfMonth) {
    this.mDayOfMonth = dayOfMonth;
  }

}
