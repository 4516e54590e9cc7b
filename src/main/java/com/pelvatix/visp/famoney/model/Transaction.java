/*
 * Holds one money transaction as seven strings, each bound to a JSON key by @SerializedName, with
 * getters, setters and a constructor that sets all of them at once. Being Serializable, a whole
 * instance can go through Java serialization.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("name")
    private String mName;

    @SerializedName("nodeType")
    private String mNodeType;

    /**
     * The JSON key "receivingAccount" fills mReceivingAmount, which getReceivingAccount and
     * setReceivingAccount read and write.
     */
    @SerializedName("receivingAccount")
    private String mReceivingAmount;

    @SerializedName("sendingAccount")
    private String mSendingAccount;

    @SerializedName("transactionDate")
    private String mTransactionData;

    /**
     * The JSON key "taskDate" fills mRecurrence, so getRecurrence returns that key's value.
     */
    @SerializedName("taskDate")
    private String mRecurrence;

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNodeType() {
        return mNodeType;
    }

    public void setNodeType(String nodeType) {
        this.mNodeType = nodeType;
    }

    public String getReceivingAccount() {
        return mReceivingAmount;
    }

    public void setReceivingAccount(String receivingAccount) {
        this.mReceivingAmount = receivingAccount;
    }

    public String getSendingAccount() {
        return mSendingAccount;
    }

    public void setSendingAccount(String sendingAccount) {
        this.mSendingAccount = sendingAccount;
    }

    public String getTransactionDate() {
        return mTransactionData;
    }

    public void setTransactionDate(String transactionDate) {
        this.mTransactionData = transactionDate;
    }

    public String getRecurrence() {
        return mRecurrence;
    }

    public void setRecurrence(String mRecurrence) {
        this.mRecurrence = mRecurrence;
    }

    /**
     * Every parameter is a String and matched by position, so swapping two arguments still
     * compiles but stores values in the wrong fields.
     */
    public Transaction(String amount, String name, String nodeType, String receivingAmount, String sendingAccount, String transactionData, String recurrence) {
        this.mAmount = amount;
        this.mName = name;
        this.mNodeType = nodeType;
        this.mReceivingAmount = receivingAmount;
        this.mSendingAccount = sendingAccount;
        this.mTransactionData = transactionData;
        this.mRecurrence = recurrence;
    }


}
