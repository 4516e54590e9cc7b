/*
 * Holds the data of a login reply in one process-wide object. getInstance creates that object on
 * its first call and returns the same object afterwards, so every caller reads and writes shared
 * state. The top-level account fields, such as the tokens, address and birth date, carry no Gson
 * annotations and map by their own names. The nested Profile and the Child list map to the
 * "profile" and "children" keys.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginResponse {

  /**
   * Private, so code outside this class cannot call new and must go through getInstance.
   */
  private LoginResponse() {

  }

  private String facebookUrl;

  public String getFacebookUrl() {
    return facebookUrl;
  }

  public void setFacebookUrl(String facebookUrl) {
    this.facebookUrl = facebookUrl;
  }

  /**
   * One field sits behind two accessor pairs: getParentAccountNumber/setParentAccountNumber and
   * getParentAccount/setParentAccount read and write the same value, so a change made through
   * either pair is seen by both.
   */
  private String parentAccount;

  public String getParentAccountNumber() {
    return parentAccount;
  }

  public void setParentAccountNumber(String parentAccount) {
    this.parentAccount = parentAccount;
  }
  private String accountId;

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  private String famMoneyId;

  public String getFamMoneyId() {
    return famMoneyId;
  }

  public void setFamMoneyId(String famMoneyId) {
    this.famMoneyId = famMoneyId;
  }


  public String getParentAccount() {
    return parentAccount;
  }

  public void setParentAccount(String parentAccount) {
    this.parentAccount = parentAccount;
  }

  private String fundingSourceToken;

  public String getFundingSourceToken() {
    return fundingSourceToken;
  }

  public void setFundingSourceToken(String fundingSourceToken) {
    this.fundingSourceToken = fundingSourceToken;
  }

  private String mdn;

  public String getMdn() {
    return mdn;
  }

  public void setMdn(String mdn) {
    this.mdn = mdn;
  }

  private String state;

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  private String zip;

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  private String address1;

  public String getAddress1() {
    return address1;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  private String username;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }


  private String mobileIdUid;

  public String getMobileIdUid() {
    return mobileIdUid;
  }

  public void setMobileIdUid(String mobileIdUid) {
    this.mobileIdUid = mobileIdUid;
  }

  private String marqetaBankUserToken;

  public String getMarqetaBankUserToken() {
    return marqetaBankUserToken;
  }

  public void setMarqetaBankUserToken(String marqetaBankUserToken) {
    this.marqetaBankUserToken = marqetaBankUserToken;
  }

  private String ssn;

  public String getSsn() {
    return ssn;
  }

  public void setSsn(String ssn) {
    this.ssn = ssn;
  }

  private String birth_date;

  public String getBirth_date() {
    return birth_date;
  }

  public void setBirth_date(String birth_date) {
    this.birth_date = birth_date;
  }

  private String country;

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  //profile

  public static class Profile {

    @Expose
    @SerializedName("_id")
    private String mId;

    public String getParentId() {
      return mParentId;
    }

    public void setParentId(String parentId) {
      this.mParentId = parentId;
    }

    @Expose
    @SerializedName("parentId")
    private String mParentId;
    @Expose
    @SerializedName("role")
    private String mRole;
    @Expose
    @SerializedName("authId")
    private String mAuthId;
    @Expose
    @SerializedName("emailId")
    private String mEmailId;
    @Expose
    @SerializedName("firstname")
    private String mFirstName;
    @Expose
    @SerializedName("lastname")
    private String mLastName;
    @Expose
    @SerializedName("username")
    private String mUserName;
    /**
     * Stays 0 when the key is absent from the JSON; getV and setV are its accessors.
     */
    @Expose
    @SerializedName("__v")
    private int mVersionCode;
    /**
     * Defaults to false when the key is absent, whereas the Child model keeps its own "verified"
     * key as a String.
     */
    @Expose
    @SerializedName("verified")
    private boolean mVerified;

    public String getId() {
      return mId;
    }

    public void setId(String id) {
      this.mId = id;
    }

    public String getRole() {
      return mRole;
    }

    public void setRole(String role) {
      this.mRole = role;
    }

    public String getAuthId() {
      return mAuthId;
    }

    public void setAuthId(String authId) {
      this.mAuthId = authId;
    }

    public String getEmailId() {
      return mEmailId;
    }

    public void setEmailId(String emailId) {
      this.mEmailId = emailId;
    }

    public String getFirstname() {
      return mFirstName;
    }

    public void setFirstname(String firstname) {
      this.mFirstName = firstname;
    }

    public String getLastname() {
      return mLastName;
    }

    public void setLastname(String lastname) {
      this.mLastName = lastname;
    }

    public String getmUserName() {
      return mUserName;
    }

    public void setmUserName(String mUserName) {
      this.mUserName = mUserName;
    }

    public int getV() {
      return mVersionCode;
    }

    public void setV(int v) {
      this.mVersionCode = v;
    }

    public boolean ismVerified() {
      return mVerified;
    }

    public void setmVerified(boolean mVerified) {
      this.mVerified = mVerified;
    }
  }

  @SerializedName("profile")
  @Expose
  private Profile profile;


  public Profile getProfile() {
    return profile;
  }

  public void setProfile(Profile profile) {
    this.profile = profile;
  }

  /**
   * Starts as an empty list for objects made by the constructor, so getChildren returns non-null
   * until a null list is set. The getter hands out the live list, so changes to that list change
   * this object.
   */
  @SerializedName("children")
  @Expose
  private ArrayList<Child> children = new ArrayList<>();


  public ArrayList<Child> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<Child> children) {
    this.children = children;
  }

  /**
   * The shared object, which stays null until the first getInstance call.
   */
  private static LoginResponse mInstance;

  /**
   * Creates the single object on the first call and returns it on every later call. Nothing in
   * this class resets it, so its fields persist until they are set again.
   */
  public static LoginResponse getInstance() {

    if (mInstance == null) {
      mInstance = new LoginResponse();
    }

    return mInstance;
  }

}
