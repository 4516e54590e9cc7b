/*
 * Shows a month's spending by category as a pie chart and a list. The activity-scoped
 * StatsDataViewModel delivers a map of categories, and initView turns its non-zero entries, taken
 * from getCategoryList, into chart slices, a total, a purchase count and a CategoryAdapter list.
 * Picking a category stores it in the same view model and opens CategoryDetailFragment with the
 * month, year, date text and profile id as arguments. onCreate must read those arguments first,
 * because initView uses the month text and, for a parent, the chosen child's name.
 */
package com.pelvatix.visp.famoney.ui.stats;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.adapter.CategoryAdapter;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SpendingCategoryType;
import com.pelvatix.visp.famoney.model.TransactionType;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.StatsDataViewModel;
import com.pelvatix.visp.famoney.widget.NicoPieChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySeeAllFragment extends BaseFragment implements CategoryAdapter.ClickListener {

    /**
     * Sum of the non-zero category values, rebuilt by initView and also handed to CategoryAdapter.
     */
    private Float totalMonthlyExpense;
    private String mMonth;
    private View mView;
    private StatsDataViewModel statsDataViewModel;
    private BottomNavigationView bottomNavigationView;
    private String mYear, mFormattedOldDate;
    /**
     * Latest category map from the view model, keyed by string; initView and getCategoryList both
     * read it.
     */
    private HashMap<String, Category> settingType;

    private ParentProfile mChildProfile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.chart_layout, container, false);
        // Reset on every view creation; initView also resets it before summing.
        totalMonthlyExpense = 0f;

        setToolBar();
        return mView;
    }

    /**
     * Applies bold and a 132 dip absolute size to the whole string; an empty amount gets
     * zero-length spans.
     */
    public SpannableStringBuilder formatAmount(String amount) {
        SpannableStringBuilder sb = new SpannableStringBuilder(amount);
        int len = amount.length();
        final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        final AbsoluteSizeSpan abss = new AbsoluteSizeSpan(132, true);
        sb.setSpan(abss, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(bss, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statsDataViewModel = ViewModelProviders.of(getActivity()).get(StatsDataViewModel.class);
        // This observer only keeps a non-null map; the next one also rebuilds the view.
        statsDataViewModel.getCategoryHashMapData().observe(getViewLifecycleOwner(), message -> {
            if (message != null) {
                settingType = message;
            }
        });

        // Stores whatever arrives, null included, and calls initView, which reads
        // settingType.size() and so needs a non-null map.
        Observer<HashMap> observer = stringCategoryHashMap -> {
            settingType = stringCategoryHashMap;
            initView();
        };

        statsDataViewModel.getCategoryHashMapData().observe(getViewLifecycleOwner(), observer);
    }

    private void initView() {
        // Sized from the full map while getCategoryList drops zero-valued entries, so trailing
        // slots stay 0 when some categories are empty.
        int[] catImages = new int[settingType.size()];
        int[] colors = new int[settingType.size()];
        int[] data = new int[settingType.size()];
        int position = 0;
        int noTransactions = 0;
        totalMonthlyExpense = 0f;

        for (Category value : getCategoryList(getActivity())) {

            catImages[position] = value.getDrawable();
            colors[position] = value.getColor();
            // Slices use rounded whole values, e.g. 12.6 becomes 13, while the total keeps the
            // exact float.
            data[position] = Math.round(value.getValue());
            totalMonthlyExpense = totalMonthlyExpense + value.getValue();


            List<Category.Transactions> transactionsList = value.getTransactionList();
            if (transactionsList != null) {
                for (Category.Transactions transactionsDetails : transactionsList) {
                    // Only SETL entries with a negative value count as purchases; refunds and
                    // other types are skipped.
                    if (transactionsDetails.getType().equals(TransactionType.SETL.getValue())) {
                        double doubleValue = Double.parseDouble(transactionsDetails.getValue());
                        if (doubleValue < 0) {
                            noTransactions = noTransactions + 1;
                        }
                    }
                }


            }
            position = position + 1;

        }

        NicoPieChart nicoPieChart = mView.findViewById(R.id.nico_pieChart);
        // Checks the whole map rather than the filtered list; an empty map hides the chart.
        if (settingType.size() >= 1) {
            nicoPieChart.data = data;
            nicoPieChart.setCatImages(catImages);
            nicoPieChart.setProfiles(null);
            nicoPieChart.colors = colors;
            nicoPieChart.setTotalMoney(totalMonthlyExpense);
            nicoPieChart.setTotalPurchases(noTransactions);
            nicoPieChart.initView();
        } else {
            nicoPieChart.setVisibility(View.GONE);
        }

        TextView kidSpendText = mView.findViewById(R.id.kid_spend_title);
        String formattedAmount = UiHelper.formatCurrency(totalMonthlyExpense);

        // Prefers the formatted date argument and falls back to the raw month text.
        String formattedMonth = mFormattedOldDate != null ? mFormattedOldDate : mMonth;
        View profileTags = mView.findViewById(R.id.pie_tags);
        profileTags.setVisibility(View.GONE);

        if(NicoPrefs.isLoggedAsParent()) {
            // Parents see the child's first name, so onCreate must have set mChildProfile on this
            // path.
            kidSpendText.setText(getString(R.string.your_kid_spent, mChildProfile.getFirstname(), formattedAmount, formattedMonth));
        }else {
            kidSpendText.setText(getString(R.string.kid_spent, formattedAmount, formattedMonth));
        }
        NestedScrollView includeScrollChart = mView.findViewById(R.id.include_scroll_chart);
        includeScrollChart.setVisibility(View.VISIBLE);
        RecyclerView categoryRecyclerview = mView.findViewById(R.id.categories);
        categoryRecyclerview.setVisibility(View.VISIBLE);
        categoryRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getCategoryList is called again, which builds a second list of the same categories for
        // the adapter.
        CategoryAdapter categoryAdapter = new CategoryAdapter(getCategoryList(getActivity()), totalMonthlyExpense);
        categoryAdapter.setListener(this);
        categoryRecyclerview.setAdapter(categoryAdapter);
        categoryRecyclerview.setNestedScrollingEnabled(false);

        // The layout adjustments need a context; when there is none they are skipped and only the
        // data above is set.
        if (getContext() != null) {


            RelativeLayout parent_rl = mView.findViewById(R.id.outer_layout);
            parent_rl.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_rectangle));
            ConstraintLayout cons_rl = mView.findViewById(R.id.chart_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = (int) getResources().getDimension(R.dimen.stats_title_margin_top);
            includeScrollChart.setPadding(0, 0,
                    0, (int) getResources().getDimension(R.dimen.stats_margin_bottom));

            params.leftMargin = (int) getResources().getDimension(R.dimen.stats_padding_sides);
            params.rightMargin = (int) getResources().getDimension(R.dimen.stats_padding_sides);
            cons_rl.setLayoutParams(params);
            cons_rl.setElevation(getResources().getDimension(R.dimen.card_elevation));
        }

    }

    @Override
    public void onClick(Category category) {
        Bundle mBundle = new Bundle();
        // CategoryDetailFragment reads this selection through getCategoryData on the same
        // activity-scoped view model.
        statsDataViewModel.setCategoryData(category);
        // With this origin, the detail screen's back action leaves the bottom navigation hidden.
        mBundle.putString("origin", CategorySeeAllFragment.class.getSimpleName());
        mBundle.putString("month", mMonth);
        // Year is passed as a string; CategoryDetailFragment parses it with Integer.parseInt.
        mBundle.putString("year", mYear);
        mBundle.putString("formattedOldDate", mFormattedOldDate);

        // Empty rather than null when no profile is set, so the key is always present in the
        // bundle.
        String childProfileId = "";
        if (mChildProfile != null) {
            childProfileId = mChildProfile.getId();
        }

        mBundle.putString("selected_child_profile_id", childProfileId);
        CategoryDetailFragment mCategoryDetailFragment = new CategoryDetailFragment();
        mCategoryDetailFragment.setArguments(mBundle);

        // Logs the tapped category name together with the profile id from getFilterValue.
        UiHelper.logStatsAnalyticsEvent(category.getName(), getFilterValue());

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_layout, mCategoryDetailFragment, mCategoryDetailFragment.getClass().getSimpleName())
                .addToBackStack(mCategoryDetailFragment.getClass().getSimpleName())
                .commit();

    }

    private void showBottomNavigation() {
        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    private void setToolBar() {
        final View mToolbarRightActionItem = mView.findViewById(R.id.toolbar_right_action_item);
        mToolbarRightActionItem.setVisibility(View.GONE);

        // Set toolbar title
        TextView title = mView.findViewById(R.id.right_icon);
        title.setText(getString(R.string.see_all_category_header));
        final View mToolbarContainer = mView.findViewById(R.id.toolbar_container);
        mToolbarContainer.setVisibility(View.VISIBLE);

        mToolbarContainer.setElevation(getResources().getDimension(R.dimen.card_elevation));
        final ImageView mToolbarBackAction = mView.findViewById(R.id.toolbarbackaction);
        mToolbarBackAction.setVisibility(View.VISIBLE);
        // Always restores the bottom navigation before popping this screen.
        mToolbarBackAction.setOnClickListener(v -> {
            showBottomNavigation();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMonth = getArguments().getString("month");
            mYear = getArguments().getString("year");
            // All three strings may be null; initView falls back from formattedOldDate to month.
            mFormattedOldDate = getArguments().getString("formattedOldDate");

            String childId = getArguments().getString("selected_child_profile_id");
            // Same profile choice as in CategoryDetailFragment: a parent with a child id gets that
            // child, and anyone else gets the logged-in profile.
            if ((childId != null) && NicoPrefs.isLoggedAsParent()) {
                mChildProfile = new HelperFunctions().findChildProfile(childId);
            } else {
                mChildProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            }
        }
    }

    private ArrayList<Category> getCategoryList(Context context) {
        context.getResources().getIntArray(R.array.statsColor);

        ArrayList<Category> categoryList = new ArrayList<>();
        for (String key : settingType.keySet()) {
            // Zero-valued categories are left out of both the chart and the list; fresh Category
            // objects are built, so later color changes do not touch the settingType entries.
            if (settingType.get(key).getValue() != 0f) {
                Category category = new Category();
                category.setName(settingType.get(key).getName());
                category.setValue(settingType.get(key).getValue());
                category.setColor(settingType.get(key).getColor());
                category.setDrawable(settingType.get(key).getDrawable());
                category.setTransactionList(settingType.get(key).getTransactionList());
                categoryList.add(category);
            }
        }

        // Descending by value, so the largest category comes first; a null value compares equal.
        Collections.sort(categoryList, new Comparator<Category>() {
            @Override
            public int compare(Category t1, Category t2) {
                if (t1.getValue() != null && t2.getValue() != null) {
                    return (t2.getValue().compareTo(t1.getValue()));
                }
                return 0;
            }
        });

        // Known category names override the color taken from the map; names with no entry keep the
        // color they had.
        Map<SpendingCategoryType, Integer> categoriesAndColors = SpendingCategoryType.Companion.getCategoriesWithColors();

        for(Category category : categoryList) {
            Integer categoryColor = categoriesAndColors.get(SpendingCategoryType.getStatusFor(category.getName()));
            if(categoryColor != null) {
                category.setColor(categoryColor);
            }
        }
        return categoryList;
    }

    // Id of the selected profile, or empty when none is set.
    private String getFilterValue() {
        if (mChildProfile != null) {
            return mChildProfile.getId();
        } else {
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For parents, the bottom navigation is hidden each time this screen resumes.
        if (NicoPrefs.isLoggedAsParent()) {
            hideBottomNavigation();
        }
    }

    protected void hideBottomNavigation() {
        // Posted to run after the current message; the activity is checked again at that point,
        // and the cast expects LandingActivity as the host.
        new Handler().post(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((LandingActivity) activity).hideBottomNavigation();
            }
        });
    }

}
