/*
 * Maps a task JSON object onto a Kotlin data class through Gson, with a nested type for history
 * entries and helpers that turn date-time strings into display text. Every mapped property is
 * nullable with a null default, so absent keys stay null. The date helpers chain the toDate and
 * formatTo extensions and return null when any step yields null.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.pelvatix.visp.famoney.common.formatTo
import com.pelvatix.visp.famoney.common.toDate
import java.text.SimpleDateFormat
import java.util.Locale

data class TaskDto(
    @SerializedName("approvalRequired")
    val approvalRequired: Boolean? = null,
    @SerializedName("approvedDateTime")
    val approvedDateTime: String? = null,
    @SerializedName("assignee")
    val assignee: String? = null,
    @SerializedName("childNotes")
    val childNotes: String? = null,
    @SerializedName("completedDateTime")
    val completedDateTime: String? = null,
    @SerializedName("createdDateTime")
    val createdDateTime: String? = null,
    @SerializedName("days")
    val days: List<Int>? = null,
    @SerializedName("deleted")
    val deleted: Boolean? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("deviceAppVersion")
    val deviceAppVersion: String? = null,
    @SerializedName("deviceLocalTz")
    val deviceLocalTz: String? = null,
    @SerializedName("history")
    val history: List<History>? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("imageId")
    val imageId: String? = null,
    @SerializedName("imageUrl")
    val imageUrl: String? = null,
    @SerializedName("lastUpdatedDateTime")
    val lastUpdatedDateTime: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("nextDueDate")
    val nextDueDate: String? = null,
    @SerializedName("originalDueDate")
    val originalDueDate: String? = null,
    @SerializedName("owner")
    val owner: String? = null,
    @SerializedName("paidDateTime")
    val paidDateTime: String? = null,
    @SerializedName("recurrence")
    val recurrence: String? = null,
    @SerializedName("remindersSent")
    val remindersSent: String? = null,
    @SerializedName("rewardAmount")
    val rewardAmount: Double? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("transferId")
    val transferId: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @Transient
    val headerMonth: String? = null,
    @Transient
    var count: Int = 0,
    @Transient
    var pageNumber: Int? = null
) {

    // One element of the history array, with the same all-nullable rule as the outer type.
    data class History(
        @SerializedName("activity")
        val activity: String? = null,
        @SerializedName("createdAt")
        val createdAt: String? = null,
        @SerializedName("_id")
        val id: String? = null,
        @SerializedName("note")
        val note: String? = null,
        @SerializedName("noteOwner")
        val noteOwner: String? = null,
        @SerializedName("imageUrl")
        val imageUrl: String? = null,
        @SerializedName("imageId")
        val imageId: String? = null,
    )

    companion object {
        private const val DATE_FORMAT = "dd"
        private const val YEAR_MONTH_DATE_FORMAT = "yyyy-MM-dd"
        private const val DAY_FORMAT = "EEEE"
        private const val YEAR_MONTH_DAY_FORMAT = "yyyy-MM-D"
    }

    // A null dateTime, or a null from toDate, returns null; otherwise the date is formatted with
    // the "dd" pattern, the two-digit day of month.
    fun getConvertedDate(dateTime: String?)=dateTime?.toDate()?.formatTo(DATE_FORMAT)

    // Normalises the date to a yyyy-MM-dd string first, because getWeekDayName only parses that
    // pattern.
    fun getConvertedDay(dateTime: String?)=getWeekDayName(dateTime?.toDate()?.formatTo(YEAR_MONTH_DATE_FORMAT))

    // Returns the English weekday name for a yyyy-MM-dd date, or null if it can't be parsed
    fun getWeekDayName(strDate: String?): String? {
        // Both formatters are created per call, since SimpleDateFormat holds mutable state;
        // Locale.ENGLISH keeps weekday names English whatever the device language.
        val format = SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH)
        val sdf = SimpleDateFormat(YEAR_MONTH_DATE_FORMAT, Locale.ENGLISH)

        try {
            // A null strDate or unparsable text throws here, lands in the empty catch and falls
            // through to the null return.
            val d = sdf.parse(strDate)
            return format.format(d)
        } catch (e: Exception) {
        }
        return null
    }
}
