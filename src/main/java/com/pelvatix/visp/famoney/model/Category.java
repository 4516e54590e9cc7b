/*
 * Describes one spending category for display: its name, category key, a Float value, drawable and
 * colour ints, and the transactions in it. Transactions is a static nested class that keeps every
 * value as a string; only getTransactionTimestamp converts anything, parsing the stored date into
 * a Joda DateTime in UTC.
 */
package com.pelvatix.visp.famoney.model;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Category implements Serializable {

  private String mName;
  private String mCategory;
  /**
   * A boxed Float set to 0.0f, so getValue returns 0 rather than null until setValue is called;
   * setValue(null) makes it null.
   */
  private Float mValue = 0.0f;
  private int mDrawable;
  private int mColor;
  private List<Transactions> mTransactionList;

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public Float getValue() {
    return mValue;
  }

  public void setValue(Float value) {
    this.mValue = value;
  }

  public int getDrawable() {
    return mDrawable;
  }

  public void setDrawable(int mDrawable) {
    this.mDrawable = mDrawable;
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int mColor) {
    this.mColor = mColor;
  }


  public String getCategory() {
    return mCategory;
  }

  public void setCategory(String mCategory) {
    this.mCategory = mCategory;
  }

  public List<Transactions> getTransactionList() {
    return mTransactionList;
  }

  public void setTransactionList(List<Transactions> mTransactionList) {
    this.mTransactionList = mTransactionList;
  }

  /**
   * Static nested, so it can be created and serialized without a Category instance.
   */
  public static class Transactions implements Serializable {

    private String mAuthType;
    private String mType;
    private String mName;
    private String mValue;
    private String mCategory;
    private String mDate;

    public String getAuthType() {
      return mAuthType;
    }

    public void setAuthType(String mAuthType) {
      this.mAuthType = mAuthType;
    }

    public String getType() {
      return mType;
    }

    public void setType(String mType) {
      this.mType = mType;
    }

    public String getName() {
      return mName;
    }

    public void setName(String mName) {
      this.mName = mName;
    }

    public String getValue() {
      return mValue;
    }

    public void setValue(String mValue) {
      this.mValue = mValue;
    }

    public String getCategory() {
      return mCategory;
    }

    public void setCategory(String mCategory) {
      this.mCategory = mCategory;
    }

    public String getDate() {
      return mDate;
    }

    /**
     * Builds the formatter anew on each call. The text must hold the date, a literal T, a time
     * with milliseconds and an offset such as +05:30; with UTC chronology the result is moved to
     * UTC, so 10:00:00.000+05:30 becomes 04:30 UTC. A null date returns null, and text that does
     * not fit the pattern makes parseDateTime throw IllegalArgumentException.
     */
    public DateTime getTransactionTimestamp() {
      DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").
          withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());
      String transactionDate = mDate;
      return transactionDate != null ? fmt.parseDateTime(transactionDate) : null;
    }

    public void setDate(String mDate) {
      this.mDate = mDate;
    }
  }
}
