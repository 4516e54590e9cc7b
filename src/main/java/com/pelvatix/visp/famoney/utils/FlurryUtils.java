package com.pelvatix.visp.famoney.utils;

import com.pelvatix.visp.famoney.analytics.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the extra parameters of Flurry events.
 */
public class FlurryUtils {

    private FlurryUtils() {
    }

    /**
     * The parent's setup progress on the overview; no parameter when it is unknown.
     */
    public static Map<String, String> constructEventParamsForOverview(String percentCompletion) {
        Map<String, String> params = new HashMap<>();
        if (percentCompletion != null) {
            params.put(AnalyticsHelper.PARAM_PERCENT_COMPLETION_FLURRY, percentCompletion);
        }
        return params;
    }
}
