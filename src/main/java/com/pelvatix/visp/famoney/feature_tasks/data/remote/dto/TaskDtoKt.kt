/*
 * Turns a TaskDto into the domain Task by copying its fields and adding section labels. The month
 * header picks its date from the list that PagingTasksInput asks for, and getHistoryList maps
 * history entries one by one.
 */
@file:JvmName("TaskDtoKt")

package com.pelvatix.visp.famoney.feature_tasks.data.remote.dto

import com.pelvatix.visp.famoney.common.getMonthFromDate
import com.pelvatix.visp.famoney.feature_tasks.domain.model.PagingTasksInput
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.utils.Commons

/**
 * The unnamed arguments must follow the order of Task's constructor. With a null input, every
 * status test fails and the month comes from nextDueDate.
 */
fun TaskDto.toTask(
    pagingTasksInput: PagingTasksInput? = null,
): Task = Task(
    approvalRequired,
    assignee,
    childNotes,
    originalDueDate,
    createdDateTime,
    completedDateTime,
    days,
    deleted,
    description,
    getHistoryList(history),
    id,
    imageId,
    imageUrl,
    lastUpdatedDateTime,
    name,
    nextDueDate,
    owner,
    recurrence,
    rewardAmount,
    status,
    title,
    type,
    pageNumber = pageNumber,
    sectionSubHeader = if (nextDueDate == null) "" else "${getConvertedDay(nextDueDate)} " + getConvertedDate(nextDueDate),
    // The month label is taken from the date that matters for the requested list
    sectionHeaderMonth = if (pagingTasksInput?.status == Commons.MISSED) {
        lastUpdatedDateTime?.getMonthFromDate("MMMM yyyy")
    } else if (pagingTasksInput?.status == Commons.PENDING && pagingTasksInput?.activity == null) {
        lastUpdatedDateTime?.getMonthFromDate("MMMM yyyy")
    } else if (pagingTasksInput?.status == Commons.APPROVED && pagingTasksInput?.activity == null) {
        // Approved lists with no activity filter use the paid date, and a null date gives a null
        // month.
        paidDateTime?.getMonthFromDate("MMMM yyyy")
    } else {
        // This branch covers a null input, any other status, and pending or approved lists that
        // set an activity.
        nextDueDate?.getMonthFromDate("MMMM yyyy")
    },
    sectionHeaderDate = getConvertedDay(nextDueDate)
)

/**
 * Returns a new list, which is empty when history is null. A null entry still adds a History with
 * all fields null, so the output size matches the input.
 */
private fun getHistoryList(history: List<TaskDto.History?>?): List<Task.History> {
    val historyList = mutableListOf<Task.History>()
    if (history != null) {
        for (entry in history) {
            historyList.add(
                Task.History(
                    activity = entry?.activity,
                    createdAt = entry?.createdAt,
                    id = entry?.id,
                    note = entry?.note,
                    noteOwner = entry?.noteOwner,
                    imageUrl = entry?.imageUrl,
                    imageId = entry?.imageId
                )
            )
        }
    }
    return historyList
}
