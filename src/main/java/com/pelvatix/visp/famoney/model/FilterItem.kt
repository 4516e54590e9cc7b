/*
 * Pairs a feed filter with its display title and a mutable selected flag.
 */
package com.pelvatix.visp.famoney.model

import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment

data class FilterItem(val filter: ActivityFeedFragment.FeedFilter, val title: String, var selected: Boolean = false)
