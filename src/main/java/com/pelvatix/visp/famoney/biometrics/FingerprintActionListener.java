/*
 * Callbacks that a hosting activity implements to receive the fingerprint dialogs' button clicks,
 * success results carrying the CryptoObject used, and error ids from both enrollment and
 * authentication.
 */
package com.pelvatix.visp.famoney.biometrics;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

public interface FingerprintActionListener {
    void onFingerprintAuthenticationCancel(View v);

    void onEnterPasswordClick(View v);

    void onFingerprintEnrollmentSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onFingerprintEnrollmentError(int errorId);

    void onFingerprintEnrollmentDifferClick(View v);

    void onGoToSettingsClick(View v);

    void onGoToSettingsCancel(View v);

    void onFingerprintAuthenticationError(int errorId);

    void onFingerprintAuthenticationSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onEnrollmentErrorDialogDismiss();
}
