package com.pelvatix.visp.famoney.interfaces;

import com.pelvatix.visp.famoney.utils.CircularProgressBar;

/**
 * Interface definition of a callback to be invoked when the
 * ProgressBar has been clicked and the value has changed.
 */
public interface OnCircularProgressBarChangeListener {

    /**
     * total is the bar's value after the change, and fromUser says whether the user made that
     * change.
     */
    void onProgressChanged(CircularProgressBar circularProgressBar, int total, boolean fromUser);
    /**
     * Receives the bar that was clicked.
     */
    void onClick(CircularProgressBar circularProgressBar);

}
