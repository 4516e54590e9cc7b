/*
 * Shows the family's activity feed as a filterable list with an inline chat box, backed by three
 * activity-scoped view models. Feed messages, load status and web-socket events arrive through
 * LiveData observers registered in onActivityCreated. Each new list goes to ActivityFeedAdapter,
 * whose filter updateUi sets from the selected FeedFilter; the adapter's completion callback
 * reaches manageEmptyView, which picks the list, empty, setup or offline layout. Scheduled
 * transfers come from a separate view model and are drawn only while isScheduleTabDisplayPending
 * is set. The selected filter and family position live in ActivityViewModel, so they survive view
 * recreation.
 */
package com.pelvatix.visp.famoney.ui.activityfeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.ActivityFeedAdapter;
import com.pelvatix.visp.famoney.adapter.ActivityFilterAdapter;
import com.pelvatix.visp.famoney.adapter.FamilySelectorAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.databinding.FragmentFeedBinding;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityFeedStatus;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.FilterItem;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.ui.AccountHeaderFragment;
import com.pelvatix.visp.famoney.ui.TutorialBottomSheetFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.overview.ResendInviteDialogFragment;
import com.pelvatix.visp.famoney.ui.settings.EditProfileFragment;
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.ActivityViewModel;
import com.pelvatix.visp.famoney.viewmodel.ScheduleTransfersViewModel;
import com.pelvatix.visp.famoney.viewmodel.UpdateParentProfileViewModel;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import timber.log.Timber;

public class ActivityFeedFragment extends AccountHeaderFragment implements SwipeRefreshLayout.OnRefreshListener, ActivityFeedAdapter.FilterStatusListener,
        ActivityFeedAdapter.NegBalanceAddMoneyListener, FamilySelectorAdapter.Callback, View.OnClickListener,
        ActivityFilterAdapter.OnActivityFilterChecked, ActivityFeedAdapter.LoadMoreClickListener {

    /**
     * Argument key read in onCreate; when the value is true, onActivityCreated shows the welcome
     * tutorial sheet.
     */
    public static final String SHOW_WELCOME_SCREEN = "show_wc_screen";
    private FragmentFeedBinding mActivityFeedBinding;
    /**
     * Set when the scheduled list should be redrawn on the next schedule response. The schedule
     * observer clears it on the first SUCCESS, ERROR or OFFLINE reply, so later background updates
     * only refresh the adapter's cache.
     */
    private boolean isScheduleTabDisplayPending = false;
    private ActivityViewModel mActivityViewModel;
    private ScheduleTransfersViewModel mScheduleTransfersViewModel;
    private UpdateParentProfileViewModel mParentProfileViewModel;
    private boolean isParentLoggedIn = false;
    /**
     * Set by DISCONNECTED and QUERY_ERROR events and cleared only by CONNECTED. While it is true,
     * the floating chat button ignores taps and feed filters show the offline layout.
     */
    private boolean isConnectionError = false;
    private String mChildName = "";
    private String mParentImageUrl = "";
    private String mChildImageUrl = "";
    /**
     * Overwritten in onActivityCreated with the activity_feed_list_padding dimension. Feed filters
     * use it as bottom padding, while SCHEDULED and INSIGHTS use mListDefaultPadding (0) with
     * clipping on.
     */
    private int mListBottomPadding = 60;
    private int mListDefaultPadding = 0;
    private ActivityFeedAdapter mActivityFeedAdapter;
    /**
     * Last status reported by the view model. manageEmptyView and the web-socket handlers read it
     * to choose between the empty view and the offline layout when no items are shown.
     */
    private ActivityFeedStatus mFeedStatus = ActivityFeedStatus.UNKNOWN;
    /**
     * Starts true and follows CONNECTED and DISCONNECTED events; the refresh and retry paths
     * restart the web-socket service only while it is false.
     */
    private boolean mIsWSConnected = true;
    private boolean mShowWelcomeScreen = false;
    private TextView activityFeedTitle;
    private boolean mFamilySelectorVisible = false;
    /**
     * Index in familySelector, where position 0 is the whole-family item. The chat selector has no
     * such item, so its index is one lower: family position 2 maps to chat position 1.
     */
    private int mSelectedFamilyPosition = 0;
    /**
     * Drives updateUi, the type of each refresh request and the empty messages. It is stored in
     * ActivityViewModel by its name, so a recreated view restores it.
     */
    private FeedFilter mSelectedFilter = FeedFilter.ALL;
    /**
     * Toggled by onFilterChecked and cleared when the panel is closed by a layout change or by
     * choosing INSIGHTS; animateFilterOnLayoutChange acts only while it is true.
     */
    private boolean mActivityFilterExpanded = false;
    /**
     * A single list instance that getActivityFeedFilterItems clears and refills, so the filter
     * adapter and filterItemFilter always see the same object.
     */
    private ArrayList<FilterItem> mFilterItems = new ArrayList<>();
    private ActivityFilterAdapter mFilterAdapter;
    private View filterOverlay;
    /**
     * The child whose items the adapter shows; its id goes to setActivityFilterType, and null
     * means the whole family. chatSelectedChild holds the chat recipient and is kept equal to it
     * by every path that sets it.
     */
    private ParentProfile filteredChild;
    private ParentProfile chatSelectedChild;

    //Animations
    private Animation slideUp;
    /**
     * Both animations are loaded in setToolBar: slideDown plays when the filter list closes and
     * slideUp when it opens.
     */
    private Animation slideDown;
    private RelativeLayout mActivityFilterPanel;
    private LinearLayout mFilterList;
    private RecyclerView mFilterRecycler;
    /**
     * First name of the child whose profile was opened from a returned-card item; it is formatted
     * into the profile-updated dialog.
     */
    private String mChildNameFeed = "";
    /**
     * Set from the edit-profile result in onActivityResult, then read and reset when
     * onActivityCreated shows the dialog, so the dialog appears once per return.
     */
    private boolean mShowAlertDialog;
    /**
     * Recipient passed with feed queries and chat messages; an empty string requests the whole
     * family. The selectors and sendMessage set it.
     */
    private String recipientId = "";
    private View mCompleteSetupLayout;
    private TextView mCompleteSetupHeader;
    private ImageView mCompleteSetupImage;
    private TextView mGetCompleteSetupDesc;

    /**
     * The welcome flag goes into the arguments Bundle, so it is still available when the fragment
     * is recreated from saved state.
     */
    public static ActivityFeedFragment newInstance(boolean showWS) {
        ActivityFeedFragment fragment = new ActivityFeedFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_WELCOME_SCREEN, showWS);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the welcome sheet stays off.
        if (getArguments() != null) {
            mShowWelcomeScreen = getArguments().getBoolean(SHOW_WELCOME_SCREEN, false);
        }
        // Adjust-resize shrinks the window when the soft keyboard opens, so the chat input at the
        // bottom stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is kept in a field because almost every method reads its views. setFragment
        // lets layout expressions call back into this fragment, for example clickHandler.
        mActivityFeedBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_feed, container, false);
        mActivityFeedBinding.setFragment(this);

        setToolBar(mActivityFeedBinding.getRoot());
        return mActivityFeedBinding.getRoot();
    }

    /**
     * Runs from onCreateView and must come before activityFeedFilter, which uses mFilterList found
     * here. This ensures mFilterItems and mFilterAdapter exist before onActivityCreated reads
     * them.
     */
    public void setToolBar(View view) {

        slideUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.filter_slide_down_up);
        slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down);

        mActivityFilterPanel = view.findViewById(R.id.activity_feed_filter);
        mFilterList = view.findViewById(R.id.filter_list);
        filterOverlay = view.findViewById(R.id.filter_overlay);
        view.findViewById(R.id.activity_feed_family_selector).setVisibility(View.GONE);

        activityFeedTitle = view.findViewById(R.id.tv_header_lbl);
        activityFeedTitle.setText(getString(R.string.activity));

        activityFeedFilter(view);
    }

    /**
     * Returns true unless at least one child is verified. No stored profile, no child list or an
     * empty list all give true, and checkButtonVisibility then hides the chat button.
     */
    private boolean areAllChildrenInactive() {
        boolean isAllChildGray = true;
        if (NicoPrefs.getCurrentLoggedInParentProfile() != null && NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null) {
            List<ParentProfile> allChild = NicoPrefs.getCurrentLoggedInParentProfile().getChildren();
            for (ParentProfile profile : allChild) {
                if (profile.isVerified()) {
                    isAllChildGray = false;
                }
            }
        }
        return isAllChildGray;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than at field initialisation because resources are reachable only once
        // the fragment is attached.
        mListBottomPadding = getResources().getDimensionPixelOffset(R.dimen.activity_feed_list_padding);

        if (mShowWelcomeScreen) {
            TutorialBottomSheetFragment bottomSheetFragment = TutorialBottomSheetFragment.newInstance(TutorialTypes.WELCOME);
            bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getClass().getSimpleName());
        }

        // An open keyboard shows the chat input and hides the floating button and bottom
        // navigation; a closed keyboard reverses this. The outer guard skips the callback unless
        // this fragment is the visible, attached page.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(), isOpen -> {
                    if (isAdded() && isVisible() && getUserVisibleHint()) {
                        if (isOpen || !isAdded()) {
                            mActivityFeedBinding.sendMessage.setVisibility(View.VISIBLE);
                            mActivityFeedBinding.floating.setVisibility(View.GONE);
                            shouldMsgBtnBeDisabled();
                            /*To hide bottom navigation if its showing when user opens keyboard*/
                            mActivityFeedBinding.message.requestFocus();
                            hideBottomNavigation();
                        } else {
                            mActivityFeedBinding.sendMessage.setVisibility(View.GONE);
                            mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
                            shouldMsgBtnBeDisabled();
                            showBottomNavigation();
                        }
                    }
                });

        // manage the visibility of the chat header fragment
        getActivity().findViewById(R.id.account_header).setVisibility(View.GONE);

        // Used near the end of this method to set the activity tab's icon and title.
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navigation);

        // For a parent, the first child's name is passed to the adapter. The assignment inside the
        // condition stores the name before the emptiness check; afterwards only the first
        // character is upper-cased, so "aBc" becomes "ABc".
        if (NicoPrefs.isLoggedAsParent()) {
            isParentLoggedIn = true;
            if (NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0 &&
                    !TextUtils.isEmpty(mChildName = NicoPrefs.getCurrentLoggedInParentProfile().getChildren().get(0).getFirstname())) {
                mChildName = mChildName.substring(0, 1).toUpperCase() + mChildName.substring(1);
            }

        }


        if (getArguments() != null) {
            String scheduleTab = getArguments().getString("schedule_tab");
            // The argument is removed after it is read, so rebuilding the view does not open the
            // scheduled list again.
            if (scheduleTab != null && scheduleTab.equals("true")) {
                isScheduleTabDisplayPending = true;
                getArguments().remove("schedule_tab");
            }

        }

        // The adapter starts with an empty list that the messages observer fills through replace;
        // the header decoration reads the same adapter to draw section headers.
        mActivityFeedAdapter = new ActivityFeedAdapter(this, new ArrayList<>(), isParentLoggedIn, mChildName, this);
        HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(mActivityFeedAdapter);


        mActivityFeedBinding.recylerView.setAdapter(mActivityFeedAdapter);
        mActivityFeedBinding.recylerView.addItemDecoration(headerItemDecoration);


        // Sets the offline layout's texts and retry button once; filters and web-socket events
        // later toggle its visibility.
        setOfflineLayout();

        // close the filter panel whenever the list layout changes
        mActivityFeedBinding.recylerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                animateFilterOnLayoutChange();
            }
        });

        //Setting Previous filter
        mActivityViewModel = ViewModelProviders.of(getActivity()).get(ActivityViewModel.class);
        // The view model is scoped to the activity, so this restores the filter chosen before the
        // view was rebuilt. valueOf matches because setFilter stores FeedFilter.toString(), which
        // is the constant name, and an empty string means nothing was stored.
        mSelectedFilter = mActivityViewModel.getFilter().equals("") ? FeedFilter.ALL :
                FeedFilter.valueOf(mActivityViewModel.getFilter());
        // Needs mFilterItems, filled during onCreateView, to find the title for the indicator.
        // CHAT_OUTBOUND uses its own message text instead of the generic "filter by" format.
        FilterItem filterItem = new HelperFunctions().filterItemFilter(mFilterItems, mSelectedFilter.toString());
        // Only a filter other than ALL shows the indicator and re-checks the matching row in the
        // filter panel.
        if (mSelectedFilter != FeedFilter.ALL) {
            mActivityFeedBinding.currentFilterIndicatorContainer.setVisibility(View.VISIBLE);
            mFilterAdapter.refresh(getActivityFeedFilterItems());
        }
        mActivityFeedBinding.currentFilterIndicatorContainer.setText(filterItem.getFilter() != FeedFilter.CHAT_OUTBOUND ? getString(R.string.filter_by, filterItem.getTitle()) : getString(R.string.filter_by_message_txt));

        // Must come before the observer subscriptions, because their callbacks reach
        // showEmptyView, which uses mCompleteSetupLayout.
        initSetupCompletionLayout();
        // subscribe to activity view model params/live data
        subscribeActivityEvents(mActivityViewModel);

        //subscribe for Update Profile Events
        mParentProfileViewModel = ViewModelProviders.of(getActivity()).get(UpdateParentProfileViewModel.class);
        // A changed profile image reloads the chat avatars through loadProfileImageUrls.
        subscribeProfileEvents(mParentProfileViewModel);

        // subscribe to schedule transfer events
        mScheduleTransfersViewModel = ViewModelProviders.of(getActivity()).get(ScheduleTransfersViewModel.class);
        // Schedule responses fill the adapter's scheduled cache even while another filter is
        // showing.
        subscribeScheduleTransferEvents(mScheduleTransfersViewModel);


        // The list shows by default, and the empty view stays hidden until the first status or
        // message event decides otherwise.
        mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
        mActivityFeedBinding.recylerView.setVisibility(View.VISIBLE);

        // Feed filters start with bottom padding and clipping off; filterActivityFeed switches
        // this per filter.
        setListPadding(false, mListBottomPadding);

        mActivityFeedBinding.swipeContainer.setOnRefreshListener(this);
        mActivityFeedBinding.swipeContainer.setColorSchemeResources(R.color.rb_black);

        // The main selector includes a whole-family item and the chat selector does not, which is
        // why their positions differ by one.
        mActivityFeedBinding.familySelector.setShowFamilyItem(true);
        mActivityFeedBinding.chatFamilySelector.setShowFamilyItem(false);

        ViewGroup.MarginLayoutParams chatFamilySelectorParams = (ViewGroup.MarginLayoutParams) mActivityFeedBinding.chatFamilySelector.getLayoutParams();
        // The margin starts at zero and changes to minus 24dp only when the selectors receive
        // values below.
        chatFamilySelectorParams.topMargin = (int) getResources().getDimension(R.dimen.common_0dp);
        mActivityFeedBinding.chatFamilySelector.setLayoutParams(chatFamilySelectorParams);

        // Selectors are needed only when a parent has two or more children. A single child or a
        // child login fixes the filter to one profile in the branches below.
        if (NicoPrefs.getCurrentLoggedInParentProfile() != null
                && NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null
                && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 1) {
            mFamilySelectorVisible = true;
            // If getChildrenList returns null, the selectors get no values and the chat selector's
            // margin stays at zero.
            List<ParentProfile> familyList = new HelperFunctions().getChildrenList();
            if (familyList != null) {
                mActivityFeedBinding.familySelector.setValues(familyList, this);
                mActivityFeedBinding.chatFamilySelector.setValues(familyList, this);

                chatFamilySelectorParams.topMargin = (int) getResources().getDimension(R.dimen.common_minus_24dp);
                mActivityFeedBinding.chatFamilySelector.setLayoutParams(chatFamilySelectorParams);
            }

            // The chat selector is reset to its first entry before the saved position is applied
            // further down.
            mActivityFeedBinding.chatFamilySelector.setSelection(0);

            mActivityFeedBinding.recylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int maxScroll;
                List<Integer> totalDyArray = new ArrayList<>();

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                // Returns true once the list holds more than 50 entries and any entry is larger
                // than the one before it; with 50 or fewer entries it returns false.
                boolean isIncreasing(List<Integer> arr) {
                    if (arr.size() > 50) {
                        try {
                            for (int i = 1; i < arr.size(); i++)
                                if (arr.get(i) > (arr.get(i - 1) )) {
                                    return true;
                                }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                boolean isDecreasing(List<Integer> arr) {
                    if (arr.size() > 50) {
                        try {
                            for (int i = 1; i < arr.size(); i++)
                                if (arr.get(i) > (arr.get(i + 49) + 500)) {
                                    return true;
                                }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

            });

            // Tapping the title scrolls to the top and slides the family selector back to its
            // resting offset over 1000 ms, making it visible when the animation ends.
            activityFeedTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityFeedBinding.recylerView.smoothScrollToPosition(0);
                    mActivityFeedBinding.familySelector.animate().translationY(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mActivityFeedBinding.familySelector.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            // Restores the family position saved in the activity-scoped view model.
            mSelectedFamilyPosition = mActivityViewModel.getFamilySelectionPosition();
            // The filtered child is restored only when a last selection name was saved; the chat
            // recipient is restored either way.
            if (NicoPrefs.getLastFilteredSelection() != null) {

                filteredChild = mActivityViewModel.getChildFiltered();

            }
            chatSelectedChild = mActivityViewModel.getChildFiltered();
            // With the chat input hidden, the chat selector sits one behind the family selector,
            // so family positions 0 and 1 both map to chat position 0. With the chat input
            // showing, both selectors get the same index.
            if (mActivityFeedBinding.sendMessage.getVisibility() == View.GONE) {

                mActivityFeedBinding.familySelector.setSelection(mSelectedFamilyPosition);
                mActivityFeedBinding.chatFamilySelector.setSelection(mSelectedFamilyPosition == 0 ? 0 : mSelectedFamilyPosition - 1);

            } else {

                mActivityFeedBinding.familySelector.setSelection(mSelectedFamilyPosition);
                mActivityFeedBinding.chatFamilySelector.setSelection(mSelectedFamilyPosition);

            }

            // A saved child selection re-applies the saved filter, so the list shows that child's
            // items straight away.
            if (mSelectedFamilyPosition != 0) {

                filterActivityFeed(mSelectedFilter);
            }
        } else if (isParentLoggedIn) {

            if (NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null &&
                    NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() == 1) {
                // With exactly one child there is no selector, so that child becomes the fixed
                // filter and chat recipient and is stored in the view model.
                filteredChild = NicoPrefs.getCurrentLoggedInParentProfile().getChildren().get(0);
                chatSelectedChild = filteredChild;
                mActivityViewModel.setChildFiltered(filteredChild);
            }

        } else {

            // A child login filters by its own profile. The chat selector is hidden because the
            // parent is the only recipient.
            filteredChild = NicoPrefs.getCurrentLoggedInParentProfile();
            chatSelectedChild = filteredChild;
            mActivityViewModel.setChildFiltered(filteredChild);
            mActivityFeedBinding.chatFamilySelector.setVisibility(View.GONE);
            mActivityFeedBinding.viewBelowFlyselector.setVisibility(View.INVISIBLE);
        }

        // Closing the chat reverses what opening it did: the input hides, the button shows, the
        // bottom navigation returns and the keyboard closes.
        mActivityFeedBinding.closeChat.setOnClickListener(v -> {
            mActivityFeedBinding.sendMessage.setVisibility(View.GONE);
            mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
            shouldMsgBtnBeDisabled();
            showBottomNavigation();
            manageKeyBoardVisibility(false);
        });

        // The setup container has its own swipe-to-refresh, used while a parent has no child
        // added.
        mActivityFeedBinding.swipeContainerSetup.setOnRefreshListener(this);
        mActivityFeedBinding.swipeContainerSetup.setColorSchemeResources(R.color.blue_nico);

        // Touching the list closes the keyboard; returning false lets the list still handle the
        // touch for scrolling.
        mActivityFeedBinding.recylerView.setOnTouchListener((v, event) -> {
            manageKeyBoardVisibility(false);
            return false;
        });
        loadProfileImageUrls();

        // Send starts disabled; the text watcher below enables it once the field holds non-blank
        // text.
        mActivityFeedBinding.send.setEnabled(false);
        mActivityFeedBinding.message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The raw input type keeps multi-line text while the keyboard still shows a Done action,
        // which the listener below turns into a send.
        mActivityFeedBinding.message.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        mActivityFeedBinding.message.setHorizontallyScrolling(false);
        mActivityFeedBinding.message.setMaxLines(4);

        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendMessage();
                return true;
            }
            return false;
        };
        mActivityFeedBinding.message.setOnEditorActionListener(editorActionListener);

        mActivityFeedBinding.message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString().trim())) {

                    mActivityFeedBinding.send.setEnabled(false);
                } else if (chatSelectedChild != null) {

                    mActivityFeedBinding.send.setEnabled(chatSelectedChild.isVerified());
                } else {

                    mActivityFeedBinding.send.setEnabled(true);
                }
            }
        });
        // Item 1 of the bottom navigation is the activity tab.
        bottomNavigationView.getMenu().getItem(1).setIcon(R.drawable.ic_rb_nav_ic_activity_32_black).setTitle(R.string.activity);

        // Applies the current filter to the still-empty adapter, so it is in the right mode before
        // any data arrives.
        updateUi(null, false);
        setCurrentFragment(ActivityFeedFragment.class.getSimpleName());

        // The offline layout stays hidden unless a connection error has already been reported.
        if (!isConnectionError) {
            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
        }

        // A child login keeps the bottom navigation visible and moves the pager to page 1.
        if (NicoPrefs.isLoggedAsParent() == false) {
            ((LandingActivity) getActivity()).showBottomNavigation();
            ((LandingActivity) getActivity()).setViewPager(1);
        }

        // The next call moves the floating button up when a parent has not finished setup, leaving
        // room for the tooltip.
        showSetupCompletePopup();
        updateFabLayoutParams();

        if (getArguments() != null) {
            // A caller can ask for the chat input to open at once. This repeats the floating
            // button's click path, including the analytics event.
            if (getArguments().containsKey("showChatWindow") && getArguments().getBoolean("showChatWindow")) {

                mActivityFeedBinding.sendMessage.setVisibility(View.VISIBLE);
                mActivityFeedBinding.floating.setVisibility(View.GONE);
                shouldMsgBtnBeDisabled();
                mActivityFeedBinding.message.requestFocus();
                manageKeyBoardVisibility(true);
                hideBottomNavigation();
                trackActivityEvents("InitiatesChat");
            }
        }

        // Set by onActivityResult after the edit-profile screen returns; the dialog is shown once
        // here and the flag is cleared.
        if (mShowAlertDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppAlertDialogTheme);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.profile_updated));
            builder.setMessage(String.format(getString(R.string.profile_desc), mChildNameFeed));
            builder.setPositiveButton(R.string.message_pending_purchases_got_it, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
            mShowAlertDialog = false;
        }
        // Moves accessibility focus to the title, so screen readers start at the screen heading.
        if (activityFeedTitle != null) {
            activityFeedTitle.requestFocus();
            activityFeedTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Applies only to a parent whose setup is unfinished. The whole LayoutParams object is
     * replaced with a bottom-centered one carrying the tooltip margin, so any other rules on the
     * button are dropped.
     */
    public void updateFabLayoutParams() {
        if (NicoPrefs.isLoggedAsParent() && !isSetupFinish()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) getResources().getDimension(R.dimen.padding_af_send_message_with_tooltip);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mActivityFeedBinding.floating.setLayoutParams(params);
        }
    }

    /**
     * Applies a filter from cached data without making a request. It stores the choice in the view
     * model, then sets the offline layout, schedule flag and padding per case, and redraws through
     * updateUi or updateScheduleUi.
     */
    private void filterActivityFeed(FeedFilter selectedFilter) {
        // The button is shown first, and checkButtonVisibility may hide it again for a parent
        // whose children are inactive.
        mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
        checkButtonVisibility();
        shouldMsgBtnBeDisabled();
        mSelectedFilter = selectedFilter;
        mActivityViewModel.setFilter(selectedFilter.toString());
        switch (selectedFilter) {
            case ALL:
                // Feed filters show the offline layout while a connection error is active;
                // SCHEDULED and INSIGHTS always hide it.
                if (isConnectionError) {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                } else {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                }
                isScheduleTabDisplayPending = false;
                setListPadding(false, mListBottomPadding);
                updateUi(mActivityFeedAdapter.getMessageList(), false);
                break;
            case TRANSACTION:
                trackActivityEvents("VisitsActivityTransactions");
                if (isConnectionError) {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                } else {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                }
                isScheduleTabDisplayPending = false;
                setListPadding(false, mListBottomPadding);
                updateUi(mActivityFeedAdapter.getMessageList(), false);
                break;
            // SCHEDULED draws from the list the schedule observer cached in the adapter. The
            // pending flag stays set, so the next schedule response redraws it.
            case SCHEDULED:
                trackActivityEvents("VisitsActivityScheduled");
                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                isScheduleTabDisplayPending = true;
                setListPadding(true, mListDefaultPadding);
                updateScheduleUi(mActivityFeedAdapter.getScheduleList());
                break;
            // INSIGHTS filters the adapter by the insight message type, shows the empty view and
            // closes the filter panel.
            case INSIGHTS:
                trackActivityEvents("VisitsActivityInsights");
                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                isScheduleTabDisplayPending = false;
                mActivityFeedAdapter.setActivityFilterType(ActivityFeedAdapter.ActivityFilterType.INSIGHTS, filteredChild != null ? filteredChild.getId() : "");
                mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.INSIGHT.getValue()) + "");
                setListPadding(true, mListDefaultPadding);
                showEmptyView();
                mActivityFilterExpanded = false;
                animateFilter();
                break;
            case TASK:
                trackActivityEvents("VisitsActivityChores");
                if (isConnectionError) {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                } else {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                }
                isScheduleTabDisplayPending = false;
                setListPadding(false, mListBottomPadding);
                updateUi(mActivityFeedAdapter.getMessageList(), false);
                break;
            case CHAT_OUTBOUND:
                trackActivityEvents("VisitsActivityMessages");
                if (isConnectionError) {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                } else {
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                }
                isScheduleTabDisplayPending = false;
                setListPadding(false, mListBottomPadding);
                updateUi(mActivityFeedAdapter.getMessageList(), false);

                break;
        }
    }

    /**
     * Posted to the current thread's Handler, so the change runs after the current layout or input
     * pass. The activity is read again at run time because the fragment may have detached by then;
     * the cast assumes the host is LandingActivity.
     */
    public void showBottomNavigation() {
        new Handler().post(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((LandingActivity) activity).showBottomNavigation();
            }
        });
    }

    public void hideBottomNavigation() {
        new Handler().post(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((LandingActivity) activity).hideBottomNavigation();
            }
        });
    }

    /**
     * Re-requests data for the selected filter. Feed filters first restart the web socket if it is
     * down, then ask for page 1 with 100 items, typed by the lowercase filter name ("task" for
     * TASK) except CHAT_OUTBOUND, which is sent as "chat". SCHEDULED marks a redraw pending and
     * reloads transfers, and INSIGHTS has no request and only stops the spinner.
     */
    private void refreshData() {
        refreshAccountView();
        switch (mSelectedFilter) {
            case ALL:
            case TRANSACTION:
            case TASK:
            case CHAT_OUTBOUND:
                if (!mIsWSConnected) {
                    WebSocketMessagingService.getInstance().start();
                }
                if (mActivityViewModel != null) {
                    mActivityFeedBinding.swipeContainer.setRefreshing(true);
                    String recipientType = mSelectedFilter == FeedFilter.CHAT_OUTBOUND ? "chat" : mSelectedFilter.name().toLowerCase();
                    mActivityViewModel.refreshActivityFeed("", recipientType, 1, 100);
                }
                break;
            case SCHEDULED:
                isScheduleTabDisplayPending = true;
                if (mScheduleTransfersViewModel != null) {
                    mActivityFeedBinding.swipeContainer.setRefreshing(true);
                    mScheduleTransfersViewModel.refreshTransferList();
                } else {
                    mActivityFeedBinding.swipeContainer.setRefreshing(false);
                }
                break;
            case INSIGHTS:
                mActivityFeedBinding.swipeContainer.setRefreshing(false);
                break;
        }
    }

    /**
     * A parent with no child added refreshes through the setup container's spinner instead of the
     * list's. It sends recipientId with the filter's lowercase name, so TRANSACTION becomes
     * "transaction". Every other case goes through refreshData.
     */
    @Override
    public void onRefresh() {
        if (NicoPrefs.isLoggedAsParent()) {
            if (Commons.isChildAdded()) {
                refreshData();
            } else {
                mActivityFeedBinding.swipeContainer.setRefreshing(false);
                if (!mIsWSConnected) {
                    WebSocketMessagingService.getInstance().start();
                }
                if (mActivityViewModel != null) {
                    mActivityFeedBinding.swipeContainerSetup.setRefreshing(true);
                    mActivityViewModel.refreshActivityFeed(recipientId, mSelectedFilter.name().toLowerCase(), 1, 100);
                }
            }
        } else {
            refreshData();
        }
    }

    /**
     * Fills the shared setup-prompt layout with the activity illustration and texts; showEmptyView
     * shows it when the feed is empty.
     */
    private void initSetupCompletionLayout() {
        mCompleteSetupLayout = mActivityFeedBinding.getRoot().findViewById(R.id.setup_activity_feed_container);
        mCompleteSetupImage = mActivityFeedBinding.getRoot().findViewById(R.id.tutorial_item_image);
        mCompleteSetupImage.setBackgroundResource(R.drawable.ic_rb_o_illustration_activity);
        mCompleteSetupHeader = mActivityFeedBinding.getRoot().findViewById(R.id.tutorial_header_title);
        mCompleteSetupHeader.setText(R.string.stay_updated);
        mGetCompleteSetupDesc = mActivityFeedBinding.getRoot().findViewById(R.id.setup_desc_text_view);
        mGetCompleteSetupDesc.setText(R.string.activity_complete_desc);
    }

    //handle all the scenarios when the recycler view is empty
    private void showEmptyView() {
        // Changes layouts only once the loading panel is hidden. ALL shows the setup container,
        // and adds the setup prompt only when the view model holds no messages; any other filter
        // shows the generic empty view.
        if (mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).getVisibility() != View.VISIBLE) {
            mActivityFeedBinding.swipeContainer.setVisibility(View.GONE);
            if (mSelectedFilter == FeedFilter.ALL) {
                if (mActivityViewModel.getCurrentMessageListSize() == 0) { //Show complete profile layout when list is empty
                    mCompleteSetupLayout.setVisibility(View.VISIBLE);
                }
                mActivityFeedBinding.swipeContainerSetup.setVisibility(View.VISIBLE);
                mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
            } else {
                mActivityFeedBinding.includeEmpty.setVisibility(View.VISIBLE);
                mCompleteSetupLayout.setVisibility(View.GONE);
                mActivityFeedBinding.swipeContainerSetup.setVisibility(View.GONE);
            }
            animateFilterOnLayoutChange();
        }
        //empty view of the add child
        if (NicoPrefs.isLoggedAsParent()) {
            // A parent with a child gets the filter-specific message under a non-ALL filter, and
            // the child-specific message under ALL when a child is selected. Without a child, the
            // setup container replaces everything, and the prompt stays hidden while the network
            // is down.
            if (Commons.isChildAdded()) {
                if (mActivityFeedBinding.includeEmpty.getVisibility() == View.VISIBLE && mSelectedFilter != FeedFilter.ALL)
                    setEmptyMessage(mSelectedFilter);
                else if (filteredChild != null && mSelectedFilter == FeedFilter.ALL) {
                    setEmptyMessageForInactiveKid();
                }
            } else {
                mActivityFeedBinding.swipeContainer.setVisibility(View.GONE);
                mActivityFeedBinding.swipeContainerSetup.setVisibility(View.VISIBLE);
                mActivityFeedBinding.swipeContainerSetup.setRefreshing(false);
                mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                mActivityFeedBinding.floating.setVisibility(View.GONE);
                shouldMsgBtnBeDisabled();
                if (TeenApplication.isNetworkConnected()) {//don't show loading set up when network is not available
                    mCompleteSetupLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // A child login always gets the filter message together with its reset button.
            setEmptyMessage(mSelectedFilter);
            mActivityFeedBinding.includeEmpty.findViewById(R.id.button_empty_state).setVisibility(View.VISIBLE);
        }
    }

    //It end the animation of filter.
    private void animateFilterOnLayoutChange() {
        //When filter tab is open and any updation received.
        if (mActivityFilterExpanded && mActivityFilterPanel.getVisibility() == View.VISIBLE) {
            // The overlay fades over 500 ms, and only then is the panel hidden and the overlay's
            // alpha restored to 1, so the next opening is visible. The list slides down at once.
            filterOverlay.animate().alpha(0).setDuration(500).withEndAction(() -> {
                mActivityFilterPanel.setVisibility(View.GONE);
                filterOverlay.setAlpha(1);
            });
            mFilterList.setVisibility(View.GONE);
            mFilterList.startAnimation(slideDown);
            ((LandingActivity) getActivity()).showBottomNavigation();
            mActivityFilterExpanded = false;
        }
    }


    /**
     * Requires filteredChild to be non-null. An unverified child gets an activation title and a
     * button that opens the resend-invite dialog; a verified child gets an empty-feed text and a
     * retry button. Either way the empty view ends up shown and the list containers hidden.
     */
    private void setEmptyMessageForInactiveKid() {

        if (!filteredChild.isVerified()) {
            /*To show child name on gray screen*/
            if (isAdded() && getActivity() != null && getContext() != null) {
                String kidName = getString(R.string.child_needs_to_activate_nico, filteredChild.getFirstname());
                ((TextView) mActivityFeedBinding.includeEmpty.findViewById(R.id.title)).setText(kidName);
            }
            mActivityFeedBinding.includeEmpty.findViewById(R.id.text_empty_state).setVisibility(View.GONE);
            Button inviteFriendBtn = mActivityFeedBinding.includeEmpty.findViewById(R.id.button_empty_state);
            inviteFriendBtn.setVisibility(View.VISIBLE);

            if (isAdded() && getActivity() != null && getContext() != null)
                inviteFriendBtn.setText(getString(R.string.resend_invite));

            inviteFriendBtn.setOnClickListener(v -> {
                if (filteredChild.getId() != null && getFragmentManager() != null)
                    ResendInviteDialogFragment.newInstance(filteredChild.getId()).show(getFragmentManager(), ResendInviteDialogFragment.class.getName());
            });
        } else {
            String kidName = getString(R.string.empty_title_verified_kid, filteredChild.getFirstname());
            ((TextView) mActivityFeedBinding.includeEmpty.findViewById(R.id.title)).setText(kidName);

            TextView textEmpty = mActivityFeedBinding.includeEmpty.findViewById(R.id.text_empty_state);
            textEmpty.setVisibility(View.VISIBLE);
            textEmpty.setText(getString(R.string.empty_txt_verified_kid));

            Button retryButton = mActivityFeedBinding.includeEmpty.findViewById(R.id.button_empty_state);
            retryButton.setVisibility(View.VISIBLE);
            if (isAdded() && getActivity() != null)
                retryButton.setText(getString(R.string.retry_button_text));

            // Retry hides the empty view, shows the loading panel and re-requests for the selected
            // filter; the messages or schedule observer hides the panel when data arrives.
            retryButton.setOnClickListener(v -> {
                mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                if (!isSetupFinish()) {
                    mCompleteSetupLayout.setVisibility(View.GONE);
                }
                // Every feed filter and SCHEDULED issue a request on retry; CHAT_OUTBOUND is
                // requested as "chat".
                FeedFilter filterType = FeedFilter.values()[mSelectedFilter.value];

                // The lookup through values() gives back the selected filter itself, because each
                // FeedFilter value equals its declaration index.
                switch (filterType) {
                    case ALL:
                    case TRANSACTION:
                    case TASK:
                    case CHAT_OUTBOUND:
                        if (!mIsWSConnected) {
                            WebSocketMessagingService.getInstance().start();
                        }
                        if (mActivityViewModel != null) {
                            mActivityViewModel.refreshActivityFeed(recipientId, filterType == FeedFilter.CHAT_OUTBOUND ? "chat" : filterType.name().toLowerCase(), 1, 100);
                        }

                        break;
                    case SCHEDULED:
                        isScheduleTabDisplayPending = true;
                        if (mScheduleTransfersViewModel != null) {
                            mScheduleTransfersViewModel.refreshTransferList();
                        }
                        break;
                }
            });
        }
        mActivityFeedBinding.includeEmpty.setVisibility(View.VISIBLE);
        mActivityFeedBinding.swipeContainer.setVisibility(View.GONE);
        mActivityFeedBinding.swipeContainerSetup.setVisibility(View.GONE);
        mActivityFeedBinding.recylerView.setVisibility(View.GONE);
    }

    /**
     * Retry for the offline layout. Every feed filter and SCHEDULED issue a request; CHAT_OUTBOUND
     * is requested as "chat".
     */
    private void setOfflineLayout() {

        // Dismisses any snackbar first, then sets the title, hides the description and prepares
        // the retry button; its click repeats the empty-view retry.
        UiHelper.dismissSnackbar();
        ((TextView) mActivityFeedBinding.includeOfflineLayout.findViewById(R.id.title)).setText(getString(R.string.activity_feed_error));
        mActivityFeedBinding.includeOfflineLayout.findViewById(R.id.text_empty_state).setVisibility(View.GONE);

        Button retryButton = mActivityFeedBinding.includeOfflineLayout.findViewById(R.id.button_empty_state);
        retryButton.setVisibility(View.VISIBLE);
        if (isAdded() && getActivity() != null) {
            retryButton.setText(getString(R.string.retry_button_text));
        }
        retryButton.setOnClickListener(v -> {
            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
            mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            if (!isSetupFinish()) {
                mCompleteSetupLayout.setVisibility(View.GONE);
            }
            // Same index lookup as in the empty view; FeedFilter values match their positions, so
            // this is mSelectedFilter.
            FeedFilter filterType = FeedFilter.values()[mSelectedFilter.value];

            switch (filterType) {
                case ALL:
                case TRANSACTION:
                case TASK:
                case CHAT_OUTBOUND:
                    if (!mIsWSConnected) {
                        WebSocketMessagingService.getInstance().start();
                    }
                    if (mActivityViewModel != null) {
                        mActivityViewModel.refreshActivityFeed(recipientId, filterType == FeedFilter.CHAT_OUTBOUND ? "chat" : filterType.name().toLowerCase(), 1, 100);
                    }
                    break;
                case SCHEDULED:
                    isScheduleTabDisplayPending = true;
                    if (mScheduleTransfersViewModel != null) {
                        mScheduleTransfersViewModel.refreshTransferList();
                    }
                    break;
            }
        });
    }

    /**
     * Picks a title per filter, with ALL and SCHEDULED keeping an empty title. The button resets
     * to ALL: it hides the indicator, re-checks the ALL row, switches the adapter to ALL for the
     * current child and reapplies the filter from cache.
     */
    private void setEmptyMessage(FeedFilter filter) {
        String message = "";
        switch (filter) {
            case TRANSACTION:
                message = getString(R.string.activity_empty_transactions);
                break;
            case INSIGHTS:
                message = getString(R.string.activity_empty_insights);
                break;
            case TASK:
                message = getString(R.string.activity_empty_chores);
                break;
            case CHAT_OUTBOUND:
                message = getString(R.string.activity_empty_messages);
                break;
        }
        ((TextView) mActivityFeedBinding.includeEmpty.findViewById(R.id.title)).setText(message);
        TextView text = mActivityFeedBinding.includeEmpty.findViewById(R.id.text_empty_state);
        Button button = mActivityFeedBinding.includeEmpty.findViewById(R.id.button_empty_state);
        button.setVisibility(View.VISIBLE);

        text.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);

        if (isAdded() && getActivity() != null) {
            text.setText(getString(R.string.clear_filter_to_see_activity));
            button.setText(getString(R.string.activity_reset));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivityFeedBinding.currentFilterIndicatorContainer.setVisibility(View.GONE);
                mSelectedFilter = FeedFilter.ALL;
                mFilterAdapter.refresh(getActivityFeedFilterItems());
                ActivityFeedAdapter.ActivityFilterType filterType = ActivityFeedAdapter.ActivityFilterType.ALL;
                mActivityFeedAdapter.setActivityFilterType(filterType, filteredChild != null ? filteredChild.getId() : "");
                filterActivityFeed(FeedFilter.ALL);
            }
        });

    }

    /**
     * Reverses the empty view for the list containers only; the setup container and offline layout
     * keep their state.
     */
    private void hideEmptyView() {
        mActivityFeedBinding.swipeContainer.setVisibility(View.VISIBLE);
        mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
        mActivityFeedBinding.recylerView.setVisibility(View.VISIBLE);
    }


    /**
     * A null list means the schedule request failed with no cached data, which shows the offline
     * layout. An empty list shows the empty view. The adapter is then switched to scheduled items
     * in every case, and SCHEDULED is the selected filter, so later feed updates keep it.
     */
    public void updateScheduleUi(List<ScheduleTransfer> schedules) {
        // Set before views change, so manageEmptyView returns early when the adapter filter
        // completes instead of replacing the schedule views.
        mSelectedFilter = FeedFilter.SCHEDULED;

        if ((schedules != null && schedules.size() > 0)) {
            hideEmptyView();
        } else if (schedules != null && schedules.size() == 0) {
            showEmptyView();
        } else {
            mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
            mActivityFeedBinding.recylerView.setVisibility(View.GONE);
            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
        }

        ActivityFeedAdapter.ActivityFilterType filterType = ActivityFeedAdapter.ActivityFilterType.SCHEDULED;
        mActivityFeedAdapter.setActivityFilterType(filterType, filteredChild != null ? filteredChild.getId() : "");
        // The adapter filter receives the scheduled message type's value as a string.
        mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.SCHEDULED.getValue()) + "");
        // Runs pending binding updates now rather than on the next frame.
        mActivityFeedBinding.executePendingBindings();
    }

    /**
     * Chooses layouts after the adapter finishes filtering or a NO_DATA status arrives. A
     * non-empty list shows the list containers, with a reconnect snackbar while a connection error
     * is active; an empty or null list is decided by mFeedStatus.
     */
    public void manageEmptyView(List<ActivityFeed> activityFeedList) {
        // The scheduled list is not a feed: updateScheduleUi shows it or its empty view.
        if (mSelectedFilter == FeedFilter.SCHEDULED) return;

        if (activityFeedList != null && activityFeedList.size() > 0) {
            if (isConnectionError && getActivity() != null) {
                UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
            }
            // A parent with a child added gets the list containers. A parent without any child
            // goes to showEmptyView for the setup prompt.
            if (isParentLoggedIn) {
                if (Commons.isChildAdded()) {
                    if (filteredChild != null && mSelectedFilter == FeedFilter.ALL && activityFeedList == null && activityFeedList.size() == 0) {
                        setEmptyMessageForInactiveKid();
                    } else {
                        mActivityFeedBinding.swipeContainer.setVisibility(View.VISIBLE);
                        mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                        mActivityFeedBinding.swipeContainerSetup.setVisibility(View.GONE);
                        mActivityFeedBinding.recylerView.setVisibility(View.VISIBLE);
                        mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                    }
                } else {
                    showEmptyView();
                }
            } else {
                mActivityFeedBinding.swipeContainer.setVisibility(View.VISIBLE);
                mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                mActivityFeedBinding.swipeContainerSetup.setVisibility(View.GONE);
                mActivityFeedBinding.recylerView.setVisibility(View.VISIBLE);
                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
            }
        } else {
            mActivityFeedBinding.recylerView.setVisibility(View.GONE);
            // With nothing to show, ERROR brings up the offline layout. NO_DATA shows the empty
            // view, plus a snackbar when the connection failed under ALL or TRANSACTION after
            // setup; every other status shows the empty view.
            switch (mFeedStatus) {

                case HAS_DATA:
                    if (mSelectedFilter.getValue() == FeedFilter.TRANSACTION.getValue()) { //to show on Transaction tab
                        if (isConnectionError && getActivity() != null) {
                            UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                        }
                        showEmptyView();
                    }
                    showEmptyView();
                    break;
                case NO_DATA:
                    if (isConnectionError && (mSelectedFilter.value == FeedFilter.ALL.getValue() || mSelectedFilter.value == FeedFilter.TRANSACTION.getValue())
                            && getActivity() != null && isSetupFinish()) {
                        UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                    }
                    showEmptyView();
                    break;
                case ERROR:
                    mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                    mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    showEmptyView();
                    break;
            }
        }
    }

    /**
     * Applies the adapter filter that matches the selected feed filter
     *
     * @param activityFeedList the current activity feed list
     * @param isScheduleFeed   whether the update comes from the schedule transfer feed
     */

    public void updateUi(List<ActivityFeed> activityFeedList, boolean isScheduleFeed) {
        // ALL filters with an empty string, and the other feed filters pass their message type's
        // value. Feed filters are skipped for schedule-feed updates, INSIGHTS applies either way,
        // and SCHEDULED is left to updateScheduleUi. The filter uses the current child's id, or ""
        // for the family.
        FeedFilter filterType = FeedFilter.values()[mSelectedFilter.value];
        switch (filterType) {
            case ALL:
                if (!isScheduleFeed) {
                    ActivityFeedAdapter.ActivityFilterType feedType = ActivityFeedAdapter.ActivityFilterType.ALL;
                    mActivityFeedAdapter.setActivityFilterType(feedType, filteredChild != null ? filteredChild.getId() : "");
                    mActivityFeedAdapter.getFilter().filter("");
                }
                break;
            case TRANSACTION:
                if (!isScheduleFeed) {
                    ActivityFeedAdapter.ActivityFilterType feedType = ActivityFeedAdapter.ActivityFilterType.TRANSACTION;
                    mActivityFeedAdapter.setActivityFilterType(feedType, filteredChild != null ? filteredChild.getId() : "");
                    mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.TRANSACTION.getValue()) + "");
                }
                break;
            case SCHEDULED:
                break;
            case INSIGHTS:
                ActivityFeedAdapter.ActivityFilterType insightType = ActivityFeedAdapter.ActivityFilterType.INSIGHTS;
                mActivityFeedAdapter.setActivityFilterType(insightType, filteredChild != null ? filteredChild.getId() : "");
                mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.INSIGHT.getValue()) + "");
                break;
            case TASK:
                if (!isScheduleFeed) {
                    ActivityFeedAdapter.ActivityFilterType feedType = ActivityFeedAdapter.ActivityFilterType.TASK;
                    mActivityFeedAdapter.setActivityFilterType(feedType, filteredChild != null ? filteredChild.getId() : "");
                    mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.TASK.getValue()) + "");
                }
                break;
            case CHAT_OUTBOUND:
                if (!isScheduleFeed) {
                    ActivityFeedAdapter.ActivityFilterType feedType = ActivityFeedAdapter.ActivityFilterType.MESSAGES;
                    mActivityFeedAdapter.setActivityFilterType(feedType, filteredChild != null ? filteredChild.getId() : "");
                    mActivityFeedAdapter.getFilter().filter((FeedItemMessageType.CHAT_OUTBOUND.getValue()) + "");
                }
                break;
        }
        mActivityFeedBinding.executePendingBindings();
    }

    /**
     * Opening asks the input method to show for the message field; closing uses that field's
     * window token.
     */
    private void manageKeyBoardVisibility(boolean isOpen) {

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {

            if (isOpen) {
                inputMethodManager.showSoftInput(mActivityFeedBinding.message, InputMethodManager.SHOW_IMPLICIT);
            } else {
                inputMethodManager.hideSoftInputFromWindow(mActivityFeedBinding.message.getWindowToken(), 0);
            }
        }
    }

    /**
     * Handles the click events of the chat views
     *
     * @param view - the clicked view
     */
    public void clickHandler(View view) {

        // Views are matched by identity against the binding. A tap on the alpha overlay, shown to
        // deactivated users, removes the floating button's click listener.
        if (view == mActivityFeedBinding.floatingAlpha) {
            mActivityFeedBinding.floating.setOnClickListener(null);
        } else if (view == mActivityFeedBinding.floating) {

            // While a connection error is active, the chat cannot be opened.
            if (isConnectionError) {
                return;
            }
            // show the message input
            mActivityFeedBinding.message.setText("");
            mActivityFeedBinding.sendMessage.setVisibility(View.VISIBLE);
            mActivityFeedBinding.floating.setVisibility(View.GONE);
            shouldMsgBtnBeDisabled();
            mActivityFeedBinding.message.requestFocus();
            manageKeyBoardVisibility(true);
            hideBottomNavigation();
            trackActivityEvents("InitiatesChat");
        } else if (view == mActivityFeedBinding.send) {

            sendMessage();
        } else if (view == mActivityFeedBinding.sendMessage) {

            mActivityFeedBinding.sendMessage.setVisibility(View.GONE);
            mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
            shouldMsgBtnBeDisabled();

            showBottomNavigation();
            manageKeyBoardVisibility(false);
        }
    }

    /**
     * The field is cleared before the emptiness check, so an empty send only shows the hint toast.
     */
    private void sendMessage() {
        String message = mActivityFeedBinding.message.getText().toString();
        mActivityFeedBinding.message.setText("");

        if (TextUtils.isEmpty(message)) {
            Commons.showToast(getActivity(), getString(R.string.chat_msg_hint_txt));
        } else {
            /*To revert back the view*/
            mActivityFeedBinding.sendMessage.setVisibility(View.GONE);
            mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
            shouldMsgBtnBeDisabled();
            manageKeyBoardVisibility(false);

            // A parent sends to the chat-selected child or, if none, to the first child from
            // getChildrenList. A child sends to its parent's id, and nothing is sent if no profile
            // is stored. recipientId keeps the id for later feed requests.
            if (isParentLoggedIn) {
                ParentProfile recipient = chatSelectedChild != null
                        ? chatSelectedChild : new HelperFunctions().getChildrenList().get(0);
                recipientId = recipient.getId();
                mActivityViewModel.sendMessage(message, recipientId);
            } else {
                /*Parent's Profile ID*/
                ParentProfile parent = NicoPrefs.getCurrentLoggedInParentProfile();
                if (parent != null) {
                    recipientId = parent.getParentId();
                    mActivityViewModel.sendMessage(message, recipientId);
                }
            }
            showBottomNavigation();
            // Arms a one-shot notice: the CHAT_ERROR handler shows the send-error notification
            // only while this is true, and clears it when it does.
            NicoPrefs.showNotificationChatError(true);
            AnalyticsHelper.trackActivityEvents("SendsChat", null, recipientId);
            // Under TRANSACTION, SCHEDULED, INSIGHTS or TASK the sent message would be filtered
            // out, so the filter resets to ALL with a snackbar and the feed reloads.
            if (mSelectedFilter != FeedFilter.ALL && mSelectedFilter != FeedFilter.CHAT_OUTBOUND) {

                mActivityFeedBinding.currentFilterIndicatorContainer.setVisibility(View.GONE);
                Commons.showSnackBar(getActivity(), mActivityFeedBinding.clayout, getString(R.string.filters_cleared));
                mSelectedFilter = FeedFilter.ALL;
                mFilterAdapter.refresh(getActivityFeedFilterItems());
                filterActivityFeed(FeedFilter.ALL);
                refreshData();
            }
        }

    }

    /**
     * Subscribes to various events that come from the view model
     *
     * @param activityViewModel - the ActivityViewModel
     */
    private void subscribeActivityEvents(ActivityViewModel activityViewModel) {

        // NO_DATA goes straight to manageEmptyView with null, because no list arrives for it;
        // other statuses are only stored for later decisions.
        activityViewModel.onActivityFeedLastStatus().observe(getViewLifecycleOwner(), feedLastStatus -> {

            mFeedStatus = feedLastStatus;
            if (ActivityFeedStatus.NO_DATA == mFeedStatus) {
                manageEmptyView(null);
            }

        });

        /**
         * Subscribes for incoming messages
         */
        activityViewModel.getMessages().observe(getViewLifecycleOwner(), activityFeeds -> {

            // Each list arrival hides the loading panel and spinner, replaces the adapter's data,
            // re-checks the chat button and re-applies the filter. The adapter's completion
            // callback then picks the visible layout.
            if (mFamilySelectorVisible) {
                mActivityFeedBinding.familySelector.setVisibility(View.VISIBLE);
            }

            mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            mActivityFeedBinding.swipeContainer.setRefreshing(false);

            // update the recycler view adapter
            mActivityFeedAdapter.replace(activityFeeds);
            checkButtonVisibility();
            shouldMsgBtnBeDisabled();
            updateUi(activityFeeds, false);

            // The load-more row follows the view model's metadata, showing only when it reports a
            // next page.
            if (activityFeeds != null) {
                if (mActivityViewModel.metadata != null) {
                    mActivityFeedAdapter.nextPageData(mActivityViewModel.metadata.getHasNextPage());
                }
            }
        });

        // The first query goes out after the observers are registered, for recipientId, the
        // lowercase filter name and page 1 of 100 items. The loading panel stays until the
        // messages observer hides it.
        activityViewModel.sendQuery(recipientId, mSelectedFilter.name().toLowerCase(), 1, 100, true);
        mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
        mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);


        /**
         * Subscribes to all web socket event conditions
         */
        activityViewModel.onWSEvent().observe(getViewLifecycleOwner(), event -> {
            // CONNECTED clears both error flags and restores the button's alpha. DISCONNECTED and
            // QUERY_ERROR set the error flag: with cached messages the list stays and a reconnect
            // snackbar appears; otherwise setup state and mFeedStatus choose between the offline
            // layout and the empty view.
            switch (event.getEvent()) {
                case CONNECTED:
                    Timber.d("WS Event Received => Connected");
                    mIsWSConnected = true;
                    isConnectionError = false;
                    mActivityFeedBinding.swipeContainer.setRefreshing(false);//clearing the loader
                    mActivityFeedBinding.floating.setAlpha(1f);
                    break;

                case DISCONNECTED:
                    mIsWSConnected = false;
                    isConnectionError = true;
                    mActivityFeedBinding.swipeContainer.setRefreshing(false);
                    if (mActivityFeedAdapter.getMessageList().size() > 0) {
                        mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                        UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                        Commons.isChildAdded();

                    } else {
                        // Before setup is finished, an empty feed always shows the offline layout
                        // on disconnect.
                        if (!isSetupFinish()) {

                            mActivityFeedBinding.includeEmpty.setVisibility(View.GONE);
                            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                        } else if (ActivityFeedStatus.ERROR == mFeedStatus || ActivityFeedStatus.UNKNOWN == mFeedStatus) {

                            // An ERROR or UNKNOWN status means nothing was ever loaded, so the
                            // offline layout is shown.
                            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                        } else {
                            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                            // A known empty feed keeps the empty view under ALL and TRANSACTION,
                            // with a snackbar only when the network is really unavailable after
                            // setup.
                            if (mSelectedFilter.value == FeedFilter.ALL.getValue() || mSelectedFilter.value == FeedFilter.TRANSACTION.getValue()) {
                                showEmptyView();
                                if (!TeenApplication.isNetworkConnected() && isSetupFinish()) {//don't show error when network is not available
                                    UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                                }
                            }
                        }
                    }


                    mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    mActivityFeedBinding.floating.setAlpha(0.1f);
                    Timber.d("WS Event Received =>  Dis-Connected");
                    break;

                case QUERY_ERROR:
                    isConnectionError = true;
                    mActivityFeedBinding.swipeContainer.setRefreshing(false);
                    // With cached messages, a query error keeps the list and shows the snackbar
                    // only under ALL and TRANSACTION.
                    if (mActivityFeedAdapter.getMessageList().size() > 0) {
                        mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                        if (mSelectedFilter.value == FeedFilter.ALL.getValue() || mSelectedFilter.value == FeedFilter.TRANSACTION.getValue()) {
                            UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                            Commons.isChildAdded();
                        }
                    } else {
                        if (ActivityFeedStatus.ERROR == mFeedStatus || ActivityFeedStatus.UNKNOWN == mFeedStatus) {
                            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                        } else {
                            mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                            if (mSelectedFilter.value == FeedFilter.ALL.getValue() || mSelectedFilter.value == FeedFilter.TRANSACTION.getValue()) {
                                showEmptyView();
                                UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), this, "Account");
                                Commons.isChildAdded();
                            }
                        }
                    }


                    mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    mActivityFeedBinding.floating.setAlpha(0.1f);
                    Timber.d("WS Event Received =>  Query error");
                    break;

                // The send-error notification appears at most once per armed flag: sendMessage
                // sets it true, and this branch clears it before showing.
                case CHAT_ERROR:
                    Timber.d("WS Event Received =>  CHAT Error");
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        if (NicoPrefs.getNotificationChatError()) {
                            NicoPrefs.showNotificationChatError(false);
                            ((LandingActivity) activity).showTaskNotification((byte) 4, getString(R.string.activity_send_msg_error), "");
                        }
                    }
                    break;
                default:
                    break;
            }
            // After any event, INSIGHTS has no connection state to show, so it falls back to the
            // empty view; SCHEDULED redraws from the adapter's cached schedule list.
            if (mSelectedFilter.value == FeedFilter.INSIGHTS.getValue()) {
                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                showEmptyView();
            } else if (mSelectedFilter.value == FeedFilter.SCHEDULED.getValue()) {
                updateScheduleUi(mActivityFeedAdapter.getScheduleList());
            }
            // Runs last for every event, so the floating button ends with the alpha and background
            // this method sets.
            shouldMsgBtnBeDisabled();
        });
    }

    /**
     * Subscribes to schedule transfer model events
     *
     * @param scheduleTransfersViewModel - the schedule transfer view model
     */
    private void subscribeScheduleTransferEvents(ScheduleTransfersViewModel scheduleTransfersViewModel) {
        // Observed with the view lifecycle as owner; the isAdded() guard is kept as well. The
        // list is always cached in the adapter. The UI is only
        // redrawn when a schedule display is pending, and that flag is consumed on the first
        // response.
        scheduleTransfersViewModel.getScheduleTransfers().observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<ScheduleTransfer>>>() {
            @Override
            public void onChanged(ApiResponse<List<ScheduleTransfer>> listApiResponse) {
                // Skips responses that arrive while the fragment is detached, since the handlers
                // use getActivity and resources.
                if (!isAdded()) {
                    return;
                }
                switch (listApiResponse.status) {
                    case LOADING:
                        Timber.d("Get schedule transfer loading..");
                        break;
                    case SUCCESS:
                        Timber.d("Schedule Transfer Update received.");
                        // The cache is updated on every SUCCESS, ERROR and OFFLINE response, even
                        // when nothing is redrawn.
                        mActivityFeedAdapter.replaceScheduleList(listApiResponse.data);

                        if (isScheduleTabDisplayPending) {
                            isScheduleTabDisplayPending = false;
                            mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            updateScheduleUi(listApiResponse.data);
                        }
                        mActivityFeedBinding.swipeContainer.setRefreshing(false);
                        break;
                    case ERROR:
                        Timber.d("Get schedule transfer error ");
                        mActivityFeedAdapter.replaceScheduleList(listApiResponse.data);
                        if (isScheduleTabDisplayPending) {
                            isScheduleTabDisplayPending = false;
                            mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            updateScheduleUi(listApiResponse.data);
                            // An error that still carries data keeps the list and reports the
                            // failure. The four listed codes offer a retry snackbar, any other
                            // code gets the formatted error dialog, and a missing error object
                            // gets the generic dialog. Without data, the offline layout is shown.
                            if (listApiResponse.data != null) {
                                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                                if (listApiResponse.nmError != null) {
                                    if (listApiResponse.nmError.getCode() == 0
                                            || listApiResponse.nmError.getCode() == 50003
                                            || listApiResponse.nmError.getCode() == 50005
                                            || listApiResponse.nmError.getCode() == 50035) {
                                        // The snackbar action calls refreshData, which under
                                        // SCHEDULED sets the pending flag again, so the next
                                        // response redraws the list.
                                        UiHelper.showSnackbar(mCompleteSetupLayout, getActivity().findViewById(R.id.snackbar_ancher_view), v -> {
                                            refreshData();//to refresh the api again and take the data from cache
                                            UiHelper.dismissSnackbar();
                                        }, "Account");
                                    } else
                                        Commons.showGenericErrorDialog(getActivity(),
                                                Commons.getFormattedErrorMessage(getActivity(), listApiResponse.nmError), listApiResponse.nmError);
                                } else
                                    Commons.showGenericErrorDialog(getActivity());
                            } else {
                                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mActivityFeedBinding.swipeContainer.setRefreshing(false);
                        break;
                    case OFFLINE:
                        Timber.d("Get schedule transfer offline..");
                        mActivityFeedAdapter.replaceScheduleList(listApiResponse.data);
                        // Offline also hides the floating button while a schedule redraw is
                        // pending. Cached data gets a retry snackbar; no data gets the offline
                        // layout.
                        if (isScheduleTabDisplayPending) {
                            mActivityFeedBinding.floating.setVisibility(View.GONE);
                            shouldMsgBtnBeDisabled();
                            isScheduleTabDisplayPending = false;
                            mActivityFeedBinding.getRoot().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            updateScheduleUi(listApiResponse.data);
                            if (listApiResponse.data != null) {
                                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.GONE);
                                UiHelper.showSnackbar(mActivityFeedBinding.clayout, getActivity().findViewById(R.id.snackbar_ancher_view), v -> {
                                    refreshData();//to refresh the api again and take the data from cache
                                    UiHelper.dismissSnackbar();
                                }, "Account");
                            } else {
                                mActivityFeedBinding.includeOfflineLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mActivityFeedBinding.swipeContainer.setRefreshing(false);
                        break;
                }
            }
        });
    }

    /**
     * Subscribes to profile updated events
     *
     * @param parentProfileViewModel UpdateParentProfileViewModel object
     */
    private void subscribeProfileEvents(UpdateParentProfileViewModel parentProfileViewModel) {
        parentProfileViewModel.isProfileImageChanged().observe(getViewLifecycleOwner(), isProfileUpdated -> {

            if (isProfileUpdated) {
                loadProfileImageUrls();
            }
        });
    }

    /**
     * Always reports the back press as handled. With the child sheet collapsed the activity is
     * finished; otherwise the superclass animates the sheet.
     */
    private boolean handleBackButton(boolean isSheetExpanded) {
        if (!isSheetExpanded) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        } else {
            super.animateSheet();
            return true;
        }
    }

    /**
     * Decides by the name of the bottom back-stack entry. AccountFragment or this fragment under a
     * child login, or ParentOverviewFragment for anyone, routes to handleBackButton; any other
     * named entry returns false for default handling. An empty stack or unnamed bottom entry also
     * goes to handleBackButton.
     */
    @Override
    public boolean onBackPressed() {

        boolean isSheetExpanded = isChildSheetExpanded();
        FragmentManager fragmentManager = getFragmentManager();
        // Without a fragment manager, the press is left to the default handling.
        if (fragmentManager == null) {
            return false;
        }
        if (fragmentManager.getBackStackEntryCount() > 0 && fragmentManager.getBackStackEntryAt(0).getName() != null) {
            if (!NicoPrefs.isLoggedAsParent() &&
                    (fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(AccountFragment.class.getSimpleName()) ||
                            fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(ActivityFeedFragment.class.getSimpleName()))) {
                return handleBackButton(isSheetExpanded);
            } else {
                if (fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                    return handleBackButton(isSheetExpanded);
                }
                return false;

            }

        } else return handleBackButton(isSheetExpanded);


    }

    /**
     * Picks the chat avatars by role. A parent uses its own thumbnail and the first child's; a
     * child uses its own as the child image, and its parent reference's only when that reference
     * has an image id. Anything not found keeps its earlier value, and the adapter receives both.
     */
    private void loadProfileImageUrls() {

        if (NicoPrefs.isLoggedAsParent()) {

            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {

                mParentImageUrl = parentProfile.getMImageThumbnail();
                if (parentProfile.getChildren() != null && parentProfile.getChildren().size() > 0) {
                    ParentProfile childProfile = parentProfile.getChildren().get(0);
                    if (childProfile != null) {
                        mChildImageUrl = childProfile.getMImageThumbnail();
                    }
                }
            }
        } else {
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {

                mChildImageUrl = parentProfile.getMImageThumbnail();
                if (parentProfile.getParentProfileReference() != null &&
                        !TextUtils.isEmpty(parentProfile.getParentProfileReference().getImageId())) {
                    mParentImageUrl = parentProfile.getParentProfileReference().getMImageThumbnail();
                }
            }
        }

        mActivityFeedAdapter.updateChatProfileImages(mParentImageUrl, mChildImageUrl);
    }

    /**
     * Called when the adapter reports a finished filter pass; the filtered list then decides which
     * layout shows.
     */
    @Override
    public void onFilterComplete(ActivityFeedAdapter.ActivityFilterType filterType) {
        if (mActivityFeedAdapter != null) {
            manageEmptyView(mActivityFeedAdapter.getFilteredFeedList());
        }
    }

    /**
     * Bottom padding lets the last item scroll clear of the floating button, and clipToPadding
     * false lets items draw into that padding while scrolling. The null checks allow calls before
     * the view exists.
     */
    private void setListPadding(boolean clipToPadding, int padding) {
        if (mActivityFeedBinding != null && mActivityFeedBinding.recylerView != null) {
            mActivityFeedBinding.recylerView.setClipToPadding(clipToPadding);
            mActivityFeedBinding.recylerView.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * Snackbar retry action: re-request the current filter's data and dismiss the snackbar.
     */
    @Override
    public void onClick(View v) {
        refreshData();
        UiHelper.dismissSnackbar();
    }

    /**
     * A returned-card item opens the child's edit-profile screen with request code 99, which
     * onActivityResult matches, and keeps the child's name for the dialog shown on return. Any
     * other item opens a card fund transfer for the item's recipient.
     */
    @Override
    public void onAddMoneyClick(ActivityFeed activityFeed) {
        if (activityFeed.getSubType().equalsIgnoreCase(ActivityMessageType.CardStatus.CARDRETURNED.getValue())) {
            AnalyticsHelper.trackSettingsEvent("ParentClicksOnOwnProfile", null);
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            editProfileFragment.setTargetFragment(this, 99);
            Bundle bundle = new Bundle();
            bundle.putString("origin", "kid");
            bundle.putString("selected_child_profile_id", activityFeed.getRecipientId());
            ParentProfile childProfile = new HelperFunctions().findChildProfile(activityFeed.getRecipientId());
            mChildNameFeed = childProfile.getFirstname();
            bundle.putBoolean("resend_invite", false);
            editProfileFragment.setArguments(bundle);
            UiHelper.launchFragment(getActivity().getSupportFragmentManager().beginTransaction(), editProfileFragment, editProfileFragment.getClass().getSimpleName());
        } else {
            onAccountSelected(activityFeed.getRecipientId(), AccountType.CARD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pairs with the target request code 99 set in onAddMoneyClick; onActivityCreated reads
        // the flag when the view is rebuilt.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            mShowAlertDialog = data.getBooleanExtra("showAlertDialog", false);
        }
    }

    /**
     * Opens the fund transfer screen for the given child and account type in main_layout. A
     * back-stack entry lets back return here, and item 2 of the bottom navigation becomes the
     * active tab.
     */
    public void onAccountSelected(String selectedId, AccountType selectedAccountType) {

        Bundle parameters = new Bundle();
        FundTransferHostFragment fundTransferHostFragment = new FundTransferHostFragment();
        parameters.putString("origin", "from_activity_feed");
        parameters.putString("selected_child_profile_id", selectedId);
        parameters.putSerializable("selected_account_type", selectedAccountType);
        // The transfer mode is read from the new host fragment before its arguments are set.
        parameters.putSerializable("fund_transfer_mode", fundTransferHostFragment.getFundTransferMode());
        fundTransferHostFragment.setArguments(parameters);

        // Adding the fund transfer screen to the back stack
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fundTransferHostFragment, fundTransferHostFragment.getClass().getSimpleName())
                .addToBackStack(fundTransferHostFragment.getClass().getSimpleName())
                .commit();
        ((LandingActivity) getActivity()).getBottomNavigationView().getMenu().getItem(2).setChecked(true);
        ((LandingActivity) getActivity()).getBottomNavigationView().getMenu().getItem(2).setEnabled(true);

    }

    /**
     * Requests the next page of 100 items only when metadata exists and its component2() value is
     * true, passing false where the initial query passed true. The list scrolls to the tapped row
     * either way.
     */
    @Override
    public void onLoadMoreClicked(int position) {

        if (mActivityViewModel.metadata != null && mActivityViewModel.metadata.component2() != null) {
            if (mActivityViewModel.metadata.component2()) {
                mActivityViewModel.sendQuery(recipientId, mSelectedFilter.name().toLowerCase(), mActivityViewModel.metadata.getNextPage(), 100, false);
            }
        }
        mActivityFeedBinding.recylerView.smoothScrollToPosition(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marks the message list as read when the view is torn down.
        mActivityViewModel.markMessageListItemAsRead(true);

    }

    /**
     * Callback from both selectors. With the chat input hidden, the index belongs to the family
     * selector (0 is the family item), so the chat selector gets the index minus one, floored at
     * 0. With the input open, the index belongs to the chat selector: unverified children are
     * ignored, and chat index 1 becomes family index 2.
     */
    @Override
    public void onItemClick(Object object, int selectedIndex) {
        if (object instanceof ParentProfile) {
            ParentProfile parentProfile = (ParentProfile) object;
            recipientId = parentProfile.getId();

            if (mActivityFeedBinding.sendMessage.getVisibility() == View.GONE) {

                mActivityViewModel.setFamilySelectionPosition(selectedIndex);
                mActivityFeedBinding.familySelector.setSelection(selectedIndex);
                if (selectedIndex > 0) {

                    mActivityFeedBinding.chatFamilySelector.setSelection(selectedIndex - 1);
                } else {

                    mActivityFeedBinding.chatFamilySelector.setSelection(0);
                }
                filteredChild = parentProfile;
                chatSelectedChild = parentProfile;
            } else {

                if (!parentProfile.isVerified()) {
                    return;
                }
                mActivityFeedBinding.chatFamilySelector.setSelection(selectedIndex);
                mActivityFeedBinding.familySelector.setSelection(selectedIndex + 1);
                chatSelectedChild = parentProfile;
                filteredChild = parentProfile;
            }
            mActivityViewModel.setChildFiltered(filteredChild);
            NicoPrefs.setLastFilteredSelection(filteredChild.getFirstname());
        } else {

            // A non-profile item, the whole-family entry, clears the child filter, the chat
            // recipient, the saved name and recipientId.
            mActivityViewModel.setFamilySelectionPosition(selectedIndex);
            mActivityFeedBinding.familySelector.setSelection(selectedIndex);
            mActivityFeedBinding.chatFamilySelector.setSelection(0);
            filteredChild = null;
            chatSelectedChild = null;
            NicoPrefs.setLastFilteredSelection(null);
            recipientId = "";
        }
        // CHAT_OUTBOUND is requested as "chat" and other filters by their lowercase name, for page
        // 1 of 100 items.
        String recipientType = mSelectedFilter.name().equalsIgnoreCase("chat_outbound") ? "chat"
                : mSelectedFilter.name();
        mActivityViewModel.refreshActivityFeed(recipientId, recipientType.toLowerCase(), 1, 100);
    }

    /**
     * Only a child login with a filtered profile reports a parent id; every other case gives "".
     */
    private String getParentId() {
        if (NicoPrefs.isLoggedAsParent() == false && filteredChild != null) {
            return filteredChild.getParentId();
        }
        return "";
    }

    /**
     * Tags analytics with the filtered child's id, or "Family" when no child is selected.
     */
    private void trackActivityEvents(String activityFeedConstantSubType) {
        AnalyticsHelper.trackActivityEvents(activityFeedConstantSubType, filteredChild != null ? filteredChild.getId() : "Family", getParentId());
    }

    /**
     * Each value must equal the constant's declaration index, because several methods map back
     * with FeedFilter.values()[value]: TASK(4) gives values()[4], which is TASK. The name is also
     * stored in ActivityViewModel and read back with valueOf.
     */
    public enum FeedFilter {
        ALL(0),
        TRANSACTION(1),
        SCHEDULED(2),
        INSIGHTS(3),
        TASK(4),
        CHAT_OUTBOUND(5);

        private final int value;

        FeedFilter(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    //Activity header filter Icon added
    private void activityFeedFilter(View view) {
        // Shows the filter icon in the toolbar. It opens the panel only for a parent with a child
        // added or for a child login; otherwise the icon is invisible and has no listener.
        ImageView mToolbarImage = view.findViewById(R.id.toolbar_right_action_item);
        mToolbarImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_rb_header_ic_filter_32_black));
        mToolbarImage.setContentDescription(getResources().getString(R.string.accessibility_filter_button));
        mToolbarImage.setVisibility(View.VISIBLE);

        ImageView closeFilterView = view.findViewById(R.id.close_filter);
        RelativeLayout mActivityFeedFilter = view.findViewById(R.id.activity_feed_filter);
        // A null listener still marks the list clickable, so taps on it are consumed and never
        // reach the panel's close handler.
        mFilterList.setOnClickListener(null);
        mActivityFeedFilter.setOnClickListener(v -> animateFilter());


        // && binds tighter than ||, so this reads as (parent and child added) or child login.
        if (NicoPrefs.isLoggedAsParent() && Commons.isChildAdded() || !NicoPrefs.isLoggedAsParent()) {
            mToolbarImage.setOnClickListener(v -> animateFilter());
            closeFilterView.setOnClickListener(v -> animateFilter());
        } else {
            mToolbarImage.setVisibility(View.INVISIBLE);
            mToolbarImage.setOnClickListener(null);
        }

        mFilterRecycler = view.findViewById(R.id.recycler_activity_filters);
        mFilterRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFilterAdapter = new ActivityFilterAdapter(getActivityFeedFilterItems(), this);
        mFilterRecycler.setAdapter(mFilterAdapter);
    }

    /**
     * Rebuilds four panel rows, ALL, TRANSACTION, TASK and CHAT_OUTBOUND, checking the one equal
     * to mSelectedFilter; SCHEDULED and INSIGHTS are not offered. Call it after changing
     * mSelectedFilter so the check mark follows.
     */
    private ArrayList<FilterItem> getActivityFeedFilterItems() {

        mFilterItems.clear();
        mFilterItems.add(new FilterItem(FeedFilter.ALL, getString(R.string.all_updated), mSelectedFilter == FeedFilter.ALL));
        mFilterItems.add(new FilterItem(FeedFilter.TRANSACTION, getString(R.string.transactions), mSelectedFilter == FeedFilter.TRANSACTION));
        mFilterItems.add(new FilterItem(FeedFilter.TASK, getString(R.string.chores), mSelectedFilter == FeedFilter.TASK));
        mFilterItems.add(new FilterItem(FeedFilter.CHAT_OUTBOUND, getString(R.string.messages), mSelectedFilter == FeedFilter.CHAT_OUTBOUND));
        return mFilterItems;
    }

    /**
     * Toggles the filter panel by its visibility. Closing fades the overlay, restores its alpha
     * afterwards, slides the list down and shows the bottom navigation; opening shows the panel,
     * slides the list up and hides the navigation.
     */
    public void animateFilter() {

        if (mActivityFilterPanel.getVisibility() == View.VISIBLE) {
            filterOverlay.animate().alpha(0).setDuration(500).withEndAction(() -> {
                mActivityFilterPanel.setVisibility(View.GONE);
                filterOverlay.setAlpha(1);
            });  // set visibility to GONE once if fades

            mFilterList.setVisibility(View.GONE);
            mFilterList.startAnimation(slideDown);
            ((LandingActivity) getActivity()).showBottomNavigation();
        } else {
            mActivityFilterPanel.setVisibility(View.VISIBLE);
            mFilterList.startAnimation(slideUp);
            mFilterList.setVisibility(View.VISIBLE);
            ((LandingActivity) getActivity()).hideBottomNavigation();
        }
    }

    /**
     * Updates the indicator, stores the filter and asks for fresh data; the messages observer
     * redraws the list under the new filter through updateUi. The expanded flag is toggled, so a
     * later layout change can close the panel.
     */
    @Override
    public void onFilterChecked(FilterItem filterItem) {


        if (filterItem.getFilter() != FeedFilter.ALL) {
            mActivityFeedBinding.currentFilterIndicatorContainer.setVisibility(View.VISIBLE);
            mActivityFeedBinding.currentFilterIndicatorContainer.setText(getString(R.string.filter_by, filterItem.getTitle()));
        } else {
            mActivityFeedBinding.currentFilterIndicatorContainer.setVisibility(View.GONE);
        }
        mActivityFilterExpanded = !mActivityFilterExpanded;
        String recipientType = filterItem.getFilter().name().equalsIgnoreCase(FeedFilter.CHAT_OUTBOUND.name()) ? "chat"
                : filterItem.getFilter().name().toLowerCase();
        mSelectedFilter = filterItem.getFilter();
        mActivityViewModel.refreshActivityFeed(recipientId, recipientType, 1, 100);

    }

    /**
     * For a parent, the button hides when no child is verified, or when a specific child is
     * selected and unverified. Family position 0 or no selected child shows it, and a child login
     * always shows it.
     */
    private void checkButtonVisibility() {
        if (NicoPrefs.isLoggedAsParent()) {
            if (areAllChildrenInactive()) {
                // no child is verified
                mActivityFeedBinding.floating.setVisibility(View.GONE);
                return;
            }
            if (mActivityViewModel.getFamilySelectionPosition() == 0 || filteredChild == null || filteredChild.isVerified()) {
                mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
            } else {
                mActivityFeedBinding.floating.setVisibility(View.GONE);
            }
        } else {
            mActivityFeedBinding.floating.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the button's look from its visibility and the user's deactivated state: a visible
     * button for a deactivated user gets the alpha overlay and the deactivated background. The
     * alpha always comes from the alpha_no_deactivated dimension, read as a float. Returns early
     * without a context, such as after detach.
     */
    private void shouldMsgBtnBeDisabled() {
        TypedValue typedValue = new TypedValue();
        Context context = getContext();
        if (context == null || context.getResources() == null) {
            return;
        }
        int bg;
        if (mActivityFeedBinding.floating.getVisibility() == View.VISIBLE && Commons.isUserDeactivated()) {
            mActivityFeedBinding.floatingAlpha.setVisibility(View.VISIBLE);
            bg = R.drawable.chat_floating_button_deactivated;
        } else {
            mActivityFeedBinding.floatingAlpha.setVisibility(View.GONE);
            bg = R.drawable.chat_floating_button;
        }
        context.getResources().getValue(R.dimen.alpha_no_deactivated,
                typedValue, true);
        mActivityFeedBinding.floating.setAlpha(typedValue.getFloat());
        mActivityFeedBinding.floating.setBackground(ContextCompat.getDrawable(context, bg));
    }

}
