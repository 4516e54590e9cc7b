package com.pelvatix.visp.famoney.utils;
import android.text.format.Time;
import android.widget.FrameLayout;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.SettingType;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.TransferType;
import com.pelvatix.visp.famoney.model.UnifiedTransTypes;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;

import timber.log.Timber;

public class UiHelper {
    /**
     * Builds a scheduled-transfer feed entry for W2C and W2V transfers only; scheduleDate is
     * stored as the event name. It returns null for any other type or for an amount that does not
     * parse.
     */
    public static ActivityFeed getScheduleTransferItem(ScheduleTransfer scheduleTransfer, String userName, boolean mIsParent, String scheduleDate) {
        ActivityFeed item = null;
        try {
            item = new ActivityFeed();
            item.setMessageType(FeedItemMessageType.SCHEDULED);
            item.setEventName(scheduleDate);
            // An unrecognised type throws IllegalArgumentException here. The partly filled item is
            // dropped and null is returned.
            TransferType type = TransferType.valueOf(scheduleTransfer.getType().toUpperCase());
            item.setScheduleTransfer(scheduleTransfer);
            switch (type) {
                case W2C:
                    item.setThumbnailBackground(R.drawable.ic_rb_card_40);
                    item.setThumbnailForeground(R.drawable.scheduled_border_xs);
                    // Parents get the positive action and a message that also names userName. The
                    // child variant passes only amount and recurrence, so its format string takes
                    // two arguments.
                    if (mIsParent) {
                        item.setShowPositiveAction(true);
                        // Float.valueOf throws NumberFormatException on a non-numeric amount.
                        // Being an IllegalArgumentException, it is caught below, so the method
                        // returns null and logs it as an unknown subtype.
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
                // Any other TransferType yields no feed item, so callers must handle null.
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
     * Fills in the thumbnails, header and message of the transaction's feed message in place,
     * according to its subtype. It returns nothing and fails quietly.
     */
    public static void populateWalletTransactionInfo(UnifiedTransaction transaction, String userName) {
        // A null transaction, feed message or subtype leaves the transaction unchanged.
        if (transaction == null || transaction.getFeedMessage() == null || transaction.getFeedMessage().getSubType() == null) {
            return;
        }
        try {
            // The amount is parsed before anything is written. A non-numeric amount throws
            // NumberFormatException, a subclass of IllegalArgumentException, so the catch below
            // swallows it, logs it as an unknown subtype, and leaves the message untouched,
            // including createdAt.
            Float amount = Float.parseFloat(transaction.getFeedMessage().getContent().getParams().getAmount());
            // createdAt is copied before the subtype is resolved. An unrecognised subtype
            // therefore still gets the transaction's timestamp while its display fields stay as
            // they were.
            transaction.getFeedMessage().setCreatedAt(transaction.getCreatedAt());
            UnifiedTransTypes subType = UnifiedTransTypes.valueOf(transaction.getFeedMessage().getSubType().toUpperCase());
            // This is built for every subtype, although only the bank cases use it. A bank name
            // "Bank" with mask "1234" gives "Bank *1234".
            String subString = String.format("%s *%s", transaction.getFeedMessage().getContent().getParams().getBankName(),
                    transaction.getFeedMessage().getContent().getParams().getMask());
            // Subtypes without a case leave only createdAt set. Cases that wrap the amount in
            // Math.abs show it unsigned. The other cases format the parsed value with its sign, so
            // an amount of "-5.00" shows as negative there.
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
                // Failed and cancelled bank transfers share one presentation.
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
                case REFUND_CARD_GENERIC:
                case REFUND_CARD_REPLACEMENT_FEE:
                    transaction.getFeedMessage().setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                    // These two refund subtypes set status rather than the message header. The
                    // expedited-fee case below uses the same message string but sets the header
                    // instead.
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
            // This catches both an unknown subtype from valueOf and an unparsable amount. Nothing
            // is rethrown, so the caller cannot tell a failed decoration from a subtype the switch
            // has no case for.
            Timber.e("Received unknown subtype. ");
        }

    }

    /**
     * Removes the badge frame from the second bottom navigation tab. A null view, a missing tab or
     * a tab without a badge is left alone, so repeated calls do no harm.
     */
    public static void removeBadgeNotification(BottomNavigationView bottomNavigationView) {
        if (bottomNavigationView != null) {
            // This relies on the menu view being the first child and the badged tab sitting at
            // index 1. A different child layout makes these casts fail.
            BottomNavigationMenuView mainView = (BottomNavigationMenuView) bottomNavigationView
                    .getChildAt(0);
            BottomNavigationItemView alertItem = (BottomNavigationItemView) mainView
                    .getChildAt(1);
            if (alertItem != null) {
                FrameLayout badgeLayout = (FrameLayout)  alertItem.findViewById(R.id.badge_frame);
                if (badgeLayout != null) {
                    alertItem.removeView(badgeLayout);
                }
            }
        }
    }

    //checks whether the timestamp falls in the current year
    public static boolean isCurrentYear(Long time) {
        // One Time instance is reused, so the year of time must be read before it is reset to now.
        // Both years are taken in the device's default time zone, so an instant close to the turn
        // of a year can land in different years on devices in different zones. A null time fails
        // when it is unboxed.
        final Time t1 = new Time();
        t1.set(time);
        final int timeYear = t1.year;
        t1.set(System.currentTimeMillis());
        final int currentYear = t1.year;
        return timeYear == currentYear;
    }

    /**
     * Overload for a child's settings that takes the same steps as the Settings overload below.
     * The lock title is always reset first, then setCardStatus receives the card status and the
     * card locker from info.
     */
    public static void updateCardStatus(Settings.ChildSettings info, SettingType spendingCard, SettingType lockCard) {
        lockCard.setTitle(TeenApplication.getAppContext().getString(R.string.msg_lock_kid_card));
        setCardStatus(info.getCardStatus(), spendingCard, lockCard, info.getCardLocker());
    }

    /**
     * Same steps as the ChildSettings overload above, reading the card status and locker from
     * Settings.
     */
    public static void updateCardStatus(Settings info, SettingType spendingCard, SettingType lockCard) {
        lockCard.setTitle(TeenApplication.getAppContext().getString(R.string.msg_lock_kid_card));
        setCardStatus(info.getCardStatus(), spendingCard, lockCard, info.getCardLocker());
    }
}
