/*
 * Nullable message text and routing fields, exposed to Java as plain fields via @JvmField; the
 * two-argument constructor sets the routing fields to empty strings, not null.
 */
package com.pelvatix.visp.famoney.model

data class Message(
	@JvmField val title: String?,
	@JvmField val message: String?,
	@JvmField val deepLink: String?,
	@JvmField val type: String?,
	@JvmField val subType: String?,
	@JvmField val recipientId: String?,
	@JvmField val childId: String?
) {
	// Plain message without routing details
	constructor(title: String?, message: String?) : this(title, message, "", "", "", "", "")
}
