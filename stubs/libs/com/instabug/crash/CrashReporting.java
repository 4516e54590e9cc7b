// Stand-in for com.instabug.crash.CrashReporting (Instabug's crash reporting). The real
// instabug-crash 9.1.4 throws IllegalStateException from reportException until
// Instabug.Builder(application, appToken).build() has run, which needs a token and Instabug's
// servers, and nothing in the app builds it. Written from its caller, NicoPrefs.
package com.instabug.crash;

import timber.log.Timber;

public final class CrashReporting {

    private CrashReporting() {
    }

    /** Reports a handled exception: here, to the app's log. */
    public static void reportException(Throwable throwable) {
        Timber.e(throwable, "Handled exception reported");
    }
}
