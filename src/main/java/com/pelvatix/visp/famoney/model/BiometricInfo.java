/*
 * Plain Serializable holder of fingerprint-login state for one user: flags for setup, enrollment,
 * a newly added fingerprint and a reset, the idpUserName string, the next enrollment time as a
 * long and a first-login flag. No logic links the flags; callers set each one directly, and all
 * start false, null or 0.
 */
package com.pelvatix.visp.famoney.model;

import java.io.Serializable;

public class BiometricInfo implements Serializable {
	
	private boolean hasFingerprintSetUp;
	private boolean isNewFingerPrintAdded;
	private String idpUserName;
	private boolean isFPReset;
    /**
     * A long whose unit the class does not fix; it is 0 until setNextFingerprintEnrollmentAt is
     * called.
     */
    private long nextFingerprintEnrollmentAt;
	private boolean isFingerprintEnrolled;

	private boolean isFirstLogin;

	/**
	 * Named after the field rather than with an is or get prefix; its setter is
	 * setFingerprintSetUp.
	 */
	public boolean hasFingerprintSetUp() {
		return hasFingerprintSetUp;
	}

	public boolean isNewFingerPrintAdded() {
        return isNewFingerPrintAdded;
    }

  public void setNewFingerPrintAdded(boolean newFingerPrintAdded) {
    this.isNewFingerPrintAdded = newFingerPrintAdded;
  }

  public void setFingerprintSetUp(boolean hasFingerprintSetUp) {
		this.hasFingerprintSetUp = hasFingerprintSetUp;
	}

	public String getIdpUserName() {
		return idpUserName;
	}

	public void setIdpUserName(String idpUserName) {
		this.idpUserName = idpUserName;
	}

	public boolean isFPReset() {
		return isFPReset;
	}

	public void setFPReset(boolean FPReset) {
		isFPReset = FPReset;
	}

	public long getNextFingerprintEnrollmentAt() {
		return nextFingerprintEnrollmentAt;
	}

	public void setNextFingerprintEnrollmentAt(long nextFingerprintEnrollmentAt) {
		this.nextFingerprintEnrollmentAt = nextFingerprintEnrollmentAt;
	}

  public boolean isFingerprintEnrolled() {
    return isFingerprintEnrolled;
  }

  public void setFingerprintEnrolled(boolean fingerprintEnrolled) {
    this.isFingerprintEnrolled = fingerprintEnrolled;
  }

  public boolean isFirstLogin() {
    return isFirstLogin;
  }

  public void setFirstLogin(boolean firstLogin) {
    isFirstLogin = firstLogin;
  }
}
