/*
 * Shows a web page in a fragment, taking the address from the "extra.url" argument and loading it
 * into the layout's WebView once the host activity exists. Link clicks go through the inner
 * client. It loads ordinary links in the same WebView and turns "mailto:" links into an email send
 * intent built by newEmailIntent. onActivityCreated reads the view that onCreateView stored in
 * mView, so it relies on onCreateView having run first.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import java.lang.ref.WeakReference

class WebViewFragment : BaseFragment() {

    /**
     * Set in onCreateView and dereferenced with !! in onActivityCreated, so it must be non-null by
     * then.
     */
    private var mView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.webview_fragment, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setWebContentsDebuggingEnabled exists only from KitKat on, so older versions skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }

        var mUrl: String? = null
        val mBundle = arguments
        if (mBundle != null) {
            // "extra.url" is the key callers must use; without it mUrl stays null.
            mUrl = mBundle.getString("extra.url")
        }

        val webView = mView!!.findViewById<WebView>(R.id.webview)

        val activity = activity
        if (activity != null) {
            // The client needs the activity to start an email app for mailto links; with no
            // activity, no client is set and the WebView's default link handling applies.
            webView.webViewClient = AppWebViewClient(activity)
        }

        webView.settings.javaScriptEnabled = true

        // The page at the address is fetched and shown.
        webView.loadUrl(if (mUrl != null) mUrl else "")
    }

    /**
     * Builds an ACTION_SEND intent with type "message/rfc822" so that email apps can handle it;
     * subject and body are put even when null, while the CC extra is added only for a non-null cc.
     */
    private fun newEmailIntent(context: Context, address: String, subject: String?, body: String?,
                               cc: String?): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (cc != null) intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
        intent.type = "message/rfc822"
        return intent
    }

    inner class AppWebViewClient(activity: Activity) : WebViewClient() {

        /**
         * The weak reference lets the activity be collected after it is gone; get() then returns
         * null and the mailto branch starts nothing.
         */
        private val mActivityRef: WeakReference<Activity> = WeakReference(activity)

        /**
         * String-based overload used on older API levels; the request-based overload below applies
         * the same rules on newer ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // handle "mailto:" links directly.
            if (url.startsWith("mailto:")) {
                val context = mActivityRef.get()
                if (context != null) {
                    val mailTo = MailTo.parse(url)
                    context.startActivity(newEmailIntent(context, mailTo.to, mailTo.subject,
                        mailTo.body, mailTo.cc))
                    view.reload()
                    return true
                }
            } else {
                // Non-mail links are loaded into this same WebView, and true is returned so the
                // WebView does not also handle them.
                view.loadUrl(url)
            }

            // Returning true means that this method handled the url.
            return true
        }


        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // handle "mailto:" links directly.
            val uri = request.url
            // Same checks as the string overload, applied to the request's Uri as text.
            if (uri.toString().startsWith("mailto:")) {
                val context = mActivityRef.get()
                if (context != null) {
                    val mailTo = MailTo.parse(uri.toString())
                    context.startActivity(newEmailIntent(context, mailTo.to, mailTo.subject,
                        mailTo.body, mailTo.cc))
                    view.reload()
                    return true
                }
            } else {
                view.loadUrl(uri.toString())
            }

            // Returning true means that this method handled the url.
            return true
        }
    }

}
