/*
 * Holds card and notification settings for one profile and, in the "children" list, one
 * ChildSettings per child with the same fields. Both levels derive a CardStatus in getCardStatus,
 * checking the disabled reason first and then the activation, lock, travel-block and limit flags,
 * with the same rules at each level. At the top level mProfileId has no annotations and maps by
 * its own field name, while the child copy uses "profileId".
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Settings {

  /**
   * An inner class, not a static one, so creating one in code needs an enclosing Settings object.
   */
  public class ChildSettings {

    @Expose
    @SerializedName("profileId")
    private String mProfileId;

    public String getProfileId() {
      return mProfileId;
    }

    public void setProfileId(String profileId) {
      this.mProfileId = profileId;
    }

    @Expose
    @SerializedName("pushNotification")
    private boolean mPushNotification;

    public boolean getPushNotification() {
      return mPushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
      this.mPushNotification = pushNotification;
    }

    @Expose
    @SerializedName("cardLimit")
    private int mCardLimit;

    public int getCardLimit() {
      return mCardLimit;
    }

    public void setCardLimit(int cardLimit) {
      this.mCardLimit = cardLimit;
    }

    @Expose
    @SerializedName("isTravelBlocked")
    private boolean mTravelBlocked;

    public boolean getTravelBlocked() {
      return mTravelBlocked;
    }

    public void setTravelBlocked(boolean travelBlocked) {
      this.mTravelBlocked = travelBlocked;
    }

    @Expose
    @SerializedName("cardLock")
    private boolean mCardLock;

    public boolean getCardLock() {
      return mCardLock;
    }

    public void setCardLock(boolean cardLock) {
      this.mCardLock = cardLock;
    }

    /**
     * cardLocker and cardDisabled are Strings, unlike the boolean lock and activation flags beside
     * them.
     */
    @Expose
    @SerializedName("cardLocker")
    private String cardLocker;

    public String getCardLocker() {
      return cardLocker;
    }

    public void setCardLocker(String cardLocker) {
      this.cardLocker = cardLocker;
    }

    @Expose
    @SerializedName("cardActivated")
    private boolean mCardActivated;

    public boolean getCardActivated() {
      return mCardActivated;
    }

    public void setCardActivated(boolean cardActivated) {
      this.mCardActivated = cardActivated;
    }

    @Expose
    @SerializedName("cardDisabled")
    private String cardDisabled;

    public String getCardDisabled() {
      return cardDisabled;
    }

    public void setCardDisabled(String isCardDisabled) {
      cardDisabled = isCardDisabled;
    }

    private CardStatus cardStatus;

    /**
     * Checks the disabled reason first. A cardDisabled that matches the LOST_OR_STOLEN or
     * REPLACEMENT_SHIPPED value, ignoring case and not matching the NO value, wins over every
     * flag. A null value fails both tests, since equalsIgnoreCase(null) is false, so the flags
     * decide: not activated gives INACTIVE, then a lock gives LOCKED, then a travel block or a
     * limit above 0 gives ACTIVE_WITH_RESTRICTIONS, else ACTIVE. Example: cardDisabled null,
     * activated true, lock false, travel block false and limit 50 gives ACTIVE_WITH_RESTRICTIONS,
     * and with lock true it gives LOCKED.
     */
    public CardStatus getCardStatus() {
      cardStatus = CardStatus.UNKNOWN;

      if (!CardDisabledReason.NO.getValue().equalsIgnoreCase(cardDisabled) && CardDisabledReason
          .LOST_OR_STOLEN.getValue().equalsIgnoreCase(cardDisabled)) {
        return CardStatus.DISABLED_LOST_STOLEN;
      } else if (
          !CardDisabledReason.NO.getValue().equalsIgnoreCase(cardDisabled) && CardDisabledReason
              .REPLACEMENT_SHIPPED.getValue().equalsIgnoreCase(cardDisabled)) {
        return CardStatus.DISABLED_CARD_REPLACED;
      }

      // The order matters: a locked card that also has a limit reports LOCKED, because the lock
      // test runs before the restriction test.
      if (!this.mCardActivated) {
        return CardStatus.INACTIVE;
      } else if (mCardLock) {
        return CardStatus.LOCKED;
      } else if (this.mCardActivated && (mTravelBlocked || mCardLimit > 0)) {
        return CardStatus.ACTIVE_WITH_RESTRICTIONS;
      } else if (this.mCardActivated) {
        return CardStatus.ACTIVE;
      }

      return cardStatus;
    }
  }

  @Expose
  @SerializedName("cardDisabled")
  private String cardDisabled;

  public String getCardDisabled() {
    return cardDisabled;
  }

  public void setCardDisabled(String isCardDisabled) {
    cardDisabled = isCardDisabled;
  }

  private String mProfileId;

  public String getProfileId() {
    return mProfileId;
  }

  public void setProfileId(String profileId) {
    this.mProfileId = profileId;
  }


  @Expose
  @SerializedName("pushNotification")
  private boolean mPushNotification;

  public boolean getPushNotification() {
    return mPushNotification;
  }

  public void setPushNotification(boolean pushNotification) {
    this.mPushNotification = pushNotification;
  }

  @Expose
  @SerializedName("cardLimit")
  private int mCardLimit;

  public int getCardLimit() {
    return mCardLimit;
  }

  public void setCardLimit(int cardLimit) {
    this.mCardLimit = cardLimit;
  }

  @Expose
  @SerializedName("isTravelBlocked")
  private boolean mTravelBlocked;

  public boolean getTravelBlocked() {
    return mTravelBlocked;
  }

  public void setTravelBlocked(boolean travelBlocked) {
    this.mTravelBlocked = travelBlocked;
  }

  @Expose
  @SerializedName("cardLock")
  private boolean mCardLock;

  public boolean getCardLock() {
    return mCardLock;
  }

  public void setCardLock(boolean cardLock) {
    this.mCardLock = cardLock;
  }

  @Expose
  @SerializedName("cardLocker")
  private String cardLocker;

  public String getCardLocker() {
    return cardLocker;
  }

  public void setCardLocker(String cardLocker) {
    this.cardLocker = cardLocker;
  }

  @Expose
  @SerializedName("cardActivated")
  private boolean mCardActivated;

  public boolean getCardActivated() {
    return mCardActivated;
  }

  public void setCardActivated(boolean cardActivated) {
    this.mCardActivated = cardActivated;
  }

  /**
   * Read from the "children" key. It has no initializer, so it is null when the key is absent, and
   * getSettingsList then returns null.
   */
  @Expose
  @SerializedName("children")
  private List<ChildSettings> mChildrenSettings;

  public List<ChildSettings> getSettingsList() {
    return mChildrenSettings;
  }

  public void setSettingsList(List<ChildSettings> settingsList) {
    mChildrenSettings = settingsList;
  }

  private CardStatus cardStatus;

  /**
   * Uses the same rules and order as ChildSettings.getCardStatus, applied to this object's own
   * fields, so a parent card and a child card with equal values report the same status.
   */
  public CardStatus getCardStatus() {
    cardStatus = CardStatus.UNKNOWN;

    // A cardDisabled equal to the REPLACEMENT_SHIPPED value, ignoring case, returns
    // DISABLED_CARD_REPLACED even when activated is false, because this check runs before the
    // flags.
    if (!CardDisabledReason.NO.getValue().equalsIgnoreCase(cardDisabled) && CardDisabledReason
        .LOST_OR_STOLEN.getValue().equalsIgnoreCase(cardDisabled)) {
      return CardStatus.DISABLED_LOST_STOLEN;
    } else if (
        !CardDisabledReason.NO.getValue().equalsIgnoreCase(cardDisabled) && CardDisabledReason
            .REPLACEMENT_SHIPPED.getValue().equalsIgnoreCase(cardDisabled)) {
      return CardStatus.DISABLED_CARD_REPLACED;
    }

    if (!this.mCardActivated) {
      return CardStatus.INACTIVE;
    } else if (mCardLock) {
      return CardStatus.LOCKED;
    } else if (this.mCardActivated && (mTravelBlocked || mCardLimit > 0)) {
      return CardStatus.ACTIVE_WITH_RESTRICTIONS;
    } else if (this.mCardActivated) {
      return CardStatus.ACTIVE;
    }

    return cardStatus;
  }
}
