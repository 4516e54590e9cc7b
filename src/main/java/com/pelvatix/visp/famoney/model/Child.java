/*
 * Holds one child record read from or written to JSON with Gson. Every field is a String mapped by
 * its @SerializedName key, so the Java names can differ from the wire names, such as mBirthDate
 * for "birth_date" and mId for "_id". Each field is marked @Expose, so all of them are kept even
 * by a Gson built to skip unexposed fields. No value is parsed or checked, and a key missing from
 * the JSON leaves its field null.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Child {

  /**
   * An explicit no-argument constructor, so the class can be built empty and then filled through
   * the setters.
   */
  public Child() {

  }

  @SerializedName("_id")
  @Expose
  private String mId;

  public String getId() {
    return mId;
  }

  public void setId(String _id) {
    this.mId = _id;
  }

  @SerializedName("mdn")
  @Expose
  private String mMdn;

  public String getMdn() {
    return mMdn;
  }

  public void setMdn(String mdn) {
    this.mMdn = mdn;
  }

  @SerializedName("role")
  @Expose
  private String mRole;

  public String getRole() {
    return mRole;
  }

  public void setRole(String role) {
    this.mRole = role;
  }

  @SerializedName("parentId")
  @Expose
  private String mParentId;

  public String getParentId() {
    return mParentId;
  }

  public void setParentId(String parentId) {
    this.mParentId = parentId;
  }

  @SerializedName("marqetaBankUserToken")
  @Expose
  private String mMarqetaBankUserToken;

  public String getMarqetaBankUserToken() {
    return mMarqetaBankUserToken;
  }

  public void setMarqetaBankUserToken(String marqetaBankUserToken) {
    this.mMarqetaBankUserToken = marqetaBankUserToken;
  }

  @SerializedName("marqetaCashUserToken")
  @Expose
  private String mMarqetaCashUserToken;

  public String getMarqetaCashUserToken() {
    return mMarqetaCashUserToken;
  }

  public void setMarqetaCashUserToken(String marqetaCashUserToken) {
    this.mMarqetaCashUserToken = marqetaCashUserToken;
  }

  /**
   * Kept as a String here, while the login profile stores its own "verified" key as a boolean, so
   * the JSON for each must match that model's type.
   */
  @SerializedName("verified")
  @Expose
  private String mVerified;


  public String getVerified() {
    return mVerified;
  }

  public void setVerified(String verified) {
    this.mVerified = verified;
  }

  @SerializedName("birth_date")
  @Expose
  private String mBirthDate;


  public String getBirth_date() {
    return mBirthDate;
  }

  public void setBirth_date(String birth_date) {
    this.mBirthDate = birth_date;
  }

  @SerializedName("country")
  @Expose
  private String mCountry;

  public String getCountry() {
    return mCountry;
  }

  public void setCountry(String country) {
    this.mCountry = country;
  }


  @Expose
  @SerializedName("firstname")
  private String mFirstName;

  public String getFirstName() {
    return mFirstName;
  }

  public void setFirstName(String name) {
    this.mFirstName = name;
  }

  @Expose
  @SerializedName("lastname")
  private String mLastName;

  public String getLastName() {
    return mLastName;
  }

  public void setLastname(String lastname) {
    this.mLastName = lastname;
  }

}
