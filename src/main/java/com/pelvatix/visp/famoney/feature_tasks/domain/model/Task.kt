/*
 * Defines a task record with its history entries and lets a task travel through Android Parcels.
 * writeToParcel flattens every field in a fixed order, and the private Parcel constructor reads
 * them back in that same order. Creator, exposed as CREATOR, is what the platform calls to rebuild
 * tasks. Nullable non-string values carry a leading 1/0 presence flag, while strings rely on the
 * Parcel's own null handling. History entries are marshalled as Serializable values inside the
 * task's parcel.
 */
package com.pelvatix.visp.famoney.feature_tasks.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.model.ChoreType
import com.pelvatix.visp.famoney.model.ImageType
import com.pelvatix.visp.famoney.utils.UiHelper

data class Task(
    var approvalRequired: Boolean? = null,
    var assignee: String? = null,
    var childNotes: String? = null,
    var originalDueDate: String? = null,
    var createdDateTime: String? = null,
    var completedDateTime: String? = null,
    var days: List<Int?>? = null,
    var deleted: Boolean? = null,
    var description: String? = null,
    var history: List<History?>? = null,
    var id: String? = null,
    var imageId: String? = null,
    val imageUrl: String? = null,
    var lastUpdatedDateTime: String? = null,
    var name: String? = null,
    var nextDueDate: String? = null,
    var owner: String? = null,
    var recurrence: String? = null,
    var rewardAmount: Double? = 0.0,
    var status: String? = null,
    var title: String? = null,
    var type: String? = null,
    @Transient var pageNumber: Int? = null,
    var sectionSubHeader: String? = null,
    @Transient var sectionHeaderMonth: String? = null,
    @Transient var sectionHeaderDate: String? = null,
    @Transient var typeSize: Int = 0,
    @Transient var unscheduledCount: Int = 0
) : Parcelable {
    fun getImageUrl(type: ImageType) = UiHelper.getImageUrl(this.imageUrl, this.imageId, type)

    /**
     * Reads must match writeToParcel call for call. Adding, removing or reordering a field on one
     * side only shifts every later read onto the wrong value.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // After the presence flag come the element count and then each element as its own flag
            // and value. For days = [1, null, 3] the stream is 1, 3, 1, 1, 0, 1, 3.
            parcel.readInt().let { size ->
                ArrayList<Int?>(size).apply {
                    repeat(size) {
                        add(if (parcel.readInt() != 0) parcel.readInt() else null)
                    }
                }
            }
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        if (parcel.readInt() != 0) {
            parcel.readInt().let { size ->
                ArrayList<History?>(size).apply {
                    repeat(size) {
                        // readValue returns Any?, so each entry is cast back to History. The
                        // History class loader is passed so the Serializable entry can be
                        // resolved.
                        add(parcel.readValue(History::class.java.classLoader) as History?)
                    }
                }
            }
        } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Each nullable Boolean, Int or Double is written as 1 followed by the value, or as a lone 0
     * when null. So a null rewardAmount reads back as null, not as its 0.0 default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            approvalRequired?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(assignee)
            writeString(childNotes)
            writeString(originalDueDate)
            writeString(createdDateTime)
            writeString(completedDateTime)
            days?.let {
                writeInt(1)
                writeInt(it.size)
                // A null day is written as a 0 flag rather than skipped. This keeps the count
                // written above accurate and keeps every day at its original position.
                it.forEach { day ->
                    if (day != null) {
                        writeInt(1)
                        writeInt(day)
                    } else {
                        writeInt(0)
                    }
                }
            } ?: writeInt(0)
            deleted?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(description)
            history?.let {
                writeInt(1)
                writeInt(it.size)
                // Entries go through writeValue, which can marshal them because History is
                // Serializable. A null entry is written as a null value and read back as null.
                it.forEach { historyItem ->
                   writeValue(historyItem)
                }
            } ?: writeInt(0)
            writeString(id)
            writeString(imageId)
            writeString(imageUrl)
            writeString(lastUpdatedDateTime)
            writeString(name)
            writeString(nextDueDate)
            writeString(owner)
            writeString(recurrence)
            rewardAmount?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            writeString(status)
            writeString(title)
            writeString(type)
            pageNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(sectionSubHeader)
            writeString(sectionHeaderMonth)
            writeString(sectionHeaderDate)
            // These plain Ints cannot be null, so they are written with no presence flag and read
            // back with a bare readInt.
            writeInt(typeSize)
            writeInt(unscheduledCount)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Serializable so that Parcel.writeValue can marshal history entries
    data class History(
        var activity: String? = null,
        var createdAt: String? = null,
        var id: String? = null,
        var note: String? = null,
        var noteOwner: String? = null,
        var imageUrl: String? = null,
        var imageId: String? = null,
        @Transient var choreType: ChoreType? = null,
        @Transient var choreActivity: ChoreActivityType? = null,
        @Transient var choreRecurrence: String? = null,
        @Transient var recurrenceString: String? = null
    ) : java.io.Serializable {
        /**
         * Uses the same lookup as Task.getImageUrl, but with this entry's own imageUrl and
         * imageId.
         */
        fun getImageUrl(type: ImageType) = UiHelper.getImageUrl(this.imageUrl, this.imageId, type)
    }

    companion object {
        /**
         * Date pattern strings are kept with the model; nothing in this file formats dates with
         * them.
         */
        const val YEAR_MONTH_DATE_FORMAT = "yyyy-MM-dd"
        const val DAY_FORMAT = "EEEE dd"
        const val MONTH_FORMAT = "MMMM"
        const val DATE_FORMAT = "dd"
        const val YEAR_MONTH_DAY_FORMAT = "u-M-d"
        const val MONTH_YEAR_FORMAT = "MMMM yyyy"

        @JvmField
        val CREATOR: Parcelable.Creator<Task> = Creator()
    }

    class Creator : Parcelable.Creator<Task> {
        override fun createFromParcel(parcel: Parcel): Task {
            return Task(parcel)
        }

        /**
         * Every slot starts null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<Task?> {
            return arrayOfNulls(size)
        }
    }
}
