/*
 * Carries a parent id, child id and amount as Strings under snake_case JSON keys, and the amount
 * is never parsed. No field has @Expose, so a Gson set to skip unexposed fields drops all three.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.SerializedName;

public class InitialTransfer {
  @SerializedName("parent_id")
  private String mParentId;

  public String getParentId() {
    return mParentId;
  }

  public void setParent_id(String parent_id) {
    this.mParentId = parent_id;
  }

  @SerializedName("child_id")
  private String mChildId;

  public String getChild_id() {
    return mChildId;
  }

  public void setChild_id(String child_id) {
    this.mChildId = child_id;
  }

  @SerializedName("amount")
  private String mAmount;

  public String getAmount() {
    return mAmount;
  }

  public void setAmount(String amount) {
    this.mAmount = amount;
  }
}
