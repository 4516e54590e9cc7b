/*
 * Identity converter that returns each string item unchanged as display text.
 */
package com.pelvatix.visp.famoney.ui.task

object TriggerEditTaskItemToText2 : Function1<String,CharSequence> {
    override fun invoke(item:String) = item
}
