/*
 * Marks where an account link succeeded; each constant carries a lowercase string value.
 */
package com.pelvatix.visp.famoney.model

enum class LinkAccountSuccess(val value: String) {
	FROM_SETTINGS("settings"),
	FROM_OVERVIEW("overview");
}
