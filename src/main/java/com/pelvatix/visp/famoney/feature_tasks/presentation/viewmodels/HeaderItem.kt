package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

/**
 * Section header row with an optional title, date and count, always typed HEADER.
 */
data class HeaderItem(val title: String?, val assignedDate: String?, val count: Int?, val seeAll: Boolean = false) : TaskModule(
    viewType = TaskModuleViewType.HEADER
)
