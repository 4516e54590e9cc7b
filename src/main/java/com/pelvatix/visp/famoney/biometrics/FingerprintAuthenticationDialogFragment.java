/*
 * Non-cancelable dialog that runs a fingerprint scan in either enrollment or sign-in mode, chosen
 * by the fingerprint_enroll argument. The host activity must implement FingerprintActionListener:
 * onAttach takes it as the listener, and onCreateView also hands it to FingerprintUiHelper as an
 * Activity. The CryptoObject set before show goes to the helper in onResume and comes back to the
 * listener on success, so the listener can run the authenticated cipher. Buttons, success and
 * error each report to the listener and then dismiss the dialog.
 */
package com.pelvatix.visp.famoney.biometrics;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

/**
 * A dialog which uses fingerprint APIs to enroll or authenticate the user, with an option
 * to enter the password instead.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements FingerprintUiHelper.Callback {

    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    /**
     * Listening starts in onResume only in the FINGERPRINT stage; setStage can switch it off.
     */
    private Stage mStage = Stage.FINGERPRINT;

    private Button mCancelButton;
    private Button mEnterPasswordButton;

    private FingerprintActionListener mListener = null;
    private boolean isFPEnroll = false;
    private boolean isFromSettings = false;
    /**
     * Static, so every instance shares one listener and it stays set until replaced. It is called
     * only when enrollment is deferred with the cancel button.
     */
    private static FingerprintEnrolledCancelClicklistner mFingerprintEnrolledCancelClicklistner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the mode flags and the CryptoObject across configuration
        // changes.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

        // Back presses and outside taps do not close the dialog; only the buttons, the scan result
        // or onPause do.
        setCancelable(false);

        final Bundle arguments = getArguments();

        // Missing arguments or missing keys leave both flags false, which means sign-in mode.
        if (arguments != null) {
            if (arguments.getBoolean("fingerprint_enroll")) {
                isFPEnroll = arguments.getBoolean("fingerprint_enroll");
            }
            if (arguments.getBoolean("from_settings")) {
                isFromSettings = arguments.getBoolean("from_settings");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView title = getDialog().findViewById(android.R.id.title);
        title.setSingleLine(false);
        getDialog().setTitle(getString(R.string.sign_in));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        // In sign-in mode the stored user name is shown masked; for example "sample" appears as
        // "Sam***".
        if (!isFPEnroll) {
            String savedIdpUserName = NicoPrefs.getIdpUserName();
            if (!TextUtils.isEmpty(savedIdpUserName)) {
                TextView idpUserNameText = v.findViewById(R.id.fingerprint_description);
                idpUserNameText.setText(String.format(getString(R.string.logged_in_user), FingerprintCommons.maskString(savedIdpUserName)));
            }
        }
        mCancelButton = v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFPEnroll) {
                    mListener.onFingerprintEnrollmentDifferClick(view);
                    if (mFingerprintEnrolledCancelClicklistner != null) {
                        mFingerprintEnrolledCancelClicklistner.FPEnrolledCancelled();
                    }
                } else {
                    mListener.onFingerprintAuthenticationCancel(view);
                }
                dismiss();
            }
        });

        mEnterPasswordButton = v.findViewById(R.id.enter_password);
        mEnterPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onEnterPasswordClick(v);
                dismiss();
            }
        });
        mFingerprintUiHelper = new FingerprintUiHelper(
                ((Activity) mListener).getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), mEnterPasswordButton, isFPEnroll, isFromSettings,
                this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    public void setStage(Stage stage) {
        mStage = stage;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops and the dialog closes whenever the host pauses. Any exception from
        // dismiss is ignored.
        mFingerprintUiHelper.stopListening();
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (FingerprintActionListener) getActivity();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    /**
     * Enumeration to indicate the stage of the fingerprint dialog.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,

    }

    @Override
    public void onAuthenticated() {
        if (isFPEnroll) {
            mListener.onFingerprintEnrollmentSuccess(mCryptoObject);
        } else {
            mListener.onFingerprintAuthenticationSuccess(mCryptoObject);
        }
        dismiss();
    }

    @Override
    public void onError(int errorId) {
        // Errors are forwarded only while the dialog is visible; callbacks that arrive when it is
        // not shown reach no listener.
        if (isVisible()) {
            if (isFPEnroll) {
                mListener.onFingerprintEnrollmentError(errorId);
            } else {
                mListener.onFingerprintAuthenticationError(errorId);
            }
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the shared static listener for all dialog instances; passing null stops the
     * deferred-enrollment notice.
     */
    public static void SetFingerprintEnrolledCancelClicklistner(FingerprintEnrolledCancelClicklistner fingerprintEnrolledCancelClicklistner) {
        mFingerprintEnrolledCancelClicklistner = fingerprintEnrolledCancelClicklistner;
    }

    public interface FingerprintEnrolledCancelClicklistner {
        void FPEnrolledCancelled();
    }
}
