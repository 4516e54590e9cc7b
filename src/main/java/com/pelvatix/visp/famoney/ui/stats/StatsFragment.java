/*
 * Builds a monthly summary of spending and chore earnings for a parent's whole family, for one
 * selected child, or for a logged-in kid, from transaction, task and account data held in view
 * models shared with the activity. onActivityCreated binds the views, decides the child filter,
 * shows skeleton placeholders and subscribes to LiveData. Each transaction result runs
 * calculateTransactionsData and then displaySpendingStats, and each task result runs setTaskData
 * and then earnedAmountCard. Picking a month, switching child in the family selector, pulling to
 * refresh or tapping retry each ask the view models to refresh, and the same observers then redraw
 * the screen. Detail screens receive their data through StatsDataViewModel just before a fragment
 * replace.
 */
package com.pelvatix.visp.famoney.ui.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.adapter.CategoryAdapter;
import com.pelvatix.visp.famoney.adapter.FamilySelectorAdapter;
import com.pelvatix.visp.famoney.adapter.KidEarningsSumAdapter;
import com.pelvatix.visp.famoney.adapter.KidPurchasesSumAdapter;
import com.pelvatix.visp.famoney.adapter.LatestTransactionsAdapter;
import com.pelvatix.visp.famoney.adapter.PieChartNamesAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.databinding.StatsFragmentBinding;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.KidStatsSum;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SpendingCategoryType;
import com.pelvatix.visp.famoney.model.TaskCreation;
import com.pelvatix.visp.famoney.model.TransactionData;
import com.pelvatix.visp.famoney.model.TransactionType;
import com.pelvatix.visp.famoney.ui.activity.BaseActivity;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activityfeed.AccountFragment;
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment;
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment;
import com.pelvatix.visp.famoney.ui.task.TaskFragment;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel;
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel;
import com.pelvatix.visp.famoney.viewmodel.StatsDataViewModel;
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel;
import com.pelvatix.visp.famoney.viewmodel.TransactionViewModel;
import com.pelvatix.visp.famoney.widget.NicoPieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * Implements the click callbacks of the category list, the family selector and the kid purchases
 * list, plus pull-to-refresh, so a single instance routes every interaction on the screen back
 * into its own state fields.
 */
public class StatsFragment extends BaseFragment implements View.OnClickListener,
        CategoryAdapter.ClickListener, SwipeRefreshLayout.OnRefreshListener,
        FamilySelectorAdapter.Callback, KidPurchasesSumAdapter.CategorySeeAll {


    private RecyclerView mRvTransactions;
    private RecyclerView mKidPurchases;
    private LatestTransactionsAdapter mLatestTransactionsAdapter;
    /**
     * All transactions of every month whose type is SETL or ADJ, or AUTH with an approved auth
     * type. It is rebuilt by calculateTransactionsData and handed whole to the transaction detail
     * screen, not just the selected month.
     */
    private ArrayList<TransactionData.Transaction> mAllTransactionsFiltered;
    /**
     * Last full list received from the transaction observer. It is kept so that an offline month
     * change and the per-child see-all path can recompute without a new request.
     */
    private ArrayList<TransactionData.Transaction> mAllTransactions;
    /**
     * Subset of the filtered list that falls in the selected month and year. displaySpendingStats
     * sorts it newest first before cutting the latest-transactions preview from it.
     */
    private ArrayList<TransactionData.Transaction> mMonthlyTransactions;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;
    private AccountViewModel mAccountViewModel;
    private SetTaskViewModel setTaskViewModel;
    /**
     * Card and vault balances written by the account observers. Both start at zero in
     * onActivityCreated and then hold the last matching account seen.
     */
    private float mCardBalanceAmount;
    private float mVaultBalanceAmount;
    /**
     * Selected-month spending grouped by the lower-cased category name, so "Food" and "FOOD" share
     * one entry. It is replaced by a new map on every calculateTransactionsData run.
     */
    private HashMap<String, Category> mTransactionMap;
    private RecyclerView mRvCategories;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Month (1 to 12) and year taken in onCreate. The month labels use them to decide whether the
     * year must be appended.
     */
    private int mCurrentMonth;
    private int mCurrentYear;
    /**
     * Selection state: the month as a 1-based index and as a name, plus the year, and the day used
     * only to open the picker. The filters compare the name's position in Commons.getMonths() plus
     * one against Joda's getMonthOfYear.
     */
    private int mSelectedMonthIndex;
    private String mSelectedMonth;
    private int mSelectedYear;
    private int mSelectedDate;
    /**
     * Upper limit for the date picker. It is set to the time the selection was first initialised,
     * so later months cannot be chosen.
     */
    private long datePickerMaxLimit;
    private TextView mEmptyMonthHeader, mTextRecent, mTvSeeTransactions, mSeeAllEmptyText;
    private View mCompleteSetupLayout;
    private RelativeLayout mChartLayout;
    private ConstraintLayout mEmptyChartLayout, mChoresResumeContainer, mScroll;
    private NestedScrollView mScrollView;
    private ConstraintLayout mTransLayout;
    private SwipeRefreshLayout mSwipeLayout;
    private NicoPieChart nicoPieChart;
    private BottomNavigationView mBottomNavigationView;
    /**
     * mCreated is the size of the last task list given to setTaskData, and mCompleted is the
     * number of approved or paid tasks in the month. mCount gates the retry snackbar so it shows
     * at most once until a refresh, a retry or a new view resets it to zero.
     */
    private int mCreated = 0, mCompleted = 0, mCount;
    private float mReward = 0;
    /**
     * Sum of the selected month's negative SETL amounts, stored as a positive number.
     * displaySpendingStats reads it and then zeroes it, so calculateTransactionsData must run
     * before every display.
     */
    private Float mTotalMonthlyExpense = 0f;
    private TextView mKidEarnedTitleText, mKidSpentTitleText;
    private Button mAddChoreButton;
    private SkeletonLayout mKidSpentTitleSkeleton, mKidEarnedTitleSkeleton;
    private RecyclerView mKidEarnings;
    private KidEarningsSumAdapter mKidEarningsSumAdapter;
    private KidPurchasesSumAdapter mKidPurchasesSumAdapter;
    private StatsFragmentBinding mStatsFragmentBinding;
    /**
     * Child the stats are narrowed to. Null means the whole family, which gives per-kid chart
     * slices and per-kid lists and hides the category list.
     */
    private ParentProfile filteredChild;
    private View rootView;
    private View mSeeAllCategoriesView;
    private TextView mSeeAllCategoriesText;
    private View mSeeAllCategoriesTextSeparator;
    private TextView mEmptyTransactionText;
    private TaskListViewModel mTaskListViewModel;
    private StatsDataViewModel mStatsDataViewModel;
    private TransactionViewModel mTransactionViewModel;
    /**
     * Whether the per-kid earnings list may be made visible. It is false whenever a single child
     * is in view.
     */
    private boolean shouldChildrenListBeShown = true;
    private boolean shouldAvatarsBeShownInTransactions = true;
    private Skeleton pieChartNameTagsSkeleton, mPurchasesSkeleton, mTransactionSkeleton, mCategoriesSkeleton, mEarningsSkeleton;
    /**
     * Corner radius for skeleton masks. onViewCreated replaces the literal from a dimension
     * resource before any skeleton is built.
     */
    private float skeletonRoundMask = 100f;
    /**
     * Family selector position last acted on. It starts at 0 in onCreate, so a click on position 0
     * is ignored until another item has been chosen.
     */
    private int selectedItemPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding so later code can reach views as generated fields. The
        // root is kept for the findViewById lookups done in onActivityCreated.
        mStatsFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.stats_fragment, container, false);
        rootView = mStatsFragmentBinding.getRoot();
        setToolBar(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the skeletons built there already use
        // this radius.
        skeletonRoundMask = getResources().getDimension(R.dimen.card_view_skeleton_corner_radius);
    }

    /**
     * Hides the toolbar's left action and avatar and sets the Stats title, all through the binding
     * created in onCreateView.
     */
    public void setToolBar(View view) {
        mStatsFragmentBinding.includeToolLayout.toolbarLeftActionItem.setVisibility(View.GONE);
        mStatsFragmentBinding.includeToolLayout.toolbarLeftActionItem.setVisibility(View.GONE);
        mStatsFragmentBinding.includeToolLayout.toolbarTitle.setText(R.string.stats);
        mStatsFragmentBinding.includeToolLayout.toolbarAvatarView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child id passed in the arguments preselects that child. The single-child parent rule
        // and the kid rule below can still replace this choice.
        if (getArguments() != null && getArguments().containsKey("selected_child_profile_id")) {
            String profileId = getArguments().getString("selected_child_profile_id");
            filteredChild = new HelperFunctions().findChildProfile(profileId);
        }
        mContext = getActivity();
        mCardBalanceAmount = 0.0f;
        mVaultBalanceAmount = 0.0f;
        mCount = 0;
        // Initialises the selection only when none exists yet. A month picked earlier therefore
        // survives when this same fragment instance builds a new view, for example on return from
        // a detail screen.
        if (mSelectedMonth == null && mSelectedYear == 0) {
            Calendar cal = Calendar.getInstance();
            mSelectedDate = cal.get(Calendar.DATE);
            mSelectedYear = cal.get(Calendar.YEAR);
            // Calendar months are zero-based, so one is added to keep the index 1-based like
            // Joda's getMonthOfYear. For March, Calendar gives 2 and the index becomes 3.
            mSelectedMonthIndex = cal.get(Calendar.MONTH) + 1;
            // The name must match an entry of Commons.getMonths(). If it does not, indexOf returns
            // -1, the month comparisons test against 0, and no transaction or task ever matches.
            mSelectedMonth = UiHelper.getFormattedDate("MMMM");
            mSelectedYear = Integer.parseInt(UiHelper.getFormattedDate("yyyy"));
            datePickerMaxLimit = cal.getTimeInMillis();
        }
        // Both the calendar icon and the month label open the picker at the current selection.
        mStatsFragmentBinding.spendIcon.setOnClickListener(view -> showDatePicker(mSelectedMonthIndex, mSelectedYear, mSelectedDate));
        mStatsFragmentBinding.spend.setOnClickListener(view -> showDatePicker(mSelectedMonthIndex, mSelectedYear, mSelectedDate));
        mAccountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        setTaskViewModel = ViewModelProviders.of(getActivity()).get(SetTaskViewModel.class);
        // The account observers subscribe before the setup check below, so balances are tracked
        // even when the stats subscriptions are skipped.
        subscribeAccountEvents(mAccountViewModel);
        initSetupCompletionLayout();
        mSwipeLayout = rootView.findViewById(R.id.swipe_container);
        ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        // A parent with exactly one child is narrowed to that child automatically. A kid session
        // is narrowed to the logged-in profile itself.
        if (NicoPrefs.isLoggedAsParent()) {
            if (null != parentProfile) {
                if (parentProfile.getChildren() != null && parentProfile.getChildren().size() == 1) {
                    filteredChild = parentProfile.getChildren().get(0);
                }
            }
        } else {
            filteredChild = parentProfile;
        }
        mStatsFragmentBinding.errorGroup.setVisibility(View.GONE);
        // Retry clears the snackbar counter and requests both lists again. When the device is
        // online but setup is unfinished, it swaps the error group for the setup prompt. Both view
        // model fields are assigned later in this method, before the button can be tapped.
        mStatsFragmentBinding.tryAgainBtn.setOnClickListener(view -> {
            mCount = 0;
            mTaskListViewModel.refreshGetTasks();
            mTransactionViewModel.refreshTransactionList(filteredChild != null ? filteredChild.getId() : "");
            if (TeenApplication.isNetworkConnected() && !isSetupFinish()) {
                mStatsFragmentBinding.errorGroup.setVisibility(View.GONE);
                showSetUpCompleteUI();
                showSetupCompletePopup();
            }
        });
        mBottomNavigationView = getActivity().findViewById(R.id.navigation);
        mEmptyTransactionText = rootView.findViewById(R.id.empty_transactions_text);
        mTransLayout = rootView.findViewById(R.id.spending_card);
        mTextRecent = rootView.findViewById(R.id.recent_spend);
        nicoPieChart = rootView.findViewById(R.id.nico_pieChart);
        mChartLayout = rootView.findViewById(R.id.include_chart);
        mEmptyChartLayout = rootView.findViewById(R.id.include_chart_empty);
        mSeeAllCategoriesView = rootView.findViewById(R.id.see_all_categories);
        mSeeAllCategoriesText = rootView.findViewById(R.id.see_all_categories_text);
        mSeeAllCategoriesTextSeparator = rootView.findViewById(R.id.see_all_categories_separator);
        mChoresResumeContainer = rootView.findViewById(R.id.chores_resume_container);
        mKidSpentTitleSkeleton = rootView.findViewById(R.id.kid_spend_title_skeleton);
        mKidEarnedTitleSkeleton = rootView.findViewById(R.id.kid_earn_title_skeleton);
        mKidSpentTitleText = rootView.findViewById(R.id.kid_spend_title);
        mKidEarnedTitleText = rootView.findViewById(R.id.kid_earn_title);
        mAddChoreButton = rootView.findViewById(R.id.create_chore_button);
        mRvCategories = rootView.findViewById(R.id.categories);
        mKidPurchases = rootView.findViewById(R.id.kids_purchases_list);
        mKidEarnings = rootView.findViewById(R.id.kids_earnings_list);
        mRvTransactions = rootView.findViewById(R.id.rv_transactions);
        mScroll = rootView.findViewById(R.id.nested_scroll);
        mScrollView = rootView.findViewById(R.id.include_scroll_chart);
        mEmptyMonthHeader = rootView.findViewById(R.id.created);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRvTransactions.setLayoutManager(mLayoutManager);
        // Shows the bottom navigation again, because the detail screens opened from here hide it.
        if (mBottomNavigationView.getVisibility() == View.GONE) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }

        // Disable buttons if deactivate flag is true
        if (Commons.isUserDeactivated()) {
            // A deactivated user gets a disabled chore button with no listener, so onClick never
            // sees it.
            mAddChoreButton.setEnabled(false);
            mAddChoreButton.setClickable(false);
            mAddChoreButton.setOnClickListener(null);
        } else {
            mAddChoreButton.setOnClickListener(this);
        }
        mSeeAllCategoriesView.setOnClickListener(this);
        mKidEarnings.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mKidPurchases.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapters start empty and are filled through swapData when results arrive.
        mKidEarningsSumAdapter = new KidEarningsSumAdapter(new ArrayList<>());
        mKidEarnings.setAdapter(mKidEarningsSumAdapter);
        mKidPurchasesSumAdapter = new KidPurchasesSumAdapter(new ArrayList<>(), this);
        mKidPurchases.setAdapter(mKidPurchasesSumAdapter);
        // A new manager is needed because a LayoutManager can serve only one RecyclerView. After
        // this line the field refers to the categories list's manager.
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvCategories.setLayoutManager(mLayoutManager);
        // Skeletons are created here, before any subscription, so the hide methods called from the
        // observers always find their fields assigned.
        showTaskSkeleton();
        showTransactionsSkeleton();
        // With more than one child, the family selector is shown. If a child is already
        // preselected, the screen switches to the single-child layout: the category list replaces
        // the per-kid purchases and earnings lists.
        if (null != parentProfile && null != parentProfile.getChildren() && parentProfile.getChildren().size() > 1) {
            mStatsFragmentBinding.familySelector.setVisibility(View.VISIBLE);
            mStatsFragmentBinding.familySelector.setShowFamilyItem(true);
            List<ParentProfile> childrenList = new HelperFunctions().getChildrenList();
            if (childrenList != null) {
                mStatsFragmentBinding.familySelector.setValues(childrenList, this);
            }
            mKidPurchases.setVisibility(View.VISIBLE);
            if (filteredChild != null) {
                mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.GONE);
                mStatsFragmentBinding.familySelector.setSelectionById(filteredChild.getId());
                mRvCategories.setVisibility(View.VISIBLE);
                mKidPurchases.setVisibility(View.GONE);
                mKidEarnings.setVisibility(View.GONE);
                shouldChildrenListBeShown = false;
            }
        } else if (null != parentProfile && parentProfile.getChildren() != null && parentProfile.getChildren().size() == 1) {
            mRvCategories.setVisibility(View.VISIBLE);
            mKidPurchases.setVisibility(View.GONE);
            mKidEarnings.setVisibility(View.GONE);
            shouldChildrenListBeShown = false;
        } else if(!NicoPrefs.isLoggedAsParent()){
            mRvCategories.setVisibility(View.VISIBLE);
            shouldChildrenListBeShown = false;
        }
        mStatsFragmentBinding.swipeContainer.setOnRefreshListener(this);
        mStatsFragmentBinding.swipeContainer.setColorSchemeResources(R.color.rb_black);
        mStatsDataViewModel = ViewModelProviders.of(getActivity()).get(StatsDataViewModel.class);
        mTaskListViewModel = ViewModelProviders.of(getActivity()).get(TaskListViewModel.class);
        mTransactionViewModel = ViewModelProviders.of(getActivity()).get(TransactionViewModel.class);
        // A parent whose setup is unfinished gets no stats subscriptions. Online they see the
        // setup prompt and popup, and offline they see the error group.
        if (NicoPrefs.isLoggedAsParent()) {
            if (isSetupFinish()) {
                subscribeTaskEvents(mTaskListViewModel);
                subscribeTransactionEvents(mTransactionViewModel);
            } else {
                if (TeenApplication.isNetworkConnected()) {
                    showSetUpCompleteUI();
                    showSetupCompletePopup();
                } else {
                    mStatsFragmentBinding.errorGroup.setVisibility(View.VISIBLE);
                }
            }
        } else {
            subscribeTaskEvents(mTaskListViewModel);
            subscribeTransactionEvents(mTransactionViewModel);
        }

        // Moves focus to the title and sends a focus event so accessibility services announce the
        // screen.
        if(null != mStatsFragmentBinding.includeToolLayout && null != mStatsFragmentBinding.includeToolLayout.toolbarTitle) {
            mStatsFragmentBinding.includeToolLayout.toolbarTitle.requestFocus();
            mStatsFragmentBinding.includeToolLayout.toolbarTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Covers the earnings title and list with placeholders and hides the add-chore button until
     * earnedAmountCard decides its visibility. Each call applies a new two-row skeleton to the
     * earnings list.
     */
    private void showTaskSkeleton() {
        mKidEarnedTitleSkeleton.showSkeleton();
        mAddChoreButton.setVisibility(View.GONE);
        mEarningsSkeleton = SkeletonLayoutUtils.applySkeleton(mKidEarnings, R.layout.category_view, 2);
        mEarningsSkeleton.setMaskCornerRadius(skeletonRoundMask);
        mEarningsSkeleton.showSkeleton();
    }

    private void showTransactionsSkeleton() {
        // Writes the selected month on the picker label right away, ahead of the data.
        mStatsFragmentBinding.spend.setText(getString(R.string.stats_month_year, mSelectedMonth, mSelectedYear));
        mKidSpentTitleSkeleton.showSkeleton();
        mEmptyChartLayout.setVisibility(View.GONE);
        mScroll.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        nicoPieChart.setVisibility(View.VISIBLE);
        nicoPieChart.showSkeleton();
        nicoPieChart.initView();
        mStatsFragmentBinding.includeChart.pieTags.setLayoutManager(new LinearLayoutManager(getContext()));
        // The names legend of the pie chart belongs only to the family view.
        if(null == filteredChild)
            mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.VISIBLE);
        else mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.GONE);

        // Placeholder rows: three legend rows, two purchase rows, two category rows and one
        // transaction row.
        pieChartNameTagsSkeleton = SkeletonLayoutUtils.applySkeleton(mStatsFragmentBinding.includeChart.pieTags, R.layout.pie_chart_item_layout, 3);
        pieChartNameTagsSkeleton.setMaskCornerRadius(skeletonRoundMask);
        pieChartNameTagsSkeleton.showSkeleton();
        mPurchasesSkeleton = SkeletonLayoutUtils.applySkeleton(mKidPurchases, R.layout.category_view, 2);
        mPurchasesSkeleton.setMaskCornerRadius(skeletonRoundMask);
        mPurchasesSkeleton.showSkeleton();
        mCategoriesSkeleton = SkeletonLayoutUtils.applySkeleton(mRvCategories, R.layout.category_view, 2);
        mCategoriesSkeleton.setMaskCornerRadius(skeletonRoundMask);
        mCategoriesSkeleton.showSkeleton();
        // The transaction list gets a side margin while its placeholder shows.
        // hideTransactionsSkeleton sets the margin back to zero.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mRvTransactions.getLayoutParams();
        params.leftMargin = (int)getResources().getDimension(R.dimen.stats_cards_padding_sides);
        mRvTransactions.setLayoutParams(params);
        mTransactionSkeleton = SkeletonLayoutUtils.applySkeleton(mRvTransactions, R.layout.category_view, 1);
        mTransactionSkeleton.setMaskCornerRadius(skeletonRoundMask);
        mTransactionSkeleton.showSkeleton();
    }

    /**
     * Restores every view covered by showTransactionsSkeleton and depends on it having assigned
     * the four skeleton fields. The pie chart is not restored here: calculateTransactionsData and
     * displaySpendingStats call its showOriginal when they draw slices.
     */
    private void hideTransactionsSkeleton() {
        mKidSpentTitleSkeleton.showOriginal();
        mCategoriesSkeleton.showOriginal();
        pieChartNameTagsSkeleton.showOriginal();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mRvTransactions.getLayoutParams();
        params.leftMargin = 0;
        mRvTransactions.setLayoutParams(params);
        mTransactionSkeleton.showOriginal();
        mPurchasesSkeleton.showOriginal();
    }

    /**
     * Undoes showTaskSkeleton. It depends on mEarningsSkeleton having been assigned there first.
     */
    private void hideTaskSkeleton() {
        mKidEarnedTitleSkeleton.showOriginal();
        mEarningsSkeleton.showOriginal();
    }

    /**
     * Clears the snackbar counter and starts the spinner. When data is requested,
     * displaySpendingStats stops the spinner after the new list arrives. In the branches that
     * request nothing, the spinner is stopped here.
     */
    @Override
    public void onRefresh() {
        mCount = 0;
        mStatsFragmentBinding.swipeContainer.setRefreshing(true);
        if (TeenApplication.isNetworkConnected()) {
            if (NicoPrefs.isLoggedAsParent()) {
                if (isSetupFinish()) {
                    mTaskListViewModel.refreshGetTasks();
                    mTransactionViewModel.refreshTransactionList(filteredChild != null ? filteredChild.getId() : "");
                } else {
                    showSetUpCompleteUI();
                    mStatsFragmentBinding.swipeContainer.setRefreshing(false);
                }
            } else {
                mTaskListViewModel.refreshGetTasks();
                mTransactionViewModel.refreshTransactionList(filteredChild != null ? filteredChild.getId() : "");
            }
        } else {
            mStatsFragmentBinding.swipeContainer.setRefreshing(false);
            if (!isSetupFinish()) {
                mStatsFragmentBinding.errorGroup.setVisibility(View.VISIBLE);
            }
            else if (mCount == 0 && getActivity() != null) {
                UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                mCount++;
            }
        }
    }

    /**
     * Fills the setup prompt with the stats illustration and with texts that depend on a parent or
     * kid session. showSetUpCompleteUI and hideSetupCompleteUI only toggle its visibility
     * afterwards.
     */
    private void initSetupCompletionLayout() {
        mCompleteSetupLayout = rootView.findViewById(R.id.rb_setup_layout);
        ((ImageView) rootView.findViewById(R.id.rb_illustration_image)).setBackgroundResource(R.drawable.ic_rb_o_illustration_stats);
        ((TextView) rootView.findViewById(R.id.rb_setup_title)).setText(NicoPrefs.isLoggedAsParent() ? R.string.eye_on_spending : R.string.empty_stats_kid_title);
        ((TextView) rootView.findViewById(R.id.rb_setup_description)).setText(NicoPrefs.isLoggedAsParent() ? R.string.empty_kid_spending : R.string.empty_stats_kid_desc);
    }

    /**
     * Chooses the profile id to fetch: the filtered child or an empty string for a parent, or the
     * kid's own id. Each status then becomes a screen state. Every branch that has a list copies
     * it into mAllTransactions and runs calculateTransactionsData and then displaySpendingStats,
     * in that order because the second reads and zeroes the totals the first computes.
     */
    private void subscribeTransactionEvents(TransactionViewModel transactionViewModel) {
        String profileId;
        if (NicoPrefs.isLoggedAsParent()) {
            profileId = filteredChild != null ? filteredChild.getId() : "";
        } else {
            profileId = NicoPrefs.getCurrentLoggedInParentProfile().getId();
        }
        transactionViewModel.getTransactions(profileId).observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                switch (response.status) {
                    case SUCCESS:
                        Timber.d("Get Transactions success. ");
                        mStatsFragmentBinding.errorGroup.setVisibility(View.GONE);
                        hideTransactionsSkeleton();
                        // A parent with no child added sees the setup prompt even on success.
                        if (NicoPrefs.isLoggedAsParent() && !Commons.isChildAdded()) {
                            showSetUpCompleteUI();
                        } else {
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            mCompleteSetupLayout.setVisibility(View.GONE);
                            mAllTransactions = new ArrayList<>(response.data.getTransactionList());
                            calculateTransactionsData(mAllTransactions);
                            displaySpendingStats();
                        }
                        break;
                    case ERROR:
                        Timber.d("Get Transactions error. ");
                        hideTransactionsSkeleton();
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        // Error code 0 that still carries a list is treated like cached data: the
                        // list is drawn and a one-time snackbar offers a retry. Without a list,
                        // the setup prompt or the error group appears.
                        if (response.nmError != null && response.nmError.getCode() == 0) {
                            if (response.data == null || response.data.getTransactionList() == null) {
                                if (NicoPrefs.isLoggedAsParent() && !isSetupFinish()) {
                                    showSetUpCompleteUI();
                                } else {
                                    mStatsFragmentBinding.errorGroup.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mContext != null && mCount == 0) {
                                    UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                                    mCount++;
                                }
                                mAllTransactions = new ArrayList<>(response.data.getTransactionList());
                                calculateTransactionsData(mAllTransactions);
                                displaySpendingStats();
                            }
                        } else {
                            if (NicoPrefs.isLoggedAsParent() && !isSetupFinish()) {
                                showSetUpCompleteUI();
                            } else {
                                handleAPIErrors(response);
                            }
                        }
                        break;
                    // Loading only hides the error group. The skeletons shown earlier stay until a
                    // result arrives.
                    case LOADING:
                        Timber.d("Get Transactions loading..");
                        mStatsFragmentBinding.errorGroup.setVisibility(View.GONE);
                        break;
                    // Offline without cached data, a parent with no child gets the setup prompt
                    // plus the snackbar, and anyone else gets the error group. With cached data,
                    // the data is drawn and the snackbar is shown once.
                    case OFFLINE:
                        Timber.d("Get Transactions offline");
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        if (response.data == null || response.data.getTransactionList() == null) {
                            if (NicoPrefs.isLoggedAsParent() && !Commons.isChildAdded()) {
                                showSetUpCompleteUI();
                                if (mContext != null && mCount == 0) {
                                    UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                                    mCount++;
                                }
                            } else {
                                mStatsFragmentBinding.errorGroup.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mContext != null && mCount == 0) {
                                UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(),"Account");
                                mCount++;
                            }
                            mAllTransactions = new ArrayList<>(response.data.getTransactionList());
                            calculateTransactionsData(mAllTransactions);
                            displaySpendingStats();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Setup prompt and stats scroll area are mutually exclusive; this shows the prompt.
     */
    private void showSetUpCompleteUI() {
        mCompleteSetupLayout.setVisibility(View.VISIBLE);
        mScroll.setVisibility(View.GONE);
    }

    private void hideSetupCompleteUI() {
        mCompleteSetupLayout.setVisibility(View.GONE);
        mScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Without a list, this only shows the error group. With a list it draws the data first and
     * then reports the error: codes 50003, 50005 and 50035 give the one-time retry snackbar, any
     * other code gives a dialog with the formatted message, and a missing error object gives a
     * generic dialog.
     */
    private void handleAPIErrors(ApiResponse<TransactionData> mTransactionResponse) {
        if (mTransactionResponse.data == null || mTransactionResponse.data.getTransactionList() == null) {
            mStatsFragmentBinding.errorGroup.setVisibility(View.VISIBLE);
        } else {
            mAllTransactions = new ArrayList<>(mTransactionResponse.data.getTransactionList());
            calculateTransactionsData(mAllTransactions);
            displaySpendingStats();
            if (null != mTransactionResponse.nmError) {
                int errorCode = mTransactionResponse.nmError.getCode();
                if (errorCode == 50003 || errorCode == 50005 || errorCode == 50035) {
                    if (mContext != null && mCount == 0) {
                        UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                        mCount++;
                    }
                } else {
                    Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, mTransactionResponse.nmError), mTransactionResponse.nmError);
                }
            } else {
                Commons.showGenericErrorDialog(mContext);
            }
        }
    }

    /**
     * Builds the category map for one child in the selected month, like calculateTransactionsData
     * but stricter: ADJ transactions are left out, and transactions whose child id is null or
     * differs, ignoring case, are skipped. It fills a new local map and returns it, so the
     * mTransactionMap field keeps the family totals.
     */
    private HashMap calculateTransactionsDataByProfileId(ArrayList<TransactionData.Transaction> mAllTransactions, String profileId) {
        HashMap<String, Category> mTransactionMap = new HashMap<>();
        for (int i = 0; i < mAllTransactions.size(); i++) {
            TransactionData.Transaction t = mAllTransactions.get(i);
            if (t.getChildId() == null || !t.getChildId().equalsIgnoreCase(profileId)) {
                continue;
            }
            DateTime dt = t.getTransactionTimestamp();
            int month = dt.getMonthOfYear();
            int year = dt.getYear();
            Category category;
            // Only settled transactions and approved authorisations count. The AUTH check compares
            // the auth type with a string resource read through mContext.
            if (t.getType().equals(TransactionType.SETL.getValue()) ||
                    (t.getType().equals(TransactionType.AUTH.getValue()) &&
                            t.getAuthType().equals(mContext.getString(R.string.auth_approve)))) {
                if (Commons.getMonths().indexOf(mSelectedMonth) + 1 == month && year == mSelectedYear) {
                    SpendingCategoryType category_type = SpendingCategoryType.Companion.getStatusFor(t.getSpendingCategory());
                    // An existing entry is extended. Only the nine listed types reach
                    // putNextValuesInMap, so a later transaction of any other type is not added to
                    // the entry.
                    if (mTransactionMap.containsKey(mAllTransactions.get(i).getSpendingCategory().toLowerCase())) {
                        category = mTransactionMap.get(mAllTransactions.get(i).getSpendingCategory().toLowerCase());
                        List<Category.Transactions> list = category.getTransactionList();
                        Category.Transactions transactions = new Category.Transactions();
                        switch (category_type) {
                            case FOOD:
                            case SHOPPING:
                            case EDUCATION:
                            case PERSONAL_CARE:
                            case AUTO_TRANSPORT:
                            case OTHERS:
                            case GIFTS_DONATIONS:
                            case TRAVEL:
                            case ENTERTAINMENT: {
                                putNextValuesInMap(category, category_type, t, list, transactions, mTransactionMap);
                                break;
                            }
                        }
                    } else {
                        category = new Category();
                        ArrayList<Category.Transactions> list = new ArrayList<Category.Transactions>();
                        Category.Transactions transactions = new Category.Transactions();
                        switch (category_type) {
                            case FOOD: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_food_40_white);
                                break;
                            }
                            case SHOPPING: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_shopping_40_white);
                                break;
                            }
                            case EDUCATION: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_education_40_white);
                                break;
                            }
                            case PERSONAL_CARE: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_personal_care_40_white);
                                break;
                            }
                            case AUTO_TRANSPORT: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_transport_40_white);
                                break;
                            }
                            case OTHERS: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_purchase_40_white);
                                break;
                            }
                            case GIFTS_DONATIONS: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_gift_40_white);
                                break;
                            }
                            case TRAVEL: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_travel_40_white);
                                break;
                            }
                            case ENTERTAINMENT: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_games_40_white);
                                break;
                            }
                        }
                        putFirstValueInMap(category, category_type, t, list, transactions, mTransactionMap);
                    }
                }
            }
        }
        return mTransactionMap;
    }

    /**
     * Orders mMonthlyTransactions newest first by timestamp. A pair where either timestamp is null
     * compares as equal, and Collections.sort, being stable, keeps such items in their input order
     * relative to each other.
     */
    private void sortTransactions() {
        Collections.sort(mMonthlyTransactions, new Comparator<TransactionData.Transaction>() {
            @Override
            public int compare(TransactionData.Transaction t1, TransactionData.Transaction t2) {
                if (t1.getTransactionTimestamp() != null && t2.getTransactionTimestamp() != null) {
                    return t2.getTransactionTimestamp().compareTo(t1.getTransactionTimestamp());
                }
                return 0;
            }
        });
    }

    /**
     * Rebuilds the filtered list, the month list, the category map and the month total from one
     * full list. Example for the selected month: SETL -12.50 in Food, an approved AUTH -5 in Food
     * and SETL +20 in Shopping give a total of 12.50, a Food entry worth 12.50 holding two rows,
     * and a Shopping entry worth 0, which getCategoryList later drops.
     */
    private void calculateTransactionsData(ArrayList<TransactionData.Transaction> mAllTransactions) {
        mTransactionMap = new HashMap<>();
        mMonthlyTransactions = new ArrayList<>();
        mAllTransactionsFiltered = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < mAllTransactions.size(); i++) {
            // Every transaction needs a timestamp, because it is read before the type filter.
            DateTime dt = mAllTransactions.get(i).getTransactionTimestamp();
            int month = dt.getMonthOfYear();
            int year = dt.getYear();
            TransactionData.Transaction t = mAllTransactions.get(i);
            // ADJ entries go into both lists, so they reach the detail screen and the category
            // rows, but never the totals, which take only negative SETL amounts.
            if (t.getType().equals(TransactionType.SETL.getValue()) || t.getType().equals(TransactionType.ADJ.getValue())
                    || (t.getType().equals(TransactionType.AUTH.getValue()) && t.getAuthType().equals(mContext.getString(R.string.auth_approve)))) {
                mAllTransactionsFiltered.add(mAllTransactions.get(i));
                if (Commons.getMonths().indexOf(mSelectedMonth) + 1 == month && year == mSelectedYear) {
                    mMonthlyTransactions.add(mAllTransactions.get(i));
                    // Negative SETL amounts are spending. The sign is flipped so the total grows:
                    // -12.50 adds 12.50.
                    if (t.getAmount() < 0 && t.getType().equals(TransactionType.SETL.getValue())) {
                        total += (t.getAmount() * -1);
                    }
                    Category category;
                    SpendingCategoryType category_type = SpendingCategoryType.Companion.getStatusFor(t.getSpendingCategory());
                    if (mTransactionMap.containsKey(mAllTransactions.get(i).getSpendingCategory().toLowerCase())) {
                        category = mTransactionMap.get(mAllTransactions.get(i).getSpendingCategory().toLowerCase());
                        List<Category.Transactions> list = category.getTransactionList();
                        Category.Transactions transactions = new Category.Transactions();
                        switch (category_type) {
                            case FOOD:
                            case SHOPPING:
                            case EDUCATION:
                            case PERSONAL_CARE:
                            case AUTO_TRANSPORT:
                            case OTHERS:
                            case GIFTS_DONATIONS:
                            case TRAVEL:
                            case ENTERTAINMENT: {
                                putNextValuesInMap(category, category_type, t, list, transactions, mTransactionMap);
                                break;
                            }
                        }
                    } else {
                        category = new Category();
                        ArrayList<Category.Transactions> list = new ArrayList<Category.Transactions>();
                        Category.Transactions transactions = new Category.Transactions();
                        switch (category_type) {
                            case FOOD: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_food_40_white);
                                break;
                            }
                            case SHOPPING: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_shopping_40_white);
                                break;
                            }
                            case EDUCATION: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_education_40_white);
                                break;
                            }
                            case PERSONAL_CARE: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_personal_care_40_white);
                                break;
                            }
                            case AUTO_TRANSPORT: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_transport_40_white);
                                break;
                            }
                            case OTHERS: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_purchase_40_white);
                                break;
                            }
                            case GIFTS_DONATIONS: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_gift_40_white);
                                break;
                            }
                            case TRAVEL: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_travel_40_white);
                                break;
                            }
                            case ENTERTAINMENT: {
                                category.setDrawable(R.drawable.ic_rb_category_ic_games_40_white);
                                break;
                            }
                        }
                        putFirstValueInMap(category, category_type, t, list, transactions, mTransactionMap);
                    }
                }
            }
        }
        mTotalMonthlyExpense = (float) total;
        // Per-kid grouping runs only when the first transaction of the month has a child id.
        // groupChildPurchases supplies each kid's profile and sum, and the slices use the
        // profile's avatar colour.
        if (mMonthlyTransactions.size() > 0 && mMonthlyTransactions.get(0).getChildId() != null) {
            ArrayList<KidStatsSum> statsSums = new HelperFunctions().groupChildPurchases(mMonthlyTransactions);
            mKidPurchasesSumAdapter.setTotalSpent(total);
            mKidPurchasesSumAdapter.swapData(statsSums);
            int[] amount = new int[statsSums.size()];
            int[] colors = new int[statsSums.size()];
            ArrayList<ParentProfile> names = new ArrayList<>();
            for (int j = 0; j < statsSums.size(); j++) {
                names.add(statsSums.get(j).getParentProfile());
                // Each slice is cast to int, which drops the fraction: 12.70 becomes 12.
                // displaySpendingStats instead rounds the category slices, so 12.70 becomes 13
                // there.
                amount[j] = (int) statsSums.get(j).getPurchasesSum();
                colors[j] = statsSums.get(j).getParentProfile().getAvatarColor();
            }
            // The family view draws one slice per kid with a names legend. With a child filter,
            // displaySpendingStats draws the category slices instead.
            if (null == filteredChild) {
                if (statsSums.size() < 1) {
                    nicoPieChart.setVisibility(View.GONE);
                }
                else {
                    nicoPieChart.setVisibility(View.VISIBLE);
                    nicoPieChart.setCatImages(null);
                    nicoPieChart.data = amount;
                    nicoPieChart.getTotalMoneyTextView().setVisibility(View.VISIBLE);
                    nicoPieChart.getTotalPurchasesTextView().setVisibility(View.VISIBLE);
                    nicoPieChart.setProfiles(names);
                    nicoPieChart.colors = colors;
                    nicoPieChart.initView();
                    mStatsFragmentBinding.includeChart.pieTags.setAdapter(new PieChartNamesAdapter(names, colors));
                    nicoPieChart.showOriginal();
                }
            }
        } else {
            // An empty month, or transactions without a child id, leaves the purchases list empty.
            // The chart is then left as displaySpendingStats sets it.
            mKidPurchasesSumAdapter.swapData(new ArrayList<>());
        }
    }

    /**
     * Fills a new Category with its name and its spending (negative SETL only, sign flipped), plus
     * a first row with merchant, category, type, auth type, date string and the amount as text.
     * OTHERS rows store the OTHERS value instead of the raw category string. The entry is stored
     * under the lower-cased category name.
     */
    private void putFirstValueInMap(Category category, SpendingCategoryType category_type,
                                    TransactionData.Transaction t, List<Category.Transactions> list,
                                    Category.Transactions transactions, HashMap<String, Category> mTransactionMap) {
        category.setName(t.getSpendingCategory());
        if (t.getAmount() < 0 && t.getType().equals(TransactionType.SETL.getValue())) {
            category.setValue(category.getValue() + (t.getAmount() * -1));
        }
        transactions.setName(t.getMerchantName());
        if(category_type.equals(SpendingCategoryType.OTHERS)) {
            transactions.setCategory(SpendingCategoryType.OTHERS.getValue());
        } else {
            transactions.setCategory(t.getSpendingCategory());
        }
        transactions.setType(t.getType());
        transactions.setAuthType(t.getAuthType());
        transactions.setDate(t.getTransactionTimestampString());
        transactions.setValue(t.getAmount().toString());
        list.add(transactions);
        category.setTransactionList(list);
        mTransactionMap.put(t.getSpendingCategory().toLowerCase(), category);
    }

    /**
     * Works like putFirstValueInMap but keeps the name from the first transaction, so "Food"
     * followed by "FOOD" stays named "Food". The row is appended to the list taken from the
     * category, and the entry is stored again under the same key.
     */
    private void putNextValuesInMap(Category category, SpendingCategoryType category_type,
                                    TransactionData.Transaction t, List<Category.Transactions> list,
                                    Category.Transactions transactions, HashMap<String, Category> mTransactionMap) {
        if (t.getAmount() < 0 && t.getType().equals(TransactionType.SETL.getValue())) {
            category.setValue(category.getValue() + (t.getAmount() * -1));
        }
        transactions.setName(t.getMerchantName());
        if(category_type.equals(SpendingCategoryType.OTHERS)) {
            transactions.setCategory(SpendingCategoryType.OTHERS.getValue());
        } else {
            transactions.setCategory(t.getSpendingCategory());
        }
        transactions.setType(t.getType());
        transactions.setAuthType(t.getAuthType());
        transactions.setDate(t.getTransactionTimestampString());
        transactions.setValue(t.getAmount().toString());
        list.add(transactions);
        category.setTransactionList(list);
        mTransactionMap.put(t.getSpendingCategory().toLowerCase(), category);
    }

    /**
     * Observed with the view lifecycle, so this observer is removed at onDestroyView; the isAdded
     * check returns early if a callback arrives while the fragment is not attached.
     */
    private void subscribeTaskEvents(TaskListViewModel taskListViewModel) {
        taskListViewModel.getTasks().observe(getViewLifecycleOwner(), new Observer<ApiResponse<List<TaskCreation>>>() {
            @Override
            public void onChanged(ApiResponse<List<TaskCreation>> response) {
                if (!isAdded()) return;
                switch (response.status) {
                    case SUCCESS:
                        Timber.d("Get Tasks success. ");
                        hideTaskSkeleton();
                        // On success the task numbers are rebuilt. With a child filter, the list
                        // comes from filterTasksByChildId on the view model, not from
                        // response.data.
                        ArrayList<TaskCreation> taskCreations = filteredChild != null ? new ArrayList<>(taskListViewModel.filterTasksByChildId(filteredChild.getId())) : new ArrayList<>(response.data);
                        setTaskData(taskCreations);
                        break;
                    case ERROR:
                        Timber.d("Get Tasks error. ");
                        hideTaskSkeleton();
                        // Error code 0 with data is used without a message. Other codes with data
                        // draw the data and then report the error as handleAPIErrors does. Without
                        // data, only the skeleton is removed.
                        if (response.data != null && response.nmError != null && response.nmError.getCode() == 0) {
                            ArrayList<TaskCreation> taskList = filteredChild != null ? new ArrayList<>(taskListViewModel.filterTasksByChildId(filteredChild.getId())) : new ArrayList<>(response.data);
                            setTaskData(taskList);
                        } else if (response.data != null) {
                            ArrayList<TaskCreation> taskList = filteredChild != null ? new ArrayList<>(taskListViewModel.filterTasksByChildId(filteredChild.getId())) : new ArrayList<>(response.data);
                            setTaskData(taskList);
                            if (null != response.nmError) {
                                int errorCode = response.nmError.getCode();
                                if (errorCode == 50003 || errorCode == 50005 || errorCode == 50035) {
                                    if (mContext != null && mCount == 0) {
                                        UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                                        mCount++;
                                    }
                                } else {
                                    Commons.showGenericErrorDialog(mContext, Commons.getFormattedErrorMessage(mContext, response.nmError), response.nmError);
                                }
                            } else {
                                Commons.showGenericErrorDialog(mContext);
                            }
                        }
                        break;
                    case LOADING:
                        Timber.d("Get Tasks loading..");
                        break;
                    case OFFLINE:
                        Timber.d("Get Tasks offline.");
                        // Offline results are used only when they carry cached data.
                        if (response.data != null) {
                            ArrayList<TaskCreation> taskList = filteredChild != null ? new ArrayList<>(taskListViewModel.filterTasksByChildId(filteredChild.getId())) : new ArrayList<>(response.data);
                            setTaskData(taskList);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Counts the work of the selected month. A task belongs to the month when its approved time
     * falls in it. Of those, status approved or paid, in any case, adds to mCompleted, and only
     * tasks with a paid time add their reward, parsed with Float.valueOf. Example: two tasks
     * approved in the month, one paid with reward "5.00" and one approved and unpaid, give
     * mCompleted 2 and mReward 5.0.
     */
    private void setTaskData(ArrayList<TaskCreation> mAllTasks) {
        mCompleted = 0;
        mReward = 0;
        mCreated = mAllTasks.size();
        // An empty list still refreshes the title card, showing zero reward and no completed
        // tasks.
        if (mCreated == 0) {
            earnedAmountCard();
        } else {
            ArrayList<TaskCreation> mMonthlyTasks = new ArrayList<>();
            for (TaskCreation taskCreation : mAllTasks) {
                if (null != taskCreation) {
                    if (null != taskCreation.getApprovedDateTime()) {
                        DateTime dt = taskCreation.getApprovedDateTime();
                        if (dt != null) {
                            int month = dt.getMonthOfYear();
                            int year = dt.getYear();
                            if (Commons.getMonths().indexOf(mSelectedMonth) + 1 == month && mSelectedYear == year) {
                                String status = taskCreation.getStatus().toLowerCase();
                                if (status.equals("approved") ||
                                        status.equals("paid")) {
                                    mCompleted++;
                                    if (taskCreation.getPaidDateTime() != null) {
                                        float amount = Float.valueOf(taskCreation.getRewardAmount());
                                        mReward += amount;
                                    }
                                }
                                mMonthlyTasks.add(taskCreation);
                            }
                        }
                    }
                }
            }

            earnedAmountCard();
            // In a kid session, the earnings list is hidden when no task fell in the month or when
            // per-kid lists are off.
            if ((mMonthlyTasks.size() == 0 || !shouldChildrenListBeShown) && !NicoPrefs.isLoggedAsParent()) {
                mKidEarnings.setVisibility(View.GONE);
            }
            mChoresResumeContainer.setElevation(getResources().getDimension(R.dimen.card_elevation));
            mKidEarnings.setElevation(getResources().getDimension(R.dimen.card_elevation));
            mTransLayout.setElevation(getResources().getDimension(R.dimen.card_elevation));
            // Earnings are grouped from every task of the month, whatever its status.
            ArrayList<KidStatsSum> earningsStats = new HelperFunctions().groupTasksEarnings(mMonthlyTasks);
            mKidEarningsSumAdapter.swapData(earningsStats);
        }
    }

    /**
     * Writes the earnings title from mReward and mCompleted, so setTaskData must set them first.
     * The list hides when nothing was rewarded. The add-chore button shows, with the title greyed,
     * only when no task was completed.
     */
    private void earnedAmountCard() {
        String formattedMonth = getFormattedMonth();
        String formattedReward = UiHelper.formatCurrency(mReward);
        String chores = mCompleted > 0 ? getString(R.string.chores_earns_count, mCompleted, formattedMonth) :
                getString(R.string.empty_chores_earns_count, formattedMonth);
        if (mReward == 0) {
            mKidEarnings.setVisibility(View.GONE);
        } else if (shouldChildrenListBeShown) {
            mKidEarnings.setVisibility(View.VISIBLE);
        }
        mChoresResumeContainer.setElevation(getResources().getDimension(R.dimen.card_elevation));
        if (NicoPrefs.isLoggedAsParent()) {
            if (filteredChild == null) {
                mKidEarnedTitleText.setText(mContext.getString(R.string.your_kids_earned, formattedReward, chores));
            } else {
                // First names longer than 20 characters are cut to 20 and followed by "...": a
                // 25-character name shows its first 20 characters and the ellipsis. A null name
                // becomes empty.
                String name = filteredChild.getFirstname() != null ? (
                        filteredChild.getFirstname().length() > 20 ? filteredChild.getFirstname().substring(0, 20) + "..." : filteredChild.getFirstname()
                ) : "";
                mKidEarnedTitleText.setText(mContext.getString(R.string.your_kid_earned, name, formattedReward, chores));
            }
        } else {
            mKidEarnedTitleText.setText(mContext.getString(R.string.kid_earned, formattedReward, chores));
            // In a kid session the same button leads to the task list, so its text changes.
            mAddChoreButton.setText(R.string.check_for_jobs);
        }
        if (mCompleted == 0) {
            mAddChoreButton.setVisibility(View.VISIBLE);
            mKidEarnedTitleText.setTextColor(ContextCompat.getColor(mKidEarnedTitleText.getContext(), R.color.rb_neutral2));
        } else {
            mAddChoreButton.setVisibility(View.GONE);
            mKidEarnedTitleText.setTextColor(ContextCompat.getColor(mKidEarnedTitleText.getContext(), R.color.rb_black));
        }
    }

    /**
     * Returns the month name alone when the selected year equals mCurrentYear, and otherwise the
     * name, a comma and the year. mCurrentYear is set in onCreate.
     */
    private String getFormattedMonth() {
        StringBuilder month = new StringBuilder();
        month.append(mSelectedMonth);
        if (mSelectedYear != mCurrentYear) {
            month.append(", ");
            month.append(mSelectedYear);
        }
        return month.toString();
    }

    /**
     * Called before every detail screen opens. onActivityCreated shows the bar again when this
     * screen's view is rebuilt.
     */
    private void hideBottomNavigation() {
        mBottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // mTvSeeTransactions is looked up only in displaySpendingStats, so until the first data
        // arrives it is null and this test cannot match.
        if (view == mTvSeeTransactions) {
            AnalyticsHelper.trackStatsEvent(
                    NicoPrefs.isLoggedAsParent() ? "ParentViewsAllTransactions" : "KidViewsAllTransactions",
                    getFilterValue());
            hideBottomNavigation();
            Bundle bundle = new Bundle();
            bundle.putString("selected_child_profile_id", filteredChild != null ? filteredChild.getId() : null);
            TransactionsDetailFragment transactionsDetailFragment = new TransactionsDetailFragment();
            transactionsDetailFragment.setArguments(bundle);
            // The detail screen gets every filtered transaction of all months through the shared
            // view model, plus the selected child id as an argument.
            mStatsDataViewModel.setData(mAllTransactionsFiltered);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_layout, transactionsDetailFragment, transactionsDetailFragment.getClass().getSimpleName())
                    .addToBackStack(transactionsDetailFragment.getClass().getSimpleName())
                    .commit();
        }
        if (view == mAddChoreButton) {
            // Parents open task creation with the filtered child's id, or an empty string for the
            // family. Kids switch to the task list and check the fourth bottom navigation item.
            if (NicoPrefs.isLoggedAsParent()) {
                if (null != getActivity()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("origin", "Stats");
                    AnalyticsHelper.trackChoreManagementEvent("ParentEvokesCreateTask", data);
                    setTaskViewModel.setTask(null);
                    TaskCreateHostFragment taskFragment = new TaskCreateHostFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_child_profile_id", filteredChild != null ? filteredChild.getId() : "");
                    taskFragment.setArguments(bundle);
                    ((BaseActivity) getActivity()).replaceFragment(taskFragment, R.id.main_layout, true);
                }
            } else {
                mBottomNavigationView.getMenu().getItem(3).setChecked(true);
                TaskFragment taskFragment = new TaskFragment();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_layout, taskFragment, taskFragment.getClass().getSimpleName())
                        .addToBackStack(taskFragment.getClass().getSimpleName())
                        .commit();
            }
        }
        // Uses the same path as the purchases list callback, with the filtered child's id or an
        // empty string.
        if (view == mSeeAllCategoriesView) {
            onCategorySeeAll(filteredChild != null ? filteredChild.getId() : "");
        }
    }

    public void analyticsFlag(boolean b) {

    }

    /**
     * Opens the category detail screen. The category is handed over through StatsDataViewModel,
     * and the month name and the year, as a string, go as arguments.
     */
    @Override
    public void onClick(Category category) {
        hideBottomNavigation();
        mStatsDataViewModel.setCategoryData(category);
        Bundle bundle = new Bundle();
        bundle.putString("origin", StatsFragment.class.getSimpleName());
        bundle.putString("month", mSelectedMonth);
        bundle.putString("year", String.valueOf(mSelectedYear));
        CategoryDetailFragment categoryDetailFragment = new CategoryDetailFragment();
        categoryDetailFragment.setArguments(bundle);
        UiHelper.logStatsAnalyticsEvent(category.getName(), getFilterValue());
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_layout, categoryDetailFragment, categoryDetailFragment.getClass().getSimpleName())
                .addToBackStack(categoryDetailFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * The analytics value is "Family" when no child is selected and the child's id otherwise.
     */
    private String getFilterValue() {
        return filteredChild == null ? "Family" : filteredChild.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current month and year are captured once per fragment instance.
        final DateTime current = new DateTime();
        mCurrentMonth = current.getMonthOfYear();
        mCurrentYear = current.getYear();
        selectedItemPosition = 0;
    }

    /**
     * Draws the spending card, the category chart and the latest-transactions preview from the
     * state left by calculateTransactionsData. It returns early when the fragment is detached. A
     * parent with unfinished setup gets only the setup prompt. Otherwise the refresh spinner is
     * stopped at the end.
     */
    private void displaySpendingStats() {
        if (!isAdded()) {
            return;
        }
        if (!(NicoPrefs.isLoggedAsParent() && !isSetupFinish())) {
            mScroll.setVisibility(View.VISIBLE);
            String formattedMonth = getFormattedMonth();
            // A month counts as having spending only when it has transactions and a non-zero
            // total. Otherwise the empty chart shows with a $0 header. The header and the empty
            // text appear only when countSetlTransactions finds no SETL entries.
            if (mMonthlyTransactions.size() != 0 && mTotalMonthlyExpense != 0) {
                mEmptyTransactionText.setVisibility(View.GONE);
                mChartLayout.setVisibility(View.VISIBLE);
                mChartLayout.setElevation(getResources().getDimension(R.dimen.card_elevation));
                mEmptyChartLayout.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
            } else {
                HelperFunctions helperFunctions = new HelperFunctions();
                int count = helperFunctions.countSetlTransactions(mMonthlyTransactions);
                if (count == 0) {
                    mEmptyMonthHeader.setVisibility(View.VISIBLE);
                    mEmptyTransactionText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTransactionText.setVisibility(View.GONE);
                    mEmptyMonthHeader.setVisibility(View.GONE);
                }
                mChartLayout.setVisibility(View.VISIBLE);
                mChartLayout.setElevation(getResources().getDimension(R.dimen.card_elevation));
                mEmptyChartLayout.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);

                if (NicoPrefs.isLoggedAsParent()) {
                    if (filteredChild == null) {
                        mEmptyMonthHeader.setText(mContext.getString(R.string.your_kids_spent, "$0", formattedMonth));
                    } else {
                        String name = filteredChild.getFirstname() != null ? (
                                filteredChild.getFirstname().length() > 20 ? filteredChild.getFirstname().substring(0, 20) + "..." : filteredChild.getFirstname()
                        ) : "";
                        mEmptyMonthHeader.setText(mContext.getString(R.string.your_kid_spent, name, "$0", formattedMonth));
                    }
                } else {
                    mEmptyMonthHeader.setText(mContext.getString(R.string.kid_spent, "$0", formattedMonth));
                }
            }
            // The top three categories by value feed the summary list, and the full list feeds the
            // chart below.
            ArrayList<Category> mCategories = getCategoryList(mContext);
            ArrayList<Category> categoriesResume =
                    mCategories.size() > 3 ? new ArrayList<>(mCategories.subList(0, 3)) : mCategories;
            mCategoryAdapter = new CategoryAdapter(categoriesResume, mTotalMonthlyExpense);
            mCategoryAdapter.setListener(this);
            mRvCategories.setAdapter(mCategoryAdapter);
            mRvCategories.setNestedScrollingEnabled(true);
            // The family view shows per-kid purchases, so the category list stays hidden there.
            if (null == filteredChild)
                mRvCategories.setVisibility(View.GONE);
            String formattedTotal = UiHelper.formatCurrency(mTotalMonthlyExpense);
            if (NicoPrefs.isLoggedAsParent()) {
                if (filteredChild == null) {
                    mKidSpentTitleText.setText(mContext.getString(R.string.your_kids_spent, formattedTotal, formattedMonth));
                } else {
                    String name = filteredChild.getFirstname() != null ? (filteredChild.getFirstname().length() > 20 ? filteredChild.getFirstname().substring(0, 20) + "..." : filteredChild.getFirstname()
                    ) : "";
                    mKidSpentTitleText.setText(mContext.getString(R.string.your_kid_spent, name, formattedTotal, formattedMonth));
                }
            } else {
                mKidSpentTitleText.setText(mContext.getString(R.string.kid_spent, formattedTotal, formattedMonth));
                mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.GONE);
            }
            // The purchase count shown on the chart is the number of negative SETL transactions,
            // the same ones the total sums.
            nicoPieChart.setTotalMoney(mTotalMonthlyExpense);
            if (mTotalMonthlyExpense != 0) {
                int transactions = 0;
                for (int i = 0; i < mMonthlyTransactions.size(); i++) {
                    if (mMonthlyTransactions.get(i).getAmount() < 0 && mMonthlyTransactions.get(i).getType().equals(TransactionType.SETL.getValue())) {
                        transactions++;
                    }
                }
                nicoPieChart.setTotalPurchases(transactions);
            }
            // Zeroed after use, so the next display needs a fresh calculateTransactionsData run to
            // show a total.
            mTotalMonthlyExpense = 0f;
            int[] catImages = new int[mCategories.size()];
            int[] colors = new int[mCategories.size()];
            int[] amount = new int[mCategories.size()];
            int counter = 0;
            for (Category category : mCategories) {
                catImages[counter] = category.getDrawable();
                colors[counter] = category.getColor();
                amount[counter] = Math.round(category.getValue());
                counter++;
            }

            // With a child filter, the chart shows one slice per category with icons and category
            // colours, and profiles are cleared in place of the per-kid setup.
            if (null != filteredChild) {
                if (mCategories.size() < 1) {
                    nicoPieChart.setVisibility(View.GONE);
                } else {
                    nicoPieChart.setVisibility(View.VISIBLE);
                    nicoPieChart.data = amount;
                    nicoPieChart.getTotalMoneyTextView().setVisibility(View.VISIBLE);
                    nicoPieChart.getTotalPurchasesTextView().setVisibility(View.VISIBLE);
                    nicoPieChart.setCatImages(catImages);
                    nicoPieChart.setProfiles(null);
                    nicoPieChart.colors = colors;
                    nicoPieChart.initView();
                    nicoPieChart.showOriginal();
                }
            }
            // Either branch shows only the month when the selected year is the current year, and
            // appends the year otherwise.
            if (Commons.getMonths().indexOf(mSelectedMonth) + 1 == mCurrentMonth &&
                    mSelectedYear == mCurrentYear) {
                mTextRecent.setText(getString(R.string.latest_spend,
                        mSelectedMonth));
            } else {
                mTextRecent.setText(getString(R.string.latest_spend,
                        mSelectedYear == mCurrentYear ? mSelectedMonth : mSelectedMonth + ", " + mSelectedYear));
            }

            sortTransactions();
            mRvTransactions.setNestedScrollingEnabled(true);
            // After the newest-first sort, ADJ entries are skipped and the first five others
            // (family) or three (child) are kept. count then decides whether the empty text shows.
            int showLimitForChild=3,showLimit=5,count=0;
            ArrayList<Object> shortTransactions = new ArrayList<Object>();
            for (TransactionData.Transaction transaction : mMonthlyTransactions) {
                if (TransactionType.ADJ.getValue().equals(transaction.getType())){
                    continue;
                }
                int showLimitTrans=null == filteredChild ?showLimit : showLimitForChild;
                    if(count<showLimitTrans){
                        shortTransactions.add(transaction);
                        count=count+1;
                    }
            }
            mLatestTransactionsAdapter = new LatestTransactionsAdapter(mContext, shortTransactions, 0);
            mRvTransactions.setAdapter(mLatestTransactionsAdapter);
            // These views are looked up on each display. The see-all link gets its listener here,
            // so it works only after data has been drawn.
            mTvSeeTransactions = rootView.findViewById(R.id.see_transactions);
            mSeeAllEmptyText=rootView.findViewById(R.id.empty_transactions_text);
            mSeeAllEmptyText.setVisibility(count > 0 ? View.GONE: View.VISIBLE );
            mTvSeeTransactions.setOnClickListener(this);
            mTransLayout.setElevation(getResources().getDimension(R.dimen.card_elevation));
            // The empty-preview text names the filtered child for parents, is generic for the
            // family, and has its own text in a kid session.
            if (NicoPrefs.isLoggedAsParent() ) {
                if (null != filteredChild) {
                    String name = filteredChild.getFirstname() != null ? (filteredChild.getFirstname().length() > 20 ? filteredChild.getFirstname().substring(0, 20) + "..." : filteredChild.getFirstname()
                    ) : "";
                    mSeeAllEmptyText.setText(getString(R.string.kid_no_transaction, name));
                }
                else if (null == filteredChild) {
                    mSeeAllEmptyText.setText(getString(R.string.no_transaction));
                }
            } else {
                mSeeAllEmptyText.setText(getString(R.string.child_session_no_transaction));
            }
        } else {
            // Parent with unfinished setup: the stats area is replaced by the setup prompt.
            mScroll.setVisibility(View.GONE);
            showSetUpCompleteUI();
        }
        mStatsFragmentBinding.swipeContainer.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Copies each map entry with a positive value into a new Category, sorts them by value,
     * largest first, and sets each colour from getCategoriesWithColors using the type parsed from
     * the name. A type without a colour keeps Category's default. It also sets the see-all views'
     * visibility as a side effect.
     */
    private ArrayList<Category> getCategoryList(Context mContext) {
        final int[] statsColor = mContext.getResources().getIntArray(R.array.statsColor);
        ArrayList<Category> mCategories = new ArrayList<>();
        for (String key : mTransactionMap.keySet()) {
            if (mTransactionMap.get(key).getValue() > 0) {
                Category category = new Category();
                category.setName(mTransactionMap.get(key).getName());
                category.setValue(mTransactionMap.get(key).getValue());
                category.setDrawable(mTransactionMap.get(key).getDrawable());
                category.setTransactionList(mTransactionMap.get(key).getTransactionList());
                mCategories.add(category);
            }
        }
        // show "see all categories" only when a single child is selected and there are more than three categories
        boolean shouldShowSeeAllCategories = mCategories.size() > 3 && filteredChild != null;
        mSeeAllCategoriesView.setVisibility(shouldShowSeeAllCategories ? View.VISIBLE : View.GONE);
        mSeeAllCategoriesText.setVisibility(shouldShowSeeAllCategories ? View.VISIBLE : View.GONE);
        mSeeAllCategoriesTextSeparator.setVisibility(shouldShowSeeAllCategories ? View.VISIBLE : View.GONE);

        // Categories with a null value compare as equal and keep their order.
        Collections.sort(mCategories, (t1, t2) -> {
            if (t1.getValue() != null && t2.getValue() != null) {
                return t2.getValue().compareTo(t1.getValue());
            }
            return 0;
        });
        Map<SpendingCategoryType, Integer> colorsMap = SpendingCategoryType.Companion.getCategoriesWithColors();
        for (Category category: mCategories) {
            Integer color = colorsMap.get(SpendingCategoryType.Companion.getStatusFor(category.getName()));
            if (null != color)
                category.setColor(color.intValue());
        }
        return mCategories;
    }

    /**
     * Makes the text from the first newline to the end bold and 28sp. colorCode 1 also colours it
     * green_nico, and any other code only sets the size. The string must contain a newline:
     * without one indexOf returns -1, and setSpan rejects a negative start.
     */
    public SpannableStringBuilder formatAmount(String string, int colorCode) {
        int a, b;
        SpannableStringBuilder str = new SpannableStringBuilder(string);
        a = string.indexOf('\n');
        b = string.length();
        str.setSpan(new StyleSpan(Typeface.BOLD), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colorCode == 1) {
            // applyDimension converts 28sp to pixels for this display, and the false flag tells
            // AbsoluteSizeSpan that the size is already in pixels.
            str.setSpan(new AbsoluteSizeSpan(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, mContext.getResources().getDisplayMetrics())), false), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_nico)), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (colorCode == 2) {
            str.setSpan(new AbsoluteSizeSpan(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, mContext.getResources().getDisplayMetrics())), false), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            str.setSpan(new AbsoluteSizeSpan(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, mContext.getResources().getDisplayMetrics())), false), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Scans every child account. With several children, each matching card or vault overwrites the
     * previous value, so the last child's balances remain. Null info or a null child list leaves
     * the balances unchanged.
     */
    private void getBalanceParent(AccountInfo info) {
        if (info == null || info.getChildList() == null) {
            return;
        }
        for (AccountInfo.ChildAccountInfo child : info.getChildList()) {
            if (child.getCard() != null && AccountType.CARD.getValue().equalsIgnoreCase(child.getCard().getAccountType())) {
                mCardBalanceAmount = child.getCard().getBalance();
            }
            if (child.getVault() != null && AccountType.VAULT.getValue().equalsIgnoreCase(child.getVault().getAccountType())) {
                mVaultBalanceAmount = child.getVault().getBalance();
            }
        }

    }

    /**
     * The account type is matched case-insensitively against the AccountType values. A missing
     * account, or one of another type, leaves its balance as it was.
     */
    private void getBalanceChild(AccountInfo.ChildAccountInfo info) {
        if (info.getVault() != null && AccountType.VAULT.getValue().equalsIgnoreCase(info.getVault().getAccountType())) {
            mVaultBalanceAmount = info.getVault().getBalance();
        }
        if (info.getCard() != null && AccountType.CARD.getValue().equalsIgnoreCase(info.getCard().getAccountType())) {
            mCardBalanceAmount = info.getCard().getBalance();
        }
    }

    /**
     * Parents observe the family account info and kids their own account. Error and offline
     * results are used only when they still carry data.
     */
    private void subscribeAccountEvents(AccountViewModel accountViewModel) {
        if (NicoPrefs.isLoggedAsParent()) {
            accountViewModel.getAccountInfo().observe(getViewLifecycleOwner(), new Observer<ApiResponse<AccountInfo>>() {
                @Override
                public void onChanged(ApiResponse<AccountInfo> accountResponse) {
                    switch (accountResponse.status) {
                        case SUCCESS:
                            getBalanceParent(accountResponse.data);
                            break;
                        case ERROR:
                        case OFFLINE:
                            if (accountResponse.data != null) {
                                getBalanceParent(accountResponse.data);
                            }
                            break;
                    }
                }
            });
        } else {
            accountViewModel.getChildAccountInfo().observe(getViewLifecycleOwner(), new Observer<ApiResponse<AccountInfo.ChildAccountInfo>>() {
                @Override
                public void onChanged(ApiResponse<AccountInfo.ChildAccountInfo> childAccountResponse) {
                    switch (childAccountResponse.status) {
                        case SUCCESS:
                            getBalanceChild(childAccountResponse.data);
                            break;
                        case ERROR:
                        case OFFLINE:
                            if (childAccountResponse.data != null) {
                                getBalanceChild(childAccountResponse.data);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns true in both cases. With the sheet collapsed the activity is finished, and with it
     * expanded the sheet is animated through BaseFragment.
     */
    private boolean handleBackPress(boolean isSheetExpanded) {
        if (!isSheetExpanded) { // Back press from a fragment
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        } else { // Back press from Bottom Sheet
            super.animateSheet();
            return true;
        }
    }

    /**
     * Decides from the back stack how back is handled. An empty stack or an unnamed top entry goes
     * to handleBackPress. Otherwise a kid whose first entry is AccountFragment also goes there, a
     * first entry of ParentOverviewFragment returns false, a top entry of ParentOverviewFragment
     * goes to handleBackPress, and anything else returns false.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        boolean isSheetExpanded = super.isChildSheetExpanded();
        if (fragmentManager.getBackStackEntryCount() > 0) { // If there are fragment in back stack
            if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName() != null) {
                if (!NicoPrefs.isLoggedAsParent() && fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(AccountFragment.class.getSimpleName())) {
                    return handleBackPress(isSheetExpanded);
                }else if (fragmentManager.getBackStackEntryAt(0).getName()!=null && fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                    return false;
                } else if (fragmentManager.getBackStackEntryAt(0).getName()!=null && fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                    return false;
                } else if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName()) || fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(ParentOverviewFragment.class.getSimpleName())) {
                    return handleBackPress(isSheetExpanded);
                } else {
                    return false;
                }
            } else {
                return handleBackPress(isSheetExpanded);
            }
        } else { // If doesn't have fragment in back stack
            return handleBackPress(isSheetExpanded);
        }
    }

    /**
     * Builds a month-and-year dialog. sel_month is 1-based, and the title follows the spinners
     * through the change listener. Nothing changes until Done, which shows the skeletons and
     * passes the chosen values to onDateSelected.
     */
    private void showDatePicker(int sel_month, int sel_year, int sel_day) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater
                = getActivity().getLayoutInflater();

        // Returns the view associated to the custom layout
        View layout
                = layoutInflater.inflate(R.layout.date_picker, null);
        final TextView dateTextView = layout.findViewById(R.id.datePickerTitle);
        View close = layout.findViewById(R.id.cancel);
        close.setVisibility(View.GONE);

// Pass a builder view as the parameter of the method
// setView() and show() the alert dialog
        builder.setView(layout);
        builder.setCancelable(true);
        final AlertDialog dateDialog = builder.create();
        DatePicker main_datepicker = layout.findViewById(R.id.datePicker);
        // hide the day spinner so only month and year can be picked
        View d = main_datepicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        d.setVisibility(View.GONE);
        DatePicker.OnDateChangedListener dateSetListener =
                (view, year, month, selectedDay) -> {
                    if (getActivity() != null) {
                        String monthText = Commons.getMonths().get(month);
                        dateTextView.setText(getActivity().getString(R.string.stats_month_year, monthText, year));
                    }
                };
        // DatePicker months are zero-based, so the picker for March, index 3, opens at 2.
        main_datepicker.init(sel_year, sel_month - 1, sel_day, dateSetListener);
        if (getActivity() != null) {
            String monthText = Commons.getMonths().get(sel_month - 1);
            dateTextView.setText(getActivity().getString(R.string.stats_month_year, monthText, sel_year));
        }
        // Later months cannot be picked, because the maximum date is the time recorded when the
        // selection was first set.
        main_datepicker.setMaxDate(datePickerMaxLimit);
        TextView done = layout.findViewById(R.id.done);
        done.setOnClickListener(v -> {
            AnalyticsHelper.trackStatsEvent(
                    "StatsChangesMonthView", getFilterValue());
            showTransactionsSkeleton();
            showTaskSkeleton();
            int day = main_datepicker.getDayOfMonth();
            // getMonth is zero-based, so one is added before onDateSelected, which expects 1 to
            // 12.
            int month = main_datepicker.getMonth() + 1;
            int year = main_datepicker.getYear();
            onDateSelected(year, month, day);
            dateDialog.dismiss();
        });
        dateDialog.show();
    }

    /**
     * Online, stores the new month and year and asks both view models to refresh, so the observers
     * redraw everything for that month. Offline, the selection fields stay as they were: the label
     * is put back, the skeletons are removed, and the cached transactions are drawn again for the
     * old month, with a one-time snackbar.
     */
    private void onDateSelected(int year, int month, int day) {
        mStatsFragmentBinding.spend.setText(getString(R.string.stats_month_year, Commons.getMonths().get(month - 1), year));
        DateTimeFormat.forPattern("MMM").withLocale(Locale.ENGLISH).parseDateTime(Commons.getMonths().get(month - 1));
        if (TeenApplication.isNetworkConnected()) {
            mSelectedYear = year;
            mSelectedMonthIndex = month;
            // From here mCurrentMonth holds the chosen month, so the month label check in
            // displaySpendingStats compares later selections against it rather than against the
            // month taken in onCreate.
            mCurrentMonth = mSelectedMonthIndex;
            mSelectedMonth = Commons.getMonths().get(month - 1);
            mTaskListViewModel.refreshGetTasks();
            mTransactionViewModel.refreshTransactionList(filteredChild != null ? filteredChild.getId() : "");
            AnalyticsHelper.trackStatsEvent(
                    NicoPrefs.isLoggedAsParent() ? "ParentChangesMonthView" : "KidChangesMonthView", getFilterValue());
        } else {
            mStatsFragmentBinding.spend.setText(getString(R.string.stats_month_year, mSelectedMonth, mSelectedYear));
            hideTransactionsSkeleton();
            hideTaskSkeleton();
            // The earnings card is rebuilt from the counters of the last task result.
            earnedAmountCard();
            if (mAllTransactions != null) {
                calculateTransactionsData(mAllTransactions);
                displaySpendingStats();
            }
            if (mCount == 0) {
                UiHelper.showSnackbar(mStatsFragmentBinding.coordinatorLayout, getActivity().findViewById(R.id.snackbar_ancher_view), view -> hideSnackbarAndRefresh(), "Account");
                mCount++;
            }
        }
    }

    /**
     * Handles the family selector. A ParentProfile item narrows the screen to that child, and any
     * other item is the family entry and clears the filter. Both show skeletons and refresh tasks
     * and transactions for the new filter. With unfinished setup, only the selection and the
     * filter change and the setup prompt shows.
     */
    @Override
    public void onItemClick(Object profileObject, int position) {
        if (selectedItemPosition == position) return; // Clicked on the same item
        selectedItemPosition = position;
        if (isSetupFinish()) {
            showTransactionsSkeleton();
            showTaskSkeleton();
            if (profileObject instanceof ParentProfile) {
                ParentProfile profile = (ParentProfile) profileObject;
                filteredChild = profile;
                mStatsFragmentBinding.familySelector.setSelection(position);
                mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.GONE);
                // mCreated is taken from the view model's current list, and setTaskData replaces
                // it once the refreshed tasks arrive.
                mCreated = mTaskListViewModel.filterTasksByChildId(profile.getId()).size();
                mTaskListViewModel.refreshGetTasks();
                mTransactionViewModel.refreshTransactionList(profile.getId());
                mKidEarnings.setVisibility(View.GONE);
                mKidPurchases.setVisibility(View.GONE);
                mRvCategories.setVisibility(View.VISIBLE);
                shouldChildrenListBeShown = false;
                shouldAvatarsBeShownInTransactions = false;
            } else {
                filteredChild = null;
                mStatsFragmentBinding.familySelector.setSelection(position);
                mStatsFragmentBinding.includeChart.pieTags.setVisibility(View.VISIBLE);
                mTaskListViewModel.refreshGetTasks();
                mTransactionViewModel.refreshTransactionList("");
                mKidEarnings.setVisibility(View.VISIBLE);
                mKidPurchases.setVisibility(View.VISIBLE);
                mRvCategories.setVisibility(View.GONE);
                shouldChildrenListBeShown = true;
                shouldAvatarsBeShownInTransactions = true;
            }
            mChoresResumeContainer.setElevation(getResources().getDimension(R.dimen.card_elevation));
            mKidEarnings.setElevation(getResources().getDimension(R.dimen.card_elevation));
            mTransLayout.setElevation(getResources().getDimension(R.dimen.card_elevation));
            // The see-all views stay hidden until getCategoryList recomputes them from the new
            // data.
            mSeeAllCategoriesView.setVisibility(View.GONE);
            mSeeAllCategoriesText.setVisibility(View.GONE);
            mSeeAllCategoriesTextSeparator.setVisibility(View.GONE);
        } else {
            mStatsFragmentBinding.familySelector.setSelection(position);
            showSetUpCompleteUI();
            filteredChild = profileObject instanceof ParentProfile ? ((ParentProfile) profileObject) : null;
        }
    }

    /**
     * Does nothing while the category map is empty. A parent with a child id gets a map recomputed
     * for that child, and the family and kid sessions pass mTransactionMap. The month name, the
     * year, the formatted month and the id go as arguments.
     */
    @Override
    public void onCategorySeeAll(String profileId) {
        if (mTransactionMap.size() > 0) {
            hideBottomNavigation();
            CategorySeeAllFragment categorySeeAllFragment = new CategorySeeAllFragment();
            Bundle bundle = new Bundle();
            if (NicoPrefs.isLoggedAsParent()) {
                if (TextUtils.isEmpty(profileId)) {
                    mStatsDataViewModel.setCategoryHashMap(mTransactionMap);
                } else {
                    HashMap<String, Category> dataSet = calculateTransactionsDataByProfileId(mAllTransactions, profileId);
                    mStatsDataViewModel.setCategoryHashMap(dataSet);
                }
            } else {
                mStatsDataViewModel.setCategoryHashMap(mTransactionMap);
            }
            bundle.putString("month", mSelectedMonth);
            bundle.putString("year", String.valueOf(mSelectedYear));
            bundle.putString("formattedOldDate", getFormattedMonth());
            bundle.putString("selected_child_profile_id", profileId);
            categorySeeAllFragment.setArguments(bundle);
            AnalyticsHelper.trackStatsEvent("StatsViewsAllTransactions", getFilterValue());
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_layout, categorySeeAllFragment, categorySeeAllFragment.getClass().getSimpleName())
                    .addToBackStack(categorySeeAllFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * Exposes the flag set by onItemClick: true at first and for the family entry, false once a
     * single child is selected.
     */
    public boolean shouldAvatarsBeShownInTransactions() {
        return shouldAvatarsBeShownInTransactions;
    }

    /**
     * Snackbar action: dismisses the snackbar and runs the same refresh as a pull-down, which also
     * resets mCount.
     */
    private void hideSnackbarAndRefresh(){
        UiHelper.dismissSnackbar();
        onRefresh();
    }

    /**
     * Kid sessions request transactions again on every resume, while parents rely on refresh and
     * selection changes. The app bar is expanded each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NicoPrefs.isLoggedAsParent()) {
            mTransactionViewModel.refreshTransactionList(filteredChild != null ? filteredChild.getId() : "");
        }
        mStatsFragmentBinding.appBar.setExpanded(true);
    }
}
