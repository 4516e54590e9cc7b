package com.pelvatix.visp.famoney.biometrics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvatix.visp.famoney.R;

/**
 * Tells the user that fingerprint login could not be turned on. Closing it reaches the host
 * activity, which must be a FingerprintActionListener, through onEnrollmentErrorDialogDismiss.
 */
public class FingerprintEnrollmentErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the button closes it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme)
                .setTitle(R.string.fp_enroll_fail_title)
                .setMessage(R.string.fp_enroll_fail_msg)
                .setPositiveButton(R.string.got_it, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof FingerprintActionListener) {
            ((FingerprintActionListener) getActivity()).onEnrollmentErrorDialogDismiss();
        }
    }
}
