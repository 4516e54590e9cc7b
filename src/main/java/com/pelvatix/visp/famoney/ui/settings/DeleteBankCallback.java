/*
 * Handles the reply to a request that deletes a linked bank and returns the updated account. It
 * writes straight into the owning settings fragment: its view model, its bank adapter and its
 * progress dialog. The fragment must therefore have created mDialog and mBankAccountAdapter before
 * the call is enqueued.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.app.AlertDialog;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.AccountInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteBankCallback implements Callback<AccountInfo> {

    final ParentOtherSettingsFragment fragment;
    /**
     * Appears in the error dialog title, where it is formatted into the title string resource.
     */
    final String bankInfo;

    DeleteBankCallback(final ParentOtherSettingsFragment fragment, final String bankInfo) {
        this.fragment = fragment;
        this.bankInfo = bankInfo;
    }

    @Override public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
        if (response.isSuccessful()) {
            if(response.body()!=null){
                fragment.mAccountViewModel.updateAccountInfo(response.body());
                fragment.mBankAccountAdapter.updateList(response.body().getFundList());
                // Passes the number of funds that remain, for example 0 once the last bank has
                // been removed.
                fragment.setAddBankVisibility(response.body().getFundList().size());
                fragment.mDialog.dismiss();
            }
        } else {
            fragment.mDialog.dismiss();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity(), R.style.AppAlertDialogTheme);
            alertDialog.setTitle(fragment.getString(R.string.error_delete_bank_dialog_title, bankInfo));
            alertDialog.setMessage(R.string.delete_bank_error_message);
            alertDialog.setPositiveButton(R.string.got_it, (dialog, which) -> dialog.dismiss());
            alertDialog.create().show();
        }
    }

    /**
     * A transport failure only closes the progress dialog; unlike an HTTP error, it shows no
     * message.
     */
    @Override public void onFailure(Call<AccountInfo> call, Throwable t) {
        fragment.mDialog.dismiss();
    }
}
