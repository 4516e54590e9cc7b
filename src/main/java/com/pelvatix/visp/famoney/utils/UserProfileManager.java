/*
 * Fetches the parent profile from the web service using the access token saved in NicoPrefs,
 * returning null on failure. getInstance lazily creates one shared instance, but getUserProfile is
 * static and does not use it.
 */
package com.pelvatix.visp.famoney.utils;

import android.content.Context;

import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.model.ParentProfile;

import java.io.IOException;

import retrofit2.Call;

public class UserProfileManager {
    private static UserProfileManager mInstance;

    private UserProfileManager(){ }

    public static UserProfileManager getInstance(){
        if( mInstance == null )
            mInstance = new UserProfileManager();
        return mInstance;
    }

    public static ParentProfile getUserProfile(Context mContext) {
        ParentProfile parentProfile = null;
        Call<ParentProfile> parentProfileCall = RestClient.famMoneyWebService().getNicoProfile(NicoPrefs.getSSOAccessToken());
        try {
            // execute() runs the request synchronously on the calling thread; body() is null for
            // unsuccessful responses.
            parentProfile = parentProfileCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parentProfile;
    }
}
