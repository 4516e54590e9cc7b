package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.text.TextUtils;
import androidx.core.text.HtmlCompat;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.AccountType;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import java.util.Locale;

import timber.log.Timber;

/**
 * Static helper that turns a UnifiedTransaction into a display-ready ActivityFeed item. It words
 * the item differently for a parent login and a child login.
 */
public class UiHelper {

    /**
     * Fills the display fields (header, message, status, thumbnails) of the transaction's feed
     * message and returns that same object, changed in place. isParentLogin selects parent or
     * child wording. childName fills the parent wording in most branches. accountType matters only
     * for the transfer and move cases. The feed message must not be null.
     */
    public static ActivityFeed populateAccountDetailItem(Context appContext, UnifiedTransaction transaction,
                                                         boolean isParentLogin, String childName, AccountType accountType) {
        ActivityFeed activityFeed = transaction.getFeedMessage();
        // Only IllegalArgumentException is caught. That covers an unknown subtype from valueOf, a
        // malformed amount (NumberFormatException) and a format string whose placeholders don't
        // fit its arguments (IllegalFormatException). Fields set before the throw stay on the
        // returned item. A NullPointerException, e.g. from a null amount, a null type or a null
        // child profile, is not caught and reaches the caller.
        try {
            // createdAt is copied first and unconditionally, so even items with an empty or
            // unknown subtype carry the transaction's time.
            activityFeed.setCreatedAt(transaction.getCreatedAt());

            // An empty subtype gives nothing to dispatch on, so the item keeps its existing
            // display fields.
            if (!TextUtils.isEmpty(activityFeed.getSubType())) {
                // The type must be non-null whenever the subtype is set, since it is dereferenced
                // here. Every type other than the card-status one is treated as a transaction
                // subtype.
                if (activityFeed.getType().equalsIgnoreCase(ActivityMessageType.CARD_STATUS.getValue())) {
                    ActivityMessageType.CardStatus cardStatus = ActivityMessageType.CardStatus.valueOf(
                            activityFeed.getSubType().toUpperCase());
                    // Only CARDRETURNED changes the item; other card statuses keep their existing
                    // fields.
                    switch (cardStatus) {
                        case CARDRETURNED: {
                            // The parent branch sets no background, so the item keeps whatever
                            // background it already had. The same holds for every parent branch
                            // below that sets only the foreground.
                            if (isParentLogin) {
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                activityFeed.setDisplayMessageHeader(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_returned_title), childName));
                                // fromHtml(...).toString() drops the markup, so the stored message
                                // is plain text.
                                activityFeed.setDisplayMessage(HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_returned_msg), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
                            } else {
                                activityFeed.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                activityFeed.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                // String.format still parses the resource even with no arguments,
                                // so a literal percent sign in such a string must be written as
                                // %%.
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
                    // The subtype is upper-cased and matched by constant name, then switched on by
                    // ordinal. Adding, removing or reordering constants in
                    // ActivityMessageType.Transaction therefore moves what every case number below
                    // means, with no compile error. A name with no matching constant throws
                    // IllegalArgumentException, and the item is left with only createdAt set.
                    ActivityMessageType.Transaction transactionType = ActivityMessageType
                            .Transaction.valueOf(activityFeed.getSubType().toUpperCase());
                    // Cases are keyed on the declaration order of ActivityMessageType.Transaction
                    switch (transactionType.ordinal()) {
                        // The amount is shown with its sign as parsed, without Math.abs. Parent
                        // wording takes childName as the second argument; child wording takes only
                        // the amount.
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
                        // The message is the same for both roles. The params frequency fills the
                        // second placeholder after the amount.
                        case 7: // recurring payment into the vault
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
                            // Both account views use the vault as the background icon, since the
                            // money leaves the vault. Only the message differs by account. Account
                            // types other than VAULT and CARD leave the item unchanged.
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
                            // Both account views use the card as the background icon, since the
                            // money leaves the card. Account types other than VAULT and CARD leave
                            // the item unchanged.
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

                        // Subtypes 38 and 40 share one rendering. Math.abs shows the refund as a
                        // positive amount whatever its stored sign; for example, "-7.5" is shown
                        // as 7.5.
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

                        // This case uses the same message strings as 38 and 40; only the header
                        // differs.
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

                        // Parent wording takes childName as the second argument; child wording
                        // takes only the amount. The sign of the amount is kept.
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

                        // Both roles get the same background; only the child gets a transparent
                        // foreground.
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
                                // The parent label takes the first name from
                                // findChildProfile(recipientId), not from the childName argument.
                                // A null profile would throw NullPointerException, which the catch
                                // below does not cover. The same lookup is used in the purchase,
                                // fee and refund branches of case 17.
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

                        // The message is the same for both roles. The login branch below sets the
                        // final icons.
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
                            // The sign of the amount picks the wording. Below zero is money spent,
                            // either a fee or a purchase; zero or above is a refund. For example,
                            // "-4.99" with purchase subtype "fee" shows a fee of 4.99, "-20" with
                            // no subtype shows a purchase of 20, and "15" shows a refund of 15.
                            // Math.abs keeps the displayed amount positive in every branch.
                            if (Float.valueOf(activityFeed.getContent().getParams().getAmount()) < 0) {
                                // The empty check comes first, so a null subtype never reaches
                                // equalsIgnoreCase. Matching ignores case, so "FEE" counts as a
                                // fee too.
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
                                    // For fees the status line carries the store field rather than
                                    // a spent or refund label.
                                    activityFeed.setStatus(activityFeed.getContent().getParams().getStore());

                                    activityFeed.setDisplayMessage(displayMssg);
                                    // This break leaves the whole transaction switch, not just the
                                    // if, so a fee never reaches the purchase rendering below.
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
                            // The status comes from the enum's value rather than a string
                            // resource. No header is set, and both roles see the same item.
                            activityFeed.setStatus(ActivityMessageType.TransactionStatus.PURCHASE_BLOCKED.getValue());
                            activityFeed.setDisplayMessage(TeenApplication.getAppContext().getString(R.string.msg_card_limit_reached));
                            break;
                        }
                        // The _plus message is used when the viewed account is the one receiving
                        // the money, here the vault; the plain message is used for the card it
                        // left. Parent wording passes childName for two placeholders. Account
                        // types other than VAULT and CARD leave the item unchanged.
                        case 42: { // parent moving money from the card to the vault
                            if (isParentLogin) {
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
                        // This mirrors case 42. Here the card receives the money, so CARD gets the
                        // _plus message and VAULT the plain one.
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
                            // A null or empty task name becomes "", so the message never shows the
                            // text "null".
                            if (TextUtils.isEmpty(titleTaskName)) {
                                titleTaskName = "";
                            }
                            // A null type and any type not listed below both get the generic task
                            // message.
                            if (activityFeed.getContent().getParams().getType() == null) {
                                activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg), formatCurrency(
                                        Float.parseFloat(activityFeed.getContent().getParams().getAmount())), titleTaskName));
                            } else {
                                // A switch on a String throws NullPointerException on null, so the
                                // null type is handled above. Matching is case-sensitive: "Weekly"
                                // or "SCHEDULED" falls through to the default message.
                                switch (activityFeed.getContent().getParams().getType()) {
                                    case "scheduled":
                                        activityFeed.setDisplayMessage(String.format(appContext.getString(R.string.task_paid_msg_one_time), formatCurrency(
                                                Float.parseFloat(activityFeed.getContent().getParams().getAmount())), titleTaskName));
                                        break;
                                    case "weekly":
                                    case "monthly":
                                        // The lower-cased type is the second format argument. For
                                        // example, type "monthly" gives the arguments amount,
                                        // "monthly", task name.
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
                        default:
                            break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // unknown subtype: the feed item is returned as it is
            Timber.e("Received unknown subtype. ");
        }
        // This is returned even after a caught failure, possibly with only some display fields
        // set.
        return activityFeed;
    }
}
