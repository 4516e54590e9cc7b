/*
 * Shares statistics inputs between screens through four LiveData fields: a transaction list, one
 * selected category, a mixed list of Any items and a category map keyed by String. Each setter
 * replaces the whole value and notifies active observers. The collections are stored by reference,
 * so later changes to a passed list or map reach readers without any notification.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.model.Category
import com.pelvatix.visp.famoney.model.TransactionData

class StatsDataViewModel : ViewModel() {

    private val statVal = MutableLiveData<List<TransactionData.Transaction>>()

    private val statCategoryVal = MutableLiveData<Category>()

    private val statObjectVal = MutableLiveData<ArrayList<Any>>()

    private val categoryHashMapVal = MutableLiveData<HashMap<String, Category>>()

    val data: LiveData<List<TransactionData.Transaction>>
        get() = statVal

    val categoryData: LiveData<Category>
        get() = statCategoryVal

    val objectData: LiveData<ArrayList<Any>>
        get() {
            return statObjectVal
        }

    val categoryHashMapData:LiveData<HashMap<String,Category>>
        get() = categoryHashMapVal

    fun setData(value: List<TransactionData.Transaction>) {
        statVal.value = value
    }

    fun setCategoryData(value: Category) {
        statCategoryVal.value = value
    }

    fun setObjectData(value: ArrayList<Any>) {
        statObjectVal.value = value
    }

    fun setCategoryHashMap(value:HashMap<String,Category>) {
        categoryHashMapVal.value = value
    }

    /**
     * Adds nothing to the base cleanup.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
