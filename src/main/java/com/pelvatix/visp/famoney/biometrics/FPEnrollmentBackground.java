/*
 * Callback that lets dialogs show or hide a host screen's background.
 */
package com.pelvatix.visp.famoney.biometrics;

public interface FPEnrollmentBackground {
    void changeBackground(boolean changeBG);
}
