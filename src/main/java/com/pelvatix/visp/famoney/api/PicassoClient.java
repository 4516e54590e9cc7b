package com.pelvatix.visp.famoney.api;

import android.net.Uri;

import com.pelvatix.visp.famoney.TeenApplication;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * The one Picasso of the app. Images come from the API's host (see UiHelper.getImageUrl), so they
 * are fetched with the API's client: same TLS spec, pin and host check.
 */
public class PicassoClient {
    private static Picasso sPicasso;

    private PicassoClient() {
    }

    /**
     * Built on first call and reused after that. Returns null if the HTTP client cannot be built.
     */
    public static synchronized Picasso getInstance() {
        if (sPicasso == null) {
            try {
                sPicasso = new Picasso.Builder(TeenApplication.getAppContext())
                        .downloader(new ClientDownloader(RestClient.getHttpClient(null, null)))
                        .build();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                Timber.e("Problem creating Picasso: %s", e.getLocalizedMessage());
            }
        }
        return sPicasso;
    }

    private static class ClientDownloader implements Downloader {
        private final OkHttpClient mClient;

        ClientDownloader(OkHttpClient client) {
            mClient = client;
        }

        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            okhttp3.Response response = mClient.newCall(new Request.Builder().url(uri.toString()).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
            }
            return new Response(body.byteStream(), false, body.contentLength());
        }

        @Override
        public void shutdown() {
        }
    }
}
