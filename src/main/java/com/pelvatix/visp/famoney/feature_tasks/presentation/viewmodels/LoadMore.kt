package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

/**
 * Footer row carrying a page number, always typed FOOTER.
 */
data class LoadMore(val pageNumber: Int):TaskModule(
    viewType = TaskModuleViewType.FOOTER
)
