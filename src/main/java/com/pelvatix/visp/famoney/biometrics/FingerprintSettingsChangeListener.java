/*
 * Callback told whether fingerprint sign-in was switched on or off.
 */
package com.pelvatix.visp.famoney.biometrics;

public interface FingerprintSettingsChangeListener {
    void onFingerprintSettingChange(boolean isFingerEnabled);
}
