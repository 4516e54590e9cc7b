/*
 * Base class for the app's screen fragments, holding the toolbar, child-selection sheet, profile
 * image, card-status dialogs, invitation popups and tooltips they share. Hosting activities must
 * implement BackHandlerInterface, and the code casts them to LandingActivity to show or hide its
 * bottom navigation. A view model scoped to the activity reports profile-image changes, and the
 * image reloads when one arrives. Whether a popup or tooltip was already seen is kept in per-user
 * NicoPrefs flags, so each appears at most once per user. setToolBar must run with the PARENT type
 * before animateSheet is used, because only that branch creates the panel and animations the sheet
 * needs.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenchtose.tooltip.Tooltip;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.model.CardStatus;
import com.pelvatix.visp.famoney.model.FundTransferMode;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.ui.LinkAccountFragment;
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment;
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment;
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.stats.StatsFragment;
import com.pelvatix.visp.famoney.ui.task.TaskFragment;
import com.pelvatix.visp.famoney.ui.task.TaskNotificationFragment;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment;
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.TooltipUtils;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.UpdateParentProfileViewModel;

public abstract class BaseFragment extends Fragment {
    private Toolbar mToolBar;
    private RelativeLayout mChildSelectionPanel;
    /**
     * True while the child-selection sheet is open; reset to false in onActivityCreated and
     * flipped only by animateSheet.
     */
    private boolean mChildSheetExpanded;
    private Animation slideUp;
    private Animation slideDown;
    private UpdateParentProfileViewModel mParentProfileViewModel;
    private ImageView mProfileImg;
    /**
     * Set in onCreate from the hosting activity; onStart relies on it being non-null.
     */
    protected BackHandlerInterface backHandlerInterface;

    /**
     * Analytics event names picked by showInvitationView for the current tutorial type and read
     * later by its button handlers.
     */
    protected String mTrackingEventLearnMore;
    protected String mTrackingEventNotNow;
    /**
     * Set by setupInvPopupCallback when the lone fragment in the manager implements the interface;
     * otherwise it stays null and close notices are skipped.
     */
    protected OnCloseInvitationPopup onCloseInvitationPopup;
    /**
     * The single tooltip on screen; null means none, which lets showToolTip build a new one.
     */
    private Tooltip mTooltip;

    public BaseFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the fragment's view exists, so loadProfileImages can call getView() and the
        // view lifecycle owner is ready for the observer.
        super.onActivityCreated(savedInstanceState);
        loadProfileImages();

        mChildSheetExpanded = false;

        // The view model is scoped to the activity, so every fragment in it shares one instance
        // and the same profile-image events.
        mParentProfileViewModel = ViewModelProviders.of(getActivity()).get(UpdateParentProfileViewModel.class);
        subscribeProfileEvents(mParentProfileViewModel);

        // Because && binds tighter than ||, the FundTransferHostFragment test applies only when
        // its mode is not EDIT, and ChildOverviewFragment counts only when not logged in as a
        // parent; the other four types always qualify.
        if (this instanceof ParentOverviewFragment
                || this instanceof ActivityFeedFragment
                || this instanceof FundTransferHostFragment
                && ((FundTransferHostFragment) this).getFundTransferMode() != FundTransferMode.EDIT
                || this instanceof StatsFragment
                || this instanceof TaskFragment
                || this instanceof ChildOverviewFragment && !NicoPrefs.isLoggedAsParent()) {
            // The bar is shown only for a fragment that is currently visible, so a hidden fragment
            // does not change the shared navigation.
            if (isVisible()) {
                showBottomNavigation();
            }
        }
    }

    /**
     * Posts the call instead of running it directly, so it runs on a later pass of the handler's
     * looper, after the current lifecycle work finishes.
     */
    private void showBottomNavigation() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                // By the time the posted task runs the fragment may be detached, so a null
                // activity skips the call.
                if (activity != null) {
                    ((LandingActivity)activity).showBottomNavigation();
                }
            }
        });
    }

    /**
     * Only child logins show an image here: the logged-in parent's thumbnail is loaded into the
     * child_image view if that view is in this fragment's layout.
     */
    private void loadProfileImages() {
        if (!NicoPrefs.isLoggedAsParent()) {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                mProfileImg = getView().findViewById(R.id.child_image);
                if (mProfileImg != null) {
                    // An empty thumbnail leaves the view unchanged; otherwise Picasso shows the
                    // avatar placeholder, then the image center-cropped to 100 by 100.
                    if (!TextUtils.isEmpty(parentProfile.getMImageThumbnail())) {
                        PicassoClient.getInstance()
                                .load(parentProfile.getMImageThumbnail())
                                .placeholder(R.drawable.avatar_kid)
                                .centerCrop()
                                .resize(100, 100)
                                .into(mProfileImg);
                    }
                }
            }
        }
    }

    /**
     * Picks the toolbar layout in setToolBar: CHILD shows image and left title, PARENT shows the
     * child selector, DISMISSDIALOG shows a centred title with a close button.
     */
    public enum ToolbarType {
        PARENT,
        CHILD,
        DISMISSDIALOG
    }

    /**
     * Finds the toolbar inside the given view and sets which of its parts are visible for the
     * type; the child-selection stub is hidden for every type except PARENT.
     */
    public void setToolBar(View view, String title, ToolbarType toolbarType) {
        mToolBar = view.findViewById(R.id.toolbar);
        RelativeLayout childSelectionViewStub = mToolBar.findViewById(R.id.add_child_sheet_stub);

        String buttonTitle = title;
        switch (toolbarType) {
            case CHILD:
                childSelectionViewStub.setVisibility(View.GONE);

                ((AppCompatActivity) getActivity()).setSupportActionBar(mToolBar);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                mToolBar.setTitle("");

                ImageView backImage = mToolBar.findViewById(R.id.back);
                backImage.setVisibility(View.GONE);

                ImageView childImage = mToolBar.findViewById(R.id.child_image);
                childImage.setVisibility(View.VISIBLE);

                TextView titleLeft = mToolBar.findViewById(R.id.title_left);
                titleLeft.setVisibility(View.VISIBLE);
                titleLeft.setText(buttonTitle);

                TextView toolbarTitle = mToolBar.findViewById(R.id.tv_title);
                toolbarTitle.setVisibility(View.GONE);

                ImageView rightButton = mToolBar.findViewById(R.id.right_button);
                rightButton.setVisibility(View.GONE);

                break;
            case PARENT:
                // With no stored child name the generic your_kid string is shown instead, e.g.
                // before any child is added.
                String childname = NicoPrefs.getChild();
                if (TextUtils.isEmpty(childname)) {
                    childname = getString(R.string.your_kid);
                }

                // Both animations are kept in fields because animateSheet plays them later on each
                // toggle.
                slideUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.child_selection_slide_up);
                slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.child_selection_slide_down);

                childSelectionViewStub.setVisibility(View.VISIBLE);

                // The panel is looked up in the page view, not the toolbar; clicking it or its
                // select button toggles the sheet.
                mChildSelectionPanel = view.findViewById(R.id.add_child_sheet);
                ((TextView) mChildSelectionPanel.findViewById(R.id.child_name)).setText(childname);
                ((ImageView) mChildSelectionPanel.findViewById(R.id.select_child_btn)).setOnClickListener(v -> animateSheet());
                mChildSelectionPanel.setOnClickListener(v -> animateSheet());

                TextView toolbarAction = mToolBar.findViewById(R.id.toolbar_action);
                // The action label gets a preposition: when the title equals the send_money string
                // it reads "<title> to", and any other title reads "<title> for".
                if (getString(R.string.send_money).equals(title)) {
                    toolbarAction.setText(buttonTitle + " to");
                } else {
                    toolbarAction.setText(buttonTitle + " for");
                }

                TextView tvChildName = mToolBar.findViewById(R.id.child_name);
                tvChildName.setText(childname);

                ImageView selectChildBtn = mToolBar.findViewById(R.id.child_dropdown);

                // The dropdown stays in the layout as INVISIBLE with no listener until a child is
                // added, so tapping it before then does nothing.
                if (Commons.isChildAdded()) {
                    selectChildBtn.setVisibility(View.VISIBLE);
                    selectChildBtn.setOnClickListener(v -> animateSheet());
                } else {
                    selectChildBtn.setVisibility(View.INVISIBLE);
                    selectChildBtn.setOnClickListener(null);
                }
                break;
            case DISMISSDIALOG:
                childSelectionViewStub.setVisibility(View.GONE);

                ((AppCompatActivity) getActivity()).setSupportActionBar(mToolBar);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                mToolBar.setTitle("");

                ImageView closeImage = mToolBar.findViewById(R.id.back);
                closeImage.setVisibility(View.GONE);

                // These names were declared in the CHILD case; a switch shares one scope, so this
                // case reassigns them with fresh lookups.
                childImage = mToolBar.findViewById(R.id.child_image);
                childImage.setVisibility(View.GONE);

                TextView tvTitle = mToolBar.findViewById(R.id.title_left);
                tvTitle.setVisibility(View.GONE);

                toolbarTitle = mToolBar.findViewById(R.id.tv_title);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(buttonTitle);

                rightButton = mToolBar.findViewById(R.id.right_button);
                // The right button becomes a close icon whose click runs dismissPage.
                rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(v -> {
                    dismissPage();
                });
                break;
        }
    }

    /**
     * Broadcasts a local back-press intent with both flags true, then pops the back stack either
     * by one entry or down to its first entry.
     */
    public void dismissPage() {

        FragmentManager fragmentManager = getFragmentManager();
        Intent backPressed = new Intent("com.pelvatix.visp.famoney.intent.action.BACKPRESS");
        backPressed.putExtra("flagVal", true);
        backPressed.putExtra("emailInviteFlag", true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(backPressed);
        // The deep pop needs more than one entry and a top entry named after LoadWalletFragment,
        // or after LinkAccountFragment when logged in as a parent. Example: four entries with
        // LoadWalletFragment on top pop entries 1 to 3, leaving entry 0.
        if ((fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) && (
                NicoPrefs.isLoggedAsParent() &&
                        fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName()
                                .equals(LinkAccountFragment.class.getSimpleName()) || fragmentManager
                .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName()
                .equals(LoadWalletFragment.class.getSimpleName()))) {
            // POP_BACK_STACK_INCLUSIVE removes the entry at index 1 as well as everything above
            // it.
            getActivity().getSupportFragmentManager().popBackStackImmediate(fragmentManager.getBackStackEntryAt(1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {

            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Toggles the child sheet, keeps mChildSheetExpanded in step and hides the bottom navigation
     * while the sheet is open; needs the panel and animations from setToolBar with PARENT.
     */
    public void animateSheet() {
        if (mChildSelectionPanel.getVisibility() == View.VISIBLE) {
            mChildSheetExpanded = false;
            // Closing hides the panel at once and plays slide-up on it; opening plays slide-down,
            // then makes it visible.
            mChildSelectionPanel.setVisibility(View.GONE);
            mChildSelectionPanel.startAnimation(slideUp);
            ((LandingActivity) getActivity()).showBottomNavigation();
        } else {
            mChildSheetExpanded = true;
            mChildSelectionPanel.startAnimation(slideDown);
            mChildSelectionPanel.setVisibility(View.VISIBLE);
            ((LandingActivity) getActivity()).hideBottomNavigation();
        }
    }

    public boolean isChildSheetExpanded() {
        return mChildSheetExpanded;
    }

    private void subscribeProfileEvents(UpdateParentProfileViewModel profileViewModel) {
        // The fragment's view is the lifecycle owner, so updates stop once the view is destroyed.
        // A false value changes nothing.
        profileViewModel.isProfileImageChanged().observe(getViewLifecycleOwner(), changed -> {
            if (changed) {
                loadProfileImages();
            }
        });
    }

    public void showCardInActiveMessage() {
        // The builder starts with the parent message; the kid branch replaces it with the kid
        // message before styling.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.card_status_support_parent_msg));

        if (NicoPrefs.isLoggedAsParent()) {
            StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
            // Bolds characters 5 to 16 of the parent message; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // later inserted at either edge unbolded.
            spannableStringBuilder.setSpan(bold, 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(getString(R.string.card_status_support_kid_msg));
            StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
            // Same styling for the kid message over characters 24 to 35.
            spannableStringBuilder.setSpan(bold, 24, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The dialog cannot be cancelled by back or an outside tap; only the OK button closes it.
        new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme)
                .setMessage(spannableStringBuilder)
                .setPositiveButton(getString(R.string.msg_card_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shows a non-cancellable dialog from a title and message string resource, closed only by its
     * OK button.
     */
    private void showCardStatusDialog(int title, int message) {
        new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme)
                .setMessage(getString(message))
                .setTitle(getString(title))
                .setPositiveButton(getString(R.string.msg_card_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A null status, or one with no case here, shows nothing; INACTIVE and DISABLED_CARD_REPLACED
     * share the styled inactive message.
     */
    public void showCardStatusMessage(CardStatus cardStatus) {
        if (cardStatus != null) {
            switch (cardStatus) {
                case INACTIVE:
                case DISABLED_CARD_REPLACED:
                    showCardInActiveMessage();
                    break;
                case LOCKED:
                    showCardStatusDialog(R.string.msg_card_locked_title, R.string.msg_card_locked_detail);
                    break;
                case DISABLED_LOST_STOLEN:
                    showCardStatusDialog(R.string.msg_card_deactivated_title, R.string.msg_card_deactivated_detail);
                    break;
            }
        }
    }


    /**
     * Implemented by the hosting activity so each fragment can report itself as the selected one
     * when it starts.
     */
    public interface BackHandlerInterface {

        public void setSelectedFragment(BaseFragment selectedFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //check if hosting activity implements BackHandlerInterface else throw exception
        if (getActivity() instanceof BackHandlerInterface) {
            // The host is stored once here; a host that does not implement the interface fails
            // creation with ClassCastException.
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so after returning to a fragment the host again points at it.
        backHandlerInterface.setSelectedFragment(this);
    }

    /**
     * Shows an invitation popup for one tutorial type at most once per user; "Learn more" opens
     * the tutorial sheet and "Not now" goes through two steps.
     */
    public void showInvitationView(View view, TutorialTypes tutorialType) {
        String userName = NicoPrefs.getIdpUserName();

        // Seen flags are per user: one per tutorial type, and one for the Got it step shared by
        // all types.
        String invPrefName = String.format("invitation_%s_%s_seen", userName, tutorialType.getValue());
        String invRBPrefName = String.format("invitation_%s_got_it_click", userName);

        RelativeLayout rlInvPopup = view.findViewById(R.id.llInvPopup);

        // Must run before either branch below, because both may call onCloseInvitationPopup.
        setupInvPopupCallback();

        boolean isLoggedAsParent = NicoPrefs.isLoggedAsParent();
        // A child login always qualifies; a parent also needs a linked bank account and at least
        // one child in the stored profile.
        boolean invEnable = (isLoggedAsParent)
                ? (NicoPrefs.isBankAccountLinked()
                && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0)
                : true;

        // Parents see the invitation only once a bank account is linked and a child is added
        if (invEnable && !NicoPrefs.getBoolean(invPrefName)) {
            TextView tvInvPopTitle = view.findViewById(R.id.tvInvPopupTitle);
            TextView tvInvPopDesc = view.findViewById(R.id.tvInvPopupDesc);
            Button btLeanMore = view.findViewById(R.id.btnLeanMore);
            Button btNotNow = view.findViewById(R.id.btnNotNow);

            // The tag carries the tutorial type into the click handler, which passes it to
            // TutorialBottomSheetFragment.newInstance.
            btLeanMore.setTag(tutorialType);

            String title = "";
            String desc = "";

			// Each type sets the texts and the tracking names used by the buttons; a type with no
			// case leaves both texts empty and the names as they were.
			switch (tutorialType) {
                case OVERVIEW:
                    title = getString(R.string.inv_popup_parent_overview_title);
                    desc = getString(R.string.inv_popup_parent_overview_desc);
                    mTrackingEventLearnMore = "ParentOverviewLearnMore";
                    mTrackingEventNotNow = "ParentOverviewNotNow";
                    break;
                case SETTINGS:
                    title = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_settings_title
                            : R.string.inv_popup_kid_settings_title);
                    desc = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_settings_desc
                            : R.string.inv_popup_kid_settings_desc);
                    mTrackingEventLearnMore = (isLoggedAsParent) ? "ParentSettingsLearnMore" : "KidSettingsLearnMore";
                    mTrackingEventNotNow = (isLoggedAsParent) ? "ParentSettingsNotNow" : "KidSettingsNotNow";
                    break;
                case SPENDING:
                    title = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_spending_title
                            : R.string.inv_popup_kid_spending_title);
                    desc = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_spending_desc
                            : R.string.inv_popup_kid_spending_desc);
                    mTrackingEventLearnMore = (isLoggedAsParent) ? "ParentSpendingLearnMore" : "KidSpendingLearnMore";
                    mTrackingEventNotNow = (isLoggedAsParent) ? "ParentSpendingNotNow" : "KidSpendingNotNow";
                    break;
                case TRANSFERS:
                    title = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_transfer_title
                            : R.string.inv_popup_kid_transfer_title);
                    desc = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_transfer_desc
                            : R.string.inv_popup_kid_transfer_desc);
                    mTrackingEventLearnMore = (isLoggedAsParent) ? "ParentTransferLearnMore" : "KidTransferLearnMore";
                    mTrackingEventNotNow = (isLoggedAsParent) ? "ParentTransferNotNow" : "KidTransferNotNow";
                    break;
                case JOBS:
                    title = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_jobs_title
                            : R.string.inv_popup_kid_jobs_title);
                    desc = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_jobs_desc
                            : R.string.inv_popup_kid_jobs_desc);
                    mTrackingEventLearnMore = (isLoggedAsParent) ? "ParentChoresLearnMore" : "KidChoresLearnMore";
                    mTrackingEventNotNow = (isLoggedAsParent) ? "ParentChoresNotNow" : "KidChoresNotNow";
                    break;
                case ACTIVITY:
                    title = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_activity_title
                            : R.string.inv_popup_kid_activity_title);
                    desc = getString((isLoggedAsParent)
                            ? R.string.inv_popup_parent_activity_desc
                            : R.string.inv_popup_kid_activity_desc);
                    mTrackingEventLearnMore = (isLoggedAsParent) ? "ParentActivityLearnMore" : "KidActivityLearnMore";
                    mTrackingEventNotNow = (isLoggedAsParent) ? "ParentActivityNotNow" : "KidActivityNotNow";
                    break;
            }

            tvInvPopTitle.setText(title);
            tvInvPopDesc.setText(desc);
            rlInvPopup.setVisibility(View.VISIBLE);

            btLeanMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackTutorialsEvent(mTrackingEventLearnMore, null);
                    rlInvPopup.setVisibility(View.GONE);
                    if (onCloseInvitationPopup != null) {
                        // The listener is told to wait 500 before closing, while the hidden-popup
                        // branch below passes 0.
                        onCloseInvitationPopup.onCloseInvitationPopup(500);
                    }

                    // Marked as seen before the tutorial opens, so the popup does not return for
                    // this type.
                    NicoPrefs.putBoolean(invPrefName, true);

                    TutorialBottomSheetFragment fragment = TutorialBottomSheetFragment
                            .newInstance((TutorialTypes) v.getTag());
                    fragment.show(getActivity().getSupportFragmentManager(), fragment.getClass().getSimpleName());
                }
            });

            btNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first press, while the Got it flag is unset and the button does not yet
                    // read Got it, turns the popup into a short message with a Got it button
                    // instead of closing it.
                    if (!NicoPrefs.getBoolean(invRBPrefName)
                            && !((Button) v).getText().toString().equals(getString(R.string.got_it))) {
                        // The height is read before the texts change and set back on the layout,
                        // so the popup keeps its size after the Learn more button is removed.
                        int height = rlInvPopup.getHeight();

                        ((TextView) view.findViewById(R.id.tvInvPopupDesc))
                                .setText(getString(R.string.inv_popup_kid_activity_not_now_desc));
                        ((TextView) view.findViewById(R.id.tvInvPopupTitle)).setText("");
                        view.findViewById(R.id.btnLeanMore).setVisibility(View.GONE);
                        ((Button) view.findViewById(R.id.btnNotNow)).setText(getString(R.string.got_it));
                        ((Button) view.findViewById(R.id.btnNotNow)).setBackgroundResource(R.drawable.btn_primary);

                        // Set per user, so every later Not now press for any type closes at once.
                        NicoPrefs.putBoolean(invRBPrefName, true);

                        ViewGroup.LayoutParams params = rlInvPopup.getLayoutParams();
                        params.height = height;
                        rlInvPopup.setLayoutParams(params);
                    } else {
                        // A later press, including the one on Got it, tracks the not-now event and
                        // hides the popup.
                        AnalyticsHelper.trackTutorialsEvent(mTrackingEventNotNow, null);
                        rlInvPopup.setVisibility(View.GONE);
                        if (onCloseInvitationPopup != null) {
                            onCloseInvitationPopup.onCloseInvitationPopup(500);
                        }
                    }
                    // Runs on both paths, so even the first press marks this type as seen and the
                    // popup will not show for it again.
                    NicoPrefs.putBoolean(invPrefName, true);
                }
            });
        } else {
            // With no popup the listener gets a delay of 0, and the popup view is hidden.
            if (onCloseInvitationPopup != null) {
                onCloseInvitationPopup.onCloseInvitationPopup(0);
            }
            rlInvPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Only links the callback when the fragment manager holds exactly one fragment and that
     * fragment implements OnCloseInvitationPopup; in other cases the field keeps its earlier
     * value.
     */
    private void setupInvPopupCallback() {
        if (getFragmentManager().getFragments() != null
                && getFragmentManager().getFragments().size() == 1
                && getFragmentManager().getFragments().get(0) instanceof OnCloseInvitationPopup) {
            onCloseInvitationPopup = (OnCloseInvitationPopup) getFragmentManager().getFragments().get(0);
        }
    }

    public interface OnCloseInvitationPopup {
        void onCloseInvitationPopup(Integer delay);
    }

    /**
     * Shows the task notification dialog through the activity's fragment manager under the tag
     * "fragment_alert".
     */
    public void showNotification(byte code, String title, String message) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TaskNotificationFragment alertDialog = TaskNotificationFragment.newInstance(code, title, message);
        alertDialog.show(fm, "fragment_alert");
    }

    /**
     * Setup counts as finished once a child has been added.
     */
    public boolean isSetupFinish() {
        return Commons.isChildAdded();
    }

    /**
     * Shows a tooltip anchored to v inside viewGroup, only while userIsInDeactive holds and only
     * if no tooltip is already up.
     */
    public void showToolTip(View v, ViewGroup viewGroup, boolean isCancellable, String text, int gravity, int padding, String tag) {
        if ((TooltipUtils.Companion.userIsInDeactive())) {
            // Each of these four tags has a per-user seen flag written by dismissTooltip; when it
            // is set the tooltip is not shown again. Any other tag, including "", has no such
            // check.
            if (tag.equalsIgnoreCase("TOOLTIP_AUTOMATIC_ALLOWANCES")) {
                if (NicoPrefs.getBoolean(String.format("invitation_%s_automatic_allowance_seen", NicoPrefs.getIdpUserName()))) {
                    return;
                }
            } else if (tag.equalsIgnoreCase("TOOLTIP_SWAP")) {
                if (NicoPrefs.getBoolean(String.format("invitation_%s_swap_button_seen", NicoPrefs.getIdpUserName()))) {
                    return;
                }
            } else if (tag.equalsIgnoreCase("TOOLTIP_AMOUNT_SELECTOR")) {
                if (NicoPrefs.getBoolean(String.format("invitation_%s_ft_tb_amount_seen", NicoPrefs.getIdpUserName()))) {
                    return;
                }
            } else if (tag.equalsIgnoreCase("TAG_TOOLTIP_MOVE")) {
                if (NicoPrefs.getBoolean(String.format("invitation_%s_ft_tb_move_seen", NicoPrefs.getIdpUserName()))) {
                    return;
                }
            }
            // A null anchor or an existing tooltip leaves the screen as it is.
            if (mTooltip == null && v != null) {
                View view = getLayoutInflater().inflate(R.layout.tooltip_layout, null);
                ((TextView) view.findViewById(R.id.tooltip_text)).setText(UiHelper.fromHtml(text));

                // The builder is not cancelable, so outside taps leave it open; closing goes
                // through the content click below or dismissTooltip.
                mTooltip = new Tooltip.Builder(getActivity())
                        .anchor(v, gravity)
                        .content(view)
                        .into(viewGroup)
                        .withPadding(padding)
                        .cancelable(false)
                        .withTip(new Tooltip.Tip((int) getResources().getDimension(R.dimen.tip_width), (int) getResources().getDimension(R.dimen.tip_height), getResources().getColor(R.color.rb_black)))
                        .show();
                mTooltip.setId(View.generateViewId());
                // The tag is stored so dismissTooltip can tell which seen flag to write.
                mTooltip.setTag(tag);
                mTooltip.getTag();

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With isCancellable false a click on the content does nothing and the
                        // tooltip stays until dismissTooltip is called.
                        if (isCancellable)
                            dismissTooltip();
                    }
                });
            }
        }
    }

    /**
     * Writes the seen flag for a known tag, hides the tooltip if it is shown and clears the field
     * so showToolTip can make a new one.
     */
    public void dismissTooltip() {
        if (mTooltip != null) {
            if (mTooltip.getTag().toString().equalsIgnoreCase("TOOLTIP_AUTOMATIC_ALLOWANCES")) {
                NicoPrefs.putBoolean(String.format("invitation_%s_automatic_allowance_seen", NicoPrefs.getIdpUserName()), true);
            } else if (mTooltip.getTag().toString().equalsIgnoreCase("TOOLTIP_SWAP")) {
                NicoPrefs.putBoolean(String.format("invitation_%s_swap_button_seen", NicoPrefs.getIdpUserName()), true);
            } else if (mTooltip.getTag().toString().equalsIgnoreCase("TOOLTIP_AMOUNT_SELECTOR")) {
                NicoPrefs.putBoolean(String.format("invitation_%s_ft_tb_amount_seen", NicoPrefs.getIdpUserName()), true);
            } else if (mTooltip.getTag().toString().equalsIgnoreCase("TAG_TOOLTIP_MOVE")) {
                NicoPrefs.putBoolean(String.format("invitation_%s_ft_tb_move_seen", NicoPrefs.getIdpUserName()), true);
            }
            if (mTooltip.isShown()) {
                mTooltip.dismiss();
            }
            mTooltip = null;
        }
    }

    /**
     * A parent login that has not added a child and is not deactivated gets a finish-setup tooltip
     * on the overview tab; every other case removes any current tooltip.
     */
    public void showSetupCompletePopup() {
        if (NicoPrefs.isLoggedAsParent() && !isSetupFinish() && !Commons.isUserDeactivated()) {
            View overviewTab = getActivity().findViewById(R.id.id_fragment_container)
                    .findViewById(R.id.overview);
            // The tag is "", which matches no known tag, so this tooltip has no seen flag and can
            // return on each call until setup is done.
            showToolTip(overviewTab, (ViewGroup) getActivity().findViewById(R.id.activity_main), false, getString(R.string.finish_setup_txt), 1, 10, "");
        } else {
            dismissTooltip();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tooltip with the view, so it is not left on screen and the field is clear
        // for the next view.
        dismissTooltip();
    }

    /**
     * Shows the card-info tutorial sheet on a user's first transfer visit while
     * userIsInTrailOrActive holds; the flag is written right after show, so it appears once per
     * user.
     */
    public void checkFirstTimeTransferVisit() {

        String invPrefName = String.format("invitation_%s_transfer_seen", NicoPrefs.getIdpUserName());
        if (TooltipUtils.Companion.userIsInTrailOrActive()) {
            if (!NicoPrefs.getBoolean(invPrefName)) {
                TutorialBottomSheetFragment fragment = TutorialBottomSheetFragment.newInstance(TutorialTypes.CARD_INFO);
                fragment.show(getActivity().getSupportFragmentManager(), fragment.getClass().getSimpleName());
                NicoPrefs.putBoolean(invPrefName, true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any snackbar shown through UiHelper is dismissed when the fragment leaves its activity.
        UiHelper.dismissSnackbar();
    }

    /**
     * Subclasses override this to handle back themselves and return true; the default false leaves
     * back navigation to the activity.
     */
    public boolean onBackPressed() {
        //return false if you want to let the activity handle back navigation
        return false;
    }

}
