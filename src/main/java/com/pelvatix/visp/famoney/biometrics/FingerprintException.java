/*
 * Checked exception that wraps key store and cipher setup failures.
 */
package com.pelvatix.visp.famoney.biometrics;

public class FingerprintException extends Exception {
    public FingerprintException(String message, Throwable cause) {
        super(message, cause);
    }
}
