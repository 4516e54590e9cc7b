package com.pelvatix.visp.famoney.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.CardStatus;
import com.pelvatix.visp.famoney.model.ImageType;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.SpendingCategoryType;
import com.pelvatix.visp.famoney.model.TagInfo;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class UiHelper {

    private static Snackbar snackbar;
    private static boolean isSnackBarShowing = false;

    /**
     * A deactivated user overrides every card state: the deactivated text and image are always
     * used and the switch is skipped. INACTIVE, lost/stolen and replaced cards are drawn at 0.3
     * alpha. The other states use full opacity.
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
                // cardLocker must be non-null for a LOCKED card. "cst" is compared without case
                // and selects a different message.
                if (cardLocker.equalsIgnoreCase("cst")) {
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

            // UNKNOWN only resets alpha and keeps whatever description and image were set before.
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
     * Formats a currency value for display with invariant formatting.
     * Uses {@code Locale.US} and decimal places of max 2.
     *
     * @param amount        the amount to format.
     * @param decimalPlaces not used; at most 2 decimal places are always shown.
     * @return a formatted currency string.
     */
    public static String formatCurrency(double amount, int decimalPlaces) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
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
        String formatted = formatCurrency(amount);
        // Split by the invariant decimal separator `.`.
        String[] split = formatted.split("\\.");
        return split;
    }

    /**
     * Return the currency symbol to format currencies for display.
     *
     * @return a string with the currency symbol
     */
    public static String getCurrencySymbol() {
        Currency currency = Currency.getInstance(Locale.US);
        String symbol = currency.getSymbol(Locale.US);
        return symbol;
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
            // This branch runs only when no message was given. flag must then be non-null and
            // match a TransferType constant without regard to case, or valueOf throws
            // IllegalArgumentException.
            TransferType operation = TransferType.valueOf(flag.toUpperCase());
            switch (operation) {
                case C2W:
                    result = TeenApplication.getAppContext().getString(R.string.velocity_ach_error_msg);
                    break;
                case W2C:
                    // true means the sending side exceeded its limit, so the child's own card or
                    // vault is named. false names the parent's wallet or vault instead.
                    if (isW2CorW2VorV2CError) {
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
                // C2V reaches default, which only breaks, so the result is the same as with a
                // break here.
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
        final Map<String, ParentProfile> map = new HashMap<>();

        // A null or empty child list gives an empty map, never null. If two children share an id,
        // the later one wins.
        if (NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0) {
            for (ParentProfile child : NicoPrefs.getCurrentLoggedInParentProfile().getChildren()) {
                map.put(child.getId(), child);
            }
        }
        return map;
    }


    public static Spanned fromHtml(String html) {
        if (html != null) {
            // FROM_HTML_MODE_LEGACY on N and later keeps the same parsing as the one-argument call
            // on older releases. null becomes an empty Spanned.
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
     * Returns the first child whose profile id matches, or null when info is null or nothing
     * matches. getChildList() must not be null.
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

    public static ParentProfile getChildProfileInfo(ParentProfile parentProfile, String profileId) {
        if (parentProfile != null) {
            // Null entries are skipped, but the child list itself must not be null.
            for (ParentProfile child : parentProfile.getChildren()) {
                if (child != null && child.getId().equals(profileId)) {
                    return child;
                }
            }
        }
        return null;
    }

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
     * Returns a new Settings object filled with the matching child's card, lock and notification
     * fields, or null when no child matches.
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
        Display display = ((WindowManager) fragmentActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display.getMetrics(metrics);

        // For example, 1080 px gives 1026. The view must already have layout params.
        int width = (int) (metrics.widthPixels * 0.95);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static void manageTitleTextAnimation(RecyclerView recyclerView, TextView toolbarTitle, String role) {
        if (toolbarTitle != null && recyclerView != null) {
            // This is a 10 px offset, not dp.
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
                    // on the role: "parent" uses item_title, and anything else uses kid_name.
                    if (role.equalsIgnoreCase("parent")) {
                        txtTile = recyclerView.getChildAt(0).findViewById(R.id.item_title);
                    } else {
                        txtTile = recyclerView.getChildAt(0).findViewById(R.id.kid_name);
                    }

                    if (txtTile != null) {
                        coordinates = new Rect();
                        txtTile.getLocalVisibleRect(coordinates);
                        // The toolbar title appears only once the row title has scrolled fully out
                        // of view, which is when its visible rect has no height left above the
                        // top.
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

    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};

        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3. This also holds for 111 to
        // 113: 112 gives "112th", while 21 gives "21st". i must be non-negative, because a
        // negative i % 10 cannot index the suffix array.
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];

        }
    }

    public static String UtcToLocalScheduleTransferTime() {
        String fromTimeString;
        String finalTimeString;
        String tzShortForm;
        final DateTimeFormatter HHFormat = DateTimeFormat.forPattern("h");
        final DateTimeFormatter HHAMFormat = DateTimeFormat.forPattern("h a");
        final DateTime utcNow = new DateTime(DateTimeZone.UTC);
        // The fixed window is 21:00 to 22:00 UTC on the current UTC date, printed in the device's
        // default zone. In a zone at UTC-5 this gives "4" and "5 PM". Only the end time carries
        // the AM/PM marker.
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
        // The short zone name is taken for the current instant, so it follows daylight saving as
        // it applies now.
        String timeZone = DateTimeZone.getDefault().getShortName(DateTimeUtils.currentTimeMillis());
        tzShortForm = timeZone;

        String format = TeenApplication.getAppContext().getString(R.string.scheduled_transfers_text);
        String scheduledText = TeenApplication.getAppContext().getString(R.string.scheduled_transfers_zone,
                format, fromTimeString, finalTimeString, tzShortForm);
        return scheduledText;
    }

    public static String getFormattedErrorMessage(final NMError nmError) {
        String errorMsg = "";
        // The result is "" when there is no error or no request id. The code is appended only when
        // it is positive.
        if (nmError != null && !TextUtils.isEmpty(nmError.getReqId())) {
            errorMsg = nmError.getReqId();
            final int code = nmError.getCode();
            if (code > 0) {
                errorMsg = TeenApplication.getAppContext().getString(R.string.error_msg_fmt, errorMsg, code);
            }
        }
        return errorMsg;
    }

    public static void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            isSnackBarShowing = false;
        }
    }

    public static void showSnackbar(View context, View container) {
        showSnackbar(context, container, null, "");
    }

    /**
     * Only one snackbar is shown at a time. While one is up, a call with a non-empty tag adds the
     * tag to the TagInfo on the action button and returns without showing anything new, so one
     * snackbar can collect several tags. The context view must sit in an Activity that has
     * R.id.snackbar_container.
     */
    public static void showSnackbar(View context, View container, View.OnClickListener listener, String tag, boolean... marginVisible) {

        if (context == null && container == null) {
            return;
        }

        if (isSnackBarShowing) {
            if (snackbar != null && !TextUtils.isEmpty(tag)) {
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


        // The flag can be false while an old snackbar still exists, for example after
        // setIsSnackBarShowing(false), so that one is dismissed before it is replaced.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        Context ctx = context.getContext();
        View rootView = ((Activity) ctx).findViewById(R.id.snackbar_container);

        // With a listener the snackbar stays until dismissed, so the user has time to press the
        // action. Without one it closes after the short duration.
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

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = layout.findViewById(R.id.snackbar_text);
        // The built-in text stays INVISIBLE rather than GONE. The inflated network_snackbar layout
        // is inserted at index 0 and shows the content instead.
        textView.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        View itemView = mInflater.inflate(R.layout.network_snackbar, null);
        layout.addView(itemView, 0);

        Button action = layout.findViewById(R.id.snackbar_action);

        int color = ContextCompat.getColor(ctx, R.color.rb_neutral1_opacity_85);
        snackBarView.setBackgroundColor(color);
        snackBarView.bringToFront();


        if (listener != null) {
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(listener);
        } else {
            action.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tag)) {
            TagInfo constraintList = new TagInfo();
            ArrayList<String> list = new ArrayList<>();
            list.add(tag);
            constraintList.setTags(list);
            snackBarView.findViewById(R.id.snackbar_action).setTag(constraintList);
        }

        snackbar.addCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                UiHelper.isSnackBarShowing = false;
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });

        // The flag is set before show(), and the callback clears it on dismissal.
        // dismissSnackbar() also clears it straight away, without waiting for the callback.
        isSnackBarShowing = true;
        snackbar.show();
    }

    public static void setIsSnackBarShowing(boolean status) {
        isSnackBarShowing = status;
    }

    public static boolean isSnackBarShowing() {
        return isSnackBarShowing;
    }


    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The underline is turned off after super, because super's draw state would otherwise
            // underline the link again.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static void logStatsAnalyticsEvent(String type, String event) {
        SpendingCategoryType status = SpendingCategoryType.getStatusFor(type);
        // Category values without a case here send no event.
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

    public static void trackCardLockEvent(String profileId, Boolean isChecked, String source) {
        if (NicoPrefs.isLoggedAsParent()) {
            AnalyticsHelper.trackSettingsEvent("ParentTogglesLockCard",
                    profileId,
                    AnalyticsHelper.constructToggleButtonEventParamsForSettings("lockCard", isChecked, source));
        } else {
            // The kid branch sends no profile id and always reports "Overview" as the source,
            // whatever source is passed.
            AnalyticsHelper.trackSettingsEvent("KidTogglesLockCard",
                    AnalyticsHelper.constructToggleButtonEventParamsForSettings("lockCard", isChecked, "Overview"));
        }
    }

    /**
     * A non-empty id wins over url and builds an images endpoint URL with the type as a query
     * parameter. With no id, a null url becomes "".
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

    public static void synchronizeBottomNavigation(LandingActivity activity, int menuTItem) {
        // Pending fragment transactions are run first so that the menu selection matches the
        // fragment now shown. executePendingTransactions must be called on the main thread.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.updateMenuSelection(menuTItem);
    }

    /**
     * Despite its name, this returns a full image URL, or "" when no id is given.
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


    public static int dpToPx(int dp) {
        // This uses the system density and truncates the result: 10 dp at density 2.625 gives 26
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * This always uses the one-argument fromHtml, whatever the SDK level. null becomes an empty
     * Spanned.
     */
    public static Spanned getFeedItemTransactionMessage(String messageString) {
        if (messageString != null) {
            return Html.fromHtml(messageString);
        } else {
            return Html.fromHtml("");
        }
    }

    public static void openSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is already open closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            // When nothing has focus, a new View that is not attached to any window supplies the
            // token.
            if (currentFocus == null) {
                currentFocus = new View(activity);
            }
            if (imm != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

}
