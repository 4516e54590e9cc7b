/*
 * A compound view that inflates a layout holding a horizontal RecyclerView and fills it with a
 * family selector adapter. `onFinishInflate` locates the list and sets its layout manager.
 * `setValues` builds the adapter list: an optional "Family" entry first, then the profiles. The
 * selection and lookup calls forward to that adapter and do nothing until `setValues` has run.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.FamilySelectorAdapter
import com.pelvatix.visp.famoney.adapter.FamilySelectorItem
import com.pelvatix.visp.famoney.model.ParentProfile

class FamilySelectorView : LinearLayout {

    var recyclerView: RecyclerView? = null
    var adapter: FamilySelectorAdapter? = null
    var showFamilyItem: Boolean = true

    /**
     * This view has only the XML constructor. A null context skips inflation entirely.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            init(context)
        }
    }

    fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.family_selector_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.recycler_family_selector)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView?.layoutManager = linearLayoutManager
    }

    fun setValues(data: List<ParentProfile>, callback: FamilySelectorAdapter.Callback) {
        // When `showFamilyItem` is true, position 0 is the "Family" entry and every profile shifts
        // down by one. The flag therefore has to be set before this call.
        var finalList = ArrayList<Any>()
        if (showFamilyItem) {
            finalList.add(FamilySelectorItem("Family", true))
        }
        finalList.addAll(data)
        adapter = FamilySelectorAdapter(finalList, callback)
        recyclerView?.adapter = adapter
    }

    fun setSelection(position: Int) {
        adapter ?.setSelection(position)
    }
    
    fun setSelectionById(id: String) {
        adapter ?.setSelectionById(id)
    }

    fun getProfileAtPosition(position: Int): Any {
        // Returns 0 when there is no adapter yet or the adapter returns null.
        return adapter ?.getProfileAtPosition(position) ?: 0
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Removing any child clears both references, so later selection calls become no-ops.
        recyclerView = null
        adapter = null
    }

}
