package com.pelvatix.visp.famoney.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelvatix.visp.famoney.Environment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.ActivityFeed
import com.pelvatix.visp.famoney.model.Category
import com.pelvatix.visp.famoney.model.Header
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.Profile
import com.pelvatix.visp.famoney.ui.activity.BaseActivity
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import timber.log.Timber

const val headerFormat = "EEEE, MMM d"
const val headerFormatYear = "EEEE, MMM d, yyyy"
const val today = "today"

const val NO_COLOR = -1

/**
 * Pinning
 */
const val publicKeyUatPACT = "sha256/Y9mvm0exBk1JoQ57f9Vm28jKo5lFm/woKcVxrYxu80o="
const val publicKeyProdPACT = "sha256/PJiU66/xbuZcCrGCfTt3oQWqAmNVxe8kfWTvcHeRtZI="
const val publicKeyLegacy = "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="

const val verizonKey = "sha256/x+YuXikfDxnoWJsy8yT14MR8+uoC5O6DEemORCT80lc="
// Verizon cert name
const val verizonCertName = "www.pelvatix.com"
var publicKey = when (TeenApplication.currentEnvironment) {
    Environment.DEV, Environment.UAT, Environment.STG -> publicKeyLegacy
    Environment.PROD, Environment.UAT_PROD, Environment.PACT_PROD -> publicKeyProdPACT
    else -> publicKeyUatPACT
}

val hostNameVerifier = HostnameVerifier { hostname, sslSession ->
    // accepts the environment's hosts and the vendor's host when the session's certificate names
    // the host; environments without a host suffix use the platform's host name check alone
    if (isHostOrSubdomain(hostname, verizonCertName)) {
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    } else if (certName.isNotEmpty()) {
        hostname.endsWith(certName, ignoreCase = true) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    } else {
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    }
}

private fun isHostOrSubdomain(hostname: String, domain: String): Boolean =
    hostname.equals(domain, ignoreCase = true) || hostname.endsWith(".$domain", ignoreCase = true)

val certName = when (TeenApplication.currentEnvironment) {
    Environment.DEV -> ".dev-istgcloud.com"
    Environment.UAT -> ".qa-istgcloud.com"
    Environment.STG -> ".stg-istgcloud.com"
    Environment.PACT_QA_UAT, Environment.PACT_DEV, Environment.PROD, Environment.PACT_PROD -> ".svcs.pelvatix.com"
    else -> ""
}

const val SELECTED_TAB_EXCLUSIVE = 1

/**
 * This function change the font to Verizon Font in the Alert Dialog.
 */
@JvmOverloads
fun AlertDialog.changeFont(context: Context? = this.context): Boolean {
    context?.let {
        val textViewId = context.resources?.getIdentifier("alertTitle", "id", "android") ?: 0
        val font = ResourcesCompat.getFont(it, R.font.font_verizon_text)
        val fontTitle = ResourcesCompat.getFont(it, R.font.font_verizon_headers)
        val positiveBtnColor = ContextCompat.getColor(context, R.color.rb_black)
        setOnShowListener {
            findViewById<TextView>(textViewId)?.setTypeface(fontTitle, Typeface.BOLD)
            findViewById<TextView>(android.R.id.message)?.typeface = font
            getButton(DialogInterface.BUTTON_POSITIVE)?.setTypeface(font, Typeface.BOLD)
            getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveBtnColor)
            getButton(DialogInterface.BUTTON_NEGATIVE)?.setTypeface(font, Typeface.BOLD)
            getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(positiveBtnColor)
        }
        return true
    } ?: run {
        return false
    }
}

/**
 * This function change the font to Verizon Font in the Alert Dialog.
 */
@JvmOverloads
fun androidx.appcompat.app.AlertDialog.changeFont(context: Context? = this.context): Boolean {
    context?.let {
        val textViewTitleId = context.resources?.getIdentifier("alertTitle", "id", "android") ?: 0
        val font = ResourcesCompat.getFont(it, R.font.font_verizon_text)
        val fontTitle = ResourcesCompat.getFont(it, R.font.font_verizon_headers)
        val positiveBtnColor = ContextCompat.getColor(context, R.color.rb_black)
        setOnShowListener {
            findViewById<TextView>(textViewTitleId)?.setTypeface(fontTitle, Typeface.BOLD)
            findViewById<TextView>(android.R.id.message)?.typeface = font
            getButton(DialogInterface.BUTTON_POSITIVE)?.setTypeface(font, Typeface.BOLD)
            getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveBtnColor)
            getButton(DialogInterface.BUTTON_NEGATIVE)?.setTypeface(font, Typeface.BOLD)
            getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(positiveBtnColor)
        }
        return true
    } ?: run {
        return false
    }
}

/**
 * This function can underline a TextView
 *
 * @param underlineText - True to show an underline, false to hide
 */
fun TextView.underline(underlineText: Boolean = true) {
    paint.isUnderlineText = underlineText
}

/**
 * Set the toolbar to Verizon Style.
 */
fun Toolbar.setDefaultStyle(setElevation: Boolean = false) {
    backgroundTintList = ContextCompat.getColorStateList(this.context, R.color.rb_white)
    val tint = ContextCompat.getColorStateList(context, R.color.rb_black)
    findViewById<ImageView>(R.id.toolbar_back_action_item)?.imageTintList = tint
    findViewById<TextView>(R.id.toolbar_title_main)?.setTextColor(tint)
    findViewById<ImageView>(R.id.toolbar_right_action_item)?.imageTintList = tint
    if (setElevation) elevation = resources.getDimension(R.dimen.toolbar_elevation)
}

/**
 *  If true it changes the status bar icons to black.
 *  If false it changes the status bar icons to white.
 */
fun Fragment.setInvertedStatusBarIcons(darkMode: Boolean = false) {
    val window = activity?.window
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window?.decorView?.let { decorView ->
            if (!darkMode) decorView.systemUiVisibility = decorView.systemUiVisibility and
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else decorView.systemUiVisibility = decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

/**
 *  If true it change the status bar color to black and the icons to white.
 *  If false it change the status bar color to white and the icons to black.
 */
fun Fragment.setInvertedStatusBar(darkMode: Boolean = false) {
    context?.let { context ->
        val window = activity?.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.let { window ->
                window.decorView.let { decorView ->
                    if (darkMode) {
                        window.statusBarColor = ContextCompat.getColor(context,R.color.rb_black)
                        decorView.systemUiVisibility = decorView.systemUiVisibility and
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                    else {
                        window.statusBarColor = ContextCompat.getColor(context,R.color.rb_white)
                        decorView.systemUiVisibility = decorView.systemUiVisibility or
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }
        } else {
            window?.let { window->
                window.statusBarColor = ContextCompat.getColor(context, R.color.rb_black)
            }
        }
    }
}

/**
 *  If true it changes the status bar icons to white.
 *  If false it changes the status bar icons to black.
 *  Below Android M the status bar color is set to black.
 */
fun BaseActivity.setInvertedStatusBar(darkMode: Boolean = false) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window?.decorView?.let { decorView ->
            if (darkMode) decorView.systemUiVisibility = decorView.systemUiVisibility and
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else decorView.systemUiVisibility = decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    } else {
        window?.let { window->
            window.statusBarColor = ContextCompat.getColor(this, R.color.rb_black)
        }
    }
}

fun Drawable.toBitmap(width: Int = intrinsicWidth,
                      height: Int = intrinsicHeight,
                      config: Bitmap.Config? = null): Bitmap {
    if (this is BitmapDrawable) return bitmap
    val oldLeft = bounds.left
    val oldTop = bounds.top
    val oldRight = bounds.right
    val oldBottom = bounds.bottom
    val bitmap = if(config != null)
        Bitmap.createBitmap(width, height, config)
    else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    setBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bitmap
}

/**
 * Extension for CheckBox to display clickable links in its text.
 * It requires the links and the matching ClickableSpans as its parameters.
 */
fun CheckBox.makeLinks(links: Array<String>,
                       clickableSpans: Array<ClickableSpan>){
    val spannableString = SpannableString(this.text)
    for ((i, l) in links.withIndex()) {
        val clickableSpan = clickableSpans[i]
        val startIndexOfLink = text.toString().indexOf(l)
        spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + l.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannableString, TextView.BufferType.SPANNABLE)
}

/**
 * Convert float value in pixels to dp if applicable.
 * @return A float value to represent dp equivalent
 * to px value
 */
fun Float.toDp(): Float =
    (this / Resources.getSystem().displayMetrics.density)
/**
 * Convert float value in dp to pixels.
 * @return A float value to represent px equivalent
 * to dp value
 */
fun Float.toPx(): Float =
    (this * Resources.getSystem().displayMetrics.density)

/**
 * Convert int value in pixels to dp if applicable.
 * @return An int value to represent dp equivalent
 * to px value
 */
fun Int.toDp(): Int =
    (this / Resources.getSystem().displayMetrics.density).toInt()
/**
 * Convert int value in dp to pixels.
 * @return An int value to represent px equivalent
 * to dp value
 */
fun Int.toPx(): Int =
    (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * This function changed the font type of all the tabs text in the TabLayout to normal
 */
@JvmOverloads
fun TabLayout.setNormalTextToAllTabs(selectionType: Int = -1) {
    if (selectedTabPosition != -1 && tabCount > 1) {
        for (i in 0..tabCount) {
            this.getTabAt(i)?.changeTextAppearance()
            if (i == selectedTabPosition && selectionType == SELECTED_TAB_EXCLUSIVE) {
                this.getTabAt(i)?.changeTextAppearance(R.style.text_style_tabs_layout_bold)
            }
        }
    }
}

/**
 * This function allows to change the text appearance of a specific TabLayout tab
 */
@JvmOverloads
fun TabLayout.Tab.changeTextAppearance(style: Int = R.style.text_style_tabs_layout) {
    val tabTextView = ArrayList<View>()
    this.view.findViewsWithText(tabTextView, this.text, TextView.FIND_VIEWS_WITH_TEXT)
    for (tabText in tabTextView) {
        if (tabText is TextView) {
            TextViewCompat.setTextAppearance(tabText, style)
        }
    }
}

/**
 * Set the toolbar elevation
 */
fun Toolbar.makeShadow() {
    elevation = resources.getDimension(R.dimen.toolbar_elevation)
}

/**
 * Appends the possessive suffix to the given string
 * @param inputString that should be possessed-ed
 * @return empty string if no string input
 */
fun possessiveString(inputString: String?): String {
    if (inputString.isNullOrEmpty()) return ""
    return if (inputString.takeLast(1)
            .equals("s", true)
    ) {
        inputString.plus("'")
    } else {
        inputString.plus("'s")
    }
}

/**
 * Formats the profile's first name in possessive form
 */
fun Profile.possessiveFormat(): String {
    return possessiveString(this.firstname)
}

/**
 * Displays a double as a percentage
 * @param decimals The number of decimals to represent
 * @return A representation of this Double as a percentage String
 */
fun Double.toPercentage(decimals: Int = 2): String = "%.${decimals}f%%".format(this)

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

/**
 * Logs the role and profile and dumps the logcat into a file in the external files directory
 */
fun printRoleAndProfile(role: String?, profile: ParentProfile?) {
    Timber.d("TM-6606 Role is: $role")
    Timber.d("TM-6606 Profile is: $profile")
    try {
        val file = File("${TeenApplication.appContext.getExternalFilesDir(null)}/devLogs.log")
        file.createNewFile()
        val command = "logcat -d -f " + file.absolutePath
        Runtime.getRuntime().exec(command)
        Timber.d("TM-6606 File saved")
    } catch (e: IOException) {
        Timber.d("TM-6606 File saving failed")
        e.printStackTrace()
    }
}

@Suppress("RtlHardcoded", "DEPRECATION")
fun String?.isValidEmail(): Boolean {
    if (this == null) {
        return false
    }
    val target: CharSequence = this

    // trimming the target
    var st = 0
    var end = target.length - 1
    var trimming = false
    while (st <= end) {
        val charValue = if (!trimming) target[st] else target[end]
        val condition = charValue <= ' '
        if (!trimming && !condition) {
            trimming = true
        } else if (!trimming) {
            st++
        } else if (!condition) {
            break
        } else {
            end--
        }
    }
    return if (TextUtils.isEmpty(target.subSequence(st, end + 1).toString())) {
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(target.subSequence(st, end+1).toString()).matches()
    }
}

/**
 * Allows us to display links when sending html strings to the TextView
 */
fun TextView.makeLinks(link: String,
                       clickableSpan: ClickableSpan,
                       color: Int = NO_COLOR,
                       boldLinks: Boolean = false,
                       matchLastIndex: Boolean = false) {
    val spannableString = SpannableString(this.text)
    val startIndexOfLink: Int = if(matchLastIndex){
        text.toString().lastIndexOf(link)
    }else{
        text.toString().indexOf(link)
    }
    spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    if (color != NO_COLOR) {
        spannableString.setSpan(ForegroundColorSpan(color),
            startIndexOfLink,
            startIndexOfLink + link.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    if (boldLinks) {
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndexOfLink,
            startIndexOfLink + link.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    movementMethod = LinkMovementMethod.getInstance()
    setText(spannableString, TextView.BufferType.SPANNABLE)

}

// Snackbar
fun showNetworErrorNoButtonSnackbar(view: View, context: Context) {
    val snackBar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT)
    val snackBarView: View = snackBar.view
    val snackBarLayout: Snackbar.SnackbarLayout =  snackBar.view as Snackbar.SnackbarLayout
    snackBarLayout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).setInvisible()
    val textView = LayoutInflater.from(context).inflate(R.layout.network_snackbar,null)
    snackBarLayout.addView(textView,0)
    snackBarLayout.findViewById<Button>(com.google.android.material.R.id.snackbar_action).setGone()
    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.rb_neutral1_opacity_85))
    snackBarView.bringToFront()
    snackBar.show()
}

/**
 * Filters the category list by names, keeping only the first item for each name
 * @param categoryList A list of all available categories
 * @return An ArrayList of Any (to accomodate header feed items when
 * their names in the category list coincide with category names)
 */
fun filterCategoriesByName(categoryList: List<Any>) : ArrayList<Any> {
    val set = HashSet<String?>()
    val list = ArrayList<Any>()
    for (item in categoryList) {
        // Guard that it is either a Header or a Category
        if (item !is Header && item !is Category)
            throw IllegalArgumentException("Incorrect object type inside the list!")
        val title = if(item is Header) item.header else (item as Category).name
        if (set.add(title)) list.add(item)
    }
    return ArrayList(list)
}
/**
 * Extension function on String to check if it has a date format
 * @return True if the String is a date formatted as "EEEE, MMM d"
 *  or if it contains the word today
 */
fun String?.isDate() : Boolean {
    if (this == null) return false
    if (this.toLowerCase(Locale.getDefault()) == "today") return true
    return try {
        SimpleDateFormat(headerFormat, Locale.ENGLISH).parse(this)
        true
    } catch (e: ParseException) {
        false
    }
}

/**
 * Converts an ActivityFeed object that has a Transaction item to a HeaderFeedItem containing the adjacent
 * date as header date
 * @param feed The desired ActivityFeed object
 * @return The transformed feed (header item)
 */
fun getClosestDate(feed: ActivityFeed): ActivityFeed {
    // Init
    var finalFeed = feed
    // Convert UTC String to Date object, discard any prior formatting
    // When it comes to header items, it will get the new date from here
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    feed.timestamp?.let {
        dateFormat.parse(UiHelper.getLocalDateFromUtcDate(it))?.let {date: Date ->
            val calendar : Calendar = Calendar.getInstance()
            calendar.time = date

            // Check for the current year, only include it in the
            // String representation if it is not the same
            if( calendar[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR] ) {
                SimpleDateFormat(headerFormat, Locale.US).format(date)
            } else {
                SimpleDateFormat(headerFormatYear, Locale.US).format(date)
            }.also {
                // Set the HeaderFeedItem to have the desired header date
                finalFeed = UiHelper.getHeaderFeedItem(it)
            }
        }
    }
    return finalFeed
}


/**
 * This method returns the UTC date
 * @param dateTime
 * @return String
 */
fun getUtcDateFromLocalDate(dateTime: String): String {
    val utcDate = ""
    val toZone: TimeZone = TimeZone.getTimeZone(TimeZone.getTimeZone("UTC").id)
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    sdf.timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
    try {
        val date = sdf.parse(dateTime)
        val utcSdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        utcSdf.timeZone = TimeZone.getTimeZone(toZone.id)
        return utcSdf.format(date!!)
    } catch (e: ParseException) {
        Timber.e(e)
    }
    return utcDate
}

/**
 * This method returns +$value
 * @param value
 * @return String
 */
fun addSign(value: String): String {
    return "+".plus(value)
}

fun String.removeCurrencySymbols(): String {
    val symbol = UiHelper.getCurrencySymbol()
    return this.replace(symbol, "").replace("$","")
}

/**
 * The activity's ViewModelProvider, so sibling fragments share one instance of each ViewModel.
 */
fun Fragment.getViewModelProvider(): ViewModelProvider = ViewModelProvider(requireActivity())

/**
 * Replaces what layoutId holds with fragment, through the host BaseActivity (same tag and
 * back-stack rules as BaseActivity.replaceFragment).
 */
fun Fragment.replaceFragment(fragment: Fragment, layoutId: Int = R.id.main_layout, addToBackStack: Boolean = true) {
    (activity as? BaseActivity)?.replaceFragment(fragment, layoutId, addToBackStack)
}

/**
 * Adds fragment over what layoutId holds, through the host BaseActivity.
 */
fun Fragment.addFragment(fragment: Fragment, layoutId: Int = R.id.main_layout, addToBackStack: Boolean = false) {
    (activity as? BaseActivity)?.addFragment(fragment, layoutId, addToBackStack)
}

/**
 * Ensures proper focus on the current fragment, without addressing the "back" button on each fragment.
 */
fun FragmentManager.setupForAccessibility() {
    addOnBackStackChangedListener {
        // The last fragment with a view is treated as the top one. Nothing is done if no
        // fragment has a view.
        val topFragment = fragments.lastOrNull { it.view != null } ?: return@addOnBackStackChangedListener

        fragments.forEach {
            if (it == topFragment) {
                it.view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                // NO_HIDE_DESCENDANTS also hides every child view of fragments behind the
                // top one.
                it.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
    }
}
