/*
 * Runs one settings screen for a parent or kid account, chosen by the "origin" argument.
 * onCreateView inflates the layout for that origin, setToolBar sets the title and back behaviour,
 * and onActivityCreated wires the views, builds SettingType rows for a RecyclerView adapter and
 * subscribes to view models scoped to the activity. Settings, account and profile LiveData results
 * come back through observers into handleUI, the refresh*Data methods and the bank-account list.
 * User changes go out through onSettingsChange to SettingsViewModel, or, on the bank screen,
 * straight to the web service for the fund chosen by position. An offline action shows a snackbar
 * whose tag tells onClick which action to retry.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.BankAccountAdapter;
import com.pelvatix.visp.famoney.adapter.SettingsKidListAdapter;
import com.pelvatix.visp.famoney.adapter.SettingsListAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.biometrics.FPEnrollmentBackground;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.MarketingOptIn;
import com.pelvatix.visp.famoney.model.MarketingOptInStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterSecondaryType;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterType;
import com.pelvatix.visp.famoney.model.SettingsListAdapterType;
import com.pelvatix.visp.famoney.model.SettingsParams;
import com.pelvatix.visp.famoney.model.TagInfo;
import com.pelvatix.visp.famoney.model.UpdateFundAccount;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.billing.PricingFragment;
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.LinkBankReminderDialogFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel;
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import timber.log.Timber;

/**
 * Listens for clicks on the snackbar retry action and the two category info buttons. It also
 * receives the fingerprint-enrollment callback that toggles the dimmed frame, and it is the
 * callback target of the bank-account and settings-list adapters. Nearly every member branches on
 * mSettingType, so an instance serves only the one screen it was created for.
 */
public class ParentOtherSettingsFragment extends BaseFragment implements View.OnClickListener, FPEnrollmentBackground, BankAccountAdapter.BankAccountListener, SettingsKidListAdapter.SettingsChangeListener {
    /**
     * Rows for whichever list adapter is current. The refresh methods build a new list rather than
     * clearing this one, then give the RecyclerView a fresh adapter over it.
     */
    private ArrayList<SettingType> mSettings;
    /**
     * Progress dialog shared by settings loading, settings updates, update-token requests and the
     * bank actions. Each flow assigns a new Dialog here, so a later dismiss closes only the most
     * recent one.
     */
    Dialog mDialog;
    /**
     * Value of the "origin" argument. It is compared with string resources to pick the layout, the
     * title and the setup branch, and it is read without a null check, so the argument has to be
     * present.
     */
    private String mSettingType;
    /**
     * The "settings_opened_from" argument. The value "from_overview" changes what the back button
     * does, and it sets the analytics source reported for spending-limit and travel changes.
     */
    private String mSettingFrom = null;
    private View mView;
    private Toolbar toolbar;
    private ImageView mBackButton;
    private SettingsKidListAdapter mSettingsListAdapter;
    private RecyclerView mRecylerView;
    private TextView mError;
    AccountViewModel mAccountViewModel;
    private NetworkViewModel networkViewModel;
    private SwitchCompat mBtn;
    private ImageButton mBtnInfoAlcohol, mBtnInfoDating;

    private List<Settings.ChildSettings> mChildSettingsData;
    /**
     * First name of the child being edited, found through the logged-in parent's profile in
     * setToolBar. It is used in the spending-limit title and in the delete text.
     */
    private String mChildName = null;
    /**
     * Child whose settings a parent is editing. onSettingsChange sends it as "childId", and
     * handleUI uses it to pick that child's entry from the loaded settings.
     */
    private String mChildProfileId = null;

    private BottomSheetBehavior mConfirmLayout;
    private BottomNavigationView mBottomNavigationView;
    private Settings mData;
    private AccountInfo mAccInfo;
    /**
     * Index into mAccInfo's fund list, set by onEditBank or onUpdateBank. deleteBankAccount and
     * updateBankAccount read the fund at this index, so they act on the row that was opened last.
     */
    private int mFundAccountSelected = 0;
    /**
     * Update map kept when it was requested offline, so the snackbar retry in onClick can send it
     * again. It is set back to null once a request is actually sent.
     */
    private HashMap mSettingDataForUpdate = null;
    private TextView mBottomSheetTitle;
    private RelativeLayout mBottomSheet;
    /**
     * True while onEditBank has the bank bottom sheet expanded. onBackPressed uses it to collapse
     * the sheet instead of leaving the screen.
     */
    private boolean mBottomSheetExpanded;
    private RecyclerView mBankAccountsRecyclerView;
    /**
     * Stays null until account info first arrives. Several checks treat that null as meaning the
     * bank list has not loaded yet.
     */
    BankAccountAdapter mBankAccountAdapter;
    private ImageView mAddBankImage;
    /**
     * Latest connectivity reported by NetworkViewModel. It starts as true until the first emission
     * arrives.
     */
    private boolean isConnected = true;
    private LinearLayout mBlockedAccountWarning;
    /**
     * Card limit of the current child from the last settings load. When a spending-limit update
     * fails, this value is written back into the response map so the adapter shows the earlier
     * limit again.
     */
    private int cachedSpendingLimit;
    /**
     * Spinner dialog for account loading on the bank screen. It is created once and reused for
     * every LOADING event.
     */
    private AlertDialog loadingDialog;
    private TextView mTextAddBank;
    private TextView deactivatedBank;
    private FingerprintManager fingerprintManager = null;
    private SettingsViewModel mSettingsViewModel;
    /**
     * Set only for the "replace" origins. setContent uses it, for a parent, to grey the text from
     * its first asterisk to the end.
     */
    private boolean isReplaceLostCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three argument keys are read only here. onCreateView compares mSettingType without a
        // null check, so "origin" is required.
        if (getArguments() != null) {
            mSettingType = getArguments().getString("origin");
            mSettingFrom = getArguments().getString("settings_opened_from");
            mChildProfileId = getArguments().getString("selected_child_profile_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the layout for the origin. Several origins share a layout: "settings" holds a
        // RecyclerView list, and "settings_pin" holds a fixed message with a title and an icon.
        // onActivityCreated later looks up views by id inside whichever layout was inflated, so an
        // origin's layout and its setup branch must match.
        if (mSettingType.equals(getResources().getString(R.string.spend_limit))) {
            mView = inflater.inflate(R.layout.settings, container, false);
        } else if (mSettingType.equals(getString(R.string.spend_limit_kid))) {
            mView = inflater.inflate(R.layout.settings_spend_limit_kid, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.block_cat))) {
            mView = inflater.inflate(R.layout.setting_block_category, container, false);
        } else if (mSettingType.equals(getString(R.string.change_pin)) || mSettingType.equals(getString(R.string.change_pin_kid))) {
            mView = inflater.inflate(R.layout.settings_pin, container, false);
        } else if (mSettingType.equals(getString(R.string.replace)) || mSettingType.equals(getString(R.string.replace_kid))) {
            // The flag is set here because the replace layout is shared with change-PIN and
            // delete. setContent reads it later to tell these cases apart.
            isReplaceLostCard = true;
            mView = inflater.inflate(R.layout.settings_pin, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.delete_setting))) {
            mView = inflater.inflate(R.layout.settings_pin, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.change_pwd))) {
            mView = inflater.inflate(R.layout.settings, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.link_bank))) {
            mView = inflater.inflate(R.layout.settings_link_bank, container, false);
        } else if (mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
            mView = inflater.inflate(R.layout.settings, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_help))) {
            mView = inflater.inflate(R.layout.settings_help, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_legal)) || mSettingType.equalsIgnoreCase(getString(R.string.setting_tutorial_title))) {
            mView = inflater.inflate(R.layout.settings, container, false);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_data_sharing_preferences))) {
            mView = inflater.inflate(R.layout.settings, container, false);
        }
        // Runs after inflation because it looks up the toolbar and back button inside mView.
        setToolBar();
        return mView;
    }

    private void setToolBar() {
        // Sets up the back button, finds the child's name for titles, and sets the title text for
        // the origin. The name lookup has to come before the title branch, which formats the
        // spending-limit title with mChildName.
        mBackButton = mView.findViewById(R.id.toolbar_left_action);
        mBackButton.setVisibility(View.VISIBLE);
        toolbar = mView.findViewById(R.id.toolbar);
        toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));

        // When a parent opens a child's settings, load the child's name and set up the (hidden) avatar.
        if (NicoPrefs.isLoggedAsParent() && mChildProfileId != null) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            ParentProfile childProfile = UiHelper.getChildProfileInfo(parentProfile, mChildProfileId);
            if (childProfile != null) {
                mChildName = childProfile.getFirstname();
                ProfileAvatarView avatarView = mView.findViewById(R.id.toolbar_avatar_view);
                avatarView.profile = childProfile;
                avatarView.applyStroke = true;
                avatarView.setVisibility(View.GONE);
                avatarView.initView();
            }
        }

        // For a kid, the bottom navigation is shown again. Coming from the overview asks
        // LandingActivity to show that child's card settings. The bank screen, when it is the only
        // fragment and the back stack holds at most one entry, is replaced with the parent or
        // child overview so there is a screen to land on. Every other case pops the back stack
        // immediately.
        mBackButton.setOnClickListener(view -> {
                    if (!NicoPrefs.isLoggedAsParent()) {
                        mBottomNavigationView = getActivity().findViewById(R.id.navigation);
                        mBottomNavigationView.setVisibility(View.VISIBLE);
                    }
                    if (mSettingFrom != null && mSettingFrom.equals("from_overview")) {
                        LandingActivity landingActivity = (LandingActivity) getActivity();
                        landingActivity.showCardSettingsFragment(mChildProfileId);
                    }
                    if (getFragmentManager().getFragments().size() == 1 && mSettingType.equals(getResources().getString(R.string.link_bank)) && getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                        BaseFragment fragment = null;
                        if (NicoPrefs.isLoggedAsParent()) {
                            fragment = new ParentOverviewFragment();
                        } else {
                            fragment = new ChildOverviewFragment();
                        }
                        UiHelper.launchFragment(
                                getActivity().getSupportFragmentManager().beginTransaction(),
                                fragment, fragment.getClass().getSimpleName());
                    } else {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }

                }
        );
        TextView textView = mView.findViewById(R.id.toolbar_action_title);
        // Each origin maps to a title resource. The parent spending-limit title is formatted with
        // the child's first name, so a child id that matches no child leaves mChildName unset for
        // this format.
        if (mSettingType.equals(getResources().getString(R.string.spend_limit))) {
            textView.setText(String.format(getString(R.string.kid_spending_limits), mChildName));
        } else if (mSettingType.equals(getResources().getString(R.string.block_cat))) {
            textView.setText(R.string.block_categories_title);
        } else if (mSettingType.equals(getString(R.string.change_pin)) || mSettingType.equals(getString(R.string.change_pin_kid))) {
            textView.setText(R.string.change_pin_title);
        } else if (mSettingType.equals(getResources().getString(R.string.change_pwd))) {
            // The change-password title depends on fingerprint hardware: with it the screen reads
            // as login and security, without it as password. FingerprintManager exists only from
            // API 23 (M), so on older devices no title is set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    textView.setText(R.string.login_and_sec_title);
                } else {
                    textView.setText(R.string.password);
                }
            }
        } else if (mSettingType.equals(getResources().getString(R.string.link_bank))) {
            textView.setText(R.string.bank);
        } else if (mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
            textView.setText(R.string.notify_title);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_help))) {
            textView.setText(R.string.setting_help_title);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_legal))) {
            textView.setText(R.string.setting_legal_title);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_data_sharing_preferences))) {
            textView.setText(R.string.setting_data_sharing_preferences_title);
        } else if (mSettingType.equals(getString(R.string.replace)) || mSettingType.equals(getString(R.string.replace_kid))) {
            textView.setText(R.string.replace_title);
        } else if (mSettingType.equals(getResources().getString(R.string.delete_setting))) {
            textView.setText(R.string.delete_account);
        } else if (mSettingType.equals(getString(R.string.spend_limit_kid))) {
            textView.setText(R.string.setting_spend_limit_kid);
        } else if (mSettingType.equalsIgnoreCase(getString(R.string.setting_tutorial_title))) {
            textView.setText(R.string.setting_tutorial_title);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host the press was handled. For a kid the press is not
        // consumed; the bottom navigation is only shown again. For a parent on the bank screen
        // with the sheet open, the sheet collapses and can be hidden again, and the press stops
        // here. Otherwise false lets the host go back.
        if (!NicoPrefs.isLoggedAsParent()) {
            if (getActivity() != null) {
                mBottomNavigationView = getActivity().findViewById(R.id.navigation);
                mBottomNavigationView.setVisibility(View.VISIBLE);
            }
        } else if (mSettingType.equals(getResources().getString(R.string.link_bank)) && mBottomSheetExpanded) {
            mBottomSheetExpanded = false;
            mConfirmLayout.setHideable(true);
            mConfirmLayout.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;    // collapse the bank bottom sheet instead of leaving the screen
        }
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so that, until settings load, the travel toggle's offline branch resets the
        // switch to unchecked.
        mData = null;

        // These ids exist only in some layouts, so the fields may be null on other screens. They
        // are used by the block-category setup, by onClick and by the update-status observer.
        mBtn = mView.findViewById(R.id.togglebtn);
        mBtnInfoAlcohol = mView.findViewById(R.id.btn_info_bar);
        mBtnInfoDating = mView.findViewById(R.id.btn_info_dating);

        // All three come from the activity's ViewModel store, so other fragments in the same
        // activity share these instances and their LiveData.
        networkViewModel = ViewModelProviders.of(getActivity()).get(NetworkViewModel.class);
        mSettingsViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);

        // When connectivity is reported before the bank list has been built, account info is
        // fetched again. Once mBankAccountAdapter exists, a reconnect triggers nothing here.
        networkViewModel.getNetwork().observe(getViewLifecycleOwner(), connectionModel -> {
            isConnected = connectionModel.getIsConnected();
            if (isConnected && mBankAccountAdapter == null) {
                mAccountViewModel.refreshAccountInfo();
            }
        });
        // Account events are observed only for a parent whose bill status is not DEACTIVATE.
        // Without this subscription mAccInfo stays null and no bank list is built.
        if (NicoPrefs.isLoggedAsParent() && NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() != BillStatus.DEACTIVATE) {
            subscribeAccountEvents(mAccountViewModel);
        }
        mBottomSheetExpanded = false;
        // Spending-limit list for one child. The adapter gets this fragment as its change
        // listener, the account data if already loaded, "KidOverview" as the source when opened
        // from the overview, and the child id. setSettingsList then adds the option rows.
        if (mSettingType.equals(getResources().getString(R.string.spend_limit))) {

            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            mSettingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings, this);
            if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null)
                mSettingsListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
            if (!TextUtils.isEmpty(mSettingFrom) && mSettingFrom.equalsIgnoreCase("from_overview")) {
                mSettingsListAdapter.setActionTakenFrom("KidOverview");
            }
            if (!TextUtils.isEmpty(mChildProfileId))
                mSettingsListAdapter.setChildProfileId(mChildProfileId);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecylerView.setLayoutManager(linearLayoutManager);
            mRecylerView.setAdapter(mSettingsListAdapter);
            setSettingsList(NicoPrefs.isLoggedAsParent());

        } else if (mSettingType.equals(getString(R.string.spend_limit_kid))) {
            // The kid's limit screen starts with its error text hidden and requests settings. The
            // error text also works as a retry button that hides itself and reloads. handleUI
            // either fills the screen or shows the error once the settings observer fires.
            TextView textView = mView.findViewById(R.id.settings_error);
            textView.setVisibility(View.GONE);
            mSettingsViewModel.refreshSettings();
            textView.setOnClickListener(view -> {
                textView.setVisibility(View.GONE);
                mSettingsViewModel.refreshSettings();
            });
        } else if (mSettingType.equals(getResources().getString(R.string.change_pwd))) {
            // Password and login-security list. It uses SettingsListAdapter with no change
            // listener, so its rows report nothing back to onSettingsChange.
            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            SettingsListAdapter settingsListAdapter = new SettingsListAdapter(getActivity(), mSettings);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecylerView.setLayoutManager(linearLayoutManager);
            mRecylerView.setAdapter(settingsListAdapter);
            setSettingsList(NicoPrefs.isLoggedAsParent());

        } else if (mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
            // Settings are requested before the list is built. setSettingsList shows placeholder
            // rows first, and handleUI then replaces the whole list with one that carries the
            // stored push value.
            mSettingsViewModel.refreshSettings();
            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            mSettingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings, this);
            if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null)
                mSettingsListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecylerView.setLayoutManager(linearLayoutManager);
            mRecylerView.setAdapter(mSettingsListAdapter);
            setSettingsList(NicoPrefs.isLoggedAsParent());
        } else if (mSettingType.equals(getResources().getString(R.string.setting_help))) {
            LinearLayout imgSuggestion, llcall;
            TextView secondaryTitle1, secondaryTitle2;
            imgSuggestion = mView.findViewById(R.id.suggestion_content);
            llcall = mView.findViewById(R.id.call_content);
            secondaryTitle1 = mView.findViewById(R.id.call_secondarytitle);
            secondaryTitle2 = mView.findViewById(R.id.suggestions_secondarytitle);

            // For a parent, the suggestion row becomes clickable only after the message center
            // reports it can be shown, and that answer arrives through a callback. If it cannot be
            // shown, a toast appears and the row has no action. An exception from the check is
            // logged and the rest of the setup continues.
            if (NicoPrefs.isLoggedAsParent()) {
                secondaryTitle2.setText(getString(R.string.love_feedback_parent));
                secondaryTitle1.setText(getString(R.string.need_assistance));
                try {
                    Apptentive.canShowMessageCenter(new Apptentive.BooleanCallback() {
                        @Override
                        public void onFinish(boolean canShow) {
                            if (canShow) {
                                imgSuggestion.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (NicoPrefs.isLoggedAsParent())
                                            AnalyticsHelper.trackSettingsEvent("ParentAccessSuggestions", null);
                                        else
                                            AnalyticsHelper.trackSettingsEvent("KidAccessesSuggestions", null);

                                        Apptentive.showMessageCenter(TeenApplication.getAppContext());
                                    }
                                });
                            } else {
                                Commons.showToast(getActivity(), "Cannot launch Apptentive Message Centre.");
                            }
                        }
                    });
                } catch (Exception e) {
                    Timber.e("Error: %s", e.getMessage());
                }
                // The call row passes the phone_number resource to setFunctionIntent, which opens
                // the dialer when the string matches the phone pattern.
                llcall.setOnClickListener(v -> {
                    setFunctionIntent(getString(R.string.phone_number));
                    if (NicoPrefs.isLoggedAsParent())
                        AnalyticsHelper.trackSettingsEvent("ParentAccessCS", null);
                    else
                        AnalyticsHelper.trackSettingsEvent("KidAccessesCS", null);
                });
            } else {
                // For a kid the help texts change and the two row arrows are hidden. The
                // suggestion and call rows get no click listeners.
                secondaryTitle2.setText(getString(R.string.love_feedback_kid));
                secondaryTitle1.setText(getString(R.string.need_assistance_kid));
                mView.findViewById(R.id.right_arrow2).setVisibility(View.GONE);
                mView.findViewById(R.id.right_arrow3).setVisibility(View.GONE);
            }

            // The FAQ row works for both roles and opens the web_address resource through
            // setFunctionIntent.
            LinearLayout llHelpContent = mView.findViewById(R.id.main_content);
            llHelpContent.setOnClickListener(v -> {
                setFunctionIntent(getString(R.string.web_address));
                if (NicoPrefs.isLoggedAsParent())
                    AnalyticsHelper.trackSettingsEvent("ParentAccessesFAQs", null);
                else
                    AnalyticsHelper.trackSettingsEvent("KidAccessesFAQs", null);
            });

        } else if (mSettingType.equals(getResources().getString(R.string.setting_legal))) {
            // Legal list. Its adapter has no change listener because the rows only open documents.
            // The rows themselves come from setSettingsList.
            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            SettingsKidListAdapter legalListAdapter = new SettingsKidListAdapter(getActivity(), mSettings);
            if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null)
                legalListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecylerView.setLayoutManager(linearLayoutManager);
            mRecylerView.setAdapter(legalListAdapter);
            setSettingsList(NicoPrefs.isLoggedAsParent());
        } else if (mSettingType.equals(getResources().getString(R.string.setting_data_sharing_preferences))) {
            // Data-sharing list. Settings are requested so handleUI can rebuild the row from the
            // opt-in status stored in the profile.
            mSettingsViewModel.refreshSettings();
            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            mSettingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings, this);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecylerView.setLayoutManager(linearLayoutManager);
            mRecylerView.setAdapter(mSettingsListAdapter);
            setSettingsList(NicoPrefs.isLoggedAsParent());
        } else if (mSettingType.equals(getResources().getString(R.string.replace))) {
            // Parent card-replacement screen. setContent turns the contact details in the
            // description into tappable links.
            setContent(getString(R.string.report_lost_stoen_card_desc));
            TextView textView = mView.findViewById(R.id.title_text);
            textView.setText(getResources().getString(R.string.need_a_card) + " ");
            ImageView img = mView.findViewById(R.id.right_arrow);
            img.setBackgroundResource(R.drawable.ic_rb_info_ic_address_72_black);
        } else if (mSettingType.equals(getResources().getString(R.string.delete_setting))) {
            // The email text is formatted with the child's name. The title falls back to a generic
            // remove-kid string when no name was found, the continue button is hidden and the
            // badge is shown.
            setContent(getResources().getString(R.string.please_email_us, mChildName));
            TextView textView = mView.findViewById(R.id.title_text);
            if (TextUtils.isEmpty(mChildName))
                textView.setText(R.string.remove_kid);
            else
                textView.setText(String.format(getString(R.string.remove_kid_wt_name), mChildName));
            Button btn = mView.findViewById(R.id.btn_create_task_continue);
            mView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            ImageView img = mView.findViewById(R.id.right_arrow);
            img.setBackgroundResource(R.drawable.ic_rb_accounts_ic_profile_active_72);
        } else if (mSettingType.equals(getResources().getString(R.string.link_bank))) {
            // A deactivated bill status only shows a notice and hides the sheet. None of the bank
            // listeners below are set, and the account subscription was already skipped above.
            if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.DEACTIVATE) {
                deactivatedBank = mView.findViewById(R.id.deactivated_text);
                deactivatedBank.setVisibility(View.VISIBLE);
                mBottomSheet = mView.findViewById(R.id.bottom_sheet);
                mBottomSheet.setVisibility(View.GONE);
            } else {
                // Profile reloads can change the bill status, and setAddBankVisibility depends on
                // it, so the add-bank state is recomputed from that observer.
                GetProfileViewModel getProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);
                subscribeGetProfileEvents(getProfileViewModel);
                LinearLayout llAddBank = mView.findViewById(R.id.ll_add_bank);
                llAddBank.setVisibility(View.VISIBLE);
                LinearLayout llMainContent = mView.findViewById(R.id.main_content);
                mBankAccountsRecyclerView = mView.findViewById(R.id.bankAccountsRecyclerView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mBankAccountsRecyclerView.setLayoutManager(linearLayoutManager);
                llMainContent.setVisibility(View.VISIBLE);
                mTextAddBank = mView.findViewById(R.id.title_add_bank);
                mBlockedAccountWarning = mView.findViewById(R.id.ll_blocked_bank_account);

                // The toolbar's right icon opens AccountStatusInfoFragment. A NullPointerException
                // from a missing activity is caught and logged, so no dialog opens.
                ImageView rightArrow = toolbar.findViewById(R.id.toolbar_right_action_item);
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setImageResource(R.drawable.ic_icheadericinfo32black);
                rightArrow.setOnClickListener(view -> {
                    try {
                        AccountStatusInfoFragment dialog = new AccountStatusInfoFragment();
                        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
                    } catch (NullPointerException n) {
                        Timber.d("getActivity() null in ParentOtherSettings");
                    }
                });

                // The network-error text starts hidden and is shown by the account observer when
                // no data came back. Tapping it restores the content and fetches account info
                // again.
                mError = mView.findViewById(R.id.settings_error);
                mError.setVisibility(View.GONE);
                mError.setText(Html.fromHtml(getString(R.string.network_error)));
                mError.setOnClickListener(view -> {
                    mError.setVisibility(View.GONE);
                    llAddBank.setVisibility(View.VISIBLE);
                    llMainContent.setVisibility(View.VISIBLE);
                    mAccountViewModel.refreshAccountInfo();
                });

                llAddBank.setOnClickListener(view -> {
                    // Nothing happens while the bill status is GRACE1_ACH_PEND, which matches the
                    // greyed button from setAddBankVisibility. Offline, a snackbar tagged
                    // "AddeBankAccount" appears, and its action leads back to showReminder through
                    // onClick.
                    if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() != BillStatus.GRACE1_ACH_PEND) {
                        if (isConnected) {
                            // once the bank account limit is reached, show a warning instead of starting the linking
                            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
                            // Linking is allowed when the loaded list has fewer rows than
                            // Commons.getFundAccountsLimit(), or when no list has loaded yet and
                            // the bill status is NEW. A list at the limit, or no list under any
                            // other status, shows the limit dialog, whose title is formatted with
                            // that same limit.
                            if (((mBankAccountAdapter != null) && (mBankAccountAdapter.getItemCount() < Commons.getFundAccountsLimit())) ||
                                    ((mBankAccountAdapter == null) && (parentProfile.getBillStatus() == BillStatus.NEW))) {
                                AnalyticsHelper.trackSettingsEvent("ParentInitiatesBankLinking", null);
                                showReminder();
                            } else {
                                AlertDialog.Builder alertDailog = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
                                alertDailog.setTitle(getString(R.string.cant_add_more_than_three_banks,
                                        Commons.getFundAccountsLimit()))
                                        .setMessage(getString(R.string.cant_add_more_than_three_banks_message))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.got_it), (dailog, id) -> dailog.dismiss())
                                        .create().show();
                            }
                        } else {
                            UiHelper.showSnackbar(llAddBank, getActivity().findViewById(R.id.snackbar_ancher_view), this, "AddeBankAccount");
                        }
                    }
                });
                // The bank actions sheet starts hidden. A tap on its outer area hides it again,
                // while onEditBank is what shows it.
                mBottomSheet = mView.findViewById(R.id.bottom_sheet);
                mBottomSheet.setVisibility(View.GONE);
                mBottomSheet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheet.setVisibility(View.GONE);
                    }
                });

                RelativeLayout confirmView = mView.findViewById(R.id.rl_bottom_sheet);
                // A null listener still makes the inner panel clickable. Taps on it are therefore
                // consumed and do not reach the outer sheet's listener, which would hide the whole
                // sheet.
                confirmView.setOnClickListener(null);
                mConfirmLayout = BottomSheetBehavior.from(mBottomSheet);
                // With a peek height of 0, the collapsed state shows none of the sheet.
                mConfirmLayout.setPeekHeight(0);
                mConfirmLayout.setHideable(true);
                mConfirmLayout.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Collapsing resets the peek to 0. Any drag is turned straight back into
                        // expanded, so the sheet cannot be swiped away; it closes through
                        // onBackPressed or through the unlink and default actions, which collapse
                        // it themselves.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            mConfirmLayout.setPeekHeight(0);
                        } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            mConfirmLayout.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }
                });

                ((LandingActivity) getActivity()).hideBottomNavigation();

                // Both actions work on the fund at mFundAccountSelected, which onEditBank set just
                // before opening the sheet.
                TextView unLinkAcc = mBottomSheet.findViewById(R.id.unlink_acc);
                unLinkAcc.setOnClickListener(view -> deleteBankAccount());

                TextView defaultAcc = mBottomSheet.findViewById(R.id.default_acc);
                defaultAcc.setOnClickListener(view -> updateBankAccount());

                TextView confirm = mBottomSheet.findViewById(R.id.cancel);
            }
        } else if (mSettingType.equals(getString(R.string.change_pin))) {
            TextView callus = mView.findViewById(R.id.text_one);
            // Parent change-PIN screen. setContent turns the contact details in the please_call_us
            // text into tappable links.
            setContent(getString(R.string.please_call_us));
        } else if (mSettingType.equals(getString(R.string.change_pin_kid)) || mSettingType.equals(getString(R.string.replace_kid))) {
            // Kid change-PIN and card-replacement screens share this branch. Their descriptions
            // come from HTML string resources rendered in legacy mode, and only the replacement
            // screen swaps the icon.
            TextView textView = mView.findViewById(R.id.title_text);
            TextView desc = mView.findViewById(R.id.text_one);
            String replaceCard = getString(R.string.kid_change_card_desc);
            if (mSettingType.equals(getString(R.string.change_pin_kid))) {
                textView.setText(getString(R.string.change_spend_pin_kid));
                desc.setText(HtmlCompat.fromHtml(getString(R.string.kid_change_pin), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(getString(R.string.need_a_card));
                desc.setText(HtmlCompat.fromHtml(replaceCard, HtmlCompat.FROM_HTML_MODE_LEGACY));
                ImageView img = mView.findViewById(R.id.right_arrow);
                img.setBackgroundResource(R.drawable.ic_rb_card_72);
            }
        } else if (mSettingType.equals(getResources().getString(R.string.block_cat))) {
            // For a deactivated user the toggle loses its listener and clickability. It is dimmed
            // with an alpha read from a dimen resource as a float through TypedValue.
            if (Commons.isUserDeactivated()) {
                mBtn.setOnCheckedChangeListener(null);
                mBtn.setClickable(false);
                TypedValue typedValue = new TypedValue();
                getResources().getValue(R.dimen.deactivated_alpha_no_view_on_top, typedValue, true);
                mBtn.setAlpha(typedValue.getFloat());
            } else {
                // Both info buttons go to onClick, which opens a dialog describing the matching
                // category.
                mBtnInfoAlcohol.setOnClickListener(this);
                mBtnInfoDating.setOnClickListener(this);

                mBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (TeenApplication.isNetworkConnected()) {
                            if (isChecked) {
                                // isPressed separates a user tap from setChecked calls made by
                                // handleUI, the update observer or the offline reset. Only taps
                                // send an update or log analytics.
                                if (buttonView.isPressed()) {
                                    setCategoryValue(SettingsParams.IS_TRAVEL_BLOCKED.getValue(), true);
                                    AnalyticsHelper.trackSettingsEvent("ParentTogglesTravelCategory",
                                            mChildProfileId,
                                            AnalyticsHelper.constructToggleButtonEventParamsForSettings("travelBlocked",
                                                    isChecked,
                                                    mSettingFrom != null ? "KidOverview" : "Settings")
                                    );

                                }
                            } else {
                                // Unblocking asks for confirmation first, and the request and
                                // analytics run only on the positive button. The negative button
                                // checks the switch again, which re-enters this listener with
                                // isPressed false and so sends nothing.
                                if (buttonView.isPressed()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
                                    builder.setMessage(getString(R.string.dlg_travel_unblock_prompt_title));
                                    builder.setPositiveButton(getString(R.string.dlg_travel_unblock_positive_btn_text), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            setCategoryValue(SettingsParams.IS_TRAVEL_BLOCKED.getValue(), false);
                                            AnalyticsHelper.trackSettingsEvent("ParentTogglesTravelCategory",
                                                    mChildProfileId,
                                                    AnalyticsHelper.constructToggleButtonEventParamsForSettings("travelBlocked",
                                                            isChecked,
                                                            mSettingFrom != null ? "KidOverview" : "Settings")
                                            );
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.dlg_travel_unblock_negative_btn_text), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            mBtn.setChecked(true);
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    // With cancel turned off, back and outside taps do nothing, so
                                    // the switch stays unchecked on screen until one of the two
                                    // buttons is pressed.
                                    alertDialog.setCancelable(false);
                                }
                            }
                        } else {
                            // Offline, the switch goes back to the last loaded travel value, or to
                            // unchecked before any load. That setChecked call re-enters this
                            // listener without a press, so it sends nothing.
                            if (mData != null) {
                                mBtn.setChecked(Boolean.valueOf(mData.getTravelBlocked()));
                            } else {
                                mBtn.setChecked(false);
                            }
                        }
                        // The retry toast appears only for a real tap made while offline, not for
                        // the programmatic resets above.
                        if (buttonView.isPressed() && !TeenApplication.isNetworkConnected()) {
                            Commons.showToast(getActivity(), getString(R.string.sorry_wrong_try_again));
                        }
                        // Runs on every change, tapped or programmatic, so the header text always
                        // matches the switch.
                        setBlockedCategoryTitleText(mBtn.isChecked());
                    }
                });
            }
        } else if (mSettingType.equals(getString(R.string.setting_tutorial_title))) {
            // Tutorial list. A parent gets SettingsListAdapter, and a kid gets
            // SettingsKidListAdapter with account data, because the two adapters use different
            // row-type values, which setSettingsList chooses the same way.
            mRecylerView = mView.findViewById(R.id.settings);
            mRecylerView.setNestedScrollingEnabled(false);
            mSettings = new ArrayList<>();
            mRecylerView.setNestedScrollingEnabled(false);
            mRecylerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecylerView.setLayoutManager(linearLayoutManager);
            if (NicoPrefs.isLoggedAsParent()) {
                SettingsListAdapter tutorialListAdapter = new SettingsListAdapter(getActivity(), mSettings);
                mRecylerView.setAdapter(tutorialListAdapter);
            } else {
                SettingsKidListAdapter tutorialListAdapter = new SettingsKidListAdapter(getActivity(), mSettings);
                if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null)
                    tutorialListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
                mRecylerView.setAdapter(tutorialListAdapter);
            }
            setSettingsList(NicoPrefs.isLoggedAsParent());
        }
        // Subscribed for every origin, including those that never request settings. A LiveData
        // observer also receives whatever value the shared SettingsViewModel already holds at
        // subscription.
        subscribeSettingsEvents(mSettingsViewModel);
    }

    @Override
    public void onClick(final View view) {
        // Snackbar retry. A pending settings update takes priority and is sent again, with the
        // network state checked anew. Otherwise the action view's TagInfo tags are tested in
        // order: "Account" fetches account info, "UpdateBankAccount" and "DeleteBankAccount" rerun
        // those actions, and "AddeBankAccount" reopens the link flow only if connected.
        if (view.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar();
            if (mSettingDataForUpdate != null) {
                updateSettings(mSettingDataForUpdate, !TeenApplication.isNetworkConnected());
            } else {
                TagInfo tagInfo = (TagInfo) view.getTag();

                if (tagInfo != null) {
                    if (tagInfo.getTags().contains("Account"))
                        mAccountViewModel.refreshAccountInfo();
                    else if(tagInfo.getTags().contains("UpdateBankAccount")) {
                        updateBankAccount();
                    } else if(tagInfo.getTags().contains("DeleteBankAccount")) {
                        deleteBankAccount();
                    } else if(tagInfo.getTags().contains("AddeBankAccount") && isConnected) {
                        showReminder();
                    }
                }
            }
        } else if (view.getId() == mBtnInfoDating.getId()) {
            showAlertDialogForBlockedCategory(getString(R.string.escort));
        } else if (view.getId() == mBtnInfoAlcohol.getId()) {
            showAlertDialogForBlockedCategory(getString(R.string.nightlife));
        }
    }

    private void showAlertDialogForBlockedCategory(String typeCategory) {
        String message = null;
        // The message is chosen by matching the title case-insensitively against the two category
        // strings. Any other title leaves the message null, so the dialog shows a title only.
        if (typeCategory.equalsIgnoreCase(getString(R.string.escort))) {
            message = getString(R.string.dating_desc);
        } else if (typeCategory.equalsIgnoreCase(getString(R.string.nightlife))) {
            message = getString(R.string.nightlife_desc);
        }
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme)
                .setCancelable(true);
        dialog.setTitle(typeCategory);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.message_pending_purchases_got_it,
                (dialog1, which) -> dialog1.dismiss());
        dialog.create().show();
    }

    private void subscribeAccountEvents(AccountViewModel effecticeAccountViewModel) {

        effecticeAccountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), listApiResponse -> {

            // Events that arrive while the fragment is detached are skipped, because the branches
            // below need resources and the activity.
            if (!isAdded()) return;
            switch (listApiResponse.status) {
                case SUCCESS:
                    if (listApiResponse.data != null) {
                        mAccInfo = listApiResponse.data;
                        if (mAccInfo != null) {
                            List<AccountInfo.Fund> fundAccountList = mAccInfo.getFundList();
                            // A null fund list is treated as empty, so the add-bank state uses a
                            // count of 0 and an empty adapter is still built.
                            if (fundAccountList == null) {
                                fundAccountList = new ArrayList<>();
                            }
                            if (mSettingType.equals(getResources().getString(R.string.link_bank))) {
                                setAddBankVisibility(fundAccountList.size());
                                if (mBankAccountsRecyclerView != null) {
                                    // A new adapter replaces the old one on every success. Its
                                    // existence is what the add-bank click, the reminder and the
                                    // connectivity observer read as "list loaded".
                                    mBankAccountAdapter = new BankAccountAdapter(fundAccountList, this);
                                    mBankAccountsRecyclerView.setAdapter(mBankAccountAdapter);
                                }
                            }
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case LOADING:
                    // Only the bank screen shows the account spinner, and only while the activity
                    // exists.
                    if (mSettingType.equals(getResources().getString(R.string.link_bank)) && getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(requireActivity().getLayoutInflater().inflate(R.layout.layout_progress_dialog, null));
                        builder.setCancelable(false);
                        // Created once so that repeated LOADING events show the same dialog
                        // instead of stacking new ones.
                        if (loadingDialog == null) {
                            loadingDialog = builder.create();
                        }
                        if (loadingDialog.getWindow() != null) {
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        loadingDialog.show();
                    }
                    break;
                case ERROR:
                // ERROR and OFFLINE share this handling. Any data carried with the response still
                // fills the preferences and the list; with no data, the bank screen shows its
                // retry text.
                case OFFLINE:
                    if (listApiResponse.data != null) {
                        mAccInfo = listApiResponse.data;
                        if (mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) {
                            // Only the first account whose type matches AccountType.FUND is
                            // written to NicoPrefs, and the break below ends the loop there. The
                            // bank name falls back to wallet_my_bank and the status to an empty
                            // string.
                            for (AccountInfo.Fund fundAccount : mAccInfo.getFundList()) {
                                if (AccountType.FUND.getValue().equalsIgnoreCase(fundAccount.getAccountType())) {
                                    NicoPrefs.setBankAccountLinked(true);
                                    NicoPrefs.setBankAccountName((fundAccount.getBankName() != null) ? fundAccount.getBankName() : getString(R.string.wallet_my_bank));
                                    NicoPrefs.setBankAccountStatus((fundAccount.getStatus() != null) ? fundAccount.getStatus() : "");
                                    if (mSettingType.equals(getResources().getString(R.string.link_bank))) {
                                        if (mBottomSheetTitle == null) {
                                            mBottomSheetTitle = mView.findViewById(R.id.confirm);
                                        }
                                        mBottomSheetTitle.setText((fundAccount.getBankName() != null) ? fundAccount.getBankName() : getString(R.string.wallet_my_bank));
                                        TextView tv = mView.findViewById(R.id.secondarytitle);
                                        if (tv != null) {
                                            tv.setVisibility(View.VISIBLE);
                                            if (fundAccount.getAccSubType() != null) {
                                                tv.setText(fundAccount.getAccSubType().toUpperCase());
                                            }
                                        }
                                        // On the bank screen a snackbar tagged "Account" offers a
                                        // retry, which onClick turns into a new account fetch.
                                        UiHelper.showSnackbar(mBackButton, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                                    }
                                    break;
                                }
                            }
                            // Runs whether or not a FUND-type account was found, as long as the
                            // list has at least one row.
                            setAddBankVisibility(mAccInfo.getFundList().size());
                            if (mBankAccountsRecyclerView != null) {
                                mBankAccountAdapter = new BankAccountAdapter(mAccInfo.getFundList(), this);
                                mBankAccountsRecyclerView.setAdapter(mBankAccountAdapter);
                            }
                        }
                    } else {
                        if (mSettingType.equals(getResources().getString(R.string.link_bank)))
                            mError.setVisibility(View.VISIBLE);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        });
    }

    private void showReminder() {

        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        // PricingFragment opens for a NEW bill status when the saved bank status is anything other
        // than "unverified", or when no bank list has loaded yet. Every other case, including NEW
        // with an unverified bank and a loaded list, shows the link-bank reminder with the
        // "Settings" source.
        if ((parentProfile.getBillStatus() == BillStatus.NEW &&
                (!NicoPrefs.getBankAccountStatus().equals("unverified")))
                || ((parentProfile.getBillStatus() == BillStatus.NEW) && mBankAccountAdapter == null)) {
            PricingFragment changePlanFragment = new PricingFragment();
            changePlanFragment.show(getActivity().getSupportFragmentManager(), "PricingFragment");
        } else {
            LinkBankReminderDialogFragment linkBankReminderDialogFragment = LinkBankReminderDialogFragment.newInstance("Settings");
            linkBankReminderDialogFragment.show(getFragmentManager(), "LinkReminderDialog");
        }
    }

    private void setContent(String string) {

        // Turns the contact details inside a message into links and puts the result into the
        // text_one view.
        TextView tv = mView.findViewById(R.id.text_one);
        String email = getString(R.string.email_address);
        SpannableString s = new SpannableString(string);
        ClickableSpan phSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setFunctionIntent(getString(R.string.phone_number));
            }
        };
        ClickableSpan emSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setFunctionIntent(getString(R.string.email_address));
            }
        };
        // The fixed literal and the email_address resource are each found with indexOf, so only
        // their first occurrence becomes a link. The literal's span covers its 12 characters and
        // dials phone_number, while the email span opens the email chooser.
        if (string.contains("555.010.0199") && string.contains(email)) {
            s.setSpan(phSpan, string.indexOf("555.010.0199"), string.indexOf("555.010.0199") + 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(emSpan, string.indexOf(email), string.indexOf(email) + email.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (string.contains("555.010.0199")) {
            s.setSpan(phSpan, string.indexOf("555.010.0199"), string.indexOf("555.010.0199") + 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (string.contains(email)) {
            s.setSpan(emSpan, string.indexOf(email), string.indexOf(email) + email.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Only the parent card-replacement text has this colour span. It greys everything from the
        // first asterisk to the end of the string.
        if (isReplaceLostCard && NicoPrefs.isLoggedAsParent()) {
            int startIndex = string.indexOf("*");
            int lastIndex = string.length();
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rb_neutral2)), startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(s);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void subscribeSettingsEvents(SettingsViewModel settingsViewModel) {
        settingsViewModel.getAllSettings().observe(getViewLifecycleOwner(), listApiResponse -> {

            // Skips events while detached, because handleUI reads resources and views.
            if (!isAdded()) return;
            switch (listApiResponse.status) {
                // On success with null data, nothing on screen changes apart from closing the
                // spinner.
                case SUCCESS:

                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    if (listApiResponse.data != null) {
                        mData = listApiResponse.data;
                        mChildSettingsData = mData.getSettingsList();
                        handleUI();
                    }
                    break;
                // Offline results go to handleUI even when their data is null, except on the bank
                // screen. handleUI then shows the push row as off, or the kid error text.
                case OFFLINE:
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    if (!mSettingType.equals(getResources().getString(R.string.link_bank))) {
                        mData = listApiResponse.data;
                        if (mData != null) {
                            mChildSettingsData = mData.getSettingsList();
                        }
                        handleUI();
                    }
                    break;
                case ERROR:
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    // Among errors, only an nmError with code 0 is passed to handleUI, again
                    // outside the bank screen. Other errors only close the spinner.
                    if (listApiResponse.nmError != null && listApiResponse.nmError.getCode() == 0 && !mSettingType.equals(getResources().getString(R.string.link_bank))) {
                        mData = listApiResponse.data;
                        if (mData != null) {
                            mChildSettingsData = mData.getSettingsList();
                        }
                        handleUI();
                    }
                    break;

                case LOADING:
                    // Only the kid limit and the notification screens show a spinner while
                    // settings load. A dialog that is still showing is dismissed first, so one
                    // spinner is on screen at a time.
                    if (mSettingType.equals(getString(R.string.spend_limit_kid)) || mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                            Timber.d("Resetting dialog");
                        }
                        mDialog = new Dialog(getActivity());
                        Commons.showProgressDialog(mDialog);
                    }
                    break;
            }
        });

        // Update results are observed with the view as owner; isAdded guards against a detached
        // fragment.
        settingsViewModel.mSettingsUpdateStatus.observe(getViewLifecycleOwner(), listApiResponse -> {
            if (!isAdded()) return;
            switch (listApiResponse.status) {
                // The response map's keys decide the refresh, checked in order. The travel key
                // sets the switch, the push and data-sharing keys rebuild their one-row lists, and
                // any other map goes to the spending-limit adapter.
                case SUCCESS:

                    if (mDialog != null)
                        mDialog.dismiss();
                    if (listApiResponse.data.containsKey(SettingsParams.IS_TRAVEL_BLOCKED.getValue())) {
                        boolean is_travel_blocked = (Boolean) listApiResponse.data.get(SettingsParams.IS_TRAVEL_BLOCKED.getValue());
                        mBtn.setChecked(is_travel_blocked);
                    } else if (listApiResponse.data.containsKey(SettingsParams.PUSH_NOTIFICATION.getValue())) {
                        refreshPushNotificationData((Boolean) listApiResponse.data.get(SettingsParams.PUSH_NOTIFICATION.getValue()));
                    } else if (listApiResponse.data.containsKey(SettingsParams.DATA_SHARING.getValue())) {
                        refreshDataSharingData((Boolean) listApiResponse.data.get(SettingsParams.DATA_SHARING.getValue()));
                    } else {
                        mSettingsListAdapter.updateSpendingLimit(listApiResponse.data);
                    }

                    break;
                case LOADING:
                    // A new progress dialog replaces the shared reference, and the SUCCESS or
                    // ERROR branch dismisses it.
                    mDialog = new Dialog(getActivity());
                    Commons.showProgressDialog(mDialog);
                    break;

                case ERROR:
                    // Rolls the screen back. The travel switch shows the opposite of the value in
                    // the map, so a failed request to block (true) unchecks it. The push and
                    // data-sharing rows fall back to off. A failed limit change puts
                    // cachedSpendingLimit under the card-limit key before the adapter redraws.
                    if (mDialog != null)
                        mDialog.dismiss();
                    if (listApiResponse.data.containsKey(SettingsParams.IS_TRAVEL_BLOCKED.getValue())) {
                        boolean is_travel_blocked = (Boolean) listApiResponse.data.get(SettingsParams.IS_TRAVEL_BLOCKED.getValue());
                        mBtn.setChecked(!is_travel_blocked);
                    } else if (listApiResponse.data.containsKey(SettingsParams.PUSH_NOTIFICATION.getValue())) {
                        refreshPushNotificationData(false);
                    } else if (listApiResponse.data.containsKey(SettingsParams.DATA_SHARING.getValue())) {
                        refreshDataSharingData(false);
                    } else {
                        listApiResponse.data.put(SettingsParams.CARD_LIMIT.getValue(), cachedSpendingLimit);
                        mSettingsListAdapter.updateSpendingLimit(listApiResponse.data);
                    }

                    if (listApiResponse.nmError != null) {
                        // An nmError with code 0, 50003 or 50005 shows the network toast. A
                        // database or Galileo error shows the retry toast, and any other code
                        // shows a dialog with the formatted message. No nmError at all shows the
                        // generic error dialog.
                        if ((listApiResponse.nmError != null && listApiResponse.nmError.getCode() == 0) || listApiResponse.nmError.getCode() == 50003 || listApiResponse.nmError.getCode() == 50005) {
                            Commons.showToast(TeenApplication.getAppContext(), TeenApplication.getAppContext().getString(R.string.toast_network_error));
                        } else if (Commons.isErrorOnDatabaseOrGalileo(listApiResponse.nmError)) {
                            Commons.showToast(getContext(), getString(R.string.sorry_wrong_try_again));
                        } else {
                            Commons.showGenericErrorDialog(getActivity(), Commons.getFormattedErrorMessage(getActivity(), listApiResponse.nmError), listApiResponse.nmError);
                        }
                    } else {
                        Commons.showGenericErrorDialog(getActivity());
                    }
                    break;
            }

        });
    }

    private void handleUI() {
        // The selected child's card limit is cached on every load, ahead of the origin-specific
        // branches. A failed limit update can then fall back to it.
        if (mChildSettingsData != null && mChildSettingsData.size() > 0) {
            Settings.ChildSettings childSettings = UiHelper.getChildSettings(mData, mChildProfileId);
            if (childSettings != null) {
                cachedSpendingLimit = childSettings.getCardLimit();
            }
        }
        // The push row is rebuilt from the loaded settings, or shown as off when there is no data.
        if (mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            if (mData != null) {
                refreshPushNotificationData(mData.getPushNotification());
            } else {
                refreshPushNotificationData(false);
            }
        } else if (mSettingType.equals(getString(R.string.setting_data_sharing_preferences))) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // The data-sharing row is built from the marketing opt-in status stored in the
            // logged-in profile, not from the loaded settings. A missing opt-in is shown as
            // declined.
            if (NicoPrefs.getCurrentLoggedInParentProfile().getMarketingOptIn() != null) {
                refreshDataSharingData((NicoPrefs.getCurrentLoggedInParentProfile().getMarketingOptIn().getStatus() == MarketingOptInStatus.TRUE) ? true : false);
            } else {
                refreshDataSharingData(false);
            }

        } else if (mSettingType.equals(getString(R.string.spend_limit_kid))) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            TextView textView = mView.findViewById(R.id.settings_error);
            if (mData != null) {
                textView.setVisibility(View.GONE);
                TextView tv = mView.findViewById(R.id.purchase_sub_title);
                // A stored limit of 0 is shown as the 1000-dollar text, and any other value is
                // printed as it is, so 250 becomes "$250 a day".
                if (mData.getCardLimit() == 0) {
                    tv.setText("$1000 a day");
                } else {
                    tv.setText("$" + mData.getCardLimit() + " a day");
                }
                LinearLayout linearLayout = mView.findViewById(R.id.main_content_block);
                TextView secondaryTitle2 = mView.findViewById(R.id.blocked_categories_section);
                // When travel is not blocked, the blocked-category section, its heading and both
                // dividers are hidden.
                if (!mData.getTravelBlocked()) {
                    linearLayout.setVisibility(View.GONE);
                    secondaryTitle2.setVisibility(View.GONE);
                    mView.findViewById(R.id.divider).setVisibility(View.GONE);
                    mView.findViewById(R.id.divider1).setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    secondaryTitle2.setVisibility(View.VISIBLE);
                }
            } else {
                textView.setText(Html.fromHtml(getString(R.string.network_error)));
                textView.setVisibility(View.VISIBLE);
            }
        } else if (mSettingType.equals(getResources().getString(R.string.block_cat))) {
            // The switch takes the selected child's travel value. Because this setChecked is not a
            // press, the toggle listener sends nothing.
            if (mChildSettingsData != null && mChildSettingsData.size() > 0) {
                mBtn.setChecked(UiHelper.getChildSettings(mData, mChildProfileId).getTravelBlocked());
                setBlockedCategoryTitleText(mBtn.isChecked());
            }
        }
    }

    /**
     * Displays a message to the parent in the settings header whether the travel is blocked or not
     * based on the state of switch
     */
    private void setBlockedCategoryTitleText(boolean isBlocked) {
        LinearLayout llTravelBlocked = mView.findViewById(R.id.main_content);
        if (llTravelBlocked != null) {
            // The title is looked up by androidx.media.R.id.title inside main_content. Both
            // lookups are null-checked, so a layout without them is left alone.
            TextView primaryTitle = llTravelBlocked.findViewById(androidx.media.R.id.title);

            if (primaryTitle != null) {
                primaryTitle.setText(isBlocked ? R.string.travel_blocked : R.string.travel_allowed);
            }
        }
    }

    /**
     * Wraps a single key and value into an update map and passes it to onSettingsChange. The
     * network state is read at the moment of the change.
     */
    private void setCategoryValue(final String key, final boolean value) {
        HashMap updateListSP = new HashMap();
        updateListSP.put(key, value);
        onSettingsChange(updateListSP, !TeenApplication.isNetworkConnected());
    }

    @Override
    public void onSettingsChange(HashMap updatedListSP, boolean isNetworkError) {
        // Every update except push notification gets a "childId". For a parent this is the
        // selected child's id; otherwise it is the id of the profile held as logged in.
        if (!updatedListSP.containsKey(SettingsParams.PUSH_NOTIFICATION.getValue())) {
            if (NicoPrefs.isLoggedAsParent())
                updatedListSP.put("childId", mChildProfileId);
            else
                updatedListSP.put("childId", NicoPrefs.getCurrentLoggedInParentProfile().getId());
        }

        // Data-sharing changes go to updateDataSharing, which also builds a MarketingOptIn; every
        // other change goes through updateSettings.
        if (updatedListSP.containsKey(SettingsParams.DATA_SHARING.getValue())) {
            updateDataSharing(updatedListSP, isNetworkError);
        } else {
            updateSettings(updatedListSP, isNetworkError);
        }

    }

    private void updateSettings(HashMap updatedListSP, boolean isNetworkError) {
        // When offline, the map is kept for the snackbar retry and a toast is shown. When online,
        // the request goes to SettingsViewModel, whose status LiveData drives the observer above.
        if (isNetworkError) {
            mSettingDataForUpdate = updatedListSP;
            Commons.showToast(getActivity(), getString(R.string.sorry_wrong_try_again));
        } else {
            mSettingsViewModel.updateSettings(updatedListSP);
            mSettingDataForUpdate = null;
        }
    }

    private void updateDataSharing(HashMap updatedListSP, boolean isNetworkError) {
        // Offline data-sharing changes only show a toast. mSettingDataForUpdate is not set, so
        // there is nothing for the retry to send later.
        if (isNetworkError) {
            Commons.showToast(getActivity(), getString(R.string.sorry_wrong_try_again));
        } else {
            MarketingOptIn marketingOptIn = new MarketingOptIn();
            HashMap dataSharingEvent = new HashMap<String, String>();
            // The value under the data-sharing key is cast to Boolean. true becomes
            // MarketingOptInStatus.TRUE with the analytics value "on", and false becomes FALSE
            // with "off".
            if ((Boolean) updatedListSP.get(SettingsParams.DATA_SHARING.getValue())) {
                marketingOptIn.setStatus(MarketingOptInStatus.TRUE);
                dataSharingEvent.put("bankData", "on");
                AnalyticsHelper.trackSettingsEvent("ParentChangesPrivacy", dataSharingEvent);
            } else {
                dataSharingEvent.put("bankData", "off");
                AnalyticsHelper.trackSettingsEvent("ParentChangesPrivacy", dataSharingEvent);
                marketingOptIn.setStatus(MarketingOptInStatus.FALSE);
            }
            mSettingsViewModel.updateDataSharing(updatedListSP, marketingOptIn);
            mSettingDataForUpdate = null;
        }
    }

    private void refreshPushNotificationData(boolean pushNotification) {
        // Builds a new two-row list, a thin blank header followed by the push row. The row's
        // secondary type tells the adapter whether this is the parent or the kid switch.
        mSettings = new ArrayList<>();

        SettingType mtype = new SettingType();
        mtype.setTitle("");
        mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(mtype);
        SettingType spType = new SettingType();
        spType.setTitle(getResources().getString(R.string.push_notify));
        spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        if (mSettingType.equals(getString(R.string.notify))) {
            spType.setSecondaryType(SettingsKidListAdapterSecondaryType.PUSHNOTIFICATION.getValue());
        } else {
            spType.setSecondaryType(SettingsKidListAdapterSecondaryType.PUSHNOTIFICATIONKID.getValue());
        }
        spType.setBoolData(pushNotification);
        mSettings.add(spType);

        // A fresh adapter is attached each time, so the old one and its rows are dropped.
        mSettingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings, this);
        if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null)
            mSettingsListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
        mRecylerView.setAdapter(mSettingsListAdapter);
        mSettingsListAdapter.notifyDataSetChanged();
    }

    private void refreshDataSharingData(boolean pushNotification) {
        // Same two-row layout as the push list, with the title formatted as agree or decline from
        // the flag. The parameter carries the data-sharing choice.
        mSettings = new ArrayList<>();

        SettingType mtype = new SettingType();
        mtype.setTitle("");
        mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(mtype);
        SettingType spType = new SettingType();
        if (pushNotification) {
            spType.setTitle(String.format(getResources().getString(R.string.data_sharing_settings_title), getResources().getString(R.string.text_agree_lower)));
        } else {
            spType.setTitle(String.format(getResources().getString(R.string.data_sharing_settings_title), getResources().getString(R.string.text_decline_lower)));
        }
        spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        if (mSettingType.equals(getString(R.string.setting_data_sharing_preferences))) {
            spType.setSecondaryType(SettingsKidListAdapterSecondaryType.DATA_SHARING.getValue());
        }
        spType.setBoolData(pushNotification);
        mSettings.add(spType);
        // This adapter gets no account data, unlike the push list, and it replaces any earlier
        // adapter.
        mSettingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings, this);
        mRecylerView.setAdapter(mSettingsListAdapter);
        mSettingsListAdapter.notifyDataSetChanged();
    }

    private void setSettingsList(Boolean isParent) {
        // Appends rows for the origin to mSettings, which the current adapter already holds.
        // Origins without a branch here add nothing.
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();

        if (mSettingType.equals(getResources().getString(R.string.spend_limit))) {
            // The "amount" argument is copied onto each of the three option rows, so the adapter
            // can compare it with every row.
            String spendingLimitKid = getArguments().getString("amount");
            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
            mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
            mSettings.add(mtype);
            SettingType spType = new SettingType();
            spType.setTitle(getResources().getString(R.string.thousand_limit));
            spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            spType.setSecondaryType(SettingsKidListAdapterSecondaryType.NOLIMIT.getValue());
            spType.setData(spendingLimitKid);
            mSettings.add(spType);

            SettingType spType1 = new SettingType();
            spType1.setTitle(getResources().getString(R.string.five_hundred_limit));
            spType1.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            spType1.setSecondaryType(SettingsKidListAdapterSecondaryType.FIVEHUNDREDLIMIT.getValue());
            spType1.setData(spendingLimitKid);
            mSettings.add(spType1);

            SettingType spType2 = new SettingType();
            spType2.setTitle(getResources().getString(R.string.hundred_limit));
            spType2.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            spType2.setSecondaryType(SettingsKidListAdapterSecondaryType.ONEHUNDREDLIMIT.getValue());
            spType2.setData(spendingLimitKid);
            mSettings.add(spType2);

        } else if (mSettingType.equals(getResources().getString(R.string.change_pwd))) {

            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(SettingsListAdapterType.BLANK_HEADER.getValue());
            mtype.setSecondaryType(19);
            mSettings.add(mtype);
            // The fingerprint row is added only on API 23 or later when fingerprint hardware is
            // detected, which matches the title choice in setToolBar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fpManager = getActivity().getSystemService(FingerprintManager.class);
                if (fpManager != null && fpManager.isHardwareDetected()) {
                    SettingType spType2 = new SettingType();
                    spType2.setTitle(getResources().getString(R.string.enable_fp_title));
                    spType2.setType(SettingsListAdapterType.LOGIN_SECURITY.getValue());
                    mSettings.add(spType2);
                }
            }
            SettingType spType = new SettingType();
            spType.setTitle(getResources().getString(R.string.change_pwd_desc));
            spType.setType(SettingsListAdapterType.LEGAL.getValue());
            spType.setSecondaryType(7);
            mSettings.add(spType);

        } else if (mSettingType.equals(getString(R.string.notify)) || mSettingType.equals(getString(R.string.notify_kid))) {
            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
            mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
            mSettings.add(mtype);
            mSettings.add(mtype);
            SettingType spType = new SettingType();
            spType.setTitle(getResources().getString(R.string.push_notify));
            spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            if (mSettingType.equals(getString(R.string.notify))) {
                spType.setSecondaryType(SettingsKidListAdapterSecondaryType.PUSHNOTIFICATION.getValue());
            } else {
                spType.setSecondaryType(SettingsKidListAdapterSecondaryType.PUSHNOTIFICATIONKID.getValue());
            }
            mSettings.add(spType);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_legal))) {
            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
            mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
            mSettings.add(mtype);
            SettingType spType = new SettingType();
            spType.setTitle(getResources().getString(R.string.privacy_pol));
            spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            spType.setSecondaryType(SettingsKidListAdapterSecondaryType.PRIVACY.getValue());
            mSettings.add(spType);
            SettingType spType1 = new SettingType();
            spType1.setTitle(getResources().getString(R.string.terms));
            spType1.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            spType1.setSecondaryType(SettingsKidListAdapterSecondaryType.TERMS.getValue());
            mSettings.add(spType1);

            // Parents get the free-trial and auto-renewal terms plus the full list of documents.
            // Kids get a shorter list in a different order. Both end with the hyperlink row added
            // after the branch.
            if (NicoPrefs.isLoggedAsParent()) {
                SettingType spType12 = new SettingType();
                spType12.setTitle(getResources().getString(R.string.free_trial_terms));
                spType12.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType12.setSecondaryType(SettingsKidListAdapterSecondaryType.FREE_TRIAL_OFFER_TERMS.getValue());
                mSettings.add(spType12);

                SettingType spType13 = new SettingType();
                spType13.setTitle(getResources().getString(R.string.settings_auto_renewal_terms));
                spType13.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType13.setSecondaryType(SettingsKidListAdapterSecondaryType.AUTO_RENEWAL_TERMS.getValue());
                mSettings.add(spType13);

                SettingType spType4 = new SettingType();
                spType4.setTitle(getResources().getString(R.string.cardholder));
                spType4.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType4.setSecondaryType(SettingsKidListAdapterSecondaryType.CARDHOLDER.getValue());
                mSettings.add(spType4);
                SettingType spType5 = new SettingType();
                spType5.setTitle(getResources().getString(R.string.electronic));
                spType5.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType5.setSecondaryType(SettingsKidListAdapterSecondaryType.ELECTRONIC.getValue());
                mSettings.add(spType5);
                SettingType spType6 = new SettingType();
                spType6.setTitle(getResources().getString(R.string.bankcorp));
                spType6.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType6.setSecondaryType(SettingsKidListAdapterSecondaryType.BANKCORP.getValue());
                mSettings.add(spType6);

                SettingType spType11 = new SettingType();
                spType11.setTitle(getResources().getString(R.string.short_form_disclosures));
                spType11.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType11.setSecondaryType(SettingsKidListAdapterSecondaryType.SHORT_FORM_DISCLOSURE.getValue());
                mSettings.add(spType11);

                SettingType spType14 = new SettingType();
                spType14.setTitle(getResources().getString(R.string.long_form_disclosures));
                spType14.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType14.setSecondaryType(SettingsKidListAdapterSecondaryType.LONG_FORM_DISCLOSURE.getValue());
                mSettings.add(spType14);

                SettingType spType15 = new SettingType();
                spType15.setTitle(getResources().getString(R.string.state_privacy_rights));
                spType15.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType15.setSecondaryType(SettingsKidListAdapterSecondaryType.STATE_PRIVACY_RIGHTS.getValue());
                mSettings.add(spType15);
                SettingType spTypeOpenSourceLicences = new SettingType();
                spTypeOpenSourceLicences.setTitle(getResources().getString(R.string.open_source_licenses));
                spTypeOpenSourceLicences.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spTypeOpenSourceLicences.setSecondaryType(SettingsKidListAdapterSecondaryType.OPEN_SOURCE_LICENSES.getValue());
                mSettings.add(spTypeOpenSourceLicences);

            } else {
                SettingType spType15 = new SettingType();
                spType15.setTitle(getResources().getString(R.string.cardholder));
                spType15.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType15.setSecondaryType(SettingsKidListAdapterSecondaryType.CARDHOLDER.getValue());
                mSettings.add(spType15);
                SettingType spType16 = new SettingType();
                spType16.setTitle(getResources().getString(R.string.electronic));
                spType16.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType16.setSecondaryType(SettingsKidListAdapterSecondaryType.ELECTRONIC.getValue());
                mSettings.add(spType16);
                SettingType spType17 = new SettingType();
                spType17.setTitle(getResources().getString(R.string.bankcorp));
                spType17.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType17.setSecondaryType(SettingsKidListAdapterSecondaryType.BANKCORP.getValue());
                mSettings.add(spType17);
                SettingType spType18 = new SettingType();
                spType18.setTitle(getResources().getString(R.string.state_privacy_rights));
                spType18.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType18.setSecondaryType(SettingsKidListAdapterSecondaryType.STATE_PRIVACY_RIGHTS.getValue());
                mSettings.add(spType18);
                SettingType spTypeOpenSource = new SettingType();
                spTypeOpenSource.setTitle(getResources().getString(R.string.open_source_licenses));
                spTypeOpenSource.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spTypeOpenSource.setSecondaryType(SettingsKidListAdapterSecondaryType.OPEN_SOURCE_LICENSES.getValue());
                mSettings.add(spTypeOpenSource);
                SettingType spType11 = new SettingType();
                spType11.setTitle(getResources().getString(R.string.short_form_disclosures));
                spType11.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType11.setSecondaryType(SettingsKidListAdapterSecondaryType.SHORT_FORM_DISCLOSURE.getValue());
                mSettings.add(spType11);
                SettingType spType12 = new SettingType();
                spType12.setTitle(getResources().getString(R.string.long_form_disclosures));
                spType12.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                spType12.setSecondaryType(SettingsKidListAdapterSecondaryType.LONG_FORM_DISCLOSURE.getValue());
                mSettings.add(spType12);
            }
            SettingType spType7 = new SettingType();
            spType7.setTitle(getString(R.string.nico_money_hyperlink));
            spType7.setType(1);
            spType7.setSecondaryType(SettingsKidListAdapterSecondaryType.HYPERLINKHEADER.getValue());
            mSettings.add(spType7);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_data_sharing_preferences))) {
            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
            mtype.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
            mSettings.add(mtype);
            mSettings.add(mtype);
            SettingType spType = new SettingType();
            if (NicoPrefs.getCurrentLoggedInParentProfile().getMarketingOptIn() != null && NicoPrefs.getCurrentLoggedInParentProfile().getMarketingOptIn().getStatus() == MarketingOptInStatus.TRUE) {
                spType.setTitle(String.format(getResources().getString(R.string.data_sharing_settings_title), getResources().getString(R.string.text_agree_lower)));
            } else {
                spType.setTitle(String.format(getResources().getString(R.string.data_sharing_settings_title), getResources().getString(R.string.text_decline_lower)));
            }
            spType.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            if (mSettingType.equals(getString(R.string.setting_data_sharing_preferences))) {
                spType.setSecondaryType(SettingsKidListAdapterSecondaryType.DATA_SHARING.getValue());
            }
            mSettings.add(spType);
        } else if (mSettingType.equals(getResources().getString(R.string.setting_tutorial_title))) {
            // The header row's type value depends on which adapter onActivityCreated attached for
            // the role. Each entry of the parent or kid string array then becomes one tutorial
            // row.
            SettingType mtype = new SettingType();
            mtype.setTitle("");
            mtype.setType(isParent ? SettingsListAdapterType.BLANK_HEADER.getValue() : SettingsKidListAdapterType.BLANK_HEADER.getValue());
            mSettings.add(mtype);
            if (isParent) {
                String[] parentSettingsTutList = getResources().getStringArray(R.array.parentSettingsTutList);
                for (String parentSettingTutList : parentSettingsTutList) {
                    SettingType spType7 = new SettingType();
                    spType7.setTitle(parentSettingTutList);
                    spType7.setType(SettingsListAdapterType.SUBTUTORIAL.getValue());
                    mSettings.add(spType7);
                }
            } else {
                String[] parentSettingsTutList = getResources().getStringArray(R.array.kidSettingsTutList);
                for (String parentSettingTutList : parentSettingsTutList) {
                    SettingType spType7 = new SettingType();
                    spType7.setTitle(parentSettingTutList);
                    spType7.setType(SettingsKidListAdapterType.PRIMARY.getValue());
                    spType7.setSecondaryType(SettingsKidListAdapterSecondaryType.SUBTUTORIAL.getValue());
                    mSettings.add(spType7);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Both dialogs are closed before detaching, because a dialog still showing when its
        // activity goes away leaks its window.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialogs on pause also stops a spinner from staying on screen when the
        // fragment returns without a new result.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each pattern is tested on its own: an email opens a send chooser, a phone number opens the
     * dialer with a tel: URI, and a web address opens a view intent. A string matching none of
     * them does nothing.
     */
    private void setFunctionIntent(CharSequence url) {

        if (Patterns.EMAIL_ADDRESS.matcher(url).matches()) {
            Intent emailintent = new Intent(Intent.ACTION_SEND);
            emailintent.setType("text/plain");
            emailintent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.toString()});
            startActivity(Intent.createChooser(emailintent, ""));
        }

        if (Patterns.PHONE.matcher(url).matches()) {
            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.toString()));
            startActivity(intentCall);
        }

        if (Patterns.WEB_URL.matcher(url).matches()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            startActivity(intent);
        }

    }

    /**
     * A cancelled enrollment unchecks the toggle found in the current view. The settings adapter
     * is then redrawn so its rows show the current state.
     */
    public void refreshLoginAndSecurityView(Boolean canceled) {
        if (canceled) {
            SwitchCompat toggle = getView().findViewById(R.id.togglebtn);
            if (toggle != null)
                toggle.setChecked(false);
        }
        if (mSettingsListAdapter != null)
            mSettingsListAdapter.notifyDataSetChanged();
    }

    /**
     * Called from fingerprint enrollment. It shows or hides the frame view inside this fragment's
     * layout, and does nothing once the view is gone.
     */
    @Override
    public void changeBackground(boolean color) {
        if (mView != null) {
            mView.findViewById(R.id.frame).setVisibility(color ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onUpdateBank(int position, boolean relink) {

        // Stores the position so the bottom-sheet actions read the same fund. An empty or missing
        // fund list gives an empty fund id.
        mFundAccountSelected = position;
        String fundId = (mAccInfo != null && mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) ? mAccInfo.getFundList().get(position).getId() : "";
        // A verify request asks for confirmation before requesting the update token, and a relink
        // requests it right away.
        if (!relink) {
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(getActivity(),R.style.AppAlertDialogTheme);
            alertDailog.setMessage(getResources().getString(R.string.verify_alert_message))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.continue_text), (dailog, id) -> {
                        initPlaidUpdate(fundId, relink);
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            (dailog, id) -> dailog.cancel());
            alertDailog.create().show();
        } else {
            initPlaidUpdate(fundId, relink);
        }

        // Handles the update token requested by initPlaidUpdate. On success it closes the progress
        // dialog from initPlaidUpdate and hands the token to the activity. Setting the value to
        // null then emits a null, which is ignored here, so a later observer does not reuse the
        // same token. A failed response closes the dialog, shows a toast and clears the value the
        // same way.
        mAccountViewModel.onUpdateModeTokenGenerated().removeObservers(getViewLifecycleOwner());
        // The removeObservers call just above makes sure each call leaves a single observer, so
        // one token response is not handled several times.
        mAccountViewModel.onUpdateModeTokenGenerated().observe(getViewLifecycleOwner(), plaidUpdateObject -> {
            if (plaidUpdateObject != null && mAccountViewModel.mPlaidUpdateToken != null) {
                if (plaidUpdateObject.getResponse().isSuccessful()) {
                    mDialog.dismiss();
                    String token = (plaidUpdateObject.getResponse().body() != null) ? plaidUpdateObject.getResponse().body().getPlaidLinkToken() : "";
                    ((LandingActivity) getActivity()).verifyBankAccount(token, plaidUpdateObject.getFundId(), plaidUpdateObject.isRelink());
                    mAccountViewModel.mPlaidUpdateToken.setValue(null);
                } else {
                    if (mDialog != null)
                        mDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.verify_bank_error_message, Toast.LENGTH_LONG).show();
                    mAccountViewModel.mPlaidUpdateToken.setValue(null);
                }
            }
        });

    }

    /**
     * Hides the bottom navigation and shows the progress dialog that the token observer in
     * onUpdateBank later dismisses, then asks AccountViewModel for the token.
     */
    private void initPlaidUpdate(String fundId, boolean relink) {
        ((LandingActivity) getActivity()).hideBottomNavigation();
        mDialog = new Dialog(getActivity());
        Commons.showProgressDialog(mDialog);
        mAccountViewModel.getUpdateModeToken(fundId, relink);
    }

    @Override
    public void onEditBank(int position) {
        mFundAccountSelected = position;
        // Opens the action sheet for one fund. Its title reads bank name, capitalised subtype and
        // mask, so "My Bank", "checking" and "1234" give "My Bank - " plus the capitalised subtype
        // and " *1234". Missing parts fall back to resource strings, and exceptions are only
        // logged.
        if (mBottomSheetTitle == null) {
            mBottomSheetTitle = mView.findViewById(R.id.confirm);
        }
        try {
            if (mAccInfo != null && mAccInfo.getFundList() != null && mAccInfo.getFundList().size() > 0) {
                AccountInfo.Fund fund = mAccInfo.getFundList().get(mFundAccountSelected);
                String subType = ((fund.getAccSubType() != null) ? fund.getAccSubType() : this.getActivity().getResources().getString(R.string.not_applicable));
                String bankName = (fund.getBankName() != null) ? fund.getBankName() : getString(R.string.wallet_my_bank);
                String card = (fund.getMask() != null) ? fund.getMask() : this.getActivity().getResources().getString(R.string.not_applicable);
                String content = String.format("%s - %s *%s", bankName, Commons.capitalizeName(subType), card);
                mBottomSheetTitle.setText(content);
            }
        } catch (Exception e) {
            Timber.d("mAccInfo.getFundList() Exception" + e);
        }
        showOrHideDefaultButton(position);
        AnalyticsHelper.trackSettingsEvent("ParentEditsBankAccount", null);
        // The sheet is expanded and made non-hideable, so it stays open until onBackPressed or one
        // of its actions collapses it.
        mBottomSheetExpanded = true;
        mBottomSheet.setVisibility(View.VISIBLE);
        mConfirmLayout.setState(BottomSheetBehavior.STATE_EXPANDED);
        mConfirmLayout.setHideable(false);
    }

    private void showOrHideDefaultButton(int position) {
        // The set-default action is hidden when the fund is already the default, when it is
        // unverified, or when it has no status.
        TextView tvDefaultAcc = mView.findViewById(R.id.default_acc);
        if (mAccInfo.getFundList().get(position).getStatus() != null) {
            if (mAccInfo.getFundList().get(position).isIsDefault() ||
                    (mAccInfo.getFundList().get(position).getStatus().equals("unverified"))) {
                tvDefaultAcc.setVisibility(View.GONE);
            } else {
                tvDefaultAcc.setVisibility(View.VISIBLE);
            }
        } else {
            tvDefaultAcc.setVisibility(View.GONE);
        }
    }

    private void deleteBankAccount() {
        // Offline, a snackbar tagged "DeleteBankAccount" lets onClick retry. Online, the sheet
        // collapses and a dialog is built from the selected fund's details.
        if (TeenApplication.isNetworkConnected()) {
            mBottomSheetExpanded = false;
            mConfirmLayout.setHideable(true);
            mConfirmLayout.setState(BottomSheetBehavior.STATE_COLLAPSED);
            AccountInfo.Fund fund = mAccInfo.getFundList().get(mFundAccountSelected);
            String subType = (fund.getAccSubType() != null) ? fund.getAccSubType() : "";
            String bankName = (fund.getBankName() != null) ? fund.getBankName() : getString(R.string.wallet_my_bank);
            String isDefault = fund.isIsDefault() ? "yes" : "no";
            String card = (fund.getMask() != null) ? fund.getMask() : "";
            String content = String.format("%s - %s *%s", bankName, Commons.capitalizeName(subType), card);
            Context context = getActivity();
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(context, R.style.AppAlertDialogTheme);

            // When the check passes, the spinner is shown and the unlink is logged before the
            // confirmation dialog appears. The cancel button and dialog cancel both close that
            // spinner.
            if (hasAtLeastOneVerifiedAccount(fund)) {
                Context mcontext=getActivity();
                Objects.requireNonNull(mcontext);
                mDialog = new Dialog(mcontext);
                Commons.showProgressDialog(mDialog);
                Map eventParams = new LinkedHashMap<String, String>();
                eventParams.put("defaultBank", isDefault);
                AnalyticsHelper.trackSettingsEvent("ParentUnlinksBank", eventParams);
                alertDailog.setTitle(getString(R.string.delete_bank_dialog_title, content));
                alertDailog.setMessage(R.string.delete_bank_dialog_message);
                // Removing sends the delete call with the SSO bearer token. Any HTTP response,
                // successful or not, closes the spinner and refetches account info, which rebuilds
                // the list. A failure only closes the spinner.
                alertDailog.setPositiveButton(R.string.remove,
                        (dailog, id) -> RestClient.famMoneyWebService().deleteAccount("Bearer " + NicoPrefs.getSSOAccessToken(), mAccInfo.getFundList().get(mFundAccountSelected).getId())
                                .enqueue(new Callback<AccountInfo>() {
                                    @Override
                                    public void onResponse(Call<AccountInfo> call, retrofit2.Response<AccountInfo> response) {
                                        mDialog.dismiss();
                                        mAccountViewModel.refreshAccountInfo();
                                    }

                                    @Override
                                    public void onFailure(Call<AccountInfo> call, Throwable t) {
                                        mDialog.dismiss();
                                    }
                                }));

                alertDailog.setNegativeButton(R.string.btn_cancel, (dialog, which) -> mDialog.dismiss());
                alertDailog.setOnCancelListener(dialog -> mDialog.dismiss());
            } else {
                // When the check fails, an error dialog explains the unlink is not possible, and
                // no request is sent.
                alertDailog.setTitle(getString(R.string.error_delete_bank_dialog_title, content));
                alertDailog.setMessage(R.string.error_delete_bank_dialog_message);
                alertDailog.setPositiveButton(R.string.got_it, null);
            }
            alertDailog.create().show();
        } else {
            UiHelper.showSnackbar(mBackButton, getActivity().findViewById(R.id.snackbar_ancher_view), this, "DeleteBankAccount");
        }
    }

    private boolean hasAtLeastOneVerifiedAccount(AccountInfo.Fund selected) {
        // With one fund or none the result is false. Otherwise a verified fund other than the
        // selected one makes it true, while a verified selected fund with no other verified fund
        // found makes it false; with neither, any unverified fund gives true. So [selected
        // unverified, other verified] gives true, [selected verified, other unverified] gives
        // false, and two unverified funds give true.
        int verifiedAccounts = 0, unverifiedAccounts=0, selectedAccount=0;
        if (mAccInfo.getFundList().size() > 1) {
            // stops at the first other verified account or at the second unverified one
            for (AccountInfo.Fund fund : mAccInfo.getFundList()) {
                if ("verified".equals(fund.getStatus()) && selected.getId().equals(fund.getId()))
                    selectedAccount++;
                else if ("verified".equals(fund.getStatus()) && !selected.getId().equals(fund.getId())) {
                    verifiedAccounts++;
                    break;
                } else if ("unverified".equals(fund.getStatus()) && ++unverifiedAccounts > 1)
                    break;
            }
        }
        if (verifiedAccounts >= 1) {
            return true;
        } else if (selectedAccount != 0 && verifiedAccounts < 1) {
            return false;
        } else return unverifiedAccounts >= 1;
    }

    private void updateBankAccount() {

        // Offline, a snackbar tagged "UpdateBankAccount" lets onClick retry. Online, the sheet
        // collapses, a spinner shows, and the selected fund is sent as verified and default.
        if (TeenApplication.isNetworkConnected()) {
            mBottomSheetExpanded = false;
            mConfirmLayout.setHideable(true);
            mConfirmLayout.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Context context = getActivity();
            Objects.requireNonNull(context);
            mDialog = new Dialog(context);
            Commons.showProgressDialog(mDialog);
            UpdateFundAccount account = new UpdateFundAccount("verified", true, null);
            AccountInfo.Fund fund = mAccInfo.getFundList().get(mFundAccountSelected);
            RestClient.famMoneyWebService().updateAccount("Bearer " + NicoPrefs.getSSOAccessToken(), account, fund.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        AnalyticsHelper.trackSettingsEvent("ParentSetsDefault", null);
                        // On success the default flag is set on the matching fund only and cleared
                        // on all others, then the adapter redraws from that list without fetching
                        // again.
                        for (AccountInfo.Fund getFund : mAccInfo.getFundList()) {
                            if (fund.getId().equals(getFund.getId()))
                                getFund.setIsDefault(true);
                            else
                                getFund.setIsDefault(false);
                        }
                        mBankAccountAdapter.updateList(mAccInfo.getFundList());
                    } else
                        Toast.makeText(getActivity(), R.string.update_bank_error_message, Toast.LENGTH_LONG).show();
                    mDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mDialog.dismiss();
                }
            });
        } else {
            UiHelper.showSnackbar(mBackButton, getActivity().findViewById(R.id.snackbar_ancher_view), this, "UpdateBankAccount");
        }
    }


    /**
     * @param noOfRegisteredBanks add bank button will be showing as disabled icon and text, if the number of banks linked by the parent
     *                            reaches the fund account limit or the bill status is GRACE1_ACH_PEND
     *                            else enabled
     */
    final void setAddBankVisibility(int noOfRegisteredBanks) {
        // The image is looked up lazily on first use. The text colour changes only while a context
        // exists, and mTextAddBank is the view found during the bank-screen setup.
        if (mAddBankImage == null) {
            mAddBankImage = mView.findViewById(R.id.left_image_bank);
        }
        if (mAddBankImage != null) {
            // The greyed icon and text are used at or above the limit, so with a limit of 3, three
            // linked banks grey the button and two keep it enabled.
            if ((NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.GRACE1_ACH_PEND) ||
                    (noOfRegisteredBanks >= Commons.getFundAccountsLimit())) {
                mAddBankImage.setImageResource(R.drawable.ic_rb_controllers_ic_plus_16_neutral_3);
                if (getContext() != null) {
                    mTextAddBank.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_nico));
                }
            } else {
                mAddBankImage.setImageResource(R.drawable.ic_rb_controllers_ic_plus_16_blue);
                if (getContext() != null) {
                    mTextAddBank.setTextColor(ContextCompat.getColor(getContext(), R.color.rb_black));
                }
            }
        }
    }

    @Override
    public void onVerifyingBankClick() {
        // Explains that the account is still being verified. The dialog can only be closed with
        // its button.
        AlertDialog.Builder alertDailog = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        alertDailog.setTitle(R.string.verifying_your_account)
                .setMessage(R.string.verifying_your_account_content)
                .setPositiveButton(R.string.got_it,
                        (dailog, id) -> dailog.dismiss())
                .setCancelable(false)
                .create().show();
    }

    /**
     * Observed with the view as owner. It recomputes the add-bank
     * state when the profile reloads, because that state depends on the bill status held in the
     * profile.
     */
    private void subscribeGetProfileEvents(GetProfileViewModel effectiveGetProfilelViewModel) {
        effectiveGetProfilelViewModel.getUserProfile().observe(getViewLifecycleOwner(), new Observer<ApiResponse<ParentProfile>>() {
            @Override
            public void onChanged(ApiResponse<ParentProfile> profileApiResponse) {
                // Skips events while detached. The add-bank state is recomputed only after a
                // successful load and once the bank list exists, using its row count.
                if (!isAdded()) return;
                if ((profileApiResponse.status == RequestStatus.SUCCESS) && (mBankAccountAdapter != null)) {
                    setAddBankVisibility(mBankAccountAdapter.getItemCount());
                }
            }
        });
    }


    @Override
    public void onBankAccountBlocked() {
        // Makes the blocked-account warning visible. Nothing in this class hides it again.
        if (mBlockedAccountWarning.getVisibility() != View.VISIBLE) {
            mBlockedAccountWarning.setVisibility(View.VISIBLE);
        }
    }
}
