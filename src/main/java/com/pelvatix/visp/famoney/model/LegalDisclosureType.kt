/*
 * Names each legal document twice: the outer enum maps it to a file name ending in html or pdf,
 * and the nested enum maps it to a short code. The two sets do not match entry for entry.
 */
package com.pelvatix.visp.famoney.model

import java.io.Serializable

/**
 * Enum constants serialize by name, so renaming an entry stops stored values from decoding.
 */
enum class LegalDisclosureType (val value: String):Serializable{
    TERMS_CONDITION("ts-and-cs.html"),
    PARENT_CONSENT("parent-consent.html"),
    PRIVACY_POLICY("privacy-policy.html"),
    CARD_HOLDER_AGREEMENT("cardholder-agreement.pdf"),
    ELECTRONIC_COMMUNICATION_AGREEMENT("electronic-communications-agreement.html"),
    THE_BANCROP_CONSUMER_PRIVACY_POLICY("mcb-privacy-notice.pdf"),
    PATROIT_ACT("patroit-act.html"),
    FREE_TRIAL_OFFER_TERMS("free-trial-offer-terms.html"),
    AUTO_RENEWAL_TERMS("auto-renewal-terms.html"),
    CALIFORNIA_PRIVACY_RIGHTS("california-privacy-rights.html"),
    NEVADA_PRIVACY_RIGHTS("nevada-privacy-rights.html"),
    SHORT_FORM_DISCLOSURES("short-form-disclosures.html"),
    LONG_FORM_DISCLOSURES("long-form-disclosures.html");

    /**
     * Converting between the two enums with valueOf(name) throws IllegalArgumentException for
     * STATE_PRIVACY_RIGHTS, OPEN_SOURCE_LICENSES, COPPA_CONSENT_DECLINE, the California and Nevada
     * entries, and the free trial entry, which is spelled differently in each enum.
     */
    enum class SaveDisclosureType(val value: String){
        TERMS_CONDITION("tandc"),
        PARENT_CONSENT("pc"),
        PRIVACY_POLICY("pp"),
        CARD_HOLDER_AGREEMENT("cha"),
        ELECTRONIC_COMMUNICATION_AGREEMENT("eca"),
        THE_BANCROP_CONSUMER_PRIVACY_POLICY("bcpn"),
        PATROIT_ACT("pa"),
        STATE_PRIVACY_RIGHTS("spr"),
        OPEN_SOURCE_LICENSES("opl"),
        AUTO_RENEWAL_TERMS("art"),
        FREE_TIRAL_OFFER_TERMS("fto"),
        SHORT_FORM_DISCLOSURES("sfd"),
        LONG_FORM_DISCLOSURES("lfd"),
        COPPA_CONSENT_DECLINE("ccd")
    }
}
