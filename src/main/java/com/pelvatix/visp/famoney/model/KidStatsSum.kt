/*
 * Pairs a parent profile with that profile's purchases summed as a Double.
 */
package com.pelvatix.visp.famoney.model

data class KidStatsSum(
    val parentProfile: ParentProfile,
    val purchasesSum: Double
)
