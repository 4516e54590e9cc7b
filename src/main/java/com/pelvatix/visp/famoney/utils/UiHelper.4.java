package com.pelvatix.visp.famoney.utils;

import android.text.TextUtils;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;

import timber.log.Timber;

/**
 * Static helpers that turn activity feed data into display fields. Every string comes from
 * TeenApplication's app context, so that context must be available before these helpers are
 * called.
 */
public class UiHelper {

    /**
     * Fills in the thumbnail, status and display message of a transaction feed item for either the
     * parent or the child view. It mutates the passed item and returns that same instance. It
     * returns null when the subtype is unknown, when a parse or format fails, or when the subtype
     * has no case below. Most cases require content params with a numeric amount string. childName
     * is used only by the cases that pass it; others look the name up by recipient id.
     */
    public static ActivityFeed getTransformedTransactionItem(ActivityFeed feedItem, boolean parentLoggedIn, String childName) {
        // This is set before the subtype is parsed. When the method returns null, the caller's
        // item has still been changed to TRANSACTION.
        feedItem.setMessageType(FeedItemMessageType.TRANSACTION);
        try {
            // The subtype must be non-null. It is matched case-insensitively against the
            // Transaction constant names, so "pending_bank" maps to PENDING_BANK. Any string that
            // is not exactly a constant name after upper-casing throws, and the method returns
            // null.
            ActivityMessageType.Transaction transactionType = ActivityMessageType.Transaction.valueOf(feedItem.getSubType().toUpperCase());
            switch (transactionType) {
                case RECURRENT_COMPLETED_VAULT:
                    if (parentLoggedIn) {
                        // As in most cases, the parent view sets only a foreground badge, while
                        // the child view sets a background image.
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                    }
                    if (parentLoggedIn) {
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.amt_sent_self));
                        // The parent format takes amount, frequency and child name, in that order.
                        // The child format below takes only amount and frequency. If a resource
                        // has more placeholders than the arguments given, it throws and is caught.
                        // Extra arguments are silently ignored.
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
                        // The child card view sets a background and then sets the foreground to
                        // transparent_subicon. It does not leave in place whatever foreground the
                        // item already had.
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
                    // The bank cases ignore parentLoggedIn. Both roles get the same enum status
                    // value and the same message.
                    feedItem.setStatus(ActivityMessageType.TransactionStatus.PENDING.getValue());
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_pending_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case FAILED_BANK:
                // CANCELLED_BANK falls through and shares the FAILED status and message. The bank
                // cases set no thumbnails, so the item keeps whatever images it already had.
                case CANCELLED_BANK:
                    feedItem.setStatus(ActivityMessageType.TransactionStatus.FAILED.getValue());
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_failed_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case COMPLETED_BANK:
                    // No status is set for a completed bank transfer. The item instead carries the
                    // positive-action flag and childName for whoever renders it.
                    feedItem.setShowPositiveAction(true);
                    feedItem.setChildName(childName);
                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transfer_completed_bank), formatCurrency(Double.parseDouble(feedItem.getContent().getParams().getAmount()))));
                    return feedItem;
                case TRANSACTION_APPROVED:
                    // Negative amounts are purchases or fees; the rest are refunds.
                    if (Float.valueOf(feedItem.getContent().getParams().getAmount()) < 0) {
                        // isEmpty guards against a null purchase subtype before equalsIgnoreCase,
                        // so "FEE" and "Fee" also match. Any other value, including null or empty,
                        // takes the purchase branch.
                        if (!TextUtils.isEmpty(feedItem.getContent().getParams().getPurchaseSubType()) && feedItem.getContent().getParams().getPurchaseSubType().equalsIgnoreCase("fee")) {
                            feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                            if (parentLoggedIn) {
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                            }
                            // The amount is negative in this branch, so Math.abs makes "-4.99"
                            // show as 4.99. The parent text takes its name from the child profile
                            // found by recipient id, not from the childName argument.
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
                        // Only a negative amount counts as a purchase. An amount of zero, such as
                        // "0.00", is shown here as a refund.
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
                        if (parentLoggedIn) {
                            feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_shopping_badge_24_neutral_4);
                        }
                        // This prefix becomes the argument of status_transaction_refund. The
                        // parent sees the child's first name followed by " refunded", and the
                        // child sees "Refund". The name again comes from the recipient-id lookup.
                        String childNameText = parentLoggedIn ? String.format("%s refunded", new HelperFunctions().findChildProfile(feedItem.getRecipientId()).getFirstname()) : "Refund";
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_transaction_refund), childNameText));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_transaction_refund), formatCurrency(Math.abs(Float.valueOf(feedItem.getContent().getParams().getAmount()))), feedItem.getContent().getParams().getStore()));
                    }
                    return feedItem;
                case RECURRENT_TRANSFER_FAILED:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        // The child name is run through possessiveString before formatting.
                        // Neither role gets a status in this case.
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
                        // The parent status names the child found by recipient id, and childName
                        // is not used in this case. The same lookup is repeated in the rejected,
                        // expired and blocked cases.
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
                        // amt_transferred takes the passed childName, while the child's own status
                        // text takes no arguments.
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
                    // The limit-reached case ignores parentLoggedIn. Both roles see the same
                    // images, the PURCHASE_BLOCKED status and a fixed message with no amount.
                    feedItem.setThumbnailBackground(R.drawable.ic_rb_category_shopping_40_blue_filled);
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
                        // The expedited-shipping refund reuses the replacement-fee messages for
                        // both roles. Only the status text tells the two refunds apart.
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_parent), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount()))), childName));
                    } else {
                        feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                        feedItem.setStatus(String.format(TeenApplication.getAppContext().getString(R.string.status_refund_expedited_card_replacement_fee)));
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_card_replacement_fee_kid), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case FEE_REVERSAL:
                // FEE_REVERSAL falls through to REFUND_CARD_GENERIC. For the child view nothing
                // beyond the TRANSACTION type is set, and the item is returned with its status and
                // message unchanged.
                case REFUND_CARD_GENERIC:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailBackground(R.drawable.ic_info_ic_logo_40);
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_refund_monthly_fee));
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_refund_monthly_fee), formatCurrency(Math.abs(Float.parseFloat(feedItem.getContent().getParams().getAmount())))));
                    }
                    return feedItem;
                case TRANSFER_FROM_CARD_TO_VAULT_P:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_move_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.status_parent_move));
                        // childName is passed twice, so the parent resource must consume the
                        // amount followed by two name placeholders. Math.abs keeps the shown
                        // amount positive whatever sign the amount string carries.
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
                        // This case parses no amount, so a missing or bad amount cannot fail it.
                        // dueIn is inserted as given, after the child name for the parent or alone
                        // for the child. No status or thumbnail is set.
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_upcoming_recurrent), childName, feedItem.getContent().getParams().getDueIn()));
                    } else {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext().getString(R.string.msg_child_upcoming_recurrent), feedItem.getContent().getParams().getDueIn()));
                    }
                    return feedItem;
                case ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET:
                    if (parentLoggedIn) {
                        feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                        feedItem.setStatus(TeenApplication.getAppContext().getString(R.string.account_closing));
                        // As in the card-to-wallet and vault-to-wallet cases, the amount is shown
                        // with its sign as parsed. Math.abs is not applied here.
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
                        // The parent message is the same one used for TRANSFER_VAULT_TO_WALLET.
                        // The account_closing status is what marks this as a closure transfer.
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
            // This catch handles more than unknown subtypes. NumberFormatException (a bad amount
            // string) and IllegalFormatException (a string resource whose placeholders don't match
            // the arguments) both extend IllegalArgumentException, so they land here too. The item
            // is then dropped with the same "unknown subtype" log, and the log text alone does not
            // say which of the three causes happened.
            Timber.e("Received unknown subtype. ");
            return null;
        }
        // This line is reached only for a Transaction constant that has no case above, since every
        // case returns. The caller then gets null, just as for an unknown subtype.
        return null;
    }

}
