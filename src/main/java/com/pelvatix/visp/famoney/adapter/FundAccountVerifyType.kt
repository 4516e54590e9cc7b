/*
 * Lists three funding-account verification modes in lowercase.
 */
package com.pelvatix.visp.famoney.adapter

enum class FundAccountVerifyType {
    auto,
    instant,
    manual
}
