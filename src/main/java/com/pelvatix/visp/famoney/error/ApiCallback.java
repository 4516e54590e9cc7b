/*
 * Turns Retrofit's Callback into two abstract outcomes for subclasses: onSuccess with the response
 * body, or onFailure with an NMError. onResponse sorts each response in order. A null response
 * becomes a fixed-message failure. A 401 launches the login flow and calls neither outcome. An
 * unsuccessful response with an error body is parsed into an NMError. Everything else goes to
 * onSuccess. Transport failures reach onFailure(Call, Throwable) and are wrapped in an NMError.
 */
package com.pelvatix.visp.famoney.error;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.utils.UiHelper;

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
 * All response callbacks from the retrofit service that need
 * to parse the error response should be extended from ApiCallback
 *
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Checked first so the later branches can call code() and isSuccessful() on a real
        // response.
        if (response == null) {
            onFailure(new NMError("No response received in callback!"));
        } else if (response.code() == 401) {
            // unauthorized - send the user to the log in
            UiHelper.launchLoginFlow();
        } else if (!response.isSuccessful() && response.errorBody() != null) {
            // fail - call the callback onFailure
            onFailure(parseError(response));
        } else {
            // success!
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailure(new NMError(throwable));
    }

    /**
     * Builds a fresh Retrofit with the app base URL, the shared HTTP client and a Gson converter,
     * only to get a converter that reads the error body as NMError. Any failure is logged, and the
     * null check below swaps in a generic NMError, so callers never receive null.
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
            // The catch blocks compile only because something in the try can throw these checked
            // exceptions, and the builder calls shown cannot, so they come from
            // RestClient.getHttpClient. Each leaves error null.
            Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
        } catch (KeyManagementException e) {
            Timber.e("Problem creating Retrofit: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            // Also catches conversion errors, such as an error body that Gson cannot read as
            // NMError.
            Timber.e("Could not convert response body to Error: %s", e.getLocalizedMessage());
        }

        if (error == null) {
            // the error body could not be parsed
            error = new NMError("Error while parsing the error response");
        }

        return error;
    }

    /**
     * The fallback branch of onResponse also calls this for unsuccessful responses that have no
     * error body.
     */
    public abstract void onSuccess(T response);

    public abstract void onFailure(NMError error);

}
