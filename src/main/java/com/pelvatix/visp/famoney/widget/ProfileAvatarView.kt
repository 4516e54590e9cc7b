/*
 * Draws a profile avatar as a round initials drawable, and swaps to a downloaded thumbnail once it
 * loads, with an optional truncated first-name label below. Each constructor inflates the layout,
 * reads font, size, stroke and label flags from the ProfileAvatarView styleable, and calls
 * initView. Callers set profile and the public flags, then call initView again to rebuild.
 * Profiles that are null or not verified get gray initials and a grayscale thumbnail unless
 * shouldShowColor is set; showColor sets it but redraws only the initials.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Callback
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.GrayScaleTransformation
import com.pelvatix.visp.famoney.utils.TextDrawable
import de.hdodenhof.circleimageview.CircleImageView

class ProfileAvatarView : RelativeLayout {
    private var root: View? = null
    @JvmField var showText = false

    /**
     * When false, null or unverified profiles get light-gray initials with the disabled font
     * color.
     */
    var shouldShowColor: Boolean = false
    var fontSize = DEFAULT_FONT_SIZE.toFloat()
    var avatarViewHeight = IMAGE_VIEW_HEIGHT.toFloat()
    var avatarViewWidth = IMAGE_VIEW_WIDTH.toFloat()
    private var fillColor: Int = 0
    @JvmField var applyStroke: Boolean = false

    var circleView : CircleImageView? = null

    private var valueTextView: TextView? = null
    private var avatarView: ImageView? = null
    @JvmField var profile: ParentProfile? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr,
            defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {

        root = View.inflate(context, R.layout.avatar_image_view, this)
        valueTextView = root?.findViewById<View>(R.id.avatar_name) as TextView
        avatarView = root?.findViewById<View>(R.id.profile_avatar_image) as ImageView
        circleView = root?.findViewById<View>(R.id.profile_avatar_circle) as CircleImageView

        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.ProfileAvatarView, defStyleAttr, defStyleRes)

        // fontSize is kept in sp: the pixel dimension is divided by scaledDensity, and the default
        // works out to 11 sp. It is applied later with COMPLEX_UNIT_SP.
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        fontSize =
                a.getDimension(2, DEFAULT_FONT_SIZE * scaledDensity) / scaledDensity
        fillColor = a.getColor(1, Color.BLACK)
        showText = a.getBoolean(5, false)
        applyStroke =
                a.getBoolean(0, false)

        // Sizes are kept in dp by dividing pixels by density, and dpToPx converts them back in
        // initView. For example, the 40 dp default at density 2 is 80 px, stored as 40, and
        // becomes 80 px again.
        val density = TeenApplication.getAppContext().resources.displayMetrics.density
        avatarViewHeight = a.getDimension(3, IMAGE_VIEW_HEIGHT * density) / density
        avatarViewWidth = a.getDimension(4, IMAGE_VIEW_WIDTH * density) / density

        a.recycle()

        initView()
    }

    /**
     * Rounds to the nearest pixel, so 40 dp at density 2.625 gives 105 px.
     */
    private fun dpToPx(dp: Float): Int {
        return Math.round(dp * TeenApplication.getAppContext()
                .resources.displayMetrics.density)
    }

    private fun isVerified(parentProfile: ParentProfile?) : Boolean {
        return parentProfile != null && parentProfile.isVerified
    }

    /**
     * This returns light gray for a null or unverified profile without shouldShowColor. Otherwise
     * it returns the profile's color, or black when profile is null.
     */
    private fun getAvatarColor(): Int {
        //use a color that null and not verified have in common
        if (!isVerified(profile) && !shouldShowColor) {
            return Color.LTGRAY
        }

        return profile?.getAvatarColor() ?: Color.BLACK
    }

    private fun getInitialsColor() : Int {
        // root is assigned in init before initView runs, so the non-null assertion holds for any
        // constructed view.
        val context = root!!.context ?: TeenApplication.getAppContext()

        if (!isVerified(profile) && !shouldShowColor) {
            return ContextCompat.getColor(context, R.color.avatar_font_disabled)
        }

        return profile?.getAvatarTextColor() ?: Color.BLACK
    }

   fun initView() {

        // One params object is shared by both image views, so initials and thumbnail always have
        // the same size and are centered horizontally.
        val params = RelativeLayout.LayoutParams(dpToPx(avatarViewWidth),
                dpToPx(avatarViewHeight))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        avatarView?.layoutParams = params

        circleView?.layoutParams = params

        val initials = profile?.getInitials()
        // A null drawable clears the image when there is no profile or no initials.
        val textDrawable = when {
            profile != null && initials != null -> {
                TextDrawable.builder()
                        .beginConfig()
                        .textColor(getInitialsColor())
                        .endConfig()
                        .buildRound(initials, getAvatarColor())
            }
            else -> {
                null
            }
        }

        if (showText) {
            valueTextView?.visibility = View.VISIBLE
            var name = profile?.firstname ?: ""
            if (valueTextView != null) {
                // Names over 10 characters keep their first 10 plus "...", so "Alexandrina"
                // becomes "Alexandrin...".
                if (name.length > 10) {
                    name = name.substring(0, 10) + "..."
                }

                valueTextView?.text = name
            }
            valueTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        } else {
            valueTextView?.visibility = View.GONE

        }

        // When applyStroke is set, the circle gets a 4 px white border.
        circleView?.borderWidth = if (applyStroke) 4 else 0
        circleView?.borderColor = if (applyStroke) Color.WHITE else 0

        // Initials stay visible and the circle stays hidden until a thumbnail load succeeds.
        avatarView?.visibility = View.VISIBLE
        circleView?.visibility = View.INVISIBLE


        avatarView?.setImageDrawable(textDrawable)

       if (!TextUtils.isEmpty(profile?.mImageThumbnail)) {
               if (profile != null && profile!!.isVerified) {

                   val picasso = PicassoClient.getInstance()

                   if (picasso != null) {
                       // Cancelling first stops an earlier request on this circle view from
                       // finishing later with another profile's image.
                       picasso.cancelRequest(circleView)
                       picasso.load(profile?.mImageThumbnail)
                           .centerCrop()
                           .resize(100, 100)
                           .into(circleView, object : Callback {
                               override fun onSuccess() {
                                   avatarView?.visibility = View.INVISIBLE
                                   circleView?.visibility = View.VISIBLE


                               }

                               // On failure the initials drawable stays visible.
                               override fun onError() {

                               }

                           })
                   }

               }else{
                   val picasso = PicassoClient.getInstance()

                   if (picasso != null) {
                       picasso.cancelRequest(circleView)
                       // Unverified profiles get the same 100x100 center crop as verified ones,
                       // plus a grayscale transform.
                       picasso.load(profile?.mImageThumbnail)
                           .centerCrop()
                           .resize(100, 100)
                           .transform(GrayScaleTransformation())
                           .into(circleView, object : Callback {
                               override fun onSuccess() {
                                   avatarView?.visibility = View.INVISIBLE
                                   circleView?.visibility = View.VISIBLE
                               }

                               override fun onError() {

                               }

                           })
                   }

               }

       }else{
           // With no thumbnail, any pending load is cancelled so a late image cannot cover the
           // initials shown here.
           PicassoClient.getInstance()?.cancelRequest(circleView)
           avatarView?.visibility = View.VISIBLE
           circleView?.visibility = View.INVISIBLE
           avatarView?.setImageDrawable(textDrawable)


       }

    }

    /**
     * Only the initials drawable is rebuilt in color; the thumbnail, visibility and the label are
     * left unchanged.
     */
    fun showColor() {
        shouldShowColor = true
        val initials = profile?.getInitials()
        val textDrawable = when {
            profile != null && initials != null -> {
                TextDrawable.builder()
                        .beginConfig()
                        .textColor(getInitialsColor())
                        .endConfig()
                        .buildRound(initials, getAvatarColor())
            }
            else -> {
                null
            }
        }

        avatarView?.setImageDrawable(textDrawable)
    }

    companion object {
        /**
         * Default avatar height and width are in dp, and the default font size is in sp.
         */
        const val IMAGE_VIEW_HEIGHT = 40
        const val IMAGE_VIEW_WIDTH = 40
        const val DEFAULT_FONT_SIZE = 11
    }


}
