/*
 * Row kinds whose ordinals serve as RecyclerView view type ids.
 */
package com.pelvatix.visp.famoney.ui.promocodes

enum class ViewType {
    HEADER,
    ITEM
}
