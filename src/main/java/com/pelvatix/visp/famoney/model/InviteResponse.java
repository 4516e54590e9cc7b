/*
 * Reads the invite code out of a JSON reply under the "inviteCode" key, and the field stays null
 * when that key is absent.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteResponse {

  @Expose
  @SerializedName("inviteCode")
  private String mInviteCode;

  public String getInviteCode() {
    return mInviteCode;
  }

  public void setInviteCode(String inviteCode) {
    this.mInviteCode = inviteCode;
  }

}
