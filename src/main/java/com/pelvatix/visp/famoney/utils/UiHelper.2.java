package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.widget.FeedItemView;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class UiHelper {
    /**
     * Joda formatters are immutable, so one shared static instance serves every call. The
     * SimpleDateFormat instances below are created per call instead.
     */
    private static final DateTimeFormatter dtfOut = DateTimeFormat.forPattern("MMMM dd yyyy");
    private static final DateTimeFormatter dtfOutUtil = DateTimeFormat.forPattern("EEEE, MMM d");
    private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public static String alertTimestamp(Context context, String dateCreated) {
        try {
            // The string must end in a literal Z and carry exactly three fraction digits. The
            // pattern does not read a zone, so UTC is set here. A null or malformed input ends in
            // the catch and returns "".
            DateTime dt = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(dateCreated);
            DateTime dtLocal = new DateTime(dt, DateTimeZone.getDefault());

            // Today is judged in the device's zone. Earlier days show only the clock time with no
            // date, for example "3:07 pm".
            if (DateUtils.isToday(dtLocal.toDate().getTime())) {
                long diff = new Date().getTime() - dtLocal.toDate().getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                // Differences of 5 minutes or less, including negative ones for future timestamps,
                // give just_now. Differences of 6 to 60 minutes give minutes_ago. Past 60, hours
                // are truncated, so 61 to 119 minutes give diffHours 1 and the singular hour_ago.
                if (diffMinutes <= 60 && diffMinutes > 5) {
                    return String.format(context.getString(R.string.minutes_ago), diffMinutes);
                } else if (diffMinutes <= 5) {
                    return context.getString(R.string.just_now);
                } else {
                    return diffHours > 1 ? String.format(context.getString(R.string.hours_ago), diffHours) :
                                                String.format(context.getString(R.string.hour_ago), diffHours);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                return sdf.format(dtLocal.toDate()).toLowerCase();
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

        return "";
    }

    public static long getTimeFromString(String date) {
        try {
            DateTime dt = SERVER_DATE_FORMAT.withZone(DateTimeZone.UTC).parseDateTime(date);
            DateTime dtLocal = new DateTime(dt, DateTimeZone.getDefault());
            // The millis are the same instant whatever the zone. A parse failure returns 0, which
            // callers cannot tell apart from the epoch.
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
        String strDateFormat = format;
        // Locale.ENGLISH keeps month and day names and digits independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Convert UTC date to Local Date
     * @param dateIn UTC date in "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format
     */
    public static String getLocalDateFromUtcDate(String dateIn) {
        String localTimezone = Calendar.getInstance().getTimeZone().getID();
        String strDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // Get date object from UTC time
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(dateIn);
            SimpleDateFormat localSdf = new SimpleDateFormat(strDateFormat);
            localSdf.setTimeZone(TimeZone.getTimeZone(localTimezone));
            return localSdf.format(date);
        } catch (ParseException e) {
            // Only ParseException is caught here; any other exception propagates to the caller.
            Timber.e(e);
            return "";
        }
    }

    /**
     * Convert UTC date to Local Date
     * @return - local date in the same "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" format
     */
    public static String convertUtcToLocalTime(String utcDate){
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(utcDate);
            // The zone is switched only after parsing, so the same instant is printed in the
            // device's zone.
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
        // Only the instant is used. It prints in the formatter's default zone, not in
        // dobDateTime's own zone.
        return dtfOut.print(dobDateTime.getMillis());
    }

    /**
     * Next UTC date of a scheduled transfer, by day of week or by day of month
     * @return - formatted date
     */
    public static String formatScheduleTimestamp(Context context, int paymentDay, int paymentDate) {
        String date = "";
        // This is 21:00 UTC today. On the payment day itself, only a time strictly after this
        // moves the result to the next week or month.
        DateTime threshold = new DateTime(DateTimeZone.UTC).withHourOfDay(21).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime dtUTC = new DateTime(DateTimeZone.UTC);

        //if paymentDay = 0 then its by date
        if (paymentDay != 0) {
            // Joda numbers weekdays 1 (Monday) to 7 (Sunday), and this stays inside the current
            // Monday-based week. Example: today Thursday (4) with paymentDay 2 gives this week's
            // Tuesday, which is past, so one week is added. A value outside 1..7 throws, and
            // nothing here catches it.
            DateTime dateTime = dtUTC.withDayOfWeek(paymentDay);
            if (dtUTC.getDayOfWeek() > paymentDay) {
                dateTime = dateTime.plusWeeks(1);
            } else if (dtUTC.getDayOfWeek() == paymentDay) {
                if (dtUTC.isAfter(threshold)) {
                    dateTime = dateTime.plusWeeks(1);
                }
            }
            dateTime = new DateTime(dateTime, DateTimeZone.UTC);
            date = dtfOutUtil.print(dateTime);
        } else if (paymentDate != 0){
            // paymentDate must exist in the current UTC month, or Joda throws (31 in April, for
            // example). plusMonths clamps to the month's last day: Jan 31 with paymentDate 30
            // gives Jan 30, then Feb 28 (or 29).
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

    public static void setBottomMargin(View view, float bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The other margins are kept, and the float is rounded to whole pixels, for example 12.5
        // to 13. Layout params that are not MarginLayoutParams throw ClassCastException.
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                Math.round(bottomMargin));
        // Setting the params again is what makes the view lay out with the new margin.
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
        if (text != null) {
            view.setText(Html.fromHtml(text));
            // Phone numbers are linkified only for parents. Underlines are stripped after Linkify
            // so those new links are included. Without the movement method the links would not
            // respond to taps.
            if (NicoPrefs.isLoggedAsParent()) {
                Linkify.addLinks(view, Linkify.PHONE_NUMBERS);
                stripUnderlines(view);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Strip the underlines from links in the text
     */
    public static void stripUnderlines(TextView textView) {
        // The text is copied into a SpannableString so its spans can be edited even when the
        // TextView holds plain text. Each link keeps its range and URL, but its flags become 0.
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

    public static void loadImage(ImageView imageView, String url) {
        // The image is cleared first so a reused view never keeps an old picture when the url is
        // empty.
        imageView.setImageDrawable(null);

        if(!TextUtils.isEmpty(url)){
            PicassoClient.getInstance()
                    .load(url)
                    .into(imageView);
        }
    }

    private static void setProfileAvatar(ImageView imageView, ImageView subIconImageView, ProfileAvatarView profileAvatarView, String childProfileId, int resIdSubIcon, int resIdDef) {
        ParentProfile parentProfile = null;

        // A parent sees the child's profile looked up by id; anyone else sees the logged-in
        // profile.
        if (NicoPrefs.isLoggedAsParent()) {
            if (!TextUtils.isEmpty(childProfileId)) {
                parentProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), childProfileId);
            }
        } else {
            parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
        }

        // The sub icon is set only when a profile is found. Otherwise only the default background
        // changes and the avatar view's visibility is left as is.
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
            // A null status throws NullPointerException, which is not caught. An unknown status is
            // logged and leaves both views untouched.
            ActivityMessageType.Billing type = ActivityMessageType.Billing.valueOf(status.toUpperCase());
            imageView.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle);

            // For other billing types the sub icon keeps whatever it showed before.
            if (type == ActivityMessageType.Billing.TRIAL_END_SOON ||
                    type == ActivityMessageType.Billing.ACH_FAIL_1 ||
                    type == ActivityMessageType.Billing.ACH_FAIL_3) {

                subIconImageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_1);
            }

        } catch (IllegalArgumentException e) {
            Timber.d(e.getMessage());
        }
    }

    public static void cardStatusIcon(ImageView imageView, ImageView subIconImageView, String status, ProfileAvatarView profileAvatarView, String childProfileId){
        try {
            ActivityMessageType.CardStatus type = ActivityMessageType.CardStatus.valueOf(status.toUpperCase());

            // Statuses without a case leave both views unchanged.
            switch (type) {
                case CARDRETURNED:
                    if (NicoPrefs.isLoggedAsParent()) {
                        setProfileAvatar(imageView, subIconImageView, profileAvatarView, childProfileId, R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1, R.drawable.ic_rb_card_40);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_1);
                    }
                    // This runs after setProfileAvatar, so for a returned card the alert badge
                    // always replaces the sub icon that call set.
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

    public static void cardStatusTextColor(TextView view, String status){
        try {
            ActivityMessageType.CardStatus type = ActivityMessageType.CardStatus.valueOf(status.toUpperCase());
            // cases are ordinals of ActivityMessageType.CardStatus
            switch (type.ordinal()){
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

    public static void feedItem(FeedItemView view, ActivityFeed activityFeed) {
        try {
            // A null feed is ignored, and any exception from setType is only logged.
            if (activityFeed != null)
                view.setType(activityFeed);
        } catch (Exception e){
            Timber.d("activityFeed Exception" + e);
        }
    }

    public static void showScheduleTransferText(TextView view, String type, String amount, String day, String name){

        // An unknown type or a non-numeric amount throws to the caller. Types other than W2C and
        // W2V leave the text unchanged.
        TransferType transferType = TransferType.valueOf(type);
        switch (transferType) {
            case W2C:
                String taskW2C = String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_card_parent), formatCurrency(Float.parseFloat(amount)), Commons.capitalizeName(day), name);
                view.setText(Html.fromHtml(taskW2C));
                break;
            case W2V:
                String taskW2V = String.format(TeenApplication.getAppContext().getString(R.string.sch_transfer_to_vault_parent), formatCurrency(Float.parseFloat(amount)), Commons.capitalizeName(day), name);
                view.setText(Html.fromHtml(taskW2V));
                break;
        }
    }
}
