/*
 * Static helpers that drive the fingerprint feature: they pick which dialog to show, run the
 * authenticated cipher after a successful scan, and keep the BiometricInfo record in NicoPrefs up
 * to date. Enrollment goes from processFingerprintEnrollmentFlow to an encryption cipher from
 * CryptoHelper, then the enrollment dialog, then handleFingerprintEnrollmentSuccess, which stores
 * the encrypted user name and marks the state ENROLLED. Sign-in goes from
 * launchFingerprintAuthentication with a decryption cipher to the dialog, then
 * handleFingerprintAuthenticationSuccess, which checks that the stored name decrypts. State
 * changes go through updateFingerprintState, which rewrites the whole record.
 */
package com.pelvatix.visp.famoney.biometrics;

import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.model.BiometricInfo;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Commons used for Fingerprint related code.
 */
public class FingerprintCommons {

    private static final int FP_ENROLLMENT_CANCELED_PERIOD_UAT = 5;
    /**
     * Seconds before enrollment is offered again in environments not listed in the switches;
     * listed environments wait seven days instead.
     */
    private static final int FP_ENROLLMENT_CANCELED_PERIOD_DEV = 30;
    /**
     * The enrollment, sign-in and enrollment-error dialogs all share this tag.
     */
    private static final String FP_DIALOG_FRAGMENT_TAG = "fingerprintDialogFragment";
    private static final String FP_DISABLE_DIALOG_FRAGMENT_TAG = "fingerprintDisableDialogFragment";

    public enum BiometricStatus {
        INIT,
        ENROLLED,
        DIFFERED,
        RESET,
        DISABLED,
        ACC_SWITCHED
    }

    /**
     * Reads the stored BiometricInfo, changes the fields for the given state and saves it back, so
     * any field a case does not set keeps its old value. The user name comes from the logged-in
     * parent profile and is empty when there is no profile.
     */
    public static void updateFingerprintState(BiometricStatus fingerprintState) {

        BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
        ParentProfile profile = NicoPrefs.getCurrentLoggedInParentProfile();
        String idpUserName = "";
        if (profile != null) {
            idpUserName = profile.getIdpUsername();
        }

        // First use: a new record is created with first login cleared, then updated like any
        // other.
        if (null == biometricInfo) {
            biometricInfo = new BiometricInfo();
            biometricInfo.setFirstLogin(false);
        }

        switch (fingerprintState) {

            case INIT:
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setFPReset(false);
                biometricInfo.setFingerprintEnrolled(false);
                biometricInfo.setFirstLogin(false);
                biometricInfo.setNextFingerprintEnrollmentAt(0);
                biometricInfo.setNewFingerPrintAdded(false);
                break;

            case ENROLLED:
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setFPReset(false);
                biometricInfo.setFingerprintEnrolled(true);
                biometricInfo.setNextFingerprintEnrollmentAt(0);
                biometricInfo.setNewFingerPrintAdded(false);
                break;

            // Deferring sets the earliest time to offer enrollment again, stored as epoch
            // milliseconds: seven days from now in the listed environments, otherwise 30 seconds.
            // For example, deferring at 10:00:00 in an unlisted environment stores the time for
            // 10:00:30.
            case DIFFERED:
                biometricInfo.setFPReset(false);
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setFingerprintEnrolled(false);
                biometricInfo.setNewFingerPrintAdded(false);
                DateTime nextEnrollmentPeriod;
                switch (TeenApplication.currentEnvironment) {
                    case PROD:
                    case PACT_PROD:
                        nextEnrollmentPeriod = new DateTime().plusDays(7);
                        break;
                    case UAT:
                    case STG:
                    case PACT_QA_UAT:
                    case PACT_QA_FEATURE:
                    case PACT_STG:
                    case PACT_STG_PERFORMANCE:
                        nextEnrollmentPeriod = new DateTime().plusDays(7);
                        break;
                    default:
                        nextEnrollmentPeriod = new DateTime().plusSeconds(FP_ENROLLMENT_CANCELED_PERIOD_DEV);
                        break;
                }
                biometricInfo.setNextFingerprintEnrollmentAt(nextEnrollmentPeriod.getMillis());

                break;

            // Reset leaves the new-fingerprint flag untouched; INIT, ENROLLED, DIFFERED, DISABLED
            // and ACC_SWITCHED all set it to false.
            case RESET:
                biometricInfo.setFPReset(true);
                biometricInfo.setFirstLogin(false);
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setFingerprintEnrolled(false);
                biometricInfo.setNextFingerprintEnrollmentAt(0);
                break;

            // Disabling uses the same delay rule as DIFFERED.
            case DISABLED:
                biometricInfo.setFPReset(false);
                biometricInfo.setFingerprintEnrolled(false);
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setNewFingerPrintAdded(false);
                DateTime nextEnrollmentTime;
                switch (TeenApplication.currentEnvironment) {
                    case PROD:
                    case PACT_PROD:
                        nextEnrollmentTime = new DateTime().plusDays(7);
                        break;
                    case UAT:
                    case STG:
                    case PACT_QA_UAT:
                    case PACT_QA_FEATURE:
                    case PACT_STG:
                    case PACT_STG_PERFORMANCE:
                        nextEnrollmentTime = new DateTime().plusDays(7);
                        break;
                    default:
                        nextEnrollmentTime = new DateTime().plusSeconds(FP_ENROLLMENT_CANCELED_PERIOD_DEV);
                        break;
                }
                biometricInfo.setNextFingerprintEnrollmentAt(nextEnrollmentTime.getMillis());
                break;
            // An account switch drops the stored record and starts a new one, so every other
            // stored field is discarded.
            case ACC_SWITCHED:
                biometricInfo = new BiometricInfo();
                biometricInfo.setIdpUserName(idpUserName);
                biometricInfo.setFirstLogin(false);
                biometricInfo.setNewFingerPrintAdded(false);
                break;

        }
        NicoPrefs.setBiometricInfo(biometricInfo);
    }

    public static void launchFingerprintEnrollmentFragment(FragmentManager fragmentManager, Cipher cipher) {
        showEnrollmentFragment(fragmentManager, cipher);
    }

    /**
     * Returns false, and logs the error, when the fragment manager rejects the transaction with
     * IllegalStateException, for example after the host has saved its state.
     */
    private static boolean showEnrollmentFragment(FragmentManager fragmentManager, Cipher cipher) {
        try {
            FingerprintAuthenticationDialogFragment enrollmentFragment = new FingerprintAuthenticationDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("fingerprint_enroll", true);
            enrollmentFragment.setArguments(args);
            enrollmentFragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            enrollmentFragment.show(fragmentManager, FP_DIALOG_FRAGMENT_TAG);
            return true;
        } catch (IllegalStateException e) {
            Timber.e("Error while adding fragment.");
        }
        return false;
    }


    /**
     * Encrypts the logged-in parent's user name with the cipher the scan unlocked, stores it
     * Base64-encoded and marks the state ENROLLED. Returns false without changing the state when
     * there is no cipher, no profile or user name, or encryption fails.
     */
    public static boolean handleFingerprintEnrollmentSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (cryptoObject == null || cryptoObject.getCipher() == null)
            return false;
        try {
            ParentProfile profile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (profile != null && profile.getIdpUsername() != null) {
                String idpUserName = profile.getIdpUsername();
                // doFinal can succeed only after the fingerprint has unlocked the key, because
                // CryptoHelper creates the key with user authentication required.
                byte[] encrypted = cryptoObject.getCipher().doFinal(
                        idpUserName.getBytes());
                String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
                NicoPrefs.setUserName(encoded);
                updateFingerprintState(BiometricStatus.ENROLLED);
                AnalyticsHelper.trackBiometricEvent("Biometric_Enabled");
                return true;
            }

        } catch (BadPaddingException | IllegalBlockSizeException exc) {
            Timber.e("SecretKey Failed to encrypt the data with the generated key." + exc.getMessage());
        }
        return false;
    }

    /**
     * Decrypts the stored user name with the authenticated cipher. The plaintext is discarded, so
     * true means only that doFinal finished without a padding or block-size error.
     */
    public static boolean handleFingerprintAuthenticationSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (cryptoObject == null || cryptoObject.getCipher() == null)
            return false;
        try {
            // The lockout counter is reset before decryption, so it is cleared even if decryption
            // then fails.
            NicoPrefs.setFPLockoutCounter(0);
            byte[] encrypted = Base64.decode(NicoPrefs.getUserName(), Base64.DEFAULT);
            cryptoObject.getCipher().doFinal(encrypted);
            return true;
        } catch (BadPaddingException | IllegalBlockSizeException exc) {
            Timber.e("SecretKey Failed to decrypt the data with the generated key." + exc.getMessage());
        }
        return false;
    }

    /**
     * Opens the system security settings. NEW_TASK lets the start work from a context that is not
     * an Activity. Returns false for a null context or when no activity handles the intent.
     */
    public static boolean isSecuritySettingsLaunched(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException anfe) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true when a dialog was shown. With a secure lock screen and at least one enrolled
     * fingerprint, it builds an encryption cipher and shows the enrollment dialog; otherwise it
     * shows the fingerprint-disabled dialog. Returns false for a null context, an API level below
     * 23, no FingerprintManager, no cipher, or a rejected transaction.
     */
    public static boolean processFingerprintEnrollmentFlow(Context context, FragmentManager fragmentManager, FPEnrollmentBackground fragEnrolmentBG) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        final KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        final FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null)
            return false;
        if (keyguardManager.isKeyguardSecure() && fingerprintManager.hasEnrolledFingerprints()) {
            Cipher encryptCipher = new CryptoHelper().getEncCipher();
            if (encryptCipher != null) {
                // Here only a FingerprintEnrollmentFragment gets its background changed, while the
                // disabled-dialog branch changes any non-null background.
                if (fragEnrolmentBG != null && fragEnrolmentBG instanceof FingerprintEnrollmentFragment) {
                    fragEnrolmentBG.changeBackground(true);
                }
                return showEnrollmentFragment(fragmentManager, encryptCipher);
            }
        } else {
            try {

                FingerprintDisabledDialogFragment fingerprintDisabledDialogFragment = new FingerprintDisabledDialogFragment();
                if (fragEnrolmentBG != null) {
                    fragEnrolmentBG.changeBackground(true);
                }
                fingerprintDisabledDialogFragment.show(fragmentManager, FP_DISABLE_DIALOG_FRAGMENT_TAG);

                return true;

            } catch (IllegalStateException e) {
                Timber.e("Error while adding fragment.");
            }
        }
        return false;
    }

    /**
     * Gets the decryption cipher first, then shows the sign-in dialog only if the cipher exists,
     * the lock screen is secure and fingerprints are enrolled. If any of these checks fails, the
     * state is marked RESET and the method returns false.
     */
    public static boolean launchFingerprintAuthentication(Context context, FragmentManager fragmentManager) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        final KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        final FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);

        Cipher decryptCipher = new CryptoHelper().getDecCipher();
        if (decryptCipher != null && keyguardManager.isKeyguardSecure() && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {

            try {
                FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();

                fragment.setCryptoObject(new FingerprintManager.CryptoObject(decryptCipher));
                fragment.show(fragmentManager, FP_DIALOG_FRAGMENT_TAG);
                return true;
            } catch (IllegalStateException e) {
                Timber.e("Error while adding fragment.");
            }
        } else {
            updateFingerprintState(BiometricStatus.RESET);
        }
        return false;
    }

    public static void launchFingerprintEnrollmentErrorFragment(FragmentManager fragmentManager, FPEnrollmentBackground fragEnrolmentBG) {
        if (fragEnrolmentBG != null) {
            fragEnrolmentBG.changeBackground(true);
        }
        try {
            FingerprintEnrollmentErrorDialogFragment fingerprintEnrollmentErrorDialogFragment = new FingerprintEnrollmentErrorDialogFragment();
            fingerprintEnrollmentErrorDialogFragment.show(fragmentManager,
                    FP_DIALOG_FRAGMENT_TAG);

        } catch (IllegalStateException e) {
            Timber.e("Error while adding fragment.");
        }


    }

    /**
     * Keeps the first length/2 characters, upper-cases the first one and replaces the rest with
     * stars. For "abcde", start is 2 and end is 3, giving "Ab***"; a one-character string has
     * start 0 and becomes "*"; null or empty gives "".
     */
    public static String maskString(String strText) {
        if (strText != null) {
            if (strText.equals("")) return "";
            if (strText.length() < 1) return "";
            int start = strText.length() / 2;
            int end = strText.length() - start;
            if (end == 0) return strText;
            StringBuilder maskedString = new StringBuilder(end);
            for (int i = 0; i < end; i++) maskedString.append('*');
            if (start == 0) return maskedString.toString();
            return strText.substring(0, 1).toUpperCase() + strText.substring(1, start) + maskedString.toString() + strText.substring(start + end);
        }
        return "";
    }
}
