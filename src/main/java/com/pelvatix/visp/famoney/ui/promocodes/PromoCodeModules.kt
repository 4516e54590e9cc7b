/*
 * Sealed row models: a String title tagged HEADER, or a list of PricePlans tagged ITEM.
 */
package com.pelvatix.visp.famoney.ui.promocodes

import com.pelvatix.visp.famoney.model.PricePlans

sealed class PromoCodeModules(val viewType: ViewType) {
    data class Title(val data: String) : PromoCodeModules(viewType = ViewType.HEADER)
    data class PromoCodes(val data: List<PricePlans>) : PromoCodeModules(viewType = ViewType.ITEM)
}
