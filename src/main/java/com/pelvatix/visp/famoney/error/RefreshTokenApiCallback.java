/*
 * Routes Retrofit results to onSuccess or onFailure(NMError) in the same way as ApiCallback,
 * except for a 401. Here a 401 is not treated as a reason to log in again; its error body is
 * parsed and delivered to onFailure. A null response becomes a fixed-message NMError. Network
 * failures are wrapped by onFailure(Call, Throwable). All other responses go to onSuccess,
 * including unsuccessful ones without an error body.
 */
package com.pelvatix.visp.famoney.error;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;

import java.lang.annotation.Annotation;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Callback that, unlike ApiCallback, does not launch the login flow on a 401 response.
 * The 401 error body is parsed by Retrofit into an [NMError] and passed to onFailure,
 * the same way as any other error response.
 *
 */
public abstract class RefreshTokenApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            onFailure(new NMError("No response received in callback!"));
        } else if (response.code() == 401) { //getting Unauthorized error but return it to be parsed
            // Unlike the next branch, this one does not check errorBody() before parsing.
            onFailure(parseError(response));
        } else if (!response.isSuccessful() && response.errorBody() != null) {
            onFailure(parseError(response));
        } else {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailure(new NMError(throwable));
    }

    /**
     * Same conversion as in ApiCallback, but with no fallback. If building Retrofit or converting
     * fails, the exception is logged and null is returned, so onFailure(NMError) may be handed
     * null.
     */
    private NMError parseError(Response<T> response) {
        NMError error = null;

        try {
            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(TeenApplication.getBaseUrl())
                    .client(RestClient.getHttpClient(null, null))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Converter<ResponseBody, NMError> errorConverter = restAdapter.responseBodyConverter(NMError.class, new Annotation[0]);

            error = errorConverter.convert(response.errorBody());

        } catch (NoSuchAlgorithmException e) {
            // These come from building the HTTP client. Either one leaves error null.
            Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
        } catch (KeyManagementException e) {
            Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            Timber.e("Could not convert response body to Error: %s", e.getLocalizedMessage());
        }

        return error;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(NMError error);

}
