/*
 * The three row kinds that TaskModule subclasses pass as their type.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewmodels

enum class TaskModuleViewType{
    HEADER,
    TASK,
    FOOTER
}
