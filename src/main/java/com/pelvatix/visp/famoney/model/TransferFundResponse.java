package com.pelvatix.visp.famoney.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the transfers calls; a single transfer comes back as a Transfer.
 */
public class TransferFundResponse {

    public static class Transfer {
        /**
         * Null when the server did not say whether a wallet load was instant.
         */
        @SerializedName("instantCash")
        private Boolean mInstantCash;

        public Boolean isInstantCash() {
            return mInstantCash;
        }
    }
}
