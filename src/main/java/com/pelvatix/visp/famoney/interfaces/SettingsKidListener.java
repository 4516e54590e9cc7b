/*
 * Callbacks for kid settings actions (PIN, profile, account deletion, blocked categories, card
 * replacement, card toggling, spend limit).
 */
package com.pelvatix.visp.famoney.interfaces;

import java.util.HashMap;

public interface SettingsKidListener {

  void onChangePinClick();

  void onUpdateProfile();

  void onDeleteAccountClicked();

  void onBlockedCategoryClick();

  void onReplacementCardClick();

  void onCardToggled(HashMap card, boolean isChecked);

  void onSpendLimit(int position);
}
