/*
 * Static helpers shared by the app's screens. They turn server timestamps, amounts and recurrence
 * rules into display text, and map activity-feed type and subtype strings onto icons, colors and
 * wording. They also show top-of-screen banners and a bottom network snackbar. The feed and icon
 * mappers upper-case a subtype string to an enum constant and switch on it, and many branch again
 * on whether a parent or a child is logged in, which they read from NicoPrefs. Server times share
 * one pattern with milliseconds and a literal trailing Z; they are parsed as UTC and shown in the
 * device zone. The static snackbar, its isSnackBarShowing flag and the last billing banner are
 * shared state: showSnackbar and showBillingProblemSnackbar set them, and dismissSnackbar and
 * dismissBillingProblemDialog act on them.
 */
package com.pelvatix.visp.famoney.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.CardStatus;
import com.pelvatix.visp.famoney.model.ChoreActivityType;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.Header;
import com.pelvatix.visp.famoney.model.ImageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.SpendingCategoryType;
import com.pelvatix.visp.famoney.model.TagInfo;
import com.pelvatix.visp.famoney.model.TaskCreation;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.model.UnifiedTransTypes;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.ui.billing.BillingProblemNotification;
import com.pelvatix.visp.famoney.widget.FeedItemView;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Static helpers for formatting amounts, dates and recurrence text and for showing in-app banners.
 * The snackbar helpers must be called with a LandingActivity.
 *
 * Static helpers that turn activity feed data into display fields. Every string comes from
 * TeenApplication's app context, so that context must be available before these helpers are
 * called.
 *
 * Static helper that turns a UnifiedTransaction into a display-ready ActivityFeed item. It words
 * the item differently for a parent login and a child login.
 */
public class UiHelper {

    /**
     * Passed as sizeSp to formatAmount to leave the decimal part at the view's own size and
     * weight, with no spans added.
     */
    public static final float NO_RESIZE  = 0f;
    /**
     * Passed as foregroundColor to makeLinks to skip the color span. As an ARGB int, -1 is opaque
     * white (0xFFFFFFFF), so that one color cannot be requested through makeLinks.
     */
    public static final int   NO_COLOR   = -1;
    /**
     * Full month name, two-digit day and year, used by formatDOB. No zone is set on the formatter,
     * so printing a long instant uses the default zone.
     */
    private static final DateTimeFormatter dtfOut         = DateTimeFormat.forPattern("MMMM dd yyyy");
    /**
     * Weekday name, short month and unpadded day, used for the next scheduled transfer date.
     * Printing a DateTime with it uses that DateTime's own zone, which the callers here keep at
     * UTC.
     */
    private static final DateTimeFormatter dtfOutUtil     = DateTimeFormat.forPattern("EEEE, MMM d");
    /**
     * Like dtfOutUtil but with the full month name and a two-digit day; used by
     * formatScheduleTransferTimestamp.
     */
    private static final DateTimeFormatter dtfOutSchedule = DateTimeFormat.forPattern("EEEE, MMMM dd");
    /**
     * Server timestamp pattern. Milliseconds are required, so a string without them fails to
     * parse. The trailing Z is a quoted literal and carries no zone, so every parse with this
     * formatter adds withZone(UTC) to read the fields as UTC.
     */
    private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * The network snackbar built by showSnackbar, kept so that the next call or dismissSnackbar
     * can dismiss it. The top banners below build their own local snackbars and never store them
     * here.
     */
    private static Snackbar snackbar;
    /**
     * The banner created by the latest showBillingProblemSnackbar call;
     * dismissBillingProblemDialog removes only this one.
     */
    private static BillingProblemNotification billingProblemNotification;

    /**
     * Sends the user back to sign-in without needing an Activity, starting SignInActivity with a
     * login_required extra set to true. Analytics user data is cleared first.
     */
    public static void launchLoginFlow(){
        AnalyticsHelper.clearUserInfo();
        Intent loginIntent = new Intent(TeenApplication.getAppContext(), SignInActivity.class);
        loginIntent.putExtra("login_required", true);
        // Starting an activity from the application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TeenApplication.getAppContext().startActivity(loginIntent);
    }

    /**
     * Bolds every dollar amount that Commons.REGEX_DOLLAR_AMT_PATTERN finds in rawMessage and
     * leaves the rest of the text plain.
     */
    public static SpannableStringBuilder formatFeedItemMessage(Context context, String rawMessage) {
        SpannableStringBuilder message = new SpannableStringBuilder(rawMessage);
        // The matcher scans the builder itself. Adding spans does not change its characters, so
        // the match offsets stay valid while the loop adds spans.
        Matcher amountMatcher = Commons.REGEX_DOLLAR_AMT_PATTERN.matcher(message);
        while (amountMatcher.find()) {
            int amountStart = amountMatcher.start();
            int amountEnd = amountMatcher.end();
            // EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of an amount
            // from turning bold.
            message.setSpan(new StyleSpan(Typeface.BOLD), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }

    /**
     * Returns a visibility constant for the new-feed indicator. It is VISIBLE only when ischeck is
     * true and the profile's role disagrees with the login mode, such as role "parent" while
     * logged in as a child, or a role that is neither value. Every other case gives GONE.
     */
    public static int showNewFeedIndicator(Context context, boolean ischeck) {
        int visibility = View.GONE;
        if (ischeck) {
            // equals is called on the stored profile's role, so with ischeck true the profile and
            // its role must be non-null.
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

    /**
     * Shows a top banner about a negative balance. For a parent it names the child whose id is
     * profileId; for a child it uses the fixed child title and description.
     */
    public static void showSnackbarNegBal(String profileId, Context context) {
        Activity parentActivity = (LandingActivity) context;

        // LENGTH_INDEFINITE keeps the banner up until its close icon is tapped. This snackbar is
        // local, so dismissSnackbar and isSnackBarShowing never see it.
        Snackbar snackbar = Snackbar.make(parentActivity.findViewById(R.id.main_layout), "", BaseTransientBottomBar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout noteView = (Snackbar.SnackbarLayout) snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noteView.getLayoutParams();
        // Moves the snackbar from its default bottom position to the top. The cast requires
        // main_layout to give the snackbar FrameLayout parameters.
        params.gravity = Gravity.TOP;
        params.topMargin = -10;


        LayoutInflater inflater = parentActivity.getLayoutInflater();
        View snackView = inflater.inflate(R.layout.snackbar_layout, null);

        // setPadding takes pixels, so this 78 is device pixels, not dp.
        noteView.setPadding(0, 78, 0, 0);
        noteView.setLayoutParams(params);
        ((ViewGroup) snackbar.getView()).removeAllViews();
        noteView.removeAllViews();
        // The default snackbar content is removed so that only the inflated banner layout is
        // shown.
        noteView.addView(snackView);

        // The parent branch sets only the description. If profileId is not among the parent's
        // children, the banner still shows, with the layout's default texts.
        if(NicoPrefs.isLoggedAsParent()){
            ParentProfile childProfile = getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), profileId);
            if (childProfile != null) {
                TextView inAppMessageText_desc = snackView.findViewById(R.id.inAppMessageText_desc);
                inAppMessageText_desc.setText(String.format(parentActivity.getString(R.string.neg_balance_msg), childProfile.getFirstname()));

            }
        }else {
            TextView inAppMessageText = snackView.findViewById(R.id.inAppMessageText);
            inAppMessageText.setText(String.format(parentActivity.getString(R.string.neg_bal_child_title)));

            TextView inAppMessageText_desc = snackView.findViewById(R.id.inAppMessageText_desc);
            inAppMessageText_desc.setText(String.format(parentActivity.getString(R.string.neg_balance_Childmsg)));

        }
        snackbar.show();

        // The listener is attached after show(). The close icon both dismisses the banner and
        // hides its view at once.
        ImageView inAppMessageClose_imageView = snackView.findViewById(R.id.inAppMessageClose);
        inAppMessageClose_imageView.setOnClickListener(v -> {
            snackbar.dismiss();
            snackbar.getView().setVisibility(View.INVISIBLE);
        });

    }

    /**
     * Shrinks and bolds the decimal part of an already formatted amount. Example: "$12.50" with
     * sizeSp 20 gets a size-12 span (20 x 0.6, rounded) from the '.' at index 3 to the end, so
     * ".50" is smaller and bold.
     */
    public static SpannableStringBuilder formatAmount(String amount, float sizeSp) {
        SpannableStringBuilder formattedAmount = new SpannableStringBuilder(amount);
        if (amount != null) {
            int indexOfSeparator = amount.indexOf('.');
            int amountLength = amount.length();
            // Text with no '.' gets no spans; "$12", which formatCurrency produces for whole
            // amounts, is one such case. NO_RESIZE also gives no spans.
            if (indexOfSeparator != -1 && sizeSp != UiHelper.NO_RESIZE) {
                float fractionalSize = sizeSp * 0.6f; // TODO magic
                int relativeSize = Math.round(fractionalSize);
                // The int constructor of AbsoluteSizeSpan measures in pixels, not sp.
                AbsoluteSizeSpan smallerFontSpanner = new AbsoluteSizeSpan(relativeSize);
                formattedAmount.setSpan(smallerFontSpanner, indexOfSeparator, amountLength, 0);
                formattedAmount.setSpan(new StyleSpan(Typeface.BOLD), indexOfSeparator, amountLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return formattedAmount;
    }

    /**
     * Reformats a server UTC timestamp with the caller's SimpleDateFormat pattern, in the device
     * zone and default locale. Any failure is logged and yields an empty string; this covers a
     * null or malformed input and a bad pattern.
     */
    public static String utcDateToFormat(String doe, String format){
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The trailing Z is only a literal in the pattern, so the parser has to be told that
            // the fields are UTC.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(doe);
            SimpleDateFormat sdf1 = new SimpleDateFormat(format);
            // The output is in the device zone, so the printed day can differ from the UTC day;
            // for example, 02:00 UTC is the previous evening at UTC-5.
            sdf1.setTimeZone(TimeZone.getDefault());
            doe = sdf1.format(date);
        }catch (Exception e){
            Timber.e(e);
            return "";
        }
        return doe;
    }

    /**
     * Shifts a server timestamp by noOfDays calendar days (a negative value moves back) and
     * formats it with the given pattern. Calendar.add carries across month and year ends, so day 1
     * of a month with -1 gives the last day of the previous month. A null or unparseable date
     * yields an empty string.
     */
    public static String addOrRemoveDaysToDate(String issueDate, String format, int noOfDays){
        // No zone is set on this formatter, so the fields before the literal Z are read in the
        // device zone. The shift and the output then use that same zone.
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
     * Turns a server UTC timestamp into a short local string of weekday, abbreviated month and day
     * through DateUtils, in the device locale. On a parse failure it logs and returns the input
     * unchanged, and dateAfterWeekday then keeps that input whole.
     */
    public static String formatFeedItemTimestamp(Context context, String rawTimestamp) {
        try {
            DateTime parsed = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(rawTimestamp);
            // Re-expresses the parsed instant in the device zone so that the weekday and day are
            // local; the instant itself does not change.
            DateTime parsed2 = new DateTime(parsed, DateTimeZone.getDefault());
            return DateUtils.formatDateTime(context,parsed2.getMillis(),
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
        }
        catch (Exception ex) {
            Timber.d("formatFeedItemTimestamp: " + ex.getMessage());
        }
        return rawTimestamp;
    }

    /**
     * Builds the recurrence sentence for a chore. days holds weekday indexes for dayOfWeek (0 is
     * Sunday) when type is weekly, or days of the month for ordinal when it is monthly. Example,
     * chore wording, weekly [1, 3, 5]: "Complete every Mon, Wed and Fri, starting" followed by the
     * date part. Activity wording, monthly [15]: "every 15th of the month, starting " followed by
     * the full month and day.
     */
    public static String getRecurrenceString(List<Integer> days, String type, Context context, String timestamp, boolean isActivity) {
        StringBuffer recurrenceText;
        if(isActivity) {
            recurrenceText = new StringBuffer("every ");
        }
        else {
            recurrenceText = new StringBuffer("Complete every ");
        }
        // A single day uses the long weekday name ("Monday"); several days use the three-letter
        // form ("Mon").
        int size = days.size();
        if (size == 1) {
            // A type other than "weekly" or "monthly" adds no day here, only the ", " separator.
            if (type.equals("weekly")) {
                recurrenceText.append(dayOfWeek(days.get(0), Calendar.LONG));
            }
            else if (type.equals("monthly")) {
                recurrenceText.append(ordinal(days.get(0)));
            }
            recurrenceText.append(", ");
        }
        else {
            // A weekly rule that covers all seven days becomes "day" instead of a list of
            // weekdays.
            if (days.size() == 7 && type.equals("weekly")) {
                recurrenceText.delete(recurrenceText.length() - 1, recurrenceText.length() - 1);
                if(isActivity) {
                    // The activity wording replaces the whole buffer with "every day, "; the chore
                    // wording appends "day, " to "Complete every ".
                    recurrenceText = new StringBuffer("every day, ");
                }
                else {
                    recurrenceText.append("day, ");
                }
            }
            else {
                for (int i = 0; i < days.size(); i++) {
                    // Before the last day, the comma of the previous ", " is deleted (the range
                    // covers only the comma, so the space stays) and "and " is added. This gives
                    // "Mon, Wed and Fri, " instead of commas throughout.
                    if (i == (days.size() - 1)) {
                        recurrenceText.delete(recurrenceText.length() - 2, recurrenceText.length() - 1);
                        recurrenceText.append("and ");
                    }
                    if (type.equals("weekly")) {
                        recurrenceText.append(dayOfWeek(days.get(i), Calendar.SHORT));
                    }
                    else if (type.equals("monthly")) {
                        recurrenceText.append(ordinal(days.get(i)));
                    }
                    // Each day ends with ", ". The final one is left in place, and the "starting"
                    // text follows it.
                    recurrenceText.append(", ");
                }
            }
        }
        // For monthly text the last comma is removed and "of the month, " is appended, so "15th, "
        // becomes "15th of the month, ".
        if (type.equals("monthly")) {
            recurrenceText.delete(recurrenceText.length() - 2, recurrenceText.length() - 1);
            recurrenceText.append("of the month, ");
        }
        if(isActivity) {
            // getFullMonthAndDayByTimestamp gives the US full month and two-digit day. An
            // unparseable timestamp there prints the day of instant 0 in the device zone.
            recurrenceText.append("starting " + getFullMonthAndDayByTimestamp(timestamp));
        }
        else {
            recurrenceText.append("starting");
            // Keeps only the text after the first comma of the weekday-date string, leading space
            // included, so "starting" needs no separator.
            recurrenceText.append(dateAfterWeekday(formatFeedItemTimestamp(context, timestamp)));
        }
        return recurrenceText.toString();
    }

    /**
     * The part between the first and second comma of a weekday-date, such as " Dec 18" of
     * "Fri, Dec 18". A date with no comma (a locale that writes none, or a raw timestamp that
     * failed to parse) is kept whole, after a space.
     */
    private static String dateAfterWeekday(String weekdayDate) {
        // split drops trailing empty strings, so an input that ends in its only comma, such as
        // "Fri,", yields one part and is kept whole.
        String[] parts = weekdayDate.split(",");
        return parts.length > 1 ? parts[1] : " " + weekdayDate;
    }

    /**
     * Formats a server timestamp as the US full month and two-digit day; a 5th prints as "05". The
     * conversion goes through getTimeFromString, so a bad input prints the day of instant 0 in the
     * device zone.
     */
    public static String getFullMonthAndDayByTimestamp(String startDateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeFromString(startDateTime));
        // Locale.US keeps the month names in English whatever the device language, matching the
        // English sentence that getRecurrenceString builds around it.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday. Calendar.LONG gives the full name and any other type
     * gives the first three letters. A day outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     * Joda numbers Sunday as 7, and getNextDate converts 0 to 7 for that reason.
     */
    public static String dayOfWeek(int day, int type) {
        String[] weekDays = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        String fullDate = weekDays[day];
        return (type == Calendar.LONG) ? fullDate : fullDate.substring(0, 3);
    }

    /**
     * Fills a chore row's recurrence line and icon. A recurring chore gets the getRecurrenceString
     * sentence built from its original due date. A chore of type "scheduled" gets "Complete by"
     * plus its next due date. Any other chore hides both views. Orange text and the missed icon
     * mark a chore whose status is missed or that has any missed entry in its history.
     */
    public static void setRecurrenceTextAndImage(Context context, TaskCreation chore, TextView chore_recurrence_frequency, ImageView choreRecurrenceImage) {

        // The history check ignores case but the status check below does not. getChoreHistory must
        // be non-null.
        boolean isMissedHistory = chore.getChoreHistory().stream()
                .anyMatch(choreHistory -> choreHistory.getActivity().equalsIgnoreCase(Commons.MISSED));

        // equals is called on the recurrence itself, so a null recurrence throws here. The Task
        // overload uses Objects.equals and accepts nulls.
        if (chore.getRecurrence().equals("recurring")) {
            String recurrenceText = getRecurrenceString(chore.getDays(), chore.getType(), context, chore.getOriginalDueDate(), false);
            chore_recurrence_frequency.setVisibility(View.VISIBLE);
            choreRecurrenceImage.setVisibility(View.VISIBLE);
            chore_recurrence_frequency.setText(recurrenceText);
            if (!chore.getStatus().equals(Commons.MISSED) && !isMissedHistory) {
                // Colors and drawables come from the application context; the context argument is
                // used only for date formatting.
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.delta_grey));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_info_recurring));
            }
            else {
                chore_recurrence_frequency.setTextColor(ContextCompat.getColor(TeenApplication.appContext, R.color.rb_orange1));
                choreRecurrenceImage.setImageDrawable(ContextCompat.getDrawable(TeenApplication.appContext, R.drawable.ic_missed_alert));
            }
        }
        else if (chore.getType().equals("scheduled")) {
            // No space follows "by" because dateAfterWeekday returns the date with its leading
            // space.
            String recurrenceText = "Complete by" + dateAfterWeekday(formatFeedItemTimestamp(context, chore.getNextDueDate()));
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
     * Task version of the method above. It differs in three ways: a missed state comes from the
     * status alone, not the history; fields are compared with Objects.equals, so nulls are
     * accepted; and a recurring chore of type "scheduled" takes its date from the next due date
     * instead of the original one.
     */
    public static void setRecurrenceTextAndImage(Context context, Task chore, TextView chore_recurrence_frequency, ImageView choreRecurrenceImage) {

        if (Objects.equals(chore.getRecurrence(), "recurring")) {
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
            String recurrenceText = "Complete by" + dateAfterWeekday(formatFeedItemTimestamp(context, chore.getNextDueDate()));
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
     * REJECTED and DONE switch to the missed wording when isMissed is set. Statuses without a case,
     * and a null status (no history), leave the view's text unchanged.
     */
    public static void setTaskStatusText(Context context, ChoreActivityType status, TextView chore_status, String timestamp, boolean isMissed) {
        // Each handled case reads a label resource, formats the timestamp with
        // formatFeedItemTimestamp, puts both into a formatted resource string and parses that with
        // Html.fromHtml. A timestamp that fails to parse is shown raw.
        if (status == null)
            return;
        String taskStatus;
        String taskTimestamp;
        switch (status) {
            case ASSIGNED:
                taskStatus = context.getString(R.string.assigned);
                taskTimestamp = formatFeedItemTimestamp(context, timestamp);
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

    /**
     * Set by showSnackbar just before showing. It is cleared by that snackbar's onDismissed
     * callback, by dismissSnackbar and by setIsSnackBarShowing(false). The top banners never
     * change it.
     */
    private static boolean isSnackBarShowing = false;
    /**
     * Shows a top banner with a title, an optional description and icons. With childProfile set,
     * it uses the avatar layout and draws that child's avatar, and the title text and both
     * drawable ids go unused. Without it, drawableId fills the main icon and drawableSmallId, when
     * non-null, fills a small extra icon.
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
        // The layout is chosen once so that the ids looked up below exist in it: thumb in the
        // avatar layout, thumb_small and inAppMessageIcon in the plain one.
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
            // INVISIBLE, unlike GONE, keeps the small icon's space in the layout.
            if (drawableSmallId != null){
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setVisibility(View.VISIBLE);
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setImageDrawable(context.getDrawable(drawableSmallId));
            } else {
                ((ImageView) snackView.findViewById(R.id.thumb_small)).setVisibility(View.INVISIBLE);
            }
            ((ImageView) snackView.findViewById(R.id.inAppMessageIcon)).setImageDrawable(context.getDrawable(drawableId));
            ((TextView) snackView.findViewById(R.id.inAppMessageText)).setText(message!=null?message:"");
        }

        // A null description hides its line instead of showing it empty. The title is never hidden
        // this way.
        if (message_desc != null) {
            TextView inAppMessageText_desc = snackView.findViewById(R.id.inAppMessageText_desc);
            inAppMessageText_desc.setText(message_desc);
        } else {
            TextView inAppMessageText_desc = snackView.findViewById(R.id.inAppMessageText_desc);
            inAppMessageText_desc.setVisibility(View.GONE);
        }

        snackbar.show();

        ImageView inAppMessageClose_imageView = snackView.findViewById(R.id.inAppMessageClose);
        // Same close behavior as the negative-balance banner: dismiss, then hide the view at once.
        inAppMessageClose_imageView.setOnClickListener(v -> {
            snackbar.dismiss();
            snackbar.getView().setVisibility(View.INVISIBLE);
        });


    }

    /**
     * Creates a new billing banner, shows it in container for billStatus and stores it in place of
     * the previous reference. A null container or status shows nothing and keeps the previous
     * reference.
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
     * Removes the stored billing banner from container; if none has been created yet, it does
     * nothing.
     */
    public static void dismissBillingProblemDialog(ViewGroup container){
        if(billingProblemNotification != null){
            billingProblemNotification.remove(container);
        }
    }

    private static boolean isNegBal = false;

    /**
     * True for a "neg_bal" banner in any letter case, and for "cardReturned" in any letter case
     * only when a parent is logged in. A child's card-returned banner and every other type give
     * false. bannerType must be non-null.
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

    /**
     * Relative label for an alert time. Within today: up to 5 minutes is "just now", 6 to 60
     * minutes give a minute count, and longer gives an hour count, singular for one hour. An
     * earlier day shows the lower-cased local clock time. Example: 45 minutes ago gives
     * minutes_ago with 45, 90 minutes gives hour_ago with 1, and 3 hours gives hours_ago with 3. A
     * parse failure is logged and gives an empty string.
     */
    public static String alertTimestamp(Context context, String dateCreated) {
        try {
            DateTime dt = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(dateCreated);
            DateTime dtLocal = new DateTime(dt, DateTimeZone.getDefault());

            if (DateUtils.isToday(dtLocal.toDate().getTime())) {
                // A time later today than now gives a negative difference, which passes the
                // 5-minute test and reads as "just now".
                long diff = new Date().getTime() - dtLocal.toDate().getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                // toHours truncates, so 119 minutes still counts as 1 hour.
                long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                if (diffMinutes <= 60 && diffMinutes > 5) {
                    return String.format(context.getString(R.string.minutes_ago), diffMinutes);
                } else if (diffMinutes <= 5) {
                    return context.getString(R.string.just_now);
                } else {
                    return diffHours > 1 ? String.format(context.getString(R.string.hours_ago), diffHours) :
                                                String.format(context.getString(R.string.hour_ago), diffHours);
                }
            } else {
                // For any day other than today only the time of day is shown, such as "3:05 pm";
                // the am/pm marker comes from the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                return sdf.format(dtLocal.toDate()).toLowerCase();
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

        return "";
    }

    /**
     * Parses a server UTC timestamp to epoch milliseconds, or returns 0 when it cannot be parsed
     * (the failure is also logged). Moving to the default zone keeps the same instant, so the
     * result equals the UTC parse.
     */
    public static long getTimeFromString(String date) {
        try {
            DateTime dt = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(date);
            DateTime dtLocal = new DateTime(dt, DateTimeZone.getDefault());
            return dtLocal.getMillis();
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
        return 0;
    }

    /**
     * Get current date and time in String
     * @param format - fetch date in specific format, ex. - MM/dd/yyyy hh:mm:ss:SS
     */
    public static String getFormattedDate(String format) {
        Date date = new Date();
        // Locale.ENGLISH keeps month and day names in English on every device; the zone is the
        // device's own.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Convert UTC date to Local Date
     * @param dateIn UTC date in "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format
     */
    public static String getLocalDateFromUtcDate(String dateIn) {
        // A fresh Calendar takes the device default zone, so this is the local zone id.
        String localTimezone = Calendar.getInstance().getTimeZone().getID();
        String strDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // Get date object from UTC time
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(dateIn);
            // The output keeps the literal Z of the pattern while its fields are now local. For
            // example, ...T21:00:00.000Z becomes ...T16:00:00.000Z at UTC-5, and parsing the
            // result as UTC again gives a different instant.
            SimpleDateFormat localSdf = new SimpleDateFormat(strDateFormat);
            localSdf.setTimeZone(TimeZone.getTimeZone(localTimezone));
            return localSdf.format(date);
        } catch (ParseException e) {
            // Only ParseException is caught, so a null input throws to the caller, while a
            // malformed one is logged and gives an empty string.
            Timber.e(e);
            return "";
        }
    }

    /**
     * Convert UTC date to Local Date
     * @return - local date in the same "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format
     */
    public static String convertUtcToLocalTime(String utcDate){
        // One formatter parses in UTC, then has its zone switched and prints the same instant in
        // the device zone, with the same pattern and literal Z. Any failure, a null input
        // included, gives an empty string.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(utcDate);
            utcFormat.setTimeZone(TimeZone.getDefault());
            return utcFormat.format(date);
        } catch (Exception e) {
            Timber.e(e);
            return "";
        }
    }

    /**
     * Parse DateTime and return formatted MMMM dd yyyy.
     */
    public static String formatDOB(DateTime dobDateTime) {
        // print(long) uses the formatter's zone, which is unset and so the default, not the zone
        // of dobDateTime. The printed day can therefore differ: UTC midnight shows as the previous
        // day at UTC-5.
        return dtfOut.print(dobDateTime.getMillis());
    }

    /**
     * Next UTC date of a scheduled transfer, by day of week or by day of month
     * @return - formatted date
     */
    public static String formatScheduleTimestamp(Context context, int paymentDay, int paymentDate) {
        String date = "";
        // A payment on today's weekday or date counts as today only until 21:00 UTC; after that it
        // moves to the next week or month.
        DateTime threshold = new DateTime(DateTimeZone.UTC).withHourOfDay(21).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime dtUTC = new DateTime(DateTimeZone.UTC);

        //if paymentDay = 0 then its by date
        if (paymentDay != 0) {
            // withDayOfWeek stays inside the current Monday-to-Sunday week, so an earlier weekday
            // is moved a week ahead. Example: on a Wednesday (3), paymentDay 1 lands on the Monday
            // two days back and becomes next Monday, while paymentDay 5 stays this Friday.
            DateTime dateTime = dtUTC.withDayOfWeek(paymentDay);
            if (dtUTC.getDayOfWeek() > paymentDay) {
                dateTime = dateTime.plusWeeks(1);
            } else if (dtUTC.getDayOfWeek() == paymentDay) {
                if (dtUTC.isAfter(threshold)) {
                    dateTime = dateTime.plusWeeks(1);
                }
            }
            dateTime = new DateTime(dateTime, DateTimeZone.UTC);
            // Printed in UTC, the zone of dateTime, so the day shown is the UTC day.
            date = dtfOutUtil.print(dateTime);
        } else if (paymentDate != 0){
            // withDayOfMonth throws when paymentDate does not exist in the current month, such as
            // 31 in a 30-day month, and nothing here catches it. Example: on the 20th, paymentDate
            // 15 moves to the 15th of next month.
            DateTime dateTime = dtUTC.withDayOfMonth(paymentDate);
            if (dtUTC.getDayOfMonth() > paymentDate) {
                dateTime = dateTime.plusMonths(1);
            } else if (dtUTC.getDayOfMonth() == paymentDate) {
                if (dtUTC.isAfter(threshold)) {
                    dateTime = dateTime.plusMonths(1);
                }
            }
            dateTime = new DateTime(dateTime, DateTimeZone.UTC);
            date = dtfOutUtil.print(dateTime);
        }

        return date;
    }

    /**
     * Replaces only the bottom margin, keeps the other three, and rounds it to whole pixels (12.5
     * becomes 13). The view's layout params must be MarginLayoutParams, or the cast throws.
     */
    public static void setBottomMargin(View view, float bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                Math.round(bottomMargin));
        view.setLayoutParams(layoutParams);
    }

    /**
     * This is used when the ImageView with the text. Where the image contains the color set to the
     * background and the text on top of it. Then we use the background for setting the image.
     */
    public static void setImageResource(ImageView view, int resId){
        view.setBackgroundResource(resId);
    }

    /**
     * Interpret HTML string to display, and add stripUnderlines to any links
     */
    public static void setTextMessage(TextView view, String text) {
        // A null text leaves the view unchanged.
        if (text != null) {
            view.setText(Html.fromHtml(text));
            // Only a parent login gets phone numbers linked, underlines stripped and the link
            // movement method that routes taps to the links.
            if (NicoPrefs.isLoggedAsParent()) {
                Linkify.addLinks(view, Linkify.PHONE_NUMBERS);
                // Runs after Linkify so that the phone links it has just added are swapped as
                // well.
                stripUnderlines(view);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * URLSpan that keeps the link color and the click to its URL but draws no underline.
     */
    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super, which applies the link color and underline, so the underline is
            // turned off last.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Strip the underlines from links in the text
     */
    public static void stripUnderlines(TextView textView) {
        // Copies the text into a SpannableString so its spans can be changed, swaps each URLSpan
        // for a URLSpanNoUnderline over the same range, and sets the copy back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Clears the view first, so an empty or null url leaves it blank instead of keeping an earlier
     * image; otherwise Picasso loads url into it.
     */
    public static void loadImage(ImageView imageView, String url) {
        imageView.setImageDrawable(null);

        if(!TextUtils.isEmpty(url)){
            PicassoClient.getInstance()
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * When a profile is found, shows its avatar with a stroke and puts resIdSubIcon on the
     * sub-icon. For a parent login the profile is the child whose id is childProfileId (none if
     * that id is empty); for a child login it is the logged-in profile. If no profile is found,
     * only imageView gets resIdDef, and the avatar view and the sub-icon keep their state.
     */
    private static void setProfileAvatar(ImageView imageView, ImageView subIconImageView, ProfileAvatarView profileAvatarView, String childProfileId, int resIdSubIcon, int resIdDef) {
        ParentProfile parentProfile = null;

        if (NicoPrefs.isLoggedAsParent()) {
            if (!TextUtils.isEmpty(childProfileId)) {
                parentProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childProfileId);
            }
        } else {
            parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        }

        if (parentProfile != null) {
            profileAvatarView.setVisibility(View.VISIBLE);
            profileAvatarView.profile = parentProfile;
            profileAvatarView.applyStroke = true;
            profileAvatarView.initView();
            subIconImageView.setBackgroundResource(resIdSubIcon);
        } else {
            imageView.setBackgroundResource(resIdDef);
        }
    }

    public static void billingIcon(ImageView imageView, ImageView subIconImageView, String status){
        try {
            // Status strings are upper-cased with Locale.ROOT to match the enum constant names. An
            // unknown value throws IllegalArgumentException, which is logged and leaves the views
            // unchanged. status must be non-null, because the NullPointerException from a null is
            // not caught.
            ActivityMessageType.Billing type = ActivityMessageType.Billing.valueOf(status.toUpperCase(Locale.ROOT));
            imageView.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle);

            // Only these three types set the alert badge; other billing types leave the sub-icon
            // as it was.
            if (type == ActivityMessageType.Billing.TRIAL_END_SOON ||
                    type == ActivityMessageType.Billing.ACH_FAIL_1 ||
                    type == ActivityMessageType.Billing.ACH_FAIL_3) {

                subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
            }

        } catch (IllegalArgumentException e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Sets the card-status icon and badge; several statuses go through setProfileAvatar to show a
     * child's avatar. Statuses without a case leave both views unchanged.
     */
    public static void cardStatusIcon(ImageView imageView, ImageView subIconImageView, String status, ProfileAvatarView profileAvatarView, String childProfileId){
        try {
            ActivityMessageType.CardStatus type = ActivityMessageType.CardStatus.valueOf(status.toUpperCase(Locale.ROOT));

            switch (type) {
                case CARDRETURNED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(imageView, subIconImageView, profileAvatarView, childProfileId, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1, R.drawable.ic_rb_card_40);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1);
                    }
                    // Runs after setProfileAvatar, so the sub-icon ends up as the alert badge even
                    // though setProfileAvatar set the card badge.
                    subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case ACTIVATED:
                    setProfileAvatar(imageView, subIconImageView, profileAvatarView, childProfileId, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1, R.drawable.ic_rb_card_40);
                    break;
                case NEWCARDSHIPPED:
                case REPLACEMENTSHIPPED:
                case UNLOCKED:
                    imageView.setBackgroundResource(R.drawable.ic_rb_card_40);
                    subIconImageView.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case LIMIT_REACHED:
                    setProfileAvatar(imageView, subIconImageView, profileAvatarView, childProfileId, R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1, R.drawable.ic_rb_card_40);
                    break;
                case NEG_BAL:
                    imageView.setBackgroundResource(R.drawable.ic_rb_card_40);
                    subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case PINCHANGED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(imageView, subIconImageView, profileAvatarView, childProfileId, R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1, R.drawable.ic_rb_info_logo_40_blue_filled);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_rb_card_40);
                        subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    }
                    break;
                case LOCKED:
                    imageView.setBackgroundResource(R.drawable.ic_rb_card_40);
                    subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_lock_badge_24_neutral_1);
                    break;
                case DEACTIVATED:
                case LOST:
                    imageView.setBackgroundResource(R.drawable.ic_rb_card_disabled_40);
                    subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
            }
        } catch (IllegalArgumentException e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Colors the status text red or dark for a few statuses. Any other status leaves the color as
     * it was, and an unknown one is logged.
     */
    public static void cardStatusTextColor(TextView view, String status){
        try {
            ActivityMessageType.CardStatus type = ActivityMessageType.CardStatus.valueOf(status.toUpperCase(Locale.ROOT));
            // cases are ordinals of ActivityMessageType.CardStatus
            switch (type.ordinal()){
                // Adding or reordering constants in ActivityMessageType.CardStatus changes which
                // statuses these numbers select.
                case 29:
                case 30:
                case 31:
                case 40:
                    view.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.red_nico));
                    break;
                case 28:
                case 32:
                    view.setTextColor(ContextCompat.getColor(TeenApplication.getAppContext(), R.color.dark_nico));
                    break;
            }
        } catch (IllegalArgumentException e){
            Timber.d(e.getMessage());
        }
    }

    /**
     * Binds activityFeed to the feed view. A null item skips binding, and any exception from
     * setType is logged at debug level and not rethrown.
     */
    public static void feedItem(FeedItemView view, ActivityFeed activityFeed) {
        try {
            if (activityFeed != null)
                view.setType(activityFeed);
        } catch (Exception e){
            Timber.d("activityFeed Exception" + e);
        }
    }

    /**
     * Writes the parent-side text for a scheduled transfer. type must be the exact enum name,
     * because it is not upper-cased here, unlike in the other mappers; otherwise valueOf throws to
     * the caller. amount must parse as a float. Types other than W2C and W2V leave the view
     * unchanged.
     */
    public static void showScheduleTransferText(TextView view, String type, String amount, String day, String name){

        TransferType transferType = TransferType.valueOf(type);
        switch (transferType) {
            case W2C:
                // The resource receives the formatted amount (25 gives "$25"), the capitalized day
                // and the name, in that order.
                String taskW2C = String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_card_parent), formatCurrency(Float.parseFloat(amount)), Commons.capitalizeName(day), name);
                view.setText(Html.fromHtml(taskW2C));
                break;
            case W2V:
                String taskW2V = String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_vault_parent), formatCurrency(Float.parseFloat(amount)), Commons.capitalizeName(day), name);
                view.setText(Html.fromHtml(taskW2V));
                break;
        }
    }

    /**
     * Sets the feed icon and badge for a transaction subtype. An unknown subtype falls back to the
     * blue info logo with a transparent sub-icon. Cases that call setProfileAvatar show a profile
     * avatar when one is found and the given default icon otherwise.
     */
    public static void transactionStatusIcon(ImageView activityIconVIew, ImageView activityIconSubview,ProfileAvatarView profileAvatarView, String status, String childId) {
        try {
            ActivityMessageType.Transaction transaction = ActivityMessageType.Transaction.valueOf(status.toUpperCase(Locale.ROOT));
            switch (transaction) {
                case TRANSFER_VAULT_TO_WALLET:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case TRANSFER_CARD_TO_WALLET:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_card_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case RECURRENT_COMPLETED_VAULT:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView, childId,R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_40);
                        activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    }
                    break;
                case ONETIME_COMPLETED_VAULT:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case ONETIME_COMPLETED_CARD:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_card_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case RECURRENT_SCHEDULED_CARD:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_card_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case RECURRENT_SCHEDULED_VAULT:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case TRANSFER_FROM_VAULT_TO_CARD:
                case TRANSFER_FROM_CARD_TO_VAULT:
                    setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_move_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    break;
                // A parent sees the wallet icon with an alert badge; a child sees the insight icon
                // with no badge.
                case UPCOMING_RECURRENT:
                    if (NicoPrefs.isLoggedAsParent()) {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_wallet_40);
                        activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.msg_insight);
                        activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    }
                    break;
                case LIMIT_REACHED:
                    setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1,R.drawable.ic_rb_category_shopping_40_blue_filled);
                    break;
                case TRANSACTION_APPROVED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView, childId,R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_category_shopping_40_blue_filled);
                        activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    }
                    break;
                case TRANSACTION_PENDING:
                    setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    break;
                case TRANSACTION_EXPIRED:
                    setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    break;
                case TRANSACTION_REJECTED:
                case TRANSACTION_BLOCKED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_card_40);
                        activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    }
                    break;
                // Both logins get the same wallet icon and alert badge.
                case RECURRENT_TRANSFER_FAILED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_wallet_40);
                        activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_wallet_40);
                        activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    }
                    break;
                case ALMOST_EMPTY_WALLET:
                case LOW_BALANCE:
                case WALLET_DEBIT_INSTANTCASH:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_wallet_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case PENDING_BANK:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_pending_badge_24_neutral_1);
                    break;
                case COMPLETED_BANK:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_1);
                    break;
                case FAILED_BANK:
                case CANCELLED_BANK:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    break;
                case VERIFY_BANK_ACCOUNT:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                // Only the main icon is set; the sub-icon keeps whatever it had before.
                case ACH_VELOCITY:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_info_ic_alert_40_orange);
                    break;
                case BLOCKED_BANK:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_reject_badge_24_neutral_1);
                    break;
                case RELINK_BANK_ACCOUNT:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_rb_accounts_ic_bank_40);
                    activityIconSubview.setBackgroundResource(R.drawable.ic_icbadgesicunlinkedbadge24neutral1);
                    break;
                case FEE_REVERSAL_CARDEXPEDITEDFEE:
                case FEE_REVERSAL_CARDREPLACEMENT:
                case RECURRENT_COMPLETED_CARD:
                case REFUND_CARD_REPLACEMENT_FEE:
                case REFUND_CARD_EXPEDITED_SHIPPING_FEE:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(activityIconVIew,activityIconSubview,profileAvatarView,childId,R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1,R.drawable.ic_rb_info_logo_40_blue_filled);
                    } else {
                        activityIconVIew.setBackgroundResource(R.drawable.ic_rb_card_40);
                        activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    }
                    break;
                case FEE_REVERSAL_GENERIC:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_info_ic_logo_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;
                case FEE_REVERSAL:
                case REFUND_CARD_GENERIC:
                    activityIconVIew.setBackgroundResource(R.drawable.ic_info_ic_logo_40);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                    break;


            }
        } catch (IllegalArgumentException e) {
            // Reached only for a status that is not a Transaction constant; a null status throws
            // NullPointerException, which this handler does not catch.
            activityIconVIew.setBackgroundResource(R.drawable.ic_rb_info_logo_40_blue_filled);
            activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
        }
    }
    
    /**
     * Icon for a task feed row. For a completed task, a parent sees the child's photo or, without
     * one, the default kid avatar, and a child sees pendingInsightIcon. The other listed statuses
     * show pendingInsightIcon. The image source is cleared first, so only the loaded photo or a
     * background remains.
     */
    public static void taskStatusIcon(ImageView taskImageView,String status,String childImage,int pendingInsightIcon) {
		try {
			ActivityMessageType.Task taskStatus = ActivityMessageType.Task.valueOf(status.toUpperCase(Locale.ROOT));
			taskImageView.setImageDrawable(null);
			switch(taskStatus) {
			case COMPLETED:
				if(NicoPrefs.isLoggedAsParent()) {
					if(!TextUtils.isEmpty(childImage)) {
						// Picasso crops the photo to 100 by 100 pixels and shows avatar_kid while
						// it loads.
						PicassoClient.getInstance().load(childImage)
                        .centerCrop()
                        .resize(100, 100)
                        .placeholder(R.drawable.avatar_kid)
                        .into(taskImageView);
					} else {
                        taskImageView.setBackgroundResource(R.drawable.avatar_kid);
					}
				} else {
                    taskImageView.setBackgroundResource(pendingInsightIcon);
				}
				break;
			case CREATED:
			case APPROVED:
			case REJECTED:
			case LOW_BALANCE:
			case AUTO_APPROVED:			
				taskImageView.setBackgroundResource(pendingInsightIcon);
				break;
			}
		} catch(IllegalArgumentException e) {
			
		}
	}
    
    /**
     * Feed icons for task notifications. A parent sees the child's avatar for a completed task
     * when childId is set, and a vault-limit entry shows a child avatar for any login. The other
     * statuses use the chores icon with a reject badge, an alert badge or no badge. An unknown
     * status only sets the chores background.
     */
    public static void taskNotificationIcon(ImageView backGroundImageView,ImageView activityIconSubview,ProfileAvatarView profileAvatarView,String status, String childId) {
		try {
            ActivityMessageType.Task taskStatus = ActivityMessageType.Task.valueOf(status.toUpperCase(Locale.ROOT));
            switch(taskStatus) {
            case COMPLETED:
            	if(NicoPrefs.isLoggedAsParent() && !TextUtils.isEmpty(childId)) {
                   ParentProfile childProfile = getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childId);
                   profileAvatarView.setVisibility(View.VISIBLE);
                   profileAvatarView.profile = childProfile;
                   profileAvatarView.applyStroke = true;
                    profileAvatarView.initView();
                   activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_chore_badge_24_neutral_1);
            	} else {
                    backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                    activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
            	}
            	break;
            case REJECTED:
            case RECUR_WEEKLY_REJECTED:
            case RECUR_MONTHLY_REJECTED:
            case SCHEDULED_REJECTED:
            case REJECTED_MULTIPLE:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_reject_badge_24_neutral_1);
            	break;
            case SCHEDULED_CREATED:
            case APPROVED_MULTIPLE:
            case CREATED:
            case RECUR_WEEKLY_CREATED:
            case RECUR_MONTHLY_CREATED:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
            	break;
            case AUTO_APPROVED:
            case APPROVED:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
            	break;
            case LOW_BALANCE:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_accounts_ic_wallet_40);
                activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
            	break;
            case MAX_LIMIT_VAULT:           
                // The lookup runs whatever the login type or childId, so the avatar view can
                // receive a null profile when no child matches.
                ParentProfile childProfile = getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childId);
                profileAvatarView.setVisibility(View.VISIBLE);
                profileAvatarView.profile = childProfile;
                profileAvatarView.applyStroke = true;
                profileAvatarView.initView();
                activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                    	
                    break;
            case DELETED:
            case UPDATED:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                activityIconSubview.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
                break;
            default:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                break;
            }
       	 } catch(IllegalArgumentException e) {
       		backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
       	 }
	}
    
    /**
     * Feed icons for system messages. ONBOARDED shows the child's avatar to a parent when childId
     * is set and changes nothing otherwise. ACTIVATION_REMINDER sets only the background. Every
     * other constant sets the info logo and a transparent sub-icon.
     */
    public static void systemNotificationIcon(ImageView backGroundImageView,ImageView activityIconSubview, ProfileAvatarView profileAvatarView, String status, String childId) {
		try {
            ActivityMessageType.System systemStatus = ActivityMessageType.System.valueOf(status.toUpperCase(Locale.ROOT));
            switch(systemStatus) {
            case ONBOARDED:
                if (NicoPrefs.isLoggedAsParent() && !TextUtils.isEmpty(childId)) {
                    ParentProfile childProfile = getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childId);
                    profileAvatarView.setVisibility(View.VISIBLE);
                    profileAvatarView.profile = childProfile;
                    profileAvatarView.applyStroke = true;
                    profileAvatarView.initView();
                }
                break;
            case ACTIVATION_REMINDER:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle);
                break;
            default:
                backGroundImageView.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle);
                activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
                break;
            }
        	
       	 } catch(IllegalArgumentException e) {
       		 backGroundImageView.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle);
       	 }
	}
    
    /**
     * Builds a list row of type HEADER whose display message is the month label.
     */
    public static ActivityFeed getHeaderFeedItem(String month) {
		ActivityFeed headerFeedItem = new ActivityFeed();
		headerFeedItem.setMessageType(FeedItemMessageType.HEADER);
		headerFeedItem.setDisplayMessage(month);
		return headerFeedItem;	  
	}
    
    /**
     * Builds a Header model holding the month label.
     */
    public static Header getHeaderItem(String month) {
		Header headerItem = new Header();
		headerItem.setHeader(month);
		return headerItem;	  
	}
    
    /**
     * Applies a NORMAL style span from the first '(' to the end, such as over "(3)" in "Pending
     * (3)". Text without '(' gets no span.
     */
    public static SpannableStringBuilder formatStatusCount(String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        int indexOfStart = msg.indexOf('(');
        if (indexOfStart != -1) {
            int lengthOfMsg = msg.length();
            builder.setSpan(new StyleSpan(Typeface.NORMAL), indexOfStart, lengthOfMsg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
    
    /**
     * Replaces whatever is in main_layout with fr and records the change on the back stack under
     * tag, so back returns to the previous screen. commit() runs asynchronously;
     * synchronizeBottomNavigation calls executePendingTransactions when the change has to be
     * applied at once.
     */
    public static void launchFragment(FragmentTransaction ft, Fragment fr, String tag) {
		ft.replace(R.id.main_layout, fr, tag).addToBackStack(tag).commit();

	}

	/**
	 * Same replacement without a back-stack entry, so back does not return to the replaced
	 * fragment.
	 */
	public static void launchFragmentNoBackStack(FragmentTransaction ft, Fragment fr, String tag) {
		ft.replace(R.id.main_layout, fr, tag).commit();

	}
    
    /**
     * Next date of a weekly or monthly transfer, in UTC. It uses the same 21:00 UTC cut-off and
     * the same week or month roll-over as formatScheduleTimestamp. Any other recurrence returns
     * null.
     */
    public static DateTime getNextDate(int dayOfWeek, int dayOfMonth, String recurrence) {

        // Transfers on the current day count only until 21:00 UTC; after that the next occurrence is used.
        DateTime endOfMasterTransferTime = new DateTime(DateTimeZone.UTC).withHourOfDay(21).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime currentTime = new DateTime(DateTimeZone.UTC);

        if (recurrence.equals("weekly")) {
            DateTime nextDate;
            // Maps 0 to 7, Joda's Sunday. Values 1 to 6 already mean Monday to Saturday in both
            // numberings, matching dayOfWeek's array.
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }

            nextDate = currentTime.withDayOfWeek(dayOfWeek);

            if (currentTime.getDayOfWeek() > dayOfWeek) {
                nextDate = nextDate.plusWeeks(1);
            } else if (currentTime.getDayOfWeek() == dayOfWeek) {
                if (currentTime.isAfter(endOfMasterTransferTime)) {
                    nextDate = nextDate.plusWeeks(1);
                }
            }
            return new DateTime(nextDate, DateTimeZone.UTC);
        } else if (recurrence.equals("monthly")) {
            DateTime nextDate;
            // dayOfMonth must exist in the current month, or withDayOfMonth throws.
            nextDate = currentTime.withDayOfMonth(dayOfMonth);
            if (currentTime.getDayOfMonth() > dayOfMonth) {
                nextDate = nextDate.plusMonths(1);
            } else if (currentTime.getDayOfMonth() == dayOfMonth) {
                if (currentTime.isAfter(endOfMasterTransferTime)) {
                    nextDate = nextDate.plusMonths(1);
                }
            }
            return new DateTime(nextDate, DateTimeZone.UTC);
        }
        return null;
    }
    
    /**
     * Prints getNextDate as weekday, short month and day, in UTC. Returns an empty string when the
     * recurrence is neither weekly nor monthly.
     */
    public static String formatScheduleTimestamp(Context context, int dayOfWeek, int dayOfMonth, String recurrence) {
        DateTime nextDate = getNextDate(dayOfWeek, dayOfMonth, recurrence);
        if (nextDate != null) {
            return dtfOutUtil.print(nextDate);
        }
        return ("");
    }

    /**
     * True only when a profile is stored and it has more than one child.
     */
    public static boolean isKidSelectionAllowed() {
        return NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 1;
    }
    
    /**
     * Same as the four-argument formatScheduleTimestamp but with the full month name and a
     * two-digit day.
     */
    public static String formatScheduleTransferTimestamp(Context context, int dayOfWeek, int dayOfMonth, String recurrence) {
        DateTime nextDate = getNextDate(dayOfWeek, dayOfMonth, recurrence);
        if (nextDate != null) {
            return dtfOutSchedule.print(nextDate);
        }
        return ("");
    }

    /**
     * Turns each links[i] into a clickable span backed by clickableSpans[i], optionally colored
     * and bold. Only the first occurrence of each link is spanned. A link missing from the text
     * gives index -1, for which setSpan throws. clickableSpans must be at least as long as links.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans, int foregroundColor, boolean isBold) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (foregroundColor != NO_COLOR) {
                spannableString.setSpan(new ForegroundColorSpan(foregroundColor), startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isBold) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod routes taps to the ClickableSpans, and BufferType.SPANNABLE keeps the
        // spans on the text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same as the overload above, without color or bold.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    /**
     * Fills a transaction feed item's thumbnails, status and message for the current viewer and
     * returns the same object. The subtype is upper-cased to a Transaction constant. An unknown
     * subtype, a constant with no case, or an amount that does not parse gives null, but the
     * message type set first stays on the passed item. Parent wording names childName; child
     * wording addresses the child.
     */
    public static ActivityFeed getTransformedTransactionItem(ActivityFeed feedItem, boolean parentLoggedIn, String childName) {
        feedItem.setMessageType(FeedItemMessageType.TRANSACTION);
        try {
            // Float.valueOf and parseFloat throw NumberFormatException, a subclass of
            // IllegalArgumentException, so a bad amount lands in the same catch as an unknown
            // subtype.
            ActivityMessageType.Transaction transactionType = ActivityMessageType.Transaction.valueOf(feedItem.getSubType().toUpperCase(Locale.ROOT));
            switch (transactionType) {
                case RECURRENT_COMPLETED_VAULT:
                    // A parent gets only the badge and the background is left as it was; a child
                    // gets the full vault icon.
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                    }
                    if (parentLoggedIn) {
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_rec_transfer_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), feedItem.getContent().getParams().getFrequency(), childName));
                    } else {
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.amt_received_self)));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_rec_transfer_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), feedItem.getContent().getParams().getFrequency()));
                    }
                    return feedItem;
                case RECURRENT_COMPLETED_CARD:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_rec_transfer_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), feedItem.getContent().getParams().getFrequency(), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.amt_received_self)));
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_rec_transfer_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), feedItem.getContent().getParams().getFrequency()));
                    }
                    return feedItem;
                case TRANSFER_VAULT_TO_WALLET:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_withdrew_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_withdrew_parent));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_wallet), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case TRANSFER_CARD_TO_WALLET:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_withdrew_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet_from_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_withdrew_parent));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_wallet_from_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case ONETIME_COMPLETED_VAULT:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_received_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case ONETIME_COMPLETED_CARD:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_received_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case PENDING_BANK:
                    // The status comes from the enum's value, not from a string resource.
                    feedItem.setStatus(ActivityMessageType.TransactionStatus.PENDING.getValue());
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_pending_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case FAILED_BANK:
                case CANCELLED_BANK:
                    feedItem.setStatus(ActivityMessageType.TransactionStatus.FAILED.getValue());
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_failed_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case COMPLETED_BANK:
                    // COMPLETED_BANK keeps its status and thumbnails, and instead turns on the
                    // positive action and stores childName.
                    feedItem.setShowPositiveAction(true);
                    feedItem.setChildName(childName);
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_completed_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case TRANSACTION_APPROVED:
                    // Negative amounts are purchases or fees; the rest are refunds.
                    if (Float.valueOf(feedItem.getContent().getParams().getAmount()) < 0) {
                        // A negative amount whose purchase subtype is "fee", in any letter case,
                        // is shown as a fee, with the store as the status. Example: "-4.5" gives
                        // "$4.50", because Math.abs drops the sign.
                        if (!TextUtils.isEmpty(feedItem.getContent().getParams().getPurchaseSubType()) && feedItem.getContent().getParams().getPurchaseSubType().equalsIgnoreCase("fee")) {
                            feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                            if (parentLoggedIn) {
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                            }
                            String displayMessage = parentLoggedIn ?
                                    String.format(TeenApplication.getAppContext().getString(R.string.transaction_fee_parent), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname())
                                    : String.format(TeenApplication.getAppContext().getString(R.string.transaction_fee_child), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                            feedItem.setStatus(feedItem.getContent().getParams().getStore());
                            feedItem.setDisplayMessage(displayMessage);
                            return feedItem;
                        } else {
                            feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                            if (parentLoggedIn) {
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                            }
                            String childNameText = parentLoggedIn ?
                                    String.format(TeenApplication.getAppContext().getString(R.string.name_spent), new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname())
                                    : TeenApplication.getAppContext().getString(R.string.spent);
                            feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_approved), childNameText));
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_approved), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                            return feedItem;
                        }
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                        if (parentLoggedIn) {
                            feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                        }
                        // The refund status wording is built in code in English, not taken from a
                        // resource.
                        String childNameText = parentLoggedIn ? String.format("%s refunded", new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname()) : "Refund";
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_refund), childNameText));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_refund), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case RECURRENT_TRANSFER_FAILED:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_recurring_failed_parent), RebrandingUtilsKt.possessiveString(childName)));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_info_scheduled);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.msg_recurring_failed_child));
                    }
                    return feedItem;
                case TRANSACTION_PENDING:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                        // The first name comes from the recipient id through HelperFunctions, not
                        // from childName.
                        String firstname = new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname();
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_pending), firstname));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_pending), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_child_transaction_pending)));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transaction_pending), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case TRANSACTION_REJECTED:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        String firstname = new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname();
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_rejected), firstname));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_rejected), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_child_transaction_rejected));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transaction_rejected), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case TRANSACTION_EXPIRED:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        String firstname = new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname();
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.purchase_expired_status), firstname));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.purchase_expired_msg), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.purchase_child_expired_status)));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.purchase_child_expired_msg), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case TRANSACTION_BLOCKED:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_info_ic_alert_40_orange);
                        String firstname = new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname();
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_blocked), firstname));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_blocked), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_child_transaction_blocked)));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transaction_blocked), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case TRANSFER_FROM_VAULT_TO_CARD:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.amt_transferred), childName));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_kid_transfer_vault_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_transferred_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_kid_transfer_vault_to_card), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case TRANSFER_FROM_CARD_TO_VAULT:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.amt_transferred), childName));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_kid_transfer_card_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_transferred_self));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_kid_transfer_card_to_vault), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case LIMIT_REACHED:
                    feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                    // Worded the same for both logins; the status comes from the PURCHASE_BLOCKED
                    // enum value.
                    feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                    feedItem.setStatus(ActivityMessageType.TransactionStatus.PURCHASE_BLOCKED.getValue());
                    feedItem.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.msg_card_limit_reached));
                    return feedItem;
                case REFUND_CARD_REPLACEMENT_FEE:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_refund_card_replacement_fee));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_parent), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount()))), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_refund_card_replacement_fee)));
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_kid), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case REFUND_CARD_EXPEDITED_SHIPPING_FEE:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_refund_expedited_card_replacement_fee));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_parent), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount()))), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_refund_expedited_card_replacement_fee)));
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_kid), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case FEE_REVERSAL:
                // For a child login these subtypes return the item with only its message type
                // changed.
                case REFUND_CARD_GENERIC:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_info_ic_logo_40);
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_refund_monthly_fee));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_monthly_fee), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                // childName is passed for two format arguments of the parent resource.
                case TRANSFER_FROM_CARD_TO_VAULT_P:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount()))), childName, childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault_kid), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case TRANSFER_FROM_VAULT_TO_CARD_P:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount()))), childName, childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card_kid), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case UPCOMING_RECURRENT:
                    if (parentLoggedIn) {
                        // dueIn is passed through as given; no amount is formatted for this
                        // subtype.
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_upcoming_recurrent), childName, feedItem.getContent().getParams().getDueIn()));
                    } else {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_upcoming_recurrent), feedItem.getContent().getParams().getDueIn()));
                    }
                    return feedItem;
                case ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet_from_card_account_closed), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_wallet_from_card_account_closed), formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
                case ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet), formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_transfer_to_wallet_from_vault_account_closed), formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount()))));
                    }
                    return feedItem;
            }
        } catch (IllegalArgumentException e) {
            // Covers an unknown subtype and an amount that does not parse; both give null.
            Timber.e("Received unknown subtype. ");
            return null;
        }
        // Reached for a Transaction constant that has no case above.
        return null;
    }


    /**
     * Fills an account-detail row from a UnifiedTransaction's feed message in place and returns
     * that same message. Card-status messages are handled by subtype name, everything else by the
     * ordinal of its Transaction constant, and accountType picks the vault or card wording for
     * transfers. The message is returned even when nothing matched.
     */
    public static ActivityFeed populateAccountDetailItem(Context appContext, UnifiedTransaction transaction,
                                                         boolean isParentLogin, String childName, AccountType accountType) {
        ActivityFeed activityFeed = transaction.getFeedMessage();
        try {
            // createdAt is copied before any subtype check, so even an item without a subtype gets
            // it.
            activityFeed.setCreatedAt(transaction.getCreatedAt());

            // An empty subtype skips all wording and returns the item with only createdAt set.
            if (!TextUtils.isEmpty(activityFeed.getSubType())) {
                if (activityFeed.getType().equalsIgnoreCase(ActivityMessageType.CARD_STATUS.getValue())) {
                    ActivityMessageType.CardStatus cardStatus = ActivityMessageType.CardStatus.valueOf(
                            activityFeed.getSubType().toUpperCase());
                    switch (cardStatus) {
                        // Only a returned card is worded; other card statuses pass through
                        // unchanged.
                        case CARDRETURNED: {
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_returned_title), childName));
                                // The HTML resource is parsed and then flattened back to plain
                                // text with toString, so its tags and markup are dropped.
                                activityFeed.setDisplayMessage(HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_returned_msg), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_card_returned_title)));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_card_returned_msg)));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    ActivityMessageType.Transaction transactionType = ActivityMessageType
                            .Transaction.valueOf(activityFeed.getSubType().toUpperCase(Locale.ROOT));
                    // Cases are keyed on the declaration order of ActivityMessageType.Transaction
                    switch (transactionType.ordinal()) {
                        case 13: // cash out from the vault to the wallet
                            if (isParentLogin) {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_withdrew_self));
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_vault_to_wallet_msg_parent),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())), childName));
                            } else {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_withdrew_parent));
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_vault_to_wallet_msg_child),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;
                        case 14: // cash out from the card to the wallet
                            if (isParentLogin) {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_withdrew_self));
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_card_to_wallet_msg_parent),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())), childName));
                            } else {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_withdrew_parent));
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_card_to_wallet_msg_child),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;
                        case 7: // recurring payment into the vault
                            // The message is set before the login check, so both viewers share it;
                            // only the header and thumbnails differ.
                            activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.recurrent_completed_vault_msg), formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())), activityFeed.getContent().getParams().getFrequency()));
                            if (isParentLogin) {
                                activityFeed.setThumbnailBackground(R.drawable.coin_m);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_received_child), childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_received_self));
                            }
                            break;
                        case 4: // one-time payment into the vault
                            if (isParentLogin) {
                                activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_received_child), childName));
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.onetime_completed_vault_msg_parent),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            } else {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_received_self));
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.onetime_completed_vault_msg_child),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;
                        case 5: // one-time payment onto the card
                            if (isParentLogin) {
                                activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_received_child), childName));
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.onetime_completed_card_msg_parent),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            } else {
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_received_self));
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.onetime_completed_card_msg_child),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;

                        case 12: // transfer from the vault to the card
                            // Switching on a null accountType throws NullPointerException, which
                            // the IllegalArgumentException handler does not catch. The move cases
                            // further down compare with ==, so a null there just sets nothing.
                            switch (accountType) {
                                case VAULT: {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_from_vault_to_card_msg_for_vault), formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                                    if (isParentLogin) {
                                        activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_transferred), childName));
                                    } else {
                                        activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_transferred_self));
                                    }
                                    break;
                                }
                                case CARD: {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_from_vault_to_card_msg_for_card), formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                                    if (isParentLogin) {
                                        activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_transferred), childName));
                                    } else {
                                        activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_transferred_self));
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;

                        case 11: // transfer from the card to the vault
                            switch (accountType) {
                                case VAULT: {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_from_card_to_vault_msg_for_vault), formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                                    if (isParentLogin) {
                                        activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_transferred), childName));
                                    } else {
                                        activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_transferred_self));
                                    }
                                    break;
                                }

                                case CARD: {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.transfer_from_card_to_vault_msg_for_card), formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount()))));
                                    if (isParentLogin) {
                                        activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_transferred), childName));
                                    } else {
                                        activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_transferred_self));
                                    }
                                    break;
                                }

                                default:
                                    break;
                            }
                            break;

                        // Ordinals 38 and 40 share this wording.
                        case 38:
                        case 40: // refund of the card replacement fee
                            activityFeed.setDisplayMessageHeader(appContext.getString(R.string.status_refund_card_replacement_fee));
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_refund_card_replacement_fee_parent),
                                        formatCurrency(Math.abs(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount()))), childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_refund_card_replacement_fee_kid),
                                        formatCurrency(Math.abs(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount())))));
                            }
                            break;

                        case 39: // refund of the expedited card replacement fee
                            activityFeed.setDisplayMessageHeader(appContext.getString(R.string.status_refund_expedited_card_replacement_fee));
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_refund_card_replacement_fee_parent),
                                        formatCurrency(Math.abs(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount()))), childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_refund_card_replacement_fee_kid),
                                        formatCurrency(Math.abs(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount())))));
                            }
                            break;

                        case 29: // card balance moved to the wallet on account closing
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_transfer_to_wallet_from_card_account_closed),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())),
                                        childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_transfer_to_wallet_from_card_account_closed),
                                        formatCurrency(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;

                        case 30: // vault balance moved to the wallet on account closing
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_transfer_to_wallet),
                                        formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())),
                                        childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_transfer_to_wallet_from_vault_account_closed),
                                        formatCurrency(Float.parseFloat(
                                                activityFeed.getContent().getParams().getAmount()))));
                            }
                            break;

                        case 20: // expired purchase
                            activityFeed.setDisplayMessageHeader(appContext.getString(R.string.purchase_expired));
                            activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.purchase_expired_msg), formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))), activityFeed.getContent().getParams().getStore()));
                            if (isParentLogin) {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                            }
                            break;
                        case 21: { // pending purchase
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                                // The first name comes from the recipient id through
                                // HelperFunctions, not from childName.
                                String childName1 = new HelperFunctions().findChildProfile(activityFeed.getRecipientId()).getFirstname();
                                activityFeed.setStatus(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.status_transaction_pending), childName1));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_transaction_pending),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                activityFeed.setStatus(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.status_child_transaction_pending)));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_transaction_pending),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                            }
                            break;
                        }
                        case 19: { // rejected purchase

                            if (isParentLogin) {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setStatus(String.format(appContext.
                                        getString(R.string.status_transaction_rejected), childName));
                                activityFeed.setDisplayMessage(String.format(appContext.
                                                getString(R.string.purchase_approved),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                                activityFeed.setStatus(TeenApplication.getAppContext().
                                        getString(R.string.status_child_transaction_rejected));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_transaction_rejected),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                            }
                            break;
                        }
                        case 18: { // blocked purchase
                            if (isParentLogin) {
                                activityFeed.setStatus(String.format(appContext.
                                        getString(R.string.status_transaction_blocked), childName));
                                activityFeed.setDisplayMessage(String.format(appContext.
                                                getString(R.string.purchase_approved),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                                activityFeed.setStatus(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.status_child_transaction_blocked)));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_transaction_blocked),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));

                            }
                            break;
                        }

                        case 8: // recurring payment onto the card
                            activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.recurrent_completed_card_msg),
                                    formatCurrency(Float.valueOf(activityFeed.getContent().getParams().getAmount())),
                                    activityFeed.getContent().getParams().getFrequency()));
                            activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                            activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                            if (isParentLogin) {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_received_child), childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.transparent_subicon);
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_received_self));
                            }
                            break;
                        case 17: { // card purchase, a fee or a refund
                            // The sign of the amount picks the wording: negative is a purchase, or
                            // a fee when the purchase subtype is "fee"; zero or positive is a
                            // refund.
                            if (Float.valueOf(activityFeed.getContent().getParams().getAmount()) < 0) {
                                if (!TextUtils.isEmpty(activityFeed.getContent().getParams().getPurchaseSubType())
                                        && activityFeed.getContent().getParams().getPurchaseSubType()
                                        .equalsIgnoreCase("fee")) {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                    String displayMssg = "";
                                    if (isParentLogin) {
                                        activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                                        String childName1 = new HelperFunctions()
                                                .findChildProfile(activityFeed.getRecipientId()).getFirstname();
                                        displayMssg = String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.transaction_fee_parent),
                                                formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent()
                                                        .getParams().getAmount()))), childName1);
                                    } else {
                                        displayMssg = String.format(TeenApplication.getAppContext()
                                                .getString(R.string.transaction_fee_child),
                                                formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent()
                                                        .getParams().getAmount()))));
                                    }
                                    activityFeed.setStatus(activityFeed.getContent().getParams().getStore());

                                    activityFeed.setDisplayMessage(displayMssg);
                                    // This break leaves case 17, so the purchase wording below is
                                    // skipped for a fee.
                                    break;
                                }
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                String displayMssg = "";
                                if (isParentLogin) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                                    String childName1 = new HelperFunctions()
                                            .findChildProfile(activityFeed.getRecipientId()).getFirstname();
                                    displayMssg = String.format(TeenApplication.getAppContext()
                                            .getString(R.string.name_spent), childName1);
                                } else {
                                    displayMssg = TeenApplication.getAppContext()
                                            .getString(R.string.spent);
                                }
                                activityFeed.setStatus(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.status_transaction_approved), displayMssg));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_transaction_approved),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));

                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                                String displayMssg = "";
                                if (isParentLogin) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                                    String childName1 = new HelperFunctions()
                                            .findChildProfile(activityFeed.getRecipientId()).getFirstname();
                                    displayMssg = String.format("%s refunded", childName1);
                                } else {
                                    displayMssg = "Refund";
                                }
                                activityFeed.setStatus(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.status_transaction_refund), displayMssg));
                                activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_transaction_refund),
                                        formatCurrency(Math.abs(Float.valueOf(activityFeed.getContent().getParams().getAmount()))),
                                        activityFeed.getContent().getParams().getStore()));
                            }
                            break;

                        }

                        case 24: { // card limit reached
                            activityFeed.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                            activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                            activityFeed.setStatus(ActivityMessageType.TransactionStatus.PURCHASE_BLOCKED.getValue());
                            activityFeed.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.msg_card_limit_reached));
                            break;
                        }
                        case 42: { // parent moving money from the card to the vault
                            if (isParentLogin) {
                                // With any other accountType, null included, nothing is set for
                                // this entry.
                                if (accountType == AccountType.VAULT) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault_plus), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount()))), childName, childName));
                                } else if (accountType == AccountType.CARD) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount()))), childName, childName));
                                }
                            } else {
                                if (accountType == AccountType.VAULT) {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                                    activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault_kid_plus), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount())))));
                                } else if (accountType == AccountType.CARD) {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                                    activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault_kid), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount())))));
                                }
                            }
                            break;
                        }
                        case 43: { // parent moving money from the vault to the card
                            if (isParentLogin) {
                                if (accountType == AccountType.VAULT) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount()))), childName, childName));
                                } else if (accountType == AccountType.CARD) {
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card_plus), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount()))), childName, childName));
                                }
                            } else {
                                if (accountType == AccountType.VAULT) {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                                    activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card_kid), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount())))));
                                } else if (accountType == AccountType.CARD) {
                                    activityFeed.setThumbnailBackground(R.drawable.ic_info_ic_move_40_blue_filled);
                                    activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext().getString(R.string.status_parent_move_kid)));
                                    activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                                    activityFeed.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card_kid_plus), formatCurrency(Math.abs(Float.parseFloat(activityFeed.getContent().getParams().getAmount())))));
                                }
                            }
                            break;
                        }
                        case 23: { // payment for a completed task, paid into the vault
                            String titleTaskName = activityFeed.getContent().getParams().getTaskName();
                            // A missing task name becomes empty, so the format never prints
                            // "null".
                            if (TextUtils.isEmpty(titleTaskName)) {
                                titleTaskName = "";
                            }
                            if (activityFeed.getContent().getParams().getType() == null) {
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg), formatCurrency(
                                        Float.parseFloat(activityFeed.getContent().getParams().getAmount())), titleTaskName));
                            } else {
                                // The type is matched case-sensitively. "scheduled" uses the
                                // one-time text, "weekly" or "monthly" puts the type word into the
                                // text, and anything else uses the generic text.
                                switch (activityFeed.getContent().getParams().getType()) {
                                    case "scheduled":
                                        activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg_one_time), formatCurrency(
                                                Float.parseFloat(activityFeed.getContent().getParams().getAmount())), titleTaskName));
                                        break;
                                    case "weekly":
                                    case "monthly":
                                        activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg_weekly_or_monthly), formatCurrency(
                                                Float.parseFloat(activityFeed.getContent().getParams().getAmount())), activityFeed.getContent().getParams().getType().toLowerCase(Locale.ROOT), titleTaskName));
                                        break;
                                    default:
                                        activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg), formatCurrency(
                                                Float.parseFloat(activityFeed.getContent().getParams().getAmount())), titleTaskName));
                                }
                            }

                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(appContext.getString(R.string.amt_received_child), childName));
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_chore_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(appContext.getString(R.string.amt_received_child_for_task));
                            }
                            break;
                        }
                        // An ordinal with no case leaves the item as it was.
                        default:
                            break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // unknown subtype: the feed item is returned as it is
            Timber.e("Received unknown subtype. ");
        }
        return activityFeed;
    }

    /**
     * Builds a SCHEDULED feed row for a W2C or W2V transfer and stores scheduleDate as its event
     * name. Any other type, an unknown type, or an amount that does not parse as a float gives
     * null. A parent's row also gets the positive action and has userName in its text.
     */
    public static ActivityFeed getScheduleTransferItem(ScheduleTransfer scheduleTransfer, String userName, boolean mIsParent, String scheduleDate) {
        ActivityFeed item = null;
        try {
            item = new ActivityFeed();
            item.setMessageType(FeedItemMessageType.SCHEDULED);
            item.setEventName(scheduleDate);
            // Upper-cased with Locale.ROOT before valueOf, unlike in showScheduleTransferText.
            TransferType type = TransferType.valueOf(scheduleTransfer.getType().toUpperCase(Locale.ROOT));
            item.setScheduleTransfer(scheduleTransfer);
            switch (type) {
                case W2C:
                    item.setThumbnailBackground(R.drawable.ic_rb_card_40);
                    item.setThumbnailForeground(R.drawable.scheduled_border_xs);
                    if (mIsParent) {
                        item.setShowPositiveAction(true);
                        item.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_card_parent),
                                UiHelper.formatCurrency(Float.valueOf(scheduleTransfer.getAmount())),
                                scheduleTransfer.getRecurrence(),
                                userName));
                    } else {
                        item.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_card_child),
                                UiHelper.formatCurrency(Float.valueOf(scheduleTransfer.getAmount())),
                                scheduleTransfer.getRecurrence()));


                    }
                    break;
                case W2V:
                    item.setThumbnailBackground(R.drawable.coin_m);
                    item.setThumbnailForeground(R.drawable.scheduled_border_xs);
                    if (mIsParent) {
                        item.setShowPositiveAction(true);
                        item.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_vault_parent),
                                UiHelper.formatCurrency(Float.valueOf(scheduleTransfer.getAmount())),
                                scheduleTransfer.getRecurrence(),
                                userName));

                    } else {
                        item.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_vault_child),
                                UiHelper.formatCurrency(Float.valueOf(scheduleTransfer.getAmount())),
                                scheduleTransfer.getRecurrence()));
                    }

                    break;
                default:
                    return null;
            }
        } catch (IllegalArgumentException e) {
            Timber.e("Received unknown subtype. ");
            return null;
        }
        return item;
    }

    /**
     * Fills wallet-history wording on the transaction's feed message in place, using
     * UnifiedTransTypes instead of the feed enums. A null transaction, message or subtype returns
     * at once. An unknown subtype or an amount that does not parse is logged, and the message
     * keeps whatever was set before the failure.
     */
    public static void populateWalletTransactionInfo(UnifiedTransaction transaction, String userName) {
        if (transaction == null || transaction.getFeedMessage() == null || transaction.getFeedMessage().getSubType() == null) {
            return;
        }
        try {
            // The amount is parsed before createdAt is copied, so a bad amount also leaves
            // createdAt unset.
            Float amount = Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount());
            transaction.getFeedMessage().setCreatedAt(transaction.getCreatedAt());
            UnifiedTransTypes subType = UnifiedTransTypes.valueOf(transaction.getFeedMessage().getSubType().toUpperCase(Locale.ROOT));
            // Bank name and mask are joined as "name *mask", so mask 1234 gives "name *1234"; a
            // null part prints as "null".
            String subString = String.format("%s *%s", transaction.getFeedMessage().getContent().getParams().getBankName(),
                    transaction.getFeedMessage().getContent().getParams().getMask());
            switch (subType) {
                case TRANSFER_FROM_CARD_TO_VAULT_P:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_card_to_vault),
                            UiHelper.formatCurrency(Math.abs(Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount()))),
                            userName, userName));
                    break;
                case TRANSFER_FROM_VAULT_TO_CARD_P:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_move_vault_to_card_plus),
                            UiHelper.formatCurrency(Math.abs(Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount()))),
                            userName, userName));
                    break;
                case PENDING_BANK:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_pending_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.transfer_pending));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_to_wallet),
                            UiHelper.formatCurrency(amount), subString));
                    break;
                case COMPLETED_BANK:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_transferred_self_wallet_details));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_to_wallet),
                            UiHelper.formatCurrency(amount), subString));
                    break;
                case FAILED_BANK:
                case CANCELLED_BANK:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.trans_list_wallet_debit_instant_cash_title));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_to_wallet_failed),
                            UiHelper.formatCurrency(amount), subString));
                    break;
                case ONETIME_COMPLETED_CARD:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_card_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_to_card),
                            UiHelper.formatCurrency(amount), userName));
                    break;
                case ONETIME_COMPLETED_REV:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_info_ic_logo_40_circle);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.payment_history));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.payment_history_deposit),
                            UiHelper.formatCurrency(amount)));
                    break;
                case RECURRENT_COMPLETED_CARD:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_card_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_rec_fund_from_wallet_card),
                            UiHelper.formatCurrency(amount), transaction.getFeedMessage().getContent().getParams().getFrequency(), userName));
                    break;
                case ONETIME_COMPLETED_VAULT:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.vault_m);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_to_vault),
                            UiHelper.formatCurrency(amount), userName));
                    break;

                case RECURRENT_COMPLETED_VAULT:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.vault_m);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_sent_self));

                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_rec_fund_from_wallet_vault),
                            UiHelper.formatCurrency(amount),
                            transaction.getFeedMessage().getContent().getParams().getFrequency(), userName));
                    break;
                case APPROVED:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(String.format(TeenApplication.getAppContext().getString(R.string.amt_received_child), userName));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_for_task),
                            UiHelper.formatCurrency(amount), transaction.getFeedMessage().getContent().getParams().getTaskName()));
                    break;
                case TRANSFER_VAULT_TO_WALLET:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.vault_m);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_withdrew_self));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_from_vault),
                            UiHelper.formatCurrency(amount), userName));
                    break;
                case TRANSFER_CARD_TO_WALLET:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_card_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.amt_withdrew_self));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.transfer_fund_from_card),
                            UiHelper.formatCurrency(amount), userName));
                    break;

                case ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet),
                            UiHelper.formatCurrency(Float.valueOf(transaction.getFeedMessage().getContent().getParams().getAmount())),
                            userName));
                    break;
                case ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_wallet_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.account_closing));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_to_wallet_from_card_account_closed),
                            UiHelper.formatCurrency(Float.valueOf(transaction.getFeedMessage().getContent().getParams().getAmount())),
                            userName));
                    break;

                case FEE_REVERSAL:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_40_red_filled);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.refund_monthly_fee));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_transfer_refund_monthly_fee),
                            UiHelper.formatCurrency(Float.valueOf(transaction.getFeedMessage().getContent().getParams().getAmount()))));

                    break;
                // These two set the status line, where most other cases set the display header.
                case REFUND_CARD_GENERIC:
                case REFUND_CARD_REPLACEMENT_FEE:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                    transaction.getFeedMessage().setStatus(TeenApplication.getAppContext().getString(R.string.status_refund_card_replacement_fee));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_parent),
                            UiHelper.formatCurrency(Math.abs(Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount()))),
                            userName));
                    break;

                case REFUND_CARD_EXPEDITED_SHIPPING_FEE:
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.status_refund_expedited_card_replacement_fee));
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_parent),
                            UiHelper.formatCurrency(Math.abs(Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount()))),
                            userName));
                    break;
               case INSTANT_CASH_WALLET_DEBIT:
                    transaction.getFeedMessage().setThumbnailBackground(R.drawable.ic_rb_accounts_ic_bank_40);
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                    transaction.getFeedMessage().setDisplayMessageHeader(TeenApplication.getAppContext().getString(R.string.trans_list_wallet_debit_instant_cash_title));
                    transaction.getFeedMessage().setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.trans_list_wallet_debit_instant_cash_description),
                            UiHelper.formatCurrency(amount)));
                    break;
            }
        } catch (IllegalArgumentException e) {
            Timber.e("Received unknown subtype. ");
        }

    }

    /**
     * Removes the badge frame from the second bottom-navigation item (index 1) if one was added.
     * The cast requires the view's first child to be its BottomNavigationMenuView. An index past
     * the end makes getChildAt return null, and that case is skipped.
     */
    public static void removeBadgeNotification(BottomNavigationView bottomNavigationView) {
        if (bottomNavigationView != null) {
            BottomNavigationMenuView mainView = (BottomNavigationMenuView) bottomNavigationView
                    .getChildAt(0);
            BottomNavigationItemView alertItem = (BottomNavigationItemView) mainView
                    .getChildAt(1);
            if (alertItem != null) {
                FrameLayout badgeLayout = alertItem.findViewById(R.id.badge_frame);
                if (badgeLayout != null) {
                    alertItem.removeView(badgeLayout);
                }
            }
        }
    }

    //checks whether the timestamp falls in the current year
    public static boolean isCurrentYear(Long time) {
        // android.text.format.Time reads the year in the device zone, so around New Year the
        // answer follows local time. A null time throws when it is unboxed.
        final Time t1 = new Time();
        t1.set(time);
        final int timeYear = t1.year;
        t1.set(System.currentTimeMillis());
        final int currentYear = t1.year;
        return timeYear == currentYear;
    }

    /**
     * Sets the lock-card title, then fills spendingCard from the child's card status and locker.
     */
    public static void updateCardStatus(Settings.ChildSettings info, SettingType spendingCard, SettingType lockCard) {
        lockCard.setTitle(TeenApplication.getAppContext().getString(R.string.msg_lock_kid_card));
        setCardStatus(info.getCardStatus(), spendingCard, lockCard, info.getCardLocker());
    }

    /**
     * Same as the overload above, for a Settings object.
     */
    public static void updateCardStatus(Settings info, SettingType spendingCard, SettingType lockCard) {
        lockCard.setTitle(TeenApplication.getAppContext().getString(R.string.msg_lock_kid_card));
        setCardStatus(info.getCardStatus(), spendingCard, lockCard, info.getCardLocker());
    }

    /**
     * Fills spendingCard's description, image and alpha from the card status. An alpha of 0.3 dims
     * inactive, lost or stolen, and replaced cards; 1.0 shows the rest. UNKNOWN changes only the
     * alpha. A null status throws in the switch.
     */
    private static void setCardStatus(CardStatus info, SettingType spendingCard, SettingType lockCard, String cardLocker) {
        //if the card holder is deactivated then override the rest of the states to default
        if (Commons.isUserDeactivated()) {
            spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.msg_deactivated_card));
            spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_deactivated_89);
            spendingCard.setAlphaValue(1.0f);
            return;
        }

        switch (info) {

            case INACTIVE:
                // The inactive wording differs between parent and child logins.
                int message = NicoPrefs.isLoggedAsParent() ? R.string.msg_card_inactive_parent_settings : R.string.msg_card_inactive_kid_settings;
                spendingCard.setDescription(TeenApplication.getAppContext().getString(message));
                spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_disabled_89);
                spendingCard.setAlphaValue(0.3f);
                break;
            case ACTIVE_WITH_RESTRICTIONS:
                spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.msg_card_active_with_restriction));
                spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_active_restrictions_89);
                spendingCard.setAlphaValue(1.0f);
                break;

            case ACTIVE:
                spendingCard.setAlphaValue(1.0f);
                spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.card_active));
                spendingCard.setLeftImage(R.drawable.ic_rb_card_89);
                break;

            case LOCKED:
                // "cst" is compared without case and selects a different message; a null
                // cardLocker gets the plain one.
                if ("cst".equalsIgnoreCase(cardLocker)) {
                    spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.cst_lock_card_error_parent));
                } else {
                    spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.msg_card_locked));
                }
                spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_locked_89);
                spendingCard.setAlphaValue(1.0f);
                break;

            case DISABLED_LOST_STOLEN:
                spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.msg_card_lost_or_stolen));
                spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_deactivated_lost_89);
                spendingCard.setAlphaValue(0.3f);
                break;

            case DISABLED_CARD_REPLACED:
                spendingCard.setAlphaValue(0.3f);
                spendingCard.setDescription(TeenApplication.getAppContext().getString(R.string.msg_card_replacement_settings));
                spendingCard.setLeftImage(R.drawable.ic_rb_accounts_card_replacement_no_active_89);
                break;

            case UNKNOWN:
                spendingCard.setAlphaValue(1.0f);
                break;
        }
    }

    /**
     * Formats a currency value for display with invariant formatting.
     * Uses {@code Locale.US} and decimal places of max 2.
     *
     * @param amount the amount to format
     * @return a formatted currency string
     */
    public static String formatCurrency(double amount) {
        return formatCurrency(amount, 2);
    }

    /**
     * The float is widened to double, which keeps its binary value (0.1f becomes
     * 0.10000000149...); with two digits it still prints "$0.10".
     */
    public static String formatCurrency(float amount) {
        return formatCurrency((double) amount, 2);
    }

    /**
     * Formats a currency value for display with invariant formatting.
     * Uses {@code Locale.US} and decimal places of max 2.
     *
     * @param amount        the amount to format.
     * @param decimalPlaces not used; at most 2 decimal places are always shown.
     * @return a formatted currency string.
     */
    public static String formatCurrency(double amount, int decimalPlaces) {
        // Example: 1234.5 gives "$1,234.50", and 1234 gives "$1,234.00", which the next step
        // shortens to "$1,234".
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        // Only the maximum is set; the currency instance's minimum of two digits still pads 12.5
        // to "$12.50".
        numberFormat.setMaximumFractionDigits(2);
        String formatted = numberFormat.format(amount);
        // Displays US currency without cents, if cents are 00's.
        formatted = formatted.replace(".00", "");
        return formatted;
    }

    /**
     * Splits the formatted currency into its two pieces at the invariant decimal
     * separator, .
     *
     * @param amount the amount to split
     * @return an array with the amount in index 0 and, if present, cents in index 1
     */
    public static String[] splitTotalAndCents(double amount) {
        // Example: 12.5 gives "$12.50" and ["$12", "50"]; 12 gives "$12" and a one-element array,
        // so callers must check the length.
        String formatted = formatCurrency(amount);
        // Split by the invariant decimal separator `.`.
        return formatted.split("\\.");
    }

    /**
     * Return the currency symbol to format currencies for display.
     *
     * @return a string with the currency symbol
     */
    public static String getCurrencySymbol() {
        // The US dollar symbol as written in US English, "$", whatever the device locale.
        Currency currency = Currency.getInstance(Locale.US);
        return currency.getSymbol(Locale.US);
    }

    /**
     * Formats an error for velocity. If no message is given, one is built
     * from the transfer type and from whether the sender or the receiver
     * side exceeded its limit.
     *
     * @param flag             transfer type
     * @param isW2CorW2VorV2CError on error of sending instead of receiving money
     * @param child            the current selected child
     * @param messsage         an existing message; returned unchanged when not null
     * @return an error for velocity
     */
    public static String formatVelocityErrorMessage(String flag, boolean isW2CorW2VorV2CError,
                                                    String child, String messsage) {
        String result = messsage;

        if (result == null) {
            // flag is upper-cased to a TransferType, and an unknown flag throws
            // IllegalArgumentException to the caller. C2W uses the bank message. W2C and W2V name
            // the child's card or vault on a send error and the user's wallet or vault otherwise.
            // V2W without a send error uses the wallet limit text. V2C and C2V name "Your Vault"
            // or "Your Card".
            TransferType operation = TransferType.valueOf(flag.toUpperCase(Locale.ROOT));
            switch (operation) {
                case C2W:
                    result = TeenApplication.getAppContext().getString(R.string.velocity_ach_error_msg);
                    break;
                case W2C:
                    if (isW2CorW2VorV2CError) {
                        // The child's name gets an English "'s Card" suffix built in code.
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg,
                                String.format("%s's Card", child));
                    } else {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg,
                                TeenApplication.getAppContext().getString(R.string.velocity_error_your_wallet_msg));
                    }
                    break;
                case W2V:
                    if (isW2CorW2VorV2CError) {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg,
                                String.format("%s's Vault", child));
                    } else {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg,
                                TeenApplication.getAppContext().getString(R.string.velocity_error_your_vault_msg));
                    }
                    break;
                case V2W:
                    if (isW2CorW2VorV2CError) {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg,
                                String.format("%s's Vault", child));
                    } else {
                        result = TeenApplication.getAppContext().getString(R.string.wallet_maximum_limit);
                    }
                    break;
                case V2C:
                    if (isW2CorW2VorV2CError) {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg, "Your Vault");
                    } else {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg, "Your Card");
                    }
                    break;
                case C2V:
                    if (isW2CorW2VorV2CError) {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg, "Your Card");
                    } else {
                        result = TeenApplication.getAppContext().getString(R.string.velocity_error_msg, "Your Vault");
                    }
                default:
                    break;
            }
        }
        return result;

    }


    /*
  The method converts child profile list into map with profileId as key for lookup of profile info.
  */
    public static Map<String, ParentProfile> getChildInfoMap() {
        // Requires a stored parent profile. With no children the map is empty, and a repeated id
        // keeps the last child.
        final Map<String, ParentProfile> map = new HashMap<>();

        if (NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0) {
            for (ParentProfile child : NicoPrefs.getCurrentLoggedInParentProfile().getChildren()) {
                map.put(child.getId(), child);
            }
        }
        return map;
    }


    public static Spanned fromHtml(String html) {
        if (html != null) {
            // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same result as the one-argument
            // call. A null input becomes an empty Spanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        } else {
            return Html.fromHtml("");
        }
    }


    /**
     * Returns the first child entry whose profile id equals profileId, or null when info is null
     * or nothing matches. getChildList and each child's profile id must be non-null.
     */
    public static AccountInfo.ChildAccountInfo getChildAccountInfo(AccountInfo info, String profileId) {
        if (info != null) {
            for (AccountInfo.ChildAccountInfo child : info.getChildList()) {
                if (child.getProfileId().equals(profileId)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Same search over the parent's children, skipping null entries. getChildren must be non-null
     * here, unlike in getChildInfoMap, which checks it.
     */
    public static ParentProfile getChildProfileInfo(ParentProfile parentProfile, String profileId) {
        if (parentProfile != null) {
            for (ParentProfile child : parentProfile.getChildren()) {
                if (child != null && child.getId().equals(profileId)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ChildSettings with the given profile id, or null when settings, its list
     * or a match is missing.
     */
    public static Settings.ChildSettings getChildSettings(Settings settings, String profileId) {
        if (settings != null && settings.getSettingsList() != null) {
            for (Settings.ChildSettings child : settings.getSettingsList()) {
                if (child.getProfileId().equals(profileId)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Copies the matching child's card and notification settings into a new Settings. Fields not
     * copied here keep the new object's defaults.
     */
    public static Settings getChildSettingsInfo(Settings s, String profileId) {
        if (s != null && s.getSettingsList() != null) {
            for (Settings.ChildSettings child : s.getSettingsList()) {
                if (child.getProfileId().equals(profileId)) {
                    Settings setting = new Settings();

                    setting.setCardActivated(child.getCardActivated());
                    setting.setCardLimit(child.getCardLimit());
                    setting.setPushNotification(child.getPushNotification());
                    setting.setCardLock(child.getCardLock());
                    setting.setCardDisabled(child.getCardDisabled());
                    setting.setCardActivated(child.getCardActivated());
                    setting.setTravelBlocked(child.getTravelBlocked());
                    setting.setProfileId(child.getProfileId());
                    setting.setCardLocker(child.getCardLocker());

                    return setting;
                }
            }

        }
        return null;
    }

    /*
  The method sets the bottom sheet width to 95% of the screen width.
  */
    public static void setBottomSheetMargins(FragmentActivity fragmentActivity, View view) {
        // Example: a 1080 px wide display gives 1026 px. Only the width changes, and the view must
        // already have layout params.
        Display display = ((WindowManager) fragmentActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display.getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.95);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Ties the toolbar title to the list's scrolling. The title starts shifted 10 px down; it
     * turns opaque when the first row's title reports a visible bottom of 0 or less, and
     * transparent otherwise. Each call adds one more listener to recyclerView, and nothing here
     * removes it.
     */
    public static void manageTitleTextAnimation(RecyclerView recyclerView, TextView toolbarTitle, String role) {
        if (toolbarTitle != null && recyclerView != null) {
            toolbarTitle.setTranslationY(10);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                Rect coordinates;
                View txtTile = null;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll reads the title view from the first attached row. Its id depends
                    // on the role: "parent" uses item_title, and anything else uses kid_name. A
                    // list with no attached rows has no title to follow.
                    if (recyclerView.getChildCount() == 0) {
                        return;
                    }
                    if (role.equalsIgnoreCase("parent")) {
                        txtTile = recyclerView.getChildAt(0).findViewById(R.id.item_title);
                    } else {
                        txtTile = recyclerView.getChildAt(0).findViewById(R.id.kid_name);
                    }

                    if (txtTile != null) {
                        coordinates = new Rect();
                        txtTile.getLocalVisibleRect(coordinates);
                        if (coordinates.bottom <= 0) {
                            toolbarTitle.setAlpha(1.0f);
                        } else {
                            toolbarTitle.setAlpha(0.0f);
                        }
                    }

                }
            });

        }
    }

    /**
     * English ordinal suffix: the last digit picks st, nd, rd or th, and 11 to 13 of each hundred
     * always take th. Examples: 1 gives "1st", 22 gives "22nd", 112 gives "112th" and 101 gives
     * "101st". i must not be negative, since i % 10 would then index the array below 0.
     */
    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};

        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    /**
     * Gives the local hours that match 21:00 to 22:00 UTC today: a "from" hour, a "to" hour with
     * AM/PM, and the device zone's short name, all filled into scheduled_transfers_zone. Example:
     * at UTC-5 it gives "4" and "5 PM".
     */
    public static String UtcToLocalScheduleTransferTime() {
        String fromTimeString;
        String finalTimeString;
        String tzShortForm;
        final DateTimeFormatter HHFormat = DateTimeFormat.forPattern("h");
        final DateTimeFormatter HHAMFormat = DateTimeFormat.forPattern("h a");
        final DateTime utcNow = new DateTime(DateTimeZone.UTC);
        final DateTime fromTimeUTC =
                utcNow.withHourOfDay(21).withMinuteOfHour(0).withSecondOfMinute(0)
                        .withMillisOfSecond(0);
        final DateTime toTimeUTC =
                utcNow.withHourOfDay(22).withMinuteOfHour(0).withSecondOfMinute(0)
                        .withMillisOfSecond(0);
        DateTime fromTimeAtDefaultTZ = new DateTime(fromTimeUTC, DateTimeZone.getDefault());
        DateTime toTimeAtDefaultZ = new DateTime(toTimeUTC, DateTimeZone.getDefault());
        fromTimeString = HHFormat.print(fromTimeAtDefaultTZ);
        finalTimeString = HHAMFormat.print(toTimeAtDefaultZ);
        // The short name is taken for the current instant, so it follows daylight saving.
        tzShortForm = DateTimeZone.getDefault().getShortName(DateTimeUtils.currentTimeMillis());

        String format = TeenApplication.getAppContext().getString(R.string.scheduled_transfers_text);
        return TeenApplication.getAppContext().getString(R.string.scheduled_transfers_zone,
                format, fromTimeString, finalTimeString, tzShortForm);
    }

    /**
     * Builds an error reference from the request id alone, or from the id and code through
     * error_msg_fmt when the code is positive. A null error or an empty id gives an empty string.
     */
    public static String getFormattedErrorMessage(final NMError nmError) {
        String errorMsg = "";
        if (nmError != null && !TextUtils.isEmpty(nmError.getReqId())) {
            errorMsg = nmError.getReqId();
            final int code = nmError.getCode();
            if (code > 0) {
                errorMsg = TeenApplication.getAppContext().getString(R.string.error_msg_fmt, errorMsg, code);
            }
        }
        return errorMsg;
    }

    /**
     * Dismisses only the static network snackbar and clears the showing flag; the static reference
     * is kept.
     */
    public static void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            isSnackBarShowing = false;
        }
    }

    /**
     * Shortcut with no retry listener and no tag, so the snackbar is short and shows no retry
     * button.
     */
    public static void showSnackbar(View context, View container) {
        showSnackbar(context, container, null, "");
    }

    /**
     * Shows the network snackbar in the activity's snackbar_container. With a listener it stays
     * until dismissed and shows a retry button; without one it is short. While one is already
     * showing, no new snackbar is built, and a non-empty tag is only added to the shown one's
     * TagInfo list.
     */
    public static void showSnackbar(View context, View container, View.OnClickListener listener, String tag, boolean... marginVisible) {

        // Returns only when both views are null. The code below needs context to be non-null and
        // its getContext to be an Activity.
        if (context == null && container == null) {
            return;
        }

        if (isSnackBarShowing) {
            if (snackbar != null && !TextUtils.isEmpty(tag)) {
                // The tag list lives in the action button's view tag, so the shown snackbar
                // collects every tag passed while it is up.
                TagInfo tagInfo = ((TagInfo) snackbar.getView().findViewById(R.id.snackbar_action).getTag());

                if (tagInfo != null) {
                    ArrayList<String> list = tagInfo.getTags();
                    list.add(tag);
                    tagInfo.setTags(list);
                    snackbar.getView().findViewById(R.id.snackbar_action).setTag(tagInfo);
                }
            }
            return;
        }


        // A previous snackbar that no longer counts as showing is dismissed before the static
        // reference is replaced.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        Context ctx = context.getContext();
        View rootView = ((Activity) ctx).findViewById(R.id.snackbar_container);

        if (listener != null) {
            snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
        } else {
            snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_SHORT);
        }

        View snackBarView = snackbar.getView();

        //Set full width of display. This makes network call layout stretched till sides
        snackBarView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT

                )
        );

        // The stock message text is hidden but kept, and the network layout is inserted as the
        // layout's first child.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        View itemView = mInflater.inflate(R.layout.network_snackbar, null);
        layout.addView(itemView, 0);

        Button action = layout.findViewById(R.id.snackbar_action);

        snackBarView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.rb_neutral1_opacity_85));
        snackBarView.bringToFront();


        if (listener != null) {
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.retry_button_text);
            action.setOnClickListener(listener);
        } else {
            action.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tag)) {
            TagInfo tagInfo = new TagInfo();
            ArrayList<String> list = new ArrayList<>();
            list.add(tag);
            tagInfo.setTags(list);
            snackBarView.findViewById(R.id.snackbar_action).setTag(tagInfo);
        }

        // onDismissed clears the flag however the snackbar goes away: timeout, action, swipe or
        // dismiss().
        snackbar.addCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                UiHelper.isSnackBarShowing = false;
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });

        // Set before show(), so a call made while the snackbar appears already sees it as showing.
        isSnackBarShowing = true;
        snackbar.show();
    }

    /**
     * Sets the flag directly; while it is true, showSnackbar only records tags and shows nothing
     * new.
     */
    public static void setIsSnackBarShowing(boolean status) {
        isSnackBarShowing = status;
    }

    public static boolean isSnackBarShowing() {
        return isSnackBarShowing;
    }

    /**
     * Logs a stats-view analytics event named after the spending category of type. A category
     * without a case logs nothing, and a null from getStatusFor throws in the switch.
     */
    public static void logStatsAnalyticsEvent(String type, String event) {
        SpendingCategoryType status = SpendingCategoryType.getStatusFor(type);
        switch (status) {
            case FOOD:
                AnalyticsHelper.trackStatsEvent("StatsViewsFood", event);
                break;
            case SHOPPING:
                AnalyticsHelper.trackStatsEvent("StatsViewsShopping", event);
                break;

            case EDUCATION:
                AnalyticsHelper.trackStatsEvent("StatsViewsEducation", event);
                break;

            case PERSONAL_CARE:
                AnalyticsHelper.trackStatsEvent("StatsViewsPersonalCare", event);
                break;

            case AUTO_TRANSPORT:
                AnalyticsHelper.trackStatsEvent("StatsViewsAuto", event);
                break;

            case OTHERS:
                AnalyticsHelper.trackStatsEvent("StatsViewsOthers", event);
                break;

            case GIFTS_DONATIONS:
                AnalyticsHelper.trackStatsEvent("StatsViewsGifts", event);
                break;

            case TRAVEL:
                AnalyticsHelper.trackStatsEvent("StatsViewsTravel", event);
                break;

            case ENTERTAINMENT:
                AnalyticsHelper.trackStatsEvent("StatsViewsEntertainment", event);
                break;
        }
    }

    /**
     * A parent's toggle is logged with the child's profileId and the caller's source. A child's
     * toggle has no profile id and always uses the source "Overview".
     */
    public static void trackCardLockEvent(String profileId, Boolean isChecked, String source) {
        if (NicoPrefs.isLoggedAsParent()) {
            AnalyticsHelper.trackSettingsEvent("ParentTogglesLockCard",
                    profileId,
                    AnalyticsHelper.constructToggleButtonEventParamsForSettings("lockCard", isChecked, source));
        } else {
            AnalyticsHelper.trackSettingsEvent("KidTogglesLockCard",
                    AnalyticsHelper.constructToggleButtonEventParamsForSettings("lockCard", isChecked, "Overview"));
        }
    }

    /**
     * A non-empty id wins over url and builds the base URL + "images/" + id + "?type=" + the
     * type's value. Without an id the given url is kept, or an empty string is used if url is
     * null. The result is logged at debug level.
     */
    public static String getImageUrl(String url, String id, ImageType type) {
        String imageUrl = url;
        if (id != null && !TextUtils.isEmpty(id)) {
            imageUrl = TeenApplication.getBaseUrl() + "images" +"/"+ id + "?type=" + type.getType();
        } else if (imageUrl == null) {
            imageUrl = "";
        }
        Timber.d("Url:" + imageUrl);
        return imageUrl;
    }

    /**
     * Applies pending fragment transactions first, so the fragment manager is current before the
     * menu selection changes.
     */
    public static void synchronizeBottomNavigation(LandingActivity activity, int menuTItem) {
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.updateMenuSelection(menuTItem);
    }

    /**
     * Like getImageUrl but with no fallback url: an empty or null id gives an empty string.
     */
    public static String getImageId(String accountImageId, ImageType type) {
        String imageUrl;
        if (accountImageId != null && !TextUtils.isEmpty(accountImageId)) {
            imageUrl = TeenApplication.getBaseUrl() + "images"+"/"  + accountImageId + "?type=" + type.getType();
        } else {
            imageUrl = "";
        }
        Timber.d("Url:" + imageUrl);
        return imageUrl;
    }


    /**
     * Converts dp to pixels with the system display density and drops the fraction; 3 dp at
     * density 2.625 gives 7 (7.875 truncated).
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Parses an HTML message for a feed row; a null message becomes an empty Spanned.
     */
    public static Spanned getFeedItemTransactionMessage(String messageString) {
        if (messageString != null) {
            return Html.fromHtml(messageString);
        } else {
            return Html.fromHtml("");
        }
    }

    /**
     * Asks the input method to toggle the soft keyboard instead of showing it for a particular
     * view.
     */
    public static void openSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard through the focused view's window token. With no focused view it falls
     * back to a new, unattached View. A null activity does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                currentFocus = new View(activity);
            }
            if (imm != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }


}
