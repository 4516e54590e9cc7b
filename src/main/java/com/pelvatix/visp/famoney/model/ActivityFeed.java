/*
 * Holds one activity-feed entry as Gson maps it from JSON, together with display state that is set
 * in code rather than read from JSON. Entries nest: Content.request holds a single ActivityFeed,
 * while Content.transactions and the result field hold lists of them, so one object can carry a
 * whole group of entries and parsing recurses as deep as the JSON goes. Params carries the
 * per-event details such as amounts, dates and bank data, and its image getter is the only
 * accessor that computes a value, by handing both image fields to UiHelper. Equality and hashing
 * are overridden so that entries with the same display message count as equal.
 */
package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.util.List;

public class ActivityFeed {

  /**
   * Server identifier, read from the JSON key "_id" rather than "id".
   */
  @Expose
  @SerializedName("_id")
  private String id;

  @Expose
  @SerializedName("subType")
  private String subType;

  @Expose
  @SerializedName("type")
  private String type;

  /**
   * An int, so the JSON value must be numeric; a non-numeric value makes Gson fail with a syntax
   * error, and a missing key leaves 0.
   */
  @Expose
  @SerializedName("thumbnailBackground")
  private int thumbnailBackground;

  @Expose
  @SerializedName("thumbnailForeground")
  private int thumbnailForeground;

  @Expose
  @SerializedName("timestamp")
  private String timestamp;

  @Expose
  @SerializedName("status")
  private String status;

  @Expose
  @SerializedName("eventName")
  private String eventName;

  @Expose
  @SerializedName("displayMessageHeader")
  private String displayMessageHeader;

  @Expose
  @SerializedName("childImageUrl")
  private String childImageUrl;

  @Expose
  @SerializedName("parentImageUrl")
  private String parentImageUrl;

  @Expose
  @SerializedName("content")
  private Content content;

  @Expose
  @SerializedName("createdAt")
  private String createdAt;

  @Expose
  @SerializedName("actionString")
  private String actionString;

  @Expose
  @SerializedName("displayMessage")
  private String displayMessage;

  /**
   * Read from the JSON key "viewType" but reached only through getFeedItemViewType and
   * setFeedItemViewType; it stays 0 when the key is absent.
   */
  @Expose
  @SerializedName("viewType")
  private int viewType;

  @Expose
  @SerializedName("showPositiveAction")
  private boolean showPositiveAction;


  @Expose
  @SerializedName("senderId")
  private String senderId;

  @Expose
  @SerializedName("recipientId")
  private String recipientId;

  private boolean showNegativeAction;
  private String childName;
  /**
   * Both flags start false; because the class has an implicit no-argument constructor, these
   * initialisers run before any setter.
   */
  private boolean prevItemIsSameType = false;
  private boolean isNew = false;
  /**
   * Nested feed entries, read and replaced as a whole through getResult and setResult; the setter
   * stores the given list reference itself, so later changes to that list show up here.
   */
  private List<ActivityFeed> result;
  private ScheduleTransfer scheduleTransfer;
  /**
   * Typed classification kept beside the raw type and subType strings; nothing in this class
   * derives it from them, so it is null until setMessageType is called.
   */
  private FeedItemMessageType messageType;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getActionString() {
    return actionString;
  }

  public void setActionString(String actionString) {
    this.actionString = actionString;
  }

  public String getDisplayMessageHeader() {
    return displayMessageHeader;
  }

  public void setDisplayMessageHeader(String displayMessageHeader) {
    this.displayMessageHeader = displayMessageHeader;
  }

  public int getThumbnailBackground() {
    return thumbnailBackground;
  }

  public void setThumbnailBackground(int thumbnailBackground) {
    this.thumbnailBackground = thumbnailBackground;
  }

  public int getThumbnailForeground() {
    return thumbnailForeground;
  }

  public void setThumbnailForeground(int thumbnailForeground) {
    this.thumbnailForeground = thumbnailForeground;
  }

  public String getParentImageUrl() {
    return parentImageUrl;
  }

  public void setParentImageUrl(String parentImageUrl) {
    this.parentImageUrl = parentImageUrl;
  }

  public String getChildImageUrl() {
    return childImageUrl;
  }

  public void setChildImageUrl(String childImageUrl) {
    this.childImageUrl = childImageUrl;
  }

  public String getChildName() {
    return childName;
  }

  public void setChildName(String childName) {
    this.childName = childName;
  }

  public ScheduleTransfer getScheduleTransfer() {
    return scheduleTransfer;
  }

  public String getDisplaySubMessage() {
    return displaySubMessage;
  }

  public void setDisplaySubMessage(String displaySubMessage) {
    this.displaySubMessage = displaySubMessage;
  }

  /**
   * Declared after its accessors but still mapped from "displaySubMessage"; its place in the class
   * does not change which JSON key fills it.
   */
  @Expose
  @SerializedName("displaySubMessage")
  private String displaySubMessage;

  public void setScheduleTransfer(ScheduleTransfer scheduleTransfer) {
    this.scheduleTransfer = scheduleTransfer;
  }

  public boolean isShowPositiveAction() {
    return showPositiveAction;
  }

  /**
   * Compares status with the Task COMPLETED value ignoring case, so upper- and lower-case forms of
   * that value both return true. The call is made on status itself, so status must be non-null
   * first, or a NullPointerException is thrown.
   */
  public boolean isCompletedTaskVisible(){
    return getStatus().equalsIgnoreCase(ActivityMessageType.Task.COMPLETED.getValue());
  }

  public void setShowPositiveAction(boolean showPositiveAction) {
    this.showPositiveAction = showPositiveAction;
  }

  public String getSenderId() {
    return senderId;
  }

  public void setSenderId(String senderId) {
    this.senderId = senderId;
  }

  public String getRecipientId() {
    return recipientId;
  }

  public void setRecipientId(String recipientId) {
    this.recipientId = recipientId;
  }

  public FeedItemMessageType getMessageType() {
    return messageType;
  }

  public void setMessageType(FeedItemMessageType messageType) {
    this.messageType = messageType;
  }

  public List<ActivityFeed> getResult() {
    return result;
  }

  public void setResult(List<ActivityFeed> results) {
    this.result = results;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }

  public void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }

  public String getSubType() {
    return subType;
  }

  public void setSubType(String subType) {
    this.subType = subType;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getFeedItemViewType() {
    return this.viewType;
  }

  public void setFeedItemViewType(int itemViewType) {
    this.viewType = itemViewType;
  }

  public Content getContent() {
    return content;
  }

  public void setContent(Content content) {
    this.content = content;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public boolean isPrevItemIsSameType() {
    return prevItemIsSameType;
  }

  public void setPrevItemIsSameType(boolean prevItemIsSameType) {
    this.prevItemIsSameType = prevItemIsSameType;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setIsNew(boolean aNew) {
    isNew = aNew;
  }

  /**
   * Two entries are equal when they are the same class and have equal displayMessage text; every
   * other field, id included, is ignored, so two different events with the same message compare
   * equal and List.contains or remove treat them as one.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ActivityFeed other = (ActivityFeed) obj;
    if (!displayMessage.equals(other.displayMessage))
      return false;

    return true;
  }

  /**
   * Returns the same value for every instance, which keeps the equals/hashCode contract since
   * equals looks only at displayMessage; in a HashSet or HashMap all entries land in one bucket
   * and each lookup falls back to calling equals.
   */
  @Override
  public int hashCode() {
    return 1;
  }

  /**
   * Nested payload of an entry: request holds a whole ActivityFeed and transactions a list of
   * them, both read from JSON with the same mappings as the outer class.
   */
  public class Content {

    public BillStatus getBillStatus() {
      return billStatus;
    }

    public void setBillStatus(BillStatus billStatus) {
      this.billStatus = billStatus;
    }

    public List<ActivityFeed> getTransactions() {
      return transactions;
    }

    public void setTransactions(List<ActivityFeed> transactions) {
      this.transactions = transactions;
    }

    @Expose
    @SerializedName("refId")
    private String refId;

    @Expose
    @SerializedName("taskName")
    private String taskName;

    @Expose
    @SerializedName("params")
    private Params params;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("author")
    private String author;

    @Expose
    @SerializedName("request")
    private ActivityFeed request;

    @Expose
    @SerializedName("billStatus")
    private BillStatus billStatus;

    @Expose
    @SerializedName("transactions")
    private List<ActivityFeed> transactions;

    public String getRefId() {
      return refId;
    }

    public void setRefId(String refId) {
      this.refId = refId;
    }

    public Params getParams() {
      return params;
    }

    public void setParams(Params params) {
      this.params = params;
    }

    public String getMessage() {
      return this.message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getAuthor() {
      return this.author;
    }

    public void setAuthor(String author) {
      this.author = author;
    }

    public ActivityFeed getRequest() {
      return request;
    }

    public void setRequest(ActivityFeed request) {
      this.request = request;
    }
  }

  /**
   * Event-specific values; every field except days is kept as the raw JSON string, so amounts and
   * dates must be parsed by whoever reads them.
   */
  public class Params {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("store")
    private String store;

    @Expose
    @SerializedName("scheduledAt")
    private String scheduledAt;

    @Expose
    @SerializedName("spendingCategory")
    private String spendingCategory;

    @Expose
    @SerializedName("originalDueDate")
    private String originalDueDate;

    @Expose
    @SerializedName("imageId")
    private String imageId;

    @Expose
    @SerializedName("nextDueDate")
    private String nextDueDate;

    @Expose
    @SerializedName("purchaseSubType")
    private String purchaseSubType;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("dueIn")
    private String dueIn;

    @Expose
    @SerializedName("taskName")
    private String taskName;

    /**
     * Filled from the JSON key "instName", not "bankName".
     */
    @Expose
    @SerializedName("instName")
    private String bankName;

    @Expose
    @SerializedName("mask")
    private String mask;

    /**
     * Filled from the JSON key "note", not "rejectNote".
     */
    @Expose
    @SerializedName("note")
    private String rejectNote;

    @Expose
    @SerializedName("place")
    private String place;

    @Expose
    @SerializedName("visits")
    private String visits;

    /**
     * The only Params field that is not a string: the JSON must give an array of integers here.
     */
    @Expose
    @SerializedName("days")
    private List<Integer> days;

    public String getPurchaseSubType() {
      return purchaseSubType;
    }

    public void setPurchaseSubType(String purchaseSubType) {
      this.purchaseSubType = purchaseSubType;
    }

    public String getRejectNote() {
      return rejectNote;
    }

    public void setRejectNote(String rejectNote) {
      this.rejectNote = rejectNote;
    }

    public String getStore() {
      return store;
    }

    public void setStore(String store) {
      this.store = store;
    }

    public String getScheduledAt() {
      return scheduledAt;
    }

    public void setScheduledAt(String scheduledAt) {
      this.scheduledAt = scheduledAt;
    }

    public String getSpendingCategory() {
      return spendingCategory;
    }

    public void setSpendingCategory(String category) {
      this.spendingCategory = category;
    }

    public String getPlace() {
      return place;
    }

    public void setPlace(String place) {
      this.place = place;
    }

    public String getVisits() {
      return visits;
    }

    public void setVisits(String visits) {
      this.visits = visits;
    }

    public String getAmount() {
      return amount;
    }

    public void setAmount(String amount) {
      this.amount = amount;
    }

    public String getFrequency() {
      return frequency;
    }

    public void setFrequency(String frequency) {
      this.frequency = frequency;
    }

    public String getDueIn() {
      return dueIn;
    }

    public void setDueIn(String dueIn) {
      this.dueIn = dueIn;
    }

    public String getTaskName() {
      return taskName;
    }

    public void setTaskName(String taskName) {
      this.taskName = taskName;
    }

    /**
     * Does not return the stored imageUrl as is: it passes both imageUrl and imageId to
     * UiHelper.getImageUrl with ImageType.THUMBNAIL and returns that result, so the value read
     * here can differ from what setImageUrl stored.
     */
    public String getImageUrl() {
      return UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL);
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public String getBankName() {
      return bankName;
    }

    public void setBankName(String bankName) {
      this.bankName = bankName;
    }

    public String getMask() {
      return mask;
    }

    public void setMask(String mask) {
      this.mask = mask;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getNextDueDate() {
      return nextDueDate;
    }

    public void setNextDueDate(String nextDueDate) {
      this.nextDueDate = nextDueDate;
    }

    public List<Integer> getDays() {
      return days;
    }

    public void setDays(List<Integer> days) {
      this.days = days;
    }

    public String getOriginalDueDate() {
      return originalDueDate;
    }

    public void setOriginalDueDate(String originalDueDate) {
      this.originalDueDate = originalDueDate;
    }
  }

  public class Transaction{
    private List<ActivityFeed> result;
  }

}
