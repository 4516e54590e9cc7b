package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.api.PicassoClient;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.Header;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UiHelper {

	/**
	 * This prints, for example, "Monday, Mar 4" in the default locale.
	 */
	private static final DateTimeFormatter dtfOutUtil = DateTimeFormat.forPattern("EEEE, MMM d");
    /**
     * This prints the full month and a two-digit day, for example "Monday, March 04".
     */
    private static final DateTimeFormatter dtfOutSchedule = DateTimeFormat.forPattern("EEEE, MMMM dd");

    /**
     * Sets the main icon and the badge sub-icon for a transaction feed row from its status string.
     * The status is upper-cased before the enum lookup, so the match ignores case. A status with
     * no enum constant falls back to the generic logo in the catch block. A null status throws
     * NullPointerException, which is not caught.
     */
    public static void transactionStatusIcon(ImageView activityIconVIew, ImageView activityIconSubview,ProfileAvatarView profileAvatarView, String status, String childId) {
        try {
            ActivityMessageType.Transaction transaction = ActivityMessageType.Transaction.valueOf(status.toUpperCase());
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
                // Only the main icon is set here. The sub-icon keeps whatever background it
                // already had.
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
                    // Enum constants without a case leave both views unchanged, since the switch
                    // has no default.
                    break;


            }
        } catch (IllegalArgumentException e) {
            activityIconVIew.setBackgroundResource(R.drawable.ic_rb_info_logo_40_blue_filled);
            activityIconSubview.setBackgroundResource(R.drawable.transparent_subicon);
        }
    }
    
    public static void taskStatusIcon(ImageView taskImageView,String status,String childImage,int pendingInsightIcon) {
		try {
			ActivityMessageType.Task taskStatus = ActivityMessageType.Task.valueOf(status.toUpperCase());
			// The image drawable is cleared so a previously loaded avatar does not show over the
			// background. This runs after valueOf, so an unknown status leaves the old image in
			// place.
			taskImageView.setImageDrawable(null);
			switch(taskStatus) {
			case COMPLETED:
				if(NicoPrefs.isLoggedAsParent()) {
					if(!TextUtils.isEmpty(childImage)) {
						// The child's photo is loaded into the image, and avatar_kid shows while
						// it loads. Other statuses use the background instead.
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
     * Sets the icons for a task notification row. The child avatar is shown for COMPLETED only
     * when a parent is logged in and childId is non-empty. Otherwise, the chores icon is used.
     */
    public static void taskNotificationIcon(ImageView backGroundImageView,ImageView activityIconSubview,ProfileAvatarView profileAvatarView,String status, String childId) {
		try {
            ActivityMessageType.Task taskStatus = ActivityMessageType.Task.valueOf(status.toUpperCase());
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
            // Unlike COMPLETED, this case shows the avatar without checking the login role or
            // childId.
            case MAX_LIMIT_VAULT:           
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
       		// Only the main icon is reset here. The sub-icon keeps its previous background.
       		backGroundImageView.setBackgroundResource(R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
       	 }
	}
    
    /**
     * Sets the icons for a system notification row. ONBOARDED changes nothing for a child login or
     * an empty childId.
     */
    public static void systemNNotificationIcon(ImageView backGroundImageView,ImageView activityIconSubview, ProfileAvatarView profileAvatarView, String status, String childId) {
		try {
            ActivityMessageType.System systemStatus = ActivityMessageType.System.valueOf(status.toUpperCase());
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
            // The sub-icon is not touched here, unlike the default case.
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
     * Builds a placeholder feed entry of type HEADER that carries only the month text. It
     * separates groups in the activity list.
     */
    public static ActivityFeed getHeaderFeedItem(String month) {
		ActivityFeed headerFeedItem = new ActivityFeed();
		headerFeedItem.setMessageType(FeedItemMessageType.HEADER);
		headerFeedItem.setDisplayMessage(month);
		return headerFeedItem;	  
	}
    
    public static Header getHeaderItem(String month) {
		Header headerItem = new Header();
		headerItem.setHeader(month);
		return headerItem;	  
	}
    
    /**
     * Resets the style to normal from the first '(' to the end. For example, in "Pending (3)" only
     * "(3)" loses any bold style set on the TextView. Text without '(' is returned with no spans.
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
    
    public static void launchFragment(FragmentTransaction ft, Fragment fr, String tag) {
		// The tag is used both to find the fragment and to name the back-stack entry, so Back
		// returns to the previous fragment. commit() is asynchronous and throws
		// IllegalStateException after the host's state has been saved.
		ft.replace(R.id.main_layout, fr, tag).addToBackStack(tag).commit();

	}

	/**
	 * This is the same as launchFragment, but Back does not return to the replaced fragment.
	 */
	public static void launchFragmentNoBackStack(FragmentTransaction ft, Fragment fr, String tag) {
		ft.replace(R.id.main_layout, fr, tag).commit();

	}
    
    /**
     * Returns the next date, in UTC, on which a weekly or monthly transfer runs, or null when
     * recurrence is neither "weekly" nor "monthly" (the match is case-sensitive). A null
     * recurrence throws NullPointerException. The result keeps the current time of day, not
     * midnight, so callers should use only its date part.
     */
    public static DateTime getNextDateInMillis(int dayOfWeek, int dayOfMonth, String recurrence) {

        // Transfers on the current day count only until 21:00 UTC; after that the next occurrence is used.
        DateTime endOfMasterTransferTime = new DateTime(DateTimeZone.UTC).withHourOfDay(21).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime currentTime = new DateTime(DateTimeZone.UTC);

        if (recurrence.equals("weekly")) {
            DateTime futureTimeInMillis;
            // Joda numbers ISO weekdays from Monday as 1 to Sunday as 7, so a 0 here is read as
            // Sunday.
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }

            // withDayOfWeek stays inside the current Monday-to-Sunday week and may move backwards.
            // For example, on a Wednesday (3) with dayOfWeek 1, this gives the Monday just past.
            futureTimeInMillis = currentTime.withDayOfWeek(dayOfWeek);

            // When the target day is already behind us in this week, it moves to the same weekday
            // next week. In the Wednesday example, that is the coming Monday.
            if (currentTime.getDayOfWeek() > dayOfWeek) {
                futureTimeInMillis = futureTimeInMillis.plusWeeks(1);
            } else if (currentTime.getDayOfWeek() == dayOfWeek) {
                // On the target day itself, today counts only until 21:00 UTC, the cutoff set
                // above. At 21:00:00.000 exactly, today still counts, because isAfter is strict.
                if (currentTime.isAfter(endOfMasterTransferTime)) {
                    futureTimeInMillis = futureTimeInMillis.plusWeeks(1);
                }
            }
            return new DateTime(futureTimeInMillis, DateTimeZone.UTC);
        } else if (recurrence.equals("monthly")) {
            DateTime futureTimeInMillis;
            // This works the same way within the month. For example, on the 20th with dayOfMonth
            // 5, this gives the 5th of this month, and the check below moves it to the 5th of next
            // month.
            futureTimeInMillis = currentTime.withDayOfMonth(dayOfMonth);
            if (currentTime.getDayOfMonth() > dayOfMonth) {
                futureTimeInMillis = futureTimeInMillis.plusMonths(1);
            } else if (currentTime.getDayOfMonth() == dayOfMonth) {
                if (currentTime.isAfter(endOfMasterTransferTime)) {
                    futureTimeInMillis = futureTimeInMillis.plusMonths(1);
                }
            }
            return new DateTime(futureTimeInMillis, DateTimeZone.UTC);
        }
        return null;
    }
    
    /**
     * Returns the next run date in short form, or "" when the recurrence is not recognised.
     */
    public static String formatScheduleTimestamp(Context context, int dayOfWeek, int dayOfMonth, String recurrence) {
        DateTime millis = getNextDateInMillis(dayOfWeek, dayOfMonth, recurrence);
        if (millis != null) {
            return dtfOutUtil.print(millis);
        }
        return ("");
    }

    /**
     * Selecting a kid only makes sense when the logged-in parent has more than one child. A
     * missing profile or child list counts as not allowed.
     */
    public static boolean isKidSelectionAllowed() {
        return NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 1;
    }
    
    /**
     * This is the same as formatScheduleTimestamp, but it uses the long month format.
     */
    public static String formatScheduleTransferTimestamp(Context context, int dayOfWeek, int dayOfMonth, String recurrence) {
        DateTime millis = getNextDateInMillis(dayOfWeek, dayOfMonth, recurrence);
        if (millis != null) {
            return dtfOutSchedule.print(millis);
        }
        return ("");
    }

    /**
     * Turns each string in links into a clickable span inside the TextView's current text. links
     * and clickableSpans are parallel arrays, so clickableSpans must have at least links.length
     * entries. Each link must occur in the text. If it does not, indexOf gives -1 and setSpan
     * throws.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans, int foregroundColor, boolean isBold) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            // Only the first occurrence of each link is marked. A repeated word gets the span on
            // its first appearance only.
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // -1 means "keep the text colour". As an ARGB int, -1 is opaque white, so white cannot
            // be requested through this parameter.
            if (foregroundColor != -1) {
                spannableString.setSpan(new ForegroundColorSpan(foregroundColor), startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isBold) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod, a ClickableSpan is drawn but never receives taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * This is the same as the overload above, but it adds no colour or bold styling to the links.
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

}
