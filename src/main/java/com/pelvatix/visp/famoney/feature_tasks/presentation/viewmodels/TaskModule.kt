/*
 * Sealed root of the row types; subclasses pass a fixed view type.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

sealed class TaskModule(
    val viewType: TaskModuleViewType
)
