/*
 * Maps Android layout resource ids and root-view tags to data-binding classes, so a caller holding
 * an inflated view and its layout id gets the matching ViewDataBinding. Each of the 88 layouts
 * appears in four places: a private internal id from 1 to 88, an entry from its R.layout id to
 * that internal id, a switch case that checks the tag and builds the binding, and a tag entry in
 * the inner lookup that maps back to the R.layout id. getDataBinder turns the layout id into an
 * internal id, reads the root view's tag, and sends the call to one of two switch methods by id
 * range. Two static tables, each filled once, also turn variable ids into names and tags into
 * layout ids, and one library mapper is reported as a dependency.
 */
package com.pelvatix.visp.famoney;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.databinding.AccRowItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountRowItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountStatusInfoFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountStatusInfoItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountTopContainerBindingImpl;
import com.pelvatix.visp.famoney.databinding.AccountsHeaderLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.AlertItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.AlertItemHeaderBindingImpl;
import com.pelvatix.visp.famoney.databinding.BlankHeaderBindingImpl;
import com.pelvatix.visp.famoney.databinding.BottomSheetFundSelectionBindingImpl;
import com.pelvatix.visp.famoney.databinding.BottomSheetReactivatePlanBindingImpl;
import com.pelvatix.visp.famoney.databinding.CardSettingsFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChangeKidItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChartLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.CheckListContainerBindingImpl;
import com.pelvatix.visp.famoney.databinding.CheckListItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildAccountsFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildHeaderItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildListFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildOverviewFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildRowItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ChildTaskStatusBindingImpl;
import com.pelvatix.visp.famoney.databinding.ConfirmTransferSheetBindingImpl;
import com.pelvatix.visp.famoney.databinding.CreateTaskHostFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.DateHeaderItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.DateSelectionItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.DialogFragmentTrialStartedAddKidBindingImpl;
import com.pelvatix.visp.famoney.databinding.DialogFragmentWelcomeBackBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemCardStatusBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemChildBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemFooterBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemHeaderBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemInsightBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemParentBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemPurchaseBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemScheduledBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemSystemBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemTaskBindingImpl;
import com.pelvatix.visp.famoney.databinding.FeedItemTransactionBindingImpl;
import com.pelvatix.visp.famoney.databinding.FragmentBillingDialogBindingImpl;
import com.pelvatix.visp.famoney.databinding.FragmentCancelDialogBindingImpl;
import com.pelvatix.visp.famoney.databinding.FragmentDefaultErrorDialogBindingImpl;
import com.pelvatix.visp.famoney.databinding.FragmentFeedBindingImpl;
import com.pelvatix.visp.famoney.databinding.FragmentLegalDialogBindingImpl;
import com.pelvatix.visp.famoney.databinding.FrequencySelectionSheetBindingImpl;
import com.pelvatix.visp.famoney.databinding.FundTransferFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.FundTransferHostFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.KidActiveItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.KidAddItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.KidEmptyItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.KidPendingItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.KycErrorFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.LinkAccountFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.LinkAccountSuccessFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.LinkBankBottomDialogBindingImpl;
import com.pelvatix.visp.famoney.databinding.LinkBankReminderBindingImpl;
import com.pelvatix.visp.famoney.databinding.LoadingScreenRebrandingBindingImpl;
import com.pelvatix.visp.famoney.databinding.LoginOptionsSheetBindingImpl;
import com.pelvatix.visp.famoney.databinding.MessageContentLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.MessageIconLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.MyCodeLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.NotificationHistoryTypeBindingImpl;
import com.pelvatix.visp.famoney.databinding.ParentHeaderItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ParentOverviewFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.PricingFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.PricingItemLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.RecurringTaskSelectionSheetBindingImpl;
import com.pelvatix.visp.famoney.databinding.ResendInviteBindingImpl;
import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemContainerBindingImpl;
import com.pelvatix.visp.famoney.databinding.SettingsAddKidItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.SettingsLogoutRowItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.SettingsLogoutTypeBindingImpl;
import com.pelvatix.visp.famoney.databinding.SettingsRowItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.SettingsRowVersionBindingImpl;
import com.pelvatix.visp.famoney.databinding.SimpleToolbarLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.StatsFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.TaskReviewTestBindingImpl;
import com.pelvatix.visp.famoney.databinding.TaskStatsItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.TransferCompleteFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.VerifyBankDialogFragmentBindingImpl;
import com.pelvatix.visp.famoney.databinding.WalletInfoBsBindingImpl;
import com.pelvatix.visp.famoney.databinding.WalletItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.WalletLayoutBindingImpl;
import com.pelvatix.visp.famoney.databinding.WalletOverviewSchTransferItemBindingImpl;
import com.pelvatix.visp.famoney.databinding.WalletTransactionsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As a DataBinderMapper subclass, its overrides are what the data-binding library calls for this
 * module's layouts. Every table it reads is static and filled once when its class is initialized,
 * and no method writes to them after that, so instances hold no state of their own and any
 * instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 88 with no gaps, in alphabetical order of layout name.
   * getDataBinder depends on this numbering: (internalId - 1) / 50 picks the switch method, so the
   * cases for ids 1 to 50 must sit in internalGetViewDataBinding0 and the cases for 51 to 88 in
   * internalGetViewDataBinding1. Zero is never given to a layout, because
   * INTERNAL_LAYOUT_ID_LOOKUP yields 0 for a resource id it does not hold, and both getDataBinder
   * overloads read 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACCROWITEM = 1;

  private static final int LAYOUT_ACCOUNTFRAGMENT = 2;

  private static final int LAYOUT_ACCOUNTITEM = 3;

  private static final int LAYOUT_ACCOUNTROWITEM = 4;

  private static final int LAYOUT_ACCOUNTSTATUSINFOFRAGMENT = 5;

  private static final int LAYOUT_ACCOUNTSTATUSINFOITEM = 6;

  private static final int LAYOUT_ACCOUNTTOPCONTAINER = 7;

  private static final int LAYOUT_ACCOUNTSHEADERLAYOUT = 8;

  private static final int LAYOUT_ALERTITEM = 9;

  private static final int LAYOUT_ALERTITEMHEADER = 10;

  private static final int LAYOUT_BLANKHEADER = 11;

  private static final int LAYOUT_BOTTOMSHEETFUNDSELECTION = 12;

  private static final int LAYOUT_BOTTOMSHEETREACTIVATEPLAN = 13;

  private static final int LAYOUT_CARDSETTINGSFRAGMENT = 14;

  private static final int LAYOUT_CHANGEKIDITEM = 15;

  private static final int LAYOUT_CHARTLAYOUT = 16;

  private static final int LAYOUT_CHECKLISTCONTAINER = 17;

  private static final int LAYOUT_CHECKLISTITEM = 18;

  private static final int LAYOUT_CHILDACCOUNTSFRAGMENT = 19;

  private static final int LAYOUT_CHILDHEADERITEM = 20;

  private static final int LAYOUT_CHILDLISTFRAGMENT = 21;

  private static final int LAYOUT_CHILDOVERVIEWFRAGMENT = 22;

  private static final int LAYOUT_CHILDROWITEM = 23;

  private static final int LAYOUT_CHILDTASKSTATUS = 24;

  private static final int LAYOUT_CONFIRMTRANSFERSHEET = 25;

  private static final int LAYOUT_CREATETASKHOSTFRAGMENT = 26;

  private static final int LAYOUT_DATEHEADERITEM = 27;

  private static final int LAYOUT_DATESELECTIONITEM = 28;

  private static final int LAYOUT_DIALOGFRAGMENTTRIALSTARTEDADDKID = 29;

  private static final int LAYOUT_DIALOGFRAGMENTWELCOMEBACK = 30;

  private static final int LAYOUT_FEEDITEMCARDSTATUS = 31;

  private static final int LAYOUT_FEEDITEMCHILD = 32;

  private static final int LAYOUT_FEEDITEMFOOTER = 33;

  private static final int LAYOUT_FEEDITEMHEADER = 34;

  private static final int LAYOUT_FEEDITEMINSIGHT = 35;

  private static final int LAYOUT_FEEDITEMPARENT = 36;

  private static final int LAYOUT_FEEDITEMPURCHASE = 37;

  private static final int LAYOUT_FEEDITEMSCHEDULED = 38;

  private static final int LAYOUT_FEEDITEMSYSTEM = 39;

  private static final int LAYOUT_FEEDITEMTASK = 40;

  private static final int LAYOUT_FEEDITEMTRANSACTION = 41;

  private static final int LAYOUT_FRAGMENTBILLINGDIALOG = 42;

  private static final int LAYOUT_FRAGMENTCANCELDIALOG = 43;

  private static final int LAYOUT_FRAGMENTDEFAULTERRORDIALOG = 44;

  private static final int LAYOUT_FRAGMENTFEED = 45;

  private static final int LAYOUT_FRAGMENTLEGALDIALOG = 46;

  private static final int LAYOUT_FREQUENCYSELECTIONSHEET = 47;

  private static final int LAYOUT_FUNDTRANSFERFRAGMENT = 48;

  private static final int LAYOUT_FUNDTRANSFERHOSTFRAGMENT = 49;

  /**
   * Value 50 is the last id handled by internalGetViewDataBinding0, since (50 - 1) / 50 = 0. If a
   * layout is inserted alphabetically before this point and the later constants shift up by one,
   * this layout moves to 51 and its case must move to the other switch method, or getDataBinder
   * will route it where no case matches.
   */
  private static final int LAYOUT_KIDACTIVEITEM = 50;

  /**
   * Value 51 is the first id sent to internalGetViewDataBinding1, since (51 - 1) / 50 = 1. The kid
   * layouts straddle the split: kid_active_item at 50 is in the first method, and this one and the
   * next two, 51 to 53, are in the second.
   */
  private static final int LAYOUT_KIDADDITEM = 51;

  private static final int LAYOUT_KIDEMPTYITEM = 52;

  private static final int LAYOUT_KIDPENDINGITEM = 53;

  private static final int LAYOUT_KYCERRORFRAGMENT = 54;

  private static final int LAYOUT_LINKACCOUNTFRAGMENT = 55;

  private static final int LAYOUT_LINKACCOUNTSUCCESSFRAGMENT = 56;

  private static final int LAYOUT_LINKBANKBOTTOMDIALOG = 57;

  private static final int LAYOUT_LINKBANKREMINDER = 58;

  private static final int LAYOUT_LOADINGSCREENREBRANDING = 59;

  private static final int LAYOUT_LOGINOPTIONSSHEET = 60;

  /**
   * This layout and message_icon_layout are the only two that the View[] overload of getDataBinder
   * can build. Their single-view cases still construct the binding, but they wrap the one root
   * view in a one-element array first.
   */
  private static final int LAYOUT_MESSAGECONTENTLAYOUT = 61;

  private static final int LAYOUT_MESSAGEICONLAYOUT = 62;

  private static final int LAYOUT_MYCODELAYOUT = 63;

  private static final int LAYOUT_NOTIFICATIONHISTORYTYPE = 64;

  private static final int LAYOUT_PARENTHEADERITEM = 65;

  private static final int LAYOUT_PARENTOVERVIEWFRAGMENT = 66;

  private static final int LAYOUT_PRICINGFRAGMENT = 67;

  private static final int LAYOUT_PRICINGITEMLAYOUT = 68;

  private static final int LAYOUT_RECURRINGTASKSELECTIONSHEET = 69;

  private static final int LAYOUT_RESENDINVITE = 70;

  private static final int LAYOUT_SCHEDULETRANSFERITEM = 71;

  private static final int LAYOUT_SCHEDULETRANSFERITEMCONTAINER = 72;

  private static final int LAYOUT_SETTINGSADDKIDITEM = 73;

  private static final int LAYOUT_SETTINGSLOGOUTROWITEM = 74;

  private static final int LAYOUT_SETTINGSLOGOUTTYPE = 75;

  private static final int LAYOUT_SETTINGSROWITEM = 76;

  private static final int LAYOUT_SETTINGSROWVERSION = 77;

  private static final int LAYOUT_SIMPLETOOLBARLAYOUT = 78;

  private static final int LAYOUT_STATSFRAGMENT = 79;

  private static final int LAYOUT_TASKREVIEWTEST = 80;

  private static final int LAYOUT_TASKSTATSITEM = 81;

  private static final int LAYOUT_TRANSFERCOMPLETEFRAGMENT = 82;

  private static final int LAYOUT_VERIFYBANKDIALOGFRAGMENT = 83;

  private static final int LAYOUT_WALLETINFOBS = 84;

  private static final int LAYOUT_WALLETITEM = 85;

  private static final int LAYOUT_WALLETLAYOUT = 86;

  private static final int LAYOUT_WALLETOVERVIEWSCHTRANSFERITEM = 87;

  /**
   * 88 is the highest internal id. It equals the number of layouts and the initial capacity of
   * both lookup tables, and (88 - 1) / 50 = 1 still falls in the second switch method. An id of
   * 101 or more would give a quotient of 2, which getDataBinder does not route anywhere.
   */
  private static final int LAYOUT_WALLETTRANSACTIONS = 88;

  /**
   * Translates an R.layout resource id into the internal id above. SparseIntArray.get returns 0
   * for a key that was never put, and that is why 0 means "unknown layout" in both getDataBinder
   * overloads. 88 is only the starting capacity; the array still grows if more entries are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(88);

  static {
    // Filled once when the class is initialized, before any method can read it. Each layout
    // constant must get exactly one entry here. A layout that has a switch case but no entry makes
    // getDataBinder return null for it, because the lookup yields 0 before any switch runs.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.acc_row_item, LAYOUT_ACCROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_fragment, LAYOUT_ACCOUNTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item, LAYOUT_ACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_row_item, LAYOUT_ACCOUNTROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_status_info_fragment, LAYOUT_ACCOUNTSTATUSINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_status_info_item, LAYOUT_ACCOUNTSTATUSINFOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_top_container, LAYOUT_ACCOUNTTOPCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accounts_header_layout, LAYOUT_ACCOUNTSHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_item, LAYOUT_ALERTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_item_header, LAYOUT_ALERTITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blank_header, LAYOUT_BLANKHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_fund_selection, LAYOUT_BOTTOMSHEETFUNDSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_reactivate_plan, LAYOUT_BOTTOMSHEETREACTIVATEPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_settings_fragment, LAYOUT_CARDSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.change_kid_item, LAYOUT_CHANGEKIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chart_layout, LAYOUT_CHARTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.check_list_container, LAYOUT_CHECKLISTCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.check_list_item, LAYOUT_CHECKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_accounts_fragment, LAYOUT_CHILDACCOUNTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_header_item, LAYOUT_CHILDHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_list_fragment, LAYOUT_CHILDLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_overview_fragment, LAYOUT_CHILDOVERVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_row_item, LAYOUT_CHILDROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.child_task_status, LAYOUT_CHILDTASKSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.confirm_transfer_sheet, LAYOUT_CONFIRMTRANSFERSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_task_host_fragment, LAYOUT_CREATETASKHOSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_header_item, LAYOUT_DATEHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_selection_item, LAYOUT_DATESELECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_trial_started_add_kid, LAYOUT_DIALOGFRAGMENTTRIALSTARTEDADDKID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_welcome_back, LAYOUT_DIALOGFRAGMENTWELCOMEBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_card_status, LAYOUT_FEEDITEMCARDSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_child, LAYOUT_FEEDITEMCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_footer, LAYOUT_FEEDITEMFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_header, LAYOUT_FEEDITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_insight, LAYOUT_FEEDITEMINSIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_parent, LAYOUT_FEEDITEMPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_purchase, LAYOUT_FEEDITEMPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_scheduled, LAYOUT_FEEDITEMSCHEDULED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_system, LAYOUT_FEEDITEMSYSTEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_task, LAYOUT_FEEDITEMTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_item_transaction, LAYOUT_FEEDITEMTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_billing_dialog, LAYOUT_FRAGMENTBILLINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cancel_dialog, LAYOUT_FRAGMENTCANCELDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_default_error_dialog, LAYOUT_FRAGMENTDEFAULTERRORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed, LAYOUT_FRAGMENTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_legal_dialog, LAYOUT_FRAGMENTLEGALDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frequency_selection_sheet, LAYOUT_FREQUENCYSELECTIONSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fund_transfer_fragment, LAYOUT_FUNDTRANSFERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fund_transfer_host_fragment, LAYOUT_FUNDTRANSFERHOSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kid_active_item, LAYOUT_KIDACTIVEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kid_add_item, LAYOUT_KIDADDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kid_empty_item, LAYOUT_KIDEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kid_pending_item, LAYOUT_KIDPENDINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kyc_error_fragment, LAYOUT_KYCERRORFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_account_fragment, LAYOUT_LINKACCOUNTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_account_success_fragment, LAYOUT_LINKACCOUNTSUCCESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_bank_bottom_dialog, LAYOUT_LINKBANKBOTTOMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_bank_reminder, LAYOUT_LINKBANKREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_screen_rebranding, LAYOUT_LOADINGSCREENREBRANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_options_sheet, LAYOUT_LOGINOPTIONSSHEET);
    // Like the other two-way entries, the two multi-root message layouts are stored here only as
    // resource id to internal id. Whether a layout takes one view or several is decided in the
    // switch cases, not in this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_content_layout, LAYOUT_MESSAGECONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_icon_layout, LAYOUT_MESSAGEICONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_code_layout, LAYOUT_MYCODELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_history_type, LAYOUT_NOTIFICATIONHISTORYTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_header_item, LAYOUT_PARENTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_overview_fragment, LAYOUT_PARENTOVERVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pricing_fragment, LAYOUT_PRICINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pricing_item_layout, LAYOUT_PRICINGITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recurring_task_selection_sheet, LAYOUT_RECURRINGTASKSELECTIONSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resend_invite, LAYOUT_RESENDINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.schedule_transfer_item, LAYOUT_SCHEDULETRANSFERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.schedule_transfer_item_container, LAYOUT_SCHEDULETRANSFERITEMCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_add_kid_item, LAYOUT_SETTINGSADDKIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_logout_row_item, LAYOUT_SETTINGSLOGOUTROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_logout_type, LAYOUT_SETTINGSLOGOUTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_row_item, LAYOUT_SETTINGSROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_row_version, LAYOUT_SETTINGSROWVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_toolbar_layout, LAYOUT_SIMPLETOOLBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stats_fragment, LAYOUT_STATSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_review_test, LAYOUT_TASKREVIEWTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_stats_item, LAYOUT_TASKSTATSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.transfer_complete_fragment, LAYOUT_TRANSFERCOMPLETEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.verify_bank_dialog_fragment, LAYOUT_VERIFYBANKDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_info_bs, LAYOUT_WALLETINFOBS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_item, LAYOUT_WALLETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_layout, LAYOUT_WALLETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_overview_sch_transfer_item, LAYOUT_WALLETOVERVIEWSCHTRANSFERITEM);
    // Last of 88 puts, so the table holds exactly one key per constant above. After this block it
    // is only read, by the two getDataBinder overloads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_transactions, LAYOUT_WALLETTRANSACTIONS);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares the root view's tag with the
   * single string its layout accepts and, on a match, calls that layout's binding constructor with
   * the component and view. On a mismatch it throws IllegalArgumentException naming the layout and
   * the tag it received, so a view from another layout or variant is never bound to the wrong
   * class. An id with no case here falls through to null.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // When called from getDataBinder, internalId is already known to be between 1 and 50. The
    // cases are keyed by constant value, so their order in the text does not affect the result,
    // but every case here must have a value in that range to be reachable.
    switch(internalId) {
      case  LAYOUT_ACCROWITEM: {
        // equals is called on the literal, so a tag of any type can be passed without a cast. A
        // non-String tag just fails the comparison and reaches the throw. The match is exact: a
        // tag such as "layout/acc_row_item_1" differs only in its suffix and is still rejected.
        if ("layout/acc_row_item_0".equals(tag)) {
          // The component is passed on as it came and may be null. The view handed to the
          // constructor is the root whose tag was just checked.
          return new AccRowItemBindingImpl(component, view);
        }
        // Throwing instead of returning null tells the caller that the layout id and the view's
        // tag disagree. The message joins the tag with +, so a tag that is not a String appears in
        // its toString form.
        throw new IllegalArgumentException("The tag for acc_row_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTFRAGMENT: {
        if ("layout/account_fragment_0".equals(tag)) {
          return new AccountFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTITEM: {
        if ("layout/account_item_0".equals(tag)) {
          return new AccountItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTROWITEM: {
        if ("layout/account_row_item_0".equals(tag)) {
          return new AccountRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_row_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTSTATUSINFOFRAGMENT: {
        if ("layout/account_status_info_fragment_0".equals(tag)) {
          return new AccountStatusInfoFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_status_info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTSTATUSINFOITEM: {
        if ("layout/account_status_info_item_0".equals(tag)) {
          return new AccountStatusInfoItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_status_info_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTTOPCONTAINER: {
        if ("layout/account_top_container_0".equals(tag)) {
          return new AccountTopContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_top_container is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTSHEADERLAYOUT: {
        if ("layout/accounts_header_layout_0".equals(tag)) {
          return new AccountsHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for accounts_header_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ALERTITEM: {
        if ("layout/alert_item_0".equals(tag)) {
          return new AlertItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ALERTITEMHEADER: {
        if ("layout/alert_item_header_0".equals(tag)) {
          return new AlertItemHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_item_header is invalid. Received: " + tag);
      }
      case  LAYOUT_BLANKHEADER: {
        if ("layout/blank_header_0".equals(tag)) {
          return new BlankHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for blank_header is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETFUNDSELECTION: {
        if ("layout/bottom_sheet_fund_selection_0".equals(tag)) {
          return new BottomSheetFundSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_fund_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETREACTIVATEPLAN: {
        if ("layout/bottom_sheet_reactivate_plan_0".equals(tag)) {
          return new BottomSheetReactivatePlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_reactivate_plan is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDSETTINGSFRAGMENT: {
        if ("layout/card_settings_fragment_0".equals(tag)) {
          return new CardSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGEKIDITEM: {
        if ("layout/change_kid_item_0".equals(tag)) {
          return new ChangeKidItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_kid_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHARTLAYOUT: {
        if ("layout/chart_layout_0".equals(tag)) {
          return new ChartLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chart_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHECKLISTCONTAINER: {
        if ("layout/check_list_container_0".equals(tag)) {
          return new CheckListContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for check_list_container is invalid. Received: " + tag);
      }
      case  LAYOUT_CHECKLISTITEM: {
        if ("layout/check_list_item_0".equals(tag)) {
          return new CheckListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for check_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDACCOUNTSFRAGMENT: {
        if ("layout/child_accounts_fragment_0".equals(tag)) {
          return new ChildAccountsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_accounts_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDHEADERITEM: {
        if ("layout/child_header_item_0".equals(tag)) {
          return new ChildHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_header_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDLISTFRAGMENT: {
        if ("layout/child_list_fragment_0".equals(tag)) {
          return new ChildListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDOVERVIEWFRAGMENT: {
        if ("layout/child_overview_fragment_0".equals(tag)) {
          return new ChildOverviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_overview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDROWITEM: {
        if ("layout/child_row_item_0".equals(tag)) {
          return new ChildRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_row_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHILDTASKSTATUS: {
        if ("layout/child_task_status_0".equals(tag)) {
          return new ChildTaskStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for child_task_status is invalid. Received: " + tag);
      }
      case  LAYOUT_CONFIRMTRANSFERSHEET: {
        if ("layout/confirm_transfer_sheet_0".equals(tag)) {
          return new ConfirmTransferSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for confirm_transfer_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_CREATETASKHOSTFRAGMENT: {
        if ("layout/create_task_host_fragment_0".equals(tag)) {
          return new CreateTaskHostFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for create_task_host_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DATEHEADERITEM: {
        if ("layout/date_header_item_0".equals(tag)) {
          return new DateHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for date_header_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DATESELECTIONITEM: {
        if ("layout/date_selection_item_0".equals(tag)) {
          return new DateSelectionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for date_selection_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFRAGMENTTRIALSTARTEDADDKID: {
        if ("layout/dialog_fragment_trial_started_add_kid_0".equals(tag)) {
          return new DialogFragmentTrialStartedAddKidBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fragment_trial_started_add_kid is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFRAGMENTWELCOMEBACK: {
        if ("layout/dialog_fragment_welcome_back_0".equals(tag)) {
          return new DialogFragmentWelcomeBackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fragment_welcome_back is invalid. Received: " + tag);
      }
      // The eleven feed_item layouts, ids 31 to 41, are consecutive because ids follow
      // alphabetical order, and all of them fall in this first method.
      case  LAYOUT_FEEDITEMCARDSTATUS: {
        if ("layout/feed_item_card_status_0".equals(tag)) {
          return new FeedItemCardStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_card_status is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMCHILD: {
        if ("layout/feed_item_child_0".equals(tag)) {
          return new FeedItemChildBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_child is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMFOOTER: {
        if ("layout/feed_item_footer_0".equals(tag)) {
          return new FeedItemFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMHEADER: {
        if ("layout/feed_item_header_0".equals(tag)) {
          return new FeedItemHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_header is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMINSIGHT: {
        if ("layout/feed_item_insight_0".equals(tag)) {
          return new FeedItemInsightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_insight is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMPARENT: {
        if ("layout/feed_item_parent_0".equals(tag)) {
          return new FeedItemParentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_parent is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMPURCHASE: {
        if ("layout/feed_item_purchase_0".equals(tag)) {
          return new FeedItemPurchaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_purchase is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMSCHEDULED: {
        if ("layout/feed_item_scheduled_0".equals(tag)) {
          return new FeedItemScheduledBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_scheduled is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMSYSTEM: {
        if ("layout/feed_item_system_0".equals(tag)) {
          return new FeedItemSystemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_system is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMTASK: {
        if ("layout/feed_item_task_0".equals(tag)) {
          return new FeedItemTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_task is invalid. Received: " + tag);
      }
      case  LAYOUT_FEEDITEMTRANSACTION: {
        if ("layout/feed_item_transaction_0".equals(tag)) {
          return new FeedItemTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feed_item_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBILLINGDIALOG: {
        if ("layout/fragment_billing_dialog_0".equals(tag)) {
          return new FragmentBillingDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_billing_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCANCELDIALOG: {
        if ("layout/fragment_cancel_dialog_0".equals(tag)) {
          return new FragmentCancelDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cancel_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEFAULTERRORDIALOG: {
        if ("layout/fragment_default_error_dialog_0".equals(tag)) {
          return new FragmentDefaultErrorDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_default_error_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFEED: {
        if ("layout/fragment_feed_0".equals(tag)) {
          return new FragmentFeedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEGALDIALOG: {
        if ("layout/fragment_legal_dialog_0".equals(tag)) {
          return new FragmentLegalDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_legal_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FREQUENCYSELECTIONSHEET: {
        if ("layout/frequency_selection_sheet_0".equals(tag)) {
          return new FrequencySelectionSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frequency_selection_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FUNDTRANSFERFRAGMENT: {
        if ("layout/fund_transfer_fragment_0".equals(tag)) {
          return new FundTransferFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fund_transfer_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FUNDTRANSFERHOSTFRAGMENT: {
        if ("layout/fund_transfer_host_fragment_0".equals(tag)) {
          return new FundTransferHostFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fund_transfer_host_fragment is invalid. Received: " + tag);
      }
      // Internal id 50, the last case in this method. The kid layouts that follow, ids 51 to 53,
      // have their cases only in internalGetViewDataBinding1, and getDataBinder never sends an id
      // above 50 here.
      case  LAYOUT_KIDACTIVEITEM: {
        if ("layout/kid_active_item_0".equals(tag)) {
          return new KidActiveItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kid_active_item is invalid. Received: " + tag);
      }
    }
    // Result for an internalId that matches no case in this method. getDataBinder only routes ids
    // 1 to 50 here, and each of them has a case above.
    return null;
  }

  /**
   * Uses the same tag check, constructor call and exception as internalGetViewDataBinding0, but
   * for internal ids 51 to 88. The two message layouts are the only cases here whose constructor
   * takes a View array instead of a single view.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // getDataBinder sends only ids 51 to 88 here. A case with a value of 50 or less in this switch
    // would never be reached through that path.
    switch(internalId) {
      // Id 51, the first layout past the split. It reaches this method because (51 - 1) / 50 = 1.
      case  LAYOUT_KIDADDITEM: {
        if ("layout/kid_add_item_0".equals(tag)) {
          return new KidAddItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kid_add_item is invalid. Received: " + tag);
      }
      case  LAYOUT_KIDEMPTYITEM: {
        if ("layout/kid_empty_item_0".equals(tag)) {
          return new KidEmptyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kid_empty_item is invalid. Received: " + tag);
      }
      case  LAYOUT_KIDPENDINGITEM: {
        if ("layout/kid_pending_item_0".equals(tag)) {
          return new KidPendingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kid_pending_item is invalid. Received: " + tag);
      }
      case  LAYOUT_KYCERRORFRAGMENT: {
        if ("layout/kyc_error_fragment_0".equals(tag)) {
          return new KycErrorFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kyc_error_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKACCOUNTFRAGMENT: {
        if ("layout/link_account_fragment_0".equals(tag)) {
          return new LinkAccountFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_account_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKACCOUNTSUCCESSFRAGMENT: {
        if ("layout/link_account_success_fragment_0".equals(tag)) {
          return new LinkAccountSuccessFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_account_success_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKBANKBOTTOMDIALOG: {
        if ("layout/link_bank_bottom_dialog_0".equals(tag)) {
          return new LinkBankBottomDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_bank_bottom_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKBANKREMINDER: {
        if ("layout/link_bank_reminder_0".equals(tag)) {
          return new LinkBankReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_bank_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_LOADINGSCREENREBRANDING: {
        if ("layout/loading_screen_rebranding_0".equals(tag)) {
          return new LoadingScreenRebrandingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for loading_screen_rebranding is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINOPTIONSSHEET: {
        if ("layout/login_options_sheet_0".equals(tag)) {
          return new LoginOptionsSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_options_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGECONTENTLAYOUT: {
        if ("layout/message_content_layout_0".equals(tag)) {
          // This binding class is built from an array of root views, so the single view is wrapped
          // in a one-element array. The View[] overload of getDataBinder passes the caller's full
          // array to the same constructor instead.
          return new MessageContentLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for message_content_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEICONLAYOUT: {
        if ("layout/message_icon_layout_0".equals(tag)) {
          // Wrapped in a one-element array for the same reason as message_content_layout, so both
          // entry points end in the array constructor.
          return new MessageIconLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for message_icon_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MYCODELAYOUT: {
        if ("layout/my_code_layout_0".equals(tag)) {
          return new MyCodeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for my_code_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONHISTORYTYPE: {
        if ("layout/notification_history_type_0".equals(tag)) {
          return new NotificationHistoryTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_history_type is invalid. Received: " + tag);
      }
      case  LAYOUT_PARENTHEADERITEM: {
        if ("layout/parent_header_item_0".equals(tag)) {
          return new ParentHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for parent_header_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PARENTOVERVIEWFRAGMENT: {
        if ("layout/parent_overview_fragment_0".equals(tag)) {
          return new ParentOverviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for parent_overview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PRICINGFRAGMENT: {
        if ("layout/pricing_fragment_0".equals(tag)) {
          return new PricingFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pricing_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PRICINGITEMLAYOUT: {
        if ("layout/pricing_item_layout_0".equals(tag)) {
          return new PricingItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pricing_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_RECURRINGTASKSELECTIONSHEET: {
        if ("layout/recurring_task_selection_sheet_0".equals(tag)) {
          return new RecurringTaskSelectionSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recurring_task_selection_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_RESENDINVITE: {
        if ("layout/resend_invite_0".equals(tag)) {
          return new ResendInviteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for resend_invite is invalid. Received: " + tag);
      }
      case  LAYOUT_SCHEDULETRANSFERITEM: {
        if ("layout/schedule_transfer_item_0".equals(tag)) {
          return new ScheduleTransferItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for schedule_transfer_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SCHEDULETRANSFERITEMCONTAINER: {
        if ("layout/schedule_transfer_item_container_0".equals(tag)) {
          return new ScheduleTransferItemContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for schedule_transfer_item_container is invalid. Received: " + tag);
      }
      // The five settings layouts, ids 73 to 77, are consecutive and all lie in this second range.
      case  LAYOUT_SETTINGSADDKIDITEM: {
        if ("layout/settings_add_kid_item_0".equals(tag)) {
          return new SettingsAddKidItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_add_kid_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLOGOUTROWITEM: {
        if ("layout/settings_logout_row_item_0".equals(tag)) {
          return new SettingsLogoutRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_logout_row_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLOGOUTTYPE: {
        if ("layout/settings_logout_type_0".equals(tag)) {
          return new SettingsLogoutTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_logout_type is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSROWITEM: {
        if ("layout/settings_row_item_0".equals(tag)) {
          return new SettingsRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_row_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSROWVERSION: {
        if ("layout/settings_row_version_0".equals(tag)) {
          return new SettingsRowVersionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_row_version is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLETOOLBARLAYOUT: {
        if ("layout/simple_toolbar_layout_0".equals(tag)) {
          return new SimpleToolbarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_toolbar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_STATSFRAGMENT: {
        if ("layout/stats_fragment_0".equals(tag)) {
          return new StatsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for stats_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TASKREVIEWTEST: {
        if ("layout/task_review_test_0".equals(tag)) {
          return new TaskReviewTestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for task_review_test is invalid. Received: " + tag);
      }
      case  LAYOUT_TASKSTATSITEM: {
        if ("layout/task_stats_item_0".equals(tag)) {
          return new TaskStatsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for task_stats_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TRANSFERCOMPLETEFRAGMENT: {
        if ("layout/transfer_complete_fragment_0".equals(tag)) {
          return new TransferCompleteFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transfer_complete_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VERIFYBANKDIALOGFRAGMENT: {
        if ("layout/verify_bank_dialog_fragment_0".equals(tag)) {
          return new VerifyBankDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for verify_bank_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETINFOBS: {
        if ("layout/wallet_info_bs_0".equals(tag)) {
          return new WalletInfoBsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_info_bs is invalid. Received: " + tag);
      }
      // The wallet layouts take the top ids, 84 to 88, so any new layout named after them
      // alphabetically would get id 89 and still route here.
      case  LAYOUT_WALLETITEM: {
        if ("layout/wallet_item_0".equals(tag)) {
          return new WalletItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_item is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETLAYOUT: {
        if ("layout/wallet_layout_0".equals(tag)) {
          return new WalletLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETOVERVIEWSCHTRANSFERITEM: {
        if ("layout/wallet_overview_sch_transfer_item_0".equals(tag)) {
          return new WalletOverviewSchTransferItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_overview_sch_transfer_item is invalid. Received: " + tag);
      }
      // Id 88, the last layout. It is routed here because (88 - 1) / 50 = 1.
      case  LAYOUT_WALLETTRANSACTIONS: {
        if ("layout/wallet_transactions_0".equals(tag)) {
          return new WalletTransactionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_transactions is invalid. Received: " + tag);
      }
    }
    // Result for an internalId with no case in this method. getDataBinder only routes ids 51 to 88
    // here, and each of them has a case above.
    return null;
  }

  /**
   * Resolves the single-root binding for a layout id. A positive id is translated through
   * INTERNAL_LAYOUT_ID_LOOKUP. A zero or negative id skips the lookup, and like an unknown
   * resource id, which the lookup turns into 0, it returns null without an exception. Otherwise
   * the view must carry a non-null tag, and the internal id's range picks the switch method that
   * checks the tag and builds the binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Starts from the resource id itself, so a zero or negative input stays unchanged and fails
    // the check below without a lookup.
    int internalId = layoutId;
    if(internalId > 0) {
      // A resource id that was never put in the table comes back as 0. Example: a layout id
      // outside the 88 listed above yields 0, and the method returns null on the next check.
      internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    }
    // One test covers both a starting id of 0 or below and a failed lookup, since both end as a
    // value that is not positive.
    if(internalId <= 0) {
      // An id this mapper does not know gives null rather than an exception, so asking about an
      // unrelated layout is not an error here.
      return null;
    }
    // Read only after the id is known to be one of the 88 layouts, so views of other layouts are
    // never required to carry a tag by this method.
    Object tag = view.getTag();
    // A missing tag fails here with RuntimeException. A present but wrong tag fails later with
    // IllegalArgumentException inside the switch methods, so the two exception types tell the two
    // cases apart.
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Splits ids 1 to 88 into two ranges by integer division after subtracting 1: ids 1 to 50 give
    // 0, and 51 to 88 give 1. Example: id 50 gives 49 / 50 = 0 and goes to the first method, and
    // id 51 gives 50 / 50 = 1. Without the subtraction id 50 would give 1 and go to the second
    // method, which has no case for it and would return null.
    switch((internalId - 1) / 50) {
      case  0:
        // The tag is passed on already checked for null, so the switch methods only test its value
        // against their expected strings.
        return internalGetViewDataBinding0(component, view, internalId, tag);
      case  1:
        return internalGetViewDataBinding1(component, view, internalId, tag);
    }
    return null;
  }

  /**
   * Resolves a binding for a layout inflated as several root views. Only message_content_layout
   * and message_icon_layout have cases here. Any other known layout id returns null from this
   * overload, even though the single-view overload can build it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array gives null before any lookup, because there is no first view to read a
    // tag from.
    if(views == null || views.length == 0) {
      return null;
    }
    // Translates the id and rejects 0, negative and unknown ids in the same way as the single-view
    // overload.
    int internalId = layoutId;
    if(internalId > 0) {
      internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    }
    if(internalId <= 0) {
      // An unknown or non-positive id returns null before any tag is read, so such views need no
      // tag for this call.
      return null;
    }
    // Only the first view's tag is checked. The remaining views go to the constructor without
    // being examined here.
    Object tag = views[0].getTag();
    if(tag == null) {
      // A null tag on the first view fails with RuntimeException, as in the single-view path,
      // before the id is matched to a case.
      throw new RuntimeException("view must have a tag");
    }
    // Switches on the internal id directly, with no range split, because only two ids have cases
    // here.
    switch(internalId) {
      // Uses the same tag string as the single-view case in internalGetViewDataBinding1, so both
      // paths accept and reject the same views for this layout.
      case LAYOUT_MESSAGECONTENTLAYOUT: {
        if("layout/message_content_layout_0".equals(tag)) {
          // Receives the caller's whole array, where the single-view path passes a one-element
          // array holding just its view.
          return new MessageContentLayoutBindingImpl(component, views);
        }
        // As in the single-view path, a mismatched first tag is an error rather than a null
        // result.
        throw new IllegalArgumentException("The tag for message_content_layout is invalid. Received: " + tag);
      }
      case LAYOUT_MESSAGEICONLAYOUT: {
        if("layout/message_icon_layout_0".equals(tag)) {
          return new MessageIconLayoutBindingImpl(component, views);
        }
        throw new IllegalArgumentException("The tag for message_icon_layout is invalid. Received: " + tag);
      }
    }
    // Every internal id other than the two message layouts ends here, so this overload returns
    // null for the other 86 layouts.
    return null;
  }

  /**
   * Maps a root-view tag back to its R.layout id through InnerLayoutIdLookup, the reverse of the
   * tag checks in the switch methods. A null tag returns 0 before the map is read, and an unknown
   * tag also returns 0. Example: "layout/wallet_item_0" yields R.layout.wallet_item, and
   * "layout/wallet_item_1" yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class, so its 88 entries
    // are built the first time this method runs, not when the outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and the check replaces it with 0. Returning
    // tmpVal directly would unbox null into int and throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id into its name through InnerBrLookup. SparseArray.get returns null for an
   * id without an entry, and that null is passed straight back, so only ids 0 to 10 produce a name
   * and callers must allow for null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one depends on. There is exactly one, the data-binding library's
   * base-adapters mapper, and a new instance and a new list are created on every call, so changing
   * the returned list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its fully qualified name because its simple name, DataBinderMapperImpl, is the
    // same as this class's own name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the eleven variable names, keyed by their numeric ids. Its table is built the first time
   * convertBrIdToString reads it, and it is only read after that.
   */
  private static class InnerBrLookup {
    /**
     * 11 is the starting capacity and equals the number of entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0 maps to "_all". Ids 1 to 10 hold the other names in alphabetical order, each put
      // once, so no key is overwritten.
      sKeys.put(0, "_all");
      sKeys.put(1, "alert");
      sKeys.put(2, "content");
      sKeys.put(3, "feed");
      sKeys.put(4, "fragment");
      sKeys.put(5, "isAccountEvent");
      sKeys.put(6, "isDeletedOrFailed");
      sKeys.put(7, "listener");
      sKeys.put(8, "msgType");
      sKeys.put(9, "thumbnailBackground");
      // Highest id, 10. An id of 11 or more, or any negative id, has no entry here, and
      // convertBrIdToString returns null for it.
      sKeys.put(10, "thumbnailForeground");
    }
  }

  /**
   * Reverse of the tag checks in the switch methods: each key is the exact tag string that one
   * case compares against, and each value is the R.layout id that getLayoutId returns. If a tag is
   * changed in one place but not the other, getLayoutId and getDataBinder will disagree about the
   * same view.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 88 is the initial capacity, one slot for each layout tag put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(88);

    static {
      // Keys follow the same "layout/<name>_0" form as the switch cases. The fully qualified R
      // here is the same class as the unqualified R used above, since both resolve in this
      // package.
      sKeys.put("layout/acc_row_item_0", com.pelvatix.visp.famoney.R.layout.acc_row_item);
      sKeys.put("layout/account_fragment_0", com.pelvatix.visp.famoney.R.layout.account_fragment);
      sKeys.put("layout/account_item_0", com.pelvatix.visp.famoney.R.layout.account_item);
      sKeys.put("layout/account_row_item_0", com.pelvatix.visp.famoney.R.layout.account_row_item);
      sKeys.put("layout/account_status_info_fragment_0", com.pelvatix.visp.famoney.R.layout.account_status_info_fragment);
      sKeys.put("layout/account_status_info_item_0", com.pelvatix.visp.famoney.R.layout.account_status_info_item);
      sKeys.put("layout/account_top_container_0", com.pelvatix.visp.famoney.R.layout.account_top_container);
      sKeys.put("layout/accounts_header_layout_0", com.pelvatix.visp.famoney.R.layout.accounts_header_layout);
      sKeys.put("layout/alert_item_0", com.pelvatix.visp.famoney.R.layout.alert_item);
      sKeys.put("layout/alert_item_header_0", com.pelvatix.visp.famoney.R.layout.alert_item_header);
      sKeys.put("layout/blank_header_0", com.pelvatix.visp.famoney.R.layout.blank_header);
      sKeys.put("layout/bottom_sheet_fund_selection_0", com.pelvatix.visp.famoney.R.layout.bottom_sheet_fund_selection);
      sKeys.put("layout/bottom_sheet_reactivate_plan_0", com.pelvatix.visp.famoney.R.layout.bottom_sheet_reactivate_plan);
      sKeys.put("layout/card_settings_fragment_0", com.pelvatix.visp.famoney.R.layout.card_settings_fragment);
      sKeys.put("layout/change_kid_item_0", com.pelvatix.visp.famoney.R.layout.change_kid_item);
      sKeys.put("layout/chart_layout_0", com.pelvatix.visp.famoney.R.layout.chart_layout);
      sKeys.put("layout/check_list_container_0", com.pelvatix.visp.famoney.R.layout.check_list_container);
      sKeys.put("layout/check_list_item_0", com.pelvatix.visp.famoney.R.layout.check_list_item);
      sKeys.put("layout/child_accounts_fragment_0", com.pelvatix.visp.famoney.R.layout.child_accounts_fragment);
      sKeys.put("layout/child_header_item_0", com.pelvatix.visp.famoney.R.layout.child_header_item);
      sKeys.put("layout/child_list_fragment_0", com.pelvatix.visp.famoney.R.layout.child_list_fragment);
      sKeys.put("layout/child_overview_fragment_0", com.pelvatix.visp.famoney.R.layout.child_overview_fragment);
      sKeys.put("layout/child_row_item_0", com.pelvatix.visp.famoney.R.layout.child_row_item);
      sKeys.put("layout/child_task_status_0", com.pelvatix.visp.famoney.R.layout.child_task_status);
      sKeys.put("layout/confirm_transfer_sheet_0", com.pelvatix.visp.famoney.R.layout.confirm_transfer_sheet);
      sKeys.put("layout/create_task_host_fragment_0", com.pelvatix.visp.famoney.R.layout.create_task_host_fragment);
      sKeys.put("layout/date_header_item_0", com.pelvatix.visp.famoney.R.layout.date_header_item);
      sKeys.put("layout/date_selection_item_0", com.pelvatix.visp.famoney.R.layout.date_selection_item);
      sKeys.put("layout/dialog_fragment_trial_started_add_kid_0", com.pelvatix.visp.famoney.R.layout.dialog_fragment_trial_started_add_kid);
      sKeys.put("layout/dialog_fragment_welcome_back_0", com.pelvatix.visp.famoney.R.layout.dialog_fragment_welcome_back);
      sKeys.put("layout/feed_item_card_status_0", com.pelvatix.visp.famoney.R.layout.feed_item_card_status);
      sKeys.put("layout/feed_item_child_0", com.pelvatix.visp.famoney.R.layout.feed_item_child);
      sKeys.put("layout/feed_item_footer_0", com.pelvatix.visp.famoney.R.layout.feed_item_footer);
      sKeys.put("layout/feed_item_header_0", com.pelvatix.visp.famoney.R.layout.feed_item_header);
      sKeys.put("layout/feed_item_insight_0", com.pelvatix.visp.famoney.R.layout.feed_item_insight);
      sKeys.put("layout/feed_item_parent_0", com.pelvatix.visp.famoney.R.layout.feed_item_parent);
      sKeys.put("layout/feed_item_purchase_0", com.pelvatix.visp.famoney.R.layout.feed_item_purchase);
      sKeys.put("layout/feed_item_scheduled_0", com.pelvatix.visp.famoney.R.layout.feed_item_scheduled);
      sKeys.put("layout/feed_item_system_0", com.pelvatix.visp.famoney.R.layout.feed_item_system);
      sKeys.put("layout/feed_item_task_0", com.pelvatix.visp.famoney.R.layout.feed_item_task);
      sKeys.put("layout/feed_item_transaction_0", com.pelvatix.visp.famoney.R.layout.feed_item_transaction);
      sKeys.put("layout/fragment_billing_dialog_0", com.pelvatix.visp.famoney.R.layout.fragment_billing_dialog);
      sKeys.put("layout/fragment_cancel_dialog_0", com.pelvatix.visp.famoney.R.layout.fragment_cancel_dialog);
      sKeys.put("layout/fragment_default_error_dialog_0", com.pelvatix.visp.famoney.R.layout.fragment_default_error_dialog);
      sKeys.put("layout/fragment_feed_0", com.pelvatix.visp.famoney.R.layout.fragment_feed);
      sKeys.put("layout/fragment_legal_dialog_0", com.pelvatix.visp.famoney.R.layout.fragment_legal_dialog);
      sKeys.put("layout/frequency_selection_sheet_0", com.pelvatix.visp.famoney.R.layout.frequency_selection_sheet);
      sKeys.put("layout/fund_transfer_fragment_0", com.pelvatix.visp.famoney.R.layout.fund_transfer_fragment);
      sKeys.put("layout/fund_transfer_host_fragment_0", com.pelvatix.visp.famoney.R.layout.fund_transfer_host_fragment);
      sKeys.put("layout/kid_active_item_0", com.pelvatix.visp.famoney.R.layout.kid_active_item);
      sKeys.put("layout/kid_add_item_0", com.pelvatix.visp.famoney.R.layout.kid_add_item);
      sKeys.put("layout/kid_empty_item_0", com.pelvatix.visp.famoney.R.layout.kid_empty_item);
      sKeys.put("layout/kid_pending_item_0", com.pelvatix.visp.famoney.R.layout.kid_pending_item);
      sKeys.put("layout/kyc_error_fragment_0", com.pelvatix.visp.famoney.R.layout.kyc_error_fragment);
      sKeys.put("layout/link_account_fragment_0", com.pelvatix.visp.famoney.R.layout.link_account_fragment);
      sKeys.put("layout/link_account_success_fragment_0", com.pelvatix.visp.famoney.R.layout.link_account_success_fragment);
      sKeys.put("layout/link_bank_bottom_dialog_0", com.pelvatix.visp.famoney.R.layout.link_bank_bottom_dialog);
      sKeys.put("layout/link_bank_reminder_0", com.pelvatix.visp.famoney.R.layout.link_bank_reminder);
      sKeys.put("layout/loading_screen_rebranding_0", com.pelvatix.visp.famoney.R.layout.loading_screen_rebranding);
      sKeys.put("layout/login_options_sheet_0", com.pelvatix.visp.famoney.R.layout.login_options_sheet);
      // The two multi-root layouts are entered like the rest, so getLayoutId returns a layout id
      // without telling whether that layout takes one root view or several.
      sKeys.put("layout/message_content_layout_0", com.pelvatix.visp.famoney.R.layout.message_content_layout);
      sKeys.put("layout/message_icon_layout_0", com.pelvatix.visp.famoney.R.layout.message_icon_layout);
      sKeys.put("layout/my_code_layout_0", com.pelvatix.visp.famoney.R.layout.my_code_layout);
      sKeys.put("layout/notification_history_type_0", com.pelvatix.visp.famoney.R.layout.notification_history_type);
      sKeys.put("layout/parent_header_item_0", com.pelvatix.visp.famoney.R.layout.parent_header_item);
      sKeys.put("layout/parent_overview_fragment_0", com.pelvatix.visp.famoney.R.layout.parent_overview_fragment);
      sKeys.put("layout/pricing_fragment_0", com.pelvatix.visp.famoney.R.layout.pricing_fragment);
      sKeys.put("layout/pricing_item_layout_0", com.pelvatix.visp.famoney.R.layout.pricing_item_layout);
      sKeys.put("layout/recurring_task_selection_sheet_0", com.pelvatix.visp.famoney.R.layout.recurring_task_selection_sheet);
      sKeys.put("layout/resend_invite_0", com.pelvatix.visp.famoney.R.layout.resend_invite);
      sKeys.put("layout/schedule_transfer_item_0", com.pelvatix.visp.famoney.R.layout.schedule_transfer_item);
      sKeys.put("layout/schedule_transfer_item_container_0", com.pelvatix.visp.famoney.R.layout.schedule_transfer_item_container);
      sKeys.put("layout/settings_add_kid_item_0", com.pelvatix.visp.famoney.R.layout.settings_add_kid_item);
      sKeys.put("layout/settings_logout_row_item_0", com.pelvatix.visp.famoney.R.layout.settings_logout_row_item);
      sKeys.put("layout/settings_logout_type_0", com.pelvatix.visp.famoney.R.layout.settings_logout_type);
      sKeys.put("layout/settings_row_item_0", com.pelvatix.visp.famoney.R.layout.settings_row_item);
      sKeys.put("layout/settings_row_version_0", com.pelvatix.visp.famoney.R.layout.settings_row_version);
      sKeys.put("layout/simple_toolbar_layout_0", com.pelvatix.visp.famoney.R.layout.simple_toolbar_layout);
      sKeys.put("layout/stats_fragment_0", com.pelvatix.visp.famoney.R.layout.stats_fragment);
      sKeys.put("layout/task_review_test_0", com.pelvatix.visp.famoney.R.layout.task_review_test);
      sKeys.put("layout/task_stats_item_0", com.pelvatix.visp.famoney.R.layout.task_stats_item);
      sKeys.put("layout/transfer_complete_fragment_0", com.pelvatix.visp.famoney.R.layout.transfer_complete_fragment);
      sKeys.put("layout/verify_bank_dialog_fragment_0", com.pelvatix.visp.famoney.R.layout.verify_bank_dialog_fragment);
      sKeys.put("layout/wallet_info_bs_0", com.pelvatix.visp.famoney.R.layout.wallet_info_bs);
      sKeys.put("layout/wallet_item_0", com.pelvatix.visp.famoney.R.layout.wallet_item);
      sKeys.put("layout/wallet_layout_0", com.pelvatix.visp.famoney.R.layout.wallet_layout);
      sKeys.put("layout/wallet_overview_sch_transfer_item_0", com.pelvatix.visp.famoney.R.layout.wallet_overview_sch_transfer_item);
      // Last of 88 entries, so each tag here matches one key of INTERNAL_LAYOUT_ID_LOOKUP and one
      // switch case.
      sKeys.put("layout/wallet_transactions_0", com.pelvatix.visp.famoney.R.layout.wallet_transactions);
    }
  }
}
