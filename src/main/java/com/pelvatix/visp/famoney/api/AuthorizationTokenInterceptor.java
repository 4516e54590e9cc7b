/*
 * Refreshes an expired SSO access token inside the OkHttp chain and retries the request that
 * failed. A 401 from any URL that does not end in "/token" enters a block synchronized on the
 * interceptor. The first thread in calls refreshAccessToken, which stores the new tokens in
 * NicoPrefs, and then resends its request with a new Bearer header. Threads that were blocked
 * behind it skip the refresh and resend with whatever token NicoPrefs now holds. The failed
 * counter and the isRefreshed flag decide when a new 401 may refresh again. If the refresh fails,
 * the interceptor logs out of Apptentive, clears the user preferences and returns the 401 to the
 * caller.
 */
package com.pelvatix.visp.famoney.api;

import android.text.TextUtils;

import com.apptentive.android.sdk.Apptentive;
import com.pelvatix.visp.famoney.model.SSOAuthenticationResponse;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class AuthorizationTokenInterceptor implements Interceptor {

    /**
     * Set by the first thread to reach the refresh. The else branch below clears it again, or the refresh
     * itself when no other failed call waits for it.
     */
    private boolean isRefreshed = false;
    /**
     * Counts 401s since the last reset and is incremented before the lock, so waiting threads are
     * counted. Example: two calls fail together, giving 2; the refresher sees 2 and leaves
     * isRefreshed set; the second enters the else branch, decrementAndGet gives 1, and it resets
     * both.
     */
    private final AtomicInteger failed = new AtomicInteger();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // try the request
        Response response = chain.proceed(request);

        // A 401 from a URL ending in "/token", the path refreshAccessToken posts to, passes
        // through unchanged, so a rejected refresh does not start another refresh.
        if (response.code() == 401 && response.body() != null && request.url() != null && !request.url().toString().endsWith("/token")) {
            Timber.d("Inside .... AuthorizationTokenInterceptor Request url: %s", request.url());
            failed.incrementAndGet();

            // Only one thread at a time can check or refresh the token; the others wait here until
            // the refresh has finished.
            synchronized (this) {
                // The body can be read only once, so it is kept as a string and used to rebuild
                // the response at the end.
                String responseOfFailedCall = response.body().string();
                if (isRefreshed == false) {
                    isRefreshed = true;
                    //refresh the access token
                    if (refreshAccessToken()) {
                        Timber.d("Inside .... AuthorizationTokenInterceptor Refresh Token call success");
                        //newRequest with new access token
                        Request.Builder builder = request.newBuilder();
                        // header() replaces the old Authorization value instead of adding a second
                        // one.
                        builder.header("Authorization", "Bearer " + NicoPrefs.getSSOAccessToken());
                        Request newRequest = builder.build();

                        Timber.d("Inside .... AuthorizationTokenInterceptor Re-trigger previous failed call URL: %s", newRequest.url());

                        // no other failed call waits for this refresh, so the next 401 refreshes again
                        if (failed.get() <= 1) {
                            failed.set(0);
                            isRefreshed = false;
                        }
                        //retry the request
                        return chain.proceed(newRequest);
                    }
                    // The refresh failed, so the stored session is dropped.
                    Apptentive.logout();
                    NicoPrefs.clearUserPreferences();
                    if (failed.get() <= 1) {
                        failed.set(0);
                        isRefreshed = false;
                    }

                } else {
                    // token was already refreshed by another failed call, retry with the current token
                    Request.Builder builder = request.newBuilder();
                    builder.header("Authorization", "Bearer " + NicoPrefs.getSSOAccessToken());
                    Request newRequest = builder.build();
                    Timber.d("Inside .... AuthorizationTokenInterceptor Re-trigger previous failed call else URL: %s", newRequest.url());
                    // Each waiter that retries removes its own count; the last one, reaching 1 or
                    // less, lets the next 401 refresh again.
                    if (failed.decrementAndGet() <= 1) {
                        failed.set(0);
                        isRefreshed = false;
                    }
                    return chain.proceed(newRequest);
                }
                // Returns the 401 with a new body made from the saved string, because the original
                // body was already consumed.
                return response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), responseOfFailedCall))
                        .build();
            }
        }
        return response;
    }

    /**
     * Returns false when no refresh token is stored, when the response has no body or lacks either
     * token, or on an IOException. The call runs synchronously on the interceptor's thread. On
     * success it saves both tokens before returning true.
     */
    private boolean refreshAccessToken() throws IOException {
        String refreshToken = NicoPrefs.getSSORefreshToken();

        if (TextUtils.isEmpty(refreshToken)) {
            return false;
        }
        try {
            retrofit2.Response<SSOAuthenticationResponse> response = RestClient.famMoneyWebService().refreshAccessToken(refreshToken, "android").execute();
            SSOAuthenticationResponse loginResponse = response.body();

            // Retrofit gives a null body for a non-2xx response, so a rejected refresh ends here.
            if (loginResponse == null || loginResponse.getAccessToken() == null || loginResponse.getRefreshToken() == null) {
                Timber.d(" Refresh Token response is not valid");
                return false;
            }
            NicoPrefs.saveSSOAccessTokenAndRefreshToken(loginResponse.getAccessToken(), loginResponse.getRefreshToken());

            // Runs only after the new tokens have been saved.
            Commons.loginToApptentive(loginResponse.getJwtToken());
            return true;
        } catch (IOException ie) {
            Timber.d(" Refresh Token call failed");
            return false;
        }
    }
}
