/*
 * Runs the bank-linking Link web flow inside a dialog and turns its outcomes into link, relink or
 * delete actions on a fund account. onActivityCreated reads the arguments and creates the view
 * models, then registers the observers. When the token LiveData delivers a link token, linkAccount
 * builds the Link URL and loads it in the WebView. shouldOverrideUrlLoading decodes the plaidlink
 * redirects and routes them to a direct REST update, to the LinkAccountViewModel's link or delete
 * calls, or to dismissal. The results come back through LiveData observers or the REST callback,
 * which notify the host activity's listener and then close the dialog. The LinkAccountViewModel is
 * shared at activity scope, and its has-new-data flag gates both of its observers.
 */
package com.pelvatix.visp.famoney.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.databinding.LinkAccountFragmentBinding;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.LinkAccountResponse;
import com.pelvatix.visp.famoney.model.LinkAccountSuccess;
import com.pelvatix.visp.famoney.model.UpdateFundAccount;
import com.pelvatix.visp.famoney.ui.billing.BillingErrorDialogFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.LinkAccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.PlaidViewModel;
import com.pelvatix.visp.famoney.viewmodel.PlaidViewModelFactory;

import java.util.HashMap;
import java.util.Set;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Shown as a dialog. The host activity must implement LinkAccountFragmentListener, which onAttach
 * enforces, because every success and failure path reports through mListener.
 */
public class LinkAccountFragment extends DialogFragment implements View.OnClickListener {

    private LinkAccountFragmentBinding binder;

    private LinkAccountViewModel linkAccountViewModel;

    /**
     * Set only when the arguments carry "plaid_token". When it is non-null it takes precedence
     * over the fetched token in linkAccount. It also sends a "connected" redirect to
     * updatePlaidAccount instead of linkPlaidAccount.
     */
    private String mPlaidLinkTokenManualBank;

    /**
     * Holds the first token that linkAccount receives. While it is set and no manual-bank token
     * exists, later calls to linkAccount add no "token" option at all.
     */
    private String mPlaidLinkToken;

    private LinkAccountFragmentListener mListener;

    /**
     * Compared case-insensitively with ParentOverviewFragment's simple name to choose
     * FROM_OVERVIEW or FROM_SETTINGS. It is also compared with "PricingFragment" to build the
     * notFromPricing flag.
     */
    private String mOriginFragment;

    /**
     * Read only together with "plaid_token". It is the account id passed to updateAccount and to
     * deletePlaidAccount.
     */
    private String mFundId;

    /**
     * Stays empty unless "PRICE_PLAN_ID" is present. It is handed to the listener on a view-model
     * link success and is stored in prefs for manual linking.
     */
    private String pricePlanId = "";

    private String idpUserId = "";

    private PlaidViewModel plaidViewModel;

    /**
     * Switches the EXIT handling, the UpdateFundAccount arguments and the success and failure
     * reporting of updatePlaidAccount to the relink variants.
     */
    private boolean isRelinkAccount;

    private PricingScreenListener mPriceScreenListener;

    /**
     * Has three states: 0 when "is_user_has_full_access" is absent, 1 when it is true and 2 when
     * it is false. It is passed unchanged to onAccountLinkingSuccess.
     */
    private int isFullDiscount;

    public LinkAccountFragment() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, which leaves
     * mPriceScreenListener null. Every use of that field is null-checked.
     */
    public LinkAccountFragment(final PricingScreenListener priceListenerScreen) {
        this.mPriceScreenListener = priceListenerScreen;
    }

    public interface LinkAccountFragmentListener {

        /**
         * notFromPricing is true unless mOriginFragment equals "PricingFragment" exactly.
         */
        void onAccountLinkingNetworkFailure(boolean notFromPricing);

        void onAccountLinkingFailure();

        void onAccountLinkingSuccess(LinkAccountSuccess linkAccountSuccess, String pricePlanId,
                                     int isFullDiscount);


        void onDeleteAccountSuccess();

        void onRelinkAccountSuccess();

    }

    /**
     * Notified on a non-relink success from both the REST path and the view-model path, before
     * mListener is called.
     */
    public interface PricingScreenListener {
        void onAccountLinkingSuccess();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set before the dialog is built, so it is set here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LinkBankDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The binding holds the WebView and the loading panel that every later callback touches.
        binder = DataBindingUtil
                .inflate(inflater, R.layout.link_account_fragment, container, false);
        return binder.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts empty when there are no arguments. getString("origin") can still yield null,
        // which the later TextUtils.isEmpty checks absorb.
        mOriginFragment = "";
        if (getArguments() != null) {
            mOriginFragment = getArguments().getString("origin");
            if (getArguments().getString("plaid_token") != null) {
                mPlaidLinkTokenManualBank = getArguments().getString("plaid_token");
                mFundId = getArguments().getString("fund_id");
            }
            isRelinkAccount = getArguments().getBoolean("relink_bank");
            if (getArguments().containsKey("PRICE_PLAN_ID")) {
                pricePlanId = getArguments().getString("PRICE_PLAN_ID");
                // Only when the logged-in parent's bill status is NEW is the chosen plan also
                // pushed into the activity-scoped AccountViewModel.
                if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.NEW) {
                    AccountViewModel accountViewMode = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
                    accountViewMode.setPricePlan(pricePlanId);
                }
            }
            // An explicit "idpUserId" argument wins. Otherwise the id falls back to the logged-in
            // parent profile, if there is one.
            if (getArguments().getString("idpUserId") != null) {
                idpUserId = getArguments().getString("idpUserId");
            } else if (NicoPrefs.getCurrentLoggedInParentProfile() != null) {
                idpUserId = NicoPrefs.getCurrentLoggedInParentProfile().getIdpUserId();
            }

            if (getArguments().containsKey("is_user_has_full_access")) {
                if (getArguments().getBoolean("is_user_has_full_access", false))
                    isFullDiscount = 1;
                else
                    isFullDiscount = 2;
            }

        }

        // Activity scope shares this view model and its LiveData with other fragments of the same
        // activity. This sharing is why the observers check getHasNewData.
        linkAccountViewModel = ViewModelProviders.of(getActivity()).get(LinkAccountViewModel.class);
        if (idpUserId == null) {
            idpUserId = "";
        }
        // The user id is normalised to "" before it reaches the factory, so the PlaidViewModel,
        // which is scoped to this fragment, is never built with null.
        final ViewModelProvider.Factory factory = new PlaidViewModelFactory(idpUserId);
        plaidViewModel = new ViewModelProvider(this, factory).get(PlaidViewModel.class);

        // The token observer drives the flow: its SUCCESS case calls linkAccount, which starts the
        // WebView.
        observePlaidChanges();
    }

    /**
     * Collects the Link options and converts them into the initialization URL with
     * generateLinkInitializationUrl. It then configures the WebView, loads the URL and installs
     * the client that handles Link's redirects.
     */
    private void  linkAccount(String plaidLinkToken) {
        HashMap<String, String> linkOptions = new HashMap<>();

        // The manual-bank token takes priority. The fetched token is used only the first time,
        // while mPlaidLinkToken is still null.
        if (mPlaidLinkTokenManualBank != null) {
            linkOptions.put("token", mPlaidLinkTokenManualBank);
        } else if (mPlaidLinkToken == null) {
            mPlaidLinkToken = plaidLinkToken;
            linkOptions.put("token", plaidLinkToken);
        }
        linkOptions.put("product", "auth");
        linkOptions.put("apiVersion", "v2");
        linkOptions.put("env", "production");
        linkOptions.put("clientName", getString(R.string.plaid_account_name));
        linkOptions.put("selectAccount", "true");
        linkOptions.put("webhook", Commons.plaidWebHook());
        // baseUrl becomes the root of the URL and is the one option that is not appended as a
        // query parameter.
        linkOptions.put("baseUrl", "https://cdn.plaid.com/link/v2/stable/link.html");

        final Uri linkInitUrl = generateLinkInitializationUrl(linkOptions);

        final WebView plaidLinkWebview = binder.webview;
        final WebSettings webSettings = plaidLinkWebview.getSettings();
        // The Link page is script-driven, so JavaScript and DOM storage are turned on.
        // LOAD_NO_CACHE makes each load skip the cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setWebContentsDebuggingEnabled exists only from KitKat onward, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        plaidLinkWebview.loadUrl(linkInitUrl.toString());
        plaidLinkWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                final Uri parsedIntentAction = Uri.parse(url);

                if (parsedIntentAction.getScheme().equals("plaidlink")) {
                    final String action = parsedIntentAction.getHost();
                    final HashMap<String, String> queryData
                            = parseLinkUriData(parsedIntentAction);

                    // Indicates a successful Link session.
                    if (action.equals("connected")) {
                        // The manual-bank flow updates the existing fund account directly.
                        // Otherwise Link's metadata is forwarded to linkPlaidAccount, whose result
                        // arrives in observeLinkPlaidAccount.
                        if (mPlaidLinkTokenManualBank != null || queryData == null) {
                            updatePlaidAccount();
                        } else {
                            linkAccountViewModel.linkPlaidAccount(queryData);
                        }
                    } else if (!action.equals("exit")) {
                        // An EXIT event may carry an error code describing why Link ended.
                        if (queryData.get("event_name") != null
                                && (queryData.get("event_name")).equalsIgnoreCase("EXIT")) {
                            // This point is reached for actions other than "connected" and "exit"
                            // whose event_name is EXIT. TOO_MANY_VERIFICATION_ATTEMPTS deletes the
                            // fund account. On a relink, "item-no-error" counts as success, an
                            // empty code just closes, and any other code shows the relink error
                            // first. All other cases close the dialog.
                            if (queryData.get("error_code") != null
                                    && queryData.get("error_code")
                                    .equals("TOO_MANY_VERIFICATION_ATTEMPTS")) {
                                linkAccountViewModel.deletePlaidAccount(mFundId);
                            } else if ((queryData.get("error_code") != null
                                    && isRelinkAccount)) {
                                if (queryData.get("error_code")
                                        .equals("item-no-error")) {
                                    updatePlaidAccount();
                                } else if (queryData.get("error_code")
                                        .equals("")) {
                                    dismiss();
                                } else {
                                    Commons.showSnackBar(getContext(),
                                            getActivity().findViewById(R.id.snackbar_ancher_view),
                                            getString(R.string.relink_bank_error_message));
                                    dismiss();
                                }
                            } else {
                                dismiss();
                            }
                        } else {
                            // Events that are not EXIT are only logged, and the dialog stays open.
                            Timber.d("Link action detected: %s", action);
                        }
                    }
                    // Returning true stops the WebView from trying to load the plaidlink URL
                    // itself.
                    return true;
                } else if (parsedIntentAction.getScheme().equals("https") || parsedIntentAction.getScheme().equals("http")) {
                    // Ordinary web links are handed to an external app through ACTION_VIEW, so the
                    // Link page is not replaced. Any other scheme returns false and loads in the
                    // WebView.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request,
                    final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback fires for a failed load of any resource the page requests, not
                // only the main page. Any such failure reports a network failure and closes the
                // dialog.
                mListener.onAccountLinkingNetworkFailure(!"PricingFragment".equals(mOriginFragment));
                dismiss();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Once the page has loaded, the spinner gives way to the WebView.
                binder.loadingPanel.progress.setVisibility(View.GONE);
                plaidLinkWebview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default super implementation cancels the request. The failure is then
                // reported as a network failure and the dialog closes.
                super.onReceivedSslError(view, handler, error);
                mListener.onAccountLinkingNetworkFailure(!"PricingFragment".equals(mOriginFragment));
                dismiss();
            }

        });
    }

    /**
     * Sends an update for mFundId through the REST client and reports the result to the listeners.
     * A first link sends UpdateFundAccount("verified", false, null), and a relink sends (null,
     * null, false). The spinner stays visible until the callback runs.
     */
    void updatePlaidAccount() {
        binder.loadingPanel.progress.setVisibility(View.VISIBLE);
        UpdateFundAccount updateFundAccount;
        if (!isRelinkAccount) {
            updateFundAccount = new UpdateFundAccount("verified", false, null);
        } else {
            updateFundAccount = new UpdateFundAccount(null, null, false);
        }
        ApiCallback<ResponseBody> _callback = new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(final ResponseBody response) {
                // The callback can arrive after the dialog has gone. The isAdded check stops it
                // from touching the binding or the resources of a detached fragment.
                if (!isAdded()) {
                    return;
                }
                binder.loadingPanel.progress.setVisibility(View.GONE);
                if (!isRelinkAccount) {
                    if(mPriceScreenListener != null){
                        mPriceScreenListener.onAccountLinkingSuccess();
                    }
                    if (!TextUtils.isEmpty(mOriginFragment) && mOriginFragment
                            .equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {

                        // Unlike the view-model path, this success reports the plan id stored in
                        // NicoPrefs rather than pricePlanId.
                        mListener.onAccountLinkingSuccess(LinkAccountSuccess.FROM_OVERVIEW, NicoPrefs.getPricePlanId(), isFullDiscount);
                    } else {
                        mListener.onAccountLinkingSuccess(LinkAccountSuccess.FROM_SETTINGS,  NicoPrefs.getPricePlanId(), isFullDiscount);
                    }
                }else{
                    mListener.onRelinkAccountSuccess();
                    UiHelper.showSnackbarMessage(null, getString(R.string.bank_account_relink_success), R.drawable.ic_checkmark_40_green, getContext(), null, null);
                }
                dismiss();
            }

            @Override
            public void onFailure(NMError error) {
                if (!isAdded()) {
                    return;
                }
                if(!isRelinkAccount) {
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    if (error != null) {
                        // Error code 50506 opens the billing error dialog, tagged with this
                        // fragment and the origin. Any other error shows its own message, and a
                        // null error shows the generic linking message.
                        if (error.getCode() == 50506) {
                            BillingErrorDialogFragment dlg = BillingErrorDialogFragment.newInstance("linkaccountfragment");
                            if (dlg != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FROM_ERROR", "linkaccountfragment");
                                bundle.putString("originfragment", mOriginFragment);
                                dlg.setArguments(bundle);
                                dlg.show(getActivity().getSupportFragmentManager(),
                                        dlg.getClass()
                                                .getSimpleName());
                            }
                        } else {
                            Commons.showToast(getActivity(), error.getMessage());
                        }
                    } else {
                        Commons.showToast(getActivity(), getString(R.string.error_linking_bank_account));
                    }
                }else{
                    // A relink failure shows only the relink error snackbar. The spinner is not
                    // hidden in this branch, and dismiss follows in both branches.
                    Commons.showSnackBar(getContext(), getActivity().findViewById(R.id.snackbar_ancher_view), getString(R.string.relink_bank_error_message));
                }
                dismiss();
            }
        };
        // The SSO access token is sent as a Bearer token, and mFundId selects the account. enqueue
        // runs the call asynchronously, so the callback may run after this fragment has changed
        // state.
        RestClient.famMoneyWebService()
                .updateAccount("Bearer " + NicoPrefs.getSSOAccessToken(), updateFundAccount, mFundId)
                .enqueue(_callback);
    }

    private void observePlaidChanges() {
        observeLinkPlaidAccount();
        observeDeletePlaidAccount();

        observePlaidToken();
    }

    private void observePlaidToken() {
        // The observer is tied to this fragment's lifecycle. A null response is ignored.
        plaidViewModel.getLinkToken().observe(this, response -> {
            if (response != null) {
                switch (response.status) {
                    case SUCCESS:
                        // A SUCCESS without data does nothing. An ERROR shows a toast only for
                        // PLAID_TOKEN_GENERATION_ERROR, and OFFLINE just hides the spinner.
                        if (response.data != null)
                            linkAccount(response.data.getPlaidLinkToken());
                        break;
                    case ERROR:
                        if (response.nmError != null) {
                            if (response.nmError.getCode() == Commons.PLAID_TOKEN_GENERATION_ERROR) {
                                Commons.showToast(getActivity(), getString(R.string.error_linking_bank_account));
                            }
                        }
                        break;
                    case LOADING:
                        binder.loadingPanel.progress.setVisibility(View.VISIBLE);
                        break;
                    case OFFLINE:
                        binder.loadingPanel.progress.setVisibility(View.GONE);
                        Timber.d("Device offline. Cannot generate plaid link token");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void observeLinkPlaidAccount() {
        linkAccountViewModel.getLinkPlaidLiveData().observe(this, response -> {
            // The activity-scoped LiveData can redeliver an earlier result to a new observer.
            // Results are handled only while the has-new-data flag is set, and the flag is cleared
            // after the switch.
            if (!linkAccountViewModel.getHasNewData()) {
                return;
            }
            switch (response.status) {
                case LOADING:
                    binder.loadingPanel.progress.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    if (!isAdded()) {
                        return;
                    }
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    // The first successful link sets a per-user pref, for example
                    // "invitation_<name>_show_welcome_trial_sheet" for the user name <name>.
                    if (!NicoPrefs.isBankAccountLinked()) {
                        NicoPrefs.putBoolean(String.format("invitation_%s_show_welcome_trial_sheet", NicoPrefs.getIdpUserName()), true);
                    }
                    if(mPriceScreenListener != null) {
                        mPriceScreenListener.onAccountLinkingSuccess();
                    }
                    LinkAccountResponse linkAccountResponse = null;
                    if (response.data != null) {
                        linkAccountResponse = (LinkAccountResponse) response.data.getResponseData();
                    }
                    boolean isUserFromSignup = false;
                    if (linkAccountResponse != null) {
                        // A bill status equal to NEW's value marks the user as coming from signup,
                        // which later forces navigation to the overview.
                        if (linkAccountResponse.getBilling().getBillStatus().equals(BillStatus.NEW.getValue())) {
                            isUserFromSignup = true;
                        }
                    }
                    // Manual linking stores the plan id and a per-user verify-bank flag, then
                    // navigates itself. It goes to the overview when the origin is the overview or
                    // the user comes from signup, and otherwise to the settings screen. Non-manual
                    // linking leaves navigation to mListener instead.
                    if (linkAccountViewModel.isManualBankLinking()) {
                        NicoPrefs.putPricePlanId(pricePlanId);
                        NicoPrefs.putBoolean(String.format("trial_%s_show_verify_bank_dialog", NicoPrefs.getIdpUserName()), true);
                        if ((!TextUtils.isEmpty(mOriginFragment) && mOriginFragment.equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) || isUserFromSignup) {
                            if (isUserFromSignup) {
                                // Logs one of two onboarding labels, chosen by
                                // linkAccountViewModel.isAMD().
                                AnalyticsHelper.trackOnBoardingEvent(linkAccountViewModel.isAMD() ? "ParentOnOverviewNoTrialAMDBank" : "ParentOnOverviewNoTrialManualBank");
                            }
                            ParentOverviewFragment parentOverviewFragment = new ParentOverviewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("fromLinkAccount", true);
                            parentOverviewFragment.setArguments(bundle);
                            // The overview replaces main_layout without a back-stack entry. The
                            // settings branch below does add one.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.main_layout,
                                            parentOverviewFragment,
                                            ParentOverviewFragment.class.getSimpleName())
                                    .commit();
                        } else {
                            ParentOtherSettingsFragment parentOtherSettingsFragment = new ParentOtherSettingsFragment();
                            Bundle args = new Bundle();
                            args.putString("origin", getResources().getString(R.string.link_bank));
                            parentOtherSettingsFragment.setArguments(args);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.main_layout, parentOtherSettingsFragment,
                                            ParentOtherSettingsFragment.class.getSimpleName())
                                    .addToBackStack(LinkAccountFragment.class.getSimpleName()).commit();
                        }
                    } else {
                        if (!TextUtils.isEmpty(mOriginFragment) && mOriginFragment.equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                            mListener.onAccountLinkingSuccess(LinkAccountSuccess.FROM_OVERVIEW, pricePlanId, isFullDiscount);
                        } else {
                            mListener.onAccountLinkingSuccess(LinkAccountSuccess.FROM_SETTINGS, pricePlanId, isFullDiscount);
                        }
                    }

                    dismiss();
                    break;
                case OFFLINE:
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    break;

                case ERROR:
                    if (!isAdded()) {
                        return;
                    }
                    NMError error = response.nmError;
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    if (error != null) {
                        // Error codes 50501 to 50505 open the billing error dialog. Any other
                        // error shows its own message as a toast.
                        if (error.getCode() == 50501 || error.getCode() == 50502 || error.getCode() == 50505 ||
                                error.getCode() == 50504 || error.getCode() == 50503) {
                            BillingErrorDialogFragment dlg = BillingErrorDialogFragment.newInstance("linkaccountfragment");
                            if (dlg != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FROM_ERROR", "linkaccountfragment");
                                bundle.putString("originfragment", mOriginFragment);
                                dlg.setArguments(bundle);
                                dlg.show(getActivity().getSupportFragmentManager(),
                                        dlg.getClass()
                                                .getSimpleName());
                            }
                        } else {
                            Commons.showToast(getActivity(), error.getMessage());
                        }
                    } else {
                        Commons.showToast(getActivity(), getString(R.string.error_linking_bank_account));
                    }
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    // Any error closes the linking dialog after it has been reported.
                    dismiss();
                    break;
                default:
                    break;
            }
            linkAccountViewModel.setHasNewData(false);
        });
    }

    private void observeDeletePlaidAccount() {
        // Shares the same has-new-data gate. A successful delete clears the stored bank status and
        // the linked flag, notifies the listener and closes the dialog. ERROR and OFFLINE only
        // hide the spinner and keep the dialog open.
        linkAccountViewModel.getDeletePlaidLiveData().observe(this, response -> {
            if (!linkAccountViewModel.getHasNewData()) {
                return;
            }
            switch (response.status) {
                case LOADING:
                    binder.loadingPanel.progress.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    NicoPrefs.setBankAccountStatus("");
                    NicoPrefs.setBankAccountLinked(false);
                    mListener.onDeleteAccountSuccess();
                    dismiss();
                    break;
                case ERROR:
                case OFFLINE:
                    binder.loadingPanel.progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            linkAccountViewModel.setHasNewData(false);
        });
    }

    /**
     * Construct the link initialization URL used to load the Link WebView.
     *
     * @param linkOptions a HashMap configuration for your link surface
     * @return a link initialization URI to load into a WebView
     */
    public Uri generateLinkInitializationUrl(final HashMap<String, String> linkOptions) {
        // Example: {product=auth, baseUrl=B} gives B?isWebview=true&isMobile=true&product=auth.
        // The other options follow in HashMap iteration order, which has no fixed sequence.
        final Uri.Builder linkInitUri = Uri.parse(linkOptions.get("baseUrl"))
                .buildUpon()
                .appendQueryParameter("isWebview", "true")
                .appendQueryParameter("isMobile", "true");

        for (final String key : linkOptions.keySet()) {
            // baseUrl isn't an accepted query parameter
            if (!key.equals("baseUrl")) {
                linkInitUri.appendQueryParameter(key, linkOptions.get(key));
            }
        }

        return linkInitUri.build();
    }

    /**
     * Parse query parameters from Link's redirect URI into a Hashmap of key-value pairs.
     *
     * @param linkUri a URI with query parameters typically passed along on Link redirect
     * @return a key-value representation of metadata contained within linkURi
     */
    public HashMap<String, String> parseLinkUriData(final Uri linkUri) {
        // Never returns null, and a URI without a query gives an empty map. getQueryParameter
        // returns the first value, so a repeated name keeps only its first value.
        final HashMap<String, String> linkData = new HashMap<>();
        final Set<String> queryParams = linkUri.getQueryParameterNames();
        for (final String param : queryParams) {
            linkData.put(param, linkUri.getQueryParameter(param));
        }
        return linkData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement the listener, so the later
        // mListener calls have a target.
        if (context instanceof LinkAccountFragmentListener) {
            mListener = (LinkAccountFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LinkAccountFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        // The view model outlives this fragment, so clearing the flag stops a result that arrives
        // later from being handled by the next instance's observers.
        super.onDetach();
        // Avoid data propagation.
        linkAccountViewModel.setHasNewData(false);
    }

    @Override
    public void onClick(final View v) {
    }
}
