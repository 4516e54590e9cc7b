/*
 * Link-account result whose billing defaults to a new Billing when omitted.
 */
package com.pelvatix.visp.famoney.model

data class LinkAccountResponse(
	val billing: Billing = Billing()
)
