/*
 * One bank funding source shown in a drop-down; status, isSelected and ACHReturnCode are mutable,
 * and the other fields are fixed.
 */
package com.pelvatix.visp.famoney.model

data class DropDownBankItem(
        val fundId: String,
        val bankName: String,
        val subtitle: String,
        var status: String,
        val isIsDefault: Boolean,
        var isSelected: Boolean,
        var ACHReturnCode: String?,
        val requiresRelink: Boolean)
