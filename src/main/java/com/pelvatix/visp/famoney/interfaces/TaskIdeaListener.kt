/*
 * Callback contract through which a clicked task's name is passed on.
 */
package com.pelvatix.visp.famoney.interfaces

interface TaskIdeaListener {
    fun onTaskClick(name: String)
}
