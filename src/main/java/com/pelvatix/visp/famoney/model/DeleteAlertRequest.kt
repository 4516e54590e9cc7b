package com.pelvatix.visp.famoney.model

/**
 * This class holds on to the list of alerts to delete as a List of Strings
 */
data class DeleteAlertRequest(
        val ids: List<String>
)
