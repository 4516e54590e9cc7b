/*
 * Kinds of task action; SetTaskViewModel.retryTask handles only DELETE.
 */
package com.pelvatix.visp.famoney.viewmodel

enum class TaskType {
    EDIT, DELETE, CREATE, REJECT, APPROVE
}
