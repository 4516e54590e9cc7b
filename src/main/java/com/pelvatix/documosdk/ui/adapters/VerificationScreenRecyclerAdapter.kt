/*
 * Lists verification entries and opens IdentityActivity for the row that is tapped. The four
 * resubmit flags given to the constructor are copied into public properties. Each holder receives
 * them when it is created, keeps them, and sends them as intent extras together with the tapped
 * position. The item count is fixed at three, so the identities list must hold at least three
 * entries; onBindViewHolder reads indexes 0 to 2.
 */
package com.pelvatix.documosdk.ui.adapters

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.model.Identity
import com.pelvatix.documosdk.ui.activities.IdentityActivity
import com.pelvatix.documosdk.utis.inflate

class VerificationScreenRecyclerAdapter(private val identities: ArrayList<Identity>, private var resubmitCus: Boolean, private var idResubmit: Boolean, private var adResubmit: Boolean, private var ssResubmit: Boolean)
    : RecyclerView.Adapter<VerificationScreenRecyclerAdapter.IdentityHolder>() {
    /**
     * These are read only in onCreateViewHolder. Changing them later affects holders created
     * afterwards, not ones that already exist.
     */
    var resubmitCustomer:Boolean
    var identityResubmit:Boolean
    var addressResubmit:Boolean
    var ssnResubmit:Boolean

    init {
        resubmitCustomer = resubmitCus
        identityResubmit = idResubmit
        addressResubmit = adResubmit
        ssnResubmit = ssResubmit
        Log.d("resubmitCustomer1", resubmitCus.toString())
        Log.d("resubmitCustomer2", identityResubmit.toString())
        Log.d("resubmitCustomer3", addressResubmit.toString())
        Log.d("resubmitCustomer4", ssnResubmit.toString())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdentityHolder {
        val view = parent.inflate(R.layout.identity_screen_recyclerview_item_row, false)
        // Each holder copies the flags when it is created and keeps them through recycling.
        return IdentityHolder(view, resubmitCustomer, identityResubmit, addressResubmit, ssnResubmit)
    }

    override fun onBindViewHolder(holder: IdentityHolder, position: Int) {

        holder.bindIdentity(identities[position])
    }

    override fun getItemCount(): Int {
        // The count ignores identities.size, so a list shorter than three makes
        // identities[position] throw.
        return 3
    }

    class IdentityHolder(v: View, resubmitValue: Boolean, idProofResubmit: Boolean, adProofResubmit: Boolean, ssnProofResubmit: Boolean) : RecyclerView.ViewHolder(v), View.OnClickListener {
        private var view: View = v
        private var identity: Identity? = null
        private var resubmitCusValue:Boolean? = false
        private var idProofCusValue:Boolean? = false
        private var adProofCusValue:Boolean? = false
        private var ssnProofCusValue:Boolean? = false

        init {
            view.setOnClickListener(this)
            resubmitCusValue = resubmitValue
            idProofCusValue = idProofResubmit
            adProofCusValue = adProofResubmit
            ssnProofCusValue = ssnProofResubmit
            Log.d("resubmitCustomer5", idProofCusValue.toString())
            Log.d("resubmitCustomer6", adProofCusValue.toString())
            Log.d("resubmitCustomer7", ssnProofCusValue.toString())
        }

        override fun onClick(v: View) {
            Log.d("RecyclerView", "CLICK!")
            val context = itemView.context
            // adapterPosition is NO_POSITION (-1) if the row is tapped while it is being removed
            // or before layout updates; it is passed on unchanged.
            val position = adapterPosition
            Log.d("ItemClickedPosition: ", position.toString() + "")
            Log.d("resubmitCustomer99", resubmitCusValue.toString())

            val intent = Intent(context, IdentityActivity::class.java)
            // IdentityActivity receives the tapped index, 0 to 2, under "IdentityClicked", along
            // with each stored flag under its own key.
            intent.putExtra("IdentityClicked", position)
            intent.putExtra("ResubmitCustomer", resubmitCusValue)
            intent.putExtra("IdProofResubmitValue", idProofCusValue)
            intent.putExtra("AdProofResubmitValue", adProofCusValue)
            intent.putExtra("SSNProofResubmitValue", ssnProofCusValue)
            // The context comes from itemView, so the activity is started from the context the
            // RecyclerView was inflated with.
            context.startActivity(intent)
        }

        fun bindIdentity(identity: Identity) {
            this.identity = identity
            view.findViewById<ImageView>(R.id.itemImage).setImageResource(identity.imageId)
            view.findViewById<TextView>(R.id.itemDescription).text = identity.description
            // contentDescription is set on the description TextView so screen readers announce
            // identity.contentDesc instead of the visible text.
            view.findViewById<TextView>(R.id.itemDescription).contentDescription = identity.contentDesc
        }
    }
}
