/*
 * Callback for a click on a list item, passing its position, the GetTasksByParent item and an
 * event name.
 */
package com.pelvatix.visp.famoney.interfaces;

import com.pelvatix.visp.famoney.model.GetTasksByParent;

public interface ClickInterface {
    void onListItemClick(int position,
                         GetTasksByParent task,
                         String eventName);
}
