/*
 * Shows one legal document in a WebView, chosen by the "origin" argument that onCreate reads.
 * onCreateView gets the activity-scoped LegalDisclosureViewModel and calls setToolBar, which binds
 * the views and dispatches on that argument. Most types are fetched as HTML through the view model
 * and loaded as data, two are opened as remote PDFs through a viewer page, and one comes from a
 * bundled asset. showEmptyView switches between the WebView and a retry panel whose button repeats
 * the last request. The PDF path uses the Callback client, which reloads once after an empty
 * render and lets an SSL error through only when the server certificate verifies against a CA
 * bundled as a raw resource.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.LegalDisclosureType;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import timber.log.Timber;

public class SettingsLegalAgreementFragment extends BaseFragment {


    private Toolbar mToolBar;
    private WebView webView;
    private View mView;
    /**
     * mSettingType holds the "origin" argument; setToolBar calls equals on it, so the arguments
     * must carry that key before the view is created.
     */
    private String mSettingType, mLegalData = null;
    /**
     * Progress dialog shared by both loading paths: it is replaced on each LOADING status or
     * pdfOpen call, and dismissed by the SUCCESS, OFFLINE and ERROR branches or by
     * Callback.onPageFinished.
     */
    private Dialog mDialog;
    private TextView title, mNetworkErrorTitle;
    private View emptyView;
    private Button mTapToRetryBtn;
    /**
     * The last disclosure requested through the view model; the retry button repeats it for every
     * non-PDF document.
     */
    private LegalDisclosureType selectedType;
    private LegalDisclosureViewModel legalDisclosureViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSettingType = getArguments().getString("origin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.settings_legal, container, false);

        // Scoped to the activity rather than the fragment, so the same view model instance is
        // shared by every fragment of that activity; getActivity must be non-null here.
        legalDisclosureViewModel = ViewModelProviders.of(getActivity()).get(LegalDisclosureViewModel.class);

        // setToolBar must run after inflation because it looks up every view through mView.
        setToolBar();

        return mView;
    }


    /**
     * Parses the bundled X.509 CA from raw resources on each call; returns null if reading or
     * parsing fails, which the SSL handler treats as no usable CA.
     */
    private Certificate getCertificate() {

        Certificate ca;


        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = getResources().openRawResource(R.raw.sca1b);

            ca = cf.generateCertificate(caInput);

            caInput.close();

        } catch (CertificateException | IOException e) {
            e.printStackTrace();

            return null;
        }

        return ca;
    }

    /**
     * Opening the PDF
     *
     * @param whichType which type of document to open
     */
    private void pdfOpen(LegalDisclosureType whichType)
    {

        try
        {

            // Without a network the retry panel is shown at once and nothing is loaded.
            if (TeenApplication.isNetworkConnected())
            {
                mDialog = new Dialog(getActivity());
                Commons.showProgressDialog(mDialog);
                showEmptyView(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                webView.getSettings().setBuiltInZoomControls(true);
                // Replaces the CustomWebViewClient set in setToolBar with a new Callback, so each
                // PDF attempt starts with its reload flag cleared.
                webView.setWebViewClient(new Callback());
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);

                // The document address comes from the type's value and is percent-encoded before
                // being passed as the url query parameter of the viewer page.
                String url = "https://www.legal-docs.example/docs/" + whichType.getValue();
                String pdf = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "ISO-8859-1");

                Timber.i("Opening PDF: " + url);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(pdf);
            }
            else
            {
               showEmptyView(true);
            }

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

    }


    private void setToolBar()
    {

        ImageView closeDialog = mView.findViewById(R.id.buy_back_arrow_close_dialog);

        closeDialog.setVisibility(View.VISIBLE);

        // The close icon pops this fragment off the back stack at once.
        closeDialog.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStackImmediate());

        title = mView.findViewById(R.id.txt_settings_product_name);
        webView = mView.findViewById(R.id.legal_webview);
        emptyView = mView.findViewById(R.id.content_empty);
        mNetworkErrorTitle = mView.findViewById(R.id.text_title);
        mTapToRetryBtn = mView.findViewById(R.id.btn_tap_to_retry);

        // The retry panel starts hidden and appears only through showEmptyView(true).
        emptyView.setVisibility(View.GONE);
        mNetworkErrorTitle.setVisibility(View.GONE);
        mTapToRetryBtn.setVisibility(View.GONE);

        // Default client for HTML documents; it routes mailto and tel links to other apps.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Compares the argument with resource strings in order; if none matches, the title stays
        // unset and nothing is loaded.
        if (mSettingType.equals(getResources().getString(R.string.terms_key))) {
            title.setText(getResources().getString(R.string.terms));
            getLegalDisclosureDocument(LegalDisclosureType.TERMS_CONDITION);
        } else if (mSettingType.equals(getResources().getString(R.string.privacy_key))) {
            title.setText(getResources().getString(R.string.privacy_pol));
            getLegalDisclosureDocument(LegalDisclosureType.PRIVACY_POLICY);
        } else if (mSettingType.equals(getResources().getString(R.string.free_trial_terms))) {
            title.setText(getResources().getString(R.string.free_trial_terms));
            getLegalDisclosureDocument(LegalDisclosureType.FREE_TRIAL_OFFER_TERMS);
        } else if (mSettingType.equals(getResources().getString(R.string.auto_renewal_terms))) {
            title.setText(getResources().getString(R.string.auto_renewal_terms));
            getLegalDisclosureDocument(LegalDisclosureType.AUTO_RENEWAL_TERMS);
        } else if (mSettingType.equals(getResources().getString(R.string.key_card))) {
            title.setText(getResources().getString(R.string.cardholder));
            // The cardholder agreement goes through pdfOpen rather than the view model, so
            // selectedType is not updated for it.
            pdfOpen(LegalDisclosureType.CARD_HOLDER_AGREEMENT);
        } else if (mSettingType.equals(getResources().getString(R.string.electronic_key))) {
            title.setText(getResources().getString(R.string.elec_agree));
            getLegalDisclosureDocument(LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT);
        } else if (mSettingType.equals(getResources().getString(R.string.key_bankcorp))) {
            title.setText(getResources().getString(R.string.bankcorp));
            pdfOpen(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY);
        } else if (mSettingType.equals(getResources().getString(R.string.open_source_licenses))) {
            title.setText(getResources().getString(R.string.open_source_licenses));
            // The open source licenses come from a bundled asset, with no network or view model
            // involved.
            webView.loadUrl("file:///android_asset/android-attributions.html");
        } else if (mSettingType.equals(getResources().getString(R.string.california_privacy_rights))) {
            title.setText(getResources().getString(R.string.california_privacy_rights));
            getLegalDisclosureDocument(LegalDisclosureType.CALIFORNIA_PRIVACY_RIGHTS);
        }else if (mSettingType.equals(getResources().getString(R.string.nevada_privacy_rights))) {
            title.setText(getResources().getString(R.string.nevada_privacy_rights));
            getLegalDisclosureDocument(LegalDisclosureType.NEVADA_PRIVACY_RIGHTS);
        }else if (mSettingType.equals(getString(R.string.short_form_disclosures))) {
            title.setText(getString(R.string.short_form_disclosures));
            getLegalDisclosureDocument(LegalDisclosureType.SHORT_FORM_DISCLOSURES);
        }else if (mSettingType.equals(getString(R.string.long_form_disclosures))) {
            title.setText(getString(R.string.long_form_disclosures));
            getLegalDisclosureDocument(LegalDisclosureType.LONG_FORM_DISCLOSURES);
        }

    }

    private void getLegalDisclosureDocument(LegalDisclosureType whichDisclosure)
    {
        selectedType = whichDisclosure;

        // The fragment itself, not its view lifecycle, is the lifecycle owner, so results arrive
        // only while the fragment is at least started.
        legalDisclosureViewModel.getDisclosure(whichDisclosure).observe(this, responseBodyApiResponse ->
        {

            // Statuses that arrive after detachment are ignored, because every branch needs
            // getActivity or getString.
            if (!isAdded())
                return;

            switch (responseBodyApiResponse.status) {
                case LOADING:
                    // Each LOADING status opens a new dialog and overwrites the reference to the
                    // previous one.
                    mDialog = new Dialog(getActivity());
                    Commons.showProgressDialog(mDialog);
                    break;
                case SUCCESS:
                    try
                    {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Reads the response body into a string; a read failure lands in the
                        // IOException branch and shows the retry panel.
                        mLegalData = responseBodyApiResponse.data.string();
                        // A body that is empty or the literal text "null" counts as no document: a
                        // toast is shown and the fragment is popped instead of rendering.
                        if (!TextUtils.isEmpty(mLegalData) && !mLegalData.contentEquals("null")) {
                            showEmptyView(false);
                            // With no base URL and no MIME type, the HTML is rendered from the
                            // string in UTF-8.
                            webView.loadDataWithBaseURL(null, mLegalData, null, "UTF-8", null);
                        } else {
                            Commons.showToast(getActivity(), getString(R.string.sorry_something_went_wrong));
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showEmptyView(true);
                    }
                    break;
                case OFFLINE:
                    if (mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                    }
                    // OFFLINE shows the retry panel, while ERROR below only shows a toast and
                    // leaves the current view as it is.
                    showEmptyView(true);
                    break;
                case ERROR:

                    if(mDialog!=null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                    }

                    Commons.showToastCustomWithDescription(getActivity(), getString(R.string.toast_network_error), getString(R.string.toast_sub_network_error), Toast.LENGTH_SHORT);
                    break;

            }

        });


    }

    /**
     * Toggles between the WebView and the retry panel, meaning the empty view, its error title and
     * the retry button.
     */
    private void showEmptyView(boolean isEmptyView)
    {
        if (isEmptyView)
        {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            mNetworkErrorTitle.setVisibility(View.VISIBLE);
            mTapToRetryBtn.setVisibility(View.VISIBLE);
            // The listener is set again each time the panel is shown; it is the only way to start
            // a retry.
            mTapToRetryBtn.setOnClickListener(v -> {


                // PDF documents are recognised by the displayed title, because pdfOpen never sets
                // selectedType; any other title repeats the last view model request.
                if (title.getText().toString().equalsIgnoreCase(getString(R.string.bankcorp)))
                {
                    pdfOpen(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY);
                }
                else if (title.getText().toString().equalsIgnoreCase(getString(R.string.cardholder)))
                {
                    pdfOpen(LegalDisclosureType.CARD_HOLDER_AGREEMENT);
                } else
                {
                    getLegalDisclosureDocument(selectedType);
                }

            });
        } else {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mNetworkErrorTitle.setVisibility(View.GONE);
            mTapToRetryBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Both overloads route links the same way: mailto opens a send intent, tel opens the dialer,
     * and any other URL is loaded into the same WebView. Returning true tells the WebView that the
     * app has handled the navigation.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } else if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Uri url = request.getUrl();

            // Matching is done on the URL's string form, so the scheme prefix is case-sensitive.
            if (url.toString().startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, url));
            } else if (url.toString().startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, url));
            } else {
                view.loadUrl(url.toString());
            }
            return true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Client for the PDF viewer page; its flags belong to one instance, and pdfOpen creates a new
     * instance for each attempt.
     */
    class Callback extends WebViewClient {
        boolean checkOnPageStartedCalled = false;
        boolean emptyReloadDone = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress dialog from pdfOpen is dismissed when any page finishes, including the
            // reload below.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // An empty render after finishing triggers one reload; if that also ends empty, the
            // retry view is shown.
            if (view.getContentHeight() == 0) {
                if (!emptyReloadDone) {
                    emptyReloadDone = true;
                    view.reload();
                } else {
                    showEmptyView(true);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, @NonNull SslError error) {
            // getX509Certificate converts the platform certificate into a java.security one; a
            // null result sends the error to default handling.
            SslCertificate sslCertificate = error.getCertificate();
            HelperFunctions func = new HelperFunctions();

            Certificate cert = func.getX509Certificate(sslCertificate);

            // Proceed only if the server certificate is signed by the bundled CA
            // and the untrusted issuer is the only error reported
            if (isOnlyUntrustedIssuer(error) && cert != null && getCertificate() != null) {

                try {
                    // verify checks the server certificate's signature against the bundled CA's
                    // public key; any exception skips proceed, and the default handling cancels
                    // the load.
                    cert.verify(getCertificate().getPublicKey());
                    handler.proceed();
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    super.onReceivedSslError(view, handler, error);
                    e.printStackTrace();
                    super.onReceivedSslError(view, handler, error);
                }

            } else {

                // Any other combination of SSL errors gets the WebViewClient default, which
                // cancels the request.
                super.onReceivedSslError(view, handler, error);
            }
        }

        /**
         * True only when SSL_UNTRUSTED is set and none of the other five listed flags are; for
         * example, untrusted plus expired gives false.
         */
        private boolean isOnlyUntrustedIssuer(SslError error) {
            return error.hasError(SslError.SSL_UNTRUSTED)
                    && !error.hasError(SslError.SSL_IDMISMATCH)
                    && !error.hasError(SslError.SSL_EXPIRED)
                    && !error.hasError(SslError.SSL_NOTYETVALID)
                    && !error.hasError(SslError.SSL_DATE_INVALID)
                    && !error.hasError(SslError.SSL_INVALID);
        }


    }
}
