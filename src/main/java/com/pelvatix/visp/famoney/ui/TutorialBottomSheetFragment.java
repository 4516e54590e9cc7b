/*
 * Shows a paged tutorial inside a bottom sheet. The pages depend on a TutorialTypes value passed
 * through newInstance and on whether the user is logged in as a parent. setupDialog inflates the
 * layout and sizes the sheet to a share of the screen height. initViews then builds the page array
 * through getDataSet, wires the close and exit buttons and the page listener, and attaches
 * TutorialPagerAdapter and the tab indicator. mDataSet and mEventTracking are shared state: the
 * page listener reads the array length to unlock exit on the last page, and hideBottomSheet sends
 * the event name on dismiss. The lifecycle order matters: onAttach supplies the context, onCreate
 * reads the type, and setupDialog builds the views.
 */
package com.pelvatix.visp.famoney.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.model.TutorialTypes;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;

/**
 * Implements OnClickListener so one onClick method serves both the close icon and the exit button.
 */
public class TutorialBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the tutorial type and onCreate reads it back.
     */
    private static final String ARG_TUTORIAL_TYPE = "tutorial_type";
    /**
     * Chooses which page set getDataSet builds; stays null when the fragment was created without
     * arguments.
     */
    private TutorialTypes mTutorialType;
    /**
     * Context saved in onAttach and handed to the pager adapter, which inflates pages with it.
     */
    private Context mContext;
    /**
     * Analytics event name set by getDataSet and sent by hideBottomSheet. It stays null for
     * ALL_TUTORIALS, CARD_INFO and kid OVERVIEW, so dismissing those sends no tutorial event.
     */
    private String mEventTracking;
    private Button mExitBtn;
    private ImageView mCloseBtn;
    private View mView;
    /**
     * Dialog received in setupDialog; hideBottomSheet sets it to null after dismissing, which
     * makes later calls do nothing.
     */
    private Dialog dialog;
    private ViewPager mPager;
    /**
     * Pages for the current type, filled by initViews and read by the page listener and the
     * adapter; null when getDataSet assigns no array.
     */
    private TutorialDataSet[] mDataSet = null;
    private TabLayout mPageIndicator;
    private BottomSheetBehavior mBottomSheetBehavior;


    /**
     * The framework needs this no-argument constructor to re-create the fragment; the type comes
     * from newInstance arguments instead.
     */
    public TutorialBottomSheetFragment() {
    }

    public static TutorialBottomSheetFragment newInstance(TutorialTypes tutorialType) {
        TutorialBottomSheetFragment fragment = new TutorialBottomSheetFragment();
        Bundle args = new Bundle();
        // The type goes into the arguments bundle rather than a field, so a re-created fragment
        // still finds it in onCreate.
        args.putSerializable(ARG_TUTORIAL_TYPE, tutorialType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the serialized enum back; left null when no arguments were set.
            mTutorialType = (TutorialTypes) getArguments().get(ARG_TUTORIAL_TYPE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent. After setContentView, the view's parent is the sheet
        // container that carries the BottomSheetBehavior the next lines use.
        mView = View.inflate(getContext(), R.layout.tutorial_bottomsheet_fragment, null);
        dialog.setContentView(mView);
        this.dialog = dialog;
        //Display's display metrics
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) mView.getParent()).getLayoutParams();
        View parent = ((View) mView.getParent());
        mBottomSheetBehavior = BottomSheetBehavior.from(parent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // A parent viewing CARD_INFO gets 85% of the screen height and every other case gets 75%.
        // On a display 2000 pixels tall that is (int)(2000*0.85)=1700 or (int)(2000*0.75)=1500
        // pixels, truncated by the cast.
        if (NicoPrefs.isLoggedAsParent() && mTutorialType == TutorialTypes.CARD_INFO)
            layoutParams.height = (int) (height * 0.85);
        else
            layoutParams.height = (int) (height * 0.75);
        parent.setBackgroundColor(Color.TRANSPARENT);
        mView.getRootView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rb_neutral1_opacity_85));
        // Making the peek height equal the sheet height opens the sheet at its full computed
        // height rather than partway.
        mBottomSheetBehavior.setPeekHeight(layoutParams.height);
        // Runs last because it looks up views inside mView and uses mTutorialType, which onCreate
        // has already set.
        initViews();
    }

    /**
     * Sets up the buttons, the pager and the indicator for mTutorialType, and decides whether exit
     * works at once or only after the last page.
     */
    private void initViews() {
        mCloseBtn = mView.findViewById(R.id.btnClose);
        mExitBtn = mView.findViewById(R.id.btn_exit);
        mPager = mView.findViewById(R.id.pagerTutorial);
        mPageIndicator = mView.findViewById(R.id.tabIndicator);
        // mExitBtn must be found before this call, because getDataSet changes its text for
        // ALL_TUTORIALS and WELCOME.
        mDataSet = getDataSet(mTutorialType);
        mCloseBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        // With several pages, ALL_TUTORIALS lets the user exit from any page, while other types
        // disable exit until the listener sees the last page. For example, parent TRANSFERS has 2
        // pages, so exit stays disabled until page index 1 is selected.
        if (mDataSet != null && mDataSet.length > 1) {
            if (mTutorialType.getValue().equalsIgnoreCase(TutorialTypes.ALL_TUTORIALS.getValue()))
                mExitBtn.setClickable(true);
            else {
                mExitBtn.setEnabled(false);
                mExitBtn.setClickable(false);
                mPager.addOnPageChangeListener(mPageChangeListener);
            }
            mPageIndicator.setVisibility(View.VISIBLE);
        } else {
            // One page or no pages: the indicator is hidden and exit is usable at once; the
            // listener is still registered.
            mPageIndicator.setVisibility(View.GONE);
            mExitBtn.setClickable(true);
            mPager.addOnPageChangeListener(mPageChangeListener);
        }
        // Uses the same length test as the branch above, so the indicator ends up with the same
        // visibility either way.
        mPageIndicator.setVisibility(mDataSet != null && mDataSet.length > 1 ? View.VISIBLE : View.GONE);
        // A null mDataSet gives the adapter a count of 0, so the pager simply shows nothing.
        mPager.setAdapter(new TutorialPagerAdapter(mContext, mDataSet));
        // Must come after setAdapter, because setupWithViewPager creates one tab per adapter page
        // and setPageIndicator indexes those tabs.
        setPageIndicator();
    }

    /**
     * Links the tab indicator to the pager and spaces its tabs apart.
     */
    private void setPageIndicator() {
        mPageIndicator.setupWithViewPager(mPager);
        // The TabLayout's first child is the strip holding one view per tab; the cast relies on
        // that structure.
        ViewGroup tabStrip = (ViewGroup) mPageIndicator.getChildAt(0);
        // The loop count comes from the adapter, which matches the number of tabs
        // setupWithViewPager just created.
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            // Gives each tab a right margin of toPx(6), the last tab included.
            p.setMargins(0, 0, RebrandingUtilsKt.toPx(6), 0);
            tab.setLayoutParams(p);
            tab.requestLayout();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Registered only in the branches where exit may start locked; its job is to unlock exit on
     * the last page.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Once enabled, exit is never disabled again, so swiping back from the last page keeps
            // it usable. For a 3-page set, selecting position 2 unlocks it.
            if (position == (mDataSet.length - 1)) {
                mExitBtn.setEnabled(true);
                mExitBtn.setClickable(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the pages for the given type and role and sets mEventTracking as a side effect. It
     * must run while the fragment is attached, since TutorialDataSet reads resources. A null
     * tutorialType throws NullPointerException at the switch, and ALL_TUTORIALS and WELCOME also
     * write to mExitBtn.
     */
    private TutorialDataSet[] getDataSet(TutorialTypes tutorialType) {
        boolean isUserLoggedAsParent = NicoPrefs.isLoggedAsParent();
        TutorialDataSet[] mDataSetItems = null;
        switch (tutorialType) {
            case OVERVIEW:
                // OVERVIEW has pages only for parents; for a kid the result stays null, which
                // hides the indicator and leaves no event name.
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_overview1,
                                    R.string.tut_parent_overview1_title,
                                    R.string.tut_parent_overview1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_overview2,
                                    R.string.tut_parent_overview2_title,
                                    R.string.tut_parent_overview2_desc)
                    };
                    mEventTracking = "ParentOverviewTutorialView";
                }
                break;
            case ACTIVITY:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_activity1,
                                    R.string.tut_parent_activity1_title,
                                    R.string.tut_parent_activity1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_activity2,
                                    R.string.tut_parent_activity2_title,
                                    R.string.tut_parent_activity2_desc),
                            new TutorialDataSet(R.drawable.tut_parnet_activity3,
                                    R.string.tut_parent_activity3_title,
                                    R.string.tut_parent_activity3_desc)
                    };
                    mEventTracking = "ParentActivityTutorialView";
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_activity1,
                                    R.string.tut_kid_activity1_title,
                                    R.string.tut_kid_activity1_desc)
                    };
                    mEventTracking = "KidActivityTutorialView";
                }
                break;
            case TRANSFERS:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_transfer1,
                                    R.string.tut_parent_transfer1_title,
                                    R.string.tut_parent_transfer1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_transfer2,
                                    R.string.tut_parent_transfer2_title,
                                    R.string.tut_parent_transfer2_desc)
                    };
                    mEventTracking = "ParentTransferTutorialView";
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_transfer1,
                                    R.string.tut_kid_transfer1_title,
                                    R.string.tut_kid_transfer1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_transfer2,
                                    R.string.tut_kid_transfer2_title,
                                    R.string.tut_kid_transfer2_desc)
                    };
                    mEventTracking = "KidTransferTutorialView";
                }
                break;
            case JOBS:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_chores1,
                                    R.string.tut_parent_jobs1_title,
                                    R.string.tut_parent_jobs1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_chores2,
                                    R.string.tut_parent_jobs2_title,
                                    R.string.tut_parent_jobs2_desc)
                    };
                    mEventTracking = "ParentChoresTutorialView";
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_jobs1,
                                    R.string.tut_kid_jobs1_title,
                                    R.string.tut_kid_jobs1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_jobs2,
                                    R.string.tut_kid_jobs2_title,
                                    R.string.tut_kid_jobs2_desc)
                    };
                    mEventTracking = "KidChoresTutorialView";
                }
                break;
            case SPENDING:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_spending1,
                                    R.string.tut_parent_spending1_title,
                                    R.string.tut_parent_spending1_desc)
                    };
                    mEventTracking = "ParentSpendingTutorialView";
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_spending1,
                                    R.string.tut_kid_spending1_title,
                                    R.string.tut_kid_spending1_desc)
                    };
                    mEventTracking = "KidSpendingTutorialView";
                }
                break;
            case SETTINGS:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_settings1,
                                    R.string.tut_parent_settings1_title,
                                    R.string.tut_parent_settings1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_settings2,
                                    R.string.tut_parent_settings2_title,
                                    R.string.tut_parent_settings2_desc)
                    };
                    mEventTracking = "ParentSettingsTutorialView";
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_settings1,
                                    R.string.tut_kid_settings1_title,
                                    R.string.tut_kid_settings1_desc)
                    };
                    mEventTracking = "KidSettingsTutorialView";
                }
                break;
            // Joins the parent or kid pages of the single-topic cases in their order: 12 pages for
            // a parent and 7 for a kid. Unlike the other multi-page types, exit is usable from the
            // first page here.
            case ALL_TUTORIALS:
                mExitBtn.setText(getString(R.string.exit_tutorial));
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_parent_overview1,
                                    R.string.tut_parent_overview1_title,
                                    R.string.tut_parent_overview1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_overview2,
                                    R.string.tut_parent_overview2_title,
                                    R.string.tut_parent_overview2_desc),
                            new TutorialDataSet(R.drawable.tut_parent_activity1,
                                    R.string.tut_parent_activity1_title,
                                    R.string.tut_parent_activity1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_activity2,
                                    R.string.tut_parent_activity2_title,
                                    R.string.tut_parent_activity2_desc),
                            new TutorialDataSet(R.drawable.tut_parnet_activity3,
                                    R.string.tut_parent_activity3_title,
                                    R.string.tut_parent_activity3_desc),
                            new TutorialDataSet(R.drawable.tut_parent_transfer1,
                                    R.string.tut_parent_transfer1_title,
                                    R.string.tut_parent_transfer1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_transfer2,
                                    R.string.tut_parent_transfer2_title,
                                    R.string.tut_parent_transfer2_desc),
                            new TutorialDataSet(R.drawable.tut_parent_chores1,
                                    R.string.tut_parent_jobs1_title,
                                    R.string.tut_parent_jobs1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_chores2,
                                    R.string.tut_parent_jobs2_title,
                                    R.string.tut_parent_jobs2_desc),
                            new TutorialDataSet(R.drawable.tut_parent_spending1,
                                    R.string.tut_parent_spending1_title,
                                    R.string.tut_parent_spending1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_settings1,
                                    R.string.tut_parent_settings1_title,
                                    R.string.tut_parent_settings1_desc),
                            new TutorialDataSet(R.drawable.tut_parent_settings2,
                                    R.string.tut_parent_settings2_title,
                                    R.string.tut_parent_settings2_desc)
                    };
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.tut_kid_activity1,
                                    R.string.tut_kid_activity1_title,
                                    R.string.tut_kid_activity1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_transfer1,
                                    R.string.tut_kid_transfer1_title,
                                    R.string.tut_kid_transfer1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_transfer2,
                                    R.string.tut_kid_transfer2_title,
                                    R.string.tut_kid_transfer2_desc),
                            new TutorialDataSet(R.drawable.tut_kid_jobs1,
                                    R.string.tut_kid_jobs1_title,
                                    R.string.tut_kid_jobs1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_jobs2,
                                    R.string.tut_kid_jobs2_title,
                                    R.string.tut_kid_jobs2_desc),
                            new TutorialDataSet(R.drawable.tut_kid_spending1,
                                    R.string.tut_kid_spending1_title,
                                    R.string.tut_kid_spending1_desc),
                            new TutorialDataSet(R.drawable.tut_kid_settings1,
                                    R.string.tut_kid_settings1_title,
                                    R.string.tut_kid_settings1_desc)
                    };

                }
                break;
            // The same four pages are shown to both roles, and the exit button is relabelled as a
            // start action.
            case WELCOME:
                mExitBtn.setText(getString(R.string.lets_start));
                mDataSetItems = new TutorialDataSet[]{
                        new TutorialDataSet(R.drawable.ic_rb_o_illustration_overview_1,
                                R.string.tut_kid_wc1_title,
                                R.string.tut_kid_wc1_desc),
                        new TutorialDataSet(R.drawable.ic_rb_o_illustration_overview_2,
                                R.string.tut_kid_wc2_title,
                                R.string.tut_kid_wc2_desc),
                        new TutorialDataSet(R.drawable.ic_rb_o_illustration_overview_3,
                                R.string.tut_kid_wc3_title,
                                R.string.tut_kid_wc3_desc),
                        new TutorialDataSet(R.drawable.ic_rb_o_illustration_overview_4,
                                R.string.tut_kid_wc4_title,
                                R.string.tut_kid_wc4_desc)

                };
                mEventTracking = "KidGeneralTutorial";
                // Ends the sign-up timed event and starts the walk-through timed event, which
                // onClick later ends. This happens each time the page set is built for WELCOME.
                AnalyticsHelper.trackEndTimedEvents("KidOnSignUpWithSSO", null);
                AnalyticsHelper.trackOnBoardingTimedEvent("KidOnWalkThrough");
                break;
            // Sets no event name; this is also the only type whose parent sheet gets the taller
            // 85% height.
            case CARD_INFO:
                if (isUserLoggedAsParent) {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.ic_rb_o_illustration_card_parent,
                                    R.string.tut_card_info_title,
                                    R.string.tut_card_info_desc)
                    };
                } else {
                    mDataSetItems = new TutorialDataSet[]{
                            new TutorialDataSet(R.drawable.ic_rb_o_illustration_card_vault_kid,
                                    R.string.tut_kid_card_info_title,
                                    R.string.tut_kid_card_info_desc)
                    };
                }

        }
        // Null when the matched case assigned no array.
        return mDataSetItems;
    }

    /**
     * Routes both buttons to hideBottomSheet by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Both buttons end the "KidOnWalkThrough" timed event whatever the tutorial type,
                // tagged "back" for the close icon and "next" for the exit button.
                AnalyticsHelper.trackEndTimedEvents("KidOnWalkThrough", "back");
                hideBottomSheet();
                break;

            case R.id.btn_exit:
                AnalyticsHelper.trackEndTimedEvents("KidOnWalkThrough", "next");
                hideBottomSheet();
                break;
        }
    }

    /**
     * Public, so other code can close the sheet. It only acts while the dialog is showing, sends
     * the tutorial event if a name was set, then dismisses and drops the dialog reference so
     * repeat calls do nothing.
     */
    public void hideBottomSheet() {
        if (dialog != null && dialog.isShowing()) {
            if (mEventTracking != null && !mEventTracking.equalsIgnoreCase(""))
                AnalyticsHelper.trackTutorialsEvent(this.mEventTracking, null);
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * An inner, non-static class, because its constructors call the fragment's getResources(); it
     * can only be built while the fragment is attached. Texts are resolved once at construction,
     * so a page keeps the strings current when it was built.
     */
    public class TutorialDataSet {
        private int mImage;
        private String mTitle;
        private String mDescription;
        private String mSecondaryDesc;

        /**
         * Leaves the secondary text empty, which makes the adapter hide that view.
         */
        TutorialDataSet(int image, int title, int description) {
            mImage = image;
            mTitle = getResources().getString(title);
            mDescription = getResources().getString(description);
            mSecondaryDesc = "";
        }

        /**
         * Fills the secondary text as well, so the adapter shows the extra description line for
         * this page.
         */
        TutorialDataSet(int image, int title, int description, int secondaryDesc) {
            mImage = image;
            mTitle = getResources().getString(title);
            mDescription = getResources().getString(description);
            mSecondaryDesc = getResources().getString(secondaryDesc);
        }

        public int getImage() {
            return mImage;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getSecondaryDesc() {
            return mSecondaryDesc;
        }
    }

    /**
     * Creates one inflated view per TutorialDataSet entry and uses that view itself as the page
     * key.
     */
    public class TutorialPagerAdapter extends PagerAdapter {
        private Context mContext;
        private TutorialDataSet[] mTutorialDataSet;

        public TutorialPagerAdapter(Context mContext, TutorialDataSet[] tutorialImages) {
            this.mContext = mContext;
            this.mTutorialDataSet = tutorialImages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates without attaching and then adds the view to the container itself, which is
            // how PagerAdapter expects pages to be added.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.tut_kid_pager_item, container, false);
            ImageView mImage = layout.findViewById(R.id.ivPic);
            TextView mTitle = layout.findViewById(R.id.tvTitle);
            TextView mDescription = layout.findViewById(R.id.tvDesc);
            TextView mSecondaryDesc = layout.findViewById(R.id.tvSecondaryDesc);
            mImage.setImageResource(mTutorialDataSet[position].getImage());
            mTitle.setText(mTutorialDataSet[position].getTitle());
            mDescription.setText(mTutorialDataSet[position].getDescription());
            // Shows the secondary description only when it is non-empty; pages built with three
            // arguments hold "" and so hide it.
            if (mTutorialDataSet[position].getSecondaryDesc() != null && !mTutorialDataSet[position].getSecondaryDesc().equalsIgnoreCase("")) {
                mSecondaryDesc.setVisibility(View.VISIBLE);
                mSecondaryDesc.setText(mTutorialDataSet[position].getSecondaryDesc());
            } else {
                mSecondaryDesc.setVisibility(View.GONE);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty array, so a missing page set shows no pages and
            // creates no indicator tabs.
            return (mTutorialDataSet != null && mTutorialDataSet.length > 0) ? mTutorialDataSet.length : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of tut_kid_pager_item is a LinearLayout; with another root
            // type this line throws ClassCastException.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A reference comparison is enough because instantiateItem returns the page view
            // itself as its key.
            return view == object;
        }
    }

}
