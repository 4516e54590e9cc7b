package com.pelvatix.visp.famoney.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.visp.famoney.ui.activity.BaseActivity;

import timber.log.Timber;

/**
 * Receives the session alarm that BaseActivity.setAlarm() arms when the app goes to the
 * background. It fires only if the app stayed away for the whole session time, because coming
 * back cancels it, so it ends the session through the latest activity.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseActivity activity = BaseActivity.getInstance();
        // With no activity left there is no session in this process to end.
        if (activity != null) {
            Timber.d("Session alarm: logging the user out");
            activity.processRemoteLogout();
        }
    }
}
