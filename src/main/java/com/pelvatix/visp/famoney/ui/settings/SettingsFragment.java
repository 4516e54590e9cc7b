/*
 * Builds and drives the settings screen for either a parent or a kid login, choosing the layout,
 * list adapter and rows from NicoPrefs.isLoggedAsParent(). onActivityCreated wires three
 * activity-scoped view models: profile data is observed and saved to NicoPrefs, account info
 * rebuilds the parent list, and settings data rebuilds the kid list and its card rows. Row taps
 * come back through SettingsListener for parents or an inline SettingsKidListener for kids, and
 * mostly open another fragment with an "origin" argument. Snackbar retry taps reach onClick and
 * re-issue the matching refresh. The row list mSettings and three reused card SettingType objects
 * are shared state, and updateCardStatus expects the kid list to have been built first.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.ParentSettingsListAdapter;
import com.pelvatix.visp.famoney.adapter.SettingsKidListAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.interfaces.SettingsKidListener;
import com.pelvatix.visp.famoney.interfaces.SettingsListener;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterSecondaryType;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterType;
import com.pelvatix.visp.famoney.model.SettingsListAdapterType;
import com.pelvatix.visp.famoney.model.TagInfo;
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment;
import com.pelvatix.visp.famoney.ui.LinkAccountFragment;
import com.pelvatix.visp.famoney.ui.activity.BaseActivity;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.ui.billing.BillingDialogFragment;
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment;
import com.pelvatix.visp.famoney.ui.billing.PricingFragment;
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.ResendInviteDialogFragment;
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import timber.log.Timber;

/*** SettingsFragment is used to show settings for parent and kid */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, SettingsListener,
        AddChildInviteNotificationFragment.KidInviteDialogDismissListener, BillingDialogFragment.OnBillingDialogDismiss {

    /**
     * List that shows whichever adapter matches the role; it is also the anchor view passed to
     * every snackbar shown in this class.
     */
    private RecyclerView mRecylerView;
    /**
     * Parent-only adapter; it stays null for kid logins, which is why refreshAdapter checks it
     * before pushing rows.
     */
    private ParentSettingsListAdapter mSettingsListAdapter;
    /**
     * Kid-only adapter, created lazily in onActivityCreated or refreshAdapterForKid and kept
     * across list rebuilds.
     */
    private SettingsKidListAdapter mSettingsListKidAdapter = null;
    /**
     * Single progress dialog slot shared by the settings observers and the logout call; each new
     * dialog overwrites it, so only the latest one is reachable for dismissal.
     */
    private Dialog mDialog;
    /**
     * Reset to 0 when the view is set up and incremented each time a settings load ends in the
     * retry snackbar.
     */
    private int mCount;
    private Toolbar toolbar;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Copy of the parent profile read back from NicoPrefs after each successful profile load.
     */
    private ParentProfile mParentProfile;
    /**
     * Last settings payload from SettingsViewModel; the kid rows and updateCardStatus read card
     * status, lock state, locker text and limit from it. It may be null before the first response
     * or after an error without data.
     */
    private Settings mData;
    /**
     * mSpendingCard, mSpendingLimit and mLockCard are reused on every kid list rebuild rather than
     * recreated, so values set on them, such as the lock-card title, survive until overwritten.
     */
    private SettingType mSpendingCard = new SettingType();
    private SettingType mSpendingLimit = new SettingType();
    private SettingType mLockCard = new SettingType();
    private View rootView;
    private GetProfileViewModel mGetProfileViewModel;
    private SettingsViewModel mSettingsViewModel;
    /**
     * Activity-scoped; its cached account info feeds the linked-bank flag in the parent rows and
     * the account data handed to the kid adapter.
     */
    public AccountViewModel mAccountViewModel;
    /**
     * Card update that could not be sent because of a network error, held until the snackbar retry
     * in onClick resends it; null when nothing is pending.
     */
    private HashMap mSettingDataForUpdate = null;
    /**
     * Rows for the current adapter, replaced with a fresh list on every refresh. For kids,
     * positions 0 to 2 must be the card header, lock card and spending limit rows, because
     * updateCardStatus edits them by index.
     */
    private ArrayList<SettingType> mSettings;
    /**
     * Host activity callback, bound in onAttach.
     */
    private SettingsFragmentListener mListener;
    /**
     * Activity captured in onActivityCreated and used for error dialogs and LandingActivity casts.
     */
    private FragmentActivity mContext;

    /**
     * Inflates the parent or kid layout by role; both layouts must contain the toolbar, back
     * button, title header and settings list that onActivityCreated looks up by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The same NicoPrefs role flag is read again in onActivityCreated and in the list
        // builders, so the layout and the rows follow a single role.
        if (NicoPrefs.isLoggedAsParent()) {
            rootView = inflater.inflate(R.layout.settings, container, false);
        } else {
            rootView = inflater.inflate(R.layout.settings_kid, container, false);
        }

        return rootView;
    }

    /**
     * Sets up both roles after the host activity exists, since the view models are scoped to
     * getActivity(). Both roles get profile observation and an immediate profile refresh. The
     * parent branch then attaches ParentSettingsListAdapter and observes account info. The kid
     * branch observes settings, requests them, and prepares SettingsKidListAdapter with its click
     * and network-error callbacks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init view models which are associated with activity
        mGetProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);
        // All three view models come from the activity's provider, so they are shared with other
        // fragments of the same activity and keep their data when this fragment's view is
        // recreated.
        mSettingsViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);


        // Observes profile data
        mGetProfileViewModel.getUserProfile().observe(SettingsFragment.this, data -> {
            // OFFLINE shows the retry snackbar tagged "Profile" and then runs on into the LOADING
            // case's break, so no further work happens for that state.
            switch (data.status) {
                case OFFLINE:
                    UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Profile");
                case LOADING:
                    break;
                case SUCCESS:

                    // populate profile and refresh other views accordingly
                    NicoPrefs.setCurrentLoggedInParentProfile(data.data);
                    // Name and email are stored separately in NicoPrefs, and mParentProfile is
                    // read back from the stored copy rather than taken from the response.
                    NicoPrefs.setParentName(data.data.getFirstname());
                    NicoPrefs.setParentEmail(data.data.getEmail());
                    mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();

                    // Dependent data is refreshed only once the list has an adapter. Parents
                    // reload account info and rebuild rows from the new profile, kids reload child
                    // account info, and both roles reload settings.
                    if (mRecylerView.getAdapter() != null) {
                        if (mGetProfileViewModel != null) {
                            if (NicoPrefs.isLoggedAsParent()) {
                                mAccountViewModel.refreshAccountInfo();
                                refreshAdapter();
                            } else {
                                mAccountViewModel.refreshChildAccountInfo();
                            }
                        }
                        if (mSettingsViewModel != null) {
                            mSettingsViewModel.refreshSettings();
                        }
                    }
                    break;
                case ERROR:
                    if (data.nmError != null) {
                        // Codes 0, 50003, 50005 and 50035 are handled like a lost connection, with
                        // a retry snackbar; any other code gets a formatted error dialog. An error
                        // without an NMError gets the generic dialog.
                        int nmCode = data.nmError.getCode();
                        if (nmCode == 0 || nmCode == 50003 || nmCode == 50005 || nmCode == 50035) {
                            UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Profile");
                        } else {
                            Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, data.nmError), data.nmError);
                        }
                    } else {
                        Commons.showGenericErrorDialog(mContext);
                    }

                    break;
            }
        });

        // Requests a fresh profile each time the screen is set up; results arrive through the
        // observer registered above.
        mGetProfileViewModel.refreshGetProfile();
        mContext = getActivity();

        mCount = 0;
        // Seeds mParentProfile from the stored profile before the fresh one arrives.
        mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        ImageView mBack = rootView.findViewById(R.id.btn_back_header);

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        // Back arrow: when this is the only fragment in the manager there is nothing to pop, so
        // the role's overview fragment is launched instead; otherwise the top back stack entry is
        // popped immediately.
        mBack.setOnClickListener(view -> {
            {
                if (getFragmentManager().getFragments().size() == 1) {
                    BaseFragment tmpFragment;
                    if (NicoPrefs.isLoggedAsParent()) {
                        tmpFragment = new ParentOverviewFragment();

                    } else {
                        tmpFragment = new ChildOverviewFragment();
                    }
                    UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), tmpFragment, tmpFragment.getClass().getSimpleName());
                } else {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

        mRecylerView = rootView.findViewById(R.id.settings);
        mRecylerView.setNestedScrollingEnabled(false);

        //setting up view and other components for the settings screen
        mRecylerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecylerView.setLayoutManager(layoutManager);
        // Parent branch: the adapter is attached first so that refreshAdapter can fill it from the
        // stored profile right away; later account info updates rebuild it again.
        if (NicoPrefs.isLoggedAsParent()) {

            TextView mTitle = rootView.findViewById(R.id.title_header);
            mTitle.setText(R.string.settings);
            mSettingsListAdapter = new ParentSettingsListAdapter(this);
            // ParentSettingsListAdapter receives this fragment as its SettingsListener, so parent
            // row taps arrive at the overrides further down.
            mRecylerView.setAdapter(mSettingsListAdapter);
            ((LandingActivity) getActivity()).hideBottomNavigation();

            refreshAdapter();
            subscribeAccountInfoEvent(mAccountViewModel);
        } else {

            TextView mTitle = rootView.findViewById(R.id.title_header);
            mTitle.setText(R.string.kid_settings_title);
            // Subscribes before requesting, so the results of this refresh already have an
            // observer.
            subscribeSettingsEvents(mSettingsViewModel);
            mSettingsViewModel.refreshSettings();

            if (mSettingsListKidAdapter == null) {
                mSettingsListKidAdapter = new SettingsKidListAdapter(getActivity());
            }

            ((LandingActivity) getActivity()).hideBottomNavigation();

            // Seeds the kid adapter with any account data already cached in the activity-scoped
            // view model.
            if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null) {
                mSettingsListKidAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
            }

            // Adapter-reported network errors show the retry snackbar tagged "Settings". The
            // enclosing fragment is passed explicitly as the click listener because "this" here is
            // the anonymous class.
            mSettingsListKidAdapter.setNetworkErrorListener(new SettingsKidListAdapter.NetworkError() {
                @Override
                public void showError() {

                    UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), SettingsFragment.this, "Settings");

                }
            });


            // Each navigation callback hides the activity's bottom navigation, logs an analytics
            // event and opens a screen. Between them, only the event name, the launched fragment
            // and its "origin" argument differ.
            mSettingsListKidAdapter.setListener(new SettingsKidListener() {
                @Override
                public void onChangePinClick() {

                    // The bottom navigation view is looked up on the host, which must be a
                    // LandingActivity, each time a kid action opens a screen.
                    mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                    mBottomNavigationView.setVisibility(View.GONE);
                    AnalyticsHelper.trackSettingsEvent("KidClicksOnChangePIN", null);

                    ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();

                    Bundle options = new Bundle();
                    options.putString("origin", getResources().getString(R.string.change_pin_kid));
                    mParentOtherSettingsFragment.setArguments(options);

                    UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());

                }

                @Override
                public void onReplacementCardClick() {

                    mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                    mBottomNavigationView.setVisibility(View.GONE);

                    AnalyticsHelper.trackSettingsEvent("KidClicksOnReportCard", null);
                    ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();

                    Bundle options = new Bundle();
                    options.putString("origin", getResources().getString(R.string.replace_kid));
                    mParentOtherSettingsFragment.setArguments(options);

                    UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());

                }

                @Override
                public void onUpdateProfile() {

                    mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                    mBottomNavigationView.setVisibility(View.GONE);
                    AnalyticsHelper.trackSettingsEvent("KidClicksOnOwnProfile", null);
                    EditProfileFragment mEditProfileFragment = new EditProfileFragment();
                    Bundle data = new Bundle();
                    data.putString("origin", "kidProfile");
                    data.putBoolean("resend_invite", false);
                    mEditProfileFragment.setArguments(data);
                    UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mEditProfileFragment, mEditProfileFragment.getClass().getSimpleName());
                }

                @Override
                public void onSpendLimit(int mLimit) {
                    mBottomNavigationView = ((LandingActivity) mContext).findViewById(R.id.navigation);
                    mBottomNavigationView.setVisibility(View.GONE);
                    AnalyticsHelper.trackSettingsEvent("KidClicksOnSpendLimits", null);
                    ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();

                    Bundle options = new Bundle();
                    options.putString("origin", getResources().getString(R.string.spend_limit_kid));
                    mParentOtherSettingsFragment.setArguments(options);
                    UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());

                }

                // Card toggles arrive with the adapter's own network check and go through
                // updateCardSettings, which either sends the change or stashes it.
                @Override
                public void onCardToggled(HashMap data, boolean isNetworkError) {
                    updateCardSettings(data, isNetworkError);

                }

                // Blocked-category and delete-account taps are accepted but do nothing on this
                // screen.
                @Override
                public void onBlockedCategoryClick() {


                }

                @Override
                public void onDeleteAccountClicked() {
                }
            });
        }//kid
    }


    /**
     * Sends a card settings change or, on a network error, keeps it in mSettingDataForUpdate and
     * shows a snackbar tagged "CardSettings". The snackbar retry calls back here with the current
     * connectivity. A still-offline retry stashes the same map again and reshows the snackbar,
     * while a connected retry sends it and clears the stash.
     */
    private void updateCardSettings(HashMap data, boolean isNetworkError) {

        if (isNetworkError) {
            mSettingDataForUpdate = data;

            UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), SettingsFragment.this, "CardSettings");
        } else {
            mSettingsViewModel.updateSettings(data);
            mSettingDataForUpdate = null;
        }
    }

    private void subscribeAccountInfoEvent(AccountViewModel accountViewModel) {

        // Parent only: each successful account info load rebuilds the rows, so the linked-bank
        // flag from bankWithUnverifiedStatus is recomputed; loading and error states change
        // nothing. The view lifecycle owner drops this observer when the view is destroyed.
        accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), accountInfoApiResposne -> {
                    if (SettingsFragment.this.isAdded()) {
                        switch (accountInfoApiResposne.status) {

                            case LOADING:
                                break;
                            case SUCCESS:
                                refreshAdapter();

                                break;

                            case ERROR:
                                break;
                        }
                    }
                }
        );
    }

    private void subscribeSettingsEvents(SettingsViewModel settingsViewModel) {

        // Observed with the activity as lifecycle owner, so this observer lives as long as the
        // activity; the isAdded guard keeps it from touching views or resources while the fragment
        // is detached.
        settingsViewModel.getAllSettings().observe(getActivity(), accounts -> {
                    if (SettingsFragment.this.isAdded()) {
                        switch (accounts.status) {
                            // OFFLINE still applies whatever data the response carries, so the
                            // list and card rows are rebuilt and the progress dialog is closed
                            // even without a new payload.
                            case OFFLINE:

                                UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                                mCount++;

                                mData = accounts.data;
                                refreshAdapterForKid();
                                updateCardStatus(mData);
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }

                                break;

                            case LOADING:
                                // Closes any dialog still showing before creating a new one, so a
                                // repeated LOADING does not leave an earlier spinner on screen.
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                mDialog = new Dialog(getActivity());

                                Commons.showProgressDialog(mDialog, false);
                                break;

                            case SUCCESS:
                                // A SUCCESS without data leaves the previous rows and any open
                                // progress dialog in place.
                                if (accounts.data != null) {
                                    mData = accounts.data;
                                    refreshAdapterForKid();
                                    updateCardStatus(mData);
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                                break;

                            case ERROR:
                                if (accounts.nmError != null) {
                                    // The same connection-type codes as in the profile observer
                                    // get a retry snackbar and increment mCount; other errors show
                                    // a dialog. After either, the rows are rebuilt from whatever
                                    // data came back.
                                    int nmCode = accounts.nmError.getCode();
                                    if (nmCode == 0 || nmCode == 50003 || nmCode == 50005 || nmCode == 50035) {
                                        UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                                        mCount++;

                                    } else {
                                        Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, accounts.nmError), accounts.nmError);

                                    }
                                } else {
                                    Commons.showGenericErrorDialog(mContext);
                                }
                                //in case of any error refreshing data
                                mData = accounts.data;
                                refreshAdapterForKid();
                                updateCardStatus(mData);
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                break;
                        }
                    }
                }
        );

        //card settings update- result
        settingsViewModel.mSettingsUpdateStatus.observe(SettingsFragment.this, data -> {
                    // Result of a card settings update. LOADING opens a progress dialog, and
                    // SUCCESS reloads settings plus the role's account info, so the rows reflect
                    // the saved state.
                    if (SettingsFragment.this.isAdded()) {
                        switch (data.status) {
                            case LOADING:
                                mDialog = new Dialog(getActivity());
                                Commons.showProgressDialog(mDialog, false);
                                break;
                            case SUCCESS:
                                // For example, a lock toggle: updateSettings posts LOADING and
                                // shows dialog A. SUCCESS triggers refreshSettings, whose LOADING
                                // dismisses A and shows B. The settings SUCCESS then redraws the
                                // card rows and dismisses B.
                                settingsViewModel.refreshSettings();

                                if (NicoPrefs.isLoggedAsParent()) {
                                    mAccountViewModel.refreshAccountInfo();
                                } else {
                                    mAccountViewModel.refreshChildAccountInfo();
                                }
                                break;
                            case OFFLINE:
                                break;
                            case ERROR:
                                // The progress dialog is dismissed before any error feedback is
                                // shown.
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                if (data.nmError != null) {
                                    int nmCode = data.nmError.getCode();
                                    if (nmCode == 0 || nmCode == 50003 || nmCode == 50005 || nmCode == 50035) {
                                        UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view));
                                    } else if (Commons.isErrorOnDatabaseOrGalileo(data.nmError)) {
                                        // Shows a toast and redraws the card rows from mData, the
                                        // last loaded settings, so the card controls return to the
                                        // stored state.
                                        Commons.showToast(getContext(), getString(R.string.sorry_wrong_try_again));
                                        updateCardStatus(mData);
                                    } else if (data.nmError.getCode() == 40030) {
                                        // Code 40030 marks the kid adapter's card as locked
                                        // instead of showing an error.
                                        mSettingsListKidAdapter.setCardLocked(true);
                                    } else {
                                        Commons.showGenericErrorDialog(getActivity(), Commons.getFormattedErrorMessage(getActivity(), data.nmError), data.nmError);
                                    }
                                } else {
                                    Commons.showGenericErrorDialog(getActivity());
                                }
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the rows from scratch for the current role and pushes them to the parent adapter;
     * for kid logins mSettingsListAdapter is null, so only mSettings is rebuilt.
     */
    private void refreshAdapter() {
        mSettings = new ArrayList<>();
        setSettingsList(NicoPrefs.isLoggedAsParent());
        if (mSettingsListAdapter != null) {
            mSettingsListAdapter.setSettingsData(mSettings);
            mSettingsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Kid counterpart of refreshAdapter: rebuilds the rows, refreshes the adapter's account data
     * and reattaches the adapter to the list.
     */
    private void refreshAdapterForKid() {
        mSettings = new ArrayList<>();
        // Scroll state is captured before the rebuild and handed back to the layout manager, which
        // applies it on its next layout pass after the adapter is set again.
        Parcelable recylerViewState = mRecylerView.getLayoutManager().onSaveInstanceState();
        // Building rows calls getString, which needs the fragment attached; when it is detached,
        // mSettings stays empty.
        if (SettingsFragment.this.isAdded()) {
            setSettingsList(NicoPrefs.isLoggedAsParent());
        }
        if (mSettingsListKidAdapter == null) {
            mSettingsListKidAdapter = new SettingsKidListAdapter(getActivity());
        }
        if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null) {
            mSettingsListKidAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
        }
        mRecylerView.getLayoutManager().onRestoreInstanceState(recylerViewState);
        mSettingsListKidAdapter.setSettingsData(mSettings);
        // setAdapter runs on every rebuild and replaces whatever adapter the list held before.
        mRecylerView.setAdapter(mSettingsListKidAdapter);
        mSettingsListKidAdapter.notifyDataSetChanged();
    }

    //add all parent or kid setting info
    private void setSettingsList(Boolean isParent) {


        // Parent rows in display order: a manage-kids header, one row per child or a placeholder,
        // an optional add-kid row, then profile, plan, security, bank, notification and help rows,
        // tutorial, legal, data sharing, version and logout. BLANK_HEADER entries act as spacers.
        if (isParent) {

            mSettings.add(getSettingType(SettingsListAdapterType.HEADER.getValue(), -1, getString(R.string.manage_kids), -1));
            int kidsCount = 0;
            ParentProfile profileData = NicoPrefs.getCurrentLoggedInParentProfile();
            if (profileData != null && profileData.getChildren() != null && !profileData.getChildren().isEmpty()) {

                kidsCount = profileData.getChildren().size();
                // Each child row stores the child id as its data and carries the verified flag;
                // the name comes from first and last name through the child_full_name string.
                for (ParentProfile prof : profileData.getChildren()) {

                    String name = String.format(getString(R.string.child_full_name), prof.getFirstname(), prof.getLastname());

                    SettingType childType = getSettingType(SettingsListAdapterType.CHILD_PROFILE.getValue(), -1, (TextUtils.isEmpty(name)) ? "" : name, R.drawable.avatar_kid);
                    childType.setVerified(prof.isVerified());
                    childType.setData(prof.getId());
                    mSettings.add(childType);
                }
            }
            // With no children, a placeholder CHILD_PROFILE row takes the place of the child list.
            if (kidsCount == 0) {
                mSettings.add(getSettingType(SettingsListAdapterType.CHILD_PROFILE.getValue(), -1, getString(R.string.no_kid), R.drawable.ic_rb_info_ic_addkid_40_black));
            } else if (kidsCount < Commons.getKidsLimit() || profileData != null && profileData.getBillStatus() == BillStatus.IN_TRIAL_PP || profileData != null && profileData.getBillStatus() == BillStatus.DEACTIVATE) {
                mSettings.add(getSettingType(SettingsListAdapterType.ADD_KID.getValue(), -1, getString(R.string.add_kid), R.drawable.ic_rb_controllers_ic_plus_16_blue));
            }

            mSettings.add(getSettingType(SettingsListAdapterType.HEADER.getValue(), -1, getString(R.string.manage_my_acc), -1));
            mSettings.add(getSettingType(SettingsListAdapterType.PROFILE.getValue(), -1, getString(R.string.my_profile), R.drawable.ic_rb_info_ic_profile_32_black));
            mSettings.add(getSettingType(SettingsListAdapterType.PLAN_INFO.getValue(), -1, getString(R.string.plan_info), R.drawable.ic_rb_info_ic_bill_32_black));
            mSettings.add(getSettingType(SettingsListAdapterType.LOGIN_SECURITY.getValue(), -1, getString(R.string.login_and_sec), R.drawable.ic_rb_info_ic_touchid_32_black));

            // The linked-bank row's boolean flag is set when any fund is unverified or needs an
            // update.
            SettingType lb = getSettingType(SettingsListAdapterType.LINK_BANK.getValue(), -1, getString(R.string.linked_bank_text), R.drawable.ic_rb_bank_32_black);
            if (bankWithUnverifiedStatus()) {
                lb.setBoolData(true);
            }
            mSettings.add(lb);

            mSettings.add(getSettingType(SettingsListAdapterType.NOTIFICATIONS.getValue(), -1, getString(R.string.notify_title), R.drawable.ic_rb_alerts_32_black));
            mSettings.add(getSettingType(SettingsListAdapterType.HELP.getValue(), -1, getString(R.string.setting_help_title), R.drawable.ic_rb_info_ic_help_32_black));
            mSettings.add(getSettingType(SettingsListAdapterType.BLANK_HEADER.getValue(), -1, "", -1));
            mSettings.add(getSettingType(SettingsListAdapterType.TUTORIAL.getValue(), -1, getString(R.string.setting_tutorial_title), -1));
            mSettings.add(getSettingType(SettingsListAdapterType.BLANK_HEADER.getValue(), -1, "", -1));
            mSettings.add(getSettingType(SettingsListAdapterType.LEGAL.getValue(), -1, getString(R.string.setting_legal_title), -1));


            mSettings.add(getSettingType(SettingsListAdapterType.DATA_SHARING.getValue(), -1, getString(R.string.setting_data_sharing_preferences_title), -1));

            // The version row carries a fixed description string instead of reading it at runtime.
            SettingType version = getSettingType(SettingsListAdapterType.VERSION.getValue(), -1, getString(R.string.version_settings), -1);
            version.setDescription("1.7.0 (172)");

            mSettings.add(version);
            mSettings.add(getSettingType(SettingsListAdapterType.LOGOUT.getValue(), -1, getString(R.string.logout), -1));

        } else {//Kid

            // Kid rows: the first three entries are the shared card header, lock card and spending
            // limit objects, which updateCardStatus later addresses at indices 0, 1 and 2.
            mSpendingCard.setTitle(getResources().getString(R.string.spend_card));
            mSpendingCard.setType(SettingsKidListAdapterType.CARDHEADER.getValue());
            if (mData != null && mData.getCardStatus() != null) {
                mSpendingCard.setCardStatus(mData.getCardStatus());
            }
            mSettings.add(mSpendingCard);

            // The lock-card title is set only when it is empty, so a title already on the shared
            // object is kept across rebuilds.
            if (TextUtils.isEmpty(mLockCard.getTitle())) {
                mLockCard.setTitle(getString(R.string.msg_lock_kid_card));
            }
            mLockCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            mLockCard.setSecondaryType(SettingsKidListAdapterSecondaryType.LOCKCARD.getValue());
            // Lock state, locker description and limit are copied only when settings have loaded;
            // otherwise the shared objects keep their previous values.
            if (mData != null) {
                mLockCard.setBoolData(mData.getCardLock());
            }
            if (mData != null && mData.getCardLocker() != null) {
                mLockCard.setDescription(mData.getCardLocker());
            }
            mSettings.add(mLockCard);

            mSpendingLimit.setTitle(getResources().getString(R.string.setting_spend_limit));
            mSpendingLimit.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            mSpendingLimit.setSecondaryType(SettingsKidListAdapterSecondaryType.SPENDLIMIT.getValue());
            if (mData != null) {
                mSpendingLimit.setIntData(mData.getCardLimit());
            }
            mSettings.add(mSpendingLimit);

            // The remaining kid rows are created fresh on each rebuild; secondary types tell apart
            // rows that share the PRIMARY or KIDHELP type.
            mSettings.add(getSettingType(SettingsKidListAdapterType.PRIMARY.getValue(), SettingsKidListAdapterSecondaryType.CHANGEPIN.getValue(), getString(R.string.change_pin_title), -1));

            mSettings.add(getSettingType(SettingsKidListAdapterType.PRIMARY.getValue(), SettingsKidListAdapterSecondaryType.REPLACEMENTCARD.getValue(), getString(R.string.report_lost), -1));

            mSettings.add(getSettingType(SettingsKidListAdapterType.HEADER.getValue(), -1, getString(R.string.manage_my_acc), -1));
            mSettings.add(getSettingType(SettingsKidListAdapterType.UPDATEPROFILE.getValue(), -1, getString(R.string.edit_my_profile), R.drawable.ic_rb_info_ic_profile_32_black));
            mSettings.add(getSettingType(SettingsKidListAdapterType.KIDHELP.getValue(), SettingsKidListAdapterSecondaryType.LOGINSECURITY.getValue(), getString(R.string.login_and_sec), R.drawable.ic_rb_info_ic_touchid_32_black));
            mSettings.add(getSettingType(SettingsKidListAdapterType.KIDHELP.getValue(), SettingsKidListAdapterSecondaryType.NOTIFICATIONKID.getValue(), getString(R.string.notify_title), R.drawable.ic_rb_alerts_32_black));
            mSettings.add(getSettingType(SettingsKidListAdapterType.KIDHELP.getValue(), SettingsKidListAdapterSecondaryType.KIDHELP.getValue(), getString(R.string.setting_help_title), R.drawable.ic_rb_info_ic_help_32_black));
            mSettings.add(getSettingType(SettingsKidListAdapterType.BLANK_HEADER.getValue(), -1, "", -1));
            mSettings.add(getSettingType(SettingsKidListAdapterType.PRIMARY.getValue(), SettingsKidListAdapterSecondaryType.TUTORIALS.getValue(), getString(R.string.setting_tutorial_title), -1));
            mSettings.add(getSettingType(SettingsKidListAdapterType.BLANK_HEADER.getValue(), -1, "", -1));
            mSettings.add(getSettingType(SettingsKidListAdapterType.PRIMARY.getValue(), SettingsKidListAdapterSecondaryType.LEGALKID.getValue(), getString(R.string.setting_legal_title), -1));

            SettingType version = getSettingType(SettingsKidListAdapterType.VERSION.getValue(), -1, getString(R.string.version_settings), -1);
            version.setDescription("1.7.0 (172)");
            mSettings.add(version);
            mSettings.add(getSettingType(SettingsKidListAdapterType.BLANK_HEADER.getValue(), -1, "", -1));
            mSettings.add(getSettingType(SettingsKidListAdapterType.LOGOUT.getValue(), -1, getString(R.string.logout), -1));

        }
    }

    /**
     * Scans the cached account info for the first fund whose status is "unverified" or that
     * reports an update is required, and stops at the first match. For example, funds [verified,
     * unverified] give true at the second fund, while missing account info or an empty or missing
     * fund list gives false. A NullPointerException during the scan is logged and leaves the
     * result as found so far.
     */
    private boolean bankWithUnverifiedStatus() {

        boolean unverified = false;

        // Only an already-loaded account info value is inspected; no request is made here.
        if (mAccountViewModel.getAccountInfo().getValue() != null) {
            AccountInfo accountInfo = mAccountViewModel.getAccountInfo().getValue().data;
            try {
                if (accountInfo != null && accountInfo.getFundList() != null && !accountInfo.getFundList().isEmpty()) {
                    for (AccountInfo.Fund fund : accountInfo.getFundList()) {

                        if (fund.getStatus() != null && fund.getStatus().equals("unverified")) {
                            unverified = true;
                            break;
                        }

                        if (fund.isFundUpdateRequired()) {
                            unverified = true;
                            break;
                        }

                    }
                }
            } catch (NullPointerException e) {
                Timber.e(e);
            }
        }
        return unverified;

    }

    /**
     * Builds one row; -1 for secondary or icon means "leave unset", so those fields keep
     * SettingType's defaults.
     */
    private SettingType getSettingType(int primary, int secondary, String title, int icon) {
        SettingType settingType = new SettingType();
        settingType.setType(primary);
        settingType.setTitle(title);
        if (secondary != -1) {
            settingType.setSecondaryType(secondary);
        }
        if (icon != -1) {
            settingType.setLeftImage(icon);
        }
        return settingType;
    }

    /**
     * Runs the base dismissal and then tells the host that settings was left; mListener has been
     * bound in onAttach.
     */
    @Override
    public void dismissPage() {
        super.dismissPage();
        mListener.onSettingsBackClicked();
    }

    /**
     * For a snackbar retry, reads the TagInfo on the action view and checks its tags. With a card
     * update pending, "CardSettings" resends it and "Profile" or "Settings" reload their data;
     * with nothing pending, only "Profile" and "Settings" are handled. A click on any other view
     * signs out.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar();
            if (mSettingDataForUpdate != null) {
                TagInfo tagInfo = (TagInfo) view.getTag();
                if (tagInfo != null) {
                    if (tagInfo.getTags().contains("CardSettings")) {
                        updateCardSettings(mSettingDataForUpdate, !TeenApplication.isNetworkConnected());
                    } else if (tagInfo.getTags().contains("Profile")) {
                        mGetProfileViewModel.refreshGetProfile();
                    } else if (tagInfo.getTags().contains("Settings")) {
                        mSettingsViewModel.refreshSettings();
                    }
                }

            } else {
                TagInfo tagInfo = (TagInfo) view.getTag();
                if (tagInfo != null) {
                    if (tagInfo.getTags().contains("Profile")) {
                        mGetProfileViewModel.refreshGetProfile();
                    } else if (tagInfo.getTags().contains("Settings")) {
                        mSettingsViewModel.refreshSettings();
                    }
                }
            }

        } else {
            // Logout Parent
            signOut();
        }
    }

    /**
     * Opens the sign-in activity in a new task and finishes the current activity; unlike
     * processLocalLogout, it neither clears stored preferences nor calls a logout service.
     */
    public void signOut() {
        Intent i = new Intent(getActivity(), SignInActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The host must implement SettingsFragmentListener or attaching throws, which keeps mListener
     * set for dismissPage and addKidFromSettings.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsFragmentListener) {
            mListener = (SettingsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SettingsFragmentListener");
        }
    }

    /**
     * Opens the wallet-load screen with this class's simple name as "origin"; the null checks skip
     * the launch when no activity is attached.
     */
    @Override
    public void onNotEnoughMoney() {
        Bundle data = new Bundle();
        data.putString("origin", SettingsFragment.class.getSimpleName());
        LoadWalletFragment fundLoadFragment = new LoadWalletFragment();
        fundLoadFragment.setArguments(data);
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), fundLoadFragment, fundLoadFragment.getClass().getSimpleName());
        }
    }


    /**
     * Reloads the profile; its SUCCESS handler then refreshes account info, settings and the
     * parent rows.
     */
    @Override
    public void onPlanActivated() {
        // try refreshing profile data
        mGetProfileViewModel.refreshGetProfile();
    }


    /**
     * Logs a role-specific analytics event and then runs the full logout, which ends both the
     * server session and local state.
     */
    @Override
    public void onLogoutClick() {
        if (NicoPrefs.isLoggedAsParent()) {
            AnalyticsHelper.trackSettingsEvent("ParentClicksOnLogOut", null);
        } else {
            AnalyticsHelper.trackSettingsEvent("KidClicksOnLogOut", null);
        }
        processRemoteLogout();

    }

    /**
     * Opens per-child settings, passing the child id under "selected_child_profile_id".
     */
    @Override
    public void manageKid(String childId) {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnKidSettings", childId, null);
        SettingsKidFragment settingsKidFragment = new SettingsKidFragment();
        Bundle options = new Bundle();
        options.putString("selected_child_profile_id", childId);
        settingsKidFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), settingsKidFragment, settingsKidFragment.getClass().getSimpleName());

    }

    /**
     * Opens profile editing in parent mode with the resend-invite option off.
     */
    @Override
    public void manageProfile() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnOwnProfile", null);
        EditProfileFragment mEditProfileFragment = new EditProfileFragment();
        Bundle data = new Bundle();
        data.putString("origin", "parent");
        data.putBoolean("resend_invite", false);
        mEditProfileFragment.setArguments(data);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mEditProfileFragment, mEditProfileFragment.getClass().getSimpleName());
    }

    /**
     * Opens ParentOtherSettingsFragment in the mode picked by the link_bank string passed as
     * "origin".
     */
    @Override
    public void linkedBankAccounts() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnLinkedBank", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.link_bank));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }

    /**
     * Like linkedBankAccounts, the handlers from here to dataSharing differ only in the analytics
     * event and the resource string passed as "origin".
     */
    @Override
    public void loginAndSecurity() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnLoginSettings", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.change_pwd));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }

    @Override
    public void notifications() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnNotifications", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.notify));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }

    @Override
    public void help() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnHelp", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.setting_help));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }

    /**
     * Legal pages need a connection. Offline, a retry snackbar is shown unless one is already
     * showing, a flag that onDestroyView resets.
     */
    @Override
    public void legalPrivacy() {
        if (TeenApplication.isNetworkConnected()) {
            AnalyticsHelper.trackSettingsEvent("ParentClicksOnLegal", null);
            ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
            Bundle options = new Bundle();
            options.putString("origin", getResources().getString(R.string.setting_legal));
            mParentOtherSettingsFragment.setArguments(options);
            UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
        } else {
            if (!UiHelper.isSnackBarShowing()) {
                UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
            }
        }
    }

    @Override
    public void dataSharing() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnBankData", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.setting_data_sharing_preferences));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }


    /**
     * Online, logs the resend attempt with a "Settings" source and opens the resend-invite dialog
     * for that child; offline, shows the retry snackbar.
     */
    @Override
    public void resendInviteClick(String childId) {

        if (TeenApplication.isNetworkConnected()) {
            HashMap<String, String> attributes = AnalyticsHelper.getResendInviteExtraParams(childId, "Settings");
            AnalyticsHelper.trackOnBoardingEvent("ParentInitiatesResendInvite", attributes);

            ResendInviteDialogFragment resendInviteDialogFragment = ResendInviteDialogFragment.newInstance(childId);
            resendInviteDialogFragment.show(getFragmentManager(), "ResendInviteBottomSheet");
        } else {
            UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
        }

    }

    /**
     * A parent whose bill status is NEW and whose stored bank status is not "unverified" sees
     * pricing; every other case gets the link-bank reminder dialog.
     */
    @Override
    public void linkBank() {
        // Needs a stored profile and a non-null stored bank status, since equals is called on it.
        if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.NEW && !NicoPrefs.getBankAccountStatus().equals("unverified")) {
            PricingFragment fragment = new PricingFragment();
            fragment.show(getActivity().getSupportFragmentManager(), "PricingFragment");
        } else {
            LinkBankReminderDialogFragment linkBankReminderDialogFragment = LinkBankReminderDialogFragment.newInstance("Settings");
            linkBankReminderDialogFragment.show(getFragmentManager(), "LinkReminderDialog");
        }
    }

    /**
     * Offline shows the retry snackbar. Online, a parent whose child count equals
     * Commons.getKidsLimit() gets the billing dialog when in trial, or a max-kids alert otherwise.
     * Below that, zero children lead to the consent flow and one or more hand off to the host
     * through onAddKidClicked.
     */
    @Override
    public void addKidFromSettings() {
        if (TeenApplication.isNetworkConnected()) {
            boolean inPlanTrial = (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.IN_TRIAL_PP);
            // Needs a stored profile with a non-null children list; the list size is compared for
            // equality with the limit.
            if (NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() == Commons.getKidsLimit()) {
                if (inPlanTrial) {
                    BillingDialogFragment billingDialogFragment = BillingDialogFragment.newInstance();
                    billingDialogFragment.setOnDismissListener(this);
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                        billingDialogFragment.show(getActivity().getSupportFragmentManager(), "BillingDialogFragment");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
                    builder.setTitle(" ")
                            .setMessage(getString(R.string.max_kids_added, Commons.getKidsLimit()))
                            .setPositiveButton(getString(R.string.got_it), (dialog, which) -> dialog.dismiss())
                            .setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The message view exists only once the dialog has been shown, so styling
                    // happens after show().
                    TextView messageText = alertDialog.findViewById(android.R.id.message);
                    messageText.setTextSize(17);
                    messageText.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.dark_nico));
                    messageText.setGravity(Gravity.CENTER);
                }
            } else {
                // A list size is never below zero, so childCount takes the list size.
                int childCount = -1;
                if (NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() >= 0)
                    childCount = NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size();

                // For example, zero children open the consent step on LandingActivity, while two
                // children go straight to the host's add-kid flow with this class's name as the
                // source.
                if (childCount < 1) {
                    ((LandingActivity) mContext).showCoppaConsent();
                } else {
                    mListener.onAddKidClicked(SettingsFragment.class.getSimpleName());
                }
            }
        } else {
            UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
        }
    }

    @Override
    public void onTutorialClicked() {
        AnalyticsHelper.trackSettingsEvent("SettingsTutorialsView", null);
        ParentOtherSettingsFragment mParentOtherSettingsFragment = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.setting_tutorial_title));
        mParentOtherSettingsFragment.setArguments(options);
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), mParentOtherSettingsFragment, mParentOtherSettingsFragment.getClass().getSimpleName());
    }

    /**
     * The limit alert appears only when account info is loaded, the fund list has reached
     * Commons.getFundAccountsLimit(), and isBankUnverified finds every fund unverified; otherwise
     * pricing opens. With a limit of 3, three unverified funds show the alert, while three funds
     * with one verified open pricing.
     */
    @Override
    public void onStartTrialClick() {
        ApiResponse<AccountInfo> accountInfo = mAccountViewModel.getAccountInfo().getValue();
        if (accountInfo != null && accountInfo.data != null && accountInfo.data.getFundList() != null && accountInfo.data.getFundList().size() >= Commons.getFundAccountsLimit() && isBankUnverified()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
            builder.setTitle(getString(R.string.cant_add_more_than_three_banks, Commons.getFundAccountsLimit())).
                    setMessage(getString(R.string.cant_add_more_than_three_banks_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.got_it), (dialogInterface, i) -> dialogInterface.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            PricingFragment fragment = new PricingFragment();
            fragment.show(getActivity().getSupportFragmentManager(), "PricingFragment");
        }
    }

    /**
     * Returns true unless some fund's status is not "unverified", stopping at the first such fund.
     * For example, [unverified, verified] gives false after two checks, and an empty list gives
     * true. It reads the cached account info directly, so callers check that it is loaded first,
     * as onStartTrialClick does.
     */
    private Boolean isBankUnverified() {
        List<AccountInfo.Fund> fundAccounts = mAccountViewModel.getAccountInfo().getValue().data.getFundList();
        Boolean isBankUnverified = true;

        for (AccountInfo.Fund ba : fundAccounts) {
            isBankUnverified = ba.getStatus().equals("unverified");
            if (!isBankUnverified) {
                break;
            }
        }
        return isBankUnverified;
    }


    /**
     * Opens plan information with no arguments.
     */
    @Override
    public void planInfoClick() {
        AnalyticsHelper.trackSettingsEvent("ParentSettingsMyPlan", null);
        PlanInfoFragment planInfoFragment = new PlanInfoFragment();
        UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), planInfoFragment, planInfoFragment.getClass().getSimpleName());
    }

    /**
     * Same target and "origin" as linkedBankAccounts, but placed through
     * BaseActivity.replaceFragment into main_layout instead of UiHelper.launchFragment.
     */
    @Override
    public void onVerifyBankClick() {
        AnalyticsHelper.trackSettingsEvent("ParentClicksOnLinkedBank", null);
        Fragment frag = new ParentOtherSettingsFragment();
        Bundle options = new Bundle();
        options.putString("origin", getResources().getString(R.string.link_bank));
        frag.setArguments(options);
        ((BaseActivity) getActivity()).replaceFragment(frag, R.id.main_layout, true);
    }

    /**
     * Shows a non-cancelable notice whose single button only closes it.
     */
    @Override
    public void onVerifyingBankClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        AlertDialog alertDialog = builder.setTitle(R.string.verifying_your_account)
                .setMessage(R.string.verifying_your_account_content)
                .setPositiveButton(R.string.got_it, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * Ends the session locally in a fixed order: Apptentive logout, clearing stored user
     * preferences, starting the login flow, then finishing the activity if one is still attached.
     */
    private void processLocalLogout() {
        Apptentive.logout();
        NicoPrefs.clearUserPreferences();
        UiHelper.launchLoginFlow();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }

    }

    /**
     * Stops the messaging service first in every case. Without an SSO token only local logout
     * runs. Otherwise a progress dialog is shown and the server logout is called; both its success
     * and failure callbacks run local logout, so the user is signed out locally whatever the
     * server answers.
     */
    public void processRemoteLogout() {
        String sso = NicoPrefs.getSSOAccessToken();

        WebSocketMessagingService.getInstance().stop();

        if (TextUtils.isEmpty(sso)) {
            processLocalLogout();
            return;
        }

        try {
            mDialog = new Dialog(getActivity());
            Commons.showProgressDialog(mDialog);
            // The stored token is read again and decoded from URL encoding as UTF-8 before it is
            // sent.
            RestClient.famMoneyWebService().logout(URLDecoder.decode(NicoPrefs.getSSOAccessToken(), "utf-8")).enqueue(new ApiCallback<ResponseBody>() {
                @Override
                public void onFailure(NMError error) {
                    processLocalLogout();
                    if (mDialog != null && mDialog.isShowing() && SettingsFragment.this.isAdded()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(ResponseBody response) {
                    processLocalLogout();
                    if (mDialog != null && mDialog.isShowing() && SettingsFragment.this.isAdded()) {
                        mDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while preparing or sending the request, including an
            // unsupported-encoding error from URLDecoder.decode, falls back to local logout.
            processLocalLogout();

        }
    }

    /**
     * Makes the activity's bottom navigation visible again after this screen and its kid actions
     * have hidden it.
     */
    private void showBottomNavigation() {
        mBottomNavigationView = getActivity().findViewById(R.id.navigation);
        mBottomNavigationView.setVisibility(View.VISIBLE);

    }

    /**
     * Parent: bottom navigation is shown again and two back stack cases are unwound. Kid: the
     * activity is finished when the top back stack entry has no name. Every path returns false.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();

        if (NicoPrefs.isLoggedAsParent()) {

            if (fm != null) {
                showBottomNavigation();
                // If the top entry is named after LoadWalletFragment and there are more than two
                // entries, everything from the entry at index 2 upward is popped, that entry
                // included. For example, five entries [A, B, C, D, LoadWallet] leave only A and B.
                if (fm.getBackStackEntryCount() > 2 && (fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName()).equals(LoadWalletFragment.class.getSimpleName())) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate(fm.getBackStackEntryAt(2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // Checked against the stack as it stands after any pop above; a
                // LinkAccountFragment on top is removed with one extra pop.
                if (fm.getBackStackEntryCount() > 0 && (fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName()).equals(LinkAccountFragment.class.getSimpleName())) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }

            }

        } else {
            if (fm.getBackStackEntryCount() > 0 && (fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName()) == null) {
                mContext.finish();

            }

        }
        return false;
    }

    /**
     * Redraws the first three kid rows from a settings payload. It needs mSettings built by the
     * kid branch of setSettingsList and an existing mSettingsListKidAdapter. With data, the lock
     * card's data becomes "true" or "false", card status goes to the lock and limit rows, and
     * UiHelper.updateCardStatus adjusts the header and lock rows. With null data, only titles and
     * types are reset.
     */
    private void updateCardStatus(Settings data) {

        mSpendingCard = mSettings.get(0);
        mSpendingCard.setTitle(getResources().getString(R.string.spend_card));
        mSpendingCard.setType(SettingsKidListAdapterType.CARDHEADER.getValue());

        mLockCard = mSettings.get(1);
        mLockCard.setTitle(getString(R.string.msg_lock_kid_card));
        mLockCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        mLockCard.setSecondaryType(SettingsKidListAdapterSecondaryType.LOCKCARD.getValue());

        if (data != null) {
            mLockCard.setData((data.getCardLock()) ? "true" : "false");
            mLockCard.setCardStatus(data.getCardStatus());
            mSettings.get(2).setCardStatus(data.getCardStatus());
            UiHelper.updateCardStatus(data, mSpendingCard, mLockCard);

        }
        // Only positions 0 to 2 are rebound, matching the three rows edited above.
        mSettingsListKidAdapter.notifyItemRangeChanged(0, 3);

    }

    /**
     * Clears UiHelper's snackbar-showing flag when the view goes away, so checks such as the one
     * in legalPrivacy do not see a stale true on a later screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (UiHelper.isSnackBarShowing()) {
            UiHelper.setIsSnackBarShowing(false);
        }
    }


    /**
     * Invite dialog dismissal needs no action on this screen.
     */
    @Override
    public void kidInviteAlertDismissed() {

    }

    /**
     * Callbacks the host activity must provide: leaving settings, and starting the add-kid flow
     * with the name of the screen it came from.
     */
    public interface SettingsFragmentListener {
        void onSettingsBackClicked();

        void onAddKidClicked(String sourceFragment);

    }

}
