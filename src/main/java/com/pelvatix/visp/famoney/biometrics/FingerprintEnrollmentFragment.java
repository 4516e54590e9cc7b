/*
 * Fragment that shows the enrollment screen layout and, as an FPEnrollmentBackground, shows or
 * hides its frame view when fingerprint dialogs open over it.
 */
package com.pelvatix.visp.famoney.biometrics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvatix.visp.famoney.R;

/**
 * Fragment shown during fingerprint enrolment
 *
 */
public class FingerprintEnrollmentFragment extends Fragment implements FPEnrollmentBackground {

    /**
     * Kept from onCreateView so changeBackground can find the frame later.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fingerprint_enrollment_fragment, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void changeBackground(boolean changeBG) {
        // Before onCreateView runs, the call does nothing; true shows the frame and false sets it
        // GONE so it takes no layout space.
        if (mView != null) {
            View frame = mView.findViewById(R.id.frame);
            frame.setVisibility(changeBG ? View.VISIBLE : View.GONE);
        }
    }
}
