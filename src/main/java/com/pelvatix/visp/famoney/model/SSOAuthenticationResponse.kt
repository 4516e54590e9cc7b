/*
 * Holds the tokens from SSO sign-in: access, refresh and app JWT (from "app_jwt"), each nullable
 * when absent.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SSOAuthenticationResponse(
    @Expose @SerializedName("access_token")
    val accessToken: String?,
    @Expose @SerializedName("refresh_token")
     val refreshToken: String?,
    @Expose @SerializedName("app_jwt")
    val jwtToken: String?
)
