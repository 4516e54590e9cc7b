/*
 * Carries a parent profile as Gson maps it, with every field marked @Expose and bound to a JSON
 * key, and a getter and setter for each. It holds data only, with no parsing or checks. Unlike
 * TaskCreation and Transaction it does not implement Serializable, so it cannot go through Java
 * serialization.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateParentProfile {

    /**
     * "parentId" and "_id" map to two separate fields, and setting one never changes the other.
     */
    @Expose
    @SerializedName("parentId")
    private String mParentId;

    @Expose
    @SerializedName("_id")
    private String mId;

    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("idpUserId")
    private String mIdpUserId;

    @Expose
    @SerializedName("idpType")
    private String mIdpType;

    @Expose
    @SerializedName("role")
    private String mRole;

    /**
     * The "__v" key is read into this int through getV and setV, and is 0 when the key is absent.
     */
    @Expose
    @SerializedName("__v")
    private int mVersion;

    @Expose
    @SerializedName("state")
    private String mState;

    @Expose
    @SerializedName("phone")
    private String mPhone;

    @Expose
    @SerializedName("lastname")
    private String mLastName;

    @Expose
    @SerializedName("firstname")
    private String mFirstName;

    @Expose
    @SerializedName("city")
    private String mCity;

    @Expose
    @SerializedName("address1")
    private String mAddress1;

    @Expose
    @SerializedName("address2")
    private String mAddress2;

    @Expose
    @SerializedName("ppType")
    private String mPpType;

    @Expose
    @SerializedName("ppId")
    private String mPpId;

    /**
     * These three primitive booleans read as false when their keys are absent, so a missing key
     * and an explicit false look the same.
     */
    @Expose
    @SerializedName("onboarded")
    private boolean mOnBoarded;

    @Expose
    @SerializedName("active")
    private boolean mActive;

    @Expose
    @SerializedName("verified")
    private boolean mVerified;

    /**
     * Null until set or read from JSON; getChildren returns this same list instance, so callers
     * who change it change this object.
     */
    @Expose
    @SerializedName("children")
    private List<String> mChildren = null;

    @Expose
    @SerializedName("country")
    private String mCountry;

    @Expose
    @SerializedName("zip")
    private String mZip;

    @Expose
    @SerializedName("imageUrl")
    private String mImageUrl;

    @Expose
    @SerializedName("inviteCode")
    private String mInviteCode;

    /**
     * Both last-viewed values stay strings; nothing here parses them into dates.
     */
    @Expose
    @SerializedName("alertsLastViewedAt")
    private String mAlertLastViewed;

    @Expose
    @SerializedName("feedLastViewedAt")
    private String mFeedLastViewed;

    public String getAlertLastViewed() {
        return mAlertLastViewed;
    }

    public void setAlertLastViewed(String mAlertLastViewed) {
        this.mAlertLastViewed = mAlertLastViewed;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * This pair uses the m-prefixed names getmIdpUserId and setmIdpUserId, unlike getIdpType;
     * callers must use these names exactly as written.
     */
    public String getmIdpUserId() {
        return mIdpUserId;
    }

    public void setmIdpUserId(String idpUserId) {
        this.mIdpUserId = idpUserId;
    }

    public String getIdpType() {
        return mIdpType;
    }

    public void setIdpType(String idpType) {
        this.mIdpType = idpType;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public int getV() {
        return mVersion;
    }

    public void setV(int v) {
        this.mVersion = v;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    /**
     * The getter is spelled getLastname and the setter setLastName, so tools that pair accessors
     * by name treat them as separate properties.
     */
    public String getLastname() {
        return mLastName;
    }

    public void setLastName(String lastname) {
        this.mLastName = lastname;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        this.mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(String address2) {
        this.mAddress2 = address2;
    }

    public String getPpType() {
        return mPpType;
    }

    public void setPpType(String ppType) {
        this.mPpType = ppType;
    }

    public String getPpId() {
        return mPpId;
    }

    public void setPpId(String ppId) {
        this.mPpId = ppId;
    }

    public boolean isOnboarded() {
        return mOnBoarded;
    }

    public void setOnboarded(boolean onboarded) {
        this.mOnBoarded = onboarded;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public void setVerified(boolean verified) {
        this.mVerified = verified;
    }

    public List<String> getChildren() {
        return mChildren;
    }

    public void setChildren(List<String> children) {
        this.mChildren = children;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Pairs with getImageUrl above, though only the setter carries the m prefix.
     */
    public void setmImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
    /**
     * Feed last-viewed accessors carry the m prefix, while the alert last-viewed ones do not.
     */
    public String getmFeedLastViewed() {
        return mFeedLastViewed;
    }

    public void setmFeedLastViewed(String mFeedLastViewed) {
        this.mFeedLastViewed = mFeedLastViewed;
    }
}
