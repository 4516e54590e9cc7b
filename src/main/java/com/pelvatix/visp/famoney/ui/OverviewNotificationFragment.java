/*
 * Displays the parent's alert list from an activity-scoped alert view model, with pull-to-refresh,
 * single-item and delete-all removal, and a toolbar whose title and trash button follow the loaded
 * data. onActivityCreated looks up the views, builds the loading dialog and then subscribes the
 * observers, because every callback touches those fields. Alert results pass through one observer
 * that switches on request status; OFFLINE results, and errors with code 0, TIMEOUT_ERROR or
 * DATABASE_ERROR, go to setDataForError. Deletes go from the adapter's OnDeleteAlert callback
 * through onDeleteAlert to initDeleteAlerts, which takes one server result and updates the
 * adapter.
 */
package com.pelvatix.visp.famoney.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.adapter.NotificationListAdapter;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.model.Alert;
import com.pelvatix.visp.famoney.model.ApiResponse;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.RequestStatus;
import com.pelvatix.visp.famoney.ui.activity.BaseFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewmodel.AlertViewModel;
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import timber.log.Timber;

public class OverviewNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        NotificationListAdapter.OnDeleteAlert, View.OnClickListener {
    private ArrayList<Object> mNotifications;
    private RecyclerView mRecylerView;
    private LinearLayout mEmptyLayout;

    private BottomNavigationView mBottomNavigationView;
    private Button mBackBtn;
    private NotificationListAdapter taskListAdapter;
    private NotificationFragmentListener mListener;
    private View mView;
    /**
     * Position of the alert being deleted, or -1 for delete-all. onDeleteAlert sets it and
     * initDeleteAlerts reads it. Being static, it is shared by every instance of this fragment.
     */
    private static int mCurrentDeletePosition = -1;
    /**
     * Snackbar gate for setDataForError: the Profile snackbar is offered only while this is 0.
     * Refresh and tapping the error text reset it, so at most one snackbar appears per refresh
     * attempt.
     */
    private int mCount;
    private LinearLayout mLoadingLayout;
    private LinearLayout mDeleteLoadingPanel;
    /**
     * Created once in showProgressBar and reused both for alert loading and for delete-all. The
     * null checks cover calls made before it exists.
     */
    private AlertDialog loadingDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mErrorTitle;
    private boolean isRemoveItemCalled = false;
    private AlertViewModel mAlertViewModel;
    private GetProfileViewModel mGetProfileViewModel;

    /**
     * onAttach requires the host context to implement this. dismissPage notifies it when the page
     * closes.
     */
    public interface NotificationFragmentListener {
        void onNotificationBackClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_layout, container, false);
        // A parent login starts with the plain title and no trash button. For other logins the
        // toolbar is first set when a SUCCESS result arrives.
        if(NicoPrefs.isLoggedAsParent())
        setupToolBar(mView, new SpannableString(getString(R.string.alerts_title)), false);
        return mView;
    }

    /**
     * Only prepares the transparent, non-cancelable loading dialog and never shows it. The alert
     * observer and the delete-all confirmation show it.
     */
    private void showProgressBar() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
        // BlendModeColorFilter exists only from API 29 (Q). Older versions tint the spinner white
        // through the PorterDuff overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    new BlendModeColorFilter(getResources().getColor(R.color.rb_white), BlendMode.SRC_IN));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.rb_white),
                    PorterDuff.Mode.SRC_ATOP);
        }
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        if (loadingDialog == null) {
            loadingDialog = dialogBuilder.create();
        }

        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCount = 0;
        mErrorTitle = mView.findViewById(R.id.error_title);
        mErrorTitle.setVisibility(View.GONE);
        // Tapping the network error text retries the same way as a pull-to-refresh. It resets
        // mCount so the snackbar can show again.
        mErrorTitle.setOnClickListener(view -> {
            if (mAlertViewModel != null) {
                mCount = 0;
                mSwipeRefreshLayout.setRefreshing(true);
                mAlertViewModel.checkForNewAlerts();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }


        });
        mRecylerView = mView.findViewById(R.id.notifications);
        mRecylerView.setNestedScrollingEnabled(false);
        mEmptyLayout = mView.findViewById(R.id.empty_layout);
        TextView title = mEmptyLayout.findViewById(R.id.title);
        title.setText(R.string.empty_alerts_title);
        TextView message = mEmptyLayout.findViewById(R.id.message);
        message.setText(R.string.empty_alerts_msg);
        mNotifications = new ArrayList<>();
        mRecylerView.setNestedScrollingEnabled(false);
        // The adapter gets this fragment as its OnDeleteAlert callback, so row deletes come back
        // through onDeleteAlert.
        taskListAdapter = new NotificationListAdapter(this,getActivity());
        mRecylerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mRecylerView.setLayoutManager(linearLayoutManager);
          HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(taskListAdapter);
        //Define the headerItemDecoration
        mRecylerView.addItemDecoration(headerItemDecoration);

        mRecylerView.setAdapter(taskListAdapter);
        mLoadingLayout = mView.findViewById(R.id.loadingPanel);
        mDeleteLoadingPanel = mView.findViewById(R.id.deleteLoadingPanel);
        // The dialog must exist before any LOADING result reaches the observer, or that result
        // shows nothing.
        showProgressBar();
        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_nico);
        // Both view models are scoped to the activity, so their data outlives this fragment.
        // The observers below use the fragment's view as lifecycle owner.
        mAlertViewModel = ViewModelProviders.of(getActivity()).get(AlertViewModel.class);
        mGetProfileViewModel = ViewModelProviders.of(getActivity()).get(GetProfileViewModel.class);
        subscribeAlertEvents(mAlertViewModel);
        // Both subscriptions run after every view field is assigned. The bottom navigation stays
        // hidden until onBackPressed restores it.
        subscribeGetProfileEvents(mGetProfileViewModel);
        ((LandingActivity) getActivity()).hideBottomNavigation();
    }

    /**
     * Also called from onClick to resubscribe after the old observers are removed.
     */
    public void subscribeAlertEvents(AlertViewModel alertViewModel) {
        alertViewModel.getMessages().observe(getViewLifecycleOwner(), (ApiResponse<List<Alert>> alertResponse) -> {
            // Guards against a callback arriving after this fragment is detached, when getString
            // and view access would fail.
            if (!isAdded()) return;
            switch (alertResponse.status) {
                case SUCCESS:
                    mErrorTitle.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    // Non-empty data is listed. If the view model reports new alerts, the title is
                    // new_alert_title formatted with that count and rendered as HTML; for example,
                    // 3 new alerts puts 3 into the string. Otherwise the plain title is used. The
                    // trash button shows in both cases.
                    if (alertResponse.data != null && alertResponse.data.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mRecylerView.setVisibility(View.VISIBLE);
                        taskListAdapter.setAlerts(alertResponse.data);
                        if(alertViewModel.getNewAlertsCount() > 0){
                            String alertText= getString(R.string.new_alert_title,  mAlertViewModel.getNewAlertsCount());
                            setupToolBar(mView, Html.fromHtml(alertText), true);
                        }else {
                            setupToolBar(mView, new SpannableString(getString(R.string.alerts_title)), alertResponse.data.size() > 0 ? true : false);
                        }
                    } else {
                        // Null or empty data shows the empty layout and hides the trash button.
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mRecylerView.setVisibility(View.GONE);
                        setupToolBar(mView, new SpannableString(getString(R.string.alerts_title)), alertResponse.data != null && alertResponse.data.size() > 0 ? true : false);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Timber.d("Get Alerts success. ");
                    break;
                case LOADING:
                    Timber.d("Get Alerts loading..");
                    // The dialog is skipped while a swipe refresh runs, because that refresh
                    // already shows its own spinner.
                    if (!mSwipeRefreshLayout.isRefreshing() && loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case ERROR:
                    mLoadingLayout.setVisibility(View.GONE);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Timber.e("Get Alerts error. ");
                    // A generic dialog appears for a null error or for any code other than 0,
                    // TIMEOUT_ERROR or DATABASE_ERROR. Those three codes instead show whatever
                    // data came with the result through setDataForError, as OFFLINE does.
                    if (alertResponse.nmError == null || (alertResponse.nmError.getCode() != 0
                            && alertResponse.nmError.getCode() != Commons.TIMEOUT_ERROR && alertResponse.nmError.getCode() != Commons.DATABASE_ERROR)) {
                        if (alertResponse.nmError != null) {
                            Commons.showGenericErrorDialog(getActivity(), Commons.getFormattedErrorMessage(getActivity(), alertResponse.nmError), alertResponse.nmError);
                        } else {
                            Commons.showGenericErrorDialog(getActivity());
                        }
                    } else {
                        setDataForError(alertResponse);
                    }
                    break;
                case OFFLINE:
                    Timber.d("Get Alerts offline...");
                    mSwipeRefreshLayout.setRefreshing(false);
                    setDataForError(alertResponse);
                    break;
            }
        });
    }

    /**
     * Shows the data carried by a failed result. A non-empty list is displayed, an empty list
     * shows the empty layout, and null data shows the tappable network error text. In the first
     * two cases the Profile snackbar, whose action onClick handles, is offered once per mCount
     * reset. If another snackbar is already showing, it is skipped but mCount still increments.
     */
    private void setDataForError(ApiResponse<List<Alert>> alertResponse) {
        if (alertResponse.data != null && alertResponse.data.size() > 0) {
            mErrorTitle.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mRecylerView.setVisibility(View.VISIBLE);
            taskListAdapter.setAlerts(alertResponse.data);
            if (mCount == 0) {
                if (!UiHelper.isSnackBarShowing()) {
                    UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), OverviewNotificationFragment.this, "Profile");
                }
                mCount++;
            }
        } else if (alertResponse.data != null && alertResponse.data.size() == 0) {
            mErrorTitle.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecylerView.setVisibility(View.GONE);
            taskListAdapter.setAlerts(alertResponse.data);
            if (mCount == 0) {
                if (!UiHelper.isSnackBarShowing()) {
                    UiHelper.showSnackbar(mRecylerView, getActivity().findViewById(R.id.snackbar_ancher_view), OverviewNotificationFragment.this, "Profile");
                }
                mCount++;
            }
        } else {
            // network_error is HTML, so it is parsed before display. Tapping it retries through
            // the listener set in onActivityCreated.
            mErrorTitle.setText(Html.fromHtml(getString(R.string.network_error)));
            mErrorTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time lets dismissPage call mListener without a cast or null check.
        if (!(context instanceof NotificationFragmentListener)) {
            throw new RuntimeException(context.toString()
                  + " must implement NotificationFragmentListener");
        }
        mListener = (NotificationFragmentListener)context;
    }

    @Override
    public void onRefresh() {
        if (mAlertViewModel != null) {
            mCount = 0;
            mSwipeRefreshLayout.setRefreshing(true);
            mAlertViewModel.checkForNewAlerts();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }


    }

    /**
     * Each call observes the LiveData from deleteAlerts, with the fragment's view as owner, until
     * its result arrives.
     */
    private void initDeleteAlerts(ArrayList<String> alertsToDelete) {
        // Copied now because the static position can change if another delete starts before this
        // result arrives.
        final int deletePosition = mCurrentDeletePosition;
        final LiveData<ApiResponse<ResponseBody>> deleteResult = mAlertViewModel.deleteAlerts(alertsToDelete);
        deleteResult.observe(getViewLifecycleOwner(), new Observer<ApiResponse<ResponseBody>>() {
          @Override
          public void onChanged(ApiResponse<ResponseBody> response) {
            // deleteAlerts hands back one shared LiveData, so each observer takes one result and
            // leaves.
            if (response.status != RequestStatus.LOADING) {
                deleteResult.removeObserver(this);
            }
            switch (response.status) {
                case LOADING:
                    break;
                case ERROR:
                    // Only delete-all shows the dialog, so a single-item error may find it already
                    // hidden.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Error code 40708 gets the account_deactivated_error snackbar in the alert
                    // container. Any other error, including a null nmError, gets the generic
                    // dialog.
                    if (response.nmError != null && response.nmError.getCode() == 40708) {
                        Commons.showSnackBar(getActivity(), mView.findViewById(R.id.container_alert), getString(R.string.account_deactivated_error));
                    } else {
                        Commons.showGenericErrorDialog(getActivity(), null, response.nmError);
                    }
                    break;
                case OFFLINE:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Commons.showGenericErrorDialog(getActivity(), getString(R.string.offline_text), null);
                    break;
                case SUCCESS:
                    // -1 means delete-all: dismiss the dialog that onDeleteAlert showed and clear
                    // the adapter. Otherwise only the captured position is removed.
                    if (deletePosition == -1) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        taskListAdapter.removeAll();
                    } else {
                        taskListAdapter.removeItemFromList(deletePosition);
                        isRemoveItemCalled = true;
                    }

                    // Whenever a delete leaves the list empty, the analytics event is tracked, the
                    // empty layout is shown and the trash button is removed. The isAdded check
                    // keeps getString from running after detach.
                    if (taskListAdapter.getItemCount() == 0 && isAdded()) {
                        AnalyticsHelper.trackOverviewEvent("ParentDeletesAllAlerts");
                        mRecylerView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        setupToolBar(mView, new SpannableString(getString(R.string.alerts_title)), false);

                    }
                    break;

            }
          }
        });
    }

    @Override
    public void onDeleteAlert(ArrayList<String> alertsToDelete, int position) {
        // Stored before branching, so initDeleteAlerts, which may run later from the confirmation
        // dialog, captures this position.
        mCurrentDeletePosition = position;
        // Delete-all asks for confirmation first and then shows the loading dialog. A single-item
        // delete goes straight to the server without the dialog.
        if (position == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppAlertDialogTheme);
            builder.setTitle("")
                    .setMessage(getString(R.string.delete_alerts_confirmation))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.delete),
                            (dialog, id) -> {
                                dialog.cancel();
                                if (loadingDialog != null){
                                    loadingDialog.show();
                                }
                                initDeleteAlerts(alertsToDelete);
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, id) -> dialog.cancel());
            AlertDialog confirmDialog = builder.create();
            // The font change is applied to the built dialog before it is shown.
            RebrandingUtilsKt.changeFont(confirmDialog, getContext());
            confirmDialog.show();
        } else {
            isRemoveItemCalled = false;
            initDeleteAlerts(alertsToDelete); //call for one item
        }
    }

    /**
     * Runs again on each result, so the icon, visibility and listeners are reset every time. The
     * back arrow dismisses the page. The trash button asks the adapter to remove -1, the same
     * delete-all marker that onDeleteAlert checks.
     */
    public void setupToolBar(View view, Spanned title, boolean showDelete) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        ImageView leftButton = toolbar.findViewById(R.id.toolbar_left_action_item);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(v -> {
            dismissPage();
        });

        TextView titleView = toolbar.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title); //use for bold text.
        ImageView rightButton = toolbar.findViewById(R.id.toolbar_right_action_item);
        if (showDelete) {
            rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_rb_header_ic_trash_32_black));
            rightButton.setContentDescription(getResources()
                    .getString(R.string.accessibility_delete_all_alerts_button));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(v -> {
                taskListAdapter.remove(-1); //pass -1 to delete all from server.
            });

        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissPage() {
        super.dismissPage();
        // mListener was checked and set in onAttach, so the host can navigate away here.
        mListener.onNotificationBackClicked();
    }

    @Override
    public boolean onBackPressed() {
        ((LandingActivity) getActivity()).showBottomNavigation();
        return false;
    }

    /**
     * A successful profile load only redraws every alert row. The profile itself is not passed to
     * the adapter here.
     */
    private void subscribeGetProfileEvents(GetProfileViewModel getProfileViewModel) {
        getProfileViewModel.getUserProfile().observe(getViewLifecycleOwner(), new Observer<ApiResponse<ParentProfile>>() {
            @Override
            public void onChanged(ApiResponse<ParentProfile> parentProfileApiResponse) {
                // Same detach guard as the alert observer, since the callback touches the adapter.
                if (!isAdded()) return;
                if (parentProfileApiResponse.status == RequestStatus.SUCCESS) {
                    taskListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The snackbar's action resubscribes. Removing the old observers first keeps a single
        // alert observer, and the new one receives the latest cached result again, which replays
        // the status handling.
        switch (view.getId()) {
            case R.id.snackbar_action:
                UiHelper.dismissSnackbar();
                mAlertViewModel.getMessages().removeObservers(getViewLifecycleOwner());
                subscribeAlertEvents(mAlertViewModel);
                break;
        }
    }
}
