/*
 * Bundles task counts and earnings with the API response they came from.
 */
package com.pelvatix.visp.famoney.model

data class TaskStats(
    val assignedTask: Int,
    val amountEarned: Float,
    val paidTasksCount: Int,
    val apiStatus: ApiResponse<List<TaskCreation>>
)
