/*
 * Lists the deployment environments, and each enum constant carries its lowercase string form in
 * value.
 */
package com.pelvatix.visp.famoney

enum class Environment(val value: String) {
    DEV("dev"),
    UAT("uat"),
    STG("stg"),
    UAT_PROD("uat_prod"),
    PACT_DEV("pact_dev"),
    PACT_DEV_FEATURE("pact_dev_feature"),
    PACT_QA_UAT("pact_qa_uat"),
    PACT_QA_FEATURE("pact_qa_feature"),
    PACT_STG("pact_stg"),
    PACT_STG_PERFORMANCE("pact_stg_performance"),
    PACT_PROD("pact_prod"),
    PROD("prod")
}
