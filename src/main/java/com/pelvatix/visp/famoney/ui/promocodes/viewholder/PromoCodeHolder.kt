/*
 * Shows one price plan as a row in the promo-code list. While the logged-in parent profile's bill
 * status is IN_TRIAL_PP, the row shows the plan title. Otherwise it shows the fee and period, e.g.
 * fee 4.99 with the monthly type gives "$4.99/" plus the localized month label.
 */
package com.pelvatix.visp.famoney.ui.promocodes.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.PricePlanTypes
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.utils.NicoPrefs

import java.util.Locale

class PromoCodeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val txtPromoCode = itemView.findViewById<TextView>(R.id.txtPromoCode)

    fun bind(pricePlans: PricePlans) {
        var planLabel = pricePlans.type
        // Only the lowercase "monthly" type is replaced by a string resource; any other type
        // string is shown exactly as stored.
        if (pricePlans.type == PricePlanTypes.MONTHLY.name.toLowerCase(Locale.ROOT))
            planLabel = txtPromoCode.context.getString(R.string.month_label)

        when(NicoPrefs.getCurrentLoggedInParentProfile().billStatus){
            in listOf(BillStatus.IN_TRIAL_PP) ->{
                txtPromoCode.text = pricePlans.title

            } else ->{
                txtPromoCode.text = "$" + pricePlans.feeAmount + "/" + planLabel
            }
        }


    }
}
