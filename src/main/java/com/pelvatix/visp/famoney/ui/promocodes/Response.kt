/*
 * Declares an empty sealed class in the promo-codes package.
 */
package com.pelvatix.visp.famoney.ui.promocodes

sealed class Response
