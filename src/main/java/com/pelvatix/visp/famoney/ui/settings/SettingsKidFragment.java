/*
 * Shows one child's card settings as a fixed-order list of SettingType rows and keeps them in step
 * with the shared SettingsViewModel. onCreate subscribes to two LiveData streams before any view
 * exists. onActivityCreated then reads the child id argument, builds the rows with setSettingsList
 * and requests fresh settings. Each settings result passes through refreshAdapterForSettings and
 * updateCardStatus, which patch rows 0 to 3 by position, so the order built in setSettingsList
 * must be kept. Row taps open ParentOtherSettingsFragment or EditProfileFragment, and a card
 * toggle posts an update whose success triggers another settings refresh.
 */
package com.pelvatix.visp.famoney.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.SettingsKidListAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.interfaces.SettingsKidListener;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterSecondaryType;
import com.pelvatix.visp.famoney.model.SettingsKidListAdapterType;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Also acts as the snackbar click listener and as the adapter's network-error callback, so retries
 * and row events all arrive here.
 */
public class SettingsKidFragment extends BaseFragment implements View.OnClickListener, SettingsKidListener, SettingsKidListAdapter.NetworkError {

    private RecyclerView mRecylerView;
    private ArrayList<SettingType> mSettings;
    /**
     * Held as a field so the lock row can be patched in place; setSettingsList adds this same
     * object at position 1, and updateCardStatus reads it back from there.
     */
    private SettingType mLockCard = new SettingType();
    /**
     * Holds the last settings payload from the view model; it can be null when an error or offline
     * result carries no data.
     */
    private Settings mData;
    private String mKidName;
    private View myView;
    private Toolbar toolbar;
    private Dialog mDialog;
    private SettingsKidListAdapter settingsListAdapter;
    private FragmentActivity mContext;
    private AccountViewModel mAccountViewModel;
    /**
     * When mRefresh is set, refreshAdapterForSettings also reloads account info. mShowAlertDialog
     * asks for a profile-updated dialog on the next onActivityCreated.
     */
    private boolean mRefresh, mShowAlertDialog;
    private SettingsViewModel mSettingsViewModel;
    /**
     * Stays null when the arguments carry no child id, and then the parent-only toolbar setup is
     * skipped.
     */
    private String mChildProfileId = null;
    private Settings.ChildSettings mChildSettingsData;
    /**
     * Lets one LOADING event pass without a new spinner. An update error sets this to false, the
     * LOADING of the refresh that follows skips the dialog, and the flag then returns to true.
     */
    private boolean isRefreshLoadingRequired = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRefresh = true;
        // Both view models are scoped to the activity, so this fragment shares their state with
        // the settings fragments it opens on the same activity.
        mSettingsViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        // The observers are registered here, before the rows exist, which is why the SUCCESS and
        // ERROR branches check mSettings for null.
        subscribeSettingsEvents(mSettingsViewModel);
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.settings_kid, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // getView() returns the view made in onCreateView, so this must run after it; myView
        // refers to the same view.
        mRecylerView = getView().findViewById(R.id.settings);
        if (getArguments() != null && getArguments().containsKey("selected_child_profile_id"))
            mChildProfileId = getArguments().getString("selected_child_profile_id");
        // Only a parent viewing a given child gets the title, the avatar, the back button and zero
        // list padding.
        if (NicoPrefs.isLoggedAsParent() && mChildProfileId != null) {
            // Looks up the child's profile by id in the logged-in parent's profile; its first name
            // feeds the title, the header row and the delete row.
            ParentProfile profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), mChildProfileId);
            mKidName = profile.getFirstname();
            mRecylerView.setPadding(0, 0, 0, 0);
            if (NicoPrefs.isLoggedAsParent()) {
                TextView kidSettings = myView.findViewById(R.id.title);
                kidSettings.setText(String.format(getString(R.string.kid_settings), mKidName));

                ProfileAvatarView mProfileAvatarIv = myView.findViewById(R.id.toolbar_avatar_view);
                mProfileAvatarIv.profile = profile;
                mProfileAvatarIv.applyStroke = true;
                mProfileAvatarIv.setVisibility(View.GONE);
                mProfileAvatarIv.initView();
            }

            ImageView backBtn = myView.findViewById(R.id.back_btn);
            toolbar = myView.findViewById(R.id.toolbar);
            toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
            // Back pops the back stack at once, returning to the screen that added this fragment.
            backBtn.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStackImmediate());
        }
        mRecylerView.setNestedScrollingEnabled(false);
        mRecylerView.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecylerView.setLayoutManager(manager);
        // Builds the rows first so that the results triggered by refreshSettings find mSettings
        // filled and can patch it by position.
        refreshAdapter();
        mSettingsViewModel.refreshSettings();
        // Shown once: the flag is cleared after showing, so a later onActivityCreated does not
        // repeat the dialog.
        if (mShowAlertDialog) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppAlertDialogTheme);
            alertDialog.setCancelable(true);
            alertDialog.setTitle(getString(R.string.profile_updated));
            alertDialog.setMessage(String.format(getString(R.string.profile_desc), mKidName));
            alertDialog.setPositiveButton(R.string.message_pending_purchases_got_it, (dialog, which) -> dialog.dismiss());
            AlertDialog alert = alertDialog.create();
            alert.show();
            mShowAlertDialog = false;
        }
    }

    private void subscribeSettingsEvents(SettingsViewModel mSettingsViewModel) {
        // On the settings stream, each status except LOADING replaces mData and this child's part
        // of it, then redraws the rows; LOADING only manages the progress dialog.
        mSettingsViewModel.getAllSettings().observe(this, accounts -> {
            // This observer is tied to the fragment's lifecycle; if it fires while the fragment
            // is not added, it stops there.
            if (!isAdded())
                return;
            switch (accounts.status) {
                case SUCCESS:
                    if (accounts.data != null) {
                        Timber.d("Account Overview success. ");
                        mData = accounts.data;
                        // Picks this child's settings out of the full payload using
                        // mChildProfileId.
                        mChildSettingsData = UiHelper.getChildSettings(mData, mChildProfileId);
                        if (mSettings != null) {
                            refreshAdapterForSettings();
                            updateCardStatus(mChildSettingsData);
                        }
                    }
                    break;
                case ERROR:
                    Timber.d("Account Overview error. ");
                    // Codes 0, 50003 and 50005 get a short network toast. Any other error with
                    // details gets the formatted error dialog, and an error without details gets
                    // the generic dialog.
                    if (accounts.nmError != null && (accounts.nmError.getCode() == 0 || accounts.nmError.getCode() == 50003 || accounts.nmError.getCode() == 50005)) {
                        Commons.showToast(getActivity(), getString(R.string.toast_network_error));
                    } else if (accounts.nmError != null)
                        Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, accounts.nmError), accounts.nmError);
                    else Commons.showGenericErrorDialog(mContext);
                    // Any data sent with the error still replaces mData. If that data is null, the
                    // previous child settings stay and the rows are redrawn from them.
                    mData = accounts.data;
                    if (mData != null)
                        mChildSettingsData = UiHelper.getChildSettings(mData, mChildProfileId);
                    if (mSettings != null) {
                        refreshAdapterForSettings();
                        updateCardStatus(mChildSettingsData);
                    }
                    break;
                case LOADING:
                    Timber.d("Account Overview loading..");
                    // Closes any spinner still open so that a new one does not stack on top of it.
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    if (isRefreshLoadingRequired) {
                        mDialog = new Dialog(mContext);
                        Commons.showProgressDialog(mDialog);
                    }
                    isRefreshLoadingRequired = true;
                    break;
                case OFFLINE:
                    // Offline shows a retry snackbar with this fragment as its listener; onClick
                    // then dismisses it and refreshes.
                    UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
                    mData = accounts.data;
                    if (mData != null)
                        mChildSettingsData = UiHelper.getChildSettings(mData, mChildProfileId);
                    refreshAdapterForSettings();
                    updateCardStatus(mChildSettingsData);
                    break;
            }
        });
        // Like getAllSettings, this observer is bound to the fragment's own lifecycle.
        mSettingsViewModel.mSettingsUpdateStatus.observe(this, mapApiResponse -> {
            if (!isAdded())
                return;
            // On the update stream, a successful update fetches the settings again so the rows
            // show the stored values.
            switch (mapApiResponse.status) {
                case SUCCESS:
                    mSettingsViewModel.refreshSettings();
                    break;
                case ERROR:
                    if (mDialog != null)
                        mDialog.dismiss();
                    // Suppresses the spinner for the refresh below, since the error has already
                    // been reported.
                    isRefreshLoadingRequired = false;
                    if (mapApiResponse.nmError != null) {
                        if (mapApiResponse.nmError.getCode() == 0 || mapApiResponse.nmError.getCode() == 50003 || mapApiResponse.nmError.getCode() == 50005) {
                            Commons.showToast(TeenApplication.getAppContext(), TeenApplication.getAppContext().getString(R.string.toast_network_error));
                        } else if (Commons.isErrorOnDatabaseOrGalileo(mapApiResponse.nmError)) {
                            Commons.showToast(getContext(), getString(R.string.sorry_wrong_try_again));
                            // Resets the rows from the last known child settings, so a toggle that
                            // failed shows its earlier state.
                            updateCardStatus(mChildSettingsData);
                        } else
                            Commons.showGenericErrorDialog(getActivity(), Commons.getFormattedErrorMessage(getActivity(), mapApiResponse.nmError), mapApiResponse.nmError);

                    } else Commons.showGenericErrorDialog(getActivity());
                    // Refreshes after every update error so the list again shows the server's
                    // state.
                    mSettingsViewModel.refreshSettings();

                    break;
                case LOADING:
                    // Assigns a new spinner to mDialog; the ERROR branch and updateCardStatus
                    // dismiss it.
                    mDialog = new Dialog(getActivity());
                    Commons.showProgressDialog(mDialog);
                    break;
            }
        });
    }

    /**
     * Re-applies lock and spend-limit values from mChildSettingsData to rows 1 and 2 and, when
     * mRefresh is set, also reloads the parent's or the child's account info. It needs mSettings
     * to hold at least four rows.
     */
    private void refreshAdapterForSettings() {
        if (mRefresh && mAccountViewModel != null)
            if (NicoPrefs.isLoggedAsParent())
                mAccountViewModel.refreshAccountInfo();
            else
                mAccountViewModel.refreshChildAccountInfo();
        if (NicoPrefs.isLoggedAsParent()) {
            // Keeps an existing title and fills it only when it is empty.
            if (TextUtils.isEmpty(mLockCard.getTitle()))
                mLockCard.setTitle(getString(R.string.msg_lock_kid_card));
            mLockCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            mLockCard.setSecondaryType(SettingsKidListAdapterSecondaryType.LOCKCARD.getValue());
            if (mChildSettingsData != null)
                mLockCard.setBoolData(mChildSettingsData.getCardLock());
            // Reads rows by position: 2 is the spend limit and 3 is blocked categories, as built
            // in setSettingsList.
            SettingType amountCard = mSettings.get(2);
            SettingType limitCard = mSettings.get(3);
            amountCard.setTitle(getResources().getString(R.string.setting_spend_limit));
            if (mChildSettingsData != null) {
                // For example, a limit of 25 shows "$25 a day", while a limit of 0 is shown as
                // "$1000 a day" instead.
                amountCard.setDescription("$" + mChildSettingsData.getCardLimit() + " a day");
                if (mChildSettingsData.getCardLimit() == 0)
                    amountCard.setDescription("$1000 a day");
            }
            if (mChildSettingsData != null) {
                amountCard.setIntData(mChildSettingsData.getCardLimit());
                limitCard.setData("Value");
            }
            amountCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
            amountCard.setSecondaryType(SettingsKidListAdapterSecondaryType.SPENDLIMIT.getValue());
            settingsListAdapter.notifyItemChanged(1);
            settingsListAdapter.notifyItemChanged(3);
        }
    }

    /**
     * Creates a new list and adapter on every call, so earlier rows are dropped. Account data that
     * is already loaded goes to the adapter before the rows are added.
     */
    private void refreshAdapter() {
        mSettings = new ArrayList<>();
        settingsListAdapter = new SettingsKidListAdapter(getActivity(), mSettings);
        settingsListAdapter.setListener(this);
        settingsListAdapter.setNetworkErrorListener(this);
        if (mAccountViewModel.getAccountInfo() != null && mAccountViewModel.getAccountInfo().getValue() != null) {
            settingsListAdapter.setAccountData(mAccountViewModel.getAccountInfo().getValue().data);
        }
        mRecylerView.setAdapter(settingsListAdapter);
        // If the fragment is detached, the adapter stays attached with an empty list, because
        // building rows needs the fragment's resources.
        if (!isAdded())
            return;
        setSettingsList();
        if (!TextUtils.isEmpty(mChildProfileId))
            settingsListAdapter.setChildProfileId(mChildProfileId);
        settingsListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds twelve rows in a fixed order: 0 header, 1 lock, 2 spend limit, 3 blocked categories,
     * 4 change PIN, 5 lost card, 6 and 7 spacers, 8 edit profile, 9 delete account, 10 and 11
     * spacers. Other methods index rows 0 to 3 directly, so inserting a row before position 4
     * shifts what they patch.
     */
    private void setSettingsList() {
        SettingType profileCard = new SettingType();
        profileCard.setTitle(mKidName);
        profileCard.setType(SettingsKidListAdapterType.CARDHEADER.getValue());
        // When the card locker is "cst" in any letter case, the header puts that marker in its
        // description instead of putting the child id in its data.
        if (mData != null && mData.getCardLocker() != null && mData.getCardLocker().equalsIgnoreCase("cst"))
            profileCard.setDescription("cst");
        else profileCard.setData(mChildProfileId);
        profileCard.setIntData(-1);
        mSettings.add(profileCard);

        mLockCard.setTitle(getString(R.string.msg_lock_kid_card));
        mLockCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        mLockCard.setSecondaryType(SettingsKidListAdapterSecondaryType.LOCKCARD.getValue());
        if (mChildSettingsData != null)
            mLockCard.setBoolData(mChildSettingsData.getCardLock());
        mLockCard.setData(mChildProfileId);
        mSettings.add(mLockCard);

        SettingType amountCard = new SettingType();
        amountCard.setTitle(getResources().getString(R.string.setting_spend_limit));
        // Sets the description only when both payloads exist and the account-level limit is
        // positive. For example, an account limit of 50 with a child limit of 0 gives "$1000 a
        // day".
        if (mChildSettingsData != null && mData != null && mData.getCardLimit() > 0) {
            amountCard.setDescription("$" +mData.getCardLimit()  + " a day");
            if (mChildSettingsData.getCardLimit() == 0)
                amountCard.setDescription("$1000 a day");
        }
        if (mChildSettingsData != null && mChildSettingsData.getCardLimit() == 0)
            amountCard.setIntData(mChildSettingsData.getCardLimit());
        amountCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        amountCard.setSecondaryType(SettingsKidListAdapterSecondaryType.SPENDLIMIT.getValue());
        mSettings.add(amountCard);

        SettingType blockCategory = new SettingType();
        blockCategory.setTitle(getResources().getString(R.string.block_cat_title));
        blockCategory.setDescription("");
        blockCategory.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        blockCategory.setSecondaryType(SettingsKidListAdapterSecondaryType.BLOCKEDCATEGORY.getValue());
        if (mChildSettingsData != null)
            blockCategory.setData("Value");
        mSettings.add(blockCategory);

        SettingType changePin = new SettingType();
        changePin.setTitle(getResources().getString(R.string.change_pin_title));
        changePin.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        changePin.setSecondaryType(SettingsKidListAdapterSecondaryType.CHANGEPIN.getValue());
        changePin.setData(mChildProfileId);
        mSettings.add(changePin);

        SettingType reportLost = new SettingType();
        reportLost.setTitle(getResources().getString(R.string.report_lost));
        reportLost.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        reportLost.setSecondaryType(SettingsKidListAdapterSecondaryType.REPLACEMENTCARD.getValue());
        mSettings.add(reportLost);

        // Blank spacer entry
        SettingType firstSpace = new SettingType();
        firstSpace.setTitle("");
        firstSpace.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        firstSpace.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(firstSpace);

        // Blank spacer entry
        SettingType secondSpace = new SettingType();
        secondSpace.setTitle("");
        secondSpace.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        secondSpace.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(secondSpace);

        SettingType editProfileCard = new SettingType();
        editProfileCard.setTitle(getResources().getString(R.string.update_profile));
        editProfileCard.setData(mChildProfileId);
        editProfileCard.setLeftImage(R.drawable.avatar_kid);
        editProfileCard.setType(SettingsKidListAdapterType.UPDATEPROFILE.getValue());
        mSettings.add(editProfileCard);

        SettingType titleDeleteCard = new SettingType();
        titleDeleteCard.setTitle(String.format(getString(R.string.delete_account_kid_name), mKidName));
        titleDeleteCard.setType(SettingsKidListAdapterType.DELETEACCOUNT.getValue());
        mSettings.add(titleDeleteCard);

        // Blank spacer entry
        SettingType thirdSpace = new SettingType();
        thirdSpace.setTitle("");
        thirdSpace.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        thirdSpace.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(thirdSpace);

        // Blank spacer entry
        SettingType fourthSpace = new SettingType();
        fourthSpace.setTitle("");
        fourthSpace.setType(SettingsKidListAdapterType.BLANK_HEADER.getValue());
        fourthSpace.setSecondaryType(SettingsKidListAdapterSecondaryType.THINHEADER.getValue());
        mSettings.add(fourthSpace);
    }

    @Override
    public void onClick(View v) {
        // The snackbar action retries the settings fetch; any other clicked view signs the user
        // out.
        if (v.getId() == R.id.snackbar_action) {
            UiHelper.dismissSnackbar();
            mSettingsViewModel.refreshSettings();
        } else signOut();
    }

    @Override
    public void onDeleteAccountClicked() {
        // Each row handler opens a settings screen in the same way and differs only in the origin
        // string and extra arguments; the child id is added only for a parent login.
        ParentOtherSettingsFragment deleteFragment = new ParentOtherSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin", getResources().getString(R.string.delete_setting));
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        deleteFragment.setArguments(bundle);
        // Replaces main_layout and adds the transaction to the back stack under the class name, so
        // Back returns here.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, deleteFragment, deleteFragment.getClass().getSimpleName())
                .addToBackStack(deleteFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onBlockedCategoryClick() {
        // Set so that account info is reloaded when settings results arrive after the user comes
        // back.
        mRefresh = true;
        ParentOtherSettingsFragment blockedCategoryFragment = new ParentOtherSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin", getResources().getString(R.string.block_cat));
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        blockedCategoryFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, blockedCategoryFragment, blockedCategoryFragment.getClass().getSimpleName())
                .
                        addToBackStack(blockedCategoryFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onChangePinClick() {
        AnalyticsHelper.trackSettingsEvent("ParentViewsPIN",
                mChildProfileId, null);
        ParentOtherSettingsFragment changePinFragment = new ParentOtherSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin", getResources().getString(R.string.change_pin));
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        changePinFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, changePinFragment, changePinFragment.getClass().getSimpleName())
                .addToBackStack(changePinFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onReplacementCardClick() {
        AnalyticsHelper.trackSettingsEvent("ParentViewsLostMenu",
                mChildProfileId, null);
        ParentOtherSettingsFragment replacementCardFragment = new ParentOtherSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin", getResources().getString(R.string.replace));
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        replacementCardFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, replacementCardFragment, replacementCardFragment.getClass().getSimpleName())
                .addToBackStack(replacementCardFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onUpdateProfile() {
        mRefresh = true;
        EditProfileFragment editprofileFragment = new EditProfileFragment();
        // Request code 99 makes this fragment the target for the edit screen's result.
        editprofileFragment.setTargetFragment(this, 99);
        Bundle bundle = new Bundle();
        bundle.putString("origin", "kid");
        bundle.putBoolean("resend_invite", false);
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        editprofileFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout,
                editprofileFragment,
                editprofileFragment.getClass().getSimpleName())
                .addToBackStack(editprofileFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onSpendLimit(int data) {
        mRefresh = true;
        ParentOtherSettingsFragment changeSpendLimitFragment = new ParentOtherSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("origin", getResources().getString(R.string.spend_limit));
        // Passes the current limit as a string, so 25 becomes "25".
        bundle.putString("amount", String.valueOf(data));
        if (NicoPrefs.isLoggedAsParent())
            bundle.putString("selected_child_profile_id", mChildProfileId);
        changeSpendLimitFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, changeSpendLimitFragment, changeSpendLimitFragment.getClass().getSimpleName())
                .addToBackStack(changeSpendLimitFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onCardToggled(final HashMap data, boolean isNetworkError) {
        if (isNetworkError)
            Commons.showToast(getActivity(), getString(R.string.sorry_wrong_try_again));
        else {
            if (NicoPrefs.isLoggedAsParent())
                data.put("childId", mChildProfileId);
            else
                data.put("childId", NicoPrefs.getCurrentLoggedInParentProfile().getId());
            mSettingsViewModel.updateSettings(data);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts sign-in in its own task, and the current activity is then
     * finished if one is still attached.
     */
    public void signOut() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Rewrites the header and lock rows and copies the card status onto rows 0 to 3. With null
     * input, only titles and types are reset. Any open spinner is dismissed at the end.
     */
    private void updateCardStatus(Settings.ChildSettings cardStatusResponse) {
        SettingType profileCard = mSettings.get(0);
        profileCard.setTitle(mKidName);
        profileCard.setType(SettingsKidListAdapterType.CARDHEADER.getValue());


        mLockCard = mSettings.get(1);
        mLockCard.setTitle(getString(R.string.msg_lock_kid_card));
        mLockCard.setType(SettingsKidListAdapterType.PRIMARY.getValue());
        mLockCard.setSecondaryType(SettingsKidListAdapterSecondaryType.LOCKCARD.getValue());

        if (cardStatusResponse != null) {
            // Stores the lock state in data as the string "true" or "false".
            mLockCard.setData(cardStatusResponse.getCardLock() ? "true" : "false");
            mLockCard.setCardStatus(cardStatusResponse.getCardStatus());
            mSettings.get(0).setCardStatus(cardStatusResponse.getCardStatus());
            mSettings.get(2).setCardStatus(cardStatusResponse.getCardStatus());
            mSettings.get(3).setCardStatus(cardStatusResponse.getCardStatus());
            mLockCard.setIntData(1);
            UiHelper.updateCardStatus(cardStatusResponse, profileCard, mLockCard);
        }
        // Redraws positions 0, 1 and 2.
        settingsListAdapter.notifyItemRangeChanged(0, 3);
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void showError() {
        UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Settings");
    }
}
