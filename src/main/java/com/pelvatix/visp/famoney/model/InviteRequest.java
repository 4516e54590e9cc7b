/*
 * Builds the JSON body of a child invite from a first name, last name, mobile number and birth
 * date, all held as Strings.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteRequest {

  @Expose
  @SerializedName("firstname")
  private String mFirstName;

  @Expose
  @SerializedName("lastname")
  private String mLastName;

  public InviteRequest() {

  }

  @SerializedName("mdn")
  private String mMobileNumber;

  public String getMobileNumber() {
    return mMobileNumber;
  }

  public void setMobileNumber(String number) {
    this.mMobileNumber = number;
  }

  @SerializedName("birth_date")
  private String mDateOfBirth;

  public String getDateOfBirth() {
    return mDateOfBirth;
  }
  public String getFirstName() {
    return mFirstName;
  }

  public void setFirstName(String firstName) {
    this.mFirstName = firstName;
  }

  public void setDateOfBirth(String mDateOfBirth) {
    this.mDateOfBirth = mDateOfBirth;
  }

  public String getLastname() {
    return mLastName;
  }


  public void setLastname(String lastname) {
    this.mLastName = lastname;
  }
}
