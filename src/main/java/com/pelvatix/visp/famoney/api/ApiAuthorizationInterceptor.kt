/*
 * Checks API responses for HTTP 400 errors whose JSON body has code 40708. When the logged-in
 * parent profile is not already DEACTIVATE, it warns the user through the registered
 * LandingActivity and asks that activity to refresh the profile. Nothing happens until setActivity
 * is called, or after the activity is collected. Every 400 response with a body is rebuilt from
 * the text read here.
 */
package com.pelvatix.visp.famoney.api

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.ui.OverviewNotificationFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

class ApiAuthorizationInterceptor : Interceptor {
    /**
     * Null until setActivity runs; the weak reference does not keep the activity alive.
     */
    private var activity: WeakReference<LandingActivity>? = null

    override fun intercept(chain: Interceptor.Chain): Response {

        return synchronized(chain) {
            val request = chain.request()
            val response = chain.proceed(request)

            if (response.code() == 400 && response.body() != null) {
                var newResponseBody = ""
                try {
                    // Reading the body consumes its stream; if this throws, the text stays empty
                    // and the rebuilt response carries an empty body.
                    newResponseBody = response.body()?.string()!!
                    try {
                        val activityWeakReference: WeakReference<LandingActivity>? = activity
                        val jsonObject = JSONObject(newResponseBody)
                        // A body that is not JSON or has no integer code lands in the inner catch,
                        // and the response still passes through.
                        if (jsonObject.getInt("code") == 40708 &&
                            activityWeakReference != null && NicoPrefs.getCurrentLoggedInParentProfile() != null
                            && NicoPrefs.getCurrentLoggedInParentProfile()?.billStatus != BillStatus.DEACTIVATE
                        ) {
                            // get() returns null once the activity is collected, which makes this
                            // check false.
                            if (activityWeakReference.get() is LandingActivity) {
                                val landingActivity: LandingActivity =
                                    activityWeakReference.get() as LandingActivity
                                val fragment =
                                    landingActivity.supportFragmentManager.findFragmentById(
                                        R.id.main_layout
                                    )
                                // The toast is skipped while OverviewNotificationFragment fills
                                // main_layout, but the refresh below still runs. The toast is
                                // posted to the UI thread because intercept may run off the main
                                // thread.
                                if (fragment !is OverviewNotificationFragment) {
                                    landingActivity.runOnUiThread {
                                        Commons.showToastCustom(
                                            landingActivity,
                                            landingActivity.getString(R.string.account_deactivated_error),
                                            58
                                        )
                                    }
                                }
                                (activityWeakReference.get() as LandingActivity).refreshProfileFromBackground()
                            }
                        }
                    } catch (e: Exception) {
                        Timber.d("ApiAuthorizationInterceptor Ex:" + e.message)
                    }
                } catch (e: Exception) {
                    Timber.d("ApiAuthorizationInterceptor Ex:" + e.message)
                }
                // The body has been consumed, so the response is rebuilt from the text read above
                return response.newBuilder()
                    .body(ResponseBody.create(response.body()!!.contentType(), newResponseBody))
                    .build()
            }
            response
        }
    }

    fun setActivity(context: WeakReference<LandingActivity>) {
        activity = context
    }

}
