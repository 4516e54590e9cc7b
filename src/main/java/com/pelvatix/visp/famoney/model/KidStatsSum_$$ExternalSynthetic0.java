/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvatix.visp.famoney.model;

public class KidStatsSum_$$ExternalSynthetic0 {
}
