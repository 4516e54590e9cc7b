/*
 * Holds the values one kid overview entry needs: a name, birth date and phone number as Strings,
 * plus two ints for type and left image.
 */
package com.pelvatix.visp.famoney.model;

public class KidOverViewModel {

    private String mKidName;
    private String mDob;

    public String getKidName() {
        return mKidName;
    }

    public void setKidName(String kidName) {
        this.mKidName = kidName;
    }

    public String getDob() {
        return mDob;
    }

    public void setDob(String dob) {
        this.mDob = dob;
    }

    public String getPhoneNo() {
        return mPhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.mPhoneNo = phoneNo;
    }

    private String mPhoneNo;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Has no Gson annotations and no initializer, so an object left unset reports a type of 0, and
     * likewise 0 for the left image.
     */
    private int mType;

    public int getLeftImage() {
        return mLeftImage;
    }

    public void setLeftImage(int leftImage) {
        this.mLeftImage = leftImage;
    }

    private int mLeftImage;
}
