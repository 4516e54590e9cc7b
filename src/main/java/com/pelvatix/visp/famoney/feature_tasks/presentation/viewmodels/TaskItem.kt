/*
 * Wraps a single Task as a list row typed TASK.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task

data class TaskItem(val data: Task) : TaskModule(
    viewType = TaskModuleViewType.TASK
)
