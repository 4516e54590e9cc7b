/*
 * Holds the navigation URI strings that push payloads can carry as deep links. Every constant uses
 * the same scheme and the nav host and differs only in its path.
 */
package com.pelvatix.visp.famoney.notifs;

public interface DeepLink {
    String ACTIVITY  = "com.nicomoney://nav/activity";

    String TASK = "com.nicomoney://nav/task";
    String OVERVIEW = "com.nicomoney://nav/overview";
    String OVERVIEW_ADD_MONEY = "com.nicomoney://nav/overview/addMoney";
    String SETTINGS_PLAN = "com.nicomoney://nav/settings/myPlan";
    String VERIFY_ACCOUNT = "com.nicomoney://nav/accounts/verify";
    String SCHEDULE_ACTIVITY = "com.nicomoney://nav/activity/scheduled";
    String LINK_ACCOUNT = "com.nicomoney://nav/overview/linkBank";
    String WALLET_OVERVIEW = "com.nicomoney://nav/overview/wallet";
}
