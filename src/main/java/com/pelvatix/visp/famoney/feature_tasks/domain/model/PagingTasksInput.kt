/*
 * Holds nullable filter and sort fields plus a page number and size for one task-list request;
 * every field is mutable, so a shared instance can be changed.
 */
package com.pelvatix.visp.famoney.feature_tasks.domain.model

data class PagingTasksInput(
    var status: String? = null,
    var activity: String? = null,
    var sort: String? = null,
    var sortBy: String? = null,
    var type1: String? = null,
    var type2: String? = null,
    var type3: String? = null,
    var type4: String? = null,
    var pageNumber: Int = DEFAULT_PAGE_INDEX,
    var pageLimit: Int = DEFAULT_PAGE_SIZE,
    var assignee: String? = null,
) {
    /**
     * Callers that omit pageNumber and pageLimit get page 0 with 50 items.
     */
    companion object {
        const val DEFAULT_PAGE_INDEX = 0
        const val DEFAULT_PAGE_SIZE = 50
    }
}
