/*
 * Holds one task record as Gson maps it to and from JSON, with a serialized key on each mapped
 * field and plain getter/setter pairs for most of them. Timestamps are kept as the raw strings
 * received. The get…DateTime methods parse those strings with one fixed ISO pattern and return
 * Joda DateTime values in the device's default zone. Each task can carry a list of nested
 * ChoreHistory entries, and a Parcel constructor rebuilds part of the record from a parcel in a
 * fixed read order.
 */
package com.pelvatix.visp.famoney.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TaskCreation implements Serializable {
    @Expose
    @SerializedName("_id")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("assignee")
    private String mAssignee;

    @Expose
    @SerializedName("type")
    private String mType;

    /**
     * Boxed Boolean, so a missing "deleted" key leaves null rather than false; code that unboxes
     * getDeleted() must handle null.
     */
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;

    /**
     * Stays null when the JSON has no "days" key, because the explicit initializer is null.
     */
    @Expose
    @SerializedName("days")
    private List<Integer> days = null;

    @Expose
    @SerializedName("description")
    private String mDescription;

    /**
     * Kept as text; no numeric parsing or validation happens in this class.
     */
    @Expose
    @SerializedName("rewardAmount")
    private String mRewardAmount;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("recurrence")
    private String mRecurrence;

    @Expose
    @SerializedName("status")
    private String mStatus;

    /**
     * Each timestamp string here must match the pattern used by the matching get…DateTime parser,
     * offset included, or parsing throws.
     */
    @Expose
    @SerializedName("createdDateTime")
    private String mCreatedDateTime;

    @Expose
    @SerializedName("approvedDateTime")
    private String mApprovedDateTime;


    @Expose
    @SerializedName("rejectedDateTime")
    private String mRejectedDateTime;

    /**
     * Primitive boolean, so an absent "approvalRequired" key reads as false.
     */
    @Expose
    @SerializedName("approvalRequired")
    private boolean mApprovalRequired;

    @Expose
    @SerializedName("completedDateTime")
    private String mCompletedDateTime;

    @Expose
    @SerializedName("lastUpdatedDateTime")
    private String mLastUpdatedDateTime;

    @Expose
    @SerializedName("paidDateTime")
    private String mPaidDateTime;

    @Expose
    @SerializedName("history")
    private List<ChoreHistory> mChoreHistory;

    @Expose
    @SerializedName("childNotes")
    private String mChildNotes;

    @Expose
    @SerializedName("imageId")
    private String mImageId;

    @Expose
    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Stored as a string, not a count; nothing here interprets it.
     */
    @Expose
    @SerializedName("remindersSent")
    private String remindersSent;

    @Expose
    @SerializedName("originalDueDate")
    private String originalDueDate;

    @Expose
    @SerializedName("nextDueDate")
    private String nextDueDate;

    @Expose
    @SerializedName("deviceAppVersion")
    private String deviceAppVersion;

    @Expose
    @SerializedName("deviceLocalTz")
    private String deviceLocalTz;

    public List<ChoreHistory> getChoreHistory() {
        return mChoreHistory;
    }

    public void setChoreHistory(List<ChoreHistory> choreHistory) {
        this.mChoreHistory = choreHistory;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAssignee() {
        return mAssignee;
    }

    public void setAssignee(String assignee) {
        this.mAssignee = assignee;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getRewardAmount() {
        return mRewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.mRewardAmount = rewardAmount;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getRecurrence() {
        return mRecurrence;
    }

    public void setRecurrence(String recurrence) {
        this.mRecurrence = recurrence;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public boolean isApprovalRequired() {
        return mApprovalRequired;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        this.mApprovalRequired = approvalRequired;
    }

    public String getChildNotes() {
        return mChildNotes;
    }

    public void setChildNotes(String childNotes) {
        this.mChildNotes = childNotes;
    }

    /**
     * Returns the raw createdDateTime string; getCreatedDateTime is the parsed form.
     */
    public String getCreatedTime() {
        return mCreatedDateTime;
    }

    /**
     * Parses mCreatedDateTime into a DateTime shown in the device's default zone, for example a
     * "…T10:00:00.000+02:00" value becomes 08:00 on a device whose default zone is UTC.
     */
    public DateTime getCreatedDateTime() {
        DateTime createdDateTime;
        // Locale.ROOT keeps parsing independent of the device language, and the UTC ISO chronology
        // fixes the calendar; ZZ expects an offset written with a colon, such as +02:00.
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                .withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC());

        // There is no null check here, unlike the other parsed getters, so mCreatedDateTime must
        // be set before this is called.
        DateTime dateTime = formatter.parseDateTime(mCreatedDateTime);
        // Builds a new DateTime for the same instant in the default zone; only the displayed
        // fields change, not the moment in time.
        createdDateTime = new DateTime(dateTime, DateTimeZone.getDefault());
        return createdDateTime;
    }

    public String getCompletedTime() {
        return mCompletedDateTime;
    }

    /**
     * Same parsing as getCreatedDateTime, but returns null when no completion timestamp is stored
     * instead of trying to parse it.
     */
    public DateTime getCompletedDateTime() {
        DateTime completedDateTime = null;

        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                .withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC());

        // Guards the parser, which cannot take a null string.
        if (mCompletedDateTime != null) {
            DateTime dateTime = formatter.parseDateTime(mCompletedDateTime);
            completedDateTime = new DateTime(dateTime, DateTimeZone.getDefault());
        }
        return completedDateTime;
    }

    public String getApprovedTime() {
        return mApprovedDateTime;
    }

    /**
     * Same null-guarded parse as getCompletedDateTime, applied to the approval timestamp.
     */
    public DateTime getApprovedDateTime() {
        DateTime approvedDateTime = null;
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                .withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC());
        if (mApprovedDateTime != null) {
            DateTime dateTime = formatter.parseDateTime(mApprovedDateTime);
            approvedDateTime = new DateTime(dateTime, DateTimeZone.getDefault());
        }
        return approvedDateTime;
    }


    /**
     * Unlike the other timestamps, this one only ever returns the raw string; there is no parsed
     * variant.
     */
    public String getLastUpdatedDateTime() {
        return mLastUpdatedDateTime;
    }

    public void setLastUpdatedDateTime(String lastUpdatedDateTime) {
        this.mLastUpdatedDateTime = lastUpdatedDateTime;
    }

    public String getRejectedTime() {
        return mRejectedDateTime;
    }

    /**
     * Same null-guarded parse as getCompletedDateTime, applied to the rejection timestamp.
     */
    public DateTime getRejectedDateTime() {
        DateTime rejectedDateTime = null;
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                .withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC());
        if (mRejectedDateTime != null) {
            DateTime dateTime = formatter.parseDateTime(mRejectedDateTime);
            rejectedDateTime = new DateTime(dateTime, DateTimeZone.getDefault());
        }
        return rejectedDateTime;
    }

    public String getPaidTime() {
        return mPaidDateTime;
    }

    /**
     * Same null-guarded parse as getCompletedDateTime, applied to the paid timestamp.
     */
    public DateTime getPaidDateTime() {
        DateTime paidDateTime = null;
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
                .withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC());
        if (mPaidDateTime != null) {
            DateTime dateTime = formatter.parseDateTime(mPaidDateTime);
            paidDateTime = new DateTime(dateTime, DateTimeZone.getDefault());
        }
        return paidDateTime;
    }

    /**
     * Reads values strictly in this order, so whatever wrote the parcel must write the same fields
     * in the same order. Fields that are not read here, such as mId, deleted, days, history and
     * image fields, keep their Java defaults.
     */
    protected TaskCreation(Parcel in) {
        mName = in.readString();
        mAssignee = in.readString();
        mType = in.readString();
        mDescription = in.readString();
        mRewardAmount = in.readString();
        mTitle = in.readString();
        mRecurrence = in.readString();
        mStatus = in.readString();
        mCreatedDateTime = in.readString();
        mApprovedDateTime = in.readString();
        mRejectedDateTime = in.readString();
        mCompletedDateTime = in.readString();
        mLastUpdatedDateTime = in.readString();
        mPaidDateTime = in.readString();
        // Any non-zero byte becomes true; zero becomes false.
        mApprovalRequired = in.readByte() != 0;
    }

    /**
     * No-argument constructor that leaves every field at its default, for Gson or for callers that
     * fill the object through setters.
     */
    public TaskCreation() {
    }

    /**
     * Passes the stored URL, image id and requested type to UiHelper and returns its result
     * unchanged.
     */
    public String getImageUrl(ImageType imageType) {
        return UiHelper.getImageUrl(mImageUrl, mImageId, imageType);
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    /**
     * Has no Gson annotations and defaults to 0 until setTypeSize is called.
     */
    private int typeSize;

    public int getTypeSize() {
        return typeSize;
    }

    public void setTypeSize(int typeSize) {
        this.typeSize = typeSize;
    }


    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public String getNextDueDate() {
        return nextDueDate;
    }

    public void setNextDueDate(String nextDueDate) {
        this.nextDueDate = nextDueDate;
    }

    public String getRemindersSent() {
        return remindersSent;
    }

    public void setRemindersSent(String remindersSent) {
        this.remindersSent = remindersSent;
    }

    public String getOriginalDueDate() {
        return originalDueDate;
    }

    public void setOriginalDueDate(String originalDueDate) {
        this.originalDueDate = originalDueDate;
    }

    public String getDeviceAppVersion() {
        return deviceAppVersion;
    }

    public void setDeviceAppVersion(String deviceAppVersion) {
        this.deviceAppVersion = deviceAppVersion;
    }

    public String getDeviceLocalTz() {
        return deviceLocalTz;
    }

    public void setDeviceLocalTz(String deviceLocalTz) {
        this.deviceLocalTz = deviceLocalTz;
    }

    /**
     * One entry of a task's "history" array. The first six fields map to JSON keys; the rest are
     * filled in by app code.
     */
    public static class ChoreHistory implements Serializable {

        @Expose
        @SerializedName("noteOwner")
        private String mNoteOwner;

        @Expose
        @SerializedName("note")
        private String mNote;

        @Expose
        @SerializedName("createdAt")
        private String mCreatedAt;

        @Expose
        @SerializedName("activity")
        private String mActivity;

        @Expose
        @SerializedName("imageId")
        private String mImageId;

        @Expose
        @SerializedName("imageUrl")
        private String mImageUrl;

        /**
         * These four fields have no Gson annotations, so they start null and hold only what
         * setters put in them.
         */
        private ChoreType choreType;

        private ChoreActivityType choreActivity;

        private String choreRecurrence;

        private String recurrenceString;

        public String getActivity() {
            return mActivity;
        }

        public void setActivity(String activity) {
            this.mActivity = activity;
        }

        public String getCreatedAt() {
            return mCreatedAt;
        }

        public void setCreatedAt(String createdAt) {
            this.mCreatedAt = createdAt;
        }

        public String getNote() {
            return mNote;
        }

        public void setNote(String note) {
            this.mNote = note;
        }

        public String getNoteOwner() {
            return mNoteOwner;
        }

        public void setNoteOwner(String noteOwner) {
            this.mNoteOwner = noteOwner;
        }

        /**
         * Resolved URL through UiHelper; the no-argument overload below returns the stored
         * mImageUrl as is.
         */
        public String getImageUrl(ImageType imageType) {
            return UiHelper.getImageUrl(mImageUrl, mImageId, imageType);
        }

        public String getImageUrl() {
            return mImageUrl;
        }
        public String getmImageId() {
            return mImageId;
        }
        public void setmImageId(String mImageId) {
            this.mImageId = mImageId;
        }

        public void setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
        }


        public ChoreType getChoreType() {
            return choreType;
        }

        public void setChoreType(ChoreType choreType) {
            this.choreType = choreType;
        }

        public ChoreActivityType getChoreActivity() {
            return choreActivity;
        }

        public void setChoreActivity(ChoreActivityType choreActivity) {
            this.choreActivity = choreActivity;
        }


        public String getChoreRecurrence() {
            return choreRecurrence;
        }

        public void setChoreRecurrence(String choreRecurrence) {
            this.choreRecurrence = choreRecurrence;
        }

        public String getRecurrenceString() {
            return recurrenceString;
        }

        public void setRecurrenceString(String recurrenceString) {
            this.recurrenceString = recurrenceString;
        }
    }

    /**
     * Outer-class image id accessors use the m-prefixed names, matching those in ChoreHistory.
     */
    public void setmImageId(String mImageId) {
        this.mImageId = mImageId;
    }

    public String getmImageId() {
        return mImageId;
    }
}
