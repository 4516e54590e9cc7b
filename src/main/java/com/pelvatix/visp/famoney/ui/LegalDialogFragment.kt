/*
 * Shows a legal disclosure in a dialog anchored to the bottom of the screen. The dialog holds a
 * WebView and optional agree, disagree and cancel buttons, and their taps are reported to an
 * OnClickListener and to analytics. newInstance packs the disclosure type, title, button layout, a
 * caller tag and flags into arguments, and onCreateView reads them back before loading the text.
 * HTML disclosures come from LegalDisclosureViewModel and load as data, while types whose value
 * contains .pdf open through an embedded online viewer. The card's height is set only through
 * WebViewHandler messages: the page reports its own scroll height, and the loading, error and
 * offline states use fixed shares of the screen. When scroll observation is requested, agree stays
 * disabled until LegalWebView reports the end of the content.
 */
package com.pelvatix.visp.famoney.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.SslErrorHandler
import android.net.http.SslError
import androidx.core.content.ContextCompat
import androidx.core.net.MailTo
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.FragmentLegalDialogBinding
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.makeLinks
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setInvisible
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.utils.showNetworErrorNoButtonSnackbar
import com.pelvatix.visp.famoney.utils.toPx
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel.DisclosureStatus
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.cert.CertificateFactory
import timber.log.Timber

/**
 * LegalWebView compares this distance, in dp after toDp, with the content left below the visible
 * area to decide that the bottom was reached.
 */
const val DEFAULT_WEB_VIEW_DEVIATION = 50

class LegalDialogFragment : DialogFragment(), View.OnClickListener, LegalWebView.OnBottomReachedListener {

    /**
     * Receives the agree, close and disagree callbacks. It is set by setListener or taken from the
     * host in onAttach, and cleared in onDetach.
     */
    private var listener: OnClickListener? = null

    internal lateinit var binder: FragmentLegalDialogBinding

    private lateinit var legalViewModel: LegalDisclosureViewModel

    /**
     * Becomes true only when the SHOULD_ANIMATE message is handled, so the slide-up runs on the
     * first resize and later resizes change the height without animating.
     */
    private var hasBeenAnimated = false
    /**
     * One of NO_BUTTONS, AGREE_ONLY, AGREE_AND_DISAGREE or AGREE_AND_CANCEL. It is reapplied
     * through setButtons whenever the state changes.
     */
    internal var buttonsNum = 0
    /**
     * The caller's tag from newInstance. It is passed back unchanged in every listener callback
     * and compared with CHILD_COPPA_CONSENT for analytics.
     */
    private var dlgType = 0
    /**
     * When true, a successful HTML load keeps agree disabled until the web view is scrolled to the
     * end.
     */
    private var shouldObserveScroll = false
    internal lateinit var legalDisclosureType: LegalDisclosureType
    /**
     * Created with the fragment, so it runs on the looper of the thread that constructs it. Every
     * resize and animation-state change goes through it.
     */
    internal val handler = WebViewHandler(this)

    /**
     * Added as an extra analytics attribute on agree and disagree events when it is not null.
     */
    private var optInValue: Boolean? = null

    /**
     * The button layouts 0 to 3 are values for the button argument, the disclosure codes are
     * caller tags stored in dlgType, and WebViewHandler reads WEB_VIEW_MEASURED,
     * ALTERNATE_VIEW_MEASURED, SHOULD_ANIMATE and PDF_POLICY as message codes.
     */
    companion object {
        const val NO_BUTTONS = 0
        const val AGREE_ONLY = 1
        const val AGREE_AND_DISAGREE = 2
        const val AGREE_AND_CANCEL = 3
        const val DEFAULT=-1
        const val ELECTRONIC_COMMUNICATIONS_AGREEMENT=13
        const val SHOULD_ANIMATE = 3
        const val PDF_POLICY = 4
        const val CARDHOLDER_AGREEMENT = 14
        const val CHILD_COPPA_CONSENT = 10
        const val CONSUMER_PRIVACY_NOTICE = 15
        const val AUTO_RENEWAL_TERMS = 17
        const val AUTO_RENEWAL_TERMS_PROMO = 20
        const val FREE_TRIAL_OFFER_TERMS = 16
        const val CALIFORNIA_POLICY = 18
        const val NEVADA_POLICY = 19
        const val PROMO_CODE = 12

        const val WEB_VIEW_MEASURED = 1
        const val ALTERNATE_VIEW_MEASURED = 2
        const val MAIL_TO = "mailto:"
        const val MAIL_TYPE_MESSAGE = "message/rfc822"
        const val HEIGHT = "webViewHeight"

        /**
         * Fractions of the screen height in pixels. Content-sized cards are clamped between MIN
         * and MAX, while error, offline and PDF layouts use a fixed share.
         */
        const val MAX_WEBVIEW_HEIGHT_PERCENTAGE = 0.9f
        const val MIN_WEBVIEW_HEIGHT_PERCENTAGE = 0.68f
        const val ERROR_WEBVIEW_HEIGHT_PERCENTAGE = 0.75f
        const val PDF_WEBVIEW_HEIGHT_PERCENTAGE = 0.4f


        /**
         * Each value is stored with putSerializable under the key that onCreateView reads back.
         * optInValue has no default, so callers must pass it even when it is null.
         */
        @JvmStatic
        fun newInstance(disclosureType: LegalDisclosureType,
                        title: String, buttons: Int = NO_BUTTONS, tag: Int = 0,
                        listenForScroll: Boolean = false, optInValue: Boolean?): LegalDialogFragment {

            val fragment = LegalDialogFragment()
            val args = Bundle()
            args.putSerializable("legalDialogDisclosureType", disclosureType)
            args.putSerializable("legalDialogTitle", title)
            args.putSerializable("legalDialogButtons", buttons)
            args.putSerializable("legalDialogType", tag)
            args.putSerializable("legalDialogScroll",listenForScroll)
            args.putSerializable("optInValue", optInValue)
            fragment.arguments = args

            return fragment
        }

        /**
         * Holds the fragment through a WeakReference so queued messages do not keep it reachable.
         * A message is dropped when the fragment is gone, being removed or detached.
         */
        class WebViewHandler(fragment: LegalDialogFragment) : Handler() {
            private val weakReference: WeakReference<LegalDialogFragment> = WeakReference(fragment)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val fragment = weakReference.get()
                if (fragment != null && !fragment.isRemoving && !fragment.isDetached) {
                    when (msg.what) {
                        WEB_VIEW_MEASURED -> {
                            // The height in the bundle is already in physical pixels, because
                            // WebAppInterface.resize multiplied it by the display density.
                            fragment.resizeDialogHeightToContent(msg.data.getFloat(HEIGHT))
                        }
                        ALTERNATE_VIEW_MEASURED -> {
                            fragment.resizeOnError()

                        }
                        SHOULD_ANIMATE -> {
                            fragment.hasBeenAnimated = true

                        }
                        PDF_POLICY -> {
                            fragment.resizeForPDF()
                        }
                    }
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Needs the arguments from newInstance: casting a missing button count, disclosure type or
        // title to a non-null type throws. Only the tag, scroll flag and optInValue may be absent.
        buttonsNum = arguments?.get("legalDialogButtons") as Int
        legalDisclosureType = arguments?.get("legalDialogDisclosureType") as LegalDisclosureType
        val title = arguments?.get("legalDialogTitle") as String
        dlgType = arguments?.getInt("legalDialogType", 0) as Int
        optInValue = arguments?.get("optInValue") as Boolean?
        arguments?.let {
            shouldObserveScroll = it.getBoolean("legalDialogScroll",false)
        }


        binder = DataBindingUtil.inflate(inflater, R.layout.fragment_legal_dialog, container, false)
        // Runs right after inflation because it reads views from binder.
        setClickListeners()

        // An empty title hides the title view instead of leaving a blank row.
        title.also {
            if (!TextUtils.isEmpty(it))
                binder.dialogTitle.text = it
            else {
                binder.dialogTitle.visibility = View.GONE
            }
        }


        binder.root.setBackgroundColor(Color.TRANSPARENT)
        // Anchors the dialog window to the bottom edge. The !! requires the fragment to already
        // have its dialog when the view is created.
        reposition()


        binder.legalWebview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every link is intercepted. A mailto link opens an email app and the page is
                // reloaded, and any other link loads inside this same web view.
                if (url.toString().startsWith(MAIL_TO)) {
                    // mailto links will be handled by the OS.
                    val context = activity
                    if (context != null) {
                        val parser = MailTo.parse(url.toString())
                        try {
                            // If no app can handle the send intent, the failure is only logged.
                            context.startActivity(newEmailIntent(parser.to, parser.subject, parser.body, parser.cc))
                        } catch (e: ActivityNotFoundException) {
                            Timber.e(e)
                        }
                        view?.reload()
                    }
                } else {
                    // All other links will be loaded in the webview
                    view!!.loadUrl(url.toString())
                }
                // Return true to cancel the request
                return true
            }

            // Proceeds only when all of these hold: the server certificate parses, the bundled
            // certificate has loaded, no hostname or date flag is set, and the server
            // certificate's signature verifies against the bundled public key. The other branches
            // fall back to the default WebViewClient handling, which cancels the load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val sslCert = error?.certificate
                if (sslCert != null) {
                    val cert = HelperFunctions().getX509Certificate(sslCert)

                    if (cert != null && certificate != null && isOnlyChainUntrusted(error)) {
                        try {
                            cert.verify(certificate?.publicKey)
                            //Shows that  certificates match.
                            handler?.proceed()
                        } catch (e: Exception) {
                            super.onReceivedSslError(view, handler, error)
                        }
                    } else {
                        super.onReceivedSslError(view, handler, error)
                    }
                }
            }


            // Runs after every page load. It re-enables JavaScript and re-registers the height
            // bridge. For HTML it asks the page to report document.body.scrollHeight, which drives
            // the content-sized resize. PDF pages are never measured and switch straight to the
            // loaded layout.
            override fun onPageFinished(view: WebView, url: String?) {
                view.settings.javaScriptEnabled = true
                view.addJavascriptInterface(WebAppInterface(view), "AndroidGetHeightFunction")
                if (!legalDisclosureType.value.contains(".pdf")) {
                    view.loadUrl("javascript:AndroidGetHeightFunction.resize(document.body.scrollHeight)")
                }
                else {
                    // For PDFs the title is kept only for this privacy policy type.
                    if (legalDisclosureType ==  LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY){
                        binder.dialogTitle.setVisible()
                    }
                    else {
                        binder.dialogTitle.setGone()
                    }
                    binder.offlineGroup.setGone()
                    binder.loadingState.setGone()
                    setButtons(buttonsNum)
                    binder.alternateBackground.setGone()
                    binder.legalWebview.setVisible()

                }
            }
        }



        // Registered before any content loads so the page script can call
        // AndroidGetHeightFunction.resize.
        binder.legalWebview.settings.javaScriptEnabled = true
        binder.legalWebview.addJavascriptInterface(WebAppInterface(binder.legalWebview), "AndroidGetHeightFunction")

        legalViewModel = getViewModelProvider().get(LegalDisclosureViewModel::class.java)
        // A disclosure value containing .pdf selects the viewer path. The offline retry in onClick
        // uses the same test.
        if (legalDisclosureType.value.contains(".pdf")) {
            pdfOpen()
        } else {
            fetchLegalData()
        }

        return binder.root
    }

    /**
     * Only hostname mismatch and the three date flags are checked, so an error carrying just other
     * flags, such as an untrusted issuer, returns true.
     */
    private fun isOnlyChainUntrusted(error: SslError?): Boolean {
        if (error == null) return false
        return !error.hasError(SslError.SSL_IDMISMATCH) &&
                !error.hasError(SslError.SSL_EXPIRED) &&
                !error.hasError(SslError.SSL_NOTYETVALID) &&
                !error.hasError(SslError.SSL_DATE_INVALID)
    }

    /**
     * Parsed once, on first access, from a bundled raw resource. The fragment must be attached at
     * that point because the code reads its resources.
     */
    val certificate by lazy {
        val cf = CertificateFactory.getInstance("X.509")
        val caInput = resources.openRawResource(R.raw.sca1b)
        val cert = cf.generateCertificate(caInput)
        caInput.close()
        cert
    }

    /**
     * Shows the loading state first. It then appends the disclosure value to a fixed base path and
     * loads that address wrapped in an embedded viewer URL. When there is no network it shows the
     * offline retry state instead. onPageFinished handles the result.
     */
    fun pdfOpen(){
        try {
            if (TeenApplication.isNetworkConnected()) {
                manageDialogStatus(DisclosureStatus.LOADING)
                binder.legalWebview.run {
                    settings.allowUniversalAccessFromFileURLs = true
                    settings.builtInZoomControls = true
                    settings.setAppCacheEnabled(true)
                    settings.domStorageEnabled = true
                    settings.allowFileAccessFromFileURLs = true
                    isVerticalScrollBarEnabled = true
                    settings.javaScriptEnabled = true

                    val url = "https://www.docs-host.example/legal/docs/" + legalDisclosureType.value
                    val finalUrl = "https://docs.google.com/gview?embedded=true&url=" + url
                    Timber.i("Opening PDF: %s", url)
                    loadUrl(finalUrl)
                }
            } else {
                manageDialogStatus(DisclosureStatus.OFFLINE)
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }


    /**
     * Each call adds another observer, tied to the view lifecycle, on the LiveData returned for
     * this disclosure type. Request statuses map one to one onto dialog states.
     */
    private fun fetchLegalData() {
        legalViewModel.getDisclosure(legalDisclosureType).observe(viewLifecycleOwner, Observer { apiResponse ->

            when (apiResponse.status)  {
                RequestStatus.SUCCESS -> {
                    try{
                        // Reading the body text can throw IOException, and that case is shown as
                        // an error.
                        manageDialogStatus(DisclosureStatus.SUCCESS, apiResponse.data?.string())
                    } catch (e: IOException){
                        manageDialogStatus(DisclosureStatus.ERROR)
                    }
                }
                RequestStatus.LOADING -> {
                    manageDialogStatus(DisclosureStatus.LOADING)
                }
                RequestStatus.ERROR -> {
                    manageDialogStatus(DisclosureStatus.ERROR)
                }
                RequestStatus.OFFLINE ->{
                    manageDialogStatus(DisclosureStatus.OFFLINE)
                }
            }
        })

    }


    /**
     * Each state chooses which views are visible. Every branch except SUCCESS calls
     * showAlternateBackground, which queues the fixed-height error resize.
     */
    private fun manageDialogStatus(status: DisclosureStatus, response: String? = null) {
        when(status) {
            DisclosureStatus.SUCCESS -> {
                binder.dialogTitle.setGone()
                binder.offlineGroup.setGone()
                binder.loadingState.setGone()
                setButtons(buttonsNum)
                binder.alternateBackground.setGone()
                binder.legalWebview.setVisible()
                // With a null base URL and null MIME type the string is loaded as UTF-8 data. A
                // null response loads an empty page.
                binder.legalWebview.loadDataWithBaseURL(null,response ?: "",null,"UTF-8",null)
                // Runs after setButtons has enabled agree, so the disable here is the one that
                // stays.
                if (shouldObserveScroll) {
                    forceUserToScroll()
                }
            }
            DisclosureStatus.OFFLINE ->{
                binder.dialogTitle.setGone()
                binder.offlineGroup.setVisible()
                binder.loadingState.setGone()
                binder.alternateBackground.setVisible()
                // No buttons are shown offline. The offline group holds the retry button that
                // onClick handles.
                setButtons(NO_BUTTONS)
                binder.legalWebview.setInvisible()
                showAlternateBackground()
            }
            DisclosureStatus.LOADING -> {
                binder.dialogTitle.setGone()
                binder.legalWebview.setInvisible()
                binder.offlineGroup.setGone()
                binder.alternateBackground.setVisible()
                binder.loadingState.setVisible()
                setButtons(buttonsNum)
                showAlternateBackground()
                // Must come after setButtons, which re-enables agree for both agree layouts.
                binder.btnAgree.isEnabled = false
            }
            DisclosureStatus.ERROR -> {
                binder.dialogTitle.setGone()
                binder.offlineGroup.setGone()
                binder.loadingState.setGone()
                binder.alternateBackground.setVisible()
                setButtons(buttonsNum)
                binder.legalWebview.setInvisible()
                showAlternateBackground()
                // context!! requires the fragment to be attached when the error arrives.
                showNetworErrorNoButtonSnackbar(binder.outerDialogLayout,context!!)
                binder.btnAgree.isEnabled = false
            }
        }
    }


    /**
     * The card stays hidden until resizeOnError, taken later from the handler queue, sets its
     * height and shows it again.
     */
    private fun showAlternateBackground() {
        handler.sendMessage(Message().apply { what = ALTERNATE_VIEW_MEASURED })
        binder.dialogCardLayout.visibility = View.INVISIBLE
    }

    /**
     * Sets the card to 75% of the screen height. On a 2000 px tall display, for example, it
     * becomes 1500 px.
     */
    private fun resizeOnError() {
        val d = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        d.getMetrics(metrics)

        val height = (metrics.heightPixels * ERROR_WEBVIEW_HEIGHT_PERCENTAGE).toInt()
        val params = binder.dialogCardLayout.layoutParams
        params.height = height
        binder.dialogCardLayout.layoutParams = params

        val slideTransition = Slide(Gravity.BOTTOM)
        slideTransition.duration = 500
        // The flag is set through the handler, so it changes only after the current message
        // finishes.
        if (!hasBeenAnimated) {
            slideTransition.addTarget(binder.dialogCardLayout)
            TransitionManager.beginDelayedTransition(binder.outerDialogLayout, slideTransition)
            setAnimationState()
        }
        binder.dialogCardLayout.visibility = View.VISIBLE
    }

    /**
     * Values other than the four layout codes leave the buttons unchanged. Both agree layouts
     * restyle agree as the primary wrap-content button. AGREE_AND_CANCEL also shows cancel and
     * relabels agree.
     */
    internal fun setButtons(number: Int) {
        when (number) {
            NO_BUTTONS -> {
                binder.btnAgree.visibility = View.GONE
                binder.btnDisagree.visibility = View.GONE
                binder.seprator.visibility = View.GONE
            }
            AGREE_AND_CANCEL, AGREE_ONLY -> {
                binder.btnDisagree.visibility = View.GONE
                binder.btnAgree.setTextColor(context?.let { ContextCompat.getColorStateList(it, R.color.color_btn_primary_text) })
                binder.btnAgree.background = context?.let { ContextCompat.getDrawable(it, R.drawable.btn_primary_rb_background) }
                binder.btnAgree.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binder.btnAgree.isEnabled = true
                binder.btnAgree.visibility = View.VISIBLE
                if (number == AGREE_AND_CANCEL) {
                    binder.btnCancel.visibility = View.VISIBLE
                    binder.btnAgree.text = getString(R.string.renew_dialog_button_txt)
                }
            }
            AGREE_AND_DISAGREE -> {
                binder.btnAgree.isEnabled = true
                binder.btnAgree.visibility = View.VISIBLE
                binder.btnDisagree.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Makes the dialog window fill the screen over its background drawable, and lets a touch
     * outside the content cancel it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.legal_dialog_background) })
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only when none was set earlier through setListener.
        if (context is OnClickListener) {
            if (listener == null) {
                listener = context
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun reposition(){
        dialog?.window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * A tap whose id matches none of these branches does nothing.
     */
    override fun onClick(target: View?) {

        when(target?.id) {
            R.id.toolbar_exit, R.id.btn_cancel -> {
                // For close, agree and disagree alike, the dialog is dismissed before the listener
                // is told.
                dismiss()

                if (dlgType == CHILD_COPPA_CONSENT){
                    AnalyticsHelper.trackEndTimedEvents("ParentOnCOPPA", "back")
                }
                listener?.onCloseClick(dlgType)
            }
            R.id.btn_agree -> {

                dismiss()
                // Onboarding events are tracked for only three disclosure types. The optInValue
                // attribute is added only when it is set.
                val map = optInValue?.let{ mapOf("optInValue" to it.toString()) }
                val event = when (legalDisclosureType){
                    LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT -> "ParentAgreestoBankDisclosures"
                    LegalDisclosureType.AUTO_RENEWAL_TERMS -> "ParentAcceptsPaymentTerms"
                    LegalDisclosureType.PARENT_CONSENT -> "ParentAgreesToConsent"
                    else -> {null}
                }

                event?.let{
                    map?.let {
                        AnalyticsHelper.trackOnBoardingEvent(event, it)
                    } ?: AnalyticsHelper.trackOnBoardingEvent(event)
                }

                if (dlgType == CHILD_COPPA_CONSENT){
                    AnalyticsHelper.trackEndTimedEvents("ParentOnCOPPA", "next")
                }
                listener?.onAgreeClick(dlgType)
            }
            R.id.btn_disagree -> {
                cancelOrDisagreeDialog()
            }
            R.id.offline_button -> {
                // Retry repeats the load path that onCreateView chose.
                if (legalDisclosureType.value.contains(".pdf")) {
                    pdfOpen()
                } else {
                    fetchLegalData()
                }
            }
        }
    }

    /**
     * Shared by the disagree button and the Cancel link. It reports onDisagreeClick, not
     * onCloseClick.
     */
    private fun cancelOrDisagreeDialog(){
        if (dlgType == CHILD_COPPA_CONSENT){
            AnalyticsHelper.trackEndTimedEvents("ParentOnCOPPA", "back")
        }
        val map = optInValue?.let{ mapOf("optInValue" to it.toString()) }
        val event = when (legalDisclosureType){
            LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT -> "ParentCancelsBankDisclosures"
            LegalDisclosureType.AUTO_RENEWAL_TERMS -> "ParentCancelsPaymentTerms"
            LegalDisclosureType.PARENT_CONSENT -> "ParentDisagreesToConsent"
            else -> {null}
        }

        event?.let{
            map?.let{
                AnalyticsHelper.trackOnBoardingEvent(event, it)
            } ?: AnalyticsHelper.trackOnBoardingEvent(event)
        }


        dismiss()
        listener?.onDisagreeClick(dlgType)
    }

    /**
     * btnCancel gets no click listener. Its Cancel text becomes a link whose span calls
     * cancelOrDisagreeDialog.
     */
    private fun setClickListeners(){
        val self = this
        binder.exitIcon.setOnClickListener(self)
        binder.outerDialogLayout.setOnClickListener(self)
        binder.dialogCardLayout.setOnClickListener(self)
        binder.btnAgree.setOnClickListener(self)
        binder.btnDisagree.setOnClickListener(self)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
               cancelOrDisagreeDialog()
            }
        }
        binder.btnCancel.makeLinks(
                getString(R.string.cancel),
                clickableSpan,
                ContextCompat.getColor(binder.btnCancel.context, R.color.rb_black))
        binder.offlineButton.setOnClickListener(self)

    }

    /**
     * Adds the dialog padding to the reported content height, then clamps the result between 68%
     * and 90% of the screen height. On a 2000 px display the range is 1360 to 1800, so a sum of
     * 1000 becomes 1360 and 2500 becomes 1800.
     */
    private fun resizeDialogHeightToContent(contentHeight: Float) {
        val d = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay


        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        d.getMetrics(metrics)


        //initializing variables that use heightPixels
        //Add 180 dp to account for dialog padding
        var height = (contentHeight + 180.toPx()).toInt()
        val minimumHeight = (metrics.heightPixels * MIN_WEBVIEW_HEIGHT_PERCENTAGE).toInt()
        val maximumHeight = (metrics.heightPixels * MAX_WEBVIEW_HEIGHT_PERCENTAGE).toInt()
        if (height < minimumHeight) {
            height = minimumHeight
        } else if (height > maximumHeight) {
            height = maximumHeight
        }
        val params = binder.dialogCardLayout.layoutParams
        params.height = height
        binder.dialogCardLayout.layoutParams = params


        val slideTransition = Slide(Gravity.BOTTOM)
        slideTransition.duration = 500
        if (!hasBeenAnimated) {
            slideTransition.addTarget(binder.dialogCardLayout)
            TransitionManager.beginDelayedTransition(binder.outerDialogLayout, slideTransition)
            setAnimationState()
        }
        binder.dialogCardLayout.visibility = View.VISIBLE
    }

    /**
     * Uses a fixed 40% of the screen height, so on a 2000 px display the card is 800 px.
     */
    private fun resizeForPDF(){


        val d = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay


        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        d.getMetrics(metrics)


        var height = (metrics.heightPixels * PDF_WEBVIEW_HEIGHT_PERCENTAGE).toInt()
        val params = binder.dialogCardLayout.layoutParams
        params.height = height
        binder.dialogCardLayout.layoutParams = params


        val slideTransition = Slide(Gravity.BOTTOM)
        slideTransition.duration = 500
        if (!hasBeenAnimated) {
            slideTransition.addTarget(binder.dialogCardLayout)
            TransitionManager.beginDelayedTransition(binder.outerDialogLayout, slideTransition)
            setAnimationState()
        }
        binder.dialogCardLayout.visibility = View.VISIBLE
    }

    /**
     * Sent through the queue rather than set directly, so hasBeenAnimated changes only after the
     * current message is handled.
     */
    private fun setAnimationState() {
        handler.sendMessage(Message().apply { what = SHOULD_ANIMATE })
    }

    /**
     * The recipient is always wrapped in a one-element array, even when it is null. The cc extra
     * is null when no cc is given.
     */
    internal fun newEmailIntent(address: String?, subject: String?, body: String?, cc: String?): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_CC, cc?.let { arrayOf(it) })
        intent.type = MAIL_TYPE_MESSAGE
        return intent
    }

    /**
     * Only onAgreeClick must be implemented, because close and disagree default to doing nothing.
     * Each callback receives dlgType.
     */
    interface OnClickListener {
        fun onAgreeClick(tag: Int)
        fun onCloseClick(tag: Int) {}
        fun onDisagreeClick(tag: Int) {}

    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Exposed to page script under the name AndroidGetHeightFunction.
     */
    inner class WebAppInterface(private val webView: WebView) {
        @JavascriptInterface
        @Suppress("unused")
        fun resize(height: Float) {
            // JavaScript interface methods run off the UI thread, so the work is posted to the web
            // view. The height arrives in CSS pixels and is multiplied by density: a scrollHeight
            // of 800 at density 2.5 sends 2000 px. The card stays hidden until the handler resizes
            // and shows it.
            webView.post {
                webView.settings.javaScriptEnabled = true
                val msg = Message().apply { what = WEB_VIEW_MEASURED }
                msg.data.putFloat(HEIGHT, height * resources.displayMetrics.density)
                handler.sendMessage(msg)
                binder.dialogCardLayout.visibility = View.INVISIBLE
            }

        }
    }

    /**
     * Only onBottomReached enables agree again.
     */
    private fun forceUserToScroll(){
        binder.btnAgree.isEnabled = false
        binder.legalWebview.setOnBottomReachedListener(this)
    }

    override fun onBottomReached() {
        binder.btnAgree.isEnabled = true
    }

}
