package com.pelvatix.visp.famoney.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ChoreActivityType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TaskCreation;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.ui.billing.BillingProblemNotification;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Static helpers for formatting amounts, dates and recurrence text and for showing in-app banners.
 * The snackbar helpers must be called with a LandingActivity.
 */
public class UiHelper {

    /**
     * Passing this as sizeSp to formatAmount turns off the fraction resizing.
     */
    public static final float NO_RESIZE  = 0f;
    public static final int   NO_COLOR   = -1;
    private static final DateTimeFormatter dtfOut         = DateTimeFormat.forPattern("MMMM dd yyyy");
    private static final DateTimeFormatter dtfOutUtil     = DateTimeFormat.forPattern("EEEE, MMM d");
    private static final DateTimeFormatter dtfOutSchedule = DateTimeFormat.forPattern("EEEE, MMMM dd");
    /**
     * 'Z' is quoted, so it is matched as a literal character; the UTC zone comes from withZone at
     * parse time.
     */
    private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static Snackbar snackbar;
    private static BillingProblemNotification billingProblemNotification;

    /**
     * Analytics user info is cleared before sign-in starts.
     */
    public static void launchLoginFlow(){
        AnalyticsHelper.clearUserInfo();
        Intent loginIntent = new Intent(TeenApplication.getAppContext(), SignInActivity.class);
        loginIntent.putExtra("login_required", true);
        // Required because the activity is started from the application context, not from an
        // Activity.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TeenApplication.getAppContext().startActivity(loginIntent);
    }

    /**
     * Bolds every match of the dollar-amount pattern. Exclusive spans stop text inserted at a
     * match's edges from turning bold.
     */
    public static SpannableStringBuilder formatFeedItemMessage(Context context, String rawMessage) {
        SpannableStringBuilder message = new SpannableStringBuilder(rawMessage);
        Matcher amountMatcher = Commons.REGEX_DOLLAR_AMT_PATTERN.matcher(message);
        while (amountMatcher.find()) {
            int amountStart = amountMatcher.start();
            int amountEnd = amountMatcher.end();
            message.setSpan(new StyleSpan(Typeface.BOLD), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }

    /**
     * Visible only when ischeck is set and the stored profile role does not match the current
     * login mode, or the role is neither "parent" nor "child".
     */
    public static int showNewFeedIndicator(Context context, boolean ischeck) {
        int visibility = View.GONE;
        if (ischeck) {
            if(NicoPrefs.getCurrentLoggedInParentProfile().getRole().equals("parent") && NicoPrefs.isLoggedAsParent()){
                visibility = View.GONE;
            }
            else if(NicoPrefs.getCurrentLoggedInParentProfile().getRole().equals("child") && !NicoPrefs.isLoggedAsParent()){
                visibility = View.GONE;
            }
            else{
                visibility = View.VISIBLE;
            }
        }

        return visibility;
    }

    public static void showSnackbarNegBal(String profileId, Context context) {
        // The context must be a LandingActivity; any other context fails this cast.
        Activity parentActivity = (LandingActivity) context;

        // This local snackbar shadows the static field, which stays unchanged. Indefinite length
        // keeps it up until the close icon is tapped.
        Snackbar snackbar = Snackbar.make(parentActivity.findViewById(R.id.main_layout), "", BaseTransientBottomBar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout noteView = (Snackbar.SnackbarLayout) snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noteView.getLayoutParams();
        // Shown at the top with a small negative margin and fixed top padding instead of the
        // default bottom placement.
        params.gravity = Gravity.TOP;
        params.topMargin = -10;


        LayoutInflater inflater = parentActivity.getLayoutInflater();
        View snackView = (View) inflater.inflate(R.layout.snackbar_layout, null);

        noteView.setPadding(0, 78, 0, 0);
        noteView.setLayoutParams(params);
        ((ViewGroup) snackbar.getView()).removeAllViews();
        // The default message and action views are cleared so only the inflated layout remains.
        noteView.removeAllViews();
        noteView.addView(snackView);

        // For parents only the description is set, and only when the child profile is found; the
        // title keeps its layout text.
        if(NicoPrefs.isLoggedAsParent()){
            ParentProfile childProfile = getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), profileId);
            if (childProfile != null) {
                TextView inAppMessageText_desc = (TextView) snackView.findViewById(R.id.inAppMessageText_desc);
                inAppMessageText_desc.setText(String.format(parentActivity.getString(R.string.neg_balance_msg), childProfile.getFirstname()));

            }
        }else {
            TextView inAppMessageText = (TextView) snackView.findViewById(R.id.inAppMessageText);
            inAppMessageText.setText(String.format(parentActivity.getString(R.string.neg_bal_child_title)));

            TextView inAppMessageText_desc = (TextView) snackView.findViewById(R.id.inAppMessageText_desc);
            inAppMessageText_desc.setText(String.format(parentActivity.getString(R.string.neg_balance_Childmsg)));

        }
        snackbar.show();

        ImageView inAppMessageClose_imageView = (ImageView) snackView.findViewById(R.id.inAppMessageClose);
        inAppMessageClose_imageView.setOnClickListener(v -> {
            snackbar.dismiss();
            // Hides the view immediately as well as starting the dismiss.
            snackbar.getView().setVisibility(View.INVISIBLE);
        });

    }

    /**
     * Digits from the '.' to the end are drawn at 60% of sizeSp and in bold, e.g. sizeSp 20 gives
     * size 12 for ".50" in "12.50". With no '.' or with NO_RESIZE the text is returned without
     * spans.
     */
    public static SpannableStringBuilder formatAmount(String amount, float sizeSp) {
        SpannableStringBuilder formattedAmount = new SpannableStringBuilder(amount);
        if (amount != null) {
            int indexOfSeparator = amount.indexOf('.');
            int amountLength = amount.length();
            if (indexOfSeparator != -1 && sizeSp != UiHelper.NO_RESIZE) {
                float fractionalSize = sizeSp * 0.6f; // TODO magic
                int relativeSize = Math.round(fractionalSize);
                // The single-argument AbsoluteSizeSpan treats the rounded value as pixels.
                AbsoluteSizeSpan smallerFontSpanner = new AbsoluteSizeSpan(relativeSize);
                formattedAmount.setSpan(smallerFontSpanner, indexOfSeparator, amountLength, 0);
                formattedAmount.setSpan(new StyleSpan(Typeface.BOLD), indexOfSeparator, amountLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return formattedAmount;
    }

    /**
     * Reads the server string as UTC and renders it in the device zone, so a time late in the UTC
     * day may show as the next local day. Any failure, including a null or malformed input,
     * returns "".
     */
    public static String utcDateToFormat(String doe, String format){
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(doe);
            SimpleDateFormat sdf1 = new SimpleDateFormat(format);
            sdf1.setTimeZone(TimeZone.getDefault());
            doe = sdf1.format(date);
        }catch (Exception e){
            Timber.e(e);
            return "";
        }
        return doe;
    }

    /**
     * A negative noOfDays moves back. The input is read in the device zone, not UTC, and Calendar
     * carries across month and year ends. A null or unparseable date returns "".
     */
    public static String addOrRemoveDaysToDate(String issueDate, String format, int noOfDays){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        Date startDate;
        StringBuilder builder = new StringBuilder();
        if (issueDate != null) {
            try {
                startDate = dateFormat.parse(issueDate);
                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                c.add(Calendar.DATE, noOfDays);
                startDate = c.getTime();

                SimpleDateFormat dateFormat2 = new SimpleDateFormat(format, Locale.getDefault());
                return dateFormat2.format(startDate);

            } catch (ParseException e) {
                Timber.e(e);
            }
        }
        return builder.toString();
    }

    /**
     * Produces weekday, abbreviated month and day separated by a comma. Any parse failure returns
     * the raw input unchanged instead.
     */
    public static String formatFeedItemTimestamp(Context context, String rawTimestamp) {
        try {
            DateTime parsed = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(rawTimestamp);
            DateTime parsed2 = new DateTime(parsed, DateTimeZone.getDefault());
            String formattedTimestamp = DateUtils.formatDateTime(context,parsed2.getMillis(),
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);

            return formattedTimestamp;
        }
        catch (Exception ex) {
            Timber.d("formatFeedItemTimestamp: " + ex.getMessage());
        }
        return rawTimestamp;
    }

    /**
     * Day indexes go through dayOfWeek for "weekly" and ordinal for "monthly"; any other type adds
     * no day names. A single weekly day uses the long name ("Complete every Monday, "), several
     * use three-letter names, and seven weekly days collapse to "day".
     */
    public static String getRecurrenceString(List<Integer> days, String type, Context context, String timestamp, boolean isActivity) {
        StringBuffer recurrenceText;
        if(isActivity) {
            recurrenceText = new StringBuffer("every ");
        }
        else {
            recurrenceText = new StringBuffer("Complete every ");
        }
        int size = days.size();
        if (size == 1) {
            if (type.equals("weekly")) {
                recurrenceText.append(dayOfWeek(days.get(0), Calendar.LONG));
            }
            else if (type.equals("monthly")) {
                recurrenceText.append(ordinal(days.get(0)));
            }
            recurrenceText.append(", ");
        }
        else {
            if (days.size() == 7 && type.equals("weekly")) {
                recurrenceText.delete(recurrenceText.length() - 1, recurrenceText.length() - 1);
                if(isActivity) {
                    // Activity text is rebuilt from scratch so it reads "every day, " rather than
                    // keeping the "Complete" prefix.
                    recurrenceText = new StringBuffer("every day, ");
                }
                else {
                    recurrenceText.append("day, ");
                }
            }
            else {
                for (int i = 0; i < days.size(); i++) {
                    if (i == (days.size() - 1)) {
                        // Before the last item the trailing ", " becomes " " (only the comma is
                        // removed), so "and " follows a space. Weekly days [1, 3, 5] give
                        // "Complete every Mon, Wed and Fri, ".
                        recurrenceText.delete(recurrenceText.length() - 2, recurrenceText.length() - 1);
                        recurrenceText.append("and ");
                    }
                    if (type.equals("weekly")) {
                        recurrenceText.append(dayOfWeek(days.get(i), Calendar.SHORT));
                    }
                    else if (type.equals("monthly")) {
                        recurrenceText.append(ordinal(days.get(i)));
                    }
                    recurrenceText.append(", ");
                }
            }
        }
        if (type.equals("monthly")) {
            // Monthly text ends in ", " here too; dropping the comma gives "1st and 15th of the
            // month, " for days [1, 15].
            recurrenceText.delete(recurrenceText.length() - 2, recurrenceText.length() - 1);
            recurrenceText.append("of the month, ");
        }
        if(isActivity) {
            recurrenceText.append("starting " + getFullMonthAndDayByTimestamp(timestamp));
        }
        else {
            recurrenceText.append("starting");
            // Keeps only the text after the first comma of the weekday-date string, leading space
            // included, so "starting" needs no separator. The timestamp must format with a comma
            // for element [1] to exist.
            recurrenceText.append(formatFeedItemTimestamp(context, timestamp).split(",")[1]);
        }
        return recurrenceText.toString();
    }

    public static String getFullMonthAndDayByTimestamp(String startDateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeFromString(startDateTime));
        // Locale.US keeps month names in English to match the English words built around them.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public static String dayOfWeek(int day, int type) {
        // Index 0 is Sunday and 6 is Saturday. Calendar.SUNDAY is 1, so passing Calendar day
        // constants would shift every name by one; 7 or more is out of range.
        String[] weekDays = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        String fullDate = weekDays[day];
        // Any type other than Calendar.LONG yields the first three letters, e.g. "Wed".
        return (type == Calendar.LONG) ? fullDate : fullDate.substring(0, 3);
    }

    public static void setRecurrenceTextAndImage(Context context, TaskCreation chore, TextView chore_recurrence_frequency, ImageView choreRecurrenceImage) {

        // A task counts as missed if its status is missed or any history entry was missed,
        // compared case-insensitively.
        boolean isMissedHistory = chore.getChoreHistory().stream()
                .anyMatch(choreHistory -> choreHistory.getActivity().equalsIgnoreCase(Commons.MISSED));

        // Recurrence is checked before type, so a recurring task never takes the "Complete by"
        // branch.
        if (chore.getRecurrence().equals("recurring")) {
            String recurrenceText = getRecurrenceString(chore.getDays(), chore.getType(), context, chore.getOriginalDueDate(), false);
            chore_recurrence_frequency.setVisibility(View.VISIBLE);
            choreRecurrenceImage.setVisibility(View.VISIBLE);
            chore_recurrence_frequency.setText(recurrenceText);
            if (!chore.getStatus().equals(Commons.MISSED) && !isMissedHistory) {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.delta_grey));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_info_recurring));
            }
            else {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_missed_alert));
            }
        }
        else if (chore.getType().equals("scheduled")) {
            // Same comma rule as the recurrence string: only the part after the first comma is
            // appended.
            String recurrenceText = "Complete by" + formatFeedItemTimestamp(context, chore.getNextDueDate()).split(",")[1];
            chore_recurrence_frequency.setVisibility(View.VISIBLE);
            choreRecurrenceImage.setVisibility(View.VISIBLE);
            chore_recurrence_frequency.setText(recurrenceText);
            if (!chore.getStatus().equals(Commons.MISSED) && !isMissedHistory) {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.delta_grey));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_scheduled));
            }
            else {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_missed_alert));
            }
        }
        else {
            chore_recurrence_frequency.setVisibility(View.GONE);
            choreRecurrenceImage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the TaskCreation overload, missed comes only from the current status, and
     * Objects.equals tolerates null fields.
     */
    public static void setRecurrenceTextAndImage(Context context, Task chore, TextView chore_recurrence_frequency, ImageView choreRecurrenceImage) {

        if (Objects.equals(chore.getRecurrence(), "recurring")) {
            // A recurring task of type "scheduled" starts from its next due date; other recurring
            // tasks start from the original due date.
            String recurrenceText = Objects.equals(chore.getType(), "scheduled") ? getRecurrenceString(chore.getDays(), chore.getType(), context, chore.getNextDueDate(), false) : getRecurrenceString(chore.getDays(), chore.getType(), context, chore.getOriginalDueDate(), false);
            chore_recurrence_frequency.setVisibility(View.VISIBLE);
            choreRecurrenceImage.setVisibility(View.VISIBLE);
            chore_recurrence_frequency.setText(recurrenceText);
            if (Objects.equals(chore.getStatus(), Commons.MISSED)) {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_missed_alert));
            } else {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.delta_grey));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_info_recurring));
            }
        } else if (Objects.equals(chore.getType(), "scheduled")) {
            String recurrenceText = "Complete by" + formatFeedItemTimestamp(context, chore.getNextDueDate()).split(",")[1];
            chore_recurrence_frequency.setVisibility(View.VISIBLE);
            choreRecurrenceImage.setVisibility(View.VISIBLE);
            chore_recurrence_frequency.setText(recurrenceText);
            if (Objects.equals(chore.getStatus(), Commons.MISSED)) {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_missed_alert));
            } else {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.delta_grey));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_scheduled));
            }
        } else {
            chore_recurrence_frequency.setVisibility(View.GONE);
            choreRecurrenceImage.setVisibility(View.GONE);
        }
    }

    /**
     * REJECTED and DONE switch to the missed wording when isMissed is set. Statuses without a case
     * leave the view's text unchanged.
     */
    public static void setTaskStatusText(Context context, ChoreActivityType status, TextView chore_status, String timestamp, boolean isMissed) {
        String taskStatus;
        String taskTimestamp;
        switch (status) {
            case ASSIGNED:
                taskStatus = context.getString(R.string.assigned);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                // The string resources carry markup, so the result is parsed as HTML before
                // display.
                chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_assigned, taskStatus, taskTimestamp)));
                break;
            case EDITED:
                taskStatus = context.getString(R.string.updated);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_edited, taskStatus, taskTimestamp)));
                break;
            case REJECTED:
                taskStatus = context.getString(R.string.sent_back);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                if (isMissed) {
                    chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_missed, taskStatus, taskTimestamp)));
                } else {
                    chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_rejected, taskStatus, taskTimestamp)));
                }
                break;
            case PAID:
                taskStatus = context.getString(R.string.paid);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_paid, taskStatus, taskTimestamp)));
                break;
            case DONE:
                taskStatus = context.getString(R.string.tasks_pending);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                if (isMissed) {
                    chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_missed, taskStatus, taskTimestamp)));
                } else {
                    chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_done, taskStatus, taskTimestamp)));
                }
                break;
            case MISSED:
                taskStatus = context.getString(R.string.tasks_missed);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
                chore_status.setText(Html.fromHtml(context.getString(R.string.formatted_date_missed, taskStatus, taskTimestamp)));
                break;
            default:
                break;
        }
    }

    private static boolean isSnackBarShowing = false;
    /**
     * A non-null childProfile selects the avatar layout, in which the icon, small thumbnail and
     * title are not set here.
     */
    public static void showSnackbarMessage(String message, String message_desc, int drawableId, Context context, ParentProfile childProfile, Integer drawableSmallId) {

        Activity parentActivity = (LandingActivity) context;

        Snackbar snackbar = Snackbar.make(parentActivity.findViewById(R.id.main_layout), "", BaseTransientBottomBar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout noteView = (Snackbar.SnackbarLayout) snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noteView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.topMargin = -10;

        View snackView = null;
        LayoutInflater inflater = parentActivity.getLayoutInflater();
        if(childProfile != null){
            snackView = inflater.inflate(R.layout.snackbar_layout_avatar_image, null);
        }else{
            snackView = inflater.inflate(R.layout.snackbar_layout, null);
        }
        noteView.setPadding(0, 78, 0, 0);
        noteView.setLayoutParams(params);
        ((ViewGroup) snackbar.getView()).removeAllViews();
        noteView.removeAllViews();
        noteView.addView(snackView);

        if(childProfile != null){
            ((ProfileAvatarView) snackView.findViewById(R.id.thumb)).profile = childProfile;
            ((ProfileAvatarView) snackView.findViewById(R.id.thumb)).applyStroke = true;
            ((ProfileAvatarView) snackView.findViewById(R.id.thumb)).initView();
        }else{
            if (drawableSmallId != null){
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setVisibility(View.VISIBLE);
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setImageDrawable(context.getDrawable(drawableSmallId));
            } else {
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setVisibility(View.INVISIBLE);
            }
            ((ImageView) snackView.findViewById(R.id.inAppMessageIcon)).setImageDrawable(context.getDrawable(drawableId));
            ((TextView) snackView.findViewById(R.id.inAppMessageText)).setText(message!=null?message:"");
        }

        if (message_desc != null) {
            TextView inAppMessageText_desc = (TextView) snackView.findViewById(R.id.inAppMessageText_desc);
            inAppMessageText_desc.setText(message_desc);
        } else {
            TextView inAppMessageText_desc = (TextView) snackView.findViewById(R.id.inAppMessageText_desc);
            // A null description hides its view rather than showing empty text.
            inAppMessageText_desc.setVisibility(View.GONE);
        }

        snackbar.show();

        ImageView inAppMessageClose_imageView = (ImageView) snackView.findViewById(R.id.inAppMessageClose);
        inAppMessageClose_imageView.setOnClickListener(v -> {
            snackbar.dismiss();
            snackbar.getView().setVisibility(View.INVISIBLE);
        });


    }

    /**
     * Nothing is shown if either container or billStatus is null. Each call replaces the stored
     * notification, so only the latest one can be dismissed.
     */
    public static void showBillingProblemSnackbar(Context parentActivity,
                                                  ViewGroup container,
                                                  BillStatus billStatus) {

        if(container != null && billStatus != null){
            billingProblemNotification = new BillingProblemNotification(parentActivity);
            billingProblemNotification.show(container, billStatus);
        }
    }

    /**
     * Removes only the most recently shown notification; this does nothing if none was ever shown.
     */
    public static void dismissBillingProblemDialog(ViewGroup container){
        if(billingProblemNotification != null){
            billingProblemNotification.remove(container);
        }
    }

    private static boolean isNegBal = false;

    /**
     * "neg_bal" always counts; "cardReturned" counts only in a parent session. Matching ignores
     * case.
     */
    public static boolean isNeg_Bal(Context context, String bannerType){
        boolean negBal = false;
        if (bannerType.equalsIgnoreCase("neg_bal")) {
            negBal = true;
        } else if (bannerType.equalsIgnoreCase("cardReturned") && NicoPrefs.isLoggedAsParent()) {
            negBal = true;
        }
        return negBal;
    }


}
