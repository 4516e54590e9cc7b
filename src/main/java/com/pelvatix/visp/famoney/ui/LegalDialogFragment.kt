package com.pelvatix.visp.famoney.ui

/**
 * Distance from the bottom, compared in dp, within which LegalWebView counts the content as
 * scrolled to the end.
 */
const val DEFAULT_WEB_VIEW_DEVIATION = 50
