/*
 * Holds one purchase: amount, merchant, name, node type, sending account and transaction date, all
 * Strings under camelCase JSON keys. It has no no-argument constructor, so code must supply all
 * six values at once through the constructor and may then change each one through its setter.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.SerializedName;

public class Purchase {

  @SerializedName("amount")
  private String mAmount;

  public String getAmount() {
    return mAmount;
  }

  public void setAmount(String mAmount) {
    this.mAmount = mAmount;
  }

  @SerializedName("merchant")
  private String mMerchant;

  public String getMerchant() {
    return mMerchant;
  }

  public void setMerchant(String mMerchant) {
    this.mMerchant = mMerchant;
  }


  public String getName() {
    return mName;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  @SerializedName("name")
  private String mName;

  public String getNodeType() {
    return mNodeType;
  }

  public void setNodeType(String mNodeType) {
    this.mNodeType = mNodeType;
  }

  @SerializedName("nodeType")
  private String mNodeType;

  public String getSendingAccount() {
    return mSendingAccount;
  }

  public void setSendingAccount(String mSendingAccount) {
    this.mSendingAccount = mSendingAccount;
  }

  @SerializedName("sendingAccount")
  private String mSendingAccount;

  public String getTransactionDate() {
    return mTransactionData;
  }

  public void setTransactionDate(String mTransactionDate) {
    this.mTransactionData = mTransactionDate;
  }

  /**
   * getTransactionDate and setTransactionDate read and write this field despite the different
   * spelling of its name.
   */
  @SerializedName("transactionDate")
  private String mTransactionData;

  /**
   * Assigns the six arguments to the fields in the order given, with no checks, so a null or empty
   * argument is stored as it is.
   */
  public Purchase(String amount, String merchant, String name, String nodeType,
      String sendingAccount, String transactionDate) {

    this.mAmount = amount;
    this.mMerchant = merchant;
    this.mName = name;
    this.mNodeType = nodeType;
    this.mSendingAccount = sendingAccount;
    this.mTransactionData = transactionDate;
  }
}
