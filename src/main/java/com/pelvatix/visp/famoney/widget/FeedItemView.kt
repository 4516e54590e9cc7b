/*
 * Shows the icon badges of one activity-feed row. The constructor inflates feed_item_view into
 * this layout, and onFinishInflate looks up the four image views. setType then decides which of
 * them to show and what to draw, based on three things: the feed item's type, its message
 * direction, and whether the user is logged in as a parent. Child avatars are resolved through
 * getChildProfile against the logged-in profile held by NicoPrefs. setType only sets views to
 * VISIBLE, or the subtype image to INVISIBLE, so any view it does not touch keeps the visibility
 * from the layout.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.model.ActivityFeed
import com.pelvatix.visp.famoney.model.ActivityMessageType
import com.pelvatix.visp.famoney.model.FeedItemMessageType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.NicoPrefs
import de.hdodenhof.circleimageview.CircleImageView

class FeedItemView : LinearLayout {
    /**
     * Set only when the constructor gets a non-null context and attrs; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentContext: Context
    lateinit var imageSubtype : CircleImageView
    lateinit var imageSubtypeChild : ProfileAvatarView
    lateinit var imageTypeTransaction : CircleImageView
    lateinit var imageTypeUser: ProfileAvatarView

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // With a null context or attrs, nothing is inflated, so the later findViewById lookups in
        // onFinishInflate will not find these children.
        if (context == null || attrs == null) {
            return
        }
        currentContext = context
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        inflater.inflate(R.layout.feed_item_view, this)
    }

    /**
     * Runs after the constructor has inflated the children, so the lookups here find them; setType
     * depends on all four fields being set first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        imageTypeTransaction  = findViewById(R.id.image_type_transaction)
        imageTypeUser  = findViewById(R.id.image_type_user)
        imageSubtype  = findViewById(R.id.image_subtype_feed)
        imageSubtypeChild = findViewById(R.id.image_subtype_child)
    }

    /**
     * Chat items use the sender's or recipient's avatar. Other items use the thumbnailBackground
     * and thumbnailForeground drawable resources.
     */
    fun setType(activityFeed: ActivityFeed) {
        if (activityFeed.type == ActivityMessageType.CHAT.value) {
            // Inbound chat: a parent sees the sending child's avatar, while a child sees the
            // parent's image.
            if (activityFeed.messageType == FeedItemMessageType.CHAT_INBOUND) {
                if (NicoPrefs.isLoggedAsParent()) {
                    imageTypeUser.visibility = View.VISIBLE
                    // senderId must be non-null here, because !! throws otherwise. If no child
                    // matches, the avatar view is made visible but is left unconfigured.
                    val childProfile = getChildProfile(activityFeed.senderId!!)
                    if (childProfile!=null) {
                        imageTypeUser.profile = childProfile
                        imageTypeUser.showText = false
                        imageTypeUser.initView()
                    }
                } else {
                    imageTypeTransaction.visibility = View.VISIBLE
                    // A null or empty URL skips the network load and shows the default profile
                    // drawable directly. Picasso also falls back to that drawable if loading
                    // fails.
                    if (activityFeed.parentImageUrl != null && activityFeed.parentImageUrl != "") {
                        PicassoClient.getInstance().load(activityFeed.parentImageUrl)
                            .error(R.drawable.ic_rb_profile_active_40)
                            .fit()
                            .centerCrop()
                            .into(this.imageTypeTransaction)
                    } else {
                        this.imageTypeTransaction!!.setImageResource(R.drawable.ic_rb_profile_active_40)
                    }
                }

                // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
                imageSubtype.visibility = View.INVISIBLE
            }

            if (activityFeed.messageType == FeedItemMessageType.CHAT_OUTBOUND) {
                if (NicoPrefs.isLoggedAsParent()) {
                    imageTypeTransaction.visibility = View.VISIBLE
                    if (activityFeed.parentImageUrl != null && activityFeed.parentImageUrl != "") {
                        // Unlike the inbound branch, which uses fit() to match the view bounds,
                        // this branch resizes the image to a fixed 100 by 100 before
                        // center-cropping.
                        PicassoClient.getInstance().load(activityFeed.parentImageUrl)
                            .error(R.drawable.ic_rb_profile_active_40)
                            .centerCrop()
                            .resize(100,100)
                            .into(this.imageTypeTransaction)
                    } else {
                        this.imageTypeTransaction!!.setImageResource(R.drawable.ic_rb_profile_active_40)
                    }
                    val childList = NicoPrefs.getCurrentLoggedInParentProfile().children
                    if(childList != null) {
                        // The recipient child's badge only appears when the parent has several
                        // children. With one child, size is 1 and the badge is skipped; with two,
                        // it is shown.
                        if (childList.size > 1) {
                            imageSubtypeChild.visibility = View.VISIBLE
                            // recipientId must be non-null here, for the same !! reason as
                            // senderId above.
                            val childProfile = getChildProfile(activityFeed.recipientId!!)
                            if (childProfile != null) {
                                imageSubtypeChild.profile = childProfile
                                imageSubtypeChild.showText = false
                                imageSubtypeChild.initView()
                            }
                        }
                    }
                } else {
                    imageTypeUser.visibility = View.VISIBLE
                    // The child's outbound message is shown with the logged-in parent profile's
                    // avatar.
                    imageTypeUser.profile = NicoPrefs.getCurrentLoggedInParentProfile()
                    imageTypeUser.showText = false
                    imageTypeUser.initView()
                }
            }
        } else if (NicoPrefs.isLoggedAsParent()) {
            imageSubtype.visibility = View.VISIBLE
            if (activityFeed.recipientId != null){
                val childProfile = getChildProfile(activityFeed.recipientId!!)
                // Card status changes show the feed thumbnail instead of the child's avatar
                if (activityFeed.subType == ActivityMessageType.CardStatus.BLOCKTRAVEL.value
                        || activityFeed.subType == ActivityMessageType.CardStatus.UNBLOCKTRAVEL.value
                        || activityFeed.subType == ActivityMessageType.CardStatus.SPENDLIMIT100.value
                        || activityFeed.subType == ActivityMessageType.CardStatus.SPENDLIMIT500.value
                        || activityFeed.subType == ActivityMessageType.CardStatus.SPENDLIMIT0.value
                        || activityFeed.subType == ActivityMessageType.CardStatus.FEE_REVERSAL.value ) {
                    imageTypeTransaction.visibility = View.VISIBLE
                    imageTypeTransaction.setImageResource(activityFeed.thumbnailBackground)
                } else {
                    imageTypeUser.visibility = View.VISIBLE
                    if (childProfile!=null) {
                        imageTypeUser.profile = childProfile
                        imageTypeUser.showText = false
                        imageTypeUser.initView()
                    }
                }
                imageSubtype.visibility = View.VISIBLE
                activityFeed.thumbnailForeground
                // The foreground thumbnail is drawn on top as the subtype badge in both the avatar
                // and card-status cases.
                imageSubtype.setImageResource(activityFeed.thumbnailForeground)

            } else {
                // With no recipient there is no child to show, so the background and foreground
                // thumbnails are used.
                imageTypeTransaction.visibility = View.VISIBLE
                imageTypeTransaction.setImageResource(activityFeed.thumbnailBackground)
                imageSubtype.setImageResource(activityFeed.thumbnailForeground)
            }
        } else {
            // Non-parent users always get the thumbnail pair for non-chat items, whatever the
            // subType.
            imageTypeTransaction.visibility = View.VISIBLE
            imageTypeTransaction.setImageResource(activityFeed.thumbnailBackground)
            activityFeed.thumbnailForeground
            imageSubtype.visibility = View.VISIBLE
            imageSubtype.setImageResource(activityFeed.thumbnailForeground)
        }
    }

    /**
     * Returns the first child of the logged-in profile whose id equals childId. It returns null
     * when nobody is logged in, the profile has no children, or no id matches.
     */
    private fun getChildProfile(childId: String) : ParentProfile? {

        val profile = NicoPrefs.getCurrentLoggedInParentProfile()
        if(profile !=null) {
            val children = profile.children
            if (children !=null) {
                // The loop returns on the first match, so if ids were duplicated, later entries
                // would never be returned.
                for (parentProfile in children) {
                    if (parentProfile.id == childId) {
                        return parentProfile
                    }
                }
            }
        }

        return null
    }
}
