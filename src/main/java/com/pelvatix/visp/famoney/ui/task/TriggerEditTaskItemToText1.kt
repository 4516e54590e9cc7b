/*
 * Identity converter that shows each string item unchanged as its text.
 */
package com.pelvatix.visp.famoney.ui.task

object TriggerEditTaskItemToText1 : Function1<String,CharSequence> {
    override fun invoke(item:String) = item
}
