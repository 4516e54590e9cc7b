/*
 * Gson fills this from the transactions answer: one list of Transaction rows, each holding the
 * server's strings plus a Float amount as they came. Only getTransactionTimestamp does any work.
 * It builds a Joda formatter on each call and parses the stored string, so the raw text stays
 * available through getTransactionTimestampString.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The card transactions of the transactions call; the stats screens group them by category.
 */
public class TransactionData implements Serializable {

    /**
     * The field has no initial value, so it stays null when the answer has no transactions key.
     */
    @SerializedName("transactions")
    private List<Transaction> mTransactionList;

    /**
     * Returns the list Gson built, not a copy, so changes made to it show in this object.
     */
    public List<Transaction> getTransactionList() {
        return mTransactionList;
    }

    public static class Transaction implements Serializable {
        /**
         * "setl", "auth" or "adj" (see TransactionType).
         */
        @SerializedName("type")
        private String mType;

        /**
         * Negative for a spend.
         */
        @SerializedName("amount")
        private Float mAmount;

        @SerializedName("authType")
        private String mAuthType;

        @SerializedName("spendingCategory")
        private String mSpendingCategory;

        @SerializedName("merchantName")
        private String mMerchantName;

        @SerializedName("childId")
        private String mChildId;

        @SerializedName("transactionTimestamp")
        private String mTransactionTimestamp;

        public String getType() {
            return mType;
        }

        /**
         * A boxed Float, so a row without an amount gives null, and a caller that unboxes it must
         * check first.
         */
        public Float getAmount() {
            return mAmount;
        }

        public String getAuthType() {
            return mAuthType;
        }

        public String getSpendingCategory() {
            return mSpendingCategory;
        }

        public String getMerchantName() {
            return mMerchantName;
        }

        public String getChildId() {
            return mChildId;
        }

        public String getTransactionTimestampString() {
            return mTransactionTimestamp;
        }

        /**
         * Parsed as Category.Transactions does: milliseconds and an offset are required, and the
         * result is in UTC. A null timestamp gives null.
         */
        public DateTime getTransactionTimestamp() {
            // A new formatter on each call. ZZ takes an offset written with a colon, such as
            // +05:30, and the UTC chronology turns the parsed instant into UTC whatever that
            // offset was.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").
                    withLocale(Locale.ROOT).withChronology(ISOChronology.getInstanceUTC());
            // A string of any other shape makes parseDateTime throw IllegalArgumentException
            // rather than return null.
            return mTransactionTimestamp != null ? fmt.parseDateTime(mTransactionTimestamp) : null;
        }
    }
}
