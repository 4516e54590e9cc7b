package com.pelvatix.visp.famoney.biometrics;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.visp.famoney.R;

/**
 * Runs one fingerprint read for FingerprintAuthenticationDialogFragment and shows its progress in
 * the dialog's icon and status text. A success or a final error reaches the Callback after a short
 * pause, so the user sees the result first; errors caused by stopListening are not reported.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * How long a result stays on screen before the callback runs.
     */
    private static final long RESULT_DELAY_MILLIS = 1000;
    /**
     * How long a "not recognized" or help text stays before the hint comes back.
     */
    private static final long HINT_RESET_DELAY_MILLIS = 1600;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mStatus;
    private final View mEnterPassword;
    private final boolean mIsFPEnroll;
    private final boolean mIsFromSettings;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    /**
     * Enrolling, and turning the login on from the settings, offer no password instead, so the
     * enter-password view is hidden then.
     */
    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView status,
                               View enterPassword, boolean isFPEnroll, boolean isFromSettings,
                               Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mStatus = status;
        mEnterPassword = enterPassword;
        mIsFPEnroll = isFPEnroll;
        mIsFromSettings = isFromSettings;
        mCallback = callback;
        if (mEnterPassword != null) {
            mEnterPassword.setVisibility(mIsFPEnroll || mIsFromSettings ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts a read, unless the device has no sensor or no enrolled finger, in which case the
     * callback gets FINGERPRINT_ERROR_HW_UNAVAILABLE at once.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (mFingerprintManager == null || !mFingerprintManager.isHardwareDetected()
                || !mFingerprintManager.hasEnrolledFingerprints()) {
            mCallback.onError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE);
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        showHint();
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(final int errMsgId, CharSequence errString) {
        if (mSelfCancelled) {
            return;
        }
        showError(errString);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onError(errMsgId);
            }
        }, RESULT_DELAY_MILLIS);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mStatus.removeCallbacks(mResetHintRunnable);
        mIcon.setImageResource(R.drawable.ic_checkmark_40_green);
        mStatus.setText(R.string.fingerprint_success);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, RESULT_DELAY_MILLIS);
    }

    private void showHint() {
        mIcon.setImageResource(R.drawable.ic_rb_info_ic_touchid_32_black);
        mStatus.setText(mIsFPEnroll ? R.string.fingerprint_enroll_hint : R.string.fingerprint_hint);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_rb_info_ic_alert_40_orange);
        mStatus.setText(error);
        mStatus.removeCallbacks(mResetHintRunnable);
        mStatus.postDelayed(mResetHintRunnable, HINT_RESET_DELAY_MILLIS);
    }

    private final Runnable mResetHintRunnable = new Runnable() {
        @Override
        public void run() {
            showHint();
        }
    };

    /**
     * Implemented by the dialog. errorId is the FingerprintManager error code.
     */
    public interface Callback {

        void onAuthenticated();

        void onError(int errorId);
    }
}
