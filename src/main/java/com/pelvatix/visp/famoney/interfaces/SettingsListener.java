/*
 * Callbacks for settings actions such as profile, notifications, help, logout, bank linking and
 * trials; only resendInviteClick and manageKid take an argument, an id string.
 */
package com.pelvatix.visp.famoney.interfaces;

public interface SettingsListener {

  void onTutorialClicked();

  void resendInviteClick(String id);

  void manageKid(String id);

  void manageProfile();

  void notifications();

  void help();

  void legalPrivacy();

  void loginAndSecurity();

  void dataSharing();

  void onLogoutClick();

  void linkBank();

  void onVerifyBankClick();

  void onStartTrialClick();

  void addKidFromSettings();

  void planInfoClick();

  void linkedBankAccounts();

  void onVerifyingBankClick();

}
