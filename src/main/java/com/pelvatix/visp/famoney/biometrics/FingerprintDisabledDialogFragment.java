package com.pelvatix.visp.famoney.biometrics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.pelvatix.visp.famoney.R;

/**
 * Shown when fingerprint login is asked for on a device without a secure lock screen or without an
 * enrolled finger. "Go to settings" and "Cancel" reach the host activity, which must be a
 * FingerprintActionListener, with the button that was tapped.
 */
public class FingerprintDisabledDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FingerprintActionListener listener = (FingerprintActionListener) getActivity();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme)
                .setTitle(R.string.fingerprint_disabled_title)
                .setMessage(R.string.fingerprint_disabled_msg)
                .setPositiveButton(R.string.go_to_settings, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The buttons exist only once the dialog is shown. Their own listeners pass the tapped view
        // on, which the dialog's click listeners cannot.
        dialog.setOnShowListener(shownDialog -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                listener.onGoToSettingsClick(v);
                dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                listener.onGoToSettingsCancel(v);
                dismiss();
            });
        });
        // Only the two buttons close it, so the host always hears which one.
        setCancelable(false);
        return dialog;
    }
}
