/*
 * Tests that pin down the resource values the app's code depends on. Format strings must accept
 * the exact number of arguments their callers pass. Numeric ids written as literals must still
 * name the same resources. Texts the code searches must contain the phone number, email address
 * and other substrings it looks for. Setting labels must stay distinct, and the tutorial array
 * must stay in order. Art, the navigation menu, fonts and a raw certificate must load. Every check
 * reads resources from the Robolectric application, so a failing assertion points at a resource
 * that was edited out of step with its callers.
 */
package com.pelvatix.visp.famoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Menu;
import android.text.Html;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Locale;

/** The resources the app's jobs read by contract: format strings, pinned ids, searched texts. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Resources of the Robolectric application, shared by every test in the class.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** Names of the format strings, by the number of arguments their callers pass (1 to 4). */
    private static final String[] FORMAT_STRINGS = {
        /* 1 */ ""
            + "acc_funds_available acc_funds_available_deactivated acc_setup_percent_total "
            + "accessibility_double_confirmation_bottom_label activate_my_code active_info_date add_money_alert "
            + "add_money_alert_lower add_new_bank_bs_desc amt_received_child amt_transferred bill_rate_format "
            + "bill_rate_format_monthly billing_rate cant_add_more_than_three_banks card_deactivated "
            + "child_needs_to_activate_nico child_welcome_h1 chore_approval_limit_message chores_paid "
            + "chores_unpaid cst_lock_card_alert_parent_title cst_unlock_card_alert_parent_title "
            + "data_sharing_settings_title deactivated_bill_status_date delete_account_kid_name "
            + "delete_bank_dialog_title dialog_cancel_button dialog_cancel_confirm_dialog_info "
            + "dialog_cancel_confirm_title dialog_cancel_description dialog_cancel_title "
            + "double_confirmation_bottom_label double_confirmation_cancel_dialog_description earned_so_far "
            + "earned_so_far_kid email_correct_message empty_chores_earns_count empty_title_verified_kid "
            + "error_delete_bank_dialog_title expire_info_date family_code_sent_with_email filter_by hour_ago "
            + "hours_ago inactive_kid_title invitation_code_str invite_child_account_created invite_child_msg "
            + "kid_activation_msg kid_card kid_no_transaction kid_settings kid_signup_needed_msg "
            + "kid_spending_limits kid_vault latest_spend lb_h1 link_acc_success_first_time_msg "
            + "load_wallet_btn_txt logged_in_user login_using_fp make_sure_have_money max_kids_added "
            + "minutes_ago money_sign move_money_action_title move_money_alert "
            + "msg_child_kid_transfer_card_to_vault msg_child_kid_transfer_vault_to_card "
            + "msg_child_task_complete msg_child_task_complete_one_time msg_child_task_created "
            + "msg_child_task_missed_one_time msg_child_task_missed_sub msg_child_task_rejected_no_comments "
            + "msg_child_task_rejected_no_comments_one_time msg_child_transfer_to_card "
            + "msg_child_transfer_to_vault msg_child_transfer_to_wallet msg_child_transfer_to_wallet_from_card "
            + "msg_child_transfer_to_wallet_from_card_account_closed "
            + "msg_child_transfer_to_wallet_from_vault_account_closed msg_child_upcoming_recurrent "
            + "msg_parent_card_active msg_parent_card_category_blocked msg_parent_card_category_unblocked "
            + "msg_parent_card_deactive msg_parent_card_limit_reached_title msg_parent_card_locked "
            + "msg_parent_card_lost msg_parent_card_neg_bal msg_parent_card_newshipped_title "
            + "msg_parent_card_replaced msg_parent_card_returned_title msg_parent_card_unlocked "
            + "msg_parent_kid_transfer_card_to_vault msg_parent_kid_transfer_vault_to_card "
            + "msg_parent_move_card_to_vault_kid msg_parent_move_card_to_vault_kid_plus "
            + "msg_parent_move_vault_to_card_kid msg_parent_move_vault_to_card_kid_plus "
            + "msg_parent_pin_changed_title msg_parent_spend_limit_changed msg_parent_spend_limit_value "
            + "msg_parent_task_created_one_time msg_parent_task_created_recurring "
            + "msg_parent_task_missed_one_time msg_parent_task_missed_recurring "
            + "msg_parent_task_paid_or_approved msg_parent_transfer_refund_monthly_fee "
            + "msg_parent_transfer_to_wallet_from_card_account_closed_refund msg_placeholder "
            + "msg_recurring_failed_parent msg_recurring_failed_parent_other "
            + "msg_refund_card_replacement_fee_kid msg_refund_monthly_fee msg_system_parent_onboarded_title "
            + "msg_transfer_completed_bank msg_transfer_failed_bank msg_transfer_pending_bank name_spent "
            + "neg_balance_msg new_alert_title next_due_date notif_recurring_task_deleted_h1 "
            + "notif_send_invite_success_msg notif_task_creation_complete_h1 "
            + "notif_task_creation_one_time_complete_h1 ob_check_list_kid_email_not_on_file "
            + "onetime_completed_card_msg_child onetime_completed_card_msg_parent "
            + "onetime_completed_vault_msg_child onetime_completed_vault_msg_parent "
            + "overview_header_description_deactive_pend pay_money_alert payment_history_deposit payment_text "
            + "payment_title pending_trans placeholder_dollar_amount plan_info_txt plan_reactivated_message "
            + "plan_renews_on please_email_us pop_b_session_expire_in_x profile_desc purchase_expired_status "
            + "recurrent_max_limit_card_msg recurrent_max_limit_vault_msg refund_trans remove_kid_wt_name "
            + "remove_money_action_title sch_start_time sch_start_time_star sch_transfer_monthly "
            + "sch_transfer_monthly_action_title_amount sch_transfer_monthly_star sch_transfer_weekly "
            + "sch_transfer_weekly_star send_money_alert send_money_card_vault send_to "
            + "setting_update_kid_profile settings_bank_verifying settings_kid_card spending_limit "
            + "start_monthly_plan_button_text start_plan_button start_plan_invite_kids stats_total_transactions "
            + "status_transaction_approved status_transaction_blocked status_transaction_pending "
            + "status_transaction_refund status_transaction_rejected task_confirm_unpaid_signle_kid "
            + "task_recurring_review_scheduled_detail task_review_creation_msg_btn_text task_review_pay_dollar "
            + "task_review_pay_dollar_single_child to_kid_card to_kid_vault total_balance total_reward "
            + "trans_list_wallet_debit_instant_cash_description transaction_fee_child "
            + "transfer_card_to_wallet_msg_child transfer_from_card_to_vault_msg_for_card "
            + "transfer_from_card_to_vault_msg_for_vault transfer_from_vault_to_card_msg_for_card "
            + "transfer_from_vault_to_card_msg_for_vault transfer_money_alert "
            + "transfer_vault_to_wallet_msg_child upcomimg_transfer_notice velocity_error_msg "
            + "verify_bank_dialog_description wallet_pending_balance welcome_kid_text1 "
            + "welcome_trail_expiry_date ",
        /* 2 */ ""
            + "account_title amount_recurrence card_status_w_placeholder child_full_name chores_earns_count "
            + "chores_partial_approval confirm_and_consent_info consent_documents dialog_cancel_info "
            + "error_msg_fmt error_msg_fmt_version_second formatted_date_assigned formatted_date_done "
            + "formatted_date_edited formatted_date_missed formatted_date_paid formatted_date_rejected "
            + "kid_earned kid_spent login_terms_and_privacy low_balance_auto_approval_wt_task_name "
            + "low_balance_auto_approval_wt_task_name_one_time low_balance_auto_approval_wt_task_name_recurring "
            + "max_limit_vault_msg max_limit_vault_msg_one_time move_amt_to_account "
            + "msg_child_rec_transfer_to_card msg_child_rec_transfer_to_vault msg_child_task_complete_recurring "
            + "msg_child_task_created_wt_task_name msg_child_task_missed_recurring msg_child_task_paid "
            + "msg_child_task_paid_one_time msg_child_task_rejected "
            + "msg_child_task_rejected_no_comments_recurring msg_child_task_rejected_one_time "
            + "msg_child_transaction_blocked msg_child_transaction_pending msg_child_transaction_rejected "
            + "msg_parent_task_created msg_parent_task_missed_sub msg_parent_task_paid_or_approved_one_time_sub "
            + "msg_parent_task_paid_or_approved_unscheduled_sub msg_parent_task_rejected_no_comments "
            + "msg_parent_task_rejected_no_comments_one_time msg_parent_task_rejected_no_comments_recurring "
            + "msg_parent_transfer_to_card msg_parent_transfer_to_vault msg_parent_transfer_to_wallet "
            + "msg_parent_transfer_to_wallet_from_card msg_parent_transfer_to_wallet_from_card_account_closed "
            + "msg_parent_upcoming_recurrent msg_refund_card_replacement_fee_parent "
            + "msg_task_not_paid_low_balance msg_transaction_approved msg_transaction_blocked "
            + "msg_transaction_pending msg_transaction_refund msg_transaction_rejected next_allowance "
            + "notif_task_creation_recurrence_complete_h1 promo_code_desc purchase_approved "
            + "purchase_child_expired_msg purchase_expired_msg reactivate_plan_message "
            + "recurrent_completed_card_msg recurrent_completed_vault_msg remove_money_success_msg "
            + "sch_transfer_to_card_child sch_transfer_to_vault_child settings_bank_unverified stats_month_year "
            + "stats_summary_number_of_transactions stats_summary_spent_month task_paid_msg "
            + "task_paid_msg_one_time task_recurring_review_scheduled_detail_recurring_monthly "
            + "task_recurring_review_scheduled_detail_recurring_weekly transaction_fee_parent "
            + "transfer_card_to_wallet_msg_parent transfer_fund_for_task transfer_fund_from_card "
            + "transfer_fund_from_vault transfer_fund_to_card transfer_fund_to_vault transfer_fund_to_wallet "
            + "transfer_fund_to_wallet_failed transfer_short_msg_title transfer_vault_to_wallet_msg_parent "
            + "wallet_card_status wallet_info_bs_desc wallet_to_kid_card wallet_to_kid_vault your_kids_earned "
            + "your_kids_spent ",
        /* 3 */ ""
            + "max_limit_vault_msg_recurring monthly_message move_money_card_to_vault_success_msg "
            + "move_money_vault_to_card_success_msg msg_child_insight_spending "
            + "msg_child_task_created_wt_task_name_one_time msg_child_task_created_wt_task_name_recurring "
            + "msg_child_task_paid_recurring msg_child_task_rejected_recurring msg_parent_move_card_to_vault "
            + "msg_parent_move_card_to_vault_plus msg_parent_move_vault_to_card "
            + "msg_parent_move_vault_to_card_plus msg_parent_rec_transfer_to_card "
            + "msg_parent_rec_transfer_to_vault msg_parent_task_complete msg_parent_task_complete_one_time "
            + "msg_parent_task_created_one_time_sub msg_parent_task_created_recurring_sub "
            + "msg_parent_task_paid_auto_approved msg_parent_task_paid_auto_approved_one_time "
            + "msg_parent_task_paid_or_approved_recurring_sub msg_parent_task_rejected "
            + "msg_parent_task_rejected_one_time msg_parent_task_rejected_recurring "
            + "remove_money_success_msg_kid review_address_2 sch_transfer_to_card_parent "
            + "sch_transfer_to_vault_parent task_paid_msg_weekly_or_monthly transfer_rec_fund_from_wallet_card "
            + "transfer_rec_fund_from_wallet_vault weekly_message your_kid_earned your_kid_spent ",
        /* 4 */ ""
            + "msg_parent_insight_spending msg_parent_task_complete_recurring "
            + "msg_parent_task_paid_auto_approved_recurring scheduled_transfers_zone ",
    };

    /**
     * FORMAT_STRINGS groups resource names into one space-separated string per argument count: the
     * element at index 0 holds names formatted with one argument, index 1 with two, up to four.
     * Each group ends with a space. Moving a name to the wrong group, or changing how many
     * specifiers a string has, fails this test.
     */
    @Test
    public void formatStringsTakeTheirCallersArguments() {
        // count runs from 1, so it is both the number of arguments passed and one more than the
        // group's index.
        for (int count = 1; count <= FORMAT_STRINGS.length; count++) {
            // trim drops the trailing space each group ends with, so splitting yields only names.
            for (String name : FORMAT_STRINGS[count - 1].trim().split(" ")) {
                // getIdentifier returns 0 for a name that no longer exists. getString then fails
                // on that 0 id, so a renamed or deleted string fails the test instead of being
                // skipped.
                int id = res.getIdentifier(name, "string", "com.pelvatix.visp.famoney");
                Object[] args = new Object[count];
                // Each argument is a distinct marker, so for count 2 the arguments are "<arg0>"
                // and "<arg1>", and each one can be searched for in the result separately.
                for (int i = 0; i < count; i++) args[i] = "<arg" + i + ">";
                String text = res.getString(id, args);
                // Formatting silently ignores surplus arguments. A string with fewer specifiers
                // than its callers pass would drop a value unnoticed, so each marker must appear
                // in the text.
                for (Object arg : args) assertTrue(name + ": " + text, text.contains((String) arg));
                // (?s) lets the pattern see past line breaks in multi-line strings. Any percent
                // sign still followed by a digit after formatting fails; for example, a resource
                // written as "%%1$s" formats to the literal "%1$s".
                assertTrue(name + ": " + text, !text.matches("(?s).*%[0-9].*"));
            }
        }
    }

    /**
     * The code uses these resource ids as numeric literals, and generated ids can shift when
     * resources are added or removed. The two arrays pair up by index, and each number must still
     * resolve to the same entry name.
     */
    @Test
    public void numericIdsWrittenInTheCodeKeepTheirNames() {
        int[] values = {2131361796, 2131362032, 2131362362, 2131362366, 2131362402, 2131362413,
                2131362493, 2131362712, 2131362716, 2131363483, 2131363563, 2131363863};
        String[] names = {"Error_title", "btn_save", "error_desc", "error_title", "exit_icon",
                "family_selector", "goback", "include_empty", "include_setup_complete", "space",
                "swipe_container", "tvTitle"};
        for (int i = 0; i < values.length; i++) {
            // getResourceEntryName throws for an id that no longer exists, so a vanished id fails
            // here too, not only a renamed one.
            assertEquals(names[i], res.getResourceEntryName(values[i]));
        }
        // Besides resolving the numbers, the generated R constants for the first and last names
        // are checked directly against their literals.
        assertEquals(R.id.Error_title, 2131361796);
        assertEquals(R.id.tvTitle, 2131363863);
    }

    @Test
    public void textsTheCodeSearchesHoldWhatItLooksFor() {
        // The support phone string is the needle for the containment checks that follow.
        String phone = res.getString(R.string.phone);
        assertTrue(res.getString(R.string.parent_overview_inactivate_card).contains(phone));
        assertTrue(res.getString(R.string.msg_card_replacement_settings).contains(phone));
        // This text is HTML, so it is rendered with Html.fromHtml first; the number must appear in
        // the visible text, not split across markup.
        assertTrue(Html.fromHtml(res.getString(R.string.cst_lock_card_error_secondary_title_parent_login))
                .toString().contains(phone));
        assertTrue(res.getString(R.string.report_lost_stoen_card_desc).contains("*"));
        assertTrue(res.getString(R.string.report_lost_stoen_card_desc).contains("555.010.0199"));
        // please_email_us takes one argument, and any name serves; the formatted text must include
        // the email address string.
        assertTrue(res.getString(R.string.please_email_us, "Ann").contains(res.getString(R.string.email_address)));
        assertTrue(res.getString(R.string.please_call_us).contains("555.010.0199"));
        // consent_documents is formatted with the two document titles, and the result must contain
        // the privacy notice title, which the code searches for in it.
        assertTrue(res.getString(R.string.consent_documents, res.getString(R.string.mbc_cardholder_agreement),
                res.getString(R.string.mbc_privacy_notice)).contains(res.getString(R.string.mbc_privacy_notice)));
        assertTrue(res.getString(R.string.opt_in_checkbox_text).contains(res.getString(R.string.want_to_know_more)));
        // Lowercasing with Locale.ROOT keeps the comparison independent of the default locale's
        // case rules.
        assertEquals("weekly", res.getString(R.string.weekly).toLowerCase(Locale.ROOT));
        // String.matches requires the whole sample to match, so the regex must accept a full
        // "(555) 123-4567" number, not just part of it.
        assertTrue("(555) 123-4567".matches(res.getString(R.string.valid_phone_regex)));
        // The phone, email and web address strings must each match the Android pattern for their
        // kind in full.
        assertTrue(android.util.Patterns.PHONE.matcher(phone).matches());
        assertTrue(android.util.Patterns.EMAIL_ADDRESS.matcher(res.getString(R.string.email_address)).matches());
        assertTrue(android.util.Patterns.WEB_URL.matcher(res.getString(R.string.web_address)).matches());
    }

    /**
     * The settings screens compare item labels to tell the items apart, and compare the tutorial
     * list against its titles.
     */
    @Test
    public void settingKeysAndArraysMatchWhatTheScreensCompare() {
        int[] keys = {R.string.spend_limit, R.string.spend_limit_kid, R.string.block_cat, R.string.change_pin,
                R.string.change_pin_kid, R.string.replace, R.string.replace_kid, R.string.delete_setting,
                R.string.change_pwd, R.string.link_bank, R.string.notify, R.string.notify_kid,
                R.string.setting_help, R.string.setting_legal, R.string.setting_tutorial_title,
                R.string.setting_data_sharing_preferences, R.string.add_money};
        String[] texts = new String[keys.length];
        // Labels are lowercased before the distinct count, so two keys that differ only in case
        // still count as a collision.
        for (int i = 0; i < keys.length; i++) texts[i] = res.getString(keys[i]).toLowerCase(Locale.ROOT);
        // The distinct count equals the number of keys only if no two labels are the same.
        assertEquals(keys.length, Arrays.stream(texts).distinct().count());
        // The tutorial array must hold exactly these seven titles in this order; an added, dropped
        // or reordered entry fails the list comparison.
        assertEquals(Arrays.asList(res.getString(R.string.tut_see_all_title), res.getString(R.string.tut_overview_title),
                res.getString(R.string.tut_activity_title), res.getString(R.string.tut_transfer_title),
                res.getString(R.string.tut_chores_title), res.getString(R.string.tut_spending_title),
                res.getString(R.string.tut_settings_title)),
                Arrays.asList(res.getStringArray(R.array.parentSettingsTutList)));
        String[] states = res.getStringArray(R.array.states_array_acronym);
        // The state abbreviation array must have exactly 52 entries and include "NY".
        assertEquals(52, states.length);
        assertTrue(Arrays.asList(states).contains("NY"));
        // The stats color array needs nine entries, and its first two colors must differ.
        assertEquals(9, res.getIntArray(R.array.statsColor).length);
        assertNotEquals(res.getIntArray(R.array.statsColor)[0], res.getIntArray(R.array.statsColor)[1]);
    }

    /**
     * Drawables, the navigation menu, fonts and a raw certificate that the code loads must be
     * present and readable.
     */
    @Test
    public void artTheCodeDecodesMenuFontsAndCertificateLoad() throws Exception {
        for (int id : new int[] {R.drawable.intro_1, R.drawable.intro_2_new, R.drawable.intro_3, R.drawable.intro_4}) {
            // decodeResource returns null for data it cannot decode, so a broken image fails here
            // with a NullPointerException.
            assertTrue(BitmapFactory.decodeResource(res, id).getWidth() > 0);
        }
        // MenuBuilder supplies a concrete Menu, so the navigation menu can be inflated outside any
        // activity.
        Menu menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        new android.view.MenuInflater(RuntimeEnvironment.getApplication()).inflate(R.menu.navigation, menu);
        int[] items = {R.id.overview, R.id.activity, R.id.sendmoney, R.id.tasks, R.id.stats};
        // The first five items must have these ids in this order; items past the fifth are not
        // checked.
        for (int i = 0; i < items.length; i++) assertEquals(items[i], menu.getItem(i).getItemId());
        // Each font resource must load to a non-null Typeface.
        for (int id : new int[] {R.font.font_verizon_text, R.font.font_verizon_headers, R.font.verizon_nhg_tx_bold}) {
            assertTrue(ResourcesCompat.getFont(RuntimeEnvironment.getApplication(), id) != null);
        }
        // The raw resource must parse as an X.509 certificate; generateCertificate throws on
        // malformed data, and the stream is closed by the try block.
        try (InputStream in = res.openRawResource(R.raw.sca1b)) {
            assertTrue(CertificateFactory.getInstance("X.509").generateCertificate(in) != null);
        }
    }
}
