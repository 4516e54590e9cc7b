/*
 * Holds app configuration read from JSON: a version block with minimum-required and recommended
 * options, each a version string plus release notes, and a maximum count of funding accounts.
 * Version and VersionOptions are Serializable inner classes, so the whole tree can be written with
 * Java serialization along with its AppInfo.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfo implements Serializable {

  @Expose
  @SerializedName("version")
  private Version mVersionInfo;

  private int maxFundAccounts;

  public int getMaxFundAccounts() {
    return maxFundAccounts;
  }

  public Version getVersionInfo() {
    return mVersionInfo;
  }

  public void setVersionInfo(Version versionInfo) {
    this.mVersionInfo = versionInfo;
  }

  public class Version implements Serializable {

    @SerializedName("minRequired")
    private VersionOptions mMinRequired;

    @SerializedName("recommended")
    private VersionOptions mRecommended;

    public VersionOptions getMinRequired() {
      return mMinRequired;
    }

    public void setMinRequired(VersionOptions minRequired) {
      this.mMinRequired = minRequired;
    }

    public VersionOptions getRecommended() {
      return mRecommended;
    }

    public void setRecommended(VersionOptions recommended) {
      this.mRecommended = recommended;
    }
  }

  public class VersionOptions implements Serializable {

    @SerializedName("versionString")
    private String mVersionString;

    @SerializedName("releaseNotes")
    private String mReleaseNotes;

    public String getVersionString() {
      return mVersionString;
    }

    public void setVersionString(String version) {
      this.mVersionString = version;
    }

    public String getReleaseNotes() {
      return mReleaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
      this.mReleaseNotes = releaseNotes;
    }
  }
}
